/*
 * Gathers input-port settings for Weka's multi-instance MISVM classifier and produces an
 * independent, wrapped copy of it. Setters only store fields. buildClassifier pushes those fields
 * into one reused MISVM instance, skipping a null filter type or kernel, and returns a serialized
 * deep copy inside a ClassifierAdapter.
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
import weka.classifiers.mi.MISVM;
import weka.core.SelectedTag;

/**
 * Adapter for a weka classifier (to be used by the graphical interface)
 */
@Operation
public class MISVMBuilder implements ClassifierBuilder {

	
	/*
	 * ENUMS (for classifier field/properties)
	 */
	public enum ENUM_FILTERTYPE implements Serializable{
		VALUE_0		("Normalize training data"),
		VALUE_1		("Standardize training data"),
		VALUE_2		("No normalization/standardization")
		;
		private String name;
		private ENUM_FILTERTYPE(String name){
			this.name=name;
		}
		/**
		 * Matches this label against MISVM's filter tags by text. A label matching no tag makes
		 * the SelectedTag constructor reject it, so labels must stay identical to MISVM's readable
		 * texts.
		 */
		public SelectedTag value(){
			return new SelectedTag( toString(), MISVM.TAGS_FILTER );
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
	protected final MISVM _classifier = new MISVM();
	
	
	/*
	 * FIELDS
	 */
	protected double c;
	protected boolean debug;
	/**
	 * Null keeps whatever filter tag the shared MISVM already holds, which is its own default on
	 * the first build.
	 */
	protected ENUM_FILTERTYPE filterType;
	protected Kernel kernel;
	/**
	 * Starts at 0, not the port's 500, until setMaxIterations runs.
	 */
	protected int maxIterations;
	
	
	/*
	 * METHODS
	 */
	
	@Port(direction=Direction.INPUT, name = "c", description = "The value for C.", defaultValue="1.0", order=0)
	public void setC(double c){
		this.c=c;
	}
	public double getC(){
		return this.c;
	}
	
	@Port(direction=Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue="false", order=1)
	public void setDebug(boolean debug){
		this.debug=debug;
	}
	public boolean getDebug(){
		return this.debug;
	}
	
	@Port(direction=Direction.INPUT, name = "filterType", description = "The filter type for transforming the training data.", defaultValue="VALUE_0", order=2)
	public void setFilterType(ENUM_FILTERTYPE filterType){
		this.filterType=filterType;
	}
	public ENUM_FILTERTYPE getFilterType(){
		return this.filterType;
	}
	
	@Port(direction=Direction.INPUT, name = "kernel", description = "The kernel to use.", allowNull=true, order=3)
	public void setKernel(Kernel kernel){
		this.kernel=kernel;
	}
	public Kernel getKernel(){
		return this.kernel;
	}
	
	@Port(direction=Direction.INPUT, name = "maxIterations", description = "The maximum number of iterations to perform.", defaultValue="500", order=4)
	public void setMaxIterations(int maxIterations){
		this.maxIterations=maxIterations;
	}
	public int getMaxIterations(){
		return this.maxIterations;
	}

	
	// calculate
	@Override
	@Port(direction=Direction.OUTPUT, order=1005)
	public ClassifierAdapter buildClassifier() throws Exception {
		
		/*
		 * Setting weka classifier properties
		 */
		_classifier.setC(c);
		_classifier.setDebug(debug);
		// When filterType or kernel is null, the value from an earlier build survives in the
		// shared MISVM and therefore in this copy.
		if ( filterType!=null ) _classifier.setFilterType(filterType.value());
		if ( kernel!=null ) _classifier.setKernel(kernel);
		// Once all settings are in, makeCopy serializes the shared MISVM, kernel included, so the
		// returned adapter owns a separate classifier that later builds cannot change.
		_classifier.setMaxIterations(maxIterations);
		
		/*
		 * Classifier instantiation & calculations
		 */
		return new ClassifierAdapter( (MISVM) AbstractClassifier.makeCopy(_classifier) );
	}
}
