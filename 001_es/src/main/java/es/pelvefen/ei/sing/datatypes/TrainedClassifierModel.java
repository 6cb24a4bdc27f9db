/*
 * Pairs a classifier model with a dataset and trains it on that dataset as soon as the
 * two-argument constructor runs, also keeping a list of further matrices recorded as learned from.
 */
package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Classifier Model with an associated datamatrix (buildClassifier at construction).
 * 
 */

@Datatype(
        setNameMethod = "setName",
        namingMethod = "getName")
public class TrainedClassifierModel {

	private String name;

	private ClassifierModel classifier;
	private SparseCSVMatrixData sparseMatrix;
	
	//Sparse matrices the model has learned from
	private List<SparseCSVMatrixData> learnedFrom;
	
	public TrainedClassifierModel() {
		//nothing
	}

	public TrainedClassifierModel(SparseCSVMatrixData sparseMatrix,
			ClassifierModel classificator) {
		super();
		this.classifier = classificator;
		this.sparseMatrix = sparseMatrix;
		// The classifier must already be assigned and non-null, as training happens here.
		this.classifier.buildClassifier(sparseMatrix);
		// The list is created only in this constructor; the no-argument one leaves it null, so
		// addLearnedFrom needs an object built this way.
		this.learnedFrom= new ArrayList<SparseCSVMatrixData>();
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

	/**
	 * Retrains on whatever matrix is current, for example after setSparseMatrix.
	 */
	public void buildClassifier() {
		classifier.buildClassifier(sparseMatrix);

	}

	public List<SparseCSVMatrixData> getLearnedFrom() {
		return learnedFrom;
	}
	public void addLearnedFrom(SparseCSVMatrixData m){
		learnedFrom.add(m);
	}


}
