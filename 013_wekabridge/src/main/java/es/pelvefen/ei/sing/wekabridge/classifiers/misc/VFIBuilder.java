/*
 * Exposes Weka's VFI classifier through input ports for bias, debug and confidence weighting. The
 * setters store the values. buildClassifier copies all three onto a reused template and returns a
 * serialized copy of it inside a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.misc;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.misc.VFI;

@Operation
public class VFIBuilder implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;

	/**
	 * Template shared by every build. Each build overwrites all three of its settings.
	 */
	protected final VFI _classifier = new VFI();

	/** Classifier property bias */
	protected double bias;
	/** Classifier property debug */
	protected boolean debug;
	/** Classifier property weight_by_confidence */
	protected boolean weightByConfidence;


	@Port(direction = Direction.INPUT, name = "bias", description = "Strength of bias towards more confident features", defaultValue = "0.6", order = 0)
	public void setBias(double value) {
		this.bias = value;
	}

	public double getBias() {
		return bias;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return debug;
	}

	@Port(direction = Direction.INPUT, name = "weightByConfidence", description = "Weight feature intervals by confidence", defaultValue = "true", order = 2)
	public void setWeightByConfidence(boolean value) {
		this.weightByConfidence = value;
	}

	public boolean getWeightByConfidence() {
		return weightByConfidence;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1003)
	public ClassifierAdapter buildClassifier() throws Exception {
		// No null check is needed for primitive fields. If setBias was never called, the Java
		// default 0.0 is applied here, not the port's 0.6.
		_classifier.setBias(this.bias);
		_classifier.setDebug(this.debug);
		_classifier.setWeightByConfidence(this.weightByConfidence);
		// makeCopy serializes the template, so later builds cannot change a VFI already returned.
		return new ClassifierAdapter((VFI) AbstractClassifier.makeCopy(_classifier));
	}

}
