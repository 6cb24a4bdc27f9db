/*
 * JPA entity for one imaging record of a patient. It holds the set of imaging tests done, stored
 * as constant names in a separate collection table that is loaded eagerly, plus three integer
 * measurements. Nothing here checks the ranges of those numbers, and a new Image starts with an
 * empty set of tests.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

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
@Table(name="Image")
public class Image {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int idImage;
	
	private Date dateImage;
	
	/**
	 * Many imaging records can share one Patient; the field is left out of XML output, and the
	 * getter below carries the same marker.
	 */
	@XmlTransient
	@ManyToOne
	private Patient patient;

	/**
	 * Eager fetch loads the test names together with the record, so the set can be read after the
	 * persistence context closes.
	 */
	@ElementCollection (fetch = FetchType.EAGER)
	@Enumerated(value = EnumType.STRING)
	private Set<ImagesTest> image = new HashSet<ImagesTest>();

	/**
	 * The three measurements default to 0 when unset, so 0 cannot be told apart from a value that
	 * was never recorded.
	 */
	private int ventricularFunction;

	private int cardiacOutput;

	private int ITV;

	public Image() {
	}


	/**
	 * The given set is stored as is, so later changes the caller makes to it show up here, and a
	 * null argument replaces the default empty set.
	 */
	public Image(int idImage, Date dateImage, Patient patient, Set<ImagesTest> image, int ventricularFunction,
			int cardiacOutput, int ITV) {
		this.idImage = idImage;
		this.dateImage = dateImage;
		this.patient = patient;
		this.image = image;
		this.ventricularFunction = ventricularFunction;
		this.cardiacOutput = cardiacOutput;
		this.ITV = ITV;
	}


	@XmlTransient
	public Patient getPatient() {
		return patient;
	}


	public void setPatient(Patient patient) {
		this.patient = patient;
	}


	public int getIdImage() {
		return idImage;
	}


	public void setIdImage(int idImage) {
		this.idImage = idImage;
	}


	public Date getDateImage() {
		return dateImage;
	}


	public void setDateImage(Date dateImage) {
		this.dateImage = dateImage;
	}


	/**
	 * Leaves the id, date and patient unset, as 0 and null, so they must be set before the record
	 * is tied to a patient.
	 */
	public Image(Set<ImagesTest> image, int ventricularFunction, int cardiacOutput, int iTV) {
		this.image = image;
		this.ventricularFunction = ventricularFunction;
		this.cardiacOutput = cardiacOutput;
		ITV = iTV;
	}

	public Set<ImagesTest> getImage() {
		return image;
	}


	public void setImage(Set<ImagesTest> image) {
		this.image = image;
	}

	/**
	 * Returns the same live set as getImage; the contains call does not change it.
	 */
	public Set<ImagesTest> getValue() {
		image.contains(ImagesTest.values());
		return image;
	}


	public int getVentricularFunction() {
		return ventricularFunction;
	}


	public void setVentricularFunction(int ventricularFunction) {
		this.ventricularFunction = ventricularFunction;
	}


	public int getCardiacOutput() {
		return cardiacOutput;
	}


	public void setCardiacOutput(int cardiacOutput) {
		this.cardiacOutput = cardiacOutput;
	}


	public int getITV() {
		return ITV;
	}


	public void setITV(int iTV) {
		ITV = iTV;
	}
	
	/**
	 * Always returns the fixed word "Image", whatever the contents.
	 */
	@Override 
	public String toString(){
		String toret = "Image";
		return toret;
	}
}
