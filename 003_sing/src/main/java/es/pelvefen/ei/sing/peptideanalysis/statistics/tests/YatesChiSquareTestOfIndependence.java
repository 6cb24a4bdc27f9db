/*
 * Tests a 2x2 table with the Yates-corrected chi-square statistic and returns its upper-tail
 * probability under a chi-squared distribution with one degree of freedom.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

public class YatesChiSquareTestOfIndependence extends AbstractTestOfIndependence implements TestOfIndependence {
	private static final long serialVersionUID = 1L;

	@Override
	public double test(int[][] matrix) throws UnsupportedMatrixException {
		if(!ArrayUtils.checkSquareMatrixDimensions(matrix, 2)) {
			throw new UnsupportedMatrixException("Fisher Test is valid only for 2x2 matrices");
		}
		
    	ChiSquaredDistribution chi2 = new ChiSquaredDistribution(1);
    	return 1 - chi2.cumulativeProbability(yatesChiSquare(matrix));
	}
	
	private static final double yatesChiSquare(int[][] counts) {
		if (counts.length == 2 && counts[0].length == 2 && counts[1].length == 2) {
			final double a = counts[0][0], b = counts[1][0];
			final double c = counts[0][1], d = counts[1][1];
			
			final double Na = a+b, Nb = c+d, Ns = a+c, Nf = b+d, N = a+b+c+d;
			
			// N times (|ad - bc| - N/2) squared, floored at zero, over the product of the four
			// margins; for {{10,0},{0,10}} this is 20*90^2/10^4 = 16.2.
			return N *Math.pow(Math.max(0, Math.abs(a*d - b*c) - N/2), 2) / (Ns*Nf*Na*Nb);
		} else {
            throw new IllegalArgumentException("Matrix must be 2x2");
        }
	}
}
