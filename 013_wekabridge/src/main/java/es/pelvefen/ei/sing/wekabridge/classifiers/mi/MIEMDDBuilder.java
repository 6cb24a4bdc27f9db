/*
 * Builds a Weka MIEMDD classifier from three inputs (a debug flag, a filter type and a random
 * seed) and returns it in a ClassifierAdapter. Setters just hold values. buildClassifier applies
 * them all to the shared _classifier template, mapping the enum to a SelectedTag, then returns a
 * serialized deep copy, so repeated builds give separate objects.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MIEMDD;
import weka.core.SelectedTag;

@Operation
public class MIEMDDBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Display strings double as lookup keys: value() matches them against MIEMDD.TAGS_FILTER to
     * pick the tag.
     */
    public static enum ENUM_FILTERTYPE implements Serializable {
        VALUE_0("Normalize training data"),
        VALUE_1("Standardize training data"),
        VALUE_2("No normalization/standardization");

        private String name;

        private ENUM_FILTERTYPE(String name) {
            this.name = name;
        }

        public SelectedTag value() {
            // VALUE_0 yields id 0.
            return new SelectedTag(this.toString(), MIEMDD.TAGS_FILTER);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    protected final MIEMDD _classifier = new MIEMDD();

    // non-static 
    protected boolean debug;
    protected ENUM_FILTERTYPE filterType;
    /**
     * Unlike the Port default of 1, this field is 0 until setSeed runs, and that 0 is what the
     * template receives.
     */
    protected int seed;

    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    @Port(direction = Direction.INPUT, name = "filterType", description = "The filter type for transforming the training data.", defaultValue = "VALUE_1", order = 1)
    public void setFilterType(ENUM_FILTERTYPE filterType) {
        this.filterType = filterType;
    }

    public ENUM_FILTERTYPE getFilterType() {
        return filterType;
    }

    @Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 2)
    public void setSeed(int seed) {
        this.seed = seed;
    }

    public int getSeed() {
        return seed;
    }
    // non-static ends

    @Override
    @Port(direction = Direction.OUTPUT, order = 1003)
    public ClassifierAdapter buildClassifier() throws Exception {
        _classifier.setDebug(this.debug);
        // When filterType is null the template's existing filter stays in force, including any set
        // by an earlier build.
        if (this.filterType != null) {
            _classifier.setFilterType(this.filterType.value());
        }
        _classifier.setSeed(this.seed);

        // Taking the serialized copy after all three settings are applied is what makes them
        // present on the returned classifier.
        return new ClassifierAdapter(
                (MIEMDD) AbstractClassifier.makeCopy(_classifier));
    }
}
