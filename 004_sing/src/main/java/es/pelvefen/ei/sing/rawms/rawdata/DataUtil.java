package es.pelvefen.ei.sing.rawms.rawdata;

public class DataUtil {

	/**
	 * The values of one column of a matrix given as rows.
	 */
	public static double[] getColumn(double[][] matrix, int column) {
		// An empty matrix gives an empty array. A row shorter than column + 1 throws
		// ArrayIndexOutOfBoundsException.
		double[] toret = new double[matrix.length];
		for (int i = 0; i < matrix.length; i++) {
			toret[i] = matrix[i][column];
		}
		return toret;
	}
}
