/*
 * Collects settings for Weka's multi-instance MISMO classifier through annotated input ports and
 * turns them into a configured classifier wrapped in a ClassifierAdapter. Each setter only stores
 * a field. Nothing reaches Weka until buildClassifier copies every field into the one shared MISMO
 * instance and returns a serialized deep copy of it. Because that instance is reused across calls,
 * a null filter type or kernel leaves whatever an earlier build put there.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.supportVector.Kernel;
import weka.classifiers.mi.MISMO;
import weka.core.SelectedTag;

/**
 * Adapter for a weka classifier (to be used by the graphical interface)
 */
@Operation
public class MISMOBuilder implements ClassifierBuilder {

	
	/*
	 * ENUMS (for classifier field/properties)
	 */
	public enum ENUM_FILTERTYPE implements Serializable{
		/**
		 * The text of each constant has to match the readable label of one of MISMO's tags used
		 * in value(). Editing it alone breaks the lookup.
		 */
		VALUE_0		("Normalize training data"),
		VALUE_1		("Standardize training data"),
		VALUE_2		("No normalization/standardization")
		;
		/**
		 * Label handed to SelectedTag through toString. It is the only link between a constant and
		 * MISMO's tag list.
		 */
		private String name;
		private ENUM_FILTERTYPE(String name){
			this.name=name;
		}
		/**
		 * Matches the label against MISMO.TAGS_FILTER by text, not by ordinal, so reordering the
		 * constants does not change which tag is chosen.
		 */
		public SelectedTag value(){
			return new SelectedTag( toString(), MISMO.TAGS_FILTER );
		}
		public String toString(){
			return name;
		}
	}
	
	
	/*
	 * CONSTANTS
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * CLASSIFIER
	 */
	protected final MISMO _classifier = new MISMO();
	
	
	/*
	 * FIELDS
	 */
	protected boolean buildLogisticModels;
	/**
	 * Fields start at Java defaults (false, 0, 0.0, null) until a setter runs, because the Port
	 * defaultValue texts are not assigned here. A builder used without setters therefore builds
	 * with C 0.0 and epsilon 0.0.
	 */
	protected double c;
	protected boolean checksTurnedOff;
	protected boolean debug;
	protected double epsilon;
	/**
	 * Null means buildClassifier leaves the shared MISMO's filter type unchanged.
	 */
	protected ENUM_FILTERTYPE filterType;
	protected Kernel kernel;
	protected boolean minimax;
	/**
	 * Starts at 0; the -1 mentioned in its port description only arrives through setNumFolds.
	 */
	protected int numFolds;
	protected int randomSeed;
	protected double toleranceParameter;
	/*
	 * METHODS
	 */
	
	@Port(direction=Direction.INPUT, name = "buildLogisticModels", description = "Whether to fit logistic models to the outputs (for proper probability estimates).", defaultValue="false", order=0)
	public void setBuildLogisticModels(boolean buildLogisticModels){
		this.buildLogisticModels=buildLogisticModels;
	}
	public boolean getBuildLogisticModels(){
		return this.buildLogisticModels;
	}
	
	@Port(direction=Direction.INPUT, name = "c", description = "The complexity parameter C.", defaultValue="1.0", order=1)
	public void setC(double c){
		this.c=c;
	}
	public double getC(){
		return this.c;
	}
	
	@Port(direction=Direction.INPUT, name = "checksTurnedOff", description = "Turns time-consuming checks off - use with caution.", defaultValue="false", order=2)
	public void setChecksTurnedOff(boolean checksTurnedOff){
		this.checksTurnedOff=checksTurnedOff;
	}
	public boolean getChecksTurnedOff(){
		return this.checksTurnedOff;
	}
	
	@Port(direction=Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue="false", order=3)
	public void setDebug(boolean debug){
		this.debug=debug;
	}
	public boolean getDebug(){
		return this.debug;
	}
	
