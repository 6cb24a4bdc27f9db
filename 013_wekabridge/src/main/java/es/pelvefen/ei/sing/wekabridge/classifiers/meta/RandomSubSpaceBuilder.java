/*
 * Exposes Weka's RandomSubSpace as an operation. Six input ports store settings in plain fields,
 * and buildClassifier pushes them onto the one RandomSubSpace kept by the builder, then returns an
 * adapter around a serialized copy. Settings take effect only at build time, so they may be set in
 * any order before it, and each build reflects the fields as they stand at that moment.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RandomSubSpace;

@Operation
public class RandomSubSpaceBuilder implements ClassifierBuilder {
    
	private static final long serialVersionUID = 1L;

	/**
	 * Shared across builds: each build overwrites its settings and hands out a copy, never this
	 * instance itself.
	 */
	protected final RandomSubSpace _classifier = new RandomSubSpace();

    /**
     * Fields hold Java defaults until their setters run, so a build with no setter calls sends 0
     * iterations, seed 0 and subspace size 0.0 rather than the port defaults.
     */
    protected Classifier classifier;
    protected boolean debug;
    protected int numExecutionSlots;
    protected int numIterations;
    protected int seed;
    /**
     * Read as a fraction when below 1 and as an attribute count otherwise. With 20 attributes, 0.5
     * selects about 10 per member, while 5 selects exactly 5.
     */
    protected double subSpaceSize;

    public RandomSubSpaceBuilder() {
    }

    @Port(
            direction = Direction.INPUT,
            name = "classifier",
            description = "The base classifier to be used.",
            allowNull = true,
            order = 0)
    public void setClassifier(Classifier value) {
        this.classifier = value;
    }

    public Classifier getClassifier() {
        return this.classifier;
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
            name = "numExecutionSlots",
            description = "The number of execution slots (threads) to use for constructing the ensemble.",
            defaultValue = "1",
            order = 2)
    public void setNumExecutionSlots(int value) {
        this.numExecutionSlots = value;
    }

    public int getNumExecutionSlots() {
        return this.numExecutionSlots;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numIterations",
            description = "The number of iterations to be performed.",
            defaultValue = "10",
            order = 3)
    public void setNumIterations(int value) {
        this.numIterations = value;
    }

    public int getNumIterations() {
        return this.numIterations;
    }

    @Port(
            direction = Direction.INPUT,
            name = "seed",
            description = "The random number seed to be used.",
            defaultValue = "1",
            order = 4)
    public void setSeed(int value) {
        this.seed = value;
    }

    public int getSeed() {
        return this.seed;
    }

    @Port(
            direction = Direction.INPUT,
            name = "subSpaceSize",
            description = "Size of each subSpace: if less than 1 as a percentage of the number of attributes, otherwise the absolute number of attributes.",
            defaultValue = "0.5",
            order = 5)
    public void setSubSpaceSize(double value) {
        this.subSpaceSize = value;
    }

    public double getSubSpaceSize() {
        return this.subSpaceSize;
    }

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1006)
    public ClassifierAdapter buildClassifier() throws Exception {
        // With null, the earlier base classifier stays in place: Weka's default on the first
        // build, or the last non-null one given to an earlier build.
        if (this.classifier != null) {
            this._classifier.setClassifier(classifier);
        }
        this._classifier.setDebug(debug);
        this._classifier.setNumExecutionSlots(numExecutionSlots);
        this._classifier.setNumIterations(numIterations);
        this._classifier.setSeed(seed);
        // This class does no range check on the size; the value goes to RandomSubSpace exactly as
        // stored.
        this._classifier.setSubSpaceSize(subSpaceSize);

        // The adapter wraps the copy from makeCopy, so a later build with new settings leaves this
        // returned classifier unchanged.
        return new ClassifierAdapter((RandomSubSpace) AbstractClassifier.makeCopy(this._classifier));
    }

}
