package es.pelvefen.ei.sing.classifiers.updateable;

import weka.core.Instance;
import weka.core.Instances;

/**
 * Contract for classifiers that can be trained once and then refined with further labelled
 * instances without rebuilding from scratch.
 */
public interface UpdateableClassifier {
	
	  /**
	   * Builds the classifier using the given training dataset.
	   *
	   * @param data  the training dataset to use
	   */
	  public void buildClassifier(Instances data);
	
	  /**
	   * Classifies the class for a given instance.
	   *
	   * @param ins  the instance to classify
	   * 
	   * @return index of the predicted class
	   */
	  public double classifyInstance(Instance ins) ;
	
	  /**
	   * Updates the classifier with the given set of instances.
	   *
	   * @param data  the instances to learn from
	   * @param weight weight of the instances
	   * @param learnOnlyErrors learn only error instances
	   */
	  public void updateInstances(Instances data, double weight, boolean learnOnlyErrors);
	
}
