/*
 * Exposes Weka's MIWrapper, which runs a base classifier, as a set of input ports plus one output
 * that yields a configured classifier. Two enums turn port choices into SelectedTag values. One is
 * checked against MIWrapper's test-method tags and the other against the weight-method tags of
 * Weka's MultiInstanceToPropositional filter. buildClassifier writes the fields into a single
 * reused MIWrapper and returns a serialized deep copy wrapped in a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.mi.MIWrapper;
import weka.core.SelectedTag;
import weka.filters.unsupervised.attribute.MultiInstanceToPropositional;

/**
 * Adapter for a weka classifier (to be used by the graphical interface)
 */
@Operation
public class MIWrapperBuilder implements ClassifierBuilder {

	
	/*
	 * ENUMS (for classifier field/properties)
	 */
	public enum ENUM_METHOD implements Serializable{
		VALUE_1		("arithmetic average"),
		VALUE_2		("geometric average"),
		VALUE_3		("max probability of positive bag")
		;
		private String name;
		private ENUM_METHOD(String name){
			this.name=name;
		}
		/**
		 * Label is matched against MIWrapper.TAGS_TESTMETHOD by text. The constant names, starting
		 * at VALUE_1, play no part in the match.
		 */
		public SelectedTag value(){
			return new SelectedTag( toString(), MIWrapper.TAGS_TESTMETHOD );
		}
		public String toString(){
			return name;
		}
	}
	
	/**
	 * Weight choices are resolved against the filter's tag list rather than MIWrapper's, and the
	 * resulting tag is passed to MIWrapper.setWeightMethod.
	 */
	public enum ENUM_WEIGHTMETHOD implements Serializable{
		VALUE_0		("keep the weight to be the same as the original value"),
		VALUE_1		("1.0"),
		VALUE_2		("1.0 / Total # of prop. instance in the corresp. bag"),
		VALUE_3		("Total # of prop. instance / (Total # of bags * Total # of prop. instance in the corresp. bag)")
		;
		private String name;
		private ENUM_WEIGHTMETHOD(String name){
			this.name=name;
		}
		public SelectedTag value(){
			return new SelectedTag( toString(), MultiInstanceToPropositional.TAGS_WEIGHTMETHOD );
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
	protected final MIWrapper _classifier = new MIWrapper();
	
	
	/*
	 * FIELDS
	 */
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Null leaves the shared MIWrapper's current test method, so its own default applies until a
	 * non-null value has been built once.
	 */
	protected ENUM_METHOD method;
	protected ENUM_WEIGHTMETHOD weightMethod;


	/*
	 * METHODS
	 */
	
	@Port(direction=Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull=true, order=0)
	public void setClassifier(Classifier classifier){
		this.classifier=classifier;
	}
	public Classifier getClassifier(){
		return this.classifier;
	}
	
	@Port(direction=Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue="false", order=1)
	public void setDebug(boolean debug){
		this.debug=debug;
	}
	public boolean getDebug(){
		return this.debug;
	}

	/**
	 * The default refers to constant VALUE_2, the geometric-average label.
	 */
	@Port(direction=Direction.INPUT, name = "method", description = "The method used for testing.", defaultValue="VALUE_2", order=2)
	public void setMethod(ENUM_METHOD method){
		this.method=method;
	}
	public ENUM_METHOD getMethod(){
		return this.method;
	}

	@Port(direction=Direction.INPUT, name = "weightMethod", description = "The method used for weighting the instances.", defaultValue="VALUE_3", order=3)
	public void setWeightMethod(ENUM_WEIGHTMETHOD weightMethod){
		this.weightMethod=weightMethod;
	}
	public ENUM_WEIGHTMETHOD getWeightMethod(){
		return this.weightMethod;
	}


	// calculate
	@Override
	@Port(direction=Direction.OUTPUT, order=1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		
		/*
		 * Setting weka classifier properties
		 */
		if ( classifier!=null ) _classifier.setClassifier(classifier);
		// Only debug is set unconditionally. The base classifier, method and weight method each
		// keep their earlier value in the shared instance when null.
		_classifier.setDebug(debug);
		if ( method!=null ) _classifier.setMethod(method.value());
		// After this, makeCopy serializes the whole MIWrapper including the base classifier
		// object, so the adapter's classifier is detached from the object passed to setClassifier.
		if ( weightMethod!=null ) _classifier.setWeightMethod(weightMethod.value());
		
		/*
		 * Classifier instantiation & calculations
		 */
		return new ClassifierAdapter( (MIWrapper) AbstractClassifier.makeCopy(_classifier) );
	}
}
