/*
 * Builds an SVM classifier model that carries a cost value, using the name, tolerance, flags and
 * kernel collected by the inherited input ports (1 to 6) plus the cost port (7). It then appends
 * the model to each clipboard ModelList whose name is "Classification Model List", ignoring case;
 * create returns null, so the model reaches the user only through that list.
 */
package es.pelvefen.ei.sing.operations.classification.SVM;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.CostSvm;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

import java.util.List;

import org.apache.log4j.Logger;

@Operation(description="Creates a Cost-SVM classifier model")
public class CreateCostSvm extends CreateSvm{
    static Logger logger = Logger.getLogger(CreateCostSvm.class);
	
    private double cost;

    /**
     * validateCost accepts 0.0 and any positive value; a negative cost such as -1.0 throws
     * IllegalArgumentException.
     */
    @Port(direction=Direction.INPUT,validateMethod="validateCost",description="Values greather than 0.0 in floating point type",defaultValue="1.0",name="Cost to use",order=7)
    public void setCost(double cost){
	this.cost=cost;
    }
    
    @Port(direction=Direction.OUTPUT,order=8)
    public ClassifierModel create(){
	    // If setName was never called, the model's name is the bare prefix "Svm_".
	    CostSvm clas = new CostSvm(name,eps,normalize,probEstimates,shrinking,kernelType,cost);
	    List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
	
	    for (ClipboardItem item : items) {
		// Every matching item gets the same model instance; if no item matches, the model is not
		// stored anywhere.
		if (item.getName().equalsIgnoreCase("Classification Model List")) {
		    ((ModelList)item.getUserData()).add(clas);
		}	    
	    }

	    return null;
    }
    
    public void validateCost(double f){
	ValidateValues.validateGreatherOrEqualToZero(f,"Cost");
    }
}
