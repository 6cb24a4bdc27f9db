/*
 * Records one culture taken from a patient as a JPA entity: its date, TypeCultures value,
 * tincionGram and gripeA flags, and the set of Microorganisms found. Many cultures can point at
 * the same Patient, and that reference is left out of JAXB XML output. The microorganism set is
 * fetched eagerly with the culture, so it can be read after the persistence context closes.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "Cultures")
public class Cultures {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int idCulture;
	private Date dateCulture;
	@XmlTransient
	@ManyToOne
	private Patient patient;
	
	@Column(columnDefinition="tinyint(1)")
	private Boolean tincionGram;
	@Column(columnDefinition="tinyint(1)")
	private Boolean gripeA;
	
	@Enumerated(EnumType.STRING)
	private TypeCultures cultures;
	/**
	 * Starts empty for the no-argument constructor; the full constructor replaces it with the
	 * caller's set, which may be null.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@Enumerated(EnumType.STRING)
	private Set<Microorganisms> microorganisms = new HashSet<Microorganisms>();

	public Cultures() {

	}

	/**
	 * Takes idCulture as well, unlike the other entities here whose ids are left to generation.
	 */
	public Cultures(int idCulture, Date dateCulture, Patient patient,
			Boolean tincionGram, Boolean gripeA, TypeCultures cultures,
			Set<Microorganisms> microorganisms) {
		this.idCulture = idCulture;
		this.dateCulture = dateCulture;
		this.patient = patient;
		this.tincionGram = tincionGram;
		this.gripeA = gripeA;
		this.cultures = cultures;
		this.microorganisms = microorganisms;
	}

	@XmlTransient
	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public int getIdCulture() {
		return idCulture;
	}

	public void setIdCulture(int idCulture) {
		this.idCulture = idCulture;
	}

	public Date getDateCulture() {
		return dateCulture;
	}

	public void setDateCulture(Date dateCulture) {
		this.dateCulture = dateCulture;
	}

	public Set<Microorganisms> getMicroorganisms() {
		return microorganisms;
	}

	public void setMicroorganisms(Set<Microorganisms> microorganisms) {
		this.microorganisms = microorganisms;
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

	public TypeCultures getCultures() {
		return cultures;
	}

	public void setCultures(TypeCultures cultures) {
		this.cultures = cultures;
	}

	/**
	 * Returns the culture type; cultures is dereferenced first, so a Cultures with no type throws
	 * NullPointerException here.
	 */
	public TypeCultures getValue() {
		cultures.getText();
		return cultures;
	}

	@Override
	public String toString() {
		// Fixed label with no field values.
		String toret = "Culture";
		return toret;
	}

}
