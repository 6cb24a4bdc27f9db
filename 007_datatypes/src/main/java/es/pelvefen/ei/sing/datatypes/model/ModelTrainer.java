package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.sing.datatypes.data.Data;

/**
 * A model trainer is anything that can train a model
 *
 */
public interface ModelTrainer {
	/**
	 * Trains a new model with the supplied data
	 */
	public Model train(Data data);
}
