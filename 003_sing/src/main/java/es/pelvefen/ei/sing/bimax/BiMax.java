package es.pelvefen.ei.sing.bimax;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Scanner;

import weka.core.Instances;
import weka.core.converters.ConverterUtils.DataSource;

/**
 * BiMax biclustering: finds every inclusion-maximal bicluster of ones (a set of rows and a set of
 * columns whose cells are all ones, not contained in a larger one) of a binary matrix with at
 * least the given numbers of rows and columns.
 * 
 * The matrix is read from an ARFF file (one instance per row, one numeric attribute per column);
 * a cell is a one when its value reaches the threshold (missing values are zeros). The biclusters
 * are written to the output file as records of four lines: a title, the numbers of rows and
 * columns, the row ids and the column ids (tab-separated). The ids of the rows and columns come
 * from the ids files (the id of the n-th row or column on the n-th line) and are written plus one.
 */
public class BiMax {

	/**
	 * Arguments: ARFF file, number of columns, number of rows, minimum number of columns, minimum
	 * number of rows, output file, threshold, row ids file, column ids file.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 9) {
			System.err.println("usage: BiMax <matrix.arff> <columns> <rows> <min. columns> <min. rows> <output file> <threshold> <row ids file> <column ids file>");
			throw new IllegalArgumentException("BiMax takes 9 arguments, " + args.length + " given");
		}
		final boolean[][] matrix = readMatrix(new File(args[0]), Double.parseDouble(args[6]));
		// args[2] gives the rows and args[1] the columns.
		checkSize(matrix, Integer.parseInt(args[2]), Integer.parseInt(args[1]));
		final int[] rowIds = readIds(new File(args[7]), matrix.length);
		// An empty matrix has no columns, so the column ids file must then hold no ids.
		final int[] columnIds = readIds(new File(args[8]), matrix.length == 0 ? 0 : matrix[0].length);

		// args[4] is the minimum number of rows and args[3] the minimum number of columns.
		final List<BitSet[]> biclusters = biclusters(matrix, Integer.parseInt(args[4]), Integer.parseInt(args[3]));

		// Base 1: an id of 0 in the ids file is written as 1.
		writeBiclusters(new File(args[5]), biclusters, rowIds, columnIds, 1);
	}

	/**
	 * The inclusion-maximal biclusters of ones with at least minRows rows and minColumns columns
	 * (and never an empty side), each as {rows, columns}. They are the closed sets of columns
	 * (every column shared by all the rows that hold them), enumerated once each in canonical order.
	 */
	public static List<BitSet[]> biclusters(boolean[][] matrix, int minRows, int minColumns) {
		final List<BitSet[]> biclusters = new ArrayList<BitSet[]>();
		final int numRows = matrix.length;
		final int numColumns = numRows == 0 ? 0 : matrix[0].length;

		// Transposed: the rows holding a one in each column, so restricting rows to a column takes
		// a single and().
		final BitSet[] columnRows = new BitSet[numColumns];
		for (int column = 0; column < numColumns; column++) {
			columnRows[column] = new BitSet(numRows);
			for (int row = 0; row < numRows; row++) {
				if (matrix[row][column]) columnRows[column].set(row);
			}
		}

		final BitSet allRows = new BitSet(numRows);
		allRows.set(0, numRows);
		// The search starts from all rows and the columns they share. Minimums are raised to 1, so
		// a side is never empty. With no rows nothing is reported.
		closedSets(allRows, columns(allRows, columnRows), 0, columnRows, Math.max(1, minRows), Math.max(1, minColumns), biclusters);

		return biclusters;
	}

	private static void closedSets(BitSet rows, BitSet columns, int firstColumn, BitSet[] columnRows,
			int minRows, int minColumns, List<BitSet[]> biclusters) {
		// The sets are stored as they are; they stay unchanged because each deeper step works on
		// clones.
		if (rows.cardinality() >= minRows && columns.cardinality() >= minColumns) {
			biclusters.add(new BitSet[] { rows, columns });
		}

		for (int column = firstColumn; column < columnRows.length; column++) {
			// A column already in the set would give back the same rows.
			if (columns.get(column)) continue;

			final BitSet newRows = (BitSet) rows.clone();
			newRows.and(columnRows[column]);
			// Rows only get fewer deeper down, so a too small set is not followed
			if (newRows.cardinality() < minRows) continue;

			final BitSet newColumns = columns(newRows, columnRows);
			// Canonical order: the closure adds no column before this one
			if (newColumns.get(0, column).equals(columns.get(0, column))) {
				// Only later columns extend it, which keeps each set to a single path.
				closedSets(newRows, newColumns, column + 1, columnRows, minRows, minColumns, biclusters);
			}
		}
	}

