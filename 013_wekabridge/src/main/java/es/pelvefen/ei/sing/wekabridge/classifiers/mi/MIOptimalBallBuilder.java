/*
 * Wraps a Weka MIOptimalBall classifier as an operation with two inputs, a debug flag and a filter
 * type, and one ClassifierAdapter output. Setters only store values. buildClassifier copies them
 * into the shared _classifier template, converting the enum to a SelectedTag, and returns a
 * serialized copy so every output is a separate instance.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MIOptimalBall;
import weka.core.SelectedTag;

@Operation
public class MIOptimalBallBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * value() finds the Weka tag by this display text in MIOptimalBall.TAGS_FILTER; the filterType
     * port's default names VALUE_0, while the field itself starts as null.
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
            return new SelectedTag(this.toString(), MIOptimalBall.TAGS_FILTER);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    protected final MIOptimalBall _classifier = new MIOptimalBall();
    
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

    @Port(direction = Direction.INPUT, name = "filterType", description = "The filter type for transforming the training data.", defaultValue = "VALUE_0", order = 1)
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
        // Null leaves the template's filter untouched; for example, after one build with VALUE_2
        // and a later build with null, the second copy still carries the no-normalization setting.
        if (this.filterType != null) {
            _classifier.setFilterType(this.filterType.value());
        }
        
        
        // The copy is taken after both settings are applied, so it carries them both.
        return new ClassifierAdapter(
                (MIOptimalBall) AbstractClassifier.makeCopy(_classifier)
                );
    }
}
