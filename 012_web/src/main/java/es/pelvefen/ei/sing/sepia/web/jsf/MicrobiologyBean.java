/*
 * Backs a request-scoped page that edits or deletes one culture record. On construction, init
 * reads the culture id from the "id" request parameter and loads that culture. It copies the
 * culture's date, TypeCultures name, gripeA and tincionGram flags, and owning patient's id and
 * alias into form fields. It turns the culture's microorganism set into one Boolean per
 * Microorganisms constant, aligned by index with microNames. updateCulture rebuilds the stored
 * culture from those fields and saves it through PatientEJB, and removeCulture deletes by
 * idCulture. The success and error strings carry the message left after each action.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Cultures;
import es.pelvefen.ei.sing.sepia.domain.Microorganisms;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.TypeCultures;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

@ManagedBean(name = "Microbiology")
@RequestScoped
public class MicrobiologyBean {
	
	@EJB
	private PatientEJB patientEjb;
	
	@EJB
	private SepiaRulesEJB sepiaRulesEjb;
	
	
	@EJB
	private SepiaDateLocal sepiaDateEjb;
	
	
	private Patient patient;
	
	/**
	 * Backs two property names, culture and cultureType; both getter and setter pairs read and
	 * write this same field.
	 */
	private Cultures cultureType;
	
	private int idCulture;
	
	private int idPatient;
	
	private Boolean tincionGram;
	
	private Boolean gripeA;
	
	/**
	 * Holds a TypeCultures constant name rather than display text, because updateCulture converts
	 * it back with TypeCultures.valueOf.
	 */
	private String cultures;
	
	private Date dateCulture;
	
	private Date desiredDate;
	
	/**
	 * Fixed order of all Microorganisms constants; index i here pairs with checkMicroType[i] in
	 * both init and updateCulture.
	 */
	private final Microorganisms[] microNames = Microorganisms.values();
	
	private Boolean[] checkMicroType;
	
	private String namePatient;
	
	private String success;
	
	private String error;

	public Cultures getCulture() {
		return cultureType;
	}

	public void setCulture(Cultures culture) {
		this.cultureType = culture;
	}

	public int getIdCulture() {
		return idCulture;
	}

	public void setIdCulture(int idCulture) {
		this.idCulture = idCulture;
	}

	public Microorganisms[] getMicroNames() {
		return microNames;
	}

	public Boolean[] getCheckMicroType() {
		return checkMicroType;
	}

	public void setCheckMicroType(Boolean[] checkMicroType) {
		this.checkMicroType = checkMicroType;
	}

	public int getIdPatient() {
		return idPatient;
	}

	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	public Boolean getTincionGram() {
		return tincionGram;
	}

	public void setTincionGram(Boolean tincionGram) {
		this.tincionGram = tincionGram;
	}

	public Boolean getGripeA() {
		return gripeA;
	}

	public void setGripeA(Boolean gripeA) {
		this.gripeA = gripeA;
	}

	public String getCultures() {
		return cultures;
	}

	public void setCultures(String cultures) {
		this.cultures = cultures;
	}

	public Date getDateCulture() {
		return dateCulture;
	}

	public void setDateCulture(Date dateCulture) {
		this.dateCulture = dateCulture;
	}
	
	public Date getDesiredDate() {
		return desiredDate;
	}

	public void setDesiredDate(Date desiredDate) {
		this.desiredDate = desiredDate;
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

	public Cultures getCultureType() {
		return cultureType;
	}

	public void setCultureType(Cultures cultureType) {
		this.cultureType = cultureType;
	}
	
	public String getNamePatient() {
		return namePatient;
	}

	public void setNamePatient(String namePatient) {
		this.namePatient = namePatient;
	}
	
	public void updateCulture() {
		// Loads the stored culture by idCulture and then overwrites its fields from the form, so
		// the page must have set idCulture and idPatient before this runs.
		Cultures cul = patientEjb.getBloodById(idCulture);
		System.out.println("ID CULTURE " + cul.getIdCulture());
		cul.setPatient(patientEjb.getByIdPatient(this.idPatient));
		
		// Without a date, the application's current date is used
		if(this.dateCulture == null) {
			// The fallback date is also stored in desiredDate, where getDesiredDate can read it.
			this.desiredDate = sepiaDateEjb.getCurrentDate();
			cul.setDateCulture(this.desiredDate);
		}else {
			cul.setDateCulture(this.dateCulture);
		}

		// Rebuilt from scratch, so microorganisms left unticked on the form are dropped from the
		// culture; with flags {true, false, true} the set holds microNames[0] and microNames[2].
		Set<Microorganisms> microTypes = new HashSet<>();
		
		for (int i = 0; i < this.checkMicroType.length; i++) {
	        // Unboxing here requires every element of checkMicroType to be non-null.
	        if (checkMicroType[i]) {
	            microTypes.add(microNames[i]);
	        }
	    }
		
		// valueOf throws IllegalArgumentException unless cultures is the exact name of a
		// TypeCultures constant, and NullPointerException if it is null.
		cul.setCultures(TypeCultures.valueOf(this.cultures));
		cul.setMicroorganisms(microTypes);
		cul.setGripeA(this.gripeA);
		cul.setTincionGram(this.tincionGram);
		
		// The success message is set only if the service call returns normally.
		this.patientEjb.updateCultures(cul);
		this.success = "The culture was modified correctly";
	
	}
	
	/**
	 * Deletes by idCulture alone and reports the outcome through the error field, not success.
	 */
	public void removeCulture() {
		this.patientEjb.removeCulture(this.idCulture);
		this.error = "The culture was remoded correctly";
	}
	
	@PostConstruct
	public void init() {
		
		// Sized to the constant count before any lookup, so the array exists even when no id
		// parameter arrives; its elements then stay null.
		this.checkMicroType = new Boolean[microNames.length];
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		// An absent parameter leaves every field at its default; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		String id = context.getRequestParameterMap().getOrDefault("id", null);
		if (id != null) {
			this.idCulture = Integer.parseInt(id);
			this.cultureType = this.patientEjb.getCultureId(idCulture);
			this.dateCulture = this.cultureType.getDateCulture();
			// Stored as the enum name so it round-trips through TypeCultures.valueOf in
			// updateCulture.
			this.cultures = this.cultureType.getCultures().name();
			this.gripeA = this.cultureType.getGripeA();
			this.tincionGram = this.cultureType.getTincionGram();
			if (this.cultureType != null) {
				// Each index gets true when the culture's set contains the constant at that index
				// and false otherwise, so every element is filled.
				for(int i = 0; i < this.microNames.length;i++) {
				    if(this.cultureType.getMicroorganisms().contains(this.microNames[i])) {
					this.checkMicroType[i] = true;
				    }else {
					this.checkMicroType[i] = false;
				    }
				}
			}
			// updateCulture later reattaches the patient by this id.
			this.idPatient = this.cultureType.getPatient().getIdPatient();
			this.namePatient = this.cultureType.getPatient().getAlias();
		}
	}	
}
