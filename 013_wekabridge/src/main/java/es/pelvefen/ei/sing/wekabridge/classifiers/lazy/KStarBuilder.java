package es.pelvefen.ei.sing.wekabridge.classifiers.lazy;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.lazy.KStar;
import weka.core.SelectedTag;

/**
 * K* is an instance-based classifier, that is the class of a test instance is based upon the class of those training instances similar to it, as determined by some similarity function. It differs from other instance-based learners in that it uses an entropy-based distance function.
 * 
 * @see weka.classifiers.lazy.KStar
 */
@Operation
public class KStarBuilder implements ClassifierBuilder {

    /**
     * Serial version
     */
    private static final long serialVersionUID = 1L;

    /**
     * Contains constants pertaining to how missing attribute values are treated.
     */
    public enum ENUM_MISSINGMODE implements Serializable {

        /**
         * Constant numbers match the tag ids 1 to 4 used in value().
         */
        VALUE_1("Ignore the instances with missing values"),
        VALUE_2("Treat missing values as maximally different"),
        VALUE_3("Normalize over the attributes"),
        VALUE_4("Average column entropy curves");

        /**
         * Variable that contains the value
         */
        private String name;

        /**
         * Assign a value to the variable
         */
        private ENUM_MISSINGMODE(String name) {
            // The label doubles as the lookup key in value() and must equal one of the tag texts
            // there.
            this.name = name;
        }

        /**
         * Translate the ENUM value to weka Tag for use in the classifier
         * 
         * @return Tag object
         */
        public SelectedTag value() {

            // Tag ids 1 to 4 are passed to KStar as its missing-mode codes. The texts must match
            // the enum labels exactly, or the selection lookup fails.
            // Picks the tag whose text equals this constant's label.
            return new SelectedTag(this.toString(), KStar.TAGS_MISSING);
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
    protected final KStar _classifier = new KStar();

    /**
     * If set to true, classifier may output additional info to the console.
     */
    protected boolean debug;

    /**
     * Entropic auto-blend setting
     */
    protected boolean entropicAutoBlend;

    /**
     * Manual blend setting (default 20% blend factor)
     */
    protected int globalBlend;

    /**
     * Missing values setting
     */
    protected ENUM_MISSINGMODE missingMode;

    // Setters

    /**
     * If set to true, classifier may output additional info to the console.
     */
    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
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
     * @param value Entropic auto-blend setting
     */
    @Port(direction = Direction.INPUT, name = "entropicAutoBlend", description = "Whether entropy-based blending is to be used.", defaultValue = "false", order = 1)
    public void setEntropicAutoBlend(final boolean value) {
        entropicAutoBlend = value;
    }

    /**
     * Entropic auto-blend setting
     */
    public boolean getEntropicAutoBlend() {
        return entropicAutoBlend;
    }

    /**
     * @param value The parameter for global blending. Values are restricted to [0,100].
     */
    @Port(direction = Direction.INPUT, name = "globalBlend", description = "The parameter for global blending. Values are restricted to [0,100].", defaultValue = "20", order = 2)
    public void setGlobalBlend(final int value) {
        // No check is made here. The documented range is 0 to 100, and any out-of-range value is
        // passed straight to KStar.
        globalBlend = value;
    }

    /**
     * Manual blend setting (default 20% blend factor)
     */
    public int getGlobalBlend() {
        return globalBlend;
    }

    /**
     * ENUM_MISSINGMODE Object variable
     */
    @Port(direction = Direction.INPUT, name = "missingMode", description = "Determines how missing attribute values are treated.", defaultValue = "VALUE_4", order = 3)
    public void setMissingMode(final ENUM_MISSINGMODE value) {
        missingMode = value;
    }

    /**
     * ENUM_MISSINGMODE Object variable
     */
    public ENUM_MISSINGMODE getMissingMode() {
        return missingMode;
    }

    // Builder

    /**
     * Builds the KStar classifier.
     * 
     * @return The KStar classifier.
     */
    @Override
    @Port(direction = Direction.OUTPUT, order = 1004)
    public ClassifierAdapter buildClassifier() throws Exception {

        // The template is shared across builds. Every build overwrites these fields before
        // copying, so no stale value survives for them.
        _classifier.setDebug(debug);

        _classifier.setEntropicAutoBlend(entropicAutoBlend);

        _classifier.setGlobalBlend(globalBlend);

        // A null mode skips the call, so the template keeps the mode from a previous build or
        // KStar's own default.
        if (missingMode != null) {
            _classifier.setMissingMode(missingMode.value());
        }

        // makes classifier copy and returns it
        return new ClassifierAdapter((KStar) AbstractClassifier.makeCopy(_classifier));
    }

}
