/*
 * An operation that evaluates a trained classifier on a separate test sparse matrix. create first
 * checks that the test matrix's headers equal those of the matrix the model was trained on. If
 * they do, it builds and evaluates a TestedClassifierModel, names it with "_Tested" added, adds it
 * to every tested model list, and returns it in a one-entry comparable list. If they do not, it
 * reports an error through the workbench and returns null.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.TestedClassifierComparableList;
import es.pelvefen.ei.sing.datatypes.TestedClassifierModel;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;

import java.util.List;

import org.apache.log4j.Logger;

@Operation(name="Test Model",description="Test a trained model")
public class TestModel {
	
	static Logger logger=Logger.getLogger(TestModel.class);

	private SparseCSVMatrixData sparsematrix;
	private TrainedClassifierModel trainedClassifier;
	
	
	@Port(direction = Direction.INPUT, name="Select a TEST sparse matrix", order = 1)
	public void setSparseMatrix(SparseCSVMatrixData sparsematrix) {
		this.sparsematrix = sparsematrix;
	}
	
	@Port(direction = Direction.INPUT, name="Select a trained model", order = 2)
	public void setTrainedModel(TrainedClassifierModel t) {
		this.trainedClassifier = t;
	}
	

	@Port(direction = Direction.OUTPUT, order = 3)
	public TestedClassifierComparableList create() {
		// The check compares against getIns() of the training matrix held by the trained model, so
		// both matrices must carry the same attribute collection.
		if (sparsematrix.equalHeaders(this.trainedClassifier.getSparseMatrix().getIns())){
			// Only the underlying classifier model is passed on, together with the test matrix.
			TestedClassifierModel clas= new TestedClassifierModel(sparsematrix, this.trainedClassifier.getClassifierModel());
			clas.evalClassifier();
			// For example, a trained model named "NB_1" gives "NB_1_Tested".
			clas.setName(this.trainedClassifier.getName()+"_Tested");
			// The result is added to every "Tested Model List" on the clipboard. The caller gets
			// it in a comparable list, whose view shows its figures.
			List<ClipboardItem> items=Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
			for (ClipboardItem item:items){
				if (item.getName().equalsIgnoreCase("Tested Model List"))
					((ModelList)item.getUserData()).add(clas);
			}
			TestedClassifierComparableList list=new TestedClassifierComparableList();
			list.addModel(clas);
			list.setName(clas.getName());
			return list;
		}
		else{
			// The workbench shows the message, the output is null, and nothing is added to any
			// list.
			Workbench.getInstance().error("Test matrix must have the same train attribute collection that Train matrix contains");
			return null;
		}
	}

}
