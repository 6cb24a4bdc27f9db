package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.LogitBoost;

/**
 * Builder that configures a LogitBoost classifier from its input ports and
 * returns a copy of it wrapped in a ClassifierAdapter.
 */
@Operation
public class LogitBoostBuilder
        implements ClassifierBuilder {

    /** for serialization. */
    private static final long serialVersionUID = 1L;
    
    /** the implemented classifier. */
    protected final LogitBoost _classifier;

    /**
     * Creates a LogitBoost instance.
     */
    public LogitBoostBuilder() {
        // One LogitBoost instance is reused across builds. Each build overwrites every primitive
        // setting, and only the base classifier can carry over from an earlier call.
        this._classifier = new LogitBoost();
    }

    /**
     * The base classifier to be used.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "classifier",
            description = "The base classifier to be used.",
            allowNull = true,
            order = 0)
    public void setClassifier(final Classifier value) {
        this.classifier = value;
    }

    /** The base classifier to be used. */
    protected Classifier classifier;

    /**
     * The base classifier to be used.
     *
     * @return the base classifier to be used
     */
    public Classifier getClassifier() {
        return this.classifier;
    }

    /**
     * If set to true, classifier may output additional info to the console.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "debug",
            description = "If set to true, classifier may output additional info to the console.",
            defaultValue = "false",
            order = 1)
    public void setDebug(final boolean value) {
        this.debug = value;
    }

    /** if set to true, classifier may output additional info to the console. */
    protected boolean debug;

    /**
     * If set to true, classifier may output additional info to the console.
     *
     * @return whether classifier may output additional info to the console
     */
    public boolean getDebug() {
        return this.debug;
    }

    /**
     * Threshold on improvement in likelihood.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "likelihoodThreshold",
            description = "Threshold on improvement in likelihood.",
            defaultValue = "-1.7976931348623157E308",
            order = 2)
    public void setLikelihoodThreshold(final double value) {
        this.likelihoodThreshold = value;
    }

    /** The threshold on improvement in likelihood. */
    protected double likelihoodThreshold;

    /**
     * Threshold on improvement in likelihood.
     *
     * @return the threshold on improvement in likelihood
     */
    public double getLikelihoodThreshold() {
        return this.likelihoodThreshold;
    }

    /**
     * Number of folds for internal cross-validation (default 0 means no cross-validation is performed).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "numFolds",
            description = "Number of folds for internal cross-validation (default 0 means no cross-validation is performed).",
            defaultValue = "0",
            order = 3)
    public void setNumFolds(final int value) {
        this.numFolds = value;
    }

    /** The number of folds for internal cross-validation (default 0 means no cross-validation is performed). */
    protected int numFolds;

    /**
     * Number of folds for internal cross-validation (default 0 means no cross-validation is performed).
     *
     * @return the number of folds for internal cross-validation (default 0 means no cross-validation is performed)
     */
    public int getNumFolds() {
        return this.numFolds;
    }

    /**
     * The number of iterations to be performed.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "numIterations",
            description = "The number of iterations to be performed.",
            defaultValue = "10",
            order = 4)
    public void setNumIterations(final int value) {
        this.numIterations = value;
    }

    /** The number of iterations to be performed. */
    protected int numIterations;

    /**
     * The number of iterations to be performed.
     *
     * @return the number of iterations to be performed
     */
    public int getNumIterations() {
        return this.numIterations;
    }

    /**
     * Number of runs for internal cross-validation.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "numRuns",
            description = "Number of runs for internal cross-validation.",
            defaultValue = "1",
            order = 5)
    public void setNumRuns(final int value) {
        this.numRuns = value;
    }

    /** the number of runs for internal cross-validation. */
    protected int numRuns;

    /**
     * Number of runs for internal cross-validation.
     *
     * @return the number of runs for internal cross-validation
     */
    public int getNumRuns() {
        return this.numRuns;
    }

    /**
     * The random number seed to be used.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "seed",
            description = "The random number seed to be used.",
            defaultValue = "1",
            order = 6)
    public void setSeed(final int value) {
        this.seed = value;
    }

    /** The random number seed to be used. */
    protected int seed;

    /**
     * The random number seed to be used.
     *
     * @return the seed to be used
     */
    public int getSeed() {
        return this.seed;
    }

    /**
     * Shrinkage parameter (use small value like 0.1 to reduce overfitting).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "shrinkage",
            description = "Shrinkage parameter (use small value like 0.1 to reduce overfitting).",
            defaultValue = "1.0",
            order = 7)
    public void setShrinkage(final double value) {
        this.shrinkage = value;
    }

    /** The shrinkage parameter. */
    protected double shrinkage;

    /**
     * Shrinkage parameter (use small value like 0.1 to reduce overfitting).
     *
     * @return the shrinkage parameter (use small value like 0.1 to reduce overfitting)
     */
    public double getShrinkage() {
        return this.shrinkage;
    }

    /**
     * Whether resampling is used instead of reweighting.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "useResampling",
            description = "Whether resampling is used instead of reweighting.",
            defaultValue = "false",
            order = 8)
    public void setUseResampling(final boolean value) {
        this.useResampling = value;
    }

    /** Whether resampling is used instead of reweighting. */
    protected boolean useResampling;

    /**
     * Whether resampling is used instead of reweighting.
     *
     * @return whether resampling is used instead of reweighting
     */
    public boolean getUseResampling() {
        return this.useResampling;
    }

    /**
     * Weight threshold for weight pruning (reduce to 90 for speeding up learning process).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "weightThreshold",
            description = "Weight threshold for weight pruning (reduce to 90 for speeding up learning process).",
            defaultValue = "100",
            order = 9)
    public void setWeightThreshold(final int value) {
        this.weightThreshold = value;
    }

    /** The weight threshold for weight pruning (reduce to 90 for speeding up learning process). */
    protected int weightThreshold;

    /**
     * Weight threshold for weight pruning (reduce to 90 for speeding up learning process).
     *
     * @return the weight threshold for weight pruning (reduce to 90 for speeding up learning process)
     */
    public int getWeightThreshold() {
        return this.weightThreshold;
    }

    /**
     * Generate a specific classifier using this builder.
     *
     * @return the generated classifier
     * @throws Exception
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1010)
    public ClassifierAdapter buildClassifier()
            throws Exception {

        // A null base classifier input leaves the one already set on _classifier, so a build after
        // a non-null one silently reuses the earlier base classifier.
        if (this.classifier != null) {
            this._classifier.setClassifier(this.classifier);
        }
        this._classifier.setDebug(this.debug);
        // All primitive inputs are copied as they are, with no range checks here. Fields never set
        // are 0 or false, for example numIterations 0 and weightThreshold 0, rather than the port
        // defaults 10 and 100.
        this._classifier.setLikelihoodThreshold(this.likelihoodThreshold);
        this._classifier.setNumFolds(this.numFolds);
        this._classifier.setNumIterations(this.numIterations);
        this._classifier.setNumRuns(this.numRuns);
        this._classifier.setSeed(this.seed);
        this._classifier.setShrinkage(this.shrinkage);
        this._classifier.setUseResampling(this.useResampling);
        this._classifier.setWeightThreshold(this.weightThreshold);

        // Returns a serialized deep copy so the adapter's classifier is independent of the
        // builder's reused instance.
        return new ClassifierAdapter((LogitBoost) AbstractClassifier.makeCopy(this._classifier));
    }
}
