package es.pelvefen.ei.sing.wekabridge.classifiers.lazy;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.lazy.LWL;
import weka.core.neighboursearch.NearestNeighbourSearch;

/**
 * Locally weighted learning. Uses an instance-based algorithm to assign instance weights which are then used by a specified WeightedInstancesHandler. Can do classification (e.g. using naive Bayes) or regression (e.g. using linear regression).
 * 
 * @see LWL
 */
@Operation
public class LWLBuilder implements ClassifierBuilder {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /** The actual classifier */
    protected final LWL _classifier = new LWL();

    /**
     * The number of neighbours to use to set the width of the weighting function
     */
    protected int KNN;

    /**
     * The base classifier
     */
    protected Classifier classifier;

    /**
     * If set to true, classifier may output additional info to the console.
     */
    protected boolean debug;

    /**
     * The nearest neighbour search algorithm to use (Default: LinearNN).
     */
    protected NearestNeighbourSearch nearestNeighbourSearchAlgorithm;

    /**
     * Determines the weighting function [0 = Linear, 1 = Epnechnikov, 2 = Tricube, 3 = Inverse, 4 = Gaussian and 5 = Constant. (default 0 = Linear)].
     */
    protected int weightingKernel;

    // Setters

    /**
     * The number of neighbours to use to set the width of the weighting function
     */
    @Port(direction = Direction.INPUT, name = "KNN", description = "How many neighbours are used to determine the width of the weighting function (<= 0 means all neighbours).", defaultValue = "-1", order = 0)
    public void setKNN(final int value) {
        // Zero or negative means all neighbours are used to set the kernel width. The default is
        // -1.
        KNN = value;
    }

    /**
     * The number of neighbours to use to set the width of the weighting function
     */
    public int getKNN() {
        return KNN;
    }

    /**
     * The base classifier
     */
    @Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 1)
    public void setClassifier(final Classifier value) {
        // Null is allowed, and it leaves the template's current base classifier unchanged.
        classifier = value;
    }

    /**
     * The base classifier
     */
    public Classifier getClassifier() {
        return classifier;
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
     * The nearest neighbour search algorithm to use (Default: LinearNN).
     */
    @Port(direction = Direction.INPUT, name = "nearestNeighbourSearchAlgorithm", description = "The nearest neighbour search algorithm to use (Default: LinearNN).", allowNull = true, order = 3)
    public void setNearestNeighbourSearchAlgorithm(final NearestNeighbourSearch value) {
        nearestNeighbourSearchAlgorithm = value;
    }

    /**
     * The nearest neighbour search algorithm to use (Default: LinearNN).
     */
    public NearestNeighbourSearch getNearestNeighbourSearchAlgorithm() {
        return nearestNeighbourSearchAlgorithm;
    }

    /**
     * Determines the weighting function [0 = Linear, 1 = Epnechnikov, 2 = Tricube, 3 = Inverse, 4 = Gaussian and 5 = Constant. (default 0 = Linear)].
     */
    @Port(direction = Direction.INPUT, name = "weightingKernel", description = "Determines weighting function. [0 = Linear, 1 = Epnechnikov," +
            "2 = Tricube, 3 = Inverse, 4 = Gaussian and 5 = Constant. (default 0 = Linear)].", defaultValue = "0", order = 4)
    public void setWeightingKernel(final int value) {
        // Expected range is 0 to 5 as listed above. It is not validated here.
        weightingKernel = value;
    }

    /**
     * Determines the weighting function [0 = Linear, 1 = Epnechnikov, 2 = Tricube, 3 = Inverse, 4 = Gaussian and 5 = Constant. (default 0 = Linear)].
     */
    public int getWeightingKernel() {
        return weightingKernel;
    }

    // Builder

    /**
     * Builds the LWL classifier.
     * 
     * @return The LWL classifier.
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1005)
    public ClassifierAdapter buildClassifier() throws Exception {

        // The shared template is updated in place on every build before being deep-copied.
        _classifier.setKNN(KNN);

        // A null base classifier skips the call. The template keeps the one from an earlier build,
        // or LWL's default. Supplying one later replaces it permanently on the template.
        if (classifier != null) {
            _classifier.setClassifier(classifier);
        }

        _classifier.setDebug(debug);

        // As with the base classifier, null keeps the template's current search algorithm rather
        // than resetting it.
        if (nearestNeighbourSearchAlgorithm != null) {
            _classifier.setNearestNeighbourSearchAlgorithm(nearestNeighbourSearchAlgorithm);
        }

        // Passed through unchecked. The deep copy below also copies the base classifier and search
        // objects, so the caller's instances are not shared with the result.
        _classifier.setWeightingKernel(weightingKernel);

        // makes classifier copy and returns it
        return new ClassifierAdapter((LWL) AbstractClassifier.makeCopy(_classifier));
    }

}
