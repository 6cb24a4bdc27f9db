/*
 * Exposes Weka's RegressionByDiscretization as an operation. Input ports fill plain fields,
 * including an enum that maps the density estimator choice onto Weka's tag table. buildClassifier
 * copies the fields onto the one RegressionByDiscretization owned by the builder, turning the enum
 * into a SelectedTag, and returns an adapter around a serialized copy. The fields have no effect
 * until that call, and the two object inputs, base classifier and estimator type, are only applied
 * when non-null.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RegressionByDiscretization;
import weka.core.SelectedTag;

@Operation
public class RegressionByDiscretizationBuilder implements ClassifierBuilder {
    
	/**
	 * The constant names VALUE_0 to VALUE_2 are what the port defaultValue refers to, while
	 * toString yields the readable label used for the tag lookup. When editing, keep the two
	 * apart: renaming a constant changes the port text, and relabeling it changes the lookup.
	 */
	public static enum ENUM_ESTIMATORTYPE implements Serializable {
		
		VALUE_0("Histogram density estimator"),
		
		VALUE_1("Kernel density estimator"),
		
		VALUE_2("Normal density estimator");
		
		/**
		 * The label matched against the tag table. It is set once by the constructor and never
		 * changed.
		 */
		private String name;
		
		private ENUM_ESTIMATORTYPE(String name) {
			this.name = name;		
		}
		
		/**
		 * Selects the tag of RegressionByDiscretization's own table by its text; each ID equals
		 * the enum's ordinal. Renaming a constant's label away from the tag text would break the
		 * selection.
		 */
		public SelectedTag value() {
			
			return new SelectedTag(this.toString(), RegressionByDiscretization.TAGS_ESTIMATOR);
		}
		
		@Override
		public String toString() {
			return this.name;
		}		
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Reused across builds, so settings skipped in one build carry over from the previous one.
	 */
	protected final RegressionByDiscretization _classifier = new RegressionByDiscretization();

    protected Classifier classifier;
    protected boolean debug;
    protected boolean deleteEmptyBins;
    /**
     * Null until set. A null type leaves the estimator on _classifier as it was.
     */
    protected ENUM_ESTIMATORTYPE estimatorType;
    protected boolean minimizeAbsoluteError;
    /**
     * Starts at 0, not the port's 10, until setNumBins is called. It is passed on without any
     * check here.
     */
    protected int numBins;
    protected boolean useEqualFrequency;

    public RegressionByDiscretizationBuilder() {
    }

    @Port(
            direction = Direction.INPUT,
            name = "classifier",
            description = "The base classifier to be used.",
            allowNull = true,
            order = 0)
    public void setClassifier(Classifier value) {
        this.classifier = value;
    }

    public Classifier getClassifier() {
        return this.classifier;
    }

    @Port(
            direction = Direction.INPUT,
            name = "debug",
            description = "If set to true, classifier may output additional info to the console.",
            defaultValue = "false",
            order = 1)
    public void setDebug(boolean value) {
        this.debug = value;
    }

    public boolean getDebug() {
        return this.debug;
    }

    @Port(
            direction = Direction.INPUT,
            name = "deleteEmptyBins",
            description = "Whether to delete empty bins after discretization.",
            defaultValue = "false",
            order = 2)
    public void setDeleteEmptyBins(boolean value) {
        this.deleteEmptyBins = value;
    }

    public boolean getDeleteEmptyBins() {
        return this.deleteEmptyBins;
    }

    @Port(
            direction = Direction.INPUT,
            name = "estimatorType",
            description = "The density estimator to use.",
            defaultValue = "VALUE_0",
            order = 3)
    public void setEstimatorType(ENUM_ESTIMATORTYPE value) {
        this.estimatorType = value;
    }

    public ENUM_ESTIMATORTYPE getEstimatorType() {
        return this.estimatorType;
    }

    @Port(
            direction = Direction.INPUT,
            name = "minimizeAbsoluteError",
            description = "Whether to minimize absolute error.",
            defaultValue = "false",
            order = 4)
    public void setMinimizeAbsoluteError(boolean value) {
        this.minimizeAbsoluteError = value;
    }

    public boolean getMinimizeAbsoluteError() {
        return this.minimizeAbsoluteError;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numBins",
            description = "Number of bins for discretization.",
            defaultValue = "10",
            order = 5)
    public void setNumBins(int value) {
        this.numBins = value;
    }

    public int getNumBins() {
        return this.numBins;
    }

    @Port(
            direction = Direction.INPUT,
            name = "useEqualFrequency",
            description = "If set to true, equal-frequency binning will be used instead of equal-width binning.",
            defaultValue = "false",
            order = 6)
    public void setUseEqualFrequency(boolean value) {
        this.useEqualFrequency = value;
    }

    public boolean getUseEqualFrequency() {
        return this.useEqualFrequency;
    }

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1007)
    public ClassifierAdapter buildClassifier() throws Exception {
        // A null base classifier leaves the current one in place: Weka's default on the first
        // build, or the last one set by an earlier build.
        if (this.classifier != null) {
            this._classifier.setClassifier(classifier);
        }
        this._classifier.setDebug(debug);
        this._classifier.setDeleteEmptyBins(deleteEmptyBins);
        // Skipping null keeps Weka's default estimator on a first build, or an earlier choice,
        // because _classifier is reused. For example, VALUE_1 yields the text "Kernel density
        // estimator", which value() turns into the matching SelectedTag.
        if (this.estimatorType != null) {
            this._classifier.setEstimatorType(estimatorType.value());
        }
        this._classifier.setMinimizeAbsoluteError(minimizeAbsoluteError);
        this._classifier.setNumBins(numBins);
        this._classifier.setUseEqualFrequency(useEqualFrequency);

        // The serialized copy from makeCopy, not _classifier, is wrapped, so rebuilding with
        // another estimator or bin count leaves earlier results as they were.
        return new ClassifierAdapter((RegressionByDiscretization) AbstractClassifier.makeCopy(this._classifier));
    }

}
