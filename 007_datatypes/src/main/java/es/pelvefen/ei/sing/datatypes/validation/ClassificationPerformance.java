/*
 * Adds classification detail to a performance: confusion matrix, real and predicted class maps,
 * class keys, and merging of results.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;

import java.util.List;
import java.util.Map;

public interface ClassificationPerformance extends Performance {

	ConfusionMatrix getConfusionMatrix();
	Map<?, ?> getRealClasses();
	Map<?, ?> getPredictedClasses();
	List<?> getClassesKeys();
	ClassificationPerformance merge(ClassificationPerformance performance);
}
