package es.pelvefen.ei.sing.wekabridge.classifiers.lazy;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.lazy.IBk;
import weka.core.SelectedTag;
import weka.core.neighboursearch.NearestNeighbourSearch;

/**
 * K-nearest neighbours classifier. Can select appropriate value of K based on cross-validation. Can also do distance weighting.
 * 
 * @see weka.classifiers.lazy.IBk
 */
@Operation
public class IBkBuilder implements ClassifierBuilder {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Contains constants pertaining to the distance weighting method used.
     */
    public enum ENUM_DISTANCEWEIGHTING implements Serializable {

        /**
         * The constant numbers follow the tag id strings "1", "2" and "4" in value(). There is no
         * VALUE_3.
         */
        VALUE_1("No distance weighting"),
        VALUE_2("Weight by 1/distance"),
        VALUE_4("Weight by 1-distance");

        /**
         * Variable that contains the value
         */
        private String name;

        /**
         * Assign a value to the variable
         */
        private ENUM_DISTANCEWEIGHTING(String name) {
            // The label is both the text shown in AIBench and the key used to pick a tag in
            // value(), so it must match a tag text exactly.
            this.name = name;
        }

        /**
         * Translate the ENUM value to weka Tag for use in the classifier
         * 
         * @return Tag object
         */
        public SelectedTag value() {

            // The constructor labels above must stay identical to IBk's tag texts. If a label is
            // renamed, the lookup in value() no longer finds a match.
            // Selects the tag whose text equals this constant's label.
            return new SelectedTag(this.toString(), IBk.TAGS_WEIGHTING);
        }

        /**
         * Returns the description for the AIBench interface
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /** The actual classifier */
    protected final IBk _classifier = new IBk();

    /**
     * The number of neighbours to use
     */
    protected int KNN;

    /**
     * True if cross validate
     */
    protected boolean crossValidate;

    /**
     * If set to true, classifier may output additional info to the console.
     */
    protected boolean debug;

    /**
     * Distance Weighting
     */
    protected ENUM_DISTANCEWEIGHTING distanceWeighting;

    /**
     * True if mean square
     */
    protected boolean meanSquared;

    /**
     * The nearest neighbour search algorithm to use (Default: weka.core.neighboursearch.LinearNNSearch).
     */
    protected NearestNeighbourSearch nearestNeighbourSearchAlgorithm;

    /**
     * Maximum number of training instances maintained. Training instances are dropped FIFO
     */
    protected int windowSize;

    // Setters

    /**
     * The number of neighbours to use
     */
    @Port(direction = Direction.INPUT, name = "KNN", description = "The number of neighbours to use.", defaultValue = "1", order = 0)
    public void setKNN(final int value) {
        // Stored only. The range is not checked here and is left to IBk when buildClassifier runs.
        KNN = value;
    }

    /**
     * The number of neighbours to use
     */
    public int getKNN() {
        return KNN;
    }

    /**
     * @param value True if cross validate
     */
    @Port(direction = Direction.INPUT, name = "crossValidate", description = "Whether hold-one-out cross-validation will be used to select the best k value.", defaultValue = "false", order = 1)
    public void setCrossValidate(final boolean value) {
        crossValidate = value;
    }

    /**
     * True if cross validate
     */
    public boolean getCrossValidate() {
        return crossValidate;
    }

    /**
     * If set to true, classifier may output additional info to the console.
     */
    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 2)
    public void setDebug(final boolean value) {
        debug = value;
    }

    /**
     * If set to true, classifier may output additional info to the console.
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * ENUM_DISTANCEWEIGHTING Object variable
     */
    @Port(direction = Direction.INPUT, name = "distanceWeighting", description = "Gets the distance weighting method used.", defaultValue = "VALUE_1", order = 3)
    public void setDistanceWeighting(final ENUM_DISTANCEWEIGHTING value) {
        distanceWeighting = value;
    }

    /**
     * ENUM_DISTANCEWEIGHTING Object variable
     */
    public ENUM_DISTANCEWEIGHTING getDistanceWeighting() {
        return distanceWeighting;
    }

    /**
     * True if mean square
     */
    @Port(direction = Direction.INPUT, name = "meanSquared", description = "Whether the mean squared error is used rather than mean absolute error when doing cross-validation for regression problems.", defaultValue = "false", order = 4)
    public void setMeanSquared(final boolean value) {
        meanSquared = value;
    }

    /**
     * True if mean square
     */
    public boolean getMeanSquared() {
        return meanSquared;
    }

    /**
     * The nearest neighbour search algorithm to use (Default: weka.core.neighboursearch.LinearNNSearch).
     */
    @Port(direction = Direction.INPUT, name = "nearestNeighbourSearchAlgorithm", description = "The nearest neighbour search algorithm to use (Default: weka.core.neighboursearch.LinearNNSearch).", allowNull = true, order = 5)
    public void setNearestNeighbourSearchAlgorithm(final NearestNeighbourSearch value) {
        nearestNeighbourSearchAlgorithm = value;
    }

    /**
     * The nearest neighbour search algorithm to use (Default: weka.core.neighboursearch.LinearNNSearch).
     */
    public NearestNeighbourSearch getNearestNeighbourSearchAlgorithm() {
        return nearestNeighbourSearchAlgorithm;
    }

    /**
     * Maximum number of training instances maintained. Training instances are dropped FIFO
     */
    @Port(direction = Direction.INPUT, name = "windowSize", description = "Gets the maximum number of instances allowed in the training pool. The addition of new instances above this value will result in old instances being removed. A value of 0 signifies no limit to the number of training instances.", defaultValue = "0", order = 6)
    public void setWindowSize(final int value) {
        // Zero means no limit. A positive value drops the oldest training instances first once the
        // pool is full.
        windowSize = value;
    }

    /**
     * Maximum number of training instances maintained. Training instances are dropped FIFO
     */
    public int getWindowSize() {
        return windowSize;
    }

    // Builder

    /**
     * Builds the KNN classifier.
     * 
     * @return The KNN classifier.
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1007)
    public ClassifierAdapter buildClassifier() throws Exception {

        // Settings are pushed onto the shared template in this order on every build, then copied,
        // so the template always reflects the latest inputs.
        _classifier.setKNN(KNN);

        _classifier.setCrossValidate(crossValidate);

        _classifier.setDebug(debug);

        // A null weighting skips the call, so the template keeps whatever was set by an earlier
        // build, or the IBk default if none was.
        if (distanceWeighting != null) {
            _classifier.setDistanceWeighting(distanceWeighting.value());
        }

        _classifier.setMeanSquared(meanSquared);

        // Null is allowed by the port. It leaves the template's current search algorithm, which is
        // LinearNNSearch unless an earlier build replaced it.
        if (nearestNeighbourSearchAlgorithm != null) {
            _classifier.setNearestNeighbourSearchAlgorithm(nearestNeighbourSearchAlgorithm);
        }

        // Set last, but it depends on no other setting, so the order here is not significant.
        _classifier.setWindowSize(windowSize);

        // makes classifier copy and returns it
        return new ClassifierAdapter((IBk) AbstractClassifier.makeCopy(_classifier));
    }
}
