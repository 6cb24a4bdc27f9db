/*
 * Measurement subtype holding a single lactato reading, stored in the shared Measurements table
 * with discriminator "Lactato". getValue returns the same number as getLactato.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value ="Lactato")
public class Lactato extends Measurements{

	private float lactato;

	public Lactato() {
	}

	/**
	 * Goes through the setter, so any logic later added to setLactato also applies here.
	 */
	public Lactato(float lactato) {
		setLactato(lactato);
	}

	public float getLactato() {
		return lactato;
	}

	public void setLactato(float lactato) {
		this.lactato = lactato;
	}

	public float getValue() {
		return lactato;
	}
		
	@Override 
	public String toString(){
		String toret = "Lactato";
		return toret;
	}

}
