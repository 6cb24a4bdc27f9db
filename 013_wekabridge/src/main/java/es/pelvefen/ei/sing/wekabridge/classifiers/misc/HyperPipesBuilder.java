/*
 * Exposes Weka's HyperPipes through a single debug input port. buildClassifier copies the stored
 * flag onto a reused template classifier and returns a serialized copy of that template inside a
 * ClassifierAdapter. Each result is therefore independent of later builds.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.misc;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.misc.HyperPipes;

@Operation
public class HyperPipesBuilder implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;

	protected final HyperPipes _classifier = new HyperPipes();

	/** Classifier property debug */
	protected boolean debug;


	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return debug;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1001)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setDebug(this.debug);
		// The copy, not the template, goes to the adapter, so changing the template later cannot
		// alter a returned classifier.
		return new ClassifierAdapter((HyperPipes) AbstractClassifier.makeCopy(_classifier));
	}

}
