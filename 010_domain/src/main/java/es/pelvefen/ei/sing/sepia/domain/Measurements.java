/*
 * Concrete JPA base for time-stamped patient measurements. It and its subclasses share one table,
 * and the measurementsType string column holds each row's discriminator: LaboratoryTest and
 * Lactato declare their own values, while plain Measurements rows get the provider's default
 * value. JAXB reads fields directly, so field-level markers decide what is serialized.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "measurementsType", discriminatorType = DiscriminatorType.STRING)
@XmlAccessorType(XmlAccessType.FIELD)
public class Measurements {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int idMeasure;

	private Date dateMeasure;

	/**
	 * Many measurements can share one Patient; with field access this field is left out of XML
	 * output.
	 */
	@XmlTransient
	@ManyToOne
	private Patient patient;


	public Measurements() {
	}

	/**
	 * Leaves idMeasure at 0 so the generator can assign it when the entity is persisted.
	 */
	public Measurements(Date dateMeasure, Patient patient) {
		this.dateMeasure = dateMeasure;
		this.patient = patient;
	}

	public int getIdMeasure() {
		return idMeasure;
	}

	public void setIdMeasure(int idMeasure) {
		this.idMeasure = idMeasure;
	}

	public Date getDateMeasure() {
		return dateMeasure;
	}

	public void setDateMeasure(Date dateMeasure) {
		this.dateMeasure = dateMeasure;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}
	
	
}
