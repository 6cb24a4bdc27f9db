/*
 * Configures a FURIA rule learner from eight input ports and returns independent, untrained copies
 * of it. Two enums carry display texts for the T-norm and for the action taken on uncovered
 * instances; each enum builds its own small tag table and selects a SelectedTag by that text.
 * buildClassifier applies all fields to one held FURIA, skipping null enums, and then wraps a
 * serialized copy in a ClassifierAdapter. The setters only record values, so they must run before
 * the build.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.FURIA;
import weka.core.SelectedTag;
import weka.core.Tag;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class FURIABuilder implements ClassifierBuilder {
	/**
	 * The labels double as lookup keys into the tag table built in value(), so each label must
	 * equal one tag's readable text.
	 */
	public static enum ENUM_TNORM implements Serializable {
    	VALUE_0("Product T-Norm (standard)"),
    	VALUE_1("Minimum T-Norm");
    
      private String name;
    
      private ENUM_TNORM(String name) {
        this.name = name;
      }
    
      /**
       * Builds a new two-entry tag array on every call, with IDs 0 and 1 and readable texts equal
       * to the constant labels, then selects by this constant's label. VALUE_1 has the label
       * "Minimum T-Norm", which selects the tag with ID 1 and ID string "1".
       */
      public SelectedTag value() {
    	Tag[] tags = new Tag[] {
    	new Tag(0, "0", "Product T-Norm (standard)"),
    	new Tag(1, "1", "Minimum T-Norm")};
        return new SelectedTag(this.toString(), tags);
      }
    
      @Override
      public String toString() {
        return this.name;
      }
    }
	public static enum ENUM_UNCOVACTION implements Serializable {
    	VALUE_0("Apply rule stretching (standard)"),
    	VALUE_1("Vote for the most frequent class"),
    	VALUE_2("Reject the decision and abstain");
    
      private String name;
    
      private ENUM_UNCOVACTION(String name) {
        this.name = name;
      }
    
      /**
       * Builds a three-entry table with IDs 0 to 2 on each call and selects by label. VALUE_2 has
       * the label "Reject the decision and abstain", which selects ID 2. Changing a label here
       * without changing the matching tag text, or the reverse, breaks the selection.
       */
      public SelectedTag value() {
    	Tag[] tags = new Tag[] {
    	new Tag(0, "0", "Apply rule stretching (standard)"),
    	new Tag(1, "1", "Vote for the most frequent class"),
    	new Tag(2, "2", "Reject the decision and abstain")};
        return new SelectedTag(this.toString(), tags);
      }
    
      @Override
      public String toString() {
        return this.name;
      }
    }
	private static final long serialVersionUID = 1L;
	/**
	 * FURIA instance kept for the builder's lifetime. Builds only configure it and copy it.
	 */
	protected final FURIA _classifier = new FURIA();
	/**
	 * Null means the held FURIA keeps its current T-norm.
	 */
	protected ENUM_TNORM TNorm;
	protected boolean checkErrorRate;
	protected boolean debug;
	protected int folds;
	protected double minNo;
	protected int optimizations;
	protected long seed;
	/**
	 * Null means the held FURIA keeps its current uncovered-instance action.
	 */
	protected ENUM_UNCOVACTION uncovAction;

	@Port(direction = Direction.INPUT, name="TNorm", description="Choose the T-Norm that is used as fuzzy AND-operator.", defaultValue="VALUE_0", order=0)
	public void setTNorm(ENUM_TNORM value) {
	this.TNorm = value;
	}

	public ENUM_TNORM getTNorm() {
		return this.TNorm;
	}

	@Port(direction = Direction.INPUT, name="checkErrorRate", description="Whether check for error rate >= 1/2 is included in stopping criterion.", defaultValue="true", order=1)
	public void setCheckErrorRate(boolean value) {
	this.checkErrorRate = value;
	}

	public boolean getCheckErrorRate() {
		return this.checkErrorRate;
	}

	@Port(direction = Direction.INPUT, name="debug", description="Whether debug information is output to the console.", defaultValue="false", order=2)
	public void setDebug(boolean value) {
	this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name="folds", description="Determines the amount of data used for pruning. One fold is used for pruning, the rest for growing the rules.", defaultValue="3", order=3)
	public void setFolds(int value) {
	this.folds = value;
	}

	public int getFolds() {
		return this.folds;
	}

	@Port(direction = Direction.INPUT, name="minNo", description="The minimum total weight of the instances in a rule.", defaultValue="2.0", order=4)
	public void setMinNo(double value) {
	this.minNo = value;
	}

	public double getMinNo() {
		return this.minNo;
	}

	@Port(direction = Direction.INPUT, name="optimizations", description="The number of optimization runs.", defaultValue="2", order=5)
	public void setOptimizations(int value) {
	this.optimizations = value;
	}

	public int getOptimizations() {
		return this.optimizations;
	}

	@Port(direction = Direction.INPUT, name="seed", description="The seed used for randomizing the data.", defaultValue="1", order=6)
	public void setSeed(long value) {
	this.seed = value;
	}

	public long getSeed() {
		return this.seed;
	}

	@Port(direction = Direction.INPUT, name="uncovAction", description="Selet the action that is performed for uncovered instances.", defaultValue="VALUE_0", order=7)
	public void setUncovAction(ENUM_UNCOVACTION value) {
	this.uncovAction = value;
	}

	public ENUM_UNCOVACTION getUncovAction() {
		return this.uncovAction;
	}

	/**
	 * Sets the eight options in field order, then returns a deep copy made through serialization
	 * by AbstractClassifier.makeCopy. Because the template is reused, a null enum after an earlier
	 * value keeps that earlier value. Unset fields send Java defaults: checkErrorRate sends false
	 * although its port default is true, and optimizations sends 0 rather than 2. The output order
	 * 1008 is 1000 plus the eight inputs.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1008)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		if(this.TNorm != null) this._classifier.setTNorm(this.TNorm.value());
		this._classifier.setCheckErrorRate(this.checkErrorRate);
		this._classifier.setDebug(this.debug);
		this._classifier.setFolds(this.folds);
		this._classifier.setMinNo(this.minNo);
		this._classifier.setOptimizations(this.optimizations);
		this._classifier.setSeed(this.seed);
		if(this.uncovAction != null) this._classifier.setUncovAction(this.uncovAction.value());
		// Make a copy of the classifier
		return new ClassifierAdapter((FURIA) AbstractClassifier.makeCopy(this._classifier));
	}
}
