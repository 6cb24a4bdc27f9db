/*
 * Turns per-key vectors of Boolean sample values into 2-row contingency tables of negative and
 * positive counts, one column per class. It runs a TestOfIndependence over the tables of every key
 * and maps the resulting p-values, or corrected probabilities, back to their keys. A key list
 * fixes the order that ties each array position to its key. Between stages, checks of the thread's
 * interrupt flag turn a cancel request into an InterruptedException.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics;

import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StatisticsTestsUtils {
	/**
	 * Row indices: NI holds counts of false values and PI counts of true values.
	 */
	private static final int NI = 0;
	private static final int PI = 1;

	private StatisticsTestsUtils() {
	}

	/**
	 * Thread.interrupted also clears the flag, so the interrupt is reported only once, as the
	 * thrown exception.
	 */
	private static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
	}

	/**
	 * Needs two or more maps, each with exactly the keys of keyList and with equal, nonzero array
	 * lengths inside the map. The lengths may differ between maps. Builds one 2×n matrix per key,
	 * in keyList order, with one column per map.
	 */
	private static <K> int[][][] createMultiTestMatrices(
		List<K> keyList,
		Map<K, Boolean[]>... classMatrices
	) throws InterruptedException {
		checkInterrupted();

		if (classMatrices.length < 2) {
			throw new IllegalArgumentException("Two or more classMatrices must be provided");
		} else {
			// Check classMatrices
			final Set<K> keySet = new HashSet<>(keyList);
			for (Map<K, Boolean[]> matrix : classMatrices) {
				if (!keySet.equals(matrix.keySet())) {
					throw new IllegalArgumentException("classMatrices must have the same keys");
				} else {
					// -1 means no array has been seen yet; it resets for each map.
					int valuesLength = -1;

					for (Map.Entry<K, Boolean[]> entry : matrix.entrySet()) {
						if (valuesLength == -1) {
							valuesLength = entry.getValue().length;

							if (valuesLength == 0) {
								throw new IllegalArgumentException("Values array must have length > 0");
							}
						} else if (valuesLength != entry.getValue().length) {
							throw new IllegalArgumentException("Each classMatrix must have values arrays of the same size");
						}
					}

					checkInterrupted();
				}
			}

			final int[][][] matrices = new int[keyList.size()][][];

			int ci = 0;
			for (K key : keyList) {
				final int[][] classMatrix = new int[2][classMatrices.length];
				matrices[ci++] = classMatrix;

				int cmi = 0;
				for (Map<K, Boolean[]> matrix : classMatrices) {
					// Example: {true, null, false, true} gives 1 negative and 2 positives, since
					// null values count in neither row.
					int[] negPos = binaryVectorToNegPos(matrix.get(key));

					classMatrix[NI][cmi] = negPos[NI];
					classMatrix[PI][cmi++] = negPos[PI];
				}
				checkInterrupted();
			}

			return matrices;
		}
	}

	public static <K> Map<K, Double> multiTest(
		TestOfIndependence toi,
		Map<K, Boolean[]>... classMatrices
	) throws UnsupportedMatrixException, IllegalArgumentException, InterruptedException {
		checkInterrupted();

		// The first map fixes the key order; calling with no maps fails on this index before the
		// count check runs.
		final List<K> keyList = new ArrayList<>(classMatrices[0].keySet());
		final int[][][] matrices = createMultiTestMatrices(keyList, classMatrices);

		checkInterrupted();

		// pValues[i] belongs to keyList.get(i), which is why the same list drives the loop below.
		final double[] pValues = toi.multiTest(matrices);
		final Map<K, Double> pValuesMap = new HashMap<>();

		int ki = 0;
		for (K key : keyList) {
			pValuesMap.put(key, pValues[ki++]);
		}

		checkInterrupted();

		return pValuesMap;
	}

	public static <K> Map<K, TestOfIndependence.Probabilities> multiTest(
		TestOfIndependence toi,
		Correction correction,
		Map<K, Boolean[]>... classMatrices
	) throws UnsupportedMatrixException, IllegalArgumentException, InterruptedException {
		checkInterrupted();

		final List<K> keyList = new ArrayList<>(classMatrices[0].keySet());
		final int[][][] matrices = createMultiTestMatrices(keyList, classMatrices);

		checkInterrupted();

		// Same flow as the uncorrected multiTest, but the correction is applied inside the test
		// over all keys together.
		final TestOfIndependence.Probabilities[] pValues = toi.correctedMultiTest(correction, matrices);
		final Map<K, TestOfIndependence.Probabilities> pValuesMap = new HashMap<>();

		int ki = 0;
		for (K key : keyList) {
			pValuesMap.put(key, pValues[ki++]);
		}

		checkInterrupted();

		return pValuesMap;
	}

	public static <K> Map<K, Double> correct(Correction correction, Map<K, Double> pValues) throws InterruptedException {
		checkInterrupted();

		// Copying the keys into a list gives matching positions in the array passed to the
		// correction and in its result.
		final List<K> keyList = new ArrayList<>(pValues.keySet());
		final double[] pValuesArray = new double[keyList.size()];

		int i = 0;
		for (K key : keyList)
			pValuesArray[i++] = pValues.get(key);

		checkInterrupted();

		final double[] qValuesArray = correction.correct(pValuesArray);
		final Map<K, Double> qValues = new HashMap<>();

		i = 0;
		for (K key : keyList)
			qValues.put(key, qValuesArray[i++]);

		checkInterrupted();

		return qValues;
	}

	/**
	 * Returns {negatives, positives}; null entries are skipped, so the two counts may sum to less
	 * than vector.length.
	 */
	public static int[] binaryVectorToNegPos(Boolean[] vector) {
		final int[] negPos = new int[2];

		for (Boolean value : vector) {
			if (value != null) {
				negPos[value ? PI : NI]++;
			}
		}

		return negPos;
	}

	/**
	 * Example: vector [t, f, t, t, f] with samplesByClass [2, 3] assigns t, f to class 0 and t, t,
	 * f to class 1, giving negatives [1, 1] and positives [1, 2]. The vector must list the samples
	 * class by class, in the order of samplesByClass.
	 */
	public static int[][] binaryVectorToMatrix(boolean[] vector, int[] samplesByClass) throws IllegalArgumentException {
		int numSamples = ArrayUtils.sumArray(samplesByClass);

		if (vector.length != numSamples) {
			throw new IllegalArgumentException("The number of samples in vector and samplesByClass must be the same");
		} else {
			final int[][] matrix = new int[2][samplesByClass.length];

			int vi = 0; // vector i

			for (int ci=0; ci<samplesByClass.length; ci++) { // class i
				int numClassSamples = samplesByClass[ci];

				for (int numSample = 0; numSample < numClassSamples; numSample++) {
					boolean value = vector[vi++];
					matrix[value ? PI : NI][ci]++;
				}
			}

			return matrix;
		}
	}
}
