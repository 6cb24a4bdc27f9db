/*
 * Request-scoped JSF bean behind a form that edits or deletes one symptom. On construction, init
 * reads the "id" request parameter, loads that symptom through the patient service and copies its
 * date, type name, patient and dni into fields the form binds to. updateSymptom builds a new
 * Symptom from those fields, fetching the patient again by dni, and passes it to the service;
 * removeSymptom deletes by id alone.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.Symptom;
import es.pelvefen.ei.sing.sepia.domain.SymptomType;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

@ManagedBean(name="EditSymptom")
@RequestScoped
public class EditSymptomBean {

	@EJB
	private PatientEJB patientEjb;
	

	private int id;
	private String dni;
	private Patient patient;
	private Symptom symptom;
	private Date dateSymptom;
	/**
	 * Holds an enum constant name, such as the result of toString in init, so it can be turned
	 * back with valueOf.
	 */
	private String symptomType;

	/**
	 * All SymptomType constants, offered to the form as the choices for symptomType.
	 */
	private final SymptomType[] symptomNames = SymptomType.values();


	public Symptom getSymptom() {
		return symptom;
	}

	public void setSymptom(Symptom symptom) {
		this.symptom = symptom;
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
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

	public String getSymptomType() {
		return symptomType;
	}

	public void setSymptomType(String symptomType) {
		this.symptomType = symptomType;
	}

	public SymptomType[] getSymptomNames() {
		return symptomNames;
	}

	public void updateSymptom() {
		final Symptom s = new Symptom();
		s.setPatient(this.patientEjb.getByDni(this.dni));
		s.setDateSymptom(this.dateSymptom);
		// valueOf accepts only an exact constant name; an unknown name throws
		// IllegalArgumentException and null throws NullPointerException.
		s.setSymptomType(SymptomType.valueOf(this.symptomType));
		s.setId(this.id);
		this.patientEjb.updateSymptom(s);
	}
	
	public void removeSymptom() {
		System.out.println("ENTRAAAAAAAAAAAA");
		this.patientEjb.removeSymptom(this.id);
	}

	@PostConstruct
	public void init() {
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();

		// Without the parameter, fields keep their defaults (id 0, the rest null) unless the
		// setters fill them.
		final String id = context.getRequestParameterMap().getOrDefault("id", null);
		
		if(id != null) {
			// A non-numeric id makes parseInt throw NumberFormatException.
			this.id = Integer.parseInt(id);
			this.symptom = this.patientEjb.getSympById(this.id);
			
			// A symptom must exist for this id; a null result from the service fails here.
			this.dateSymptom = this.symptom.getDateSymptom();
			this.patient = this.symptom.getPatient();			
			this.symptomType = this.symptom.getSymptomType().toString();
			System.out.println(this.symptomType);
			this.dni = this.symptom.getPatient().getDni();
		}
	}

	
}
