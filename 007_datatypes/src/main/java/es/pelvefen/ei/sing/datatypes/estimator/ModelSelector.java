package es.pelvefen.ei.sing.datatypes.estimator;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.model.Model;

/**
 * Chooses a model (for example, tunes its parameters) for a given training data. The validations
 * call it once per fold, with that fold's training data, instead of using a fixed model.
 */
public interface ModelSelector {
	/**
	 * Sets the data the model is selected for.
	 */
	public void setData(Data data);

	/**
	 * Returns the model selected for the last data set; the caller trains it.
	 */
	public Model obtainModel() throws Exception;
}
