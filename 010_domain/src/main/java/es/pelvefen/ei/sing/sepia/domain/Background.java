/*
 * Collects a patient's clinical history as a JPA entity linked one-to-one to a Patient and to four
 * detail entities. The detail entities are cascaded, so persisting, merging or removing a
 * Background does the same to them. The patient link is not cascaded, and neither constructor
 * takes it, so it is set separately through setPatient. The remaining fields are nullable Boolean
 * flags, one enum and three enum sets stored in collection tables by constant name.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name="Background")
public class Background {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;
	

	/**
	 * The unique join column allows at most one Background per Patient row; a second one pointing
	 * at the same patient is rejected by the database.
	 */
	@OneToOne
	@JoinColumn(unique = true)
	private Patient patient;
	
	/**
	 * Cascade ALL means the AlergyInfo is saved, merged and deleted together with this Background,
	 * so deleting the Background also deletes it.
	 */
	@OneToOne(cascade=CascadeType.ALL)
	private AlergyInfo alergyInfo;
	


	@OneToOne(cascade=CascadeType.ALL)
	private Epoc epoc;
	

	@OneToOne(cascade=CascadeType.ALL)
	private Surgery surgery;

	@OneToOne(cascade=CascadeType.ALL)
	private ChronicRenalFailure chronicRenal;


	/**
	 * These tinyint(1) columns hold nullable Boolean flags; null means no answer and is kept apart
	 * from false, and unboxing it to boolean throws NullPointerException.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean mellitusDiabetes;
	@Column(columnDefinition="tinyint(1)")
	private Boolean liverCirrhosis;
	/**
	 * Stored as the constant name, not its ordinal.
	 */
	@Enumerated(EnumType.STRING)
	private LiverFailure liverFailure;
	/**
	 * Starts as an empty set for the no-argument constructor; both other constructors replace it
	 * with the caller's set, which may be null.
	 */
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<Immunodeppression> inmunodepresion = new HashSet<Immunodeppression>();
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<Immunosuppression> inmunosupresion = new HashSet<Immunosuppression>();
	@Column(columnDefinition="tinyint(1)")
	private Boolean instPatient;
	@Column(columnDefinition="tinyint(1)")
	private Boolean recentIncome;
	@Column(columnDefinition="tinyint(1)")
	private Boolean recentAntibio;
	@Column(columnDefinition="tinyint(1)")
	private Boolean pregnancy;
	@Column(columnDefinition="tinyint(1)")
	private Boolean containsPreMicroResult;
	/**
	 * The 13-argument constructor leaves this empty set in place and leaves containsPreMicroResult
	 * null; the 15-argument constructor sets both.
	 */
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<PreResultsMicrobiological> preResultsMicro = new HashSet<PreResultsMicrobiological>();


	/**
	 * Required by JPA; leaves every reference and flag null and the three sets empty.
	 */
	public Background() {

	}

	/**
	 * Assigns the caller's sets by reference without copying, so later changes to those sets show
	 * up here; patient and id stay unset, the id being generated on persist.
	 */
	public Background(AlergyInfo alergyInfo, Epoc epoc,
			Surgery surgery, ChronicRenalFailure chronicRenal, Boolean mellitusDiabetes,
			Boolean liverCirrhosis, LiverFailure liverFailure,
			Set<Immunodeppression> inmunodepresion, Set<Immunosuppression> inmunosupresion, Boolean instPatient,
			Boolean recentIncome, Boolean recentAntibio, Boolean pregnancy, Boolean containsPreMicroResult, Set<PreResultsMicrobiological> preResultsMicro) {

		this.alergyInfo = alergyInfo;
		this.epoc = epoc;
		this.surgery = surgery;
		this.chronicRenal = chronicRenal;
		this.mellitusDiabetes = mellitusDiabetes;
		this.liverCirrhosis = liverCirrhosis;
		this.liverFailure = liverFailure;
		this.inmunodepresion = inmunodepresion;
		this.inmunosupresion = inmunosupresion;
		this.instPatient = instPatient;
		this.recentIncome = recentIncome;
		this.recentAntibio = recentAntibio;
		this.pregnancy = pregnancy;
		this.containsPreMicroResult = containsPreMicroResult;
		this.preResultsMicro = preResultsMicro;
	}

	/**
	 * Same assignments as the 15-argument constructor without the two microbiological-result
	 * fields, which keep their defaults.
	 */
	public Background(AlergyInfo alergyInfo, Epoc epoc,
			Surgery surgery, ChronicRenalFailure chronicRenal, Boolean mellitusDiabetes,
			Boolean liverCirrhosis, LiverFailure liverFailure,
			Set<Immunodeppression> inmunodepresion, Set<Immunosuppression> inmunosupresion, Boolean instPatient,
			Boolean recentIncome, Boolean recentAntibio, Boolean pregnancy) {

		this.alergyInfo = alergyInfo;
		this.epoc = epoc;
		this.surgery = surgery;
		this.chronicRenal = chronicRenal;
		this.mellitusDiabetes = mellitusDiabetes;
		this.liverCirrhosis = liverCirrhosis;
		this.liverFailure = liverFailure;
		this.inmunodepresion = inmunodepresion;
		this.inmunosupresion = inmunosupresion;
		this.instPatient = instPatient;
		this.recentIncome = recentIncome;
		this.recentAntibio = recentAntibio;
		this.pregnancy = pregnancy;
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

	/**
	 * No constructor sets the patient and the link is not cascaded, so the Patient passed here
	 * must already be persisted before this record is flushed.
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public AlergyInfo getAlergyInfo() {
		return alergyInfo;
	}

	public void setAlergyInfo(AlergyInfo alergyInfo) {
		this.alergyInfo = alergyInfo;
	}

	public Epoc getEpoc() {
		return epoc;
	}

	public void setEpoc(Epoc epoc) {
		this.epoc = epoc;
	}

	public Surgery getSurgery() {
		return surgery;
	}

	public void setSurgery(Surgery surgery) {
		this.surgery = surgery;
	}

	public ChronicRenalFailure getChronicRenal() {
		return chronicRenal;
	}

	public void setChronicRenal(ChronicRenalFailure chronicRenal) {
		this.chronicRenal = chronicRenal;
	}

	public Boolean getMellitusDiabetes() {
		return mellitusDiabetes;
	}

	public void setMellitusDiabetes(Boolean mellitusDiabetes) {
		this.mellitusDiabetes = mellitusDiabetes;
	}

	public Boolean getLiverCirrhosis() {
		return liverCirrhosis;
	}

	public void setLiverCirrhosis(Boolean liverCirrhosis) {
		this.liverCirrhosis = liverCirrhosis;
	}

	public LiverFailure getLiverFailure() {
		return liverFailure;
	}

	public void setLiverFailure(LiverFailure liverFailure) {
		this.liverFailure = liverFailure;
	}

	public Set<Immunodeppression> getInmunodepresion() {
		return inmunodepresion;
	}

	public void setInmunodepresion(Set<Immunodeppression> inmunodepresion) {
		this.inmunodepresion = inmunodepresion;
	}

	public Set<Immunosuppression> getInmunosupresion() {
		return inmunosupresion;
	}

	public void setInmunosupresion(Set<Immunosuppression> inmunosupresion) {
		this.inmunosupresion = inmunosupresion;
	}

	public Boolean getInstPatient() {
		return instPatient;
	}

	public void setInstPatient(Boolean instPatient) {
		this.instPatient = instPatient;
	}

	public Boolean getRecentIncome() {
		return recentIncome;
	}

	public void setRecentIncome(Boolean recentIncome) {
		this.recentIncome = recentIncome;
	}

	public Boolean getRecentAntibio() {
		return recentAntibio;
	}

	public void setRecentAntibio(Boolean recentAntibio) {
		this.recentAntibio = recentAntibio;
	}

	public Boolean getPregnancy() {
		return pregnancy;
	}

	public void setPregnancy(Boolean pregnancy) {
		this.pregnancy = pregnancy;
	}
	public Boolean getContainsPreMicroResult() {
		return containsPreMicroResult;
	}
	public void setContainsPreMicroResult(Boolean containsPreMicroResult) {
		this.containsPreMicroResult = containsPreMicroResult;
	}
	public Set<PreResultsMicrobiological> getPreResultsMicro() {
		return preResultsMicro;
	}
	/**
	 * Replaces the set instance itself; passing null leaves the collection field null.
	 */
	public void setPreResultsMicro(Set<PreResultsMicrobiological> preResultsMicro) {
		this.preResultsMicro = preResultsMicro;
	}

}
