/*
 * Backs a view-scoped page listing patients for the logged-in user. init loads four lists once per
 * view from UserEJB: unassigned patients, all of the user's patients, and the results of
 * getAllPatientsCloseByUser and getAllPatientsActiveByUser. The actions here do not reload those
 * lists, so the page shows changes only after a new view is built. Row actions pass a Patient to
 * PatientEJB to remove it, assign it to the current user or detach it. Other row actions return
 * navigation outcomes keyed by the patient's id, while logout and reload go through the servlet
 * request and the JSF ExternalContext.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.io.IOException;
import java.security.Principal;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

@ManagedBean(name = "patientDetails")
@ViewScoped
public class PatientDetailsBean {
	
	private List<Patient> patients;
	
	private List<Patient> unassignedPatients;
	
	private List<Patient> closePatients;
	
	private List<Patient> activePatients;
	
	@EJB
	private PatientEJB patientEjb;
	
	@EJB
	private UserEJB userEjb;
	
	@Inject
	private HttpServletRequest request;
	
	@Inject
	private Principal currentUserPrincipal;
	
	private int idPatient;

	public int getIdPatient() {
		return idPatient;
	}
	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}
	
	public List<Patient> getPatients() {
		return patients;
	}
	
	public void setPatients(List<Patient> patients) {
		this.patients = patients;
	}
	/**
	 * Ends the container login first, then redirects to the current view id, so the browser makes
	 * a fresh request without the old authentication.
	 */
	public String doLogout() throws ServletException {
		request.logout();
		return getViewId() + "?faces-redirect=true";
	}
	
	private String getViewId() {
		return FacesContext.getCurrentInstance().getViewRoot().getViewId();
	}
	public Principal getCurrentUser() {
		return currentUserPrincipal;
	}
	/**
	 * getRequestURI excludes the query string, so parameters such as id are not carried over; the
	 * resulting GET builds a new view and reruns init.
	 */
	public void reload() throws IOException {
	    ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
	    ec.redirect(((HttpServletRequest) ec.getRequest()).getRequestURI());
	}
	
	public void removePatient(Patient p) {
		System.err.println("ENTRA");
		this.patientEjb.removePatient(p);
		System.err.println("SALE");
	}
	
	/**
	 * Returns a JSF outcome with the faces-redirect flag, so the id reaches the target page as a
	 * request parameter; patient id 7 gives listRecommendations.xhtml?id=7&faces-redirect=true.
	 */
	public String printRecomendations(Patient p) {
		return "listRecommendations.xhtml?id=" + p.getIdPatient() + "&faces-redirect=true";
	}
	
	public String goHome(Patient p) {
		return "adminIndex.xhtml?id=" + p.getIdPatient() + "&faces-redirect=true";
	}
	public List<Patient> getClosePatients() {
		return closePatients;
	}

	public void setClosePatients(List<Patient> closePatients) {
		this.closePatients = closePatients;
	}

	public List<Patient> getActivePatients() {
		return activePatients;
	}

	public void setActivePatients(List<Patient> activePatients) {
		this.activePatients = activePatients;
	}
	
	public void assignPatToDoctor(Patient p) {
		this.patientEjb.addPatientId(p);
	}
	
	public void deletePatToDoctor(Patient p) {
		this.patientEjb.removePatientToMyUser(p);
	}
	public List<Patient> getUnassignedPatients() {
		return unassignedPatients;
	}
	public void setUnassignedPatients(List<Patient> unassignedPatients) {
		this.unassignedPatients = unassignedPatients;
	}
	/**
	 * Calls getLoggedUser once per list, so it runs four times each time the view is built.
	 */
	@PostConstruct
	public void init() {
		this.unassignedPatients = this.userEjb.getUnassignedPatients(this.userEjb.getLoggedUser());
		this.patients = this.userEjb.getAllPatientsByUser(this.userEjb.getLoggedUser());
		this.closePatients = this.userEjb.getAllPatientsCloseByUser(this.userEjb.getLoggedUser());
		this.activePatients = this.userEjb.getAllPatientsActiveByUser(this.userEjb.getLoggedUser());
	}
	
	
}
