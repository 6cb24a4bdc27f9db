package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.SPegasos;
import weka.core.SelectedTag;

/**
 * Builds a linear classifier using the stochastic variant of the Pegasos
 * method.
 *
 */
@Operation
public
class SPegasosBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * There are only two options. Tag IDs follow constant order: hinge loss is 0 and log loss is
     * 1.
     */
    public enum ENUM_LOSSFUNCTION implements Serializable
    {
        VALUE_0("Hinge loss (SVM)"),
        VALUE_1("Log loss (logistic regression)"),
        ;

        private String name;

        private ENUM_LOSSFUNCTION(String name)
        {
            this.name = name;
        }

        /**
         * Selects the tag of SPegasos's own table by display name, so the names must keep matching
         * its texts.
         */
        public SelectedTag value()
        {
            return new SelectedTag(this.toString(), SPegasos.TAGS_SELECTION);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Reused across builds, so settings persist between calls. Each build returns a separate copy.
     */
    protected final SPegasos _classifier = new SPegasos();       // Real classifier used

    /**
     * Fields start at Java defaults. Without the ports, epochs is 0 and lambda is 0.0 instead of
     * 500 and 1.0E-4.
     */
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected boolean dontNormalize;   // Turn normalization off
    protected boolean dontReplaceMissing;   // Turn off global replacement of missing values
    /**
     * For example, 500 epochs over 200 instances give 500 * 200 = 100,000 iterations.
     */
    protected int epochs;   // The number of epochs to perform (batch learning). The total number of iterations is epochs * num instances.
    protected double lambda;   // The regularization constant. (default = 0.0001)
    protected ENUM_LOSSFUNCTION lossFunction;   // The loss function to use. Hinge loss (SVM) or log loss (logistic regression).

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "dontNormalize", description = "Turn normalization off", defaultValue = "false", order = 1 )
    public void setDontNormalize(boolean value)
    {
        dontNormalize = value;
    }

    public boolean getDontNormalize()
    {
        return dontNormalize;
    }

    @Port( direction = Direction.INPUT, name = "dontReplaceMissing", description = "Turn off global replacement of missing values", defaultValue = "false", order = 2 )
    public void setDontReplaceMissing(boolean value)
    {
        dontReplaceMissing = value;
    }

    public boolean getDontReplaceMissing()
    {
        return dontReplaceMissing;
    }

    @Port( direction = Direction.INPUT, name = "epochs", description = "The number of epochs to perform (batch learning). The total number of iterations is epochs * num instances.", defaultValue = "500", order = 3 )
    public void setEpochs(int value)
    {
        epochs = value;
    }

    public int getEpochs()
    {
        return epochs;
    }

    @Port( direction = Direction.INPUT, name = "lambda", description = "The regularization constant. (default = 0.0001)", defaultValue = "1.0E-4", order = 4 )
    public void setLambda(double value)
    {
        lambda = value;
    }

    public double getLambda()
    {
        return lambda;
    }

    @Port( direction = Direction.INPUT, name = "lossFunction", description = "The loss function to use. Hinge loss (SVM) or log loss (logistic regression).", defaultValue = "VALUE_0", order = 5 )
    public void setLossFunction(ENUM_LOSSFUNCTION value)
    {
        lossFunction = value;
    }

    public ENUM_LOSSFUNCTION getLossFunction()
    {
        return lossFunction;
    }

    /**
     * The order is 1000 plus the six input ports.
     */
    @Port( direction = Direction.OUTPUT, order = 1006 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setDebug(debug);
        _classifier.setDontNormalize(dontNormalize);
        _classifier.setDontReplaceMissing(dontReplaceMissing);
        _classifier.setEpochs(epochs);
        _classifier.setLambda(lambda);

        // A null loss function keeps the one the classifier already holds, which may come from an
        // earlier build.
        if (lossFunction != null)
        {
            _classifier.setLossFunction(lossFunction.value());
        }

        // The copy is serialized, so later changes to _classifier do not reach this adapter.
        return new ClassifierAdapter((SPegasos) AbstractClassifier.makeCopy(_classifier));
    }
}
