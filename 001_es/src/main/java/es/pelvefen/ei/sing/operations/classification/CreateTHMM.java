/*
 * An operation that creates a THMMDecorator from a state count, a generalization factor and a
 * name, and stores it in the clipboard's classification model list. The framework sets each input
 * in port order, running the validateStates and validateFactor methods named in the ports. It then
 * calls create, which copies the settings into the decorator and returns null.
 */
package es.pelvefen.ei.sing.operations.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.ModelList;
import es.pelvefen.ei.sing.datatypes.classifiers.ClassifierModel;
import es.pelvefen.ei.sing.datatypes.classifiers.THMMDecorator;

import java.util.List;

@Operation(description = "Creates a HMM model")
public class CreateTHMM {
	
	private int numStates;
	private double factor;
	private String name="THMM_";

	@Port(direction = Direction.INPUT, description="i.e My HMM.", name="Classifier Name", order = 1)
	public void setName(String name) {
		
		// The user's text is appended to the prefix, so "X" becomes "THMM_X".
		this.name=this.name+name;
	
	}
	
	@Port(direction = Direction.INPUT, validateMethod="validateStates",defaultValue="30",
		  name="Number of states",description="Integer values greather or equal to 1.",order = 2)
	public void setNumStates(int n) {
		
		this.numStates=n;
	
	}
	
	@Port(direction = Direction.INPUT, validateMethod="validateFactor", defaultValue="0.25",name="Generalization factor (f)",
		  description="Float values between 0 and 1", order = 3)
	public void setFactor(double n) {
		
		this.factor=n;
	
	}
	

	@Port(direction = Direction.OUTPUT,order = 5)
	public ClassifierModel create() {
		
		THMMDecorator clas=new THMMDecorator();
		clas.setNumStates(numStates);
		clas.setFactor(factor);
		clas.setName(this.name);
		List<ClipboardItem> items=Core.getInstance().getClipboard().getItemsByClass(ModelList.class);
		// Every ModelList named "Classification Model List", case ignored, gets the same
		// decorator; the model reaches the user only through these lists.
		for (ClipboardItem item:items){
			if (item.getName().equalsIgnoreCase("Classification Model List")){
				((ModelList)item.getUserData()).add(clas);
			}
		}
		
		return null;
		
	}
	
	public void validateStates (int i){
		
		ValidateValues.validateGreatherOrEqualToOne(i,"Number of States");		
		
	}	
	
	/**
	 * The factor port names this method in validateMethod, so renaming it breaks the range check
	 * on setFactor.
	 */
	public void validateFactor (double i){
		
		ValidateValues.validateBetweenZeroToOne(i,"Factor");		
		
	}
	
	
	
	
}
