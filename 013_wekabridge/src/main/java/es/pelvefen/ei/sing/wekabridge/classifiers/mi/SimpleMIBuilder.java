/*
 * Lets callers configure Weka's SimpleMI classifier, which runs a base classifier, through three
 * input ports and emit a configured copy of it. Setters store fields only. buildClassifier applies
 * them to one reused SimpleMI, leaving the base classifier and transform method untouched when
 * null, and returns a serialized deep copy in a ClassifierAdapter.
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
import weka.classifiers.mi.SimpleMI;
import weka.core.SelectedTag;

/**
 * Adapter for a weka classifier (to be used by the graphical interface)
 */
@Operation
public class SimpleMIBuilder implements ClassifierBuilder {

	
	/*
	 * ENUMS (for classifier field/properties)
	 */
	public enum ENUM_TRANSFORMMETHOD implements Serializable{
		VALUE_1		("arithmetic average"),
		VALUE_2		("geometric average"),
		VALUE_3		("using minimax combined features of a bag")
		;
		private String name;
		private ENUM_TRANSFORMMETHOD(String name){
			this.name=name;
		}
		/**
		 * Resolves the label against SimpleMI.TAGS_TRANSFORMMETHOD by text, so enum order and
		 * names do not affect which tag is chosen.
		 */
		public SelectedTag value(){
			return new SelectedTag( toString(), SimpleMI.TAGS_TRANSFORMMETHOD );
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
	protected final SimpleMI _classifier = new SimpleMI();
	
	
	/*
	 * FIELDS
	 */
	protected Classifier classifier;
	protected boolean debug;
	/**
	 * Null keeps the shared SimpleMI's existing transform method.
	 */
	protected ENUM_TRANSFORMMETHOD transformMethod;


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
	 * The default refers to constant VALUE_1, the arithmetic-average label.
	 */
	@Port(direction=Direction.INPUT, name = "transformMethod", description = "The method used in transformation.", defaultValue="VALUE_1", order=2)
	public void setTransformMethod(ENUM_TRANSFORMMETHOD transformMethod){
		this.transformMethod=transformMethod;
	}
	public ENUM_TRANSFORMMETHOD getTransformMethod(){
		return this.transformMethod;
	}


	// calculate
	@Override
	@Port(direction=Direction.OUTPUT, order=1003)
	public ClassifierAdapter buildClassifier() throws Exception {
		
		/*
		 * Setting weka classifier properties
		 */
		if ( classifier!=null ) _classifier.setClassifier(classifier);
		_classifier.setDebug(debug);
		// Example: building with VALUE_3 and then with null still yields a minimax copy, since the
		// shared instance keeps VALUE_3's tag. makeCopy then detaches the returned classifier,
		// base classifier included.
		if ( transformMethod!=null ) _classifier.setTransformMethod(transformMethod.value());
		
		/*
		 * Classifier instantiation & calculations
		 */
		return new ClassifierAdapter( (SimpleMI) AbstractClassifier.makeCopy(_classifier) );
	}
}
