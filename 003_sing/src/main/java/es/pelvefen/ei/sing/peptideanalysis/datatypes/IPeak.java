/*
 * Contract for one spectrum peak: a mutable mass with an optional intensity, ordered against other
 * peaks, serializable, exportable as Data and cloneable to IPeak.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

import java.io.Serializable;

public interface IPeak extends Comparable<IPeak>, Serializable, Data, Cloneable {

	public float getMass();
	public float getIntensity();
	public void setMass(float mass);
	public void setIntensity(float intensity);
	public boolean hasIntensity();

	public IPeak clone();
}
