/*
 * Fixed set of treatments used to control an infection focus. Each constant carries the
 * human-readable label that getText returns, so code can show the label while the constant name is
 * what gets stored.
 */
package es.pelvefen.ei.sing.sepia.domain;

public enum FocusControlTreatment {

	UrinaryCatheter("Urinary Catheter"),
	AssessmentsUrologyOrInterventionalRadiology("Assessments by Urology or interventional Radiology"),
	ListSurgeryFocusControl("List of surgery control focus"),
	ValuationByUCI("Valuation UCI"),
	EvaluationByGeneralSurgery("Evaluation by general surgery"),
	centralVenous("Central venous catheter"),
	DiagnosticAndEvacuativeThoracocentesis("Diagnostic and evacuative thoracocentesis");
	
	private String text;
	
	private FocusControlTreatment(String text){
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
