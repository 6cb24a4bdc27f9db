/*
 * Returns the asymptotic chi-square independence p-value directly, converting counts to long, with
 * no caching or simulation.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

import org.apache.commons.math3.stat.inference.TestUtils;

public class ChiSquareTestOfIndependence extends AbstractTestOfIndependence implements TestOfIndependence {
	private static final long serialVersionUID = 1L;

	@Override
	public double test(int[][] matrix) throws UnsupportedMatrixException {
		// chiSquareTest returns the p-value, not the statistic.
		return TestUtils.chiSquareTest(ArrayUtils.intToLong(matrix));
	}
}
