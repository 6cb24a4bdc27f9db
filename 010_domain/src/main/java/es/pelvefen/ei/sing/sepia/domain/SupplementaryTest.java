/*
 * JPA entity holding one set of lab results as float fields plus a nullable
 * respiratory-insufficiency flag, persisted as a subtype of Measurements. Fields are filled either
 * through the full constructor or one setter at a time. Of all the stored values, only creatinine
 * is exposed through getValue, and toString prints a fixed label.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Rows of this subtype are tagged with "SupplementaryTest" in the discriminator column, so
 * renaming this value would stop existing rows from loading as this class.
 */
@Entity
@DiscriminatorValue("SupplementaryTest")
public class SupplementaryTest extends Measurements{
	
	/**
	 * Primitive float fields default to 0 when never set, so an unset lab value cannot be told
	 * apart from a measured zero.
	 */
	private float leukocytes;
	private float neutrophils;
	private float lymphocytes;
	private float platelets;
	private float hemoglobin;
	private float hematocrit;
	private float creatinine;
	private float urea;
	private float bilirubin;
	private float glucose;
	private float sodium;
	private float potassium;
	private float tp;
	private float tpta;
	
	/**
	 * Mapped to a one-digit tinyint column; as a boxed Boolean it may also be null in Java, which
	 * is distinct from false.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean respiratoryInsuf;//true==insufficiency if false no insufficiency

	/**
	 * No-argument constructor that JPA needs to build instances when loading rows.
	 */
	public SupplementaryTest() {
		super();
	}

	/**
	 * All numeric parameters share the float type, so swapping two positional arguments still
	 * compiles and silently stores values in the wrong fields.
	 */
	public SupplementaryTest(float leukocytes, float neutrophils,
			float lymphocytes, float platelets, float hemoglobin,
			float hematocrit, float creatinine, float urea, float bilirubin,
			float glucose, float sodium, float potassium, float tp, float tpta,
			Boolean respiratoryInsuf) {
		super();
		this.leukocytes = leukocytes;
		this.neutrophils = neutrophils;
		this.lymphocytes = lymphocytes;
		this.platelets = platelets;
		this.hemoglobin = hemoglobin;
		this.hematocrit = hematocrit;
		this.creatinine = creatinine;
		this.urea = urea;
		this.bilirubin = bilirubin;
		this.glucose = glucose;
		this.sodium = sodium;
		this.potassium = potassium;
		this.tp = tp;
		this.tpta = tpta;
		this.respiratoryInsuf = respiratoryInsuf;
	}

	public float getLeukocytes() {
		return leukocytes;
	}

	public void setLeukocytes(float leukocytes) {
		this.leukocytes = leukocytes;
	}

	public float getNeutrophils() {
		return neutrophils;
	}

	public void setNeutrophils(float neutrophils) {
		this.neutrophils = neutrophils;
	}

	public float getLymphocytes() {
		return lymphocytes;
	}

	public void setLymphocytes(float lymphocytes) {
		this.lymphocytes = lymphocytes;
	}

	public float getPlatelets() {
		return platelets;
	}

	public void setPlatelets(float platelets) {
		this.platelets = platelets;
	}

	public float getHemoglobin() {
		return hemoglobin;
	}

	public void setHemoglobin(float hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public float getHematocrit() {
		return hematocrit;
	}

	public void setHematocrit(float hematocrit) {
		this.hematocrit = hematocrit;
	}

	public float getCreatinine() {
		return creatinine;
	}

	public void setCreatinine(float creatinine) {
		this.creatinine = creatinine;
	}

	public float getUrea() {
		return urea;
	}

	public void setUrea(float urea) {
		this.urea = urea;
	}

	public float getBilirubin() {
		return bilirubin;
	}

	public void setBilirubin(float bilirubin) {
		this.bilirubin = bilirubin;
	}

	public float getGlucose() {
		return glucose;
	}

	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	public float getSodium() {
		return sodium;
	}

	public void setSodium(float sodium) {
		this.sodium = sodium;
	}

	public float getPotassium() {
		return potassium;
	}

	public void setPotassium(float potassium) {
		this.potassium = potassium;
	}

	public float getTp() {
		return tp;
	}

	public void setTp(float tp) {
		this.tp = tp;
	}

	public float getTpta() {
		return tpta;
	}

	public void setTpta(float tpta) {
		this.tpta = tpta;
	}

	public Boolean getRespiratoryInsuf() {
		return respiratoryInsuf;
	}

	public void setRespiratoryInsuf(Boolean respiratoryInsuf) {
		this.respiratoryInsuf = respiratoryInsuf;
	}
	/**
	 * Uses creatinine as the single value of this measurement and ignores every other field, e.g.
	 * creatinine 1.2 yields 1.2 whatever the glucose.
	 */
	public float getValue(){
		return this.creatinine;
	}
	/**
	 * Returns the same label for every instance, whatever the field values.
	 */
	public String toString() {
		String toret="Supplementary";
		return toret;
	}
	
	

}
