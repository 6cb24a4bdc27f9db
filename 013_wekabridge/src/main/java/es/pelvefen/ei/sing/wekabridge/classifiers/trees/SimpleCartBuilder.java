package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.SimpleCart;

/**
 * Operation that builds a configured copy of a Weka SimpleCart classifier
 * (CART with minimal cost-complexity pruning).
 */
@Operation
public class SimpleCartBuilder
implements ClassifierBuilder {

	private static final long serialVersionUID = 1L;
	protected final SimpleCart _classifier = new SimpleCart();
	
	/** If set, classifier is run in debug mode and may output additional
	 *  info to the console. */
    protected boolean debug;
    
    /** Random number seed. */
    protected int seed;
    
    /** Heuristic search for attribute binary split for multi-class attribute. */
    protected boolean heuristic;
    
    /** The minimal number of observations at terminal nodes. */
    protected double minNumObj;
    
    /** The number of folds used for internal CV to estimate the cost-complexity.*/
    protected int numFoldsPruning;
    
    /** Percentage of full data to build the tree. */
    protected double sizePer;
    
    /** Use the 1SE rule to decide instead of the minimum cost-complexity */
    protected boolean useOneSE;
    
    /** Whether minimal cost-complexity pruning is used. */
    protected boolean usePrune;

    @Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
    public void setDebug(boolean value) {
		this.debug = value;
	}
    
    public boolean getDebug() {
		return this.debug;
	}

    /**
     * Both boolean defaults of true exist only in the port annotations; the fields themselves
     * start false.
     */
    @Port(direction=Direction.INPUT, name="heuristic", description="If heuristic search is used for binary split for nominal attributes in multi-class problems (default yes).", defaultValue="true", order=1)
    public void setHeuristic(boolean value) {
      this.heuristic = value;
    }

    public boolean getHeuristic() {
    	return this.heuristic;
    }

    /**
     * Stored as a double even though it counts observations, matching the classifier setter.
     */
    @Port(direction=Direction.INPUT, name="minNumObj", description="The minimal number of observations at the terminal nodes (default 2).", defaultValue="2.0", order=2)
    public void setMinNumObj(double value) {
      this.minNumObj = value;
    }

    public double getMinNumObj() {
    	return this.minNumObj;
    }

    /**
     * The internal cross-validation used to estimate cost-complexity runs this many folds; with 5,
     * each pruning estimate is built on four fifths of the data.
     */
    @Port(direction=Direction.INPUT, name="numFoldsPruning", description="The number of folds in the internal cross-validation (default 5).", defaultValue="5", order=3)
    public void setNumFoldsPruning(int value) {
      this.numFoldsPruning = value;
    }

    public int getNumFoldsPruning() {
    	return this.numFoldsPruning;
    }

    @Port(direction=Direction.INPUT, name="seed", description="The random number seed to be used.", defaultValue="1", order=4)
    public void setSeed(int value) {
      this.seed = value;
    }
    
    public int getSeed() {
    	return this.seed;
    }

    /**
     * Must lie in (0, 1]; 1.0 uses the whole training set, 0.5 would build the tree from half of
     * it.
     */
    @Port(direction=Direction.INPUT, name="sizePer", description="The percentage of the training set size (0-1, 0 not included).", defaultValue="1.0", order=5)
    public void setSizePer(double value) {
      this.sizePer = value;
    }

    public double getSizePer() {
    	return this.sizePer;
    }

    /**
     * Has effect only together with pruning, since it chooses how the pruning decision is made.
     */
    @Port(direction=Direction.INPUT, name="useOneSE", description="Use the 1SE rule to make pruning decisoin.", defaultValue="false", order=6)
    public void setUseOneSE(boolean value) {
      this.useOneSE = value;
    }

    public boolean getUseOneSE() {
    	return this.useOneSE;
    }

    @Port(direction=Direction.INPUT, name="usePrune", description="Use minimal cost-complexity pruning (default yes).", defaultValue="true", order=7)
    public void setUsePrune(boolean value) {
      this.usePrune = value;
    }

    public boolean getUsePrune() {
    	return this.usePrune;
    }

    /**
     * Builds a configured copy of the classifier.
     *
     * @return the built classifier
     * @throws Exception if copying the classifier fails
     */
    @Override
    @Port(direction=Direction.OUTPUT, order=1008)
    public ClassifierAdapter buildClassifier() 
      throws Exception {

    	// The template is shared, so all eight settings are written on each build before copying.
    	_classifier.setDebug(this.debug);
    	_classifier.setHeuristic(this.heuristic);
    	_classifier.setMinNumObj(this.minNumObj);
    	_classifier.setNumFoldsPruning(this.numFoldsPruning);
    	_classifier.setSeed(this.seed);
    	_classifier.setSizePer(this.sizePer);
    	_classifier.setUseOneSE(this.useOneSE);
    	_classifier.setUsePrune(this.usePrune);
    	
    	// The copy isolates each returned classifier from later setter calls on this builder.
    	return new ClassifierAdapter((SimpleCart) AbstractClassifier.makeCopy(_classifier));
    }
}
