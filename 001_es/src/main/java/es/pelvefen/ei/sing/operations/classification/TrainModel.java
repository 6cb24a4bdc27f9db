/*
 * Pairs a chosen training sparse matrix with the result of cloneModel on a created classifier
 * model, wrapping both in a TrainedClassifierModel. It names the result after the source model
 * plus "_Trained". The result is added to each clipboard ModelList named "Trained Model List",
 * ignoring case. Both inputs must be set before create, which dereferences the classifier.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

@Operation(name="Train Model",description="Train a created model")
public class TrainModel {
    static Logger logger = Logger.getLogger(TrainModel.class);

    private SparseCSVMatrixData sparsematrix;
    private ClassifierModel classifier;

    @Port(direction=Direction.INPUT,name="Select a TRAIN sparse matrix",order=1)
    public void setSparseMatrix(SparseCSVMatrixData sparsematrix) throws IOException{
	this.sparsematrix=sparsematrix;
    }

    @Port(direction=Direction.INPUT,name="Select a model to train",order=2)
    public void setTrainedModel(ClassifierModel c){
	this.classifier=c;
    }
    
    @Port(direction=Direction.OUTPUT,order=3)
    public TrainedClassifierModel create(){
	// The wrapper receives what cloneModel returns, not the selected classifier reference itself.
	TrainedClassifierModel clas = new TrainedClassifierModel(sparsematrix, classifier.cloneModel());
	// For example, a model named "Svm_A" yields "Svm_A_Trained".
	clas.setName(classifier.getName()+"_Trained");
	
	List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
	
	for (ClipboardItem item : items) {
	    if (item.getName().equalsIgnoreCase("Trained Model List")) {
		((ModelList)item.getUserData()).add(clas);
	    }
	}

	// The trained model is delivered only through the matching clipboard lists; with none, it is
	// lost.
	return null;
    }
}
