/*
 * Holds a single lactato value with its measurement date and patient id, each stored and returned
 * unchanged through accessors.
 */
package es.pelvefen.ei.sing.sepia.web.rest.entities;

import java.util.Date;

public class LactatoInputData {

    private Date measurementDate;
    /**
     * Defaults to 0.0f when never set, indistinguishable from a measured zero.
     */
    private float lactato;
    private int patientId;

    public LactatoInputData() {
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public float getLactato() {
        return lactato;
    }

    public void setLactato(float lactato) {
        this.lactato = lactato;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }
}
