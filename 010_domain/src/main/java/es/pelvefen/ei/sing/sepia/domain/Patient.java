/*
 * JPA entity for a patient: identity, body measures, clinical status, resuscitation-rule flags and
 * dates, plus collections of clinical records and the users linked to it. Every child collection
 * is mapped by the child's own patient field, so the child rows carry the foreign key, and cascade
 * ALL carries persist and remove from the patient down to them. The users set is the exception: it
 * is joined through User_Patient with no cascade. Two of the three constructors route the
 * birthdate through setBirthdate and its year check. Identity rests solely on idPatient, and
 * getCurrentFocus picks the latest-dated focus record through getNewestFocusPatient.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

@Entity
public class Patient {

	//Identification of the patient
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int idPatient;
	private String alias;
	private String name;
	private String lastname;
	private Date birthdate;
	private float weight;
	private float height;
	/**
	 * Non-null in the schema with a database default of 0; the primitive int also starts at 0 in
	 * memory, so a new patient begins in phase 0.
	 */
	@Column(nullable = false, columnDefinition = "int(1) default '0'")
	private int phase;
	/**
	 * Boxed so the column can hold null as well as true and false, stored as a one-digit tinyint.
	 */
	@Column(columnDefinition = "tinyint(1)")
	private Boolean activeResucRules;
	private Date activeDateResuc;
	/**
	 * Status, subStatus and gender are saved by constant name, so renaming an enum constant leaves
	 * existing rows that no longer match it.
	 */
	@Enumerated(EnumType.STRING)
	private Status status ;
	@Enumerated(EnumType.STRING)
	private SubStatus subStatus ;
	private String  statusMessage;
	private Date dischargeDate;
	@Enumerated(EnumType.STRING)
	private Gender gender;
	private Date timestamp;

	/**
	 * Inverse side: Background's patient field owns the link, so setting only this field does not
	 * write the foreign key.
	 */
	@OneToOne(cascade = CascadeType.ALL, mappedBy="patient")
	private Background background;

	/**
	 * Loaded eagerly with the patient, so getCurrentFocus and getNewestFocusPatient can iterate it
	 * without a further fetch; the other one-to-many sets keep the JPA lazy default.
	 */
	@OneToMany(fetch = FetchType.EAGER , cascade = CascadeType.ALL, mappedBy="patient")
	private Set<FocusPatient> focusPatient = new HashSet<FocusPatient>();

	//Place of acquisition - community or hospital or UCI
	@Enumerated(EnumType.STRING)
	private PlaceOfAcquisition placeAcquisition;

	//Clinican
	@ManyToMany
	@JoinTable(name="User_Patient")
	private Set<User> users = new HashSet<User>();

	//Imagenology
    @OneToMany(cascade = CascadeType.ALL, mappedBy="patient")
    private Set<Image> images = new HashSet<Image>();

    /**
     * As with images, measures, treatment and sofa, removing the patient through the entity
     * manager cascades the removal to these records.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy="patient")
    private Set<Cultures> cultures = new HashSet<Cultures>();

    @OneToMany(cascade = CascadeType.ALL, mappedBy="patient")
    private Set<Measurements> measures= new HashSet<Measurements>();

	//Prescription table
    @OneToMany(cascade = CascadeType.ALL, mappedBy="patient")
    private Set<Treatment> treatment= new HashSet<Treatment>();

    @OneToMany(cascade = CascadeType.ALL, mappedBy="patient")
    private Set<SOFA> sofa = new HashSet<SOFA>();

	public Patient() {
	}

	/**
	 * Keeps the caller's users set by reference, so later addUser and removeUser calls change that
	 * same set.
	 */
	public Patient(int idPatient, String name, String lastname, Date birthdate, float weight,
			float height, Status status, Gender gender, Set<User> users) {
		super();
		this.idPatient = idPatient;
		this.name = name;
		this.lastname = lastname;
		setBirthdate(birthdate);
		this.weight = weight;
		this.height = height;
		this.status = status;
		this.gender = gender;
		this.users = users;
	}

	/**
	 * Birthdate goes through setBirthdate as in the constructor above; the user becomes the only
	 * clinician of the patient.
	 */
	public Patient(int idPatient, String name, String lastname, Date birthdate, float weight,
			float height, Status status, SubStatus subStatus, Gender gender, Date timestamp,
			String alias, String statusMessage, Date dischargeDate, User user,
			Background background, PlaceOfAcquisition placeAcquisition, Date activeDateResuc) {
		// Passing a fresh HashSet keeps the added user out of any set the caller holds.
		this(idPatient, name, lastname, birthdate, weight, height, status, gender,
				new HashSet<User>());
		this.subStatus = subStatus;
		this.timestamp = timestamp;
		this.alias = alias;
		this.statusMessage = statusMessage;
		this.dischargeDate = dischargeDate;
		this.users.add(user);
		this.background = background;
		this.placeAcquisition = placeAcquisition;
		this.activeDateResuc = activeDateResuc;
	}

	/**
	 * Skips setBirthdate, so birthdate stays null and no year check runs; every other field keeps
	 * its default.
	 */
	public Patient(int idPatient, Set<User> user) {
		super();
		this.idPatient = idPatient;
		this.users = user;
	}

	public Set<SOFA> getSofa() {
		return sofa;
	}

	public void setSofa(Set<SOFA> sofa) {
		this.sofa = sofa;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Set<FocusPatient> getFocusPatient() {
		return focusPatient;
	}

	public void setFocusPatient(Set<FocusPatient> focusPatient) {
		this.focusPatient = focusPatient;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public Boolean getActiveResucRules() {
		return activeResucRules;
	}

	public void setActiveResucRules(Boolean activeResucRules) {
		this.activeResucRules = activeResucRules;
	}

	public Set<Measurements> getMeasures() {
		return measures;
	}

	public void setMeasures(Set<Measurements> measures) {
		this.measures = measures;
	}


	public int getIdPatient() {
		return idPatient;
	}

	/**
	 * idPatient drives equals, hashCode and getDni; changing it on a patient already inside a
	 * HashSet leaves it filed under the old hash.
	 */
	public void setIdPatient(int idPatient) {
		this.idPatient = idPatient;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Set<Image> getImages() {
		return images;
	}

	public void setImages(Set<Image> images) {
		this.images = images;
	}


	public Set<Cultures> getCultures() {
		return cultures;
	}

	public void setCultures(Set<Cultures> cultures) {
		this.cultures = cultures;
	}


	/**
	 * The patient's DNI is its idPatient.
	 */
	public String getDni() {
		return String.valueOf(idPatient);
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

	/**
	 * Reads the year in the default time zone; a year below 1900 throws IllegalArgumentException
	 * and leaves the previous birthdate in place.
	 */
	public void setBirthdate(final Date birthdate) {
		final Calendar c = new GregorianCalendar();
		c.setTime(birthdate);

		// The test is strictly less than: a date in 1899 is rejected, while one in 1900 is kept.
		if (c.get(Calendar.YEAR) < 1900) {
			throw new IllegalArgumentException("Year must be greater than 1900");
		}

		this.birthdate = birthdate;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * @return the background
	 */
	public Background getBackground() {
		return background;
	}

	/**
	 * @param background the background to set
	 */
	public void setBackground(Background background) {
		this.background = background;
	}


	public Set<User> getUsers() {
		return this.users;
	}

	public void addUser(User u) {
		this.users.add(u);
	}

	public void removeUser(User u) {
		this.users.remove(u);
	}

	/**
	 * A Timestamp argument binds to this overload rather than setTimestamp(Date); both store into
	 * the same Date field.
	 */
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp=timestamp;

	}

	/**
	 * @return the treatment
	 */
	public Set<Treatment> getTreatment() {
		return treatment;
	}

	/**
	 * @param treatment the treatment to set
	 */
	public void setTreatment(Set<Treatment> treatment) {
		this.treatment = treatment;
	}

	/**
	 * @return the placeAcquisition
	 */
	public PlaceOfAcquisition getPlaceAcquisition() {
		return placeAcquisition;
	}

	/**
	 * @param placeAcquisition the placeAcquisition to set
	 */
	public void setPlaceAcquisition(PlaceOfAcquisition placeAcquisition) {
		this.placeAcquisition = placeAcquisition;
	}

	/**
	 * @return the weight
	 */
	public float getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return the subStatus
	 */
	public SubStatus getSubStatus() {
		return subStatus;
	}

	/**
	 * @param subStatus the subStatus to set
	 */
	public void setSubStatus(SubStatus subStatus) {
		this.subStatus = subStatus;
	}


	/**
	 * @return the dischargeDate
	 */
	public Date getDischargeDate() {
		return dischargeDate;
	}

	/**
	 * @param dischargeDate the dischargeDate to set
	 */
	public void setDischargeDate(Date dischargeDate) {
		this.dischargeDate = dischargeDate;
	}

	public Date getActiveDateResuc() {
		return activeDateResuc;
	}

	public void setActiveDateResuc(Date activeDateResuc) {
		this.activeDateResuc = activeDateResuc;
	}

	/**
	 * Returns the focus-type text of the latest-dated focus record, or null when the set is null
	 * or empty.
	 */
	public String getCurrentFocus() {
		String currentFocus = null;
		// Guards against a null set installed by setFocusPatient, which getNewestFocusPatient
		// would otherwise iterate.
		if (focusPatient != null) {
			FocusPatient newest = getNewestFocusPatient();
			if (newest != null) {
				currentFocus =  newest.getFocusType().getText();
			}
		}
	return currentFocus;

	}

	/**
	 * The hash uses only idPatient: id 7 gives 31 * 1 + 7 = 38. All unsaved patients share id 0,
	 * so they hash alike and compare as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + idPatient;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance never equals a Patient.
		if (getClass() != obj.getClass())
			return false;
		Patient other = (Patient) obj;
		if (idPatient != other.idPatient)
			return false;
		return true;
	}

	/**
	 * Linear scan that keeps the record whose date is strictly after the current pick; with focus
	 * dates on days 1, 3 and 2 it returns the day-3 record, and an empty set returns null.
	 */
	public FocusPatient getNewestFocusPatient() {
	    FocusPatient novo = null;

	    for (FocusPatient fp : focusPatient) {
	        // Writes each focus date and the running choice to standard output on every iteration.
	        System.out.println("Date focus" + fp.getDateFocus().toString());
	        // On equal dates the first one met wins, and HashSet iteration order is unspecified,
	        // so ties give no fixed result.
	        if (novo == null || fp.getDateFocus().after(novo.getDateFocus())) {
	            novo = fp;
	        }
	        System.out.println("Foco con fecha mas antigua" + novo.getFocusType());
	    }

	    return novo;
	}


}
