/*
 * Lists the fixed kinds of symptom that a Symptom can record, each paired with a readable
 * description.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum SymptomType {
    increaseInCapillaryRefillTime("Increase in capillary refill time"),
    criteriaForSepticEncephalopathy("Criteria for septic encephalopathy: confusion, dizziness, coma"),
    cReactiveProtein("C-reactive protein greater than twice its normal value"),
    procalcitoninca("Procalcitoninca greater than twice its normal value"),
    ileo("Íleo - Absence of intestinal sounds"),
    alterationConsciousness("Alteration of consciousness"),
    lesionesCutaneasConSepsis("Compatible skin lesions with sepsis"),;

    /**
     * Only this description text can be edited without affecting saved data, since Symptom
     * persists the constant name.
     */
    private String text;

    SymptomType(String text) {
        this.text = text;
    }

    /**
     * Returns the readable description rather than the name, for display.
     */
    public String getText() {
        return text;
    }





}
