/*
 * JSF view-scoped bean behind a form that creates or edits a patient and changes a patient's
 * status. When the bean is built, init reads an "id" request parameter; if it is present, it loads
 * that patient through PatientEJB, copies its fields into the bean and sets mode to 1. savePatient
 * builds a Patient from the form fields and the logged user, takes the timestamp from the stored
 * date configuration when there is one, then adds the patient in mode 0 or updates it in mode 1.
 * Outcomes go to the view through the success and error strings.
 */
package es.pelvefen.ei.sing.sepia.web.jsf;

import es.pelvefen.ei.sing.sepia.domain.Gender;
import es.pelvefen.ei.sing.sepia.domain.Patient;
import es.pelvefen.ei.sing.sepia.domain.Status;
import es.pelvefen.ei.sing.sepia.domain.exceptions.MalFormedDNI;
import es.pelvefen.ei.sing.sepia.service.PatientEJB;
import es.pelvefen.ei.sing.sepia.service.SepiaDateLocal;
import es.pelvefen.ei.sing.sepia.service.SepiaRulesEJB;
import es.pelvefen.ei.sing.sepia.service.UserEJB;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.persistence.Column;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@ManagedBean(name = "AddPatient")
@ViewScoped
public class AddPatientBean {
    @Inject
    private PatientEJB patientEjb;

    @EJB
    private SepiaRulesEJB sepiaRulesEjb;

    @EJB
    private SepiaDateLocal sepiaDateEjb;

    @EJB
    private UserEJB userEjb;

    /**
     * Set from the request in init or by the view; savePatient and updateStatus copy it into the
     * Patient they send.
     */
    private int idPatient;

    @Column(nullable = false)
    @NotNull(message = "Gender is important, for your information")
    private String gender;

    @NotNull(message = "Your name is as important as you are.")
    @Size(min = 1, max = 1000)
    private String name;

    @Size(min = 1, max = 1000)
    private String lastname;

    private Date birthdate;

    /**
     * Holds a Status constant name; updateStatus turns it back with Status.valueOf, so it must
     * match a constant exactly.
     */
    private String status;
    private String statusMessage;

    private Date timestamp;
    private Date desiredDate;

    @Min(value = 1, message = "Your weight please.")
    private float weight;
    @Min(value = 1, message = "Your height please.")
    private float height;

    /**
     * 0 means create and 1 means edit; only init switches it to 1, and savePatient branches on it.
     */
    private int mode = 0;

    /**
     * Exposed to the view as option lists; values() returns a fresh array, so each bean holds its
     * own copy.
     */
    private final Status[] statusNames = Status.values();

    private final Gender[] genderNames = Gender.values();

    private String error;
    private String success;

    private Patient patient;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public int getIdPatient() {
        return idPatient;
    }

    public void setIdPatient(int idPatient) {
        this.idPatient = idPatient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public String getGender() {
        return gender;
    }

    public Status[] getStatusNames() {
        return statusNames;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Gender[] getGenderNames() {
        return genderNames;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Date getDesiredDate() {
        return desiredDate;
    }

    public void setDesiredDate(Date desiredDate) {
        this.desiredDate = desiredDate;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sends a partial Patient holding only id, status and message. A null or unknown status, or an
     * exception from the EJB, leaves the method before success is set.
     */
    public void updateStatus() throws MalFormedDNI {
        Patient patient = new Patient();
        patient.setIdPatient(this.idPatient);
        patient.setStatus(Status.valueOf(this.status));
        patient.setStatusMessage(this.statusMessage);

        patientEjb.updateStatusPatient(patient);
        this.success = "The status was modified correctly";

    }

    public String savePatient() throws ParseException, IOException {
        System.out.println("hola add patient");

        // Gender.valueOf runs before the try block, so a null or unknown gender escapes
        // savePatient instead of landing in error.
        Patient patient = new Patient(this.idPatient, name, lastname, birthdate, weight, height, null,
                null, Gender.valueOf(gender), timestamp, null, null,
                null, this.userEjb.getLoggedUser(), null, null, null);
        System.out.println("TIMESTAMP"+timestamp);
        System.out.println(sepiaDateEjb.getSepiaConfig());
        // A configured date takes precedence over the one entered in the form
        if(sepiaDateEjb.getSepiaConfig() != null) {
            // Also overwrites the bean's own desiredDate, so the view shows the configured date
            // rather than what was typed.
            desiredDate= sepiaDateEjb.getSepiaConfig().getDesiredDate();
            System.out.println("desiredTime");
            patient.setTimestamp(desiredDate);
        } else {
            System.out.println("timeStamp") ;
            patient.setTimestamp(timestamp);
        }
        // Any exception from adding or updating is kept as its message in error, and the null
        // outcome keeps the user on the form.
        try {
            patient.setIdPatient(this.idPatient);
            if (this.mode == 0) {
                this.patientEjb.addPatient(patient);
                this.success = "The patient was created correctly.";
                // Clears the entry fields after a create; idPatient, status and statusMessage keep
                // their values.
                this.timestamp = null;

                this.gender = null;
                this.name = null;
                this.lastname = null;
                this.birthdate = null;
                this.weight = 0;
                this.height = 0;

                // The id is read from the patient after addPatient returns; for id 42 this yields
                // "placeAcquisition.xhtml?id=42&faces-redirect=true", a redirect rather than a
                // forward.
                return "placeAcquisition.xhtml?id=" + patient.getIdPatient() + "&faces-redirect=true";

            } else {
                this.patientEjb.updatePatient(patient);
                this.success = "The patient was modified correctly";
                // Returning null re-renders the same view, so the success text can be shown there.
                return null;
            }
        } catch (Exception e) {
            this.error = e.getMessage();
            return null;
        }
    }

    /**
     * Unlike init, this stores the whole Patient and syncs only idPatient; the form fields keep
     * their current values. A null result from getByIdPatient fails on the next line.
     */
    public void selectPatient(int id) {
        System.out.println("selectPatient");
        this.patient = this.patientEjb.getByIdPatient(id);
        System.out.println("DNI " + this.patient.getIdPatient());
        this.idPatient = patient.getIdPatient();
        System.out.println("aaddpatient=================> " + this.patient.getName());

    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Runs once per view after injection, so patientEjb is already available here.
     */
    @PostConstruct
    public void init() {
        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        String id = context.getRequestParameterMap().getOrDefault("id", null);
        // An id in the request switches the bean to edit mode
        if (id != null) {
            // A non-numeric id makes parseInt throw NumberFormatException, which stops the bean
            // from being created.
            this.idPatient = Integer.parseInt(id);
            Patient p = this.patientEjb.getByIdPatient(this.idPatient);
            this.mode = 1;
            this.name = p.getName();
            this.lastname = p.getLastname();
            this.idPatient = p.getIdPatient();
            this.timestamp = p.getTimestamp();
            this.birthdate = p.getBirthdate();
            // Gender and status are stored as enum names so the string-based form fields and the
            // valueOf calls in savePatient and updateStatus can round-trip them; a null gender or
            // status here throws.
            this.gender = p.getGender().name();
            this.weight = p.getWeight();
            this.height = p.getHeight();
            this.status = p.getStatus().name();
            this.statusMessage = p.getStatusMessage();

        }

    }


}
