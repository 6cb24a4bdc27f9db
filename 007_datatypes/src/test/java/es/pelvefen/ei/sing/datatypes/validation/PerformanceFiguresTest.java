/*
 * Builds classification steps from maps of sample id to class and checks the confusion matrices,
 * accuracy, kappa, one-against-the-rest matrices and merged multi-step figures against numbers
 * worked by hand. firstStep builds a new performance on each call, so tests share no state.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.datatypes.maths.ArrayConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;
import es.pelvefen.ei.sing.datatypes.maths.UpdateableConfusionMatrix;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The confusion matrices, accuracy and kappa the validations report.
 */
public class PerformanceFiguresTest {
	/**
	 * Tolerance for every floating-point comparison, since figures such as 2/3 are not exact in
	 * binary.
	 */
	private static final double DELTA = 1e-9;

	/**
	 * Arguments alternate key and value, and LinkedHashMap keeps them in insertion order; an odd
	 * number of arguments throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<Object, Object> classes(Object... idAndClass) {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < idAndClass.length; i += 2) {
			map.put(idAndClass[i], idAndClass[i + 1]);
		}
		return map;
	}

	/**
	 * Real a, b, b predicted a, a, b.
	 */
	private static ClassificationPerformance firstStep() {
		// The first map holds the predicted classes and the second the real ones, which is why an
		// unknown class in the first map is reported against predictedClasses. Row a gets sample 1
		// (real a, predicted a); row b gets sample 2 (predicted a) and sample 3 (predicted b).
		return new DefaultClassificationPerformance("first", new Object[] { "a", "b" },
				classes(1, "a", 2, "a", 3, "b"), classes(1, "a", 2, "b", 3, "b"));
	}

	@Test
	public void aStepCountsRealClassesByRowAndPredictedByColumn() {
		ClassificationPerformance performance = firstStep();
		ConfusionMatrix matrix = performance.getConfusionMatrix();

		// Row a is [1, 0] and row b is [1, 1], so the row totals are 1 and 2 and the column totals
		// are 2 and 1.
		assertArrayEquals(new double[] { 1, 0 }, matrix.getMatrix()[0], DELTA);
		assertArrayEquals(new double[] { 1, 1 }, matrix.getMatrix()[1], DELTA);
		assertEquals(2.0 / 3, Maths.accuracy(matrix), DELTA);
		// (3 * 2 - (1 * 2 + 2 * 1)) / (3 * 3 - 4)
		assertEquals(0.4, Maths.kappa(matrix), DELTA);
		// For a single step the fitness equals its kappa.
		assertEquals(0.4, performance.getFitness(), DELTA);
		// one against the rest for "b": TN 1, FP 0, FN 1, TP 1
		assertArrayEquals(new double[] { 1, 0 }, Maths.confusionMatrixForClass("b", matrix).getMatrix()[0], DELTA);
		// Row 0 is "not b" and row 1 is "b"; sample 2, real b predicted a, is the false negative.
		assertArrayEquals(new double[] { 1, 1 }, Maths.confusionMatrixForClass("b", matrix).getMatrix()[1], DELTA);
	}

	@Test
	public void aStepRejectsUnknownClassesAndUnmatchedSamples() {
		try {
			new DefaultClassificationPerformance("p", new Object[] { "a", "b" }, classes(1, "c"),
					classes(1, "a"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("predictedClasses has an invalid class value", e.getMessage());
		}
		try {
			new DefaultClassificationPerformance("p", new Object[] { "a", "b" }, classes(1, "a"),
					classes(2, "a"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("realClasses and predictedClasses have not the same keys", e.getMessage());
		}
	}

	@Test
	public void mergedStepsAddUpTheirMatricesAndAverageTheirFigures() {
		// The second step predicts both samples correctly, so its accuracy is 1 and its kappa is
		// (2*2 - (1*1 + 1*1)) / (4 - 2) = 1.
		ClassificationPerformance second = new DefaultClassificationPerformance("second",
				new Object[] { "a", "b" }, classes(4, "a", 5, "b"), classes(4, "a", 5, "b"));

		MultiStepClassificationPerformance steps =
				new DefaultMultiStepClassificationPerformance(firstStep()).merge(second);

		assertEquals(2, steps.numSteps());
		// Merging adds the counts: 3 + 2 samples, and 2 + 2 correct.
		assertEquals(5, steps.getConfusionMatrix().getCounts(), DELTA);
		assertEquals(4, steps.getConfusionMatrix().correctCounts(), DELTA);
		assertEquals(2, steps.getStepMatrices()[1].correctCounts(), DELTA);
		// mean and sample standard deviation of 2/3 and 1, and of 0.4 and 1
		assertArrayEquals(new double[] { 5.0 / 6, Math.sqrt(1.0 / 18) }, steps.getMakroAccuracy(), DELTA);
		// 0.4 and 1 each lie 0.3 from their mean 0.7, the squares add to 0.18, and dividing by n -
		// 1 = 1 leaves 0.18; the accuracies 2/3 and 1 each lie 1/6 from 5/6, which gives 2/36 =
		// 1/18.
		assertArrayEquals(new double[] { 0.7, Math.sqrt(0.18) }, steps.getMakroKappa(), DELTA);
	}

	@Test
	public void matricesOfDifferentClassesMergeIntoTheirUnion() {
		// Both matrices hold the same cells but label them differently, b and c against a and b.
		final double[][] cells = { { 1, 2 }, { 3, 4 } };
		final ConfusionMatrix[][] pairs = {
				{ new ArrayConfusionMatrix(new String[] { "b", "c" }, cells),
						new ArrayConfusionMatrix(new String[] { "a", "b" }, cells) },
				{ new UpdateableConfusionMatrix(new String[] { "b", "c" }, cells),
						new UpdateableConfusionMatrix(new String[] { "a", "b" }, cells) } };

		for (ConfusionMatrix[] pair : pairs) {
			ConfusionMatrix merged = pair[0].merge(pair[1]);

			// The merged classes are the sorted union of both label sets.
			assertArrayEquals(new String[] { "a", "b", "c" }, merged.getClasses());
			// Row b: the first matrix gives b 1 and c 2, the second gives a 3 and b 4, so the sums
			// are a 3, b 5, c 2.
			assertArrayEquals(new double[] { 3, 5, 2 }, merged.getMatrix()[1], DELTA);
			// Each matrix holds 1 + 2 + 3 + 4 = 10, so the merged total is 20.
			assertEquals(20, merged.getCounts(), DELTA);
		}
	}
}
