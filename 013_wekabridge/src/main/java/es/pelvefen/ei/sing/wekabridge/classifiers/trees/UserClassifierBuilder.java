package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.UserClassifier;

/**
 * Operation that builds a configured copy of a Weka UserClassifier
 * (lets the user build a decision tree based on the training data).
 */
@Operation
public class UserClassifierBuilder
implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;
	/**
	 * This instance is only a configuration template and is never returned itself.
	 */
	protected final UserClassifier _classifier = new UserClassifier();

	/** If set, classifier is run in debug mode and
	 * may output additional info to the console */
	protected boolean debug;

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	/**
	 * Builds a configured copy of the classifier.
	 * 
	 * @return the built classifier
	 * @exception Exception
	 *                if copying the classifier fails
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order = 1001)
	public ClassifierAdapter buildClassifier()
		throws Exception {

		// Debug is reapplied to the shared template on every build before it is copied.
		_classifier.setDebug(this.debug);

		// A copy is returned so the template stays reusable and earlier results are not altered by
		// later builds.
		return new ClassifierAdapter((UserClassifier) AbstractClassifier.makeCopy(_classifier));
	}

}
