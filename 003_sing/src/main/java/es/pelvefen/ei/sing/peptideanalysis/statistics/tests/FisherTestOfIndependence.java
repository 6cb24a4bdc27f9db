/*
 * Answers a 2x2 independence test with the two-tailed Fisher exact p-value and rejects other
 * shapes with UnsupportedMatrixException.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

public class FisherTestOfIndependence extends AbstractTestOfIndependence implements TestOfIndependence {
	private static final long serialVersionUID = 1L;
	private final FisherExactTest test = new FisherExactTest();

	@Override
	public double test(int[][] matrix) throws UnsupportedMatrixException {
		if(!ArrayUtils.checkSquareMatrixDimensions(matrix, 2)) {
			throw new UnsupportedMatrixException("Fisher Test is valid only for 2x2 matrices");
		}
		
		// Cells map as a = [1][0], b = [0][0], c = [1][1], d = [0][1]; the shared FisherExactTest
		// keeps growing its cache as larger totals appear.
		return test.getTwoTailedP(matrix[POSITIVE_INDEX][NEGATIVE_INDEX], matrix[NEGATIVE_INDEX][NEGATIVE_INDEX], matrix[POSITIVE_INDEX][POSITIVE_INDEX], matrix[NEGATIVE_INDEX][POSITIVE_INDEX]);
	}
	
}
