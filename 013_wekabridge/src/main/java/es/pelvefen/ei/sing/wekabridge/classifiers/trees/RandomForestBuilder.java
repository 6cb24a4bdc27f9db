/*
 * Wraps Weka's RandomForest as an operation: the five input ports only record values in fields,
 * and buildClassifier moves them onto a shared RandomForest template. It then returns a serialized
 * copy wrapped in a ClassifierAdapter. Because the copy, not the template, leaves the method, each
 * build yields an independent forest, and later port changes affect only later builds.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.RandomForest;

/**
 * Operation that builds a configured copy of a Weka RandomForest classifier
 * (a forest of random trees).
 */
@Operation
public class RandomForestBuilder
implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;
	/**
	 * Template kept for the builder's lifetime; its settings reflect only the most recent build.
	 */
	protected final RandomForest _classifier = new RandomForest();

	protected boolean debug;
	/**
	 * 0 means no depth limit for the trees in the forest; a positive value such as 5 caps every
	 * tree at that depth.
	 */
	protected int maxDepth;
	protected int numFeatures;
	/**
	 * Number of trees grown for the forest; the port default is 10.
	 */
	protected int numTrees;
	protected int seed;

    @Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
    public void setDebug(boolean value) {
		this.debug = value;
	}

    public boolean getDebug() {
		return this.debug;
	}

    @Port(direction=Direction.INPUT, name="maxDepth", description="The maximum depth of the trees, 0 for unlimited.", defaultValue="0", order=1)
    public void setMaxDepth(int value) {
      this.maxDepth = value;
    }
    
    public int getMaxDepth() {
      return this.maxDepth;
    }

    @Port(direction=Direction.INPUT, name="numFeatures", description="The number of attributes to be used in random selection (see RandomTree).", defaultValue="0", order=2)
    public void setNumFeatures(int value) {
      this.numFeatures = value;
    }
    
    public int getNumFeatures() {
      return this.numFeatures;
    }

    @Port(direction=Direction.INPUT, name="numTrees", description="The number of trees to be generated.", defaultValue="10", order=3)
    public void setNumTrees(int value) {
      this.numTrees = value;
    }
    
    public int getNumTrees() {
      return this.numTrees;
    }

    @Port(direction=Direction.INPUT, name="seed", description="The random number seed to be used.", defaultValue="1", order=4)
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
    @Port(direction=Direction.OUTPUT, order=1005)
    public ClassifierAdapter buildClassifier() throws Exception {
    	// The order of these five calls does not matter, since each writes a separate option; all
    	// are applied before the copy so that it carries them.
    	_classifier.setDebug(this.debug);
    	_classifier.setMaxDepth(this.maxDepth);
    	_classifier.setNumFeatures(this.numFeatures);
    	_classifier.setNumTrees(this.numTrees);
    	_classifier.setSeed(this.seed);
    	
    	// makeCopy serializes and deserializes the template, so the returned forest shares no
    	// state with it.
    	return new ClassifierAdapter((RandomForest) AbstractClassifier.makeCopy(_classifier));
    }
    
}
