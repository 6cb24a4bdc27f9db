/*
 * Collects three ranking settings through validated input ports and packages them into the
 * RankerModel that the attribute-filter operations accept at their ranker port. Each port names a
 * validate method in this class, and each of those methods delegates to ValidateValues with the
 * port's label.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

import org.apache.log4j.Logger;

@Operation(name = "Ranker", description = "Makes a ranker to discrimate attributes based on evaluator's values")
public class Ranker {
	static Logger logger = Logger.getLogger(Ranker.class);

	/**
	 * The port default is -1, and the validator accepts -1 and any larger value.
	 */
	private int numToSelect;
	private String startSet="";
	private double threshold;

	@Port(direction = Direction.INPUT, defaultValue = "-1", validateMethod = "validateAttToSelect", description = "Values greather than 0, -1 means ignore this option", name = "Number of attributes to select", order = 1)
	public void setNumToSelect(int i) {
		this.numToSelect = i;
	}
	
	@Port(direction = Direction.INPUT, validateMethod = "validateStartSet", description = "Separated by comas: att1,att2", name = "Attributes to ignore", order = 2)
	public void setStartSet(String i) {
		// Appends the argument to the stored text instead of replacing it, so the model receives
		// every value passed here joined together.
		this.startSet += i;
	}
	
	@Port(direction = Direction.INPUT, defaultValue = "0.0", validateMethod = "validateThreshold", description = "Floating value", name = "Attributes value threshold", order = 3)
	public void setThreshold(double i) {
		this.threshold = i;
	}
	
	@Port(direction = Direction.OUTPUT, order = 4)
	public RankerModel create() {
		// The fields are passed by position: count to select, attributes to ignore, then
		// threshold.
		return new RankerModel(numToSelect, startSet, threshold);
	}
	
	public void validateAttToSelect(int f) {
		ValidateValues.validateGreatherOrEqualToMinusOne(f, "Number of attributes to select");
	}
	
	public void validateStartSet(String f) {
		ValidateValues.validateStartSetMatch(f, "Attributes to ignore");
	}
	
	public void validateThreshold(double f) {
		// Accepts any threshold from 0.0 upward, which covers the port default of 0.0.
		ValidateValues.validateGreatherOrEqualToZero(f, "Attributes value threshold");
	}
	

}
