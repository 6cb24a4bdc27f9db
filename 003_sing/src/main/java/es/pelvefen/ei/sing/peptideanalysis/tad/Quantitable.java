package es.pelvefen.ei.sing.peptideanalysis.tad;

import java.util.List;

/**
 * Common interface for datatypes that are quantitable.
 * 
 * @param <T>
 *            Type of the data returned.
 */
public interface Quantitable<T> {

	/**
	 * Returns the values being the data's quantity in the experiment.
	 * @return
	 * 		A List containing the values of the quantity of each experiment
	 * 		with independent of the numeric type.
	 */
	public List<T> quantities();
}
