/*
 * Exposes Weka's MILR classifier as an operation that takes an algorithm-type choice, a debug flag
 * and a ridge value and produces a ClassifierAdapter. The enum's three constants carry display
 * strings that value() resolves against MILR.TAGS_ALGORITHMTYPE, and this happens only at build
 * time. buildClassifier writes every stored input into the single _classifier template. It then
 * returns a serialized deep copy, so each result is separate from the builder.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MILR;
import weka.core.SelectedTag;

@Operation
public class MILRBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    public static enum ENUM_ALGORITHMTYPE implements Serializable {
        VALUE_0("standard MI assumption"),
        VALUE_1("collective MI assumption, arithmetic mean for posteriors"),
        VALUE_2("collective MI assumption, geometric mean for posteriors");

        private String name;

        private ENUM_ALGORITHMTYPE(String name) {
            this.name = name;
        }

        /**
         * For VALUE_1 the lookup text is "collective MI assumption, arithmetic mean for
         * posteriors"; a string absent from TAGS_ALGORITHMTYPE makes the SelectedTag constructor
         * throw an IllegalArgumentException.
         */
        public SelectedTag value() {
            return new SelectedTag(this.toString(), MILR.TAGS_ALGORITHMTYPE);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    protected final MILR _classifier = new MILR();

    // non-static 
    protected ENUM_ALGORITHMTYPE algorithmType;
    protected boolean debug;
    /**
     * ridge starts at 0.0, not at the Port default of 1.0E-6, so a build without setRidge sends
     * 0.0 to MILR.
     */
    protected double ridge;

    @Port(direction = Direction.INPUT, name = "algorithmType", description = "The mean type for the posteriors.", defaultValue = "VALUE_0", order = 0)
    public void setAlgorithmType(ENUM_ALGORITHMTYPE algorithmType) {
        this.algorithmType = algorithmType;
    }

    public ENUM_ALGORITHMTYPE getAlgorithmType() {
        return algorithmType;
    }

    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    @Port(direction = Direction.INPUT, name = "ridge", description = "The ridge in the log-likelihood.", defaultValue = "1.0E-6", order = 2)
    public void setRidge(double ridge) {
        this.ridge = ridge;
    }

    public double getRidge() {
        return ridge;
    }
    // non-static ends

    @Override
    @Port(direction = Direction.OUTPUT, order = 1003)
    public ClassifierAdapter buildClassifier() throws Exception {
        // A null algorithmType keeps the template's current algorithm rather than resetting it.
        if (this.algorithmType != null) {
            _classifier.setAlgorithmType(this.algorithmType.value());
        }
        _classifier.setDebug(this.debug);
        _classifier.setRidge(this.ridge);

        // Any exception from the copy propagates to the caller after the template has already been
        // updated with the new settings.
        return new ClassifierAdapter(
                (MILR) AbstractClassifier.makeCopy(_classifier));
    }
}
