/*
 * Backs a request-scoped JSF page that edits or removes one treatment record of a patient. On
 * construction, init reads the "id" request parameter, loads that treatment through PatientEJB and
 * copies its date, patient, dose and enum values into the string and int fields the form binds to.
 * On submit, one of four update methods builds a fresh Treatment with the same id, turns the form
 * strings back into enums with valueOf and passes it to the matching PatientEJB update call. The
 * bean lives for one request, so id and idPatient hold only what init or the submitted form set in
 * that request.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.FluidTherapy;
import es.pelvefen.ei.sing.sepia.domain.FocusControlTreatment;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.SurgeryFocusControl;
import es.pelvefen.ei.sing.sepia.domain.Treatment;
import es.pelvefen.ei.sing.sepia.domain.TreatmentType;
import es.pelvefen.ei.sing.sepia.domain.TypeVasopressor;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

@ManagedBean(name = "EditTreatment")
@RequestScoped
public class EditTreatmentBean {

	@EJB
	private PatientEJB patientEjb;

	@EJB
	private SepiaRulesEJB sepiaRulesEjb;

	@EJB
	private SepiaDateLocal sepiaDateEjb;

	/**
	 * Key of the treatment being edited; stays 0 until init or the form sets it.
	 */
	private int id;
	private int idPatient;
	private Treatment treatment;
	private Patient patient;
	/**
	 * Dose shown and submitted with the treatment; init fills it only when the stored treatment
	 * has a fluid therapy or a treatment type.
	 */
	private int dose;
	private String success;
	private String error;
	private Date dateTreatment;
	private String typeTreatment;
	/**
	 * Enum constant names held as strings so select inputs can bind to them; the update methods
	 * convert them back with valueOf, which throws IllegalArgumentException on a name that matches
	 * no constant and NullPointerException on null.
	 */
	private String focusControlTreatment;
	private String typeSurgeryControl;
	private String treatmentType;
	private String fluidTherapy;
	private String vasopressorType;
	/**
	 * Set to the current date from SepiaDateLocal whenever an update runs without a dateTreatment,
	 * so the page can read back which date was stored.
	 */
	private Date desiredDate;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	public int getDose() {
		return dose;
	}

	public void setDose(int dose) {
		this.dose = dose;
	}

	public String getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(String treatmentType) {
		this.treatmentType = treatmentType;
	}

	public Treatment getTreatment() {
		return treatment;
	}

	public void setTreatment(Treatment treatment) {
		this.treatment = treatment;
	}

	public String getFluidTherapy() {
		return fluidTherapy;
	}

	public void setFluidTherapy(String fluidTherapy) {
		this.fluidTherapy = fluidTherapy;
	}

	public String getVasopressorType() {
		return vasopressorType;
	}

	public void setVasopressorType(String vasopressorType) {
		this.vasopressorType = vasopressorType;
	}

	public String getFocusControlTreatment() {
		return focusControlTreatment;
	}

	public void setFocusControlTreatment(String focusControlTreatment) {
		this.focusControlTreatment = focusControlTreatment;
	}

	public String getTypeSurgeryControl() {
		return typeSurgeryControl;
	}

	public void setTypeSurgeryControl(String typeSurgeryControl) {
		this.typeSurgeryControl = typeSurgeryControl;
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

	public Date getDateTreatment() {
		return dateTreatment;
	}

	public void setDateTreatment(Date dateTreatment) {
		this.dateTreatment = dateTreatment;
	}

	public String getTypeTreatment() {
		return typeTreatment;
	}

	public void setTypeTreatment(String typeTreatment) {
		this.typeTreatment = typeTreatment;
	}

	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
	}

	/**
	 * Deletes the treatment whose key is in id through PatientEJB; unlike the update methods it
	 * sets no success message.
	 */
	public void removeTreatment() {

		patientEjb.removeTreatment(id);

	}

	/**
	 * A new Treatment is sent rather than the loaded one, so only the fields set here carry form
	 * values: patient, date, id, treatment type and dose.
	 */
	public void updateTreatment() {

		Treatment t = new Treatment();
		t.setPatient(patientEjb.getByIdPatient(idPatient));

		// With no date from the form, the current date from SepiaDateLocal is used and also kept
		// in desiredDate; otherwise the submitted date is stored as is. The other update methods
		// repeat this step.
		if (dateTreatment == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			t.setDateTreatment(desiredDate);
		} else {
			t.setDateTreatment(dateTreatment);
		}

		t.setId(this.id);
		// If treatmentType names no constant, valueOf throws here, before updateTreatment is
		// called.
		t.setTreatmentType(TreatmentType.valueOf(treatmentType));
		t.setDose(dose);

		patientEjb.updateTreatment(t);

		success = "The treatment was created correctly";

	}

	/**
	 * Same flow as updateTreatment, but it sets the fluid therapy instead of a treatment type and
	 * saves through updateTreatmentFluid; the dose is still sent.
	 */
	public void updateFluidTherapyTreatment() {

		Treatment t = new Treatment();

		t.setId(this.id);
		t.setDose(dose);

		t.setPatient(patientEjb.getByIdPatient(idPatient));

		t.setFluidTherapy(FluidTherapy.valueOf(fluidTherapy));
		if (dateTreatment == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			t.setDateTreatment(desiredDate);
		} else {
			t.setDateTreatment(dateTreatment);
		}
		patientEjb.updateTreatmentFluid(t);

		success = "The treatment was created correctly";

	}

	/**
	 * Vasopressor variant: only id, patient, vasopressor type and date are set, with no dose, and
	 * the record is saved through updateTreatmentVasopressor.
	 */
	public void updateVasopressorTreatment() {

		Treatment t = new Treatment();

		t.setId(this.id);
		t.setPatient(patientEjb.getByIdPatient(idPatient));
		t.setVasopressorType(TypeVasopressor.valueOf(vasopressorType));

		if (dateTreatment == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			t.setDateTreatment(desiredDate);
		} else {
			t.setDateTreatment(dateTreatment);
		}
		patientEjb.updateTreatmentVasopressor(t);

		success = "The treatment was created correctly";

	}

	/**
	 * Focus-control variant; the surgery sub-type is sent only when the chosen focus control is
	 * ListSurgeryFocusControl, and is sent as null for any other choice.
	 */
	public void updateFocusControlTreatment() {

		Treatment t = new Treatment();
		t.setId(this.id);
		t.setPatient(patientEjb.getByIdPatient(idPatient));

		// focusControlTreatment must be non-null, since equals is called on it. Example:
		// "ListSurgeryFocusControl" with typeSurgeryControl naming a SurgeryFocusControl constant
		// sets both enums; any other constant name sets only the focus control.
		if (focusControlTreatment.equals(FocusControlTreatment.ListSurgeryFocusControl.name())) {
			t.setTypeSurgeryControl(SurgeryFocusControl.valueOf(typeSurgeryControl));
			t.setFocusControlTreatment(FocusControlTreatment.ListSurgeryFocusControl);
		} else {
			t.setFocusControlTreatment(FocusControlTreatment.valueOf(focusControlTreatment));
			t.setTypeSurgeryControl(null);

		}

		if (dateTreatment == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			t.setDateTreatment(desiredDate);
		} else {
			t.setDateTreatment(dateTreatment);
		}
		patientEjb.updateTreatmentFocusControl(t);

		success = "The treatment was created correctly";

	}

	/**
	 * Runs once per request after injection. Without an "id" parameter nothing is loaded and every
	 * field keeps its default; with one, Integer.parseInt throws NumberFormatException on a
	 * non-numeric value.
	 */
	@PostConstruct
	public void init() {

		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		String id = context.getRequestParameterMap().getOrDefault("id", null);

		if (id != null) {
			this.id = Integer.parseInt(id);

			this.treatment = patientEjb.getTreatById(this.id);
			this.dateTreatment = this.treatment.getDateTreatment();

			this.patient = this.treatment.getPatient();
			this.idPatient = this.treatment.getPatient().getIdPatient();
			// Each enum field is copied only when the stored treatment has it, since a record
			// carries only the values of its own kind; dose is read only for fluid-therapy and
			// typed treatments, the two kinds whose update methods send a dose.
			if (this.treatment.getFluidTherapy() != null) {
				this.fluidTherapy = this.treatment.getFluidTherapy().name();
				this.dose = this.treatment.getDose();
			}
			if (this.treatment.getTreatmentType() != null) {
				this.treatmentType = this.treatment.getTreatmentType().name();
				this.dose = this.treatment.getDose();
			}
			if (this.treatment.getFocusControlTreatment() != null) {
				this.focusControlTreatment = this.treatment.getFocusControlTreatment().name();
			}
			if (this.treatment.getTypeSurgeryControl() != null) {
				this.typeSurgeryControl = this.treatment.getTypeSurgeryControl().name();
			}
			if (this.treatment.getVasopressorType() != null) {
				this.vasopressorType = this.treatment.getVasopressorType().name();
			} else {
				System.out.println("nulo");
			}

		}

	}
}
