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
import weka.classifiers.meta.GridSearch;
import weka.core.SelectedTag;
import weka.filters.Filter;

/**
 * Builder that configures a GridSearch classifier from its input ports and
 * returns a copy of it wrapped in a ClassifierAdapter.
 */
@Operation
public class GridSearchBuilder
        implements ClassifierBuilder {

    /** for serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * The criteria available for evaluating the classifier performance.
     */
    public static enum ENUM_EVALUATION implements Serializable {

        /** the correlation coefficient. */
        VALUE_0("Correlation coefficient"),
        /** the root mean squared error. */
        VALUE_1("Root mean squared error"),
        /** the root relative squared error. */
        VALUE_2("Root relative squared error"),
        /** the mean absolute error. */
        VALUE_3("Mean absolute error"),
        /** the root absolute error. */
        VALUE_4("Root absolute error"),
        /** the combined measure. */
        VALUE_5("Combined = (1-abs(CC)) + RRSE + RAE"),
        /** the accuracy. */
        VALUE_6("Accuracy"),
        /** the Kappa statistics. */
        VALUE_7("Kappa");

        /** the name. */
        private String name;

        /**
         * Creates an option with the given display name.
         *
         * @param name the display name
         */
        private ENUM_EVALUATION(String name) {
            this.name = name;

        }

        /**
         * Get the selected option.
         *
         * @return option selected
         */
        public SelectedTag value() {
            // SelectedTag is built from the display name, so it resolves against the readable
            // text of GridSearch's own tags, not the short ID. Each constant's name must stay
            // identical to one tag's readable text, or the lookup finds no match and the
            // SelectedTag constructor throws.
            return new SelectedTag(toString(), GridSearch.TAGS_EVALUATION);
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

    /**
     * The types of traversal of the grid.
     */
    public static enum ENUM_TRAVERSAL implements Serializable {

        /** row-wise. */
        VALUE_0("row-wise"),
        /** column-wise. */
        VALUE_1("column-wise");

        /** the name. */
        private String name;

        /**
         * Creates an option with the given display name.
         *
         * @param name the display name
         */
        private ENUM_TRAVERSAL(String name) {
            this.name = name;

        }

        /**
         * Get the selected option.
         *
         * @return option selected
         */
        public SelectedTag value() {
            // The display name is matched against the readable text of the tags, so "row-wise"
            // selects ID 0 and "column-wise" selects ID 1. Both strings must match the constructor
            // arguments character for character.
            return new SelectedTag(toString(), GridSearch.TAGS_TRAVERSAL);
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
    protected final GridSearch _classifier;

    /**
     * Creates a GridSearch instance.
     */
    public GridSearchBuilder() {
        // One GridSearch instance lives as long as the builder and is reconfigured by every
        // buildClassifier call. Settings skipped because an input is null keep whatever a previous
        // build, or the GridSearch constructor, left there.
        this._classifier = new GridSearch();
    }

    /**
     * The base of X.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XBase",
            description = "The base of X.",
            defaultValue = "10.0",
            order = 0)
    public void setXBase(final double value) {
        this.XBase = value;
    }

    /** The base of X. */
    protected double XBase;

    /**
     * The base of X.
     *
     * @return the base of X
     */
    public double getXBase() {
        return this.XBase;
    }

    /**
     * The expression for the X value (parameters: BASE, FROM, TO, STEP, I).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XExpression",
            description = "The expression for the X value (parameters: BASE, FROM, TO, STEP, I).",
            defaultValue = "I",
            allowNull = true,
            order = 1)
    public void setXExpression(final String value) {
        this.XExpression = value;
    }

    /** The expression for the X value (parameters: BASE, FROM, TO, STEP, I). */
    protected String XExpression;

    /**
     * The expression for the X value (parameters: BASE, FROM, TO, STEP, I).
     *
     * @return the expression for the X value (parameters: BASE, FROM, TO, STEP, I)
     */
    public String getXExpression() {
        return this.XExpression;
    }

    /**
     * The maximum of X.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XMax",
            description = "The maximum of X.",
            defaultValue = "20.0",
            order = 2)
    public void setXMax(final double value) {
        this.XMax = value;
    }

    /** The maximum of X. */
    protected double XMax;

    /**
     * The maximum of X.
     *
     * @return the maximum of X
     */
    public double getXMax() {
        return this.XMax;
    }

    /**
     * The minimum of X.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XMin",
            description = "The minimum of X.",
            defaultValue = "5.0",
            order = 3)
    public void setXMin(final double value) {
        this.XMin = value;
    }

    /** The minimum of X. */
    protected double XMin;

    /**
     * The minimum of X.
     *
     * @return the minimum of X
     */
    public double getXMin() {
        return this.XMin;
    }

    /**
     * The X property to test (normally the filter).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XProperty",
            description = "The X property to test (normally the filter).",
            defaultValue = "filter.numComponents",
            allowNull = true,
            order = 4)
    public void setXProperty(final String value) {
        this.XProperty = value;
    }

    /** The X property to test (normally the filter). */
    protected String XProperty;

    /**
     * The X property to test (normally the filter).
     *
     * @return the X property to test (normally the filter)
     */
    public String getXProperty() {
        return this.XProperty;
    }

    /**
     * The step size of X.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "XStep",
            description = "The step size of X.",
            defaultValue = "1.0",
            order = 5)
    public void setXStep(final double value) {
        this.XStep = value;
    }

    /** The step size of X. */
    protected double XStep;

    /**
     * The step size of X.
     *
     * @return the step size of X
     */
    public double getXStep() {
        return this.XStep;
    }

    /**
     * The base of Y.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YBase",
            description = "The base of Y.",
            defaultValue = "10.0",
            order = 6)
    public void setYBase(final double value) {
        this.YBase = value;
    }

    /** The base of Y. */
    protected double YBase;

    /**
     * The base of Y.
     *
     * @return the base of Y
     */
    public double getYBase() {
        return this.YBase;
    }

    /**
     * The expression for the Y value (parameters: BASE, FROM, TO, STEP, I).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YExpression",
            description = "The expression for the Y value (parameters: BASE, FROM, TO, STEP, I).",
            defaultValue = "pow(BASE,I)",
            allowNull = true,
            order = 7)
    public void setYExpression(final String value) {
        this.YExpression = value;
    }

    /** The expression for the Y value (parameters: BASE, FROM, TO, STEP, I). */
    protected String YExpression;

    /**
     * The expression for the Y value (parameters: BASE, FROM, TO, STEP, I).
     *
     * @return the expression for the Y value (parameters: BASE, FROM, TO, STEP, I)
     */
    public String getYExpression() {
        return this.YExpression;
    }

    /**
     * The maximum of Y.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YMax",
            description = "The maximum of Y.",
            defaultValue = "5.0",
            order = 8)
    public void setYMax(final double value) {
        this.YMax = value;
    }

    /** The maximum of Y. */
    protected double YMax;

    /**
     * The maximum of Y.
     *
     * @return the maximum of Y
     */
    public double getYMax() {
        return this.YMax;
    }

    /**
     * The minimum of Y (normally the classifier).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YMin",
            description = "The minimum of Y (normally the classifier).",
            defaultValue = "-10.0",
            order = 9)
    public void setYMin(final double value) {
        this.YMin = value;
    }

    /** The minimum of Y (normally the classifier). */
    protected double YMin;

    /**
     * The minimum of Y (normally the classifier).
     *
     * @return the minimum of Y (normally the classifier)
     */
    public double getYMin() {
        return this.YMin;
    }

    /**
     * The Y property to test (normally the classifier).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YProperty",
            description = "The Y property to test (normally the classifier).",
            defaultValue = "classifier.ridge",
            allowNull = true,
            order = 10)
    public void setYProperty(final String value) {
        this.YProperty = value;
    }

    /** The Y property to test (normally the classifier). */
    protected String YProperty;

    /**
     * The Y property to test (normally the classifier).
     *
     * @return the Y property to test (normally the classifier)
     */
    public String getYProperty() {
        return this.YProperty;
    }

    /**
     * The step size of Y.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "YStep",
            description = "The step size of Y.",
            defaultValue = "1.0",
            order = 11)
    public void setYStep(final double value) {
        this.YStep = value;
    }

    /** The step size of Y. */
    protected double YStep;

    /**
     * The step size of Y.
     *
     * @return the step size of Y
     */
    public double getYStep() {
        return this.YStep;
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
            order = 12)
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
            order = 13)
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
     * Sets the criterion for evaluating the classifier performance and choosing the best one.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "evaluation",
            description = "Sets the criterion for evaluating the classifier performance and choosing the best one.",
            defaultValue = "VALUE_0",
            order = 14)
    public void setEvaluation(final ENUM_EVALUATION value) {
        this.evaluation = value;
    }

    /** the evaluation. */
    protected ENUM_EVALUATION evaluation;

    /**
     * Sets the criterion for evaluating the classifier performance and choosing the best one.
     *
     * @return the evaluation
     */
    public ENUM_EVALUATION getEvaluation() {
        return this.evaluation;
    }

    /**
     * The filter to be used (only used for setup).
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "filter",
            description = "The filter to be used (only used for setup).",
            allowNull = true,
            order = 15)
    public void setFilter(final Filter value) {
        this.filter = value;
    }

    /** The filter to be used (only used for setup). */
    protected Filter filter;

    /**
     * The filter to be used (only used for setup).
     *
     * @return the filter to be used (only used for setup)
     */
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Whether the grid can be extended.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "gridIsExtendable",
            description = "Whether the grid can be extended.",
            defaultValue = "false",
            order = 16)
    public void setGridIsExtendable(final boolean value) {
        this.gridIsExtendable = value;
    }

    /** whether the grid can be extended. */
    protected boolean gridIsExtendable;

    /**
     * Whether the grid can be extended.
     *
     * @return whether the grid can be extended
     */
    public boolean getGridIsExtendable() {
        return this.gridIsExtendable;
    }

    /**
     * The log file to log the messages to.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "logFile",
            description = "The log file to log the messages to.",
            allowNull = true,
            order = 17)
    public void setLogFile(final File value) {
        this.logFile = value;
    }

    /** The log file to log the messages to. */
    protected File logFile;

    /**
     * The log file to log the messages to.
     *
     * @return the log file to log the messages to
     */
    public File getLogFile() {
        return this.logFile;
    }

    /**
     * The maximum number of grid extensions, -1 for unlimited.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "maxGridExtensions",
            description = "The maximum number of grid extensions, -1 for unlimited.",
            defaultValue = "3",
            order = 18)
    public void setMaxGridExtensions(final int value) {
        this.maxGridExtensions = value;
    }

    /** The maximum number of grid extensions, -1 for unlimited. */
    protected int maxGridExtensions;

    /**
     * The maximum number of grid extensions, -1 for unlimited.
     *
     * @return the maximum number of grid extensions, -1 for unlimited
     */
    public int getMaxGridExtensions() {
        return this.maxGridExtensions;
    }

    /**
     * The sample size (in percent) to use in the initial grid search.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "sampleSizePercent",
            description = "The sample size (in percent) to use in the initial grid search.",
            defaultValue = "100.0",
            order = 19)
    public void setSampleSizePercent(final double value) {
        this.sampleSizePercent = value;
    }

    /** The sample size (in percent) to use in the initial grid search. */
    protected double sampleSizePercent;

    /**
     * The sample size (in percent) to use in the initial grid search.
     *
     * @return the sample size (in percent) to use in the initial grid search
     */
    public double getSampleSizePercent() {
        return this.sampleSizePercent;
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
            order = 20)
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
     * Sets type of traversal of the grid, either by rows or columns.
     *
     * @param value
     */
    @Port(direction = Direction.INPUT,
            name = "traversal",
            description = "Sets type of traversal of the grid, either by rows or columns.",
            defaultValue = "VALUE_1",
            order = 21)
    public void setTraversal(final ENUM_TRAVERSAL value) {
        this.traversal = value;
    }

    /** type of traversal. */
    protected ENUM_TRAVERSAL traversal;

    /**
     * Sets type of traversal of the grid, either by rows or columns.
     *
     * @return the type of traversal
     */
    public ENUM_TRAVERSAL getTraversal() {
        return this.traversal;
    }

    /**
     * Generate a specific classifier using this builder.
     *
     * @return the generated classifier
     * @throws Exception
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1022)
    public ClassifierAdapter buildClassifier()
            throws Exception {

        // Every port value is pushed into the shared instance before copying. Primitive fields
        // that were never set still carry Java's zero defaults, not the port defaultValue, unless
        // the framework calls the setters first.
        this._classifier.setXBase(this.XBase);
        // Null string and object inputs are skipped rather than passed on. A null therefore means
        // "leave the current GridSearch setting", not "clear it".
        if (this.XExpression != null) {
            this._classifier.setXExpression(this.XExpression);
        }
        this._classifier.setXMax(this.XMax);
        this._classifier.setXMin(this.XMin);
        if (this.XProperty != null) {
            this._classifier.setXProperty(this.XProperty);
        }
        this._classifier.setXStep(this.XStep);
        this._classifier.setYBase(this.YBase);
        if (this.YExpression != null) {
            this._classifier.setYExpression(this.YExpression);
        }
        this._classifier.setYMax(this.YMax);
        this._classifier.setYMin(this.YMin);
        if (this.YProperty != null) {
            this._classifier.setYProperty(this.YProperty);
        }
        this._classifier.setYStep(this.YStep);
        // When no base classifier is given, the one already held by _classifier is kept. On the
        // first build that is whatever GridSearch created in its constructor.
        if (this.classifier != null) {
            this._classifier.setClassifier(this.classifier);
        }
        this._classifier.setDebug(this.debug);
        if (this.evaluation != null) {
            // value() maps the enum to the SelectedTag that GridSearch expects. A null evaluation
            // leaves the previous criterion in place.
            this._classifier.setEvaluation(this.evaluation.value());
        }
        if (this.filter != null) {
            this._classifier.setFilter(this.filter);
        }
        this._classifier.setGridIsExtendable(this.gridIsExtendable);
        if (this.logFile != null) {
            this._classifier.setLogFile(this.logFile);
        }
        this._classifier.setMaxGridExtensions(this.maxGridExtensions);
        this._classifier.setSampleSizePercent(this.sampleSizePercent);
        this._classifier.setSeed(this.seed);
        if (this.traversal != null) {
            // Null traversal keeps the previous traversal mode, the same way evaluation does.
            this._classifier.setTraversal(this.traversal.value());
        }

        // A deep copy is returned so that later builds, which mutate _classifier again, do not
        // change classifiers already handed out. makeCopy copies by serialization and may throw,
        // which is one source of the declared Exception.
        return new ClassifierAdapter((GridSearch) AbstractClassifier.makeCopy(this._classifier));
    }
}
