/*
 * Measurement subtype holding one laboratory panel: blood count and biochemistry values, plus the
 * blood gas sample kind and its results. It is stored in the shared Measurements table with
 * discriminator "LaboratoryTest", and the date and patient it inherits must be set through the
 * inherited setters. getValue exposes creatinine as the panel's single figure, and toString gives
 * a fixed label.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Entity
@DiscriminatorValue(value = "LaboratoryTest")
public class LaboratoryTest extends Measurements {

	//Blood count and biochemistry
	private float leukocytes;
	/**
	 * Each float starts at 0.0 when not given, so an unmeasured value cannot be told apart from a
	 * reading of zero.
	 */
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
	private float cloro;
	private float tp;
	private float tpta;
	private float procalcitonin;

	//Blood gas
	@Enumerated(value = EnumType.STRING)
    private Gasometry gasometry;

	/**
	 * The blood gas results stay independent of gasometry; nothing here clears or checks them when
	 * the sample kind changes.
	 */
	private float pO;
	private float pH;
	private float pCO;
	private float hco;
	private float abe;

	/**
	 * JPA builds entities through this no-argument constructor before it fills in the fields.
	 */
	public LaboratoryTest(){
	}

	/**
	 * Twenty-one of the parameters are floats, so swapping two of them still compiles; callers
	 * must keep this order. The date, patient and id are not set here.
	 */
	public LaboratoryTest(float leukocytes, float neutrophils, float lymphocytes,
			float platelets, float hemoglobin, float hematocrit,
			float creatinine, float urea, float bilirubin, float glucose,
			float sodium, float potassium, float cloro, float tp, float tpta,
			float procalcitonin, Gasometry gasometry, float pO, float pH,
			float pCO, float hCO, float aBE) {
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
		this.cloro = cloro;
		this.tp = tp;
		this.tpta = tpta;
		this.procalcitonin = procalcitonin;
		this.gasometry = gasometry;
		this.pO = pO;
		this.pH = pH;
		this.pCO = pCO;
		this.hco = hCO;
		this.abe = aBE;
	}

	public Gasometry getGasometry() {
		return gasometry;
	}

	public void setGasometry(Gasometry gasometry) {
		this.gasometry = gasometry;
	}

	public float getpO() {
		return pO;
	}

	public void setpO(float pO) {
		this.pO = pO;
	}

	public float getpH() {
		return pH;
	}

	public void setpH(float pH) {
		this.pH = pH;
	}

	public float getpCO() {
		return pCO;
	}

	public void setpCO(float pCO) {
		this.pCO = pCO;
	}

	/**
	 * The getter is named HCO while the field is hco, so bean-based tools see a property named
	 * differently from the field.
	 */
	public float getHCO() {
		return hco;
	}

	public void setHCO(float hCO) {
		this.hco = hCO;
	}

	public float getABE() {
		return abe;
	}

	public void setABE(float aBE) {
		this.abe = aBE;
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
	public float getCloro() {
		return cloro;
	}
	public void setCloro(float cloro) {
		this.cloro = cloro;
	}
	public float getProcalcitonin() {
		return procalcitonin;
	}
	public void setProcalcitonin(float procalcitonin) {
		this.procalcitonin = procalcitonin;
	}

	/**
	 * Creatinine stands for the whole panel in the same role that lactato plays in
	 * Lactato.getValue. Measurements declares no getValue, so callers must hold the concrete type
	 * to reach it.
	 */
	public float getValue() {
		return creatinine;
	}
	
	/**
	 * Fixed label "Laboratory"; it does not include any of the values.
	 */
	@Override 
	public String toString(){
		String toret = "Laboratory";
		return toret;
	}
}
