package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.NBTree;

/**
 * Operation that builds a configured copy of a Weka NBTree classifier
 * (a decision tree with naive Bayes classifiers at the leaves).
 */
@Operation
public class NBTreeBuilder
implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;
	/**
	 * Template only; never trained or returned directly.
	 */
	protected final NBTree _classifier = new NBTree();
	
	protected boolean debug;
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return this.debug;
	}
	
	/**
	 * Builds the decision tree classifier.
	 *
	 * @return    the built classifier
	 */
	@Override
	@Port(direction=Direction.OUTPUT, order=1001)
	public ClassifierAdapter buildClassifier() 
		throws Exception {
		
		// The shared template is configured on every build, so each call picks up the current
		// debug value rather than the one at construction.
		_classifier.setDebug(this.debug);
		
		// A copy is returned so later builds, which reconfigure the template, cannot change a
		// classifier already handed out.
		return new ClassifierAdapter((NBTree) AbstractClassifier.makeCopy(_classifier));
	}

}
