package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;
import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.CostMatrix;
import weka.classifiers.meta.MetaCost;
import weka.core.SelectedTag;

/**
 * Builder that configures a MetaCost classifier from its input ports and
 * returns a copy of it wrapped in a ClassifierAdapter.
 */
@Operation
public class MetaCostBuilder
        implements ClassifierBuilder {

    /** for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * The possible sources of the cost matrix.
     */
    public static enum ENUM_COSTMATRIXSOURCE implements Serializable {

        /** Matrix on demand. */
        VALUE_1("Load cost matrix on demand"),
        /** Matrix provided. */
        VALUE_2("Use explicit cost matrix");

        /** the name. */
        private String name;

        /**
         * Creates an option with the given display name.
         *
         * @param name the display name
         */
        private ENUM_COSTMATRIXSOURCE(String name) {
            this.name = name;

        }

        /**
         * Get the selected option.
         *
         * @return option selected
         */
        public SelectedTag value() {
            // MetaCost's tag IDs are 1 and 2, not 0-based, and the short IDs are the digits
            // themselves. The display names must equal the readable texts, since value() looks the
            // tag up by toString().
            return new SelectedTag(toString(), MetaCost.TAGS_MATRIX_SOURCE);
        }

        /**
         * Returns the display name of this option.
         *
         * @return the display name of this option
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    /** the implemented classifier. */
    protected final MetaCost _classifier;

    /**
     * Creates a MetaCost instance.
     */
    public MetaCostBuilder() {
        // One MetaCost instance is reused and mutated by every buildClassifier call.
        this._classifier = new MetaCost();
    }

    /**
     * The size of each bag, as a percentage of the training set size.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "bagSizePercent",
            description = "The size of each bag, as a percentage of the training set size.",
            defaultValue = "100",
            order = 0)
    public void setBagSizePercent(final int value) {
        this.bagSizePercent = value;
    }

    /** the size of each bag. */
    protected int bagSizePercent;

    /**
     * The size of each bag, as a percentage of the training set size.
     *
     * @return the bag size (percent)
     */
    public int getBagSizePercent() {
        return this.bagSizePercent;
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
            order = 1)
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
     * A misclassification cost matrix.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "costMatrix",
            description = "A misclassification cost matrix.",
            allowNull = true,
            order = 2)
    public void setCostMatrix(final CostMatrix value) {
        this.costMatrix = value;
    }

    /** The cost matrix. */
    protected CostMatrix costMatrix;

    /**
     * A misclassification cost matrix.
     *
     * @return the cost matrix
     */
    public CostMatrix getCostMatrix() {
        return this.costMatrix;
    }

    /**
     * Gets the source location method of the cost matrix. Will be one of MATRIX_ON_DEMAND or MATRIX_SUPPLIED.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "costMatrixSource",
            description = "Gets the source location method of the cost matrix. Will be one of MATRIX_ON_DEMAND or MATRIX_SUPPLIED.",
            defaultValue = "VALUE_1",
            order = 3)
    public void setCostMatrixSource(final ENUM_COSTMATRIXSOURCE value) {
        this.costMatrixSource = value;
    }

    /** the source location of the cost matrix. */
    protected ENUM_COSTMATRIXSOURCE costMatrixSource;

    /**
     * Gets the source location method of the cost matrix. Will be one of MATRIX_ON_DEMAND or MATRIX_SUPPLIED.
     *
     * @return the source location method of the cost matrix
     */
    public ENUM_COSTMATRIXSOURCE getCostMatrixSource() {
        return this.costMatrixSource;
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
            order = 4)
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
     * The number of bagging iterations.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "numIterations",
            description = "The number of bagging iterations.",
            defaultValue = "10",
            order = 5)
    public void setNumIterations(final int value) {
        this.numIterations = value;
    }

    /** the number of bagging iterations. */
    protected int numIterations;

    /**
     * The number of bagging iterations.
     *
     * @return the number of bagging iterations
     */
    public int getNumIterations() {
        return this.numIterations;
    }

    /**
     * Name of directory to search for cost files when loading costs on demand.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "onDemandDirectory",
            description = "Name of directory to search for cost files when loading costs on demand.",
            allowNull = true,
            order = 6)
    public void setOnDemandDirectory(final File value) {
        this.onDemandDirectory = value;
    }

    /** the name of the directory used for on-demand cost matrices. */
    protected File onDemandDirectory;

    /**
     * Name of directory to search for cost files when loading costs on demand.
     *
     * @return the name of directory to search for cost files when loading costs on demand
     */
    public File getOnDemandDirectory() {
        return this.onDemandDirectory;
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
            order = 7)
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
     * Generate a specific classifier using this builder.
     *
     * @return the generated classifier
     * @throws Exception
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1008)
    public ClassifierAdapter buildClassifier()
            throws Exception {

        // bagSizePercent, numIterations, seed and debug are always overwritten. The object inputs
        // are only applied when non-null, so earlier values persist across builds.
        this._classifier.setBagSizePercent(this.bagSizePercent);
        if (this.classifier != null) {
            this._classifier.setClassifier(this.classifier);
        }
        // A null cost matrix keeps any matrix set by a previous build. Whether it is used depends
        // on the cost matrix source passed below.
        if (this.costMatrix != null) {
            this._classifier.setCostMatrix(this.costMatrix);
        }
        if (this.costMatrixSource != null) {
            // The source is translated to a SelectedTag with ID 1 (on demand) or 2 (explicit).
            this._classifier.setCostMatrixSource(this.costMatrixSource.value());
        }
        this._classifier.setDebug(this.debug);
        this._classifier.setNumIterations(this.numIterations);
        if (this.onDemandDirectory != null) {
            this._classifier.setOnDemandDirectory(this.onDemandDirectory);
        }
        this._classifier.setSeed(this.seed);

        // A deep copy isolates the returned classifier from later reconfiguration of the shared
        // MetaCost.
        return new ClassifierAdapter((MetaCost) AbstractClassifier.makeCopy(this._classifier));
    }
}
