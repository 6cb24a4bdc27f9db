/*
 * Exposes the SimpleLinearRegression debug flag as an input port and, in buildClassifier, sets it
 * on a held instance and returns a serialized copy of that instance wrapped in a
 * ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.SimpleLinearRegression;

/**
 * Builds a simple linear regression model.
 *
 */
@Operation
public
class SimpleLinearRegressionBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * Reused across builds; only copies leave this class, so a later build cannot change an
     * adapter already returned.
     */
    protected final SimpleLinearRegression _classifier = new SimpleLinearRegression();       // Real classifier used

    protected boolean debug;   // If set to true, classifier may output additional info to the console.

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    /**
     * Output order 1001 is one thousand plus the single input port.
     */
    @Port( direction = Direction.OUTPUT, order = 1001 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setDebug(debug);

        // The cast narrows the Classifier that makeCopy returns.
        return new ClassifierAdapter((SimpleLinearRegression) AbstractClassifier.makeCopy(_classifier));
    }
}
