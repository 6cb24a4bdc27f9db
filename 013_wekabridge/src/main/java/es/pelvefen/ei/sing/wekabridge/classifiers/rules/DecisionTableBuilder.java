/*
 * Lets a DecisionTable be configured through six input ports and produced on demand as an
 * independent copy. The evaluation measure is chosen as an enum constant and turned into a
 * SelectedTag over the decision-table evaluation tags. Every other option is a plain field or an
 * attribute search object. buildClassifier writes everything onto one held DecisionTable and wraps
 * a serialized copy in a ClassifierAdapter. Nothing is applied before that call.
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
import weka.classifiers.rules.DecisionTable;
import weka.core.SelectedTag;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class DecisionTableBuilder implements ClassifierBuilder {
	/**
	 * The display texts must match the readable texts of DecisionTable.TAGS_EVALUATION one for
	 * one, because selection goes by text.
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
       * Selects from DecisionTable.TAGS_EVALUATION by this constant's text. VALUE_1 therefore
       * picks the tag whose text reads "Default: accuracy (discrete class); RMSE (numeric class)".
       * Renaming a constant is harmless, but editing its text breaks the match.
       */
      public SelectedTag value() {
        return new SelectedTag(this.toString(), DecisionTable.TAGS_EVALUATION);
      }
    
      @Override
      public String toString() {
        return this.name;
      }
    }
	private static final long serialVersionUID = 1L;
	/**
	 * Shared template that every build configures and then copies. Its settings carry over between
	 * calls.
	 */
	protected final DecisionTable _classifier = new DecisionTable();
	protected int crossVal;
	protected boolean debug;
	protected boolean displayRules;
	protected ENUM_EVALUATIONMEASURE evaluationMeasure;
	/**
	 * Nullable attribute search. Null keeps the template's existing search, and the copy in
	 * buildClassifier duplicates any search that is set.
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
	 * Writes the fields onto the template, skipping a null measure or null search, so an earlier
	 * non-null choice stays in force. AbstractClassifier.makeCopy serializes the template, so
	 * later builder changes do not reach the returned classifier. Unset fields send Java defaults,
	 * such as crossVal 0 instead of 1.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1006)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		this._classifier.setCrossVal(this.crossVal);
		this._classifier.setDebug(this.debug);
		this._classifier.setDisplayRules(this.displayRules);
		if(this.evaluationMeasure != null) this._classifier.setEvaluationMeasure(this.evaluationMeasure.value());
		if(this.search != null) this._classifier.setSearch(this.search);
		this._classifier.setUseIBk(this.useIBk);
		// Make a copy of the classifier
		return new ClassifierAdapter((DecisionTable) AbstractClassifier.makeCopy(this._classifier));
	}
}
