/*
 * Persists one gasometry result, a Gasometry category plus five float readings, as a Measurements
 * subtype that is filled through the full constructor or the setters.
 */
package es.pelvefen.ei.sing.sepia.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Entity
@DiscriminatorValue("GasometryTest")
public class GasometryTest extends Measurements{

	/**
	 * Stored by constant name, so renaming a Gasometry constant stops existing rows from loading.
	 */
	@Enumerated(EnumType.STRING)
	private Gasometry gasometry;
	/**
	 * Unset readings stay 0, which cannot be told apart from a measured zero.
	 */
	private float pH;
	private float pO;
	private float pCO;
	private float HCO;
	private float ABE;
	
	/**
	 * JPA needs this no-argument constructor to instantiate loaded rows.
	 */
	public GasometryTest() { }
	
	public GasometryTest(Gasometry gasometry, float pH, float pO, float pCO, float hCO, float aBE) {
		this.gasometry = gasometry;
		this.pH = pH;
		this.pO = pO;
		this.pCO = pCO;
		HCO = hCO;
		ABE = aBE;
	}


	public Gasometry getGasometry() {
		return gasometry;
	}


	public void setGasometry(Gasometry gasometry) {
		this.gasometry = gasometry;
	}


	public float getpH() {
		return pH;
	}


	public void setpH(float pH) {
		this.pH = pH;
	}


	public float getpO() {
		return pO;
	}


	public void setpO(float pO) {
		this.pO = pO;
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


	public void setHCO(float hCO) {
		HCO = hCO;
	}


	public float getABE() {
		return ABE;
	}


	public void setABE(float aBE) {
		ABE = aBE;
	}

	public Gasometry getValue() {
		return gasometry;
	}
	
	@Override
	public String toString() {
		String toret = "Gasometry";
		return toret;
	}

}
