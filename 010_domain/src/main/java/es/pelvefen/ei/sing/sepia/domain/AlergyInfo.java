/*
 * Holds one record's allergy answers as a JPA entity: two nullable yes/no flags and two sets of
 * enum values, each set kept in its own collection table. The all-argument constructor keeps the
 * caller's sets as given. The no-argument constructor, which JPA needs, leaves every field null
 * except the generated id.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class AlergyInfo {
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private int id;
	/**
	 * Declared as tinyint(1), so the Boolean maps to a one-byte integer column; null stays
	 * distinct from false.
	 */
	@Column(columnDefinition="tinyint(1)")
	private Boolean preValuation;
	@Column(columnDefinition="tinyint(1)")
	private Boolean drugAllergies;
	/**
	 * Stored by enum constant name rather than ordinal, so renaming an AlergyType constant stops
	 * existing rows from mapping back to it.
	 */
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<AlergyType> alergyType;
	@ElementCollection
	@Enumerated(EnumType.STRING)
	private Set<Tolerance> tolerance;
	
	public AlergyInfo(Boolean preValuation,Boolean drugAllergies,Set<AlergyType> alergyType, Set<Tolerance> tolerance) {
		this.preValuation = preValuation;
		this.drugAllergies = drugAllergies;
		this.alergyType = alergyType;
		this.tolerance = tolerance;
	}



	public AlergyInfo() {

	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Boolean getDrugAllergies() {
		return drugAllergies;
	}

	public void setDrugAllergies(Boolean drugAllergies) {
		this.drugAllergies = drugAllergies;
	}

	public Boolean getPreValuation() {
		return preValuation;
	}

	public void setPreValuation(Boolean preValuation) {
		this.preValuation = preValuation;
	}



	public Set<AlergyType> getAlergyType() {
		return alergyType;
	}



	public void setAlergyType(Set<AlergyType> alergyType) {
		this.alergyType = alergyType;
	}



	public Set<Tolerance> getTolerance() {
		return tolerance;
	}



	public void setTolerance(Set<Tolerance> tolerance) {
		this.tolerance = tolerance;
	}

}
