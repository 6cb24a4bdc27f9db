/*
 * An operation that creates a Naive Bayes classifier from two boolean options and a name, then
 * stores it in the clipboard's classification model list instead of returning it. The framework
 * sets the name, the supervised discretization flag and the kernel estimator flag in port order
 * before calling create. create passes both flags to NaiveBayesDecorator.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.NaiveBayesDecorator;

import java.util.List;

import org.apache.log4j.Logger;

@Operation(description = "Creates a Naive Bayes classifier model")
public class CreateNaiveBayes {
	

	static Logger logger=Logger.getLogger(CreateNaiveBayes.class);
	private boolean discretization;
	private boolean kernel;
	private String name="NaiveBayes_";

	@Port(direction = Direction.INPUT, description="i.e My NB.", name="Classifier Name",order = 1)
	public void setName(String name) {
		
		// The user's text is appended to the prefix, so "Spam" becomes "NaiveBayes_Spam".
		this.name=this.name+name;
	
	}

	@Port(direction = Direction.INPUT, name="Supervised discretization",order = 2)
	public void setDiscretization(boolean b) {
		
		this.discretization=b;
	
	}
		
	@Port(direction = Direction.INPUT, name="Kernel estimator",order=3)
	public void setKernel(boolean n) {
		
		this.kernel=n;
	
	}
	

	@Port(direction = Direction.OUTPUT, order = 4)
	public ClassifierModel create() {
		
		NaiveBayesDecorator clas=new NaiveBayesDecorator(this.discretization,this.kernel);
		clas.setName(name);		
		List<ClipboardItem> items=Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
		// Each ModelList named "Classification Model List", case ignored, receives the same model.
		// If none exists, the model is not kept, since the output port yields null.
		for (ClipboardItem item:items){
			if (item.getName().equalsIgnoreCase("Classification Model List")){
				((ModelList)item.getUserData()).add(clas);
			}
		}
		
		return null;
		
	}
	
}
