/*
 * Configures a Weka OneR learner from two input ports. On build, it applies them to a shared
 * template and returns a copy wrapped in a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.OneR;

@Operation
public class OneRBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	protected final OneR 	_classifier = new OneR();
	
	protected boolean debug;
	/**
	 * Passed to OneR unchanged at build time; Java leaves it at 0 until setMinBucketSize runs,
	 * whatever the port's declared default of 6.
	 */
	protected int minBucketSize;
	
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
		
	@Port(
		direction = Direction.INPUT,
		name = "minBucketSize",
		description = "The minimum bucket size used for discretizing numeric attributes.",
		defaultValue = "6",
		order = 1
	)
	public void setMinBucketSize(int value) {
		this.minBucketSize = value;
	}
	
	public int getMinBucketSize() {
		return minBucketSize;
	}

	/**
	 * Order 1002 follows the two inputs. The template is changed and then copied, so returned
	 * adapters do not see later option changes.
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1002
	)

	public ClassifierAdapter buildClassifier() throws Exception {
		// Set the properties of the classifier
		this._classifier.setDebug(this.debug);
		this._classifier.setMinBucketSize(this.minBucketSize);
		
		// Return the new classifier
		return new ClassifierAdapter((OneR) AbstractClassifier.makeCopy(_classifier));
	}
}
