package es.pelvefen.ei.sing.wekabridge.classifiers.lazy;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.lazy.LBR;

/**
 * Lazy Bayesian Rules.
 * 
 * @see LBR
 */
@Operation
public class LBRBuilder implements ClassifierBuilder {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /** The actual classifier */
    protected final LBR _classifier = new LBR();

    /**
     * If set to true, classifier may output additional info to the console.
     */
    protected boolean debug;

    // Setters

    /**
     * If set to true, classifier may output additional info to the console.
     */
    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
    public void setDebug(final boolean value) {
        // Stored only; it is applied to the template when buildClassifier runs.
        debug = value;
    }

    /**
     * If set to true, classifier may output additional info to the console.
     */
    public boolean getDebug() {
        return debug;
    }

    // Builder

    /**
     * Builds the LBR classifier.
     * 
     * @return The LBR classifier.
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1001)
    public ClassifierAdapter buildClassifier() throws Exception {

        // Debug is the only option pushed to the template before the deep copy, so every built LBR
        // differs from another only in this flag.
        _classifier.setDebug(debug);

        // makes classifier copy and returns it
        return new ClassifierAdapter((LBR) AbstractClassifier.makeCopy(_classifier));
    }

}
