/*
 * Pairs a classifier model with the dataset it is tested on and evaluates it by delegating to the
 * classifier, either as a plain evaluation or as cross-validation with a fold count.
 */
package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;

/**
 * Classifier Model with an associated datamatrix
 * 
 */
@Datatype(
		namingMethod = "getName",
        setNameMethod = "setName")
public class TestedClassifierModel {
	
	private String name;
	
	private ClassifierModel classifier;
	private SparseCSVMatrixData sparseMatrix;
	private Integer folds;
	
	public TestedClassifierModel(){
	//nothing	
	}

	public TestedClassifierModel(SparseCSVMatrixData sparseMatrix, ClassifierModel classificator) {
		super();
		this.classifier = classificator;
		this.sparseMatrix = sparseMatrix;
	}
	public ClassifierModel getClassifierModel() {
		return classifier;
	}

	public void setClassificator(ClassifierModel classificator) {
		this.classifier = classificator;
	}

	public SparseCSVMatrixData getSparseMatrix() {
		return sparseMatrix;
	}

	public void setSparseMatrix(SparseCSVMatrixData sparseMatrix) {
		this.sparseMatrix = sparseMatrix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void evalClassifier() {
		classifier.evalClassifier(sparseMatrix);
		
	}

	public void setFolds(Integer folds) {
		this.folds=folds;
		
	}
	public Integer getFolds(){
		return folds;
	}

	/**
	 * Uses the folds field, which stays null until setFolds is called.
	 */
	public void evalCVClassifier() {
		classifier.evalCVClassifier(sparseMatrix,folds);
		
	}
	/**
	 * Uses the given count and leaves the folds field unchanged.
	 */
	public void evalCVClassifier(Integer folds) {
		classifier.evalCVClassifier(sparseMatrix,folds);
		
	}

	@Override
	public String toString(){
		// Returns the name, which is null until setName is called.
		return name;
	}
}
