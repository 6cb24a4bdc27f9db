/*
 * Scores the full feature set of some data with a Weka subset evaluator and reports the result as
 * a Performance. setData wraps the data, and evaluate then builds the evaluator on it. It marks
 * every non-class attribute in a BitSet and asks the evaluator for that subset's merit. setData
 * must come before evaluate.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSetEvaluator;
import es.pelvefen.ei.sing.datatypes.validation.Performance;
import es.pelvefen.ei.sing.wekabridge.SimplePerformance;

import java.io.Serializable;
import java.util.BitSet;

import org.apache.log4j.Logger;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.SubsetEvaluator;

/**
 * An adapter for a Weka {@link SubsetEvaluator} to an EDAMLiner
 * {@link FeatureSetEvaluator}.
 */
public class SubsetEvaluatorAdapter implements FeatureSetEvaluator, Adapter, Serializable {
    private static final Logger logger = Logger.getLogger(SubsetEvaluatorAdapter.class);
    private static final long serialVersionUID = 1L;

    private final SubsetEvaluator attributeSetEvaluator;

    private DataAdapter data;

    public SubsetEvaluatorAdapter(final SubsetEvaluator attributeSetEvaluator) {
        super();

        // The evaluator must also be an ASEvaluation, because evaluate calls buildEvaluator on it.
        if (attributeSetEvaluator instanceof ASEvaluation) {
            this.attributeSetEvaluator = attributeSetEvaluator;
        } else {
            throw new IllegalArgumentException("attributeSetEvaluator must be of type ASEvaluation");
        }
    }

    @Override
    public SubsetEvaluator getWrappedObject() {
        return this.attributeSetEvaluator;
    }

    public void setData(final Data data) {
        this.data = new DataAdapter(data);
    }

    public Performance evaluate() {
        // configuring and evaluating a subset

        try {
            ((ASEvaluation) this.attributeSetEvaluator).buildEvaluator(this.data);

            final int numAttributes = this.data.numAttributes() - 1; // -1 for
                                                                     // the
                                                                     // class
                                                                     // variable
            final int classIndex = this.data.classIndex();
            // The size passed here is only a starting capacity, as a BitSet grows when needed;
            // e.g. four attributes with the class at 0 set bits 1, 2 and 3.
            final BitSet attributesSet = new BitSet(numAttributes);
            // Bits run over every attribute index; the classIndex test leaves out the class
            // attribute wherever it sits.
            for (int i = 0; i < this.data.numAttributes(); i++) {
                if (i != classIndex) {
                    attributesSet.set(i);
                }
            }

            // The evaluator's simple class name labels the merit score.
            return new SimplePerformance(this.attributeSetEvaluator.getClass().getSimpleName(),
                    this.attributeSetEvaluator.evaluateSubset(attributesSet), 1);
        } catch (final Exception e) {
            logger.error("Error evaluating attribute set.", e);
        }

        // Reached only after an exception, which is logged; callers must handle null.
        return null;
    }
}
