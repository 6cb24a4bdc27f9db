/*
 * Exposes Weka's REPTree learner as an operation whose input ports collect tree settings and whose
 * output port yields a classifier ready for training. Each setter only stores its value in a
 * field. Nothing reaches the Weka object until buildClassifier copies all seven fields onto the
 * shared template and returns a serialized copy of it wrapped in a ClassifierAdapter. Setters may
 * therefore be called in any order, and repeated builds give separate classifiers.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.REPTree;

/**
 * Operation that builds a configured copy of a Weka REPTree classifier
 * (fast decision tree learner using reduced-error pruning).
 */
@Operation
public class REPTreeBuilder
implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;
	/**
	 * Template reused on every build and changed in place; only copies made from it are handed
	 * out.
	 */
	protected final REPTree _classifier = new REPTree();

	protected boolean debug;
	/**
	 * Passed unchanged to REPTree, where -1 leaves depth unrestricted and a value such as 3 stops
	 * growth three levels below the root.
	 */
	protected int maxDepth;
	protected double minNum;
	protected double minVarianceProp;
	protected boolean noPruning;
	/**
	 * With 3 folds, one third of the training data is held back for pruning and the other two
	 * thirds grow the tree.
	 */
	protected int numFolds;
	/**
	 * Seeds the randomization of the data, so the same seed, data and settings give the same fold
	 * split.
	 */
	protected int seed;

    @Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
    public void setDebug(boolean value) {
		this.debug = value;
	}

    public boolean getDebug() {
		return this.debug;
	}

    @Port(direction=Direction.INPUT, name="maxDepth", description="The maximum tree depth (-1 for no restriction).", defaultValue="-1", order=1)
    public void setMaxDepth(int value) {
      this.maxDepth = value;
    }
    
    public int getMaxDepth() {
      return this.maxDepth;
    }

    @Port(direction=Direction.INPUT, name="minNum", description="The minimum total weight of the instances in a leaf.", defaultValue="2.0", order=2)
    public void setMinNum(double value) {
		this.minNum = value;
	}

    public double getMinNum() {
		return this.minNum;
	}

    @Port(direction=Direction.INPUT, name="minVarianceProp", description="The minimum proportion of the variance on all the data that needs to be present at a node in order for splitting to be performed in regression trees.", defaultValue="0.0010", order=3)
    public void setMinVarianceProp(double value) {
		this.minVarianceProp = value;
	}

    public double getMinVarianceProp() {
		return this.minVarianceProp;
	}

    @Port(direction=Direction.INPUT, name="noPruning", description="Whether pruning is performed.", defaultValue="false", order=4)
    public void setNoPruning(boolean value) {
		this.noPruning = value;
	}

    public boolean getNoPruning() {
		return this.noPruning;
	}

    @Port(direction=Direction.INPUT, name="numFolds", description="Determines the amount of data used for pruning. One fold is used for pruning, the rest for growing the rules.", defaultValue="3", order=5)
    public void setNumFolds(int value) {
		this.numFolds = value;
	}

    public int getNumFolds() {
		return this.numFolds;
	}

    @Port(direction=Direction.INPUT, name="seed", description="The seed used for randomizing the data.", defaultValue="1", order=6)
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

    	// Every stored setting is pushed onto the template here, overwriting whatever the previous
    	// build left on it.
    	_classifier.setDebug(this.debug);
    	_classifier.setMaxDepth(this.maxDepth);
    	_classifier.setMinNum(this.minNum);
    	_classifier.setMinVarianceProp(this.minVarianceProp);
    	_classifier.setNoPruning(this.noPruning);
    	_classifier.setNumFolds(this.numFolds);
    	_classifier.setSeed(this.seed);
    	
        // makeCopy deep-copies through serialization, so later setter calls and builds cannot
        // alter a classifier already returned.
        return new ClassifierAdapter((REPTree) AbstractClassifier.makeCopy(_classifier));
    }
    
}
