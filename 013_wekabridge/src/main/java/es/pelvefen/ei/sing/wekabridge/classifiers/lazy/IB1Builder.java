package es.pelvefen.ei.sing.wekabridge.classifiers.lazy;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.lazy.IB1;

/**
 * Builds a WEKA {@link IB1} classifier, which is a nearest-neighbour classifier.
 */
@Operation
public class IB1Builder implements ClassifierBuilder {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /** The actual classifier */
    protected final IB1 _classifier = new IB1();

    /**
     * If set to true, classifier may output additional info to the console.
     */
    protected boolean debug;

    /**
     * If set to true, classifier may output additional info to the console.
     */
    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
    public void setDebug(final boolean value) {
        // Stored only; the value reaches the classifier when buildClassifier runs.
        debug = value;
    }

    /**
     * If set to true, classifier may output additional info to the console.
     */
    public boolean getDebug() {
        return debug;
    }

    /**
     * Builds the IB1 classifier.
     * 
     * @return The IB1 classifier.
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1001)
    public ClassifierAdapter buildClassifier() throws Exception {
        // The template classifier is reused across builds, so each build copies the current flag
        // onto it before copying.
        _classifier.setDebug(debug);

        // makes classifier copy and returns it
        return new ClassifierAdapter((IB1) AbstractClassifier.makeCopy(_classifier));
    }

}
