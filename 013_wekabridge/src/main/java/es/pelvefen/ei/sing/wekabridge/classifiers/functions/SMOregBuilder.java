/*
 * Gathers SMOreg settings through annotated input ports and, in buildClassifier, writes them into
 * the one SMOreg instance the builder holds, then returns a deep copy of it wrapped in a
 * ClassifierAdapter. The setters only store fields, so they may run in any order, and nothing
 * reaches Weka until buildClassifier runs. Filter type, kernel and optimizer are written only when
 * non-null, so a null leaves the held instance with its own default or with whatever an earlier
 * build set.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.SMOreg;
import weka.classifiers.functions.supportVector.Kernel;
import weka.classifiers.functions.supportVector.RegOptimizer;
import weka.core.SelectedTag;

/**
 * Builds a support vector regression model.
 *
 */
@Operation
public
class SMOregBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * Maps each choice to an SMOreg filter tag by display text, so these strings must match the
     * texts in SMOreg.TAGS_FILTER exactly, because value() looks the tag up by text.
     */
    public enum ENUM_FILTERTYPE implements Serializable
    {
        VALUE_0("Normalize training data"),
        VALUE_1("Standardize training data"),
        VALUE_2("No normalization/standardization"),
        ;

        private String name;

        private ENUM_FILTERTYPE(String name)
        {
            this.name = name;
        }

        public SelectedTag value()
        {
            return new SelectedTag(this.toString(), SMOreg.TAGS_FILTER);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Reused by every build and never handed out directly; each result is a copy, so later builds
     * leave earlier adapters unchanged.
     */
    protected final SMOreg _classifier = new SMOreg();       // Real classifier used

    /**
     * These fields start at 0, false or null; the defaultValue texts exist only in the
     * annotations, and buildClassifier passes whatever the fields hold.
     */
    protected double c;   // The complexity parameter C.
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected ENUM_FILTERTYPE filterType;   // Determines how/if the data will be transformed.
    protected Kernel kernel;   // The kernel to use.
    protected RegOptimizer regOptimizer;   // The learning algorithm.

    @Port( direction = Direction.INPUT, name = "c", description = "The complexity parameter C.", defaultValue = "1.0", order = 0 )
    public void setC(double value)
    {
        c = value;
    }

    public double getC()
    {
        return c;
    }

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "filterType", description = "Determines how/if the data will be transformed.", defaultValue = "VALUE_0", order = 2 )
    public void setFilterType(ENUM_FILTERTYPE value)
    {
        filterType = value;
    }

    public ENUM_FILTERTYPE getFilterType()
    {
        return filterType;
    }

    @Port( direction = Direction.INPUT, name = "kernel", description = "The kernel to use.", allowNull = true, order = 3 )
    public void setKernel(Kernel value)
    {
        kernel = value;
    }

    public Kernel getKernel()
    {
        return kernel;
    }

    @Port( direction = Direction.INPUT, name = "regOptimizer", description = "The learning algorithm.", allowNull = true, order = 4 )
    public void setRegOptimizer(RegOptimizer value)
    {
        regOptimizer = value;
    }

    public RegOptimizer getRegOptimizer()
    {
        return regOptimizer;
    }

    /**
     * The output order, 1005, is one thousand plus the five input ports, which keeps it after
     * orders 0 to 4.
     */
    @Port( direction = Direction.OUTPUT, order = 1005 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setC(c);
        _classifier.setDebug(debug);

        if (filterType != null)
        {
            _classifier.setFilterType(filterType.value());
        }

        if (kernel != null)
        {
            _classifier.setKernel(kernel);
        }

        if (regOptimizer != null)
        {
            _classifier.setRegOptimizer(regOptimizer);
        }

        // makeCopy serializes the held instance and reads it back, so the adapter gets an
        // independent SMOreg; the cast is needed because makeCopy returns a Classifier.
        return new ClassifierAdapter((SMOreg) AbstractClassifier.makeCopy(_classifier));
    }
}
