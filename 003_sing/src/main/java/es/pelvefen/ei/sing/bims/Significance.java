/*
 * Holds a raw p-value together with its adjusted value.
 */
package es.pelvefen.ei.sing.bims;

public interface Significance {
	public double getPval();
	public double getAdjPval();
}
