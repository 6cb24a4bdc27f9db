/*
 * Exposes Weka's RealAdaBoost boosting classifier as an operation. Seven input ports store
 * settings in fields, and buildClassifier writes them onto the one RealAdaBoost held by the
 * builder, then returns an adapter around a serialized copy. No value reaches Weka before
 * buildClassifier runs, so setter order does not matter. Each build reflects the fields as they
 * stand at that moment, and the held instance keeps the last configuration written.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RealAdaBoost;

@Operation
public class RealAdaBoostBuilder implements ClassifierBuilder {
    
	private static final long serialVersionUID = 1L;

	/**
	 * Reused by every build. Its state after a build is the last configuration written, while
	 * callers only ever receive copies.
	 */
	protected final RealAdaBoost _classifier = new RealAdaBoost();

    /**
     * Only the base classifier is an object; all other fields are primitives that always get
     * forwarded, even when still at their Java default.
     */
    protected Classifier classifier;
    protected boolean debug;
    protected int numIterations;
    protected int seed;
    /**
     * Stays 0.0 until setShrinkage runs, unlike the port's default text of 1.0. A build before any
     * setter call therefore sends 0.0 to RealAdaBoost.
     */
    protected double shrinkage;
    protected boolean useResampling;
    /**
     * An int handed to RealAdaBoost unchanged. This class does not bound it, so it starts at 0
     * rather than the port's 100 until set.
     */
    protected int weightThreshold;

    public RealAdaBoostBuilder() {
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
            name = "numIterations",
            description = "The number of iterations to be performed.",
            defaultValue = "10",
            order = 2)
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
            order = 3)
    public void setSeed(int value) {
        this.seed = value;
    }

    public int getSeed() {
        return this.seed;
    }

    @Port(
            direction = Direction.INPUT,
            name = "shrinkage",
            description = "Shrinkage parameter (use small value like 0.1 to reduce overfitting).",
            defaultValue = "1.0",
            order = 4)
    public void setShrinkage(double value) {
        this.shrinkage = value;
    }

    public double getShrinkage() {
        return this.shrinkage;
    }

    @Port(
            direction = Direction.INPUT,
            name = "useResampling",
            description = "Whether resampling is used instead of reweighting.",
            defaultValue = "false",
            order = 5)
    public void setUseResampling(boolean value) {
        this.useResampling = value;
    }

    public boolean getUseResampling() {
        return this.useResampling;
    }

    @Port(
            direction = Direction.INPUT,
            name = "weightThreshold",
            description = "Weight threshold for weight pruning.",
            defaultValue = "100",
            order = 6)
    public void setWeightThreshold(int value) {
        this.weightThreshold = value;
    }

    public int getWeightThreshold() {
        return this.weightThreshold;
    }

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1007)
    public ClassifierAdapter buildClassifier() throws Exception {
        // Skipping null keeps whatever base classifier _classifier already holds: Weka's default
        // on the first build, or the one from an earlier build.
        if (this.classifier != null) {
            this._classifier.setClassifier(classifier);
        }
        this._classifier.setDebug(debug);
        this._classifier.setNumIterations(numIterations);
        this._classifier.setSeed(seed);
        this._classifier.setShrinkage(shrinkage);
        this._classifier.setUseResampling(useResampling);
        this._classifier.setWeightThreshold(weightThreshold);

        // makeCopy gives the caller an independent RealAdaBoost, so rebuilding with new settings
        // does not touch adapters returned earlier.
        return new ClassifierAdapter((RealAdaBoost) AbstractClassifier.makeCopy(this._classifier));
    }

}
