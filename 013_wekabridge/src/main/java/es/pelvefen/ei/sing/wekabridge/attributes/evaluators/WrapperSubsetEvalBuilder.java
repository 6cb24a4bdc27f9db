package es.pelvefen.ei.sing.wekabridge.attributes.evaluators;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.SubsetEvaluatorBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.SubsetEvaluatorAdapter;

import java.io.Serializable;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.WrapperSubsetEval;
import weka.classifiers.Classifier;
import weka.core.SelectedTag;

/**
 * <p>Evaluates attribute sets by using a learning scheme. Cross validation is used to estimate the 
 * accuracy of the learning scheme for a set of attributes. 
 *
 */
@Operation
public class WrapperSubsetEvalBuilder implements SubsetEvaluatorBuilder {
    /**
     * Builders are serialized with the workbench state, so this version number stays fixed while
     * the stored form is compatible.
     */
    private static final long serialVersionUID = 1L;
    




    protected ENUM_EVALUATIONMEASURE evaluationMeasure;
    /**
     * The measure used to evaluate the performance of attribute
     * combinations.
     */
    @Port(direction=Direction.INPUT, name = "evaluationMeasure",
            description = "The measure used to evaluate the performance of attribute combinations.",
            defaultValue = "VALUE_1",
            order = 1)
    public void setEvaluationMeasure(ENUM_EVALUATIONMEASURE value) {
            this.evaluationMeasure = value;
    }
    
    public ENUM_EVALUATIONMEASURE getEvaluationMeasure() {
        return evaluationMeasure;
    }
    
    public enum ENUM_EVALUATIONMEASURE implements Serializable{
                        VALUE_1("Default: accuracy (discrete class); RMSE (numeric class)"),
                        VALUE_2("Accuracy (discrete class only)"),
                        VALUE_3("RMSE (of the class probabilities for discrete class)"),
                        VALUE_4("MAE (of the class probabilities for discrete class)"),
                        VALUE_5("F-measure (discrete class only)"),
                        VALUE_6("AUC (area under the ROC curve - discrete class only)");

                private String name;

                private ENUM_EVALUATIONMEASURE(String name) {
                        this.name = name;
                }

                /**
                 * Selects the tag of WrapperSubsetEval's own table whose text equals this
                 * constant's name; its integer IDs 1 to 6 follow the declaration order of the
                 * constants.
                 */
                public SelectedTag value() {
                        // The selected tag is matched by its readable text, which is why each
                        // constant's name must equal the text of one tag in WrapperSubsetEval's
                        // table, character for character.
                        return new SelectedTag(this.toString(), WrapperSubsetEval.TAGS_EVALUATION);
                }

                @Override
                public String toString() {
                        return this.name;
                }
        };
    
    
    protected Classifier classifier;
    /**
     * Classifier to use for estimating the accuracy of subsets
     */
    @Port(direction=Direction.INPUT, name = "classifier",
            description = "Classifier to use for estimating the accuracy of subsets",
            allowNull = true,
            order = 0)
    public void setClassifier(Classifier value) {
            this.classifier = value;
    }
    
    public Classifier getClassifier() {
        return classifier;
    }

    protected int folds;
    /**
     * Number of xval folds to use when estimating subset accuracy.
     */
    @Port(direction=Direction.INPUT, name = "folds",
            description = "Number of xval folds to use when estimating subset accuracy.",
            defaultValue = "5",
            order = 2)
    public void setFolds(int value) {
            this.folds = value;
    }
    
    public int getFolds() {
        return folds;
    }

    protected int seed;
    /**
     * Seed to use for randomly generating xval splits.
     */
    @Port(direction=Direction.INPUT, name = "seed",
            description = "Seed to use for randomly generating xval splits.",
            defaultValue = "1",
            order = 3)
    public void setSeed(int value) {
            this.seed = value;
    }
    
    public int getSeed() {
        return seed;
    }

    protected double threshold;
    /**
     * Repeat xval if stdev of mean exceeds this value.
     */
    @Port(direction=Direction.INPUT, name = "threshold",
            description = "Repeat xval if stdev of mean exceeds this value.",
            defaultValue = "0.01",
            order = 4)
    public void setThreshold(double value) {
            this.threshold = value;
    }
    
    public double getThreshold() {
        return threshold;
    }    
    
    /**
     * One evaluator instance is reused across builds, so settings from a previous build persist
     * unless overwritten below.
     */
    protected final WrapperSubsetEval _attributeEvaluator = new WrapperSubsetEval();

    @Override
    @Port(direction=Direction.OUTPUT, order=1005)
    public SubsetEvaluatorAdapter buildEvaluator() throws Exception {
        // A null classifier leaves the evaluator's current classifier in place, which allowNull on
        // the port permits.
        if (classifier != null)
            this._attributeEvaluator.setClassifier(classifier);
        // When no measure is set, the evaluator keeps whatever measure it already holds instead of
        // being reset.
        if (evaluationMeasure != null)
            this._attributeEvaluator.setEvaluationMeasure(evaluationMeasure.value());
        // Folds, seed and threshold are primitives and are always pushed, so their Java defaults
        // of zero apply if the ports were never set.
        this._attributeEvaluator.setFolds(folds);
        this._attributeEvaluator.setSeed(seed);
        this._attributeEvaluator.setThreshold(threshold);
        // Returns a copy so later builds, which mutate the shared evaluator, cannot change an
        // evaluator already handed out.
        return new SubsetEvaluatorAdapter((WrapperSubsetEval) ASEvaluation.makeCopies(this._attributeEvaluator, 1)[0]);
    }
}
