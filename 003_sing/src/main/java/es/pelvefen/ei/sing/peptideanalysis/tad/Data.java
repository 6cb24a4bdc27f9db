package es.pelvefen.ei.sing.peptideanalysis.tad;

/**
 * Common interface for all data items containing several data fields with some
 * textual representation. This representation can be stored as plain text or
 * generated to visualize the data in a viewer.
 */
public interface Data {

	/**
	 * Returns a representation of this data item as an array of objects.
	 */
	public Object[] toArray();
}
