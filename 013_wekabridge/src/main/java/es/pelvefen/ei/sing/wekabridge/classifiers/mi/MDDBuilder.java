/*
 * Wraps a Weka MDD classifier as an operation whose inputs are a debug flag and a filter-type
 * choice and whose output is a ClassifierAdapter. Setters only store values. buildClassifier
 * pushes them into the single _classifier template, turning the enum into a Weka SelectedTag, and
 * returns a serialized deep copy so each output is independent.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MDD;
import weka.core.SelectedTag;

@Operation
public class MDDBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant's display string is the text value() looks up in MDD.TAGS_FILTER, so these
     * strings must match the readable names of the Weka tags for the lookup to succeed.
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
            // For VALUE_2 this builds a SelectedTag from "No normalization/standardization"
            // against MDD's filter tags.
            return new SelectedTag(this.toString(), MDD.TAGS_FILTER);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    protected final MDD _classifier = new MDD();

    // non-static 
    protected boolean debug;
    protected ENUM_FILTERTYPE filterType;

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
    // non-static ends

    @Override
    @Port(direction = Direction.OUTPUT, order = 1002)
    public ClassifierAdapter buildClassifier() throws Exception {
        _classifier.setDebug(this.debug);
        // A null filterType leaves the template's current filter as it is. That is MDD's own
        // setting on a fresh builder, or the value from an earlier build.
        if (this.filterType != null) {
            _classifier.setFilterType(this.filterType.value());
        }

        return new ClassifierAdapter(
                (MDD) AbstractClassifier.makeCopy(_classifier));
    }
}
