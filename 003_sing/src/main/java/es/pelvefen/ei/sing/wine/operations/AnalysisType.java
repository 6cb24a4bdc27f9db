package es.pelvefen.ei.sing.wine.operations;

/**
 * Three analysis modes: discrete, continuous, or both together.
 */
public enum AnalysisType {
	DISCRETE, CONTINUOUS, BOTH
}
