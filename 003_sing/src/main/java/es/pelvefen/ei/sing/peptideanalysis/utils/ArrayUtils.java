package es.pelvefen.ei.sing.peptideanalysis.utils;

/**
 * Static helpers for the count matrices of the statistical tests.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/**
	 * Copies an int matrix into a long matrix of the same shape.
	 */
	public static final long[][] intToLong(int[][] matrix) {
		// Rows may differ in length, and each keeps its own length.
		final long[][] result = new long[matrix.length][];

		for (int i = 0; i < matrix.length; i++) {
			result[i] = new long[matrix[i].length];
			for (int j = 0; j < matrix[i].length; j++) {
				result[i][j] = matrix[i][j];
			}
		}

		return result;
	}

	/**
	 * Returns whether the matrix has size rows of size columns each.
	 */
	public static final boolean checkSquareMatrixDimensions(int[][] matrix, int size) {
		// A null matrix or a null row throws instead of returning false.
		if (matrix.length != size) {
			return false;
		}

		for (int[] row : matrix) {
			if (row.length != size) {
				return false;
			}
		}

		return true;
	}

	public static final int sumArray(int[] array) {
		// An empty array sums to 0. The int sum wraps around on overflow.
		int sum = 0;

		for (int value : array) {
			sum += value;
		}

		return sum;
	}
}
