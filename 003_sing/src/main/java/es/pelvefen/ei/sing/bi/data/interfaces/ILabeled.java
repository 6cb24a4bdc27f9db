/*
 * An identifiable item that also reports the name of the class it is labelled with.
 */
package es.pelvefen.ei.sing.bi.data.interfaces;

public interface ILabeled extends Identifiable {
	public String getClassName();
}
