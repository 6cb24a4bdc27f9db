package es.pelvefen.ei.sing.datatypes.featureselection;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.model.ModelInfo;

/**
 * A feature selection algorithm: given a data, it chooses the variables worth keeping and ranks
 * them.
 */
public interface FeatureSelector {
	/**
	 * Describes the parameters setParam accepts.
	 */
	public ModelInfo getModelInfo();

	/**
	 * Changes some parameter of the selection algorithm.
	 */
	public void setParam(String name, String value);

	/**
	 * Sets the data the selection is made on.
	 */
	public void setData(Data data);

	/**
	 * Runs the selection on the data last set.
	 */
	public FeatureSelectionResults obtainFeatureSelection();
}
