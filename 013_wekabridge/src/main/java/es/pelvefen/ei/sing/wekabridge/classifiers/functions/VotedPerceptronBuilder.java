/*
 * Collects five VotedPerceptron settings through input ports and, in buildClassifier, writes all
 * of them onto a held VotedPerceptron before returning a deep copy wrapped in a ClassifierAdapter.
 * No setter is skipped, so each build overwrites every setting on the held instance, and the port
 * setters themselves only store values.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.VotedPerceptron;

/**
 * Builds a classifier using the single-layer "Voted Perceptron" algorithm.
 *
 */
@Operation
public
class VotedPerceptronBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * Held across builds and never exposed; only copies of it leave the builder.
     */
    protected final VotedPerceptron _classifier = new VotedPerceptron();       // Real classifier used

    /**
     * The fields start at 0 or false; the defaultValue texts live only in the annotations, so if
     * no setter runs, buildClassifier passes 0 for iterations, maxK, exponent and seed.
     */
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected double exponent;   // Exponent for the polynomial kernel.
    protected int maxK;   // The maximum number of alterations to the perceptron.
    protected int numIterations;   // Number of iterations to be performed.
    protected int seed;   // Seed for the random number generator.

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "exponent", description = "Exponent for the polynomial kernel.", defaultValue = "1.0", order = 1 )
    public void setExponent(double value)
    {
        exponent = value;
    }

    public double getExponent()
    {
        return exponent;
    }

    @Port( direction = Direction.INPUT, name = "maxK", description = "The maximum number of alterations to the perceptron.", defaultValue = "10000", order = 2 )
    public void setMaxK(int value)
    {
        maxK = value;
    }

    public int getMaxK()
    {
        return maxK;
    }

    @Port( direction = Direction.INPUT, name = "numIterations", description = "Number of iterations to be performed.", defaultValue = "1", order = 3 )
    public void setNumIterations(int value)
    {
        numIterations = value;
    }

    public int getNumIterations()
    {
        return numIterations;
    }

    @Port( direction = Direction.INPUT, name = "seed", description = "Seed for the random number generator.", defaultValue = "1", order = 4 )
    public void setSeed(int value)
    {
        seed = value;
    }

    public int getSeed()
    {
        return seed;
    }

    /**
     * Output order 1005 is one thousand plus the five input ports, placing the result after orders
     * 0 to 4.
     */
    @Port( direction = Direction.OUTPUT, order = 1005 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setDebug(debug);
        _classifier.setExponent(exponent);
        _classifier.setMaxK(maxK);
        _classifier.setNumIterations(numIterations);
        _classifier.setSeed(seed);

        // makeCopy serializes and deserializes the held instance, so the adapter's classifier
        // shares no state with it and later builds leave it unchanged.
        return new ClassifierAdapter((VotedPerceptron) AbstractClassifier.makeCopy(_classifier));
    }
}
