package es.pelvefen.ei.sing.wekabridge.classifiers.functions;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.File;
import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.functions.LibSVM;
import weka.core.SelectedTag;

/**
 * Builds a support vector classifier or regressor through the LIBSVM library.
 *
 */
@Operation
public
class LibSVMBuilder implements ClassifierBuilder
{
	/**
	 * Kept fixed so serialized builders stay readable.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Each constant's display name is the text of LibSVM's tag whose ID is the constant's position.
     */
    public enum ENUM_SVMTYPE implements Serializable
    {
        /**
         * Constants must stay in LibSVM's tag order, and each text must equal the tag's text
         * exactly, because value() looks the tag up by that text.
         */
        VALUE_0("C-SVC (classification)"),
        VALUE_1("nu-SVC (classification)"),
        VALUE_2("one-class SVM (classification)"),
        VALUE_3("epsilon-SVR (regression)"),
        VALUE_4("nu-SVR (regression)"),
        ;

        private String name;

        private ENUM_SVMTYPE(String name)
        {
            this.name = name;
        }

        /**
         * A text that matches no tag in TAGS_SVMTYPE makes the lookup fail.
         */
        public SelectedTag value()
        {
            return new SelectedTag(this.toString(), LibSVM.TAGS_SVMTYPE);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Each constant's display name is the text of LibSVM's tag whose ID is the constant's position.
     */
    public enum ENUM_KERNELTYPE implements Serializable
    {
        VALUE_0("linear: u'*v"),
        VALUE_1("polynomial: (gamma*u'*v + coef0)^degree"),
        VALUE_2("radial basis function: exp(-gamma*|u-v|^2)"),
        VALUE_3("sigmoid: tanh(gamma*u'*v + coef0)"),
        ;

        private String name;

        private ENUM_KERNELTYPE(String name)
        {
            this.name = name;
        }

        /**
         * The lookup is by text in TAGS_KERNELTYPE, so the text must match a kernel tag exactly.
         */
        public SelectedTag value()
        {
            return new SelectedTag(this.toString(), LibSVM.TAGS_KERNELTYPE);
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Holds the settings between builds. Each build hands out a copy, so reconfiguring it later
     * never changes a classifier already returned.
     */
    protected final LibSVM _classifier = new LibSVM();       // Real classifier used

    /**
     * Primitive settings are always passed on, so one never set reaches LibSVM as 0 or false, not
     * as LibSVM's own default.
     */
    protected ENUM_SVMTYPE SVMType;   // The type of SVM to use.
    protected double cacheSize;   // The cache size in MB.
    protected double coef0;   // The coefficient to use.
    protected double cost;   // The cost parameter C for C-SVC, epsilon-SVR and nu-SVR.
    protected boolean debug;   // If set to true, classifier may output additional info to the console.
    protected int degree;   // The degree of the kernel.
    protected boolean doNotReplaceMissingValues;   // Whether to turn off automatic replacement of missing values. WARNING: set to true only if the data does not contain missing values.
    protected double eps;   // The tolerance of the termination criterion.
    protected double gamma;   // The gamma to use, if 0 then 1/max_index is used.
    protected ENUM_KERNELTYPE kernelType;   // The type of kernel to use
    protected double loss;   // The epsilon for the loss function in epsilon-SVR.
    protected File modelFile;   // The file to save the libsvm-internal model to; no model is saved if pointing to a directory.
    protected boolean normalize;   // Whether to normalize the data.
    protected double nu;   // The value of nu for nu-SVC, one-class SVM and nu-SVR.
    protected boolean probabilityEstimates;   // Whether to generate probability estimates instead of -1/+1 for classification problems.
    protected int seed;   // The random number seed to be used.
    protected boolean shrinking;   // Whether to use the shrinking heuristic.
    protected String weights;   // The weights to use for the classes (blank-separated list, eg, "1 1 1" for a 3-class problem), if empty 1 is used by default.

    /**
     * The default is the constant's name, not its display text.
     */
    @Port( direction = Direction.INPUT, name = "SVMType", description = "The type of SVM to use.", defaultValue = "VALUE_0", order = 0 )
    public void setSVMType(ENUM_SVMTYPE value)
    {
        SVMType = value;
    }

    public ENUM_SVMTYPE getSVMType()
    {
        return SVMType;
    }

    @Port( direction = Direction.INPUT, name = "cacheSize", description = "The cache size in MB.", defaultValue = "40.0", order = 1 )
    public void setCacheSize(double value)
    {
        cacheSize = value;
    }

    public double getCacheSize()
    {
        return cacheSize;
    }

    @Port( direction = Direction.INPUT, name = "coef0", description = "The coefficient to use.", defaultValue = "0.0", order = 2 )
    public void setCoef0(double value)
    {
        coef0 = value;
    }

    public double getCoef0()
    {
        return coef0;
    }

    @Port( direction = Direction.INPUT, name = "cost", description = "The cost parameter C for C-SVC, epsilon-SVR and nu-SVR.", defaultValue = "1.0", order = 3 )
    public void setCost(double value)
    {
        cost = value;
    }

    public double getCost()
    {
        return cost;
    }

    @Port( direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 4 )
    public void setDebug(boolean value)
    {
        debug = value;
    }

    public boolean getDebug()
    {
        return debug;
    }

    @Port( direction = Direction.INPUT, name = "degree", description = "The degree of the kernel.", defaultValue = "3", order = 5 )
    public void setDegree(int value)
    {
        degree = value;
    }

    public int getDegree()
    {
        return degree;
    }

    @Port( direction = Direction.INPUT, name = "doNotReplaceMissingValues", description = "Whether to turn off automatic replacement of missing values. WARNING: set to true only if the data does not contain missing values.", defaultValue = "false", order = 6 )
    public void setDoNotReplaceMissingValues(boolean value)
    {
        doNotReplaceMissingValues = value;
    }

    public boolean getDoNotReplaceMissingValues()
    {
        return doNotReplaceMissingValues;
    }

    @Port( direction = Direction.INPUT, name = "eps", description = "The tolerance of the termination criterion.", defaultValue = "0.0010", order = 7 )
    public void setEps(double value)
    {
        eps = value;
    }

    public double getEps()
    {
        return eps;
    }

    @Port( direction = Direction.INPUT, name = "gamma", description = "The gamma to use, if 0 then 1/max_index is used.", defaultValue = "0.0", order = 8 )
    public void setGamma(double value)
    {
        gamma = value;
    }

    public double getGamma()
    {
        return gamma;
    }

    /**
     * VALUE_2 is the radial basis function kernel.
     */
    @Port( direction = Direction.INPUT, name = "kernelType", description = "The type of kernel to use", defaultValue = "VALUE_2", order = 9 )
    public void setKernelType(ENUM_KERNELTYPE value)
    {
        kernelType = value;
    }

    public ENUM_KERNELTYPE getKernelType()
    {
        return kernelType;
    }

    @Port( direction = Direction.INPUT, name = "loss", description = "The epsilon for the loss function in epsilon-SVR.", defaultValue = "0.1", order = 10 )
    public void setLoss(double value)
    {
        loss = value;
    }

    public double getLoss()
    {
        return loss;
    }

    /**
     * There is no default; null keeps LibSVM's own model file setting.
     */
    @Port( direction = Direction.INPUT, name = "modelFile", description = "The file to save the libsvm-internal model to; no model is saved if pointing to a directory.", allowNull = true, order = 11 )
    public void setModelFile(File value)
    {
        modelFile = value;
    }

    public File getModelFile()
    {
        return modelFile;
    }

    @Port( direction = Direction.INPUT, name = "normalize", description = "Whether to normalize the data.", defaultValue = "false", order = 12 )
    public void setNormalize(boolean value)
    {
        normalize = value;
    }

    public boolean getNormalize()
    {
        return normalize;
    }

    @Port( direction = Direction.INPUT, name = "nu", description = "The value of nu for nu-SVC, one-class SVM and nu-SVR.", defaultValue = "0.5", order = 13 )
    public void setNu(double value)
    {
        nu = value;
    }

    public double getNu()
    {
        return nu;
    }

    @Port( direction = Direction.INPUT, name = "probabilityEstimates", description = "Whether to generate probability estimates instead of -1/+1 for classification problems.", defaultValue = "false", order = 14 )
    public void setProbabilityEstimates(boolean value)
    {
        probabilityEstimates = value;
    }

    public boolean getProbabilityEstimates()
    {
        return probabilityEstimates;
    }

    @Port( direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 15 )
    public void setSeed(int value)
    {
        seed = value;
    }

    public int getSeed()
    {
        return seed;
    }

    @Port( direction = Direction.INPUT, name = "shrinking", description = "Whether to use the shrinking heuristic.", defaultValue = "true", order = 16 )
    public void setShrinking(boolean value)
    {
        shrinking = value;
    }

    public boolean getShrinking()
    {
        return shrinking;
    }

    /**
     * There is no default; null keeps LibSVM's own weights.
     */
    @Port( direction = Direction.INPUT, name = "weights", description = "The weights to use for the classes (blank-separated list, eg, \"1 1 1\" for a 3-class problem), if empty 1 is used by default.", allowNull = true, order = 17 )
    public void setWeights(String value)
    {
        weights = value;
    }

    public String getWeights()
    {
        return weights;
    }

    @Port( direction = Direction.OUTPUT, order = 1018 )
    @Override
    public ClassifierAdapter buildClassifier() throws Exception
    {
        // A null type keeps the type LibSVM already has.
        if (SVMType != null)
        {
            _classifier.setSVMType(SVMType.value());
        }
        _classifier.setCacheSize(cacheSize);
        _classifier.setCoef0(coef0);
        _classifier.setCost(cost);
        _classifier.setDebug(debug);
        _classifier.setDegree(degree);
        _classifier.setDoNotReplaceMissingValues(doNotReplaceMissingValues);
        _classifier.setEps(eps);
        _classifier.setGamma(gamma);
        // A null kernel keeps the kernel LibSVM already has.
        if (kernelType != null)
        {
            _classifier.setKernelType(kernelType.value());
        }
        _classifier.setLoss(loss);
        if (modelFile != null)
        {
            _classifier.setModelFile(modelFile);
        }
        _classifier.setNormalize(normalize);
        _classifier.setNu(nu);
        _classifier.setProbabilityEstimates(probabilityEstimates);
        _classifier.setSeed(seed);
        _classifier.setShrinking(shrinking);
        if (weights != null)
        {
            _classifier.setWeights(weights);
        }

        // makeCopy makes a deep copy by serialization, so the adapter gets a classifier
        // independent of _classifier.
        return new ClassifierAdapter((LibSVM) AbstractClassifier.makeCopy(_classifier));
    }
}
