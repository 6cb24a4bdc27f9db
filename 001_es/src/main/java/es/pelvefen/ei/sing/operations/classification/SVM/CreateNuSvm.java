/*
 * Builds an SVM classifier model that carries a nu value, from the inherited inputs (ports 1 to 6)
 * plus the nu port (7). It adds the model to each clipboard ModelList named "Classification Model
 * List", ignoring case, and returns null, so that list is the only place the result appears.
 */
package es.pelvefen.ei.sing.operations.classification.SVM;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.NuSvm;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

import java.util.List;

import org.apache.log4j.Logger;

@Operation(description="Creates a Nu-SVM classifier model")
public class CreateNuSvm extends CreateSvm{
    static Logger logger = Logger.getLogger(CreateNuSvm.class);
    
    private double nu;

    /**
     * validateNu accepts both ends, so 0.0 and 0.5 pass, while 0.6 or -0.1 throws
     * IllegalArgumentException.
     */
    @Port(direction=Direction.INPUT,validateMethod="validateNu",description="Float values between 0.0 to 0.5",defaultValue="0.5",name="Nu parameter",order=7)
    public void setNu(double nu){
	this.nu=nu;
    }
    
    @Port(direction=Direction.OUTPUT,order=8)
    public ClassifierModel create(){
	    NuSvm clas = new NuSvm(name,eps,normalize,probEstimates,shrinking,kernelType,nu);
	    List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
	
	    for (ClipboardItem item : items) {
		// With no matching list item, the created model is dropped.
		if (item.getName().equalsIgnoreCase("Classification Model List")) {
		    ((ModelList)item.getUserData()).add(clas);
		}	    
	    }

	    return null;
    }
    
    public void validateNu(double f){
	ValidateValues.validateBetweenZeroToHalf(f,"Nu");
    }
}
