/*
 * Wraps a Weka NaiveBayes and exposes its kernel estimator and supervised discretization switches.
 * They are read and written straight on the wrapped classifier, with no fields of their own.
 * cloneModel builds a new wrapper from those two settings and the name.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;

import weka.classifiers.bayes.NaiveBayes;

/**
 * The {@link NaiveBayesDecorator} decorates a NaiveBayes in Weka.
 *
 *
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class NaiveBayesDecorator extends ClassifierModel {

	/**
	 * Leaves both switches at the NaiveBayes defaults.
	 */
	public NaiveBayesDecorator() {
		classifierModel = new NaiveBayes();
	}

	public NaiveBayesDecorator(boolean supervised, boolean kernel) {
		NaiveBayes classifier = new NaiveBayes();
		classifier.setUseKernelEstimator(kernel);
		classifier.setUseSupervisedDiscretization(supervised);
		this.classifierModel = classifier;
	}

	public boolean getUseKernelEstimator() {
		return ((NaiveBayes) this.classifierModel).getUseKernelEstimator();
	}

	public void setUseKernelEstimator(boolean b) {
		((NaiveBayes) this.classifierModel).setUseKernelEstimator(b);
	}

	public boolean getUseSupervisedDiscretization() {
		return ((NaiveBayes) this.classifierModel).getUseSupervisedDiscretization();
	}

	public void setUseSupervisedDiscretization(boolean b) {
		((NaiveBayes) this.classifierModel).setUseSupervisedDiscretization(b);
	}

	@Override
	public ClassifierModel cloneModel() {
		// Arguments follow the constructor order, supervised discretization first and kernel
		// estimator second; swapping them would exchange the two settings in the copy.
		NaiveBayesDecorator tmp = new NaiveBayesDecorator(((NaiveBayes) classifierModel).getUseSupervisedDiscretization(),
				((NaiveBayes) classifierModel).getUseKernelEstimator());
		tmp.setName(this.getName());
		return tmp;
	}
}
