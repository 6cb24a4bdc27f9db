package es.pelvefen.ei.sing.wine.operations.classification;

/**
 * How a classifier is evaluated: k-fold cross-validation, leave-one-out or a train percentage
 * split.
 */
public enum EvaluationStrategy {
	XValidation, LOOCValidation, SplitValidation
}
