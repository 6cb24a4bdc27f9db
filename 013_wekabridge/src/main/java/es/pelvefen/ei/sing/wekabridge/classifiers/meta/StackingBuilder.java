/*
 * Exposes Weka's Stacking as an operation. Base classifiers, a meta classifier and four scalar
 * settings are stored by setters, and buildClassifier writes them onto the one Stacking owned by
 * the builder, then returns an adapter around a serialized copy. The two classifier inputs are
 * optional; when either is null, the value already on the Stacking object is kept, so an earlier
 * build's choice can carry over.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Stacking;

@Operation
public class StackingBuilder implements ClassifierBuilder {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused across builds; only copies produced by makeCopy leave the builder.
	 */
	protected final Stacking _classifier = new Stacking();

    /**
     * The setter keeps the caller's array itself, so edits to its elements before buildClassifier
     * show up in that build.
     */
    protected Classifier[] classifiers;
    protected boolean debug;
    protected Classifier metaClassifier;
    protected int numExecutionSlots;
    /**
     * Starts at 0 rather than the port's 10 until setNumFolds runs. It is forwarded without a
     * check here.
     */
    protected int numFolds;
    protected int seed;

    public StackingBuilder() {
    }

    @Port(
            direction = Direction.INPUT,
            name = "classifiers",
            description = "The base classifiers to be used.",
            allowNull = true,
            order = 0)
    public void setClassifiers(Classifier[] value) {
        this.classifiers = value;
    }

    public Classifier[] getClassifiers() {
        return this.classifiers;
    }

    @Port(
            direction = Direction.INPUT,
            name = "debug",
            description = "If set to true, classifier may output additional info to the console.",
            defaultValue = "false",
            order = 1)
    public void setDebug(boolean value) {
        this.debug = value;
    }

    public boolean getDebug() {
        return this.debug;
    }

    @Port(
            direction = Direction.INPUT,
            name = "metaClassifier",
            description = "The meta classifiers to be used.",
            allowNull = true,
            order = 2)
    public void setMetaClassifier(Classifier value) {
        this.metaClassifier = value;
    }

    public Classifier getMetaClassifier() {
        return this.metaClassifier;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numExecutionSlots",
            description = "The number of execution slots (threads) to use for constructing the ensemble.",
            defaultValue = "1",
            order = 3)
    public void setNumExecutionSlots(int value) {
        this.numExecutionSlots = value;
    }

    public int getNumExecutionSlots() {
        return this.numExecutionSlots;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numFolds",
            description = "The number of folds used for cross-validation.",
            defaultValue = "10",
            order = 4)
    public void setNumFolds(int value) {
        this.numFolds = value;
    }

    public int getNumFolds() {
        return this.numFolds;
    }

    @Port(
            direction = Direction.INPUT,
            name = "seed",
            description = "The random number seed to be used.",
            defaultValue = "1",
            order = 5)
    public void setSeed(int value) {
        this.seed = value;
    }

    public int getSeed() {
        return this.seed;
    }

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1006)
    public ClassifierAdapter buildClassifier() throws Exception {
        // Null keeps the earlier base classifiers. An empty array is not null and is forwarded as
        // is.
        if (this.classifiers != null) {
            this._classifier.setClassifiers(classifiers);
        }
        this._classifier.setDebug(debug);
        // Null leaves Stacking's current meta classifier: its own default on a first build, or the
        // one from an earlier build.
        if (this.metaClassifier != null) {
            this._classifier.setMetaClassifier(metaClassifier);
        }
        this._classifier.setNumExecutionSlots(numExecutionSlots);
        this._classifier.setNumFolds(numFolds);
        this._classifier.setSeed(seed);

        // The returned adapter wraps a deep copy, so changes to the stored array or meta
        // classifier after this call do not reach it.
        return new ClassifierAdapter((Stacking) AbstractClassifier.makeCopy(this._classifier));
    }
    
}
