/*
 * Exposes Weka's RotationForest as an operation. Ten input ports store settings in fields; two of
 * them are objects, the base classifier and the projection filter, that may be null.
 * buildClassifier writes the fields onto the one RotationForest owned by the builder, skipping the
 * null objects, and returns an adapter around a serialized copy. The two group bounds are read
 * together with the numberOfGroups flag, so changing one of the three changes what the others
 * mean.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.RotationForest;
import weka.filters.Filter;

@Operation
public class RotationForestBuilder implements ClassifierBuilder {
    
	private static final long serialVersionUID = 1L;

	/**
	 * Reused by every build. A setting skipped in one build, such as a null filter, keeps its
	 * value from earlier builds.
	 */
	protected final RotationForest _classifier = new RotationForest();

    protected Classifier classifier;
    protected boolean debug;
    /**
     * maxGroup and minGroup mean either group size or group count, depending on numberOfGroups.
     * Both are 0 here until set, not the port's 3.
     */
    protected int maxGroup;
    protected int minGroup;
    protected int numExecutionSlots;
    protected int numIterations;
    /**
     * A boolean switch despite its name. false, the field default and the port default, reads the
     * bounds as sizes; true reads them as counts.
     */
    protected boolean numberOfGroups;
    /**
     * Optional. The setter keeps the caller's filter object itself, so edits to it before
     * buildClassifier are seen by that build. After the build, the serialized copy no longer
     * depends on it.
     */
    protected Filter projectionFilter;
    /**
     * Handed to RotationForest unchanged, with no range check in this class. The field is 0 until
     * set, not the port's 50.
     */
    protected int removedPercentage;
    protected int seed;

    public RotationForestBuilder() {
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
            name = "maxGroup",
            description = "Maximum size of a group (if numberOfGrups is true, the maximum number of groups.",
            defaultValue = "3",
            order = 2)
    public void setMaxGroup(int value) {
        this.maxGroup = value;
    }

    public int getMaxGroup() {
        return this.maxGroup;
    }

    @Port(
            direction = Direction.INPUT,
            name = "minGroup",
            description = "Minimum size of a group (if numberOfGrups is true, the minimum number of groups.",
            defaultValue = "3",
            order = 3)
    public void setMinGroup(int value) {
        this.minGroup = value;
    }

    public int getMinGroup() {
        return this.minGroup;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numExecutionSlots",
            description = "The number of execution slots (threads) to use for constructing the ensemble.",
            defaultValue = "1",
            order = 4)
    public void setNumExecutionSlots(int value) {
        this.numExecutionSlots = value;
    }

    public int getNumExecutionSlots() {
        return this.numExecutionSlots;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numIterations",
            description = "The number of iterations to be performed.",
            defaultValue = "10",
            order = 5)
    public void setNumIterations(int value) {
        this.numIterations = value;
    }

    public int getNumIterations() {
        return this.numIterations;
    }

    @Port(
            direction = Direction.INPUT,
            name = "numberOfGroups",
            description = "Whether minGroup and maxGroup refer to the number of groups or their size.",
            defaultValue = "false",
            order = 6)
    public void setNumberOfGroups(boolean value) {
        this.numberOfGroups = value;
    }

    public boolean getNumberOfGroups() {
        return this.numberOfGroups;
    }

    @Port(
            direction = Direction.INPUT,
            name = "projectionFilter",
            description = "The filter used to project the data (e.g., PrincipalComponents).",
            allowNull = true,
            order = 7)
    public void setProjectionFilter(Filter value) {
        this.projectionFilter = value;
    }

    public Filter getProjectionFilter() {
        return this.projectionFilter;
    }

    @Port(
            direction = Direction.INPUT,
            name = "removedPercentage",
            description = "The percentage of instances to be removed.",
            defaultValue = "50",
            order = 8)
    public void setRemovedPercentage(int value) {
        this.removedPercentage = value;
    }

    public int getRemovedPercentage() {
        return this.removedPercentage;
    }

    @Port(
            direction = Direction.INPUT,
            name = "seed",
            description = "The random number seed to be used.",
            defaultValue = "1",
            order = 9)
    public void setSeed(int value) {
        this.seed = value;
    }

    public int getSeed() {
        return this.seed;
    }

    @Override
    @Port(
            direction = Direction.OUTPUT,
            order = 1010)
    public ClassifierAdapter buildClassifier() throws Exception {
        // A null base classifier is not forwarded, so the forest keeps its current one: Weka's
        // default on the first build, or the one from an earlier build.
        if (this.classifier != null) {
            this._classifier.setClassifier(classifier);
        }
        this._classifier.setDebug(debug);
        // The bounds are sent without comparing them, so a minGroup above maxGroup reaches
        // RotationForest as given.
        this._classifier.setMaxGroup(maxGroup);
        this._classifier.setMinGroup(minGroup);
        this._classifier.setNumExecutionSlots(numExecutionSlots);
        this._classifier.setNumIterations(numIterations);
        this._classifier.setNumberOfGroups(numberOfGroups);
        // Null leaves the projection filter already on _classifier in place: Weka's default on the
        // first build, or the one set by an earlier build.
        if (this.projectionFilter != null) {
            this._classifier.setProjectionFilter(projectionFilter);
        }
        this._classifier.setRemovedPercentage(removedPercentage);
        this._classifier.setSeed(seed);

        // makeCopy serializes the whole configured forest, including base classifier and filter.
        // Callers receive an object unaffected by later builds.
        return new ClassifierAdapter((RotationForest) AbstractClassifier.makeCopy(this._classifier));
    }

}
