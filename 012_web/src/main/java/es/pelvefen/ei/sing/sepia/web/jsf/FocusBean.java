/*
 * Backs a request-scoped JSF page that records the infection focus of a patient. init reads the
 * "id" request parameter and loads the patient's alias for display. The form then supplies
 * idPatient, a FocusType constant name, an optional date and up to two yes/no findings. saveFocus
 * picks the findings that apply to the chosen type, passes them to PatientEJB.updateFocus and, on
 * success, redirects to placeAcquisition.xhtml for the same patient; the select-box helpers list
 * every FocusType in tree-like form.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.FocusControl;
import es.pelvefen.ei.sing.sepia.domain.FocusPatient;
import es.pelvefen.ei.sing.sepia.domain.FocusType;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.persistence.NoResultException;
import javax.servlet.ServletException;

@ManagedBean(name = "Focus")
@RequestScoped
public class FocusBean {

	@EJB
	private PatientEJB patientEjb;

	@EJB
	private SepiaRulesEJB sepiaRulesEjb;

	@EJB
	private SepiaDateLocal sepiaDateEjb;

	private FocusPatient patientFocus;

	private int idPatient;
	/**
	 * Patient key taken from the request parameter, read only by init; saveFocus looks the patient
	 * up through idPatient instead.
	 */
	private int id;
	private Patient patient;
	private String namePatient;
	private String focusType;
	private Date dateFocus;

	private int mode = 0;

	private String success;
	private String error;
	private Date desiredDate;

	/**
	 * Boolean objects rather than primitives, so an absent input stays null; saveFocus passes them
	 * to updateFocus unchanged.
	 */
	private Boolean pleuralEffusion;
	private Boolean flueSuspectedA;
	private Boolean necrotizingFasciitis;
	private Boolean obstructiveUropathy;

	private FocusControl fc;

	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
	}

	public Boolean getFlueSuspectedA() {
		return flueSuspectedA;
	}

	public void setFlueSuspectedA(Boolean flueSuspectedA) {
		this.flueSuspectedA = flueSuspectedA;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public FocusControl getFc() {
		return fc;
	}

	public void setFc(FocusControl fc) {
		this.fc = fc;
	}

	public Boolean getPleuralEffusion() {
		return pleuralEffusion;
	}

	public void setPleuralEffusion(Boolean pleuralEffusion) {
		this.pleuralEffusion = pleuralEffusion;
	}

	public Boolean getNecrotizingFasciitis() {
		return necrotizingFasciitis;
	}

	public void setNecrotizingFasciitis(Boolean necrotizingFasciitis) {
		this.necrotizingFasciitis = necrotizingFasciitis;
	}

	public Boolean getObstructiveUropathy() {
		return obstructiveUropathy;
	}

	public void setObstructiveUropathy(Boolean obstructiveUropathy) {
		this.obstructiveUropathy = obstructiveUropathy;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getFocusType() {
		return focusType;
	}

	public void setFocusType(String focusType) {
		this.focusType = focusType;
	}

	/**
	 * Lists every FocusType constant in declaration order for the select box.
	 */
	public List<FocusType> getAllFocusTypes() {
		return Arrays.asList(FocusType.values());
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public String getNamePatient() {
		return namePatient;
	}

	public void setNamePatient(String namePatient) {
		this.namePatient = namePatient;
	}

	public Date getDateFocus() {
		return dateFocus;
	}

	public void setDateFocus(Date dateFocus) {
		this.dateFocus = dateFocus;
	}

	public FocusPatient getPatientFocus() {
		return patientFocus;
	}

	public void setPatientFocus(FocusPatient patientFocus) {
		this.patientFocus = patientFocus;
	}

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	/**
	 * Returns true, if the given {@link FocusType} does not have any
	 * sub-FocusTypes below it.
	 */
	public boolean isLeaf(FocusType ft) {
		return ft.isLeaf();
	}

	/**
	 * Returns the name of the FocusType prefixed according to its depth as
	 * &laquo;&laquo; to ease the selection of the most specific focus type in
	 * the FocusType selectbox.
	 */
	public String getFocusTypeTextForSelectBox(FocusType ft) {
		// Example: a type of depth 2 with text "X" yields "&laquo;&laquo;&laquo;&laquo;X"; depth 0
		// leaves the text unchanged.
		String text = ft.getText();
		for (int i = 0; i < ft.depth(); i++)
			text = "&laquo;&laquo;" + text;

		return text;
	}

	/**
	 * Returns a navigation outcome: a redirect to placeAcquisition.xhtml with the patient id on
	 * success, or null to stay on the page when the type fits no branch or a handled exception
	 * occurs.
	 */
	public String saveFocus() throws ServletException {
		FocusType focusType = null;

		FocusPatient focusPatient = new FocusPatient();

		// valueOf and the patient lookup run before the try, so a null or unknown focusType
		// propagates as an exception instead of setting error.
		focusType = FocusType.valueOf(this.focusType);
		focusPatient.setFocusType(focusType);
		focusPatient.setPatient(patientEjb.getByIdPatient(idPatient));

		if (dateFocus == null) {
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			focusPatient.setDateFocus(desiredDate);
		} else {
			focusPatient.setDateFocus(dateFocus);
		}

		try {
			// Branches are tested in order and only the first match is saved. Children of the
			// listed parent groups, plus focusUnknown and febrileNeutropenia themselves, send both
			// findings as null. skinAndSoftParts and urinary are matched as the type itself, not
			// by parent, and send one finding each. Children of respiratory or lungAbscess send
			// pleuralEffusion and flueSuspectedA. Example: a child of abdomen takes the first
			// branch even if checkboxes were ticked.
			if (focusType.getParentType() == FocusType.meningitis || focusType.getParentType() == FocusType.brainAbscess
					|| focusType.getParentType() == FocusType.abdomen || focusType.getParentType() == FocusType.peritonitis
					|| focusType.getParentType() == FocusType.viaBiliar || focusType.getParentType() == FocusType.abscess
					|| focusType.getParentType() == FocusType.mediastinitis || focusType == FocusType.focusUnknown
					|| focusType == FocusType.febrileNeutropenia) {
				patientEjb.updateFocus(focusPatient, null, null);

				// faces-redirect=true makes JSF answer with a redirect, so the next page loads
				// through a fresh GET that carries the patient id.
				return "placeAcquisition.xhtml?id=" + focusPatient.getPatient().getIdPatient() + "&faces-redirect=true";
			} else if (focusType == FocusType.skinAndSoftParts) {
				patientEjb.updateFocus(focusPatient, this.necrotizingFasciitis, null);
				return "placeAcquisition.xhtml?id=" + focusPatient.getPatient().getIdPatient() + "&faces-redirect=true";
			} else if (focusType == FocusType.urinary) {
				patientEjb.updateFocus(focusPatient, this.obstructiveUropathy, null);
				return "placeAcquisition.xhtml?id=" + focusPatient.getPatient().getIdPatient() + "&faces-redirect=true";
			} else if (focusType.getParentType() == FocusType.respiratory || focusType.getParentType() == FocusType.lungAbscess) {
				patientEjb.updateFocus(focusPatient, this.pleuralEffusion, this.flueSuspectedA);
				return "placeAcquisition.xhtml?id=" + focusPatient.getPatient().getIdPatient() + "&faces-redirect=true";
			}

		} catch (NoResultException e) {
			// NoResultException and NullPointerException keep the exception message in error,
			// print it and return null so the form is shown again.
			error = e.getMessage();
			System.out.println(error);
			return null;
		} catch (NullPointerException e) {
			error = e.getMessage();
			System.out.println(error);
			return null;
		} catch (IllegalArgumentException e) {
			error = e.getMessage();
			// For IllegalArgumentException a fixed text replaces the exception message before it
			// is shown.
			error = "Need more dates";
			System.out.println(error);
			return null;
		} catch (Exception e) {
			// Any other exception is wrapped in ServletException and rethrown, so the request
			// fails instead of returning to the form.
			error = "Login failed";
			throw new ServletException(e);
		}

		// Reached when the chosen type fits none of the branches: nothing is saved and the page
		// stays.
		return null;
	}

	/**
	 * Loads the patient only to show its alias; a missing id parameter leaves namePatient null.
	 * idPatient is not set here, so saveFocus relies on the form to supply it.
	 */
	@PostConstruct
	public void init() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		String id = context.getRequestParameterMap().getOrDefault("id", null);
		Patient pa;
		if (id != null) {
			this.id = Integer.parseInt(id);
			pa = patientEjb.getByIdPatient(this.id);
			this.namePatient = pa.getAlias();

		}
	}

}
