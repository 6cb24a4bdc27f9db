/*
 * Backs a request-scoped form that sets one patient's place of acquisition from the
 * PlaceOfAcquisition enum. init reads the patient id from the "id" request parameter, loads the
 * patient, sets mode to 1 and preloads the current place's constant name. The page lists every
 * constant, indented by depth. savePlace converts the chosen name back to a constant, stores it on
 * the patient through PatientEJB and navigates to that patient's recommendations page.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.PlaceOfAcquisition;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

@ManagedBean(name = "PlaceAcquisition")
@RequestScoped
public class PlaceAcquisitionBean {
	
	@EJB
	private PatientEJB patientEjb;
	
	/**
	 * Stays 0 until init loads a patient for the id parameter, then becomes 1.
	 */
	private int mode = 0;
	
	private int idPatient;
	
	private String namePatient;
	
	private Patient patient;
	
	/**
	 * Holds a PlaceOfAcquisition constant name; null or empty means no selection.
	 */
	private String placeAcquisition;
	
	private String success;
	
	private String error;
	
	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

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

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public String getPlaceAcquisition() {
		return placeAcquisition;
	}
	public void setPlaceAcquisition(String placeAcquisition) {
		this.placeAcquisition = placeAcquisition;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getNamePatient() {
		return namePatient;
	}

	public void setNamePatient(String namePatient) {
		this.namePatient = namePatient;
	}
	
	public List<PlaceOfAcquisition> getAllPlaceOfAcquisition() {
		return Arrays.asList(PlaceOfAcquisition.values());
	}

	public boolean isLeaf(PlaceOfAcquisition ft) {
		return ft.isLeaf();
	}
	
	/*
	 * Gets the text of the place, indented by its depth for the select box
	 */
	public String getPlaceOfAcquisitionTextForSelectBox(PlaceOfAcquisition ft) {
		String text = ft.getText();
		// Each depth level prepends one &nbsp; entity, as text rather than a space character;
		// depth 2 with text X gives &nbsp;&nbsp;X, and depth 0 returns the text unchanged.
		for(int i = 0; i < ft.depth(); i++) {
			text = "&nbsp;" + text;
		}
		return text;
	}
	
	/*
	 * It saves the place of acquisition of a patient
	 */
	@SuppressWarnings("null")
	public String savePlace() throws ParseException {
		PlaceOfAcquisition placeAcquisition = null;;
		// Null or empty input leaves the value null, so saving clears the patient's stored place.
		if(this.placeAcquisition!= null && !this.placeAcquisition.equals(""))
			placeAcquisition =PlaceOfAcquisition.valueOf(this.placeAcquisition);
		try {
			// An IllegalArgumentException thrown by the service calls in this block is caught and
			// reported through error; the method then returns null, which keeps JSF on the current
			// view.
			Patient p = this.patientEjb.getByIdPatient(idPatient);
			p.getAlias();
			p.setPlaceAcquisition(placeAcquisition);
			patientEjb.updatePlace(p);
			this.success = "The place acquisition was created correctly.";
			// On success, redirects to the recommendations page for the same patient id.
			return "listRecommendations.xhtml?id=" + p.getIdPatient() + "&faces-redirect=true";
		}catch (IllegalArgumentException e) {
			this.error = "Need add place";
			System.out.println(this.error);
		}
		return null;
		
	}
	
	@PostConstruct
	public void init() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		// Without an id parameter nothing is loaded, and mode and idPatient stay 0; a non-numeric
		// value makes parseInt throw NumberFormatException.
		String id = context.getRequestParameterMap().getOrDefault("id", null);
		if (id != null) {
			this.idPatient = Integer.parseInt(id);
			System.out.println(this.idPatient);
			this.mode = 0;
			Patient place = this.patientEjb.getByIdPatient(this.idPatient);
			this.namePatient = place.getAlias();
			if(place != null) {
				this.mode = 1;
				// placeAcquisition stays null when the patient has no stored place.
				if(place.getPlaceAcquisition() != null)
					this.placeAcquisition = place.getPlaceAcquisition().name();
					
			}
			
			
		}

	}
	
	
}
