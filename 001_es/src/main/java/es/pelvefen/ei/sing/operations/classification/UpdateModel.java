/*
 * Feeds the instances of a learn sparse matrix into an already trained classifier that must be
 * updateable. It does so only when the learn matrix's headers equal those of the matrix the model
 * was trained on. On success, the trained model is changed in place: its classifier is updated
 * with the weight and learn-from-errors flag, its name grows by "_and_Learned", and the matrix is
 * recorded as a learning source. On a header mismatch, the workbench shows an error and the model
 * is left untouched. The validate methods reject non-updateable models and negative weights before
 * create runs.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.classifiers.updateable.UpdateableClassifier;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.TrainedClassifierModel;

import org.apache.log4j.Logger;

@Operation(name="Test Model",description="Test a trained model")
public class UpdateModel {				 
    static Logger logger = Logger.getLogger(UpdateModel.class);
    private SparseCSVMatrixData sparsematrix;
    private TrainedClassifierModel trainedClassifier;
    private double weight;
    /**
     * Passed straight to updateInstances to restrict learning to misclassified instances.
     */
    private boolean learnFromErrors;
    
    @Port(direction=Direction.INPUT,validateMethod="validateLearnMatrix",name="Select a LEARN sparse matrix",order=1)
    public void setSparseMatrix(SparseCSVMatrixData sparsematrix) {
	this.sparsematrix=sparsematrix;
    }
    
    @Port(direction=Direction.INPUT,validateMethod="validateTrainedModel",name="Select a trained model",order=2)
    public void setTrainedModel(TrainedClassifierModel t){
	this.trainedClassifier=t;
    }

    @Port(direction=Direction.INPUT,defaultValue="4.0",validateMethod="validateWeight",name="Learning weight (L)",description="Double values greater or equal to 0.0",order=3)
    public void setTrainedModel(double w){
	this.weight=w;
    }
    
    @Port(direction=Direction.INPUT,name="Learn from errors",description="Learn only from classification errors",order=4)
    public void setLearnFromErrors(boolean  l){
	this.learnFromErrors=l;
    }
    
    @Port(direction=Direction.OUTPUT,order=6)
    public TrainedClassifierModel create(){
	// Compares against the matrix stored inside the trained model, so both inputs must already be
	// set.
	if(sparsematrix.equalHeaders(trainedClassifier.getSparseMatrix().getIns())){
	    ((UpdateableClassifier)trainedClassifier.getClassifierModel().getClassifierModel()).
		updateInstances(sparsematrix.getIns(),weight,learnFromErrors);
	    // Each successful run appends again, for example "X_Trained" then
	    // "X_Trained_and_Learned_and_Learned".
	    trainedClassifier.setName(trainedClassifier.getName()+"_and_Learned");
	    trainedClassifier.addLearnedFrom(sparsematrix);	    
	}else{
	   // In this branch neither the classifier nor the name nor the learned-from record changes.
	   Workbench.getInstance().error("Learn matrix must have the same train attribute collection that " +
		   "Train matrix contains");
	}
	// The caller sees the effect only through the mutated trained model.
	return null;
    }
    
    /**
     * Any learn matrix is accepted here; header compatibility is checked in create().
     */
    public void validateLearnMatrix(SparseCSVMatrixData sparsematrix){
    }

    public void validateTrainedModel(TrainedClassifierModel t){
	// This check is what makes the UpdateableClassifier cast in create succeed for accepted
	// models.
	if(!UpdateableClassifier.class.isInstance(t.getClassifierModel().getClassifierModel()))
	    throw new IllegalArgumentException("The classifier Model must be updateable");
    }

    public void validateWeight(double w){
	// 0.0 passes; -0.1 throws with this message prefixed to the helper's own text.
	ValidateValues.validateGreatherOrEqualToZero(w, "Weight values must be greater or equal to 0.0");
    }
}
