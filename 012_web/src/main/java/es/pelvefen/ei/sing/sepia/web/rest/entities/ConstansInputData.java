/*
 * Holds one set of bedside readings for a patient as plain mutable fields, filled through setters
 * after the empty constructor and read back through the matching getters. No method validates,
 * converts or cross-checks a value. For example, averageBloodPressure is stored as given and never
 * computed from the systolic and diastolic fields. Setters can be called in any order and any
 * number of times, and the last call for a field wins.
 */
package es.pelvefen.ei.sing.sepia.web.rest.entities;

import es.pelvefen.ei.sing.sepia.domain.TypeVasopressor;

import java.util.Date;

public class ConstansInputData {

    /**
     * Keeps the caller's Date object itself rather than a copy, so changing that Date later also
     * changes what getMeasurementDate returns.
     */
    private Date measurementDate;
    /**
     * Stays 0 until setPatientId is called, so an unset id cannot be told apart from an explicit
     * id of 0.
     */
    private int patientId;
    private float temperatura;
    private float systolicBloodPressure;
    private float diastolicBloodPressure;
    private float averageBloodPressure;
    /**
     * Primitive readings default to 0 or 0.0f, so a heartRate that was never set reads back as 0,
     * the same as a real reading of 0.
     */
    private int heartRate;
    private int breathingRate;
    private int pointsGlasgow;
    private int arterialSaturation;
    private float fioAmbient;
    /**
     * Boxed, so unlike the primitive fields it starts as null rather than false, and unboxing an
     * unset value into a boolean throws NullPointerException.
     */
    private Boolean ambientAir;
    private float diuresis;
    private int nasalGoggles;
    private int vMask;
    private int nonInvasiveMV;
    private int invasiveMV;
    /**
     * Also null until set; vasopressor, dose and typeVasopressor are stored independently, so dose
     * can hold 2.5 while vasopressor is false or null.
     */
    private Boolean vasopressor;
    private float dose;
    private TypeVasopressor typeVasopressor;

    /**
     * Leaves every field at its Java default so the object can then be filled through setters.
     */
    public ConstansInputData() {
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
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

    public int getPointsGlasgow() {
        return pointsGlasgow;
    }

    public void setPointsGlasgow(int pointsGlasgow) {
        this.pointsGlasgow = pointsGlasgow;
    }

    public int getArterialSaturation() {
        return arterialSaturation;
    }

    public void setArterialSaturation(int arterialSaturation) {
        this.arterialSaturation = arterialSaturation;
    }

    public float getFioAmbient() {
        return fioAmbient;
    }

    public void setFioAmbient(float fioAmbient) {
        this.fioAmbient = fioAmbient;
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
     * The accessor pair keeps the field's lower-case first letter, giving getvMask and setvMask
     * rather than getVMask and setVMask.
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

    /**
     * Returns the stored enum constant, or null when setTypeVasopressor was never called or was
     * called with null.
     */
    public TypeVasopressor getTypeVasopressor() {
        return typeVasopressor;
    }

    public void setTypeVasopressor(TypeVasopressor typeVasopressor) {
        this.typeVasopressor = typeVasopressor;
    }
}
