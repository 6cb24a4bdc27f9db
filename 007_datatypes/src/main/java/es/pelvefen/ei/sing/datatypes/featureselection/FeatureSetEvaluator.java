package es.pelvefen.ei.sing.datatypes.featureselection;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.validation.Performance;

/**
 * Scores the whole variable set of a data as one feature subset.
 */
public interface FeatureSetEvaluator {
	/**
	 * Sets the data whose variables are evaluated.
	 */
	public void setData(Data data);

	/**
	 * Evaluates the variables of the data last set.
	 */
	public Performance evaluate();
}
