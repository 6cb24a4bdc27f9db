/*
 * Builds a Weka DecisionStump whose only port is the debug flag. buildClassifier sets that flag on
 * one held stump and returns a ClassifierAdapter around a deep copy, so later flag changes never
 * reach stumps already handed out.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.DecisionStump;

@Operation
public class DecisionStumpBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused across every build. Debug is the only setting this class ever changes on it.
	 */
	protected final DecisionStump _classifier = new DecisionStump();
	protected boolean debug;
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Override
	@Port(direction=Direction.OUTPUT, order=1001)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setDebug(debug);
		// Any failure of makeCopy leaves buildClassifier through its throws clause.
		return new ClassifierAdapter((DecisionStump)AbstractClassifier.makeCopy(_classifier));
	}
}
