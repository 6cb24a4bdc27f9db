package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.MultiBoostAB;

/**
 * Builder that configures a MultiBoostAB classifier from its input ports and
 * returns a copy of it wrapped in a ClassifierAdapter.
 */
@Operation
public class MultiBoostABBuilder
        implements ClassifierBuilder {

    /** for serialization. */
    private static final long serialVersionUID = 1L;

    /** the implemented classifier. */
    protected final MultiBoostAB _classifier;

    /**
     * Creates a MultiBoostAB instance.
     */
    public MultiBoostABBuilder() {
        // The same MultiBoostAB instance is reconfigured on every build and never returned
        // directly.
        this._classifier = new MultiBoostAB();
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

    /** whether debug mode is activated. */
    protected boolean debug;

    /**
     * If set to true, classifier may output additional info to the console.
     *
     * @return whether debug mode is activated
     */
    public boolean getDebug() {
        return this.debug;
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
            order = 2)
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
     * Sets the (approximate) number of subcommittees.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "numSubCmtys",
            description = "Sets the (approximate) number of subcommittees.",
            defaultValue = "3",
            order = 3)
    public void setNumSubCmtys(final int value) {
        this.numSubCmtys = value;
    }

    /** The (approximate) number of subcommittees. */
    protected int numSubCmtys;

    /**
     * The (approximate) number of subcommittees.
     *
     * @return the (approximate) number of subcommittees
     */
    public int getNumSubCmtys() {
        return this.numSubCmtys;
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
            order = 4)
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
     * Whether resampling is used instead of reweighting.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "useResampling",
            description = "Whether resampling is used instead of reweighting.",
            defaultValue = "false",
            order = 5)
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
     * Weight threshold for weight pruning.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "weightThreshold",
            description = "Weight threshold for weight pruning.",
            defaultValue = "100",
            order = 6)
    public void setWeightThreshold(final int value) {
        this.weightThreshold = value;
    }

    /** The weight threshold for weight pruning. */
    protected int weightThreshold;

    /**
     * Weight threshold for weight pruning.
     *
     * @return the weight threshold for weight pruning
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
    @Port(direction = Direction.OUTPUT, order = 1007)
    public ClassifierAdapter buildClassifier()
            throws Exception {

        // Only the base classifier is null-guarded. Omitting it reuses the one from the previous
        // build or the constructor.
        if (this.classifier != null) {
            this._classifier.setClassifier(this.classifier);
        }
        this._classifier.setDebug(this.debug);
        this._classifier.setNumIterations(this.numIterations);
        // numSubCmtys, like the other primitives, is passed through unchecked. An unset field
        // arrives as 0.
        this._classifier.setNumSubCmtys(this.numSubCmtys);
        this._classifier.setSeed(this.seed);
        this._classifier.setUseResampling(this.useResampling);
        this._classifier.setWeightThreshold(this.weightThreshold);

        // A copy by serialization is wrapped so that the adapters from successive builds do not
        // share state.
        return new ClassifierAdapter((MultiBoostAB) AbstractClassifier.makeCopy(this._classifier));
    }
}
