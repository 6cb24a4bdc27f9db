/*
 * Objects that expose a string identifier through getId.
 */
package es.pelvefen.ei.sing.bi.data.interfaces;

public interface Identifiable {
	public String getId();
}
