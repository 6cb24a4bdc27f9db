/*
 * Wraps Weka's RandomTree as an operation whose seven input ports store settings in fields and
 * whose output port delivers a configured classifier. buildClassifier is the only place the fields
 * reach Weka: it writes all of them onto one shared RandomTree template, then returns a serialized
 * copy inside a ClassifierAdapter. The template is overwritten on every build, so each returned
 * tree keeps the settings that held when it was built.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.RandomTree;

/**
 * Operation that builds a configured copy of a Weka RandomTree classifier
 * (a tree that considers K randomly chosen attributes at each node).
 */
@Operation
public class RandomTreeBuilder
implements ClassifierBuilder {
  
	private static final long serialVersionUID = 1L;
	/**
	 * Template reused across builds; never returned itself, only copied.
	 */
	protected final RandomTree _classifier = new RandomTree();

	/**
	 * Forwarded as is; 0 makes RandomTree pick log_2(number_of_attributes) + 1 attributes per
	 * node, so 16 attributes give 4 + 1 = 5.
	 */
	protected int KValue;
	/**
	 * When true, the tree may leave some instances without a class.
	 */
	protected boolean allowUnclassifiedInstances;
	protected boolean debug;
	protected int maxDepth;
	/**
	 * Minimum total instance weight a leaf must hold; the port default of 1.0 with unit weights
	 * means at least one instance.
	 */
	protected double minNum;
	/**
	 * 0 turns backfitting off; 4 holds back a quarter of the data for backfitting and grows the
	 * tree on the other three quarters.
	 */
	protected int numFolds;
	/**
	 * Seeds the random choice of attributes, so the same seed with the same data picks the same
	 * attributes.
	 */
	protected int seed;

    @Port(direction=Direction.INPUT, name="KValue", description="Sets the number of randomly chosen attributes. If 0, log_2(number_of_attributes) + 1 is used.", defaultValue="0", order=0)
    public void setKValue(int value) {
		this.KValue = value;
	}

    public int getKValue() {
		return this.KValue;
	}

    @Port(direction=Direction.INPUT, name="allowUnclassifiedInstances", description="Whether to allow unclassified instances.", defaultValue="false", order=1)
    public void setAllowUnclassifiedInstances(boolean value) {
      this.allowUnclassifiedInstances = value;
    }

    public boolean getAllowUnclassifiedInstances() {
      return this.allowUnclassifiedInstances;
    }

    @Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=2)
    public void setDebug(boolean value) {
		this.debug = value;
	}

    public boolean getDebug() {
		return this.debug;
	}

    @Port(direction=Direction.INPUT, name="maxDepth", description="The maximum depth of the tree, 0 for unlimited.", defaultValue="0", order=3)
    public void setMaxDepth(int value) {
      this.maxDepth = value;
    }
    
    public int getMaxDepth() {
      return this.maxDepth;
    }

    @Port(direction=Direction.INPUT, name="minNum", description="The minimum total weight of the instances in a leaf.", defaultValue="1.0", order=4)
    public void setMinNum(double value) {
      this.minNum = value;
  	}

    public double getMinNum() {
  		return this.minNum;
  	}

    @Port(direction=Direction.INPUT, name="numFolds", description="Determines the amount of data used for backfitting. One fold is used for backfitting, the rest for growing the tree. (Default: 0, no backfitting)", defaultValue="0", order=5)
    public void setNumFolds(int value) {
      this.numFolds = value;
    }
    
    public int getNumFolds() {
      return this.numFolds;
    }

    @Port(direction=Direction.INPUT, name="seed", description="The random number seed used for selecting attributes.", defaultValue="1", order=6)
    public void setSeed(int value) {
      this.seed = value;
    }
    
    public int getSeed() {
      return this.seed;
    }

    /**
     * Builds a configured copy of the classifier.
     *
     * @return the built classifier
     * @throws Exception if copying the classifier fails
    */
    @Override
    @Port(direction=Direction.OUTPUT, order=1007)
    public ClassifierAdapter buildClassifier() 
      throws Exception {

    	// All seven stored settings are applied before copying, so the copy carries the current
    	// port values and not those left from an earlier build.
    	_classifier.setKValue(this.KValue);
    	_classifier.setAllowUnclassifiedInstances(this.allowUnclassifiedInstances);
    	_classifier.setDebug(this.debug);
    	_classifier.setMaxDepth(this.maxDepth);
    	_classifier.setMinNum(this.minNum);
    	_classifier.setNumFolds(this.numFolds);
    	_classifier.setSeed(this.seed);
    	
        // makeCopy deep-copies through serialization, so the caller's tree is unaffected by later
        // changes to the template.
        return new ClassifierAdapter((RandomTree) AbstractClassifier.makeCopy(_classifier));
    }
}
