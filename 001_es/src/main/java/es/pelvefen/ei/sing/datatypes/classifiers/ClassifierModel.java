/*
 * Wraps a Weka Classifier, which each subclass constructor must store in classifierModel, and runs
 * it on the Instances of a SparseCSVMatrixData. buildClassifier trains it and keeps the training
 * set. evalClassifier then scores it on a second set, while evalCVClassifier scores copies of it
 * by k-fold cross-validation. Both evaluations leave their result in eval and the data they used
 * in test.
 */
package es.pelvefen.ei.sing.datatypes.classifiers;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;

import java.io.IOException;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Instances;

public abstract class ClassifierModel {
	private String name;
	protected Classifier classifierModel;
	protected Instances train;
	protected Instances test;
	protected Evaluation eval;

	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	public abstract ClassifierModel cloneModel();

	/**
	 * A failure is thrown as a RuntimeException, so train keeps its previous value.
	 */
	public void buildClassifier(SparseCSVMatrixData matrix) {
		try {
			classifierModel.buildClassifier(matrix.getIns());
			train = matrix.getIns();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}


	public void evalClassifier(SparseCSVMatrixData matrix) {
		try {
			test = matrix.getIns();
			// buildClassifier must run first, because the Evaluation takes its dataset header and
			// class priors from the stored training set.
			Evaluation eval=new Evaluation(train);
			eval.evaluateModel(classifierModel, test);
			this.eval=eval;			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void evalCVClassifier(SparseCSVMatrixData matrix, Integer folds) {
		try {
			// Cleared first, so a run that fails leaves no earlier result behind.
			this.eval=null;
			test = matrix.getIns();
			if(test.classAttribute().isNominal())
				test.stratify(folds);
			Evaluation evalAll=new Evaluation(test);
			for(int n=0; n<folds; n++) {
				Instances train = this.test.trainCV(folds, n);
				Instances test = this.test.testCV(folds, n);
				
				// Each fold trains a fresh copy, so classifierModel stays as it was, and evalAll
				// sums the predictions of all folds. With folds = 10, for example, every instance
				// is tested exactly once.
				Classifier clsCopy=Classifier.makeCopy(classifierModel);
				clsCopy.buildClassifier(train);
				evalAll.evaluateModel(clsCopy, test);
			}
			this.eval=evalAll;

		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}


	public Classifier getClassifierModel() {
		return classifierModel;
	}

	public Instances getTrain() {
		return train;
	}

	public Instances getTest() {
		return test;
	}

	public Evaluation getEvaluation() {
		return eval;
	}

}
