/*
 * Gathers eight Winnow settings through annotated input ports, then in buildClassifier writes
 * every one of them onto a held Winnow and returns a deep copy wrapped in a ClassifierAdapter. The
 * setters only store values, so they may be called in any order before a build. Because no setting
 * is skipped, each build fully overwrites the held instance's configuration, and returned adapters
 * hold copies, so later builds do not touch them.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.Winnow;

/**
 * Builds a classifier using the Winnow algorithm.
 *
 */
@Operation
public
class WinnowBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * Shared by all builds of this builder and never returned itself.
     */
    protected final Winnow _classifier = new Winnow();       // Real classifier used

    /**
     * Fields start at 0 or false; the annotation defaults, such as 2.0 for alpha and 0.5 for beta,
     * apply only where whatever reads the ports supplies them.
     */
    protected double alpha;   // Promotion coefficient alpha.
    protected boolean balanced;   // Whether to use the balanced version of the algorithm.
    protected double beta;   // Demotion coefficient beta.
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected double defaultWeight;   // Initial value of weights/coefficients.
    protected int numIterations;   // The number of iterations to be performed.
    /**
     * The -1 sentinel is passed through unchanged; this class does not interpret it.
     */
    protected int seed;   // Random number seed used for data shuffling (-1 means no randomization).
    /**
     * Per the port description, the default -1 with, say, 12 attributes gives a threshold of 12;
     * this class hands the value to Winnow as is.
     */
    protected double threshold;   // Prediction threshold (-1 means: set to number of attributes).

    @Port( direction = Direction.INPUT, name = "alpha", description = "Promotion coefficient alpha.", defaultValue = "2.0", order = 0 )
    public void setAlpha(double value)
    {
        alpha = value;
    }

    public double getAlpha()
    {
        return alpha;
    }

    @Port( direction = Direction.INPUT, name = "balanced", description = "Whether to use the balanced version of the algorithm.", defaultValue = "false", order = 1 )
    public void setBalanced(boolean value)
    {
        balanced = value;
    }

    public boolean getBalanced()
    {
        return balanced;
    }

    @Port( direction = Direction.INPUT, name = "beta", description = "Demotion coefficient beta.", defaultValue = "0.5", order = 2 )
    public void setBeta(double value)
    {
        beta = value;
    }

    public double getBeta()
    {
        return beta;
    }

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 3 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "defaultWeight", description = "Initial value of weights/coefficients.", defaultValue = "2.0", order = 4 )
    public void setDefaultWeight(double value)
    {
        defaultWeight = value;
    }

    public double getDefaultWeight()
    {
        return defaultWeight;
    }

    @Port( direction = Direction.INPUT, name = "numIterations", description = "The number of iterations to be performed.", defaultValue = "1", order = 5 )
    public void setNumIterations(int value)
    {
        numIterations = value;
    }

    public int getNumIterations()
    {
        return numIterations;
    }

    @Port( direction = Direction.INPUT, name = "seed", description = "Random number seed used for data shuffling (-1 means no randomization).", defaultValue = "1", order = 6 )
    public void setSeed(int value)
    {
        seed = value;
    }

    public int getSeed()
    {
        return seed;
    }

    @Port( direction = Direction.INPUT, name = "threshold", description = "Prediction threshold (-1 means: set to number of attributes).", defaultValue = "-1.0", order = 7 )
    public void setThreshold(double value)
    {
        threshold = value;
    }

    public double getThreshold()
    {
        return threshold;
    }

    /**
     * Output order 1008 is one thousand plus the eight input ports, which puts it after orders 0
     * to 7.
     */
    @Port( direction = Direction.OUTPUT, order = 1008 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setAlpha(alpha);
        _classifier.setBalanced(balanced);
        _classifier.setBeta(beta);
        _classifier.setDebug(debug);
        _classifier.setDefaultWeight(defaultWeight);
        _classifier.setNumIterations(numIterations);
        _classifier.setSeed(seed);
        _classifier.setThreshold(threshold);

        // makeCopy round-trips the held Winnow through serialization; the cast narrows its
        // Classifier return type.
        return new ClassifierAdapter((Winnow) AbstractClassifier.makeCopy(_classifier));
    }
}
