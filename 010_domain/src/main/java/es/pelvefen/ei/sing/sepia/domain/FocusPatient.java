/*
 * JPA entity linking one patient to one infection focus: its FocusType, the date it was recorded,
 * and an optional FocusControl that is persisted together with it. Many of these records can point
 * to the same Patient, and getNewestFocusType reads through that patient rather than from this
 * record.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.xml.bind.annotation.XmlTransient;

@Entity
public class FocusPatient {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int id;

	/**
	 * Many focus records can share one Patient; the field is left out of XML output, and the
	 * getter below carries the same marker.
	 */
	@XmlTransient
	@ManyToOne
	private Patient patient;

	/**
	 * Stored as the constant name, so renaming a FocusType constant leaves existing rows
	 * unreadable.
	 */
	@Enumerated(value = EnumType.STRING)
	private FocusType focusType;

	private Date dateFocus;

	/**
	 * Cascade ALL makes persist, merge and remove on this record apply to its control too, so the
	 * control needs no separate save.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	private FocusControl focusControl;

	public FocusPatient() {
	}

	public FocusPatient(int id, Patient patient, FocusType focusType, Date dateFocus, FocusControl focusControl) {
		this.id = id;
		this.patient = patient;
		this.focusType = focusType;
		this.dateFocus = dateFocus;
		this.focusControl = focusControl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public FocusType getFocusType() {
		return focusType;
	}

	public void setFocusType(FocusType focusType) {
		this.focusType = focusType;
	}

	public Date getDateFocus() {
		return dateFocus;
	}

	public void setDateFocus(Date dateFocus) {
		this.dateFocus = dateFocus;
	}

	public FocusControl getFocusControl() {
		return focusControl;
	}

	public void setFocusControl(FocusControl focusControl) {
		this.focusControl = focusControl;
	}

	@XmlTransient
	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * Returns the type of the patient's newest focus, which need not be this record; with no
	 * patient set the call throws NullPointerException.
	 */
	public FocusType getNewestFocusType(){
		return patient.getNewestFocusPatient().getFocusType();
	}

}
