package es.pelvefen.ei.sing.sepia.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A message the rules raise about one patient; not stored, only inserted into the rule session.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Notification {

	/**
	 * Left out of XML so that a notification does not pull in its patient.
	 */
	@XmlTransient
	private Patient patient;

	private String message;

	private TypeNotification typeNotif;

	/**
	 * The patient is kept in memory only; XML carries message and type.
	 */
	public Notification(Patient patient, String message, TypeNotification typeNotif) {
		this.patient = patient;
		this.message = message;
		this.typeNotif = typeNotif;
	}

	public Patient getPatient() {
		return patient;
	}

	public String getMessage() {
		return message;
	}

	public TypeNotification getTypeNotif() {
		return typeNotif;
	}
}
