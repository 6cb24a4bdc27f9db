/*
 * Holds one set of laboratory results for a patient: a measurement date, a patient id, a run of
 * float analyte values, and a Gasometry object alongside five separate float values. Every field
 * is written and read through plain accessors after the empty constructor. The class only stores
 * values, so nothing is computed, validated or kept in step between fields. In particular, the
 * Gasometry reference and the separate float fields are set independently of one another.
 */
package es.pelvefen.ei.sing.sepia.web.rest.entities;

import es.pelvefen.ei.sing.sepia.domain.Gasometry;

import java.util.Date;

public class LaboratoryInputData {

    /**
     * Keeps the caller's Date object itself rather than a copy, so later changes to that Date show
     * through getMeasurementDate.
     */
    private Date measurementDate;
    private int patientId;
    /**
     * Every float analyte starts at 0.0f, so a result that was never set reads back as 0.0f and
     * looks like a measured zero; this class gives no way to tell whether a value was supplied.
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
    private float cloro;
    private float tp;
    private float tpta;
    private float procalcitonin;

    /**
     * The only reference-typed result field: it is null until setGasometry is called, so a caller
     * reading it must handle null before dereferencing.
     */
    private Gasometry gasometry;
    /**
     * Stored and read independently of gasometry; setting one never updates the other.
     */
    private float pO;
    private float pH;
    private float pCO;
    private float HCO;
    private float ABE;



    /**
     * Leaves every float at 0.0f and both references at null, ready for the setters.
     */
    public LaboratoryInputData() {}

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

    public float getCloro() {
        return cloro;
    }

    public void setCloro(float cloro) {
        this.cloro = cloro;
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

    public float getProcalcitonin() {
        return procalcitonin;
    }

    public void setProcalcitonin(float procalcitonin) {
        this.procalcitonin = procalcitonin;
    }

    public Gasometry getGasometry() {
        return gasometry;
    }

    public void setGasometry(Gasometry gasometry) {
        this.gasometry = gasometry;
    }

    /**
     * The accessor names keep the field's case as written, so pO gives getpO and setpO, while HCO
     * gives getHCO and setHCO.
     */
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

    public float getHCO() {
        return HCO;
    }

    public void setHCO(float HCO) {
        this.HCO = HCO;
    }

    /**
     * Returns the last value passed to setABE, or 0.0f if setABE was never called.
     */
    public float getABE() {
        return ABE;
    }

    public void setABE(float ABE) {
        this.ABE = ABE;
    }




}
