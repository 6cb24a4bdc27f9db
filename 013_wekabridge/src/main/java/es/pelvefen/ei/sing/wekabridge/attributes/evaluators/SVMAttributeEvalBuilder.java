/*
 * Exposes Weka's SVM-based attribute evaluator as an operation with seven input ports: elimination
 * rates and a threshold, three SVM parameters, and a filter type chosen from a nested enum.
 * buildEvaluator copies the fields onto the held evaluator, turns the enum into a Weka SelectedTag
 * against SMO's filter tags, and returns a serialized copy. The filter type is the only setting
 * that can be absent; when it is null, the held evaluator keeps whatever filter type it already
 * had.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASEvaluationBuilder;

import java.io.Serializable;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.SVMAttributeEval;
import weka.classifiers.functions.SMO;
import weka.core.SelectedTag;

@Operation
public class SVMAttributeEvalBuilder implements ASEvaluationBuilder{
	private static final long serialVersionUID = 1L;

	/**
	 * Offers three choices, one for each SMO filter mode. The constant names carry no meaning, and
	 * only the description text is used.
	 */
	public static enum ENUM_FILTERTYPE implements Serializable {
		VALUE_0 ("Normalize training data"),
		VALUE_1("Standardize training data"),
		VALUE_2 ("No normalization/standardization");
		/**
		 * Description text that toString returns and that serves as the key for the tag lookup.
		 */
		private String name;
		private ENUM_FILTERTYPE(String name) {this.name = name;}
		/**
		 * SelectedTag looks up the tag whose text equals this.toString(). That is the description,
		 * for example "Standardize training data" for VALUE_1, and not the "0"/"1"/"2" ID strings.
		 * The descriptions here must stay identical to the texts of SMO's filter tags, which the
		 * evaluator takes, for the lookup to succeed.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), SMO.TAGS_FILTER);
		}
		@Override
		public String toString() { return name; }
	};

	protected final SVMAttributeEval _attributeEvaluator = new SVMAttributeEval();

	@Port(direction=Direction.INPUT,name="attsToEliminatePerIteration",description="Constant rate of attribute elimination.",defaultValue="1",order=0)
	public void setAttsToEliminatePerIteration(int value) { attsToEliminatePerIteration = value; }
	public int getAttsToEliminatePerIteration() { return attsToEliminatePerIteration; }
	protected int attsToEliminatePerIteration;

	@Port(direction=Direction.INPUT,name="complexityParameter",description="C complexity parameter to pass to the SVM",defaultValue="1.0",order=1)
	public void setComplexityParameter(double value) { complexityParameter = value; }
	public double getComplexityParameter() { return complexityParameter; }
	protected double complexityParameter;

	@Port(direction=Direction.INPUT,name="epsilonParameter",description="P epsilon parameter to pass to the SVM",defaultValue="1.0E-25",order=2)
	public void setEpsilonParameter(double value) { epsilonParameter = value; }
	public double getEpsilonParameter() { return epsilonParameter; }
	protected double epsilonParameter;

	@Port(direction=Direction.INPUT,name="filterType",description="filtering used by the SVM",defaultValue="VALUE_0",order=3)
	public void setFilterType(ENUM_FILTERTYPE value) { filterType = value;}
	public ENUM_FILTERTYPE getFilterType() { return filterType; }
	/**
	 * Null until setFilterType runs. The port's default text is the constant name VALUE_0, not the
	 * description that toString returns.
	 */
	protected ENUM_FILTERTYPE filterType;

	@Port(direction=Direction.INPUT,name="percentThreshold",description="Threshold below which percent elimination reverts to constant elimination.",defaultValue="0",order=4)
	public void setPercentThreshold(int value) { percentThreshold = value;}
	public int getPercentThreshold() { return percentThreshold; }
	/**
	 * Per the port texts, percent-based elimination falls back to constant elimination below this
	 * threshold. With this value and percentToEliminatePerIteration both at 0, only the constant
	 * rate of attsToEliminatePerIteration is left.
	 */
	protected int percentThreshold;

	@Port(direction=Direction.INPUT,name="percentToEliminatePerIteration",description="Percent rate of attribute elimination.",defaultValue="0",order=5)
	public void setPercentToEliminatePerIteration(int value) { percentToEliminatePerIteration = value; }
	public int getPercentToEliminatePerIteration() { return percentToEliminatePerIteration; }
	protected int percentToEliminatePerIteration;

	@Port(direction=Direction.INPUT,name="toleranceParameter",description="T tolerance parameter to pass to the SVM",defaultValue="1.0E-10",order=6)
	public void setToleranceParameter(double value) { toleranceParameter = value; }
	public double getToleranceParameter() { return toleranceParameter; }
	protected double toleranceParameter;

	@Override
	@Port(direction=Direction.OUTPUT,order=1007)
	public SVMAttributeEval buildEvaluator() throws Exception {
		_attributeEvaluator.setAttsToEliminatePerIteration(attsToEliminatePerIteration);
		_attributeEvaluator.setComplexityParameter(complexityParameter);
		_attributeEvaluator.setEpsilonParameter(epsilonParameter);
		// A null filterType skips the call, so the held evaluator keeps its earlier filter
		// setting: its own default on the first build, or the previous build's value afterwards.
		if (filterType!=null) _attributeEvaluator.setFilterType(filterType.value());
		_attributeEvaluator.setPercentThreshold(percentThreshold);
		_attributeEvaluator.setPercentToEliminatePerIteration(percentToEliminatePerIteration);
		_attributeEvaluator.setToleranceParameter(toleranceParameter);
		// All seven values are set before copying, so the copy carries them together.
		return (SVMAttributeEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0];
	}

}
