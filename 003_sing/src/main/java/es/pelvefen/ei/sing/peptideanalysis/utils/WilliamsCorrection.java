package es.pelvefen.ei.sing.peptideanalysis.utils;

/**
 * Common static methods useful to decide whether and how to apply the
 * Williams' correction to a chi-square test over a contingency table.
 */
public final class WilliamsCorrection {

	/**
	 * To avoid instances of them
	 */
	private WilliamsCorrection() {
	};

	/**
	 * Static method to check if we should apply the Williams' correction method
	 * in the chisquare test. This is the case if any value in the table is
	 * less than 5.
	 * 
	 * @param ct
	 *            the given contingency table with the data.
	 */
	public static final boolean chiSquareCorrectionNeeded(long[][] ct) {

		for (long[] col : ct) {
			for (long data : col) {
				// Checks every cell of the table; a single cell below 5 is enough, and an empty
				// table returns false.
				if (data < 5)
					return true;
			}
		}

		return false;
	}

	/**
	 * Static method to calculate the Williams' correction factor for the
	 * chi-square result.
	 * <p>
	 * Formula: 1 + (a^2-1)/(6*n*df), where a is the number of columns, n the
	 * total count and df the degrees of freedom of the table.
	 * 
	 * @param ct
	 *            the given contingency table with the data.
	 */
	public static final double correctionValue(long[][] ct) {

		// Count the elements
		int n = 0;
		// Throws on an empty table; assumes every row has the length of the first row.
		final int a = ct[0].length, b = ct.length;
		final int degOfFre = (b - 1) * (a - 1);

		for (long[] col : ct) {
			for (long data : col) {
				// The total is kept in an int, so sums of long cells beyond the int range wrap
				// around.
				n += data;
			}
		}
		// For a 2x2 table with n=40: 1 + 3/(6·40·1) = 1.0125. With n or df equal to 0 the result
		// is infinite or NaN.
		return 1 + (a * a - 1) / (6.0 * n * degOfFre);
	}
}
