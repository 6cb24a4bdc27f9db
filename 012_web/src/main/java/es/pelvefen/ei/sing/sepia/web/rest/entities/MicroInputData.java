/*
 * Holds one culture record for a patient: a date, two nullable flags, a TypeCultures value and a
 * set of Microorganisms, each set and read through accessors without any validation.
 */
package es.pelvefen.ei.sing.sepia.web.rest.entities;

import es.pelvefen.ei.sing.sepia.domain.Microorganisms;
import es.pelvefen.ei.sing.sepia.domain.TypeCultures;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MicroInputData {

    private int patientId;
    private Date dateCulture;
    private Boolean tincionGram;
    private Boolean gripeA;
    private TypeCultures cultures;
    /**
     * Starts as an empty HashSet, so getMicroorganisms returns a usable set even if the setter is
     * never called; duplicates are dropped according to the equals and hashCode of Microorganisms.
     */
    private Set<Microorganisms> microorganisms = new HashSet<>();

    public MicroInputData() {
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public Date getDateCulture() {
        return dateCulture;
    }

    public void setDateCulture(Date dateCulture) {
        this.dateCulture = dateCulture;
    }

    public Boolean getTincionGram() {
        return tincionGram;
    }

    public void setTincionGram(Boolean tincionGram) {
        this.tincionGram = tincionGram;
    }

    public Boolean getGripeA() {
        return gripeA;
    }

    public void setGripeA(Boolean gripeA) {
        this.gripeA = gripeA;
    }

    public TypeCultures getCultures() {
        return cultures;
    }

    public void setCultures(TypeCultures cultures) {
        this.cultures = cultures;
    }

    /**
     * Returns the live set, so a caller's additions change this object's contents; after
     * setMicroorganisms(null) this returns null.
     */
    public Set<Microorganisms> getMicroorganisms() {
        return microorganisms;
    }

    public void setMicroorganisms(Set<Microorganisms> microorganisms) {
        this.microorganisms = microorganisms;
    }
}