	@Port(direction=Direction.INPUT, name = "epsilon", description = "The epsilon for round-off error (shouldn't be changed).", defaultValue="1.0E-12", order=4)
	public void setEpsilon(double epsilon){
		this.epsilon=epsilon;
	}
	public double getEpsilon(){
		return this.epsilon;
	}
	
	/**
	 * The default text matches the constant name VALUE_0, not its label.
	 */
	@Port(direction=Direction.INPUT, name = "filterType", description = "Determines how/if the data will be transformed.", defaultValue="VALUE_0", order=5)
	public void setFilterType(ENUM_FILTERTYPE filterType){
		this.filterType=filterType;
	}
	public ENUM_FILTERTYPE getFilterType(){
		return this.filterType;
	}
	
	/**
	 * allowNull lets this port stay empty, in which case buildClassifier skips setKernel and the
	 * shared MISMO keeps its current kernel.
	 */
	@Port(direction=Direction.INPUT, name = "kernel", description = "The kernel to use.", allowNull=true, order=6)
	public void setKernel(Kernel kernel){
		this.kernel=kernel;
	}
	public Kernel getKernel(){
		return this.kernel;
	}
	
	@Port(direction=Direction.INPUT, name = "minimax", description = "Whether the MIMinimax feature space is to be used.", defaultValue="false", order=7)
	public void setMinimax(boolean minimax){
		this.minimax=minimax;
	}
	public boolean getMinimax(){
		return this.minimax;
	}
	
	@Port(direction=Direction.INPUT, name = "numFolds", description = "The number of folds for cross-validation used to generate training data for logistic models (-1 means use training data).", defaultValue="-1", order=8)
	public void setNumFolds(int numFolds){
		this.numFolds=numFolds;
	}
	public int getNumFolds(){
		return this.numFolds;
	}
	
	@Port(direction=Direction.INPUT, name = "randomSeed", description = "Random number seed for the cross-validation.", defaultValue="1", order=9)
	public void setRandomSeed(int randomSeed){
		this.randomSeed=randomSeed;
	}
	public int getRandomSeed(){
		return this.randomSeed;
	}
	
	@Port(direction=Direction.INPUT, name = "toleranceParameter", description = "The tolerance parameter (shouldn't be changed).", defaultValue="0.0010", order=10)
	public void setToleranceParameter(double toleranceParameter){
		this.toleranceParameter=toleranceParameter;
	}
	public double getToleranceParameter(){
		return this.toleranceParameter;
	}

	
	// calculate
	@Override
	@Port(direction=Direction.OUTPUT, order=1011)
	public ClassifierAdapter buildClassifier() throws Exception {
		
		/*
		 * Setting weka classifier properties
		 */
		_classifier.setBuildLogisticModels(buildLogisticModels);
		// Primitive fields are written on every call, so for these settings the shared instance
		// always mirrors the builder's current values before copying.
		_classifier.setC(c);
		_classifier.setChecksTurnedOff(checksTurnedOff);
		_classifier.setDebug(debug);
		_classifier.setEpsilon(epsilon);
		// Example: with VALUE_1 in one build and null in the next, the second copy still
		// standardizes, because the shared MISMO retains VALUE_1's tag.
		if ( filterType!=null ) _classifier.setFilterType(filterType.value());
		if ( kernel!=null ) _classifier.setKernel(kernel);
		_classifier.setMinimax(minimax);
		_classifier.setNumFolds(numFolds);
		_classifier.setRandomSeed(randomSeed);
		// With this last setter the shared instance is complete. The return below hands back
		// AbstractClassifier.makeCopy's serialized deep copy, kernel included, so later builds
		// cannot alter an adapter already returned, and a serialization failure propagates as the
		// declared Exception.
		_classifier.setToleranceParameter(toleranceParameter);
		
		/*
		 * Classifier instantiation & calculations
		 */
		return new ClassifierAdapter( (MISMO) AbstractClassifier.makeCopy(_classifier) );
	}
}
