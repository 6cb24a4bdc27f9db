/*
 * Records one observed symptom for a patient as a JPA entity, holding the patient it belongs to,
 * when it was noted and which kind of symptom it was. Many symptoms can point at the same patient,
 * and the kind is saved by its enum constant name.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "Symptom")
public class Symptom {
    /**
     * The persistence provider assigns this key when the entity is first persisted, so a newly
     * built Symptom reads 0 until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * Stored as a foreign key to the patient's row, so several symptoms may share one patient.
     */
    @ManyToOne
    private Patient patient;

    private Date dateSymptom;

    /**
     * Because the constant name is stored, renaming a SymptomType constant breaks existing rows,
     * while reordering the constants does not.
     */
    @Enumerated(value=EnumType.STRING)
    private SymptomType symptomType;

    /**
     * JPA needs a no-argument constructor to build instances when loading rows.
     */
    public Symptom(){}
    /**
     * The id is left unset here so that it is generated on persist.
     */
    public Symptom(Patient patient, Date date, SymptomType simptomType){
        this.patient = patient;
        this.dateSymptom = date;
        this.symptomType = simptomType;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Date getDateSymptom() {
        return dateSymptom;
    }

    public void setDateSymptom(Date dateSymptom) {
        this.dateSymptom = dateSymptom;
    }

    public SymptomType getSymptomType() {
        return symptomType;
    }

    public void setSymptomType(SymptomType symptomType) {
        this.symptomType = symptomType;
    }
}
