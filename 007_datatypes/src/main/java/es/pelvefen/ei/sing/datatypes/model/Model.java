package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.sing.datatypes.data.Data;

/**
 * A model is anything that can be trained to predict some output 
 * from some input. For example, classifiers, regression models,
 * feature selection algorithms, etc.
 *
 */
public interface Model {
	/**
	 * Prepares the model for a coming evaluation. 
	 */
	public void preEvaluation();
	/**
	 * Prepares the model to be trained.
	 */
	public void preTrain();
	/**
	 * Trains the model with the data.
	 */
	public void train(Data data) throws Exception;
	/**
	 * The model is trained.
	 */
	public void postTrain();
	/**
	 * Prepares the model to do the prediction. 
	 */
	public void prePredict();
	/**
	 * Creates an output for the input 
	 */
	public Object predict(Data data) throws Exception;
	/**
	 * The model has predicted.
	 */
	public void postPredict();
	/**
	 * The model is tested.
	 */
	public void postEvaluation();
	/**
	 * Changes some parameter of the model.
	 */
	public void setParam(String name, String value);
	/**
	 * Describes the parameters setParam accepts. The AbstractModel default throws
	 * UnsupportedOperationException.
	 */
	public ModelInfo getModelInfo();
}
