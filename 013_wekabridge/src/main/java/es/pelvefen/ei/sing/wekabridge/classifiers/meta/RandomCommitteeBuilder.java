/*
 * Exposes Weka's RandomCommittee as an operation whose inputs are the setter ports and whose one
 * output is buildClassifier. Each setter only stores its value in a field. Nothing reaches the
 * Weka object until buildClassifier copies every field onto the single RandomCommittee held by the
 * builder and returns an adapter around a serialized copy of it. Setters may therefore run in any
 * order, but only values set before a build count for that build.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RandomCommittee;

@Operation
public class RandomCommitteeBuilder implements ClassifierBuilder {
    
	private static final long serialVersionUID = 1L;

	/**
	 * One instance per builder, reused and reconfigured by every build. Callers only ever get
	 * copies of it, so a later build never alters a classifier already returned.
	 */
	protected final RandomCommittee _classifier = new RandomCommittee();

    /**
     * These fields start at Java defaults (null, false, 0), not at the port defaultValue texts.
     * For example, numIterations stays 0 if setNumIterations is never called.
     */
    protected Classifier classifier;
    protected boolean debug;
    protected int numExecutionSlots;
    protected int numIterations;
    protected int seed;

    public RandomCommitteeBuilder() {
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

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1005)
    public ClassifierAdapter buildClassifier() throws Exception {
        // A null base classifier skips the setter, so the committee keeps the base it already had:
        // Weka's own default on the first build, or the last non-null one from an earlier build.
        if (this.classifier != null) {
            this._classifier.setClassifier(classifier);
        }
        this._classifier.setDebug(debug);
        this._classifier.setNumExecutionSlots(numExecutionSlots);
        this._classifier.setNumIterations(numIterations);
        this._classifier.setSeed(seed);

        // makeCopy serializes and rebuilds the committee. The adapter therefore wraps an object
        // detached from _classifier and from the base classifier passed in, and later changes to
        // either do not reach it.
        return new ClassifierAdapter((RandomCommittee) AbstractClassifier.makeCopy(this._classifier));
    }

}
