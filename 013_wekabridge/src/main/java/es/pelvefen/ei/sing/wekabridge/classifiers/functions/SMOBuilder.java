package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.SMO;
import weka.classifiers.functions.supportVector.Kernel;
import weka.core.SelectedTag;

/**
 * Builds a support vector classifier trained with the Sequential minimal
 * optimization algorithm.
 *
 */
@Operation
public
class SMOBuilder implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;

    /**
     * Each constant's display name is also its tag text. value() selects by that name, so a
     * constant's tag ID is its position: VALUE_0 is 0, VALUE_1 is 1 and VALUE_2 is 2.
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

        /**
         * Selects the entry of SMO's own tag table whose text equals this constant's name. Names
         * must stay distinct, or two constants resolve to the same tag.
         */
        public SelectedTag value()
        {
            return new SelectedTag(this.toString(), SMO.TAGS_FILTER);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * One instance is reused across builds and keeps its settings between calls. Each build hands
     * out a copy, so adapters already returned do not change when this is reconfigured.
     */
    protected final SMO _classifier = new SMO();       // Real classifier used

    /**
     * These start at Java defaults (false, 0, 0.0, null), not at the port defaultValue strings.
     * Used without the ports, a build passes c = 0.0, epsilon = 0.0 and numFolds = 0.
     */
    protected boolean buildLogisticModels;   // Whether to fit logistic models to the outputs (for proper probability estimates)
    protected double c;   // The complexity parameter C.
    protected boolean checksTurnedOff;   // Turns time-consuming checks off - use with caution.
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected double epsilon;   // The epsilon for round-off error (shouldn't be changed).
    protected ENUM_FILTERTYPE filterType;   // Determines how/if the data will be transformed.
    protected Kernel kernel;   // The kernel to use.
    protected int numFolds;   // The number of folds for cross-validation used to generate training data for logistic models
    protected int randomSeed;   // Random number seed for the cross-validation
    protected double toleranceParameter;   // The tolerance parameter (shouldn't be changed).

    @Port( direction = Direction.INPUT, name = "buildLogisticModels", description = "Whether to fit logistic models to the outputs (for proper probability estimates).", defaultValue = "false", order = 0 )
    public void setBuildLogisticModels(boolean value)
    {
        buildLogisticModels = value;
    }

    public boolean getBuildLogisticModels()
    {
        return buildLogisticModels;
    }

    @Port( direction = Direction.INPUT, name = "c", description = "The complexity parameter C.", defaultValue = "1.0", order = 1 )
    public void setC(double value)
    {
        c = value;
    }

    public double getC()
    {
        return c;
    }

    @Port( direction = Direction.INPUT, name = "checksTurnedOff", description = "Turns time-consuming checks off - use with caution.", defaultValue = "false", order = 2 )
    public void setChecksTurnedOff(boolean value)
    {
        checksTurnedOff = value;
    }

    public boolean getChecksTurnedOff()
    {
        return checksTurnedOff;
    }

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 3 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "epsilon", description = "The epsilon for round-off error (shouldn't be changed).", defaultValue = "1.0E-12", order = 4 )
    public void setEpsilon(double value)
    {
        epsilon = value;
    }

    public double getEpsilon()
    {
        return epsilon;
    }

    @Port( direction = Direction.INPUT, name = "filterType", description = "Determines how/if the data will be transformed.", defaultValue = "VALUE_0", order = 5 )
    public void setFilterType(ENUM_FILTERTYPE value)
    {
        filterType = value;
    }

    public ENUM_FILTERTYPE getFilterType()
    {
        return filterType;
    }

    @Port( direction = Direction.INPUT, name = "kernel", description = "The kernel to use.", allowNull = true, order = 6 )
    public void setKernel(Kernel value)
    {
        kernel = value;
    }

    public Kernel getKernel()
    {
        return kernel;
    }

    @Port( direction = Direction.INPUT, name = "numFolds", description = "The number of folds for cross-validation used to generate training data for logistic models (-1 means use training data).", defaultValue = "-1", order = 7 )
    public void setNumFolds(int value)
    {
        numFolds = value;
    }

    public int getNumFolds()
    {
        return numFolds;
    }

    @Port( direction = Direction.INPUT, name = "randomSeed", description = "Random number seed for the cross-validation.", defaultValue = "1", order = 8 )
    public void setRandomSeed(int value)
    {
        randomSeed = value;
    }

    public int getRandomSeed()
    {
        return randomSeed;
    }

    @Port( direction = Direction.INPUT, name = "toleranceParameter", description = "The tolerance parameter (shouldn't be changed).", defaultValue = "0.0010", order = 9 )
    public void setToleranceParameter(double value)
    {
        toleranceParameter = value;
    }

    public double getToleranceParameter()
    {
        return toleranceParameter;
    }

    /**
     * The order is 1000 plus the ten input ports, which keeps the output after inputs 0 to 9.
     */
    @Port( direction = Direction.OUTPUT, order = 1010 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        _classifier.setBuildLogisticModels(buildLogisticModels);
        _classifier.setC(c);
        _classifier.setChecksTurnedOff(checksTurnedOff);
        _classifier.setDebug(debug);
        _classifier.setEpsilon(epsilon);

        // A null filter type skips the setter. The classifier keeps its current value: its own
        // default on the first build, or whatever an earlier build set.
        if (filterType != null)
        {
            _classifier.setFilterType(filterType.value());
        }

        // The kernel works the same way: setting it back to null does not clear a kernel applied
        // by an earlier build.
        if (kernel != null)
        {
            _classifier.setKernel(kernel);
        }

        _classifier.setNumFolds(numFolds);
        _classifier.setRandomSeed(randomSeed);
        _classifier.setToleranceParameter(toleranceParameter);

        // makeCopy copies through serialization, so the kernel and every other setting must be
        // serializable. The cast holds because the copy has the class of _classifier.
        return new ClassifierAdapter((SMO) AbstractClassifier.makeCopy(_classifier));
    }
}
