/*
 * Static factories that wrap objects in the bridge's adapters, with each wrapping call building a
 * new adapter. Data becomes Weka Instances, a Weka classifier becomes a Model and a Model becomes
 * a Weka classifier, a Weka subset evaluator becomes a feature set evaluator, and an attribute
 * evaluator becomes a feature selector, searched with a Ranker when no search is given. unwrap
 * hands back whatever object an adapter holds.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.model.Model;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.attributeSelection.SubsetEvaluator;
import weka.classifiers.Classifier;

/**
 * Utility class to perform the adaptations between EDAML types and WEKA types.
 */
public final class Adaptations {
    private Adaptations() {
    }

    public static final Object unwrap(final Adapter adapter) {
        return adapter.getWrappedObject();
    }

    public static final DataAdapter wrapData(final Data data) {
        return new DataAdapter(data);
    }

    public static final Model wrapClassifier(final Classifier classifier) {
        return new ClassifierAdapter(classifier);
    }

    /**
     * With assignPredictedClass true, each predict call also writes the predicted class values
     * into the test samples.
     */
    public static final Model wrapClassifier(final Classifier classifier, final boolean assignPredictedClass) {
        return new ClassifierAdapter(classifier, assignPredictedClass);
    }

    public static final Classifier wrapModel(final Model model) {
        return new ModelAdapter(model);
    }

    public static final SubsetEvaluatorAdapter wrapSubsetEvaluator(final SubsetEvaluator subsetEvaluator) {
        return new SubsetEvaluatorAdapter(subsetEvaluator);
    }

    public static WekaFeatureSelector createFeatureSelector(final ASEvaluation evaluation) {
        return new WekaFeatureSelector(evaluation);
    }

    public static WekaFeatureSelector createFeatureSelector(final ASEvaluation evaluation, final ASSearch search) {
        return new WekaFeatureSelector(evaluation, search);
    }
}
