/*
 * JPA entity holding one treatment given to a patient: its date, an integer dose, the drug type
 * and optional enum classifications. Each treatment points to a single patient through a
 * many-to-one link, but that link is left out of XML binding, so serialized treatments carry no
 * patient. JAXB reads the fields directly rather than through the getters. The four-argument
 * constructor fills patient, date, dose and type, and the remaining enums stay null until their
 * setters are called.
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
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@XmlAccessorType(XmlAccessType.FIELD)
public class Treatment {
	/**
	 * Generated with the AUTO strategy; as an int it reads 0 on a new object until the provider
	 * assigns a value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;
	
	/**
	 * Kept out of XML so marshalling a treatment does not pull in the whole patient.
	 */
	@XmlTransient
	@ManyToOne
	private Patient patient;
	
	private Date dateTreatment;
	private int dose;
	
	/**
	 * STRING mapping stores each constant's name, so renaming a constant leaves existing rows
	 * unreadable while reordering constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	private FocusControlTreatment focusControlTreatment;
	@Enumerated(EnumType.STRING)
	private SurgeryFocusControl typeSurgeryControl;
	@Enumerated(EnumType.STRING)
	private MedicalAssessments medicalAssessments;
	@Enumerated(EnumType.STRING)
	private FluidTherapy fluidTherapy;
	@Enumerated(EnumType.STRING)
	private TreatmentType treatmentType;
	@Enumerated(EnumType.STRING)
	private TypeVasopressor vasopressorType;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public Treatment() {
	}
	public Treatment(Patient patient, Date dateTreatment, int dose, TreatmentType treatmentType) {
		this.patient = patient;
		this.dateTreatment = dateTreatment;
		this.dose = dose;
		this.treatmentType = treatmentType;
	}
	public int getId() {
		return id;
	}
	public int getDose() {
		return dose;
	}
	public void setDose(int dose) {
		this.dose = dose;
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
	public Date getDateTreatment() {
		return dateTreatment;
	}
	public void setDateTreatment(Date dateTreatment) {
		this.dateTreatment = dateTreatment;
	}
	public TypeVasopressor getVasopressorType() {
		return vasopressorType;
	}
	public void setVasopressorType(TypeVasopressor vasopressorType) {
		this.vasopressorType = vasopressorType;
	}
	public TreatmentType getTreatmentType() {
		return treatmentType;
	}
	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}
	public MedicalAssessments getMedicalAssessments() {
		return medicalAssessments;
	}
	public void setMedicalAssessments(MedicalAssessments medicalAssessments) {
		this.medicalAssessments = medicalAssessments;
	}
	public FluidTherapy getFluidTherapy() {
		return fluidTherapy;
	}
	public void setFluidTherapy(FluidTherapy fluidTherapy) {
		this.fluidTherapy = fluidTherapy;
	}
	public FocusControlTreatment getFocusControlTreatment() {
		return focusControlTreatment;
	}
	public void setFocusControlTreatment(FocusControlTreatment focusControlTreatment) {
		this.focusControlTreatment = focusControlTreatment;
	}
	public SurgeryFocusControl getTypeSurgeryControl() {
		return typeSurgeryControl;
	}
	public void setTypeSurgeryControl(SurgeryFocusControl typeSurgeryControl) {
		this.typeSurgeryControl = typeSurgeryControl;
	}
}
