package es.pelvefen.ei.sing.peptideanalysis.tad;

/**
 * Common interface for datatypes that can be overlapeable. 
 *
 */
public interface Overlapeable {

	/**
	 * Returns if the data intersect with the data in <cap><i>position</i></cap>.
	 * @param position -
	 * 			integer value being the index in the datatype that we want to obtain if its 
	 * 			overlaped or not.
	 * @return
	 * 		true-
	 * 			The data is overlaped in the position <cap><i>position</i></cap>.<br>
	 * 		false-
	 * 			The data is not overlaped in the position <cap><i>position</i></cap>.
	 */
	public abstract boolean getOverlapping(int position);
}
