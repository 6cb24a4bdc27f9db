/*
 * Exposes nine options of Weka's PART rule learner as ordered workbench input ports and keeps them
 * in fields. On build, it writes all of them onto one reusable PART template before returning a
 * copy inside a ClassifierAdapter. Setters only record values, and nothing reaches Weka until
 * buildClassifier runs, so the options can arrive in any order.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.PART;

@Operation
public class PARTBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all builds; its options reflect the most recent buildClassifier call.
	 */
	protected final PART 	_classifier = new PART();
	
	protected boolean binarySplits;
	/**
	 * Held as a float although the port's default is given as the text "0.25"; per the port
	 * description, smaller values prune more.
	 */
	protected float confidenceFactor;
	protected boolean debug;
	protected int minNumObj;
	/**
	 * With the port's default of 3, one fold of the data is held back for pruning and the other
	 * two are used to grow rules, per the port description.
	 */
	protected int numFolds;
	protected boolean reducedErrorPruning;
	/**
	 * Per its port description, this seed only matters when reduced-error pruning is on.
	 */
	protected int seed;
	protected boolean unpruned;
	protected boolean useMDLcorrection;
	
	@Port(
		direction = Direction.INPUT,
		name = "binarySplits",
		description = "Whether to use binary splits on nominal attributes when building the partial trees.",
		defaultValue = "false",
		order = 0
	)
	public void setBinarySplits(boolean value) {
		this.binarySplits = value;
	}
	
	public boolean getBinarySplits() {
		return binarySplits;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "confidenceFactor",
		description = "The confidence factor used for pruning (smaller values incur more pruning).",
		defaultValue = "0.25",
		order = 1
	)
	public void setConfidenceFactor(float value) {
		this.confidenceFactor = value;
	}
	
	public float getConfidenceFactor() {
		return confidenceFactor;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "debug",
		description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 2
	)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return debug;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "minNumObj",
		description = "The minimum number of instances per rule.",
		defaultValue = "2",
		order = 3
	)
	public void setMinNumObj(int value) {
		this.minNumObj = value;
	}
	
	public int getMinNumObj() {
		return minNumObj;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "numFolds",
		description = "Determines the amount of data used for reduced-error pruning.  One fold is used for pruning, the rest for growing the rules.",
		defaultValue = "3",
		order = 4
	)
	public void setNumFolds(int value) {
		this.numFolds = value;
	}
	
	public int getNumFolds() {
		return numFolds;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "reducedErrorPruning",
		description = "Whether reduced-error pruning is used instead of C.4.5 pruning.",
		defaultValue = "false",
		order = 5
	)
	public void setReducedErrorPruning(boolean value) {
		this.reducedErrorPruning = value;
	}
	
	public boolean getReducedErrorPruning() {
		return reducedErrorPruning;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "seed",
		description = "The seed used for randomizing the data when reduced-error pruning is used.",
		defaultValue = "1",
		order = 6
	)
	public void setSeed(int value) {
		this.seed = value;
	}
	
	public int getSeed() {
		return seed;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "unpruned",
		description = "Whether pruning is performed.",
		defaultValue = "false",
		order = 7
	)
	public void setUnpruned(boolean value) {
		this.unpruned = value;
	}
	
	public boolean getUnpruned() {
		return unpruned;
	}
		
	@Port(
		direction = Direction.INPUT,
		name = "useMDLcorrection",
		description = "Whether MDL correction is used when finding splits on numeric attributes.",
		defaultValue = "true",
		order = 8
	)
	public void setUseMDLcorrection(boolean value) {
		this.useMDLcorrection = value;
	}
	
	public boolean getUseMDLcorrection() {
		return useMDLcorrection;
	}

	/**
	 * Order 1009 places the output after the nine inputs ordered 0 to 8.
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1009
	)

	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		this._classifier.setBinarySplits(this.binarySplits);
		this._classifier.setConfidenceFactor(this.confidenceFactor);
		this._classifier.setDebug(this.debug);
		this._classifier.setMinNumObj(this.minNumObj);
		this._classifier.setNumFolds(this.numFolds);
		this._classifier.setReducedErrorPruning(this.reducedErrorPruning);
		this._classifier.setSeed(this.seed);
		this._classifier.setUnpruned(this.unpruned);
		this._classifier.setUseMDLcorrection(this.useMDLcorrection);
		
		// Return the new classifier
		return new ClassifierAdapter((PART) AbstractClassifier.makeCopy(_classifier));
	}
}
