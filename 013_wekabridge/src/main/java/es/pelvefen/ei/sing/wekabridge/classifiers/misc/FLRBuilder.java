/*
 * Configures Weka's FLR classifier from four input ports and returns a copy of it wrapped in a
 * ClassifierAdapter. The setters only store values in fields. Nothing reaches the classifier until
 * buildClassifier runs, so every input must be set before the output is requested. Each build
 * pushes the fields onto one reused FLR template and then returns a serialized copy, so
 * classifiers already handed out are unaffected by later setter calls or builds.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.misc;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.misc.FLR;

@Operation
public class FLRBuilder implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;

	/**
	 * Template shared by every build, it keeps whatever was last set on it from one call to the
	 * next.
	 */
	protected final FLR _classifier = new FLR();

	/** Classifier property bounds_file */
	protected String boundsFile;
	/** Classifier property debug */
	protected boolean debug;
	/** Classifier property rhoa */
	protected double rhoa;
	/** Classifier property show_rules */
	protected boolean showRules;


	@Port(direction = Direction.INPUT, name = "boundsFile", description = "Point the filename containing the metric space", defaultValue = "", allowNull = true, order = 0)
	public void setBoundsFile(String value) {
		this.boundsFile = value;
	}

	public String getBoundsFile() {
		return boundsFile;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return debug;
	}

	@Port(direction = Direction.INPUT, name = "rhoa", description = "The vigilance parameter value (default = 0.75)", defaultValue = "0.5", order = 2)
	public void setRhoa(double value) {
		this.rhoa = value;
	}

	public double getRhoa() {
		return rhoa;
	}

	@Port(direction = Direction.INPUT, name = "showRules", description = "If true, displays the ruleset.", defaultValue = "true", order = 3)
	public void setShowRules(boolean value) {
		this.showRules = value;
	}

	public boolean getShowRules() {
		return showRules;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null bounds file skips the call, so the template keeps its current bounds file,
		// including one set by an earlier build.
		if (this.boundsFile != null) {
			_classifier.setBoundsFile(this.boundsFile);
		}
		_classifier.setDebug(this.debug);
		_classifier.setRhoa(this.rhoa);
		_classifier.setShowRules(this.showRules);
		// makeCopy duplicates the template through serialization, so the adapter holds its own
		// FLR.
		return new ClassifierAdapter((FLR) AbstractClassifier.makeCopy(_classifier));
	}

}
