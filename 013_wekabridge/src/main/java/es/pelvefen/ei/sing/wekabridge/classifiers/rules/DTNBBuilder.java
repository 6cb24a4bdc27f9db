/*
 * Exposes the DTNB options as input ports and turns the chosen evaluation measure from a
 * display-text enum into a Weka SelectedTag. buildClassifier writes the plain fields, the measure
 * and the attribute search onto one held DTNB. It then returns a serialized copy of it inside a
 * ClassifierAdapter. All values are read only at build time, so the ports must be set first. A
 * null measure or null search is skipped, which leaves whatever the held DTNB already had.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.attributeSelection.ASSearch;
import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.DTNB;
import weka.classifiers.rules.DecisionTable;
import weka.core.SelectedTag;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class DTNBBuilder implements ClassifierBuilder {
	/**
	 * Each constant holds the exact readable text of one decision-table evaluation tag. The lookup
	 * in value() uses that text, not the constant name: VALUE_3 resolves through "RMSE (of the
	 * class probabilities for discrete class)".
	 */
	public static enum ENUM_EVALUATIONMEASURE implements Serializable {
    	VALUE_1("Default: accuracy (discrete class); RMSE (numeric class)"),
    	VALUE_2("Accuracy (discrete class only"),
    	VALUE_3("RMSE (of the class probabilities for discrete class)"),
        VALUE_4("MAE (of the class probabilities for discrete class)"),
        VALUE_5("AUC (area under the ROC curve - discrete class only)");
    
      private String name;
    
      private ENUM_EVALUATIONMEASURE(String name) {
        this.name = name;
      }
    
      /**
       * Builds the SelectedTag by looking up the readable text among the decision table's
       * evaluation tags, the only ones DTNB takes. Editing a name without editing its tag, or the
       * reverse, breaks the match.
       */
      public SelectedTag value() {
        return new SelectedTag(this.toString(), DecisionTable.TAGS_EVALUATION);
      }
    
      /**
       * value() passes this label to the lookup, so returning anything other than the stored text
       * would break tag selection.
       */
      @Override
      public String toString() {
        return this.name;
      }
    }
	private static final long serialVersionUID = 1L;
	/**
	 * Single DTNB reused across builds, so option values persist on it from one call to the next.
	 */
	protected final DTNB _classifier = new DTNB();
	protected int crossVal;
	protected boolean debug;
	protected boolean displayRules;
	protected ENUM_EVALUATIONMEASURE evaluationMeasure;
	/**
	 * May be null, and then the held DTNB keeps its current search. A non-null search is set by
	 * reference on the template, but the serialized build copy gives each returned classifier its
	 * own search object.
	 */
	protected ASSearch search;
	protected boolean useIBk;

	@Port(direction = Direction.INPUT, name="crossVal", description="Sets the number of folds for cross validation (1 = leave one out).", defaultValue="1", order=0)
	public void setCrossVal(int value) {
	this.crossVal = value;
	}

	public int getCrossVal() {
		return this.crossVal;
	}

	@Port(direction = Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=1)
	public void setDebug(boolean value) {
	this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name="displayRules", description="Sets whether rules are to be printed.", defaultValue="false", order=2)
	public void setDisplayRules(boolean value) {
	this.displayRules = value;
	}

	public boolean getDisplayRules() {
		return this.displayRules;
	}

	@Port(direction = Direction.INPUT, name="evaluationMeasure", description="The measure used to evaluate the performance of attribute combinations used in the decision table.", defaultValue="VALUE_1", order=3)
	public void setEvaluationMeasure(ENUM_EVALUATIONMEASURE value) {
	this.evaluationMeasure = value;
	}

	public ENUM_EVALUATIONMEASURE getEvaluationMeasure() {
		return this.evaluationMeasure;
	}

	@Port(direction = Direction.INPUT, name="search", description="The search method used to find good attribute combinations for the decision table.",allowNull=true, order=4)
	public void setSearch(ASSearch value) {
	this.search = value;
	}

	public ASSearch getSearch() {
		return this.search;
	}

	@Port(direction = Direction.INPUT, name="useIBk", description="Sets whether IBk should be used instead of the majority class.", defaultValue="false", order=5)
	public void setUseIBk(boolean value) {
	this.useIBk = value;
	}

	public boolean getUseIBk() {
		return this.useIBk;
	}

	/**
	 * Applies the options in field order. Because the same DTNB is reused, a null measure or
	 * search after an earlier non-null one keeps the earlier value instead of resetting it. The
	 * deep copy made by makeCopy does not change when the builder is reconfigured. An unset int or
	 * boolean field sends 0 or false; crossVal, for example, sends 0 rather than its port default
	 * of 1. The output order 1006 is 1000 plus the six inputs.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1006)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		this._classifier.setCrossVal(this.crossVal);
		this._classifier.setDebug(this.debug);
		this._classifier.setDisplayRules(this.displayRules);
		// value() creates a fresh SelectedTag on each call, so no tag object is shared between
		// builds.
		if(this.evaluationMeasure != null) this._classifier.setEvaluationMeasure(this.evaluationMeasure.value());
		if(this.search != null) this._classifier.setSearch(this.search);
		this._classifier.setUseIBk(this.useIBk);
		// Make a copy of the classifier
		return new ClassifierAdapter((DTNB) AbstractClassifier.makeCopy(this._classifier));
	}
}
