/*
 * Sets up a Weka FT (functional tree) from eight port values and returns a ClassifierAdapter
 * around a deep copy of it. The model type is chosen through an enum whose labels match the tree's
 * model tags. value() converts the chosen constant into a SelectedTag. buildClassifier pushes
 * every primitive field into one held tree on each call and skips a null model type, then copies
 * the tree. This keeps each returned classifier independent of later builds.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.FT;
import weka.core.SelectedTag;

@Operation
public class FTBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	//..........................................................................
	// ENUMS
	//..........................................................................
	
	/** 
	 * <SelectedTag> values for {@link FTBuilder#setModelType}.
	 */
	public enum ENUM_MODELTYPE implements Serializable {
		/** MODELTYPE TAG NUMBER '0' */
		VALUE_0("FT"),
		/** MODELTYPE TAG NUMBER '1' */
		VALUE_1("FTLeaves"),
		/** MODELTYPE TAG NUMBER '2' */
		VALUE_2("FTInner");
		
		/**
		 * Label used both by toString and by the tag lookup in value(), e.g. VALUE_1 carries
		 * "FTLeaves".
		 */
		private String name;
		ENUM_MODELTYPE(String _name) { this.name = _name; }
		/**
		 * Tag ids 0 to 2 follow VALUE_n. The readable texts of the classifier's model tags must
		 * equal the enum labels, because the SelectedTag is found by label.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), FT.TAGS_MODEL);
		}
		@Override public String toString() { return this.name; }
	}
	
	//..........................................................................
	
	protected final FT _classifier = new FT();
	/**
	 * Until their setters run, minNumInstances and numBoostingIterations hold 0, not the 15 their
	 * ports declare, and weightTrimBeta holds 0.0.
	 */
	protected boolean binSplit;
	protected boolean debug;
	protected boolean errorOnProbabilities;
	protected int minNumInstances;
	/**
	 * Null until set. While it is null, the held tree keeps its current model type.
	 */
	protected ENUM_MODELTYPE modelType;
	/**
	 * Passed through unchanged, negatives included. So -1 reaches the tree as -1, which the port
	 * text describes as asking for cross-validation.
	 */
	protected int numBoostingIterations;
	protected boolean useAIC;
	protected double weightTrimBeta;
	
	@Port(direction=Direction.INPUT, name="binSplit", description="Convert all nominal attributes to binary ones before building the tree. This means that all splits in the final tree will be binary.", defaultValue="false", order=0)
	public void setBinSplit(boolean value) { this.binSplit = value; }
	public boolean getBinSplit() { return this.binSplit; }
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=1)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Port(direction=Direction.INPUT, name="errorOnProbabilities", description="Minimize error on probabilities instead of misclassification error when cross-validating the number of LogitBoost iterations. When set, the number of LogitBoost iterations is chosen that minimizes the root mean squared error instead of the misclassification error.", defaultValue="false", order=2)
	public void setErrorOnProbabilities(boolean value) { this.errorOnProbabilities = value; }
	public boolean getErrorOnProbabilities() { return this.errorOnProbabilities; }
	
	@Port(direction=Direction.INPUT, name="minNumInstances", description="Set the minimum number of instances at which a node is considered for splitting. The default value is 15.", defaultValue="15", order=3)
	public void setMinNumInstances(int value) { this.minNumInstances = value; }
	public int getMinNumInstances() { return this.minNumInstances; }
	
	/**
	 * The numbers 0, 1 and 2 in the port text are the tag ids of VALUE_0, VALUE_1 and VALUE_2,
	 * e.g. 1 is FTLeaves.
	 */
	@Port(direction=Direction.INPUT, name="modelType", description="The type of FT model. 0, for FT, 1, for FTLeaves, and 2, for FTInner", defaultValue="VALUE_0", order=4)
	public void setModelType(ENUM_MODELTYPE value) { this.modelType = value; }
	public ENUM_MODELTYPE getModelType() { return this.modelType; }
	
	@Port(direction=Direction.INPUT, name="numBoostingIterations", description="Set a fixed number of iterations for LogitBoost. If >= 0, this sets a fixed number of LogitBoost iterations that is used everywhere in the tree. If < 0, the number is cross-validated.", defaultValue="15", order=5)
	public void setNumBoostingIterations(int value) { this.numBoostingIterations = value; }
	public int getNumBoostingIterations() { return this.numBoostingIterations; }
	
	@Port(direction=Direction.INPUT, name="useAIC", description="The AIC is used to determine when to stop LogitBoost iterations. The default is not to use AIC.", defaultValue="false", order=6)
	public void setUseAIC(boolean value) { this.useAIC = value; }
	public boolean getUseAIC() { return this.useAIC; }
	
	/**
	 * Passed through without a range check. The value 0.0, which the port text calls no trimming,
	 * is also the field's unset value.
	 */
	@Port(direction=Direction.INPUT, name="weightTrimBeta", description="Set the beta value used for weight trimming in LogitBoost. Only instances carrying (1 - beta)% of the weight from previous iteration are used in the next iteration. Set to 0 for no weight trimming. The default value is 0.", defaultValue="0.0", order=7)
	public void setWeightTrimBeta(double value) { this.weightTrimBeta = value; }
	public double getWeightTrimBeta() { return this.weightTrimBeta; }
	
	
	@Override
	@Port(direction=Direction.OUTPUT, order=1008)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Each primitive setting is written on every call, so none of them survives from a
		// previous build.
		_classifier.setBinSplit(binSplit);
		_classifier.setDebug(debug);
		_classifier.setErrorOnProbabilities(errorOnProbabilities);
		_classifier.setMinNumInstances(minNumInstances);
		// Only this setting is guarded, so a model type chosen in an earlier build carries over
		// while the field is null.
		if (modelType != null)
			_classifier.setModelType(modelType.value());
		_classifier.setNumBoostingIterations(numBoostingIterations);
		_classifier.setUseAIC(useAIC);
		_classifier.setWeightTrimBeta(weightTrimBeta);
		
		// The copy is made through serialization, so adapters returned earlier are not changed by
		// later builds.
		return new ClassifierAdapter((FT)AbstractClassifier.makeCopy(_classifier));
	}
}
