package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An electrocardiogram taken from a patient at a date.
 */
@Entity
public class Electrocardiogram {

	/**
	 * Zero until persisted, when the provider assigns the key.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int idElectro;

	private Date dateElectro;

	/**
	 * Left out of XML so that an electrocardiogram does not loop back to its patient.
	 */
	@XmlTransient
	@ManyToOne
	private Patient patient;

	public Electrocardiogram() {
	}

	public int getIdElectro() {
		return idElectro;
	}

	public Date getDateElectro() {
		return dateElectro;
	}

	public void setDateElectro(Date dateElectro) {
		this.dateElectro = dateElectro;
	}

	/**
	 * Marked here as well as on the field, so the patient stays out of XML under either access
	 * style.
	 */
	@XmlTransient
	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}
}
