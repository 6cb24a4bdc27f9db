/*
 * Builds a Weka ZeroR classifier with only its debug flag configurable. The setter stores the
 * flag, and buildClassifier applies it to a reused template and returns a copy in a
 * ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.ZeroR;

@Operation
public class ZeroRBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	protected final ZeroR 	_classifier = new ZeroR();
	
	protected boolean debug;
	
	@Port(
		direction = Direction.INPUT,
		name = "debug",
		description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 0
	)
	public void setDebug(boolean value) {
		this.debug = value;
	}
	
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Order 1001 follows the one input port; the copy keeps the returned classifier independent of
	 * the template.
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1001
	)

	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		this._classifier.setDebug(this.debug);
		
		// Return the new classifier
		return new ClassifierAdapter((ZeroR) AbstractClassifier.makeCopy(_classifier));
	}
}
