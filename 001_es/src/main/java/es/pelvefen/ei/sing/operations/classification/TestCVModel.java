/*
 * An operation that runs k-fold cross-validation of a classifier model on a sparse matrix. Its
 * inputs arrive in port order: the matrix, the model, and the fold count, which defaults to 10.
 * create builds a TestedClassifierModel and evaluates it with the given folds. It names the result
 * after the model with "_CV_Tested" added, stores it in the clipboard's tested model lists, and
 * returns it inside a one-entry comparable list.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.TestedClassifierComparableList;
import es.pelvefen.ei.sing.datatypes.TestedClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

@Operation(description = "Test a model using k-fold cross validation")
public class TestCVModel {
	
	static Logger logger=Logger.getLogger(TrainModel.class);

	private SparseCSVMatrixData sparsematrix;
	private ClassifierModel classifier;
	private Integer folds;
	
	@Port(direction = Direction.INPUT, name="Select matrix", order = 1)
	public void setSparseMatrix(SparseCSVMatrixData sparsematrix) throws IOException {
		this.sparsematrix = sparsematrix;
	}
	
	@Port(direction = Direction.INPUT,  name="Select model", order = 2)
	public void setTrainedModel(ClassifierModel c) {
		this.classifier= c;
	}
	
	/**
	 * This setter shares the name setTrainedModel with the model setter; the Integer parameter
	 * type alone tells the two overloads apart.
	 */
	@Port(direction = Direction.INPUT,  name="Folds number", defaultValue="10", order = 3)
	public void setTrainedModel(Integer folds) {
		this.folds= folds;
	}

	@Port(direction = Direction.OUTPUT, order = 4)
	public TestedClassifierComparableList create() {
		
		TestedClassifierModel clas= new TestedClassifierModel(sparsematrix, classifier);
		// Evaluation runs before naming and registration, so a model added to the lists already
		// holds its results.
		clas.evalCVClassifier(folds);
		// For example, a model named "Knn_A" gives "Knn_A_CV_Tested".
		clas.setName(classifier.getName()+"_CV_Tested");
		// The result goes to each clipboard ModelList named "Tested Model List". It is returned
		// in a comparable list, whose view shows its figures.
		List<ClipboardItem> items=Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
		
		for (ClipboardItem item:items){
			
			if (item.getName().equalsIgnoreCase("Tested Model List"))
				((ModelList)item.getUserData()).add(clas);
		
		}
		// A new list holding only this tested model, and named like it, is what the caller
		// receives.
		TestedClassifierComparableList list=new TestedClassifierComparableList();
		list.addModel(clas);
		list.setName(clas.getName());
		return list;
		
	}

}
