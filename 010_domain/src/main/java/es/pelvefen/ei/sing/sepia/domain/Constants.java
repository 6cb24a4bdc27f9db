/*
 * Stores one set of bedside readings (temperature, pressures, rates, ventilation and vasopressor
 * data) as a Measurements subtype. JPA writes the discriminator value ConstantsTest on its rows to
 * tell them apart from other Measurements subtypes. Numeric readings are primitives, so any
 * reading not given is 0 rather than null, while the two flags are nullable Booleans. getValue
 * reports the temperature as the single representative value.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * The discriminator is a stored string; changing it stops existing rows of this type from loading
 * as Constants.
 */
@Entity
@DiscriminatorValue("ConstantsTest")
public class Constants extends Measurements {

	/**
	 * With default JPA naming each field name becomes its column name, so renaming any of these
	 * fields changes the schema.
	 */
	private float temperatura;
	private float systolicBloodPressure;
	private float diastolicBloodPressure;
	/**
	 * Not computed from the systolic and diastolic values here; it holds whatever the caller
	 * passed.
	 */
	private float averageBloodPressure;
	private int heartRate;
	private int breathingRate;
	private int pointsGlasgow;
	private int arterialSaturation;
	private float fioAmbient;
	@Column(columnDefinition="tinyint(1)")
	private Boolean ambientAir;
	private float diuresis;
	private int nasalGoggles;
	private int vMask;
	private int nonInvasiveMV;
	private int invasiveMV;
	@Column(columnDefinition="tinyint(1)")
	private Boolean vasopressor;
	/**
	 * dose and typeVasopressor are stored regardless of the vasopressor flag; nothing here clears
	 * them when the flag is false or null.
	 */
	private float dose;
	@Enumerated(EnumType.STRING)
	private TypeVasopressor typeVasopressor;




	/**
	 * Required by JPA; all numbers start at 0, and both flags and the vasopressor type start at
	 * null.
	 */
	public Constants() {

	}

	/**
	 * Takes every field in declaration order; the id and any inherited fields are not set here.
	 */
	public Constants(float temperatura, float systolicBloodPressure,
			float diastolicBloodPressure, float averageBloodPressure,
			int heartRate, int breathingRate, int pointsGlasgow,
			int arterialSaturation, float fioAmbient, Boolean ambientAir,
			float diuresis, int nasalGoggles, int vMask, int nonInvasiveMV,
			int invasiveMV, Boolean vasopressor, float dose,
			TypeVasopressor typeVasopressor) {

		this.temperatura = temperatura;
		this.systolicBloodPressure = systolicBloodPressure;
		this.diastolicBloodPressure = diastolicBloodPressure;
		this.averageBloodPressure = averageBloodPressure;
		this.heartRate = heartRate;
		this.breathingRate = breathingRate;
		this.pointsGlasgow = pointsGlasgow;
		this.arterialSaturation = arterialSaturation;
		this.fioAmbient = fioAmbient;
		this.ambientAir = ambientAir;
		this.diuresis = diuresis;
		this.nasalGoggles = nasalGoggles;
		this.vMask = vMask;
		this.nonInvasiveMV = nonInvasiveMV;
		this.invasiveMV = invasiveMV;
		this.vasopressor = vasopressor;
		this.dose = dose;
		this.typeVasopressor = typeVasopressor;
	}

	public float getTemperatura() {
		return temperatura;
	}

	public void setTemperatura(float temperatura) {
		this.temperatura = temperatura;
	}

	public float getSystolicBloodPressure() {
		return systolicBloodPressure;
	}

	public void setSystolicBloodPressure(float systolicBloodPressure) {
		this.systolicBloodPressure = systolicBloodPressure;
	}

	public float getDiastolicBloodPressure() {
		return diastolicBloodPressure;
	}

	public void setDiastolicBloodPressure(float diastolicBloodPressure) {
		this.diastolicBloodPressure = diastolicBloodPressure;
	}

	public float getAverageBloodPressure() {
		return averageBloodPressure;
	}

	public void setAverageBloodPressure(float averageBloodPressure) {
		this.averageBloodPressure = averageBloodPressure;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getBreathingRate() {
		return breathingRate;
	}

	public void setBreathingRate(int breathingRate) {
		this.breathingRate = breathingRate;
	}

	public int getArterialSaturation() {
		return arterialSaturation;
	}

	public void setArterialSaturation(int arterialSaturation) {
		this.arterialSaturation = arterialSaturation;
	}

	public Boolean getAmbientAir() {
		return ambientAir;
	}

	public void setAmbientAir(Boolean ambientAir) {
		this.ambientAir = ambientAir;
	}

	public float getDiuresis() {
		return diuresis;
	}

	public void setDiuresis(float diuresis) {
		this.diuresis = diuresis;
	}

	public int getNasalGoggles() {
		return nasalGoggles;
	}

	public void setNasalGoggles(int nasalGoggles) {
		this.nasalGoggles = nasalGoggles;
	}

	/**
	 * Getter and setter spell vMask with a lower-case v, so bean introspection sees a property
	 * named vMask.
	 */
	public int getvMask() {
		return vMask;
	}

	public void setvMask(int vMask) {
		this.vMask = vMask;
	}

	public int getNonInvasiveMV() {
		return nonInvasiveMV;
	}

	public void setNonInvasiveMV(int nonInvasiveMV) {
		this.nonInvasiveMV = nonInvasiveMV;
	}

	public int getInvasiveMV() {
		return invasiveMV;
	}

	public void setInvasiveMV(int invasiveMV) {
		this.invasiveMV = invasiveMV;
	}

	public Boolean getVasopressor() {
		return vasopressor;
	}

	public void setVasopressor(Boolean vasopressor) {
		this.vasopressor = vasopressor;
	}

	public float getDose() {
		return dose;
	}

	public void setDose(float dose) {
		this.dose = dose;
	}

	public int getPointsGlasgow() {
		return pointsGlasgow;
	}

	public void setPointsGlasgow(int pointsGlasgow) {
		this.pointsGlasgow = pointsGlasgow;
	}

	public float getFioAmbient() {
		return fioAmbient;
	}

	public void setFioAmbient(float fioAmbient) {
		this.fioAmbient = fioAmbient;
	}

	public TypeVasopressor getTypeVasopressor() {
		return typeVasopressor;
	}

	public void setTypeVasopressor(TypeVasopressor typeVasopressor) {
		this.typeVasopressor = typeVasopressor;
	}

	@Override
	public String toString() {
		// Fixed label with no field values, so any two Constants print the same.
		String toret = "Constants";

		return toret;
	}

	/**
	 * Returns the temperature alone as the measurement's value; the other readings are not
	 * reflected.
	 */
	public float getValue() {
		return this.temperatura;
	}

}
