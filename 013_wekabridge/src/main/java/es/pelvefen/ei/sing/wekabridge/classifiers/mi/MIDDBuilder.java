/*
 * Turns a debug flag and a filter-type choice into a configured Weka MIDD classifier wrapped in a
 * ClassifierAdapter. Input setters only record values. buildClassifier writes them into the one
 * _classifier template, converting the enum through value() into a SelectedTag. It returns a
 * serialized copy, so outputs of separate builds are independent of each other and of later input
 * changes.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MIDD;
import weka.core.SelectedTag;

@Operation
public class MIDDBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * value() resolves a constant by its display string against MIDD.TAGS_FILTER, so changing
     * these strings can make that lookup fail.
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
            return new SelectedTag(this.toString(), MIDD.TAGS_FILTER);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Template reused and changed by every build; only copies of it leave buildClassifier.
     */
    protected final MIDD _classifier = new MIDD();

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
        // Skipping on null keeps the filter currently on the template; with VALUE_0 set, value()
        // passes "Normalize training data" to the tag lookup.
        if (this.filterType != null) {
            _classifier.setFilterType(this.filterType.value());
        }

        return new ClassifierAdapter(
                (MIDD) AbstractClassifier.makeCopy(_classifier));
    }
}
