/*
 * JPA entity for one SOFA assessment of a patient: its date, a total score, six per-organ
 * sub-scores and a mortality percentage kept as text. It is the owning side of Patient.sofa, so
 * its patient field writes the foreign key. The patient link is marked XmlTransient on both field
 * and getter, so XML binding does not follow it back into the patient, whose sofa set points here.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlTransient;

@Entity
public class SOFA {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;

	// Many-to-one bidirectional relation to Patient
	@XmlTransient
	@ManyToOne
	private Patient patient;

	private Date dateSofa;

	/**
	 * Stored as passed and not derived from the sub-scores: sub-scores 1, 2, 0, 3, 1 and 2 sum to
	 * 9, yet scoreSofa can hold any other value.
	 */
	private int scoreSofa;

	private int respiracion;

	private int coagulacion;

	private int higado;

	private int cardio;

	private int snc;

	private int renal;


	/**
	 * Text rather than a number, and not set by the constructor, so it stays null until
	 * setPorcentageMortality.
	 */
	private String porcentageMortality;

	public SOFA() {}

	public SOFA(int id, Patient patient, Date dateSofa, int scoreSofa, int respiracion, int coagulacion,
			int higado, int cardio, int snc, int renal) {
		super();
		this.id = id;
		this.patient = patient;
		this.dateSofa = dateSofa;
		this.scoreSofa = scoreSofa;
		this.respiracion = respiracion;
		this.coagulacion = coagulacion;
		this.higado = higado;
		this.cardio = cardio;
		this.snc = snc;
		this.renal = renal;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@XmlTransient
	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Date getDateSofa() {
		return dateSofa;
	}

	public void setDateSofa(Date date) {
		this.dateSofa = date;
	}

	public int getScoreSofa() {
		return scoreSofa;
	}

	public void setScoreSofa(int scoreSofa) {
		this.scoreSofa = scoreSofa;
	}

	public int getRespiracion() {
		return respiracion;
	}

	public void setRespiracion(int respiracion) {
		this.respiracion = respiracion;
	}

	public int getCoagulacion() {
		return coagulacion;
	}

	public void setCoagulacion(int coagulacion) {
		this.coagulacion = coagulacion;
	}

	public int getHigado() {
		return higado;
	}

	public void setHigado(int higado) {
		this.higado = higado;
	}

	public int getCardio() {
		return cardio;
	}

	public void setCardio(int cardio) {
		this.cardio = cardio;
	}

	public int getSnc() {
		return snc;
	}

	public void setSnc(int snc) {
		this.snc = snc;
	}

	public int getRenal() {
		return renal;
	}

	public void setRenal(int renal) {
		this.renal = renal;
	}

	public String getPorcentageMortality() {
		return porcentageMortality;
	}

	public void setPorcentageMortality(String porcentageMortality) {
		this.porcentageMortality = porcentageMortality;
	}
}
