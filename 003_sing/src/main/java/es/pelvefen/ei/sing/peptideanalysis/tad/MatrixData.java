package es.pelvefen.ei.sing.peptideanalysis.tad;

import java.io.Serializable;

/**
 * Common interface for all the data types which contain data in a matrix form.
 * 
 */
public interface MatrixData extends Serializable, Cloneable {

	/**
	 * Returns the name of this MatrixData.
	 */
	public String getName();

	/**
	 * Returns the real data stored in this MatrixData.
	 */
	public Object[][] getMatrixData();

	/**
	 * Returns the names of each field in the stored data.
	 */
	public String[] getFieldNames();

	/**
	 * Returns the value in the data set which we want to compare, or
	 * <code>null</code> if it's not required.
	 */
	public Number getThreshold();

	/**
	 * Returns the index in the MatrixData of the data to which to apply the
	 * threshold in the lower and upper cuts.
	 */
	public int getThresholdIndex();

	/**
	 * Returns a copy of this data item
	 */
	public MatrixData clone();
}