	/**
	 * The columns that are ones in every one of the rows.
	 */
	private static BitSet columns(BitSet rows, BitSet[] columnRows) {
		final BitSet columns = new BitSet(columnRows.length);
		for (int column = 0; column < columnRows.length; column++) {
			// Cloned because andNot() changes the set in place.
			final BitSet missing = (BitSet) rows.clone();
			missing.andNot(columnRows[column]);
			if (missing.isEmpty()) columns.set(column);
		}
		return columns;
	}

	/**
	 * The ARFF matrix, a cell being true when its value is at least the threshold.
	 */
	public static boolean[][] readMatrix(File arff, double threshold) throws Exception {
		// Every attribute becomes a column, any class attribute included; a nominal value counts
		// as its index.
		final Instances instances = DataSource.read(arff.getAbsolutePath());
		final boolean[][] matrix = new boolean[instances.numInstances()][instances.numAttributes()];
		for (int row = 0; row < instances.numInstances(); row++) {
			for (int column = 0; column < instances.numAttributes(); column++) {
				// A missing value is NaN, which never reaches the threshold
				matrix[row][column] = instances.instance(row).value(column) >= threshold;
			}
		}
		return matrix;
	}

	/**
	 * Fails when the matrix does not have the numbers of rows and columns given.
	 */
	private static void checkSize(boolean[][] matrix, int rows, int columns) {
		// An empty matrix counts as having 0 columns.
		final int matrixColumns = matrix.length == 0 ? 0 : matrix[0].length;
		if (matrix.length != rows || matrixColumns != columns) {
			throw new IllegalArgumentException("The matrix has " + matrix.length + " rows and " + matrixColumns
				+ " columns, " + rows + " and " + columns + " expected");
		}
	}

	/**
	 * The first integer of each line of the ids file; there must be one line per row or column.
	 */
	public static int[] readIds(File idsFile, int count) throws IOException {
		final List<Integer> ids = new ArrayList<Integer>();
		final Scanner scanner = new Scanner(idsFile);
		try {
			while (scanner.hasNextLine()) {
				final String line = scanner.nextLine().trim();
				// Blank lines are skipped and only the first whitespace-separated token is used; a
				// token that is not an integer throws NumberFormatException.
				if (line.length() > 0) ids.add(Integer.valueOf(line.split("\\s+")[0]));
			}
		} finally {
			scanner.close();
		}
		// The count must match exactly; extra ids are not ignored.
		if (ids.size() != count) {
			throw new IllegalArgumentException(idsFile + " holds " + ids.size() + " ids, " + count + " expected");
		}
		final int[] toret = new int[ids.size()];
		for (int i = 0; i < toret.length; i++) {
			toret[i] = ids.get(i);
		}
		return toret;
	}

	/**
	 * Writes each bicluster as four lines: "Bicluster n", "r rows, c columns", the row ids and the
	 * column ids, each id plus the base.
	 */
	public static void writeBiclusters(File output, List<BitSet[]> biclusters, int[] rowIds, int[] columnIds, int base)
			throws IOException {
		// An existing output file is truncated.
		final PrintWriter writer = new PrintWriter(output);
		try {
			// Biclusters are numbered from 1.
			int count = 1;
			for (BitSet[] bicluster : biclusters) {
				writer.println("Bicluster " + count++);
				writer.println(bicluster[0].cardinality() + " rows, " + bicluster[1].cardinality() + " columns");
				writer.println(ids(bicluster[0], rowIds, base));
				writer.println(ids(bicluster[1], columnIds, base));
			}
		} finally {
			writer.close();
		}
	}

	private static String ids(BitSet indexes, int[] ids, int base) {
		final StringBuilder sb = new StringBuilder();
		// Ids follow ascending index order and are tab-separated.
		for (int index = indexes.nextSetBit(0); index >= 0; index = indexes.nextSetBit(index + 1)) {
			if (sb.length() > 0) sb.append('\t');
			// For example, an id of 4 with base 1 is written as 5.
			sb.append(ids[index] + base);
		}
		return sb.toString();
	}
}
