/*
 * Persists a blood culture as one JPA entity subtype of Measurements, with its rows tagged by the
 * discriminator value "BloodCulture". It holds three nullable yes/no flags, a culture result kept
 * as an enum name, and a set of microorganism enum names that loads together with the entity.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;

@Entity
@DiscriminatorValue(value="BloodCulture")
public class BloodCulture extends Measurements{

	/**
	 * Boolean objects, not primitives, so a flag can stay null and the tinyint(1) column holds
	 * NULL.
	 */
	@Column(columnDefinition = "tinyint(1)")	
	private Boolean tincionGram;
	
	@Column(columnDefinition = "tinyint(1)")
	private Boolean status;
	
	@Column(columnDefinition = "tinyint(1)")
	private Boolean gripeA;
	
	@Enumerated(EnumType.STRING)
	private Cultures cultures;
	
	/**
	 * EAGER loading fills the set as soon as the entity is read. Each name goes in its own
	 * collection table row.
	 */
	@ElementCollection(fetch=FetchType.EAGER)
	@Enumerated(EnumType.STRING)
	private Set<Microorganisms> microorganisms=new HashSet<Microorganisms>();
	
	
	public BloodCulture() {
		
	}
	


	/**
	 * Stores the given set itself, not a copy, in place of the empty default set. A null argument
	 * leaves the field null.
	 */
	public BloodCulture(Boolean tincionGram, Boolean status,
			Boolean gripeA, Cultures cultures,
			Set<Microorganisms> microorganisms) {
		
		this.tincionGram = tincionGram;
		this.status = status;
		this.gripeA = gripeA;
		this.cultures = cultures;
		this.microorganisms = microorganisms;
	}

	public Set<Microorganisms> getMicroorganisms() {
		return microorganisms;
	}

	public void setMicroorganisms(Set<Microorganisms> microorganisms) {
		this.microorganisms = microorganisms;
	}

	public Boolean getTincionGram() {
		return tincionGram;
	}

	public void setTincionGram(Boolean tincionGram) {
		this.tincionGram = tincionGram;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public Boolean getGripeA() {
		return gripeA;
	}

	public void setGripeA(Boolean gripeA) {
		this.gripeA = gripeA;
	}

	public Cultures getCultures() {
		return cultures;
	}

	public void setCultures(Cultures cultures) {
		this.cultures = cultures;
	}

	/**
	 * Returns the same field as getCultures.
	 */
	public Cultures getValue(){
		
		return cultures;
	}

	@Override
	public String toString() {
		// Returns the fixed text "Culture", whatever the field values are.
		String toret="Culture";
		
		return toret;
	}
	
}
