/*
 * Configures Weka's OSDL classifier from nine input ports and returns a copy of it wrapped in a
 * ClassifierAdapter. The setters only store values. buildClassifier transfers every field onto one
 * reused OSDL template, converting the chosen enum constant to the classifier's SelectedTag, and
 * then returns a serialized copy. Because the template is shared between builds, any setting that
 * is skipped keeps the value left by the previous build. The nested enum maps each port choice to
 * a display string that doubles as the tag lookup key.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.misc;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.misc.OSDL;
import weka.core.SelectedTag;

@Operation
public class OSDLBuilder implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;

	/**
	 * Display names must match the readable names in the classifier's classification type tags,
	 * because the selection is made by that string.
	 */
	public enum ENUM_CLASSIFICATIONTYPE implements Serializable {
		/**
		 * Constants are named by position, and the classificationType port refers to them by these
		 * names, as in its default VALUE_3, which stands for "Median".
		 */
		VALUE_0("Regression"),
		VALUE_1("Weighted Sum"),
		VALUE_2("Maximum probability"),
		VALUE_3("Median"),
		VALUE_4("Median without rounding");

		/**
		 * toString returns this text, so value() looks up the tag by exactly the string shown for
		 * the constant.
		 */
		private String name;

		ENUM_CLASSIFICATIONTYPE(String name) {
			this.name = name;
		}

		/**
		 * Selects from the classifier's own tags, the only ones it takes; the ids 0 to 4 follow
		 * the declaration order of the constants.
		 */
		public SelectedTag value() {
			return new SelectedTag(toString(), OSDL.TAGS_CLASSIFICATIONTYPES);
		}

		@Override
		public String toString() {
			return name;
		}
	}


	/**
	 * Template configured in place on each build. It is never returned itself, only copied.
	 */
	protected final OSDL _classifier = new OSDL();

	/** Classifier property balanced */
	protected boolean balanced;
	/** Classifier property classification_type */
	protected ENUM_CLASSIFICATIONTYPE classificationType;
	/** Classifier property debug */
	protected boolean debug;
	/** Classifier property interpolation_parameter */
	protected double interpolationParameter;
	/** Classifier property interpolation_parameter_lower_bound */
	protected double interpolationParameterLowerBound;
	/** Classifier property interpolation_parameter_upper_bound */
	protected double interpolationParameterUpperBound;
	/** Classifier property number_of_parts_for_interpolation_parameter */
	protected int numberOfPartsForInterpolationParameter;
	/** Classifier property tune_interpolation_parameter */
	protected boolean tuneInterpolationParameter;
	/** Classifier property weighted */
	protected boolean weighted;


	@Port(direction = Direction.INPUT, name = "balanced", description = "If true, the balanced version of the OSDL-algorithm is used This means that distinction is made between the normal and reversed preference situation.", defaultValue = "false", order = 0)
	public void setBalanced(boolean value) {
		this.balanced = value;
	}

	public boolean getBalanced() {
		return balanced;
	}

	/**
	 * The default "VALUE_3" is the constant's name, not its display text, so a default given as
	 * "Median" would not name a constant.
	 */
	@Port(direction = Direction.INPUT, name = "classificationType", description = "Sets the way in which a single label will be extracted from the estimated distribution.", defaultValue = "VALUE_3", order = 1)
	public void setClassificationType(ENUM_CLASSIFICATIONTYPE value) {
		this.classificationType = value;
	}

	public ENUM_CLASSIFICATIONTYPE getClassificationType() {
		return classificationType;
	}

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 2)
	public void setDebug(boolean value) {
		this.debug = value;
	}

	public boolean getDebug() {
		return debug;
	}

	/**
	 * Worked example from the description: with s = 0.25 the estimate is 0.25·f_min + 0.75·f_max,
	 * and the default 0.5 weighs both equally.
	 */
	@Port(direction = Direction.INPUT, name = "interpolationParameter", description = "Sets the value of the interpolation parameter s;Estimated distribution is s * f_min + (1 - s) *  f_max.", defaultValue = "0.5", order = 3)
	public void setInterpolationParameter(double value) {
		this.interpolationParameter = value;
	}

	public double getInterpolationParameter() {
		return interpolationParameter;
	}

	/**
	 * Together with the upper bound and the number of parts, this defines the range that tuning
	 * searches, per the port descriptions.
	 */
	@Port(direction = Direction.INPUT, name = "interpolationParameterLowerBound", description = "Sets the lower bound for the interpolation parameter tuning (0 <= x < 1).", defaultValue = "0.0", order = 4)
	public void setInterpolationParameterLowerBound(double value) {
		this.interpolationParameterLowerBound = value;
	}

	public double getInterpolationParameterLowerBound() {
		return interpolationParameterLowerBound;
	}

	@Port(direction = Direction.INPUT, name = "interpolationParameterUpperBound", description = "Sets the upper bound for the interpolation parameter tuning (0 < x <= 1).", defaultValue = "1.0", order = 5)
	public void setInterpolationParameterUpperBound(double value) {
		this.interpolationParameterUpperBound = value;
	}

	public double getInterpolationParameterUpperBound() {
		return interpolationParameterUpperBound;
	}

	/**
	 * Following the description's rule of parts plus one, the default of 10 checks 11
	 * interpolation values.
	 */
	@Port(direction = Direction.INPUT, name = "numberOfPartsForInterpolationParameter", description = "Sets the granularity for tuning the interpolation parameter; For instance if the value is 32 then 33 values for the interpolation are checked.", defaultValue = "10", order = 6)
	public void setNumberOfPartsForInterpolationParameter(int value) {
		this.numberOfPartsForInterpolationParameter = value;
	}

	public int getNumberOfPartsForInterpolationParameter() {
		return numberOfPartsForInterpolationParameter;
	}

	@Port(direction = Direction.INPUT, name = "tuneInterpolationParameter", description = "Whether to tune the interpolation parameter based on the bounds.", defaultValue = "false", order = 7)
	public void setTuneInterpolationParameter(boolean value) {
		this.tuneInterpolationParameter = value;
	}

	public boolean getTuneInterpolationParameter() {
		return tuneInterpolationParameter;
	}

	@Port(direction = Direction.INPUT, name = "weighted", description = "If true, the weighted version of the OSDL-algorithm is used", defaultValue = "false", order = 8)
	public void setWeighted(boolean value) {
		this.weighted = value;
	}

	public boolean getWeighted() {
		return weighted;
	}

	@Override
	@Port(direction = Direction.OUTPUT, order = 1009)
	public ClassifierAdapter buildClassifier() throws Exception {
		_classifier.setBalanced(this.balanced);
		// A null type skips the call, so the template keeps the type set by an earlier build or
		// its own default. A non-null type is converted through value(), which depends on the
		// display text matching a tag.
		if (this.classificationType != null) {
			_classifier.setClassificationType(this.classificationType.value());
		}
		_classifier.setDebug(this.debug);
		_classifier.setInterpolationParameter(this.interpolationParameter);
		_classifier.setInterpolationParameterLowerBound(this.interpolationParameterLowerBound);
		_classifier.setInterpolationParameterUpperBound(this.interpolationParameterUpperBound);
		_classifier.setNumberOfPartsForInterpolationParameter(this.numberOfPartsForInterpolationParameter);
		_classifier.setTuneInterpolationParameter(this.tuneInterpolationParameter);
		_classifier.setWeighted(this.weighted);
		// makeCopy serializes the configured template, so the adapter's OSDL does not share state
		// with it.
		return new ClassifierAdapter((OSDL) AbstractClassifier.makeCopy(_classifier));
	}

}
