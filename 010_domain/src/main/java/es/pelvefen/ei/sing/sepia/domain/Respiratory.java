/*
 * JPA entity extending FocusControl with two nullable respiratory flags stored as tinyint(1).
 * getValue and toString pair up as value and label for flueSuspectedA, and toStringPleural gives
 * the label for pleuralEffusion, whose value comes from its getter.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class Respiratory extends FocusControl{

	@Column(columnDefinition = "tinyint(1)")
	private Boolean pleuralEffusion;
	@Column(columnDefinition = "tinyint(1)")
	private Boolean flueSuspectedA;

	public Respiratory() {}

	public Respiratory(Boolean pleuralEffusion, Boolean flueSuspectedA) {
		super();
		this.pleuralEffusion = pleuralEffusion;
		this.flueSuspectedA = flueSuspectedA;
	}


	public Boolean getFlueSuspectedA() {
		return flueSuspectedA;
	}

	public void setFlueSuspectedA(Boolean flueSuspectedA) {
		this.flueSuspectedA = flueSuspectedA;
	}

	/**
	 * @return the pleuralEffusion
	 */
	public Boolean getPleuralEffusion() {
		return pleuralEffusion;
	}

	/**
	 * @param pleuralEffusion the pleuralEffusion to set
	 */
	public void setPleuralEffusion(Boolean pleuralEffusion) {
		this.pleuralEffusion = pleuralEffusion;
	}

	/**
	 * Returns only the flu flag, matching the name toString gives; it may be null when unset.
	 */
	public Boolean getValue(){
		return flueSuspectedA;
	}

	public String toString(){
		String toret="flueSuspectedA";
		return toret;
	}

	public String toStringPleural(){
		String toret="pleuralEffusion";
		return toret;
	}
}
