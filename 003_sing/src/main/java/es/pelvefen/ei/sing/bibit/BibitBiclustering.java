package es.pelvefen.ei.sing.bibit;

import es.pelvefen.ei.sing.bimax.BiMax;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BiBit biclustering (bit-pattern biclustering) of a binary matrix: every pair of rows gives a
 * pattern, the columns that are ones in both; each pattern with at least the minimum number of
 * columns, taken once, forms a bicluster with all the rows that hold it, kept when they reach the
 * minimum number of rows.
 * 
 * Input and output are those of BiMax: the matrix from an ARFF file (a cell is a one when its
 * value reaches the threshold), the biclusters as records of four lines, with the ids of the ids
 * files plus the given base.
 */
public class BibitBiclustering {

	/**
	 * Arguments: ARFF file, threshold, minimum number of columns, minimum number of rows, output
	 * file, column ids file, row ids file, base of the ids written.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 8) {
			System.err.println("usage: BibitBiclustering <matrix.arff> <threshold> <min. columns> <min. rows> <output file> <column ids file> <row ids file> <ids base>");
			throw new IllegalArgumentException("BibitBiclustering takes 8 arguments, " + args.length + " given");
		}
		final boolean[][] matrix = BiMax.readMatrix(new File(args[0]), Double.parseDouble(args[1]));
		// An empty matrix has no columns, so the column ids file must then hold no ids.
		final int[] columnIds = BiMax.readIds(new File(args[5]), matrix.length == 0 ? 0 : matrix[0].length);
		final int[] rowIds = BiMax.readIds(new File(args[6]), matrix.length);

		// Watch the order: args[3] is the minimum number of rows and args[2] the minimum number of
		// columns.
		final List<BitSet[]> biclusters = biclusters(matrix, Integer.parseInt(args[3]), Integer.parseInt(args[2]));

		// The base comes from the arguments; BiMax always writes with base 1.
		BiMax.writeBiclusters(new File(args[4]), biclusters, rowIds, columnIds, Integer.parseInt(args[7]));
	}

	/**
	 * The biclusters, each as {rows, columns}, in the order their patterns are first found (pairs
	 * of rows in ascending order).
	 */
	public static List<BitSet[]> biclusters(boolean[][] matrix, int minRows, int minColumns) {
		final List<BitSet[]> biclusters = new ArrayList<BitSet[]>();
		final int numRows = matrix.length;
		final int numColumns = numRows == 0 ? 0 : matrix[0].length;

		final BitSet[] rowPatterns = new BitSet[numRows];
		for (int row = 0; row < numRows; row++) {
			rowPatterns[row] = new BitSet(numColumns);
			for (int column = 0; column < numColumns; column++) {
				if (matrix[row][column]) rowPatterns[row].set(column);
			}
		}

		final Set<BitSet> patterns = new HashSet<BitSet>();
		for (int row1 = 0; row1 < numRows; row1++) {
			for (int row2 = row1 + 1; row2 < numRows; row2++) {
				// Cloned because and() changes the set in place, which would spoil the row's own
				// pattern.
				final BitSet pattern = (BitSet) rowPatterns[row1].clone();
				pattern.and(rowPatterns[row2]);

				// Patterns without columns are never kept. BitSet equality compares only set bits,
				// so a pattern found again from another pair of rows is skipped.
				if (pattern.cardinality() < Math.max(1, minColumns) || !patterns.add(pattern)) continue;

				final BitSet rows = new BitSet(numRows);
				for (int row = 0; row < numRows; row++) {
					// The pattern minus the row's ones; when this is empty, the row holds every
					// column of the pattern. Both rows of the pair always qualify.
					final BitSet missing = (BitSet) pattern.clone();
					missing.andNot(rowPatterns[row]);
					if (missing.isEmpty()) rows.set(row);
				}

				// With fewer than two rows there are no pairs, so the result is empty.
				if (rows.cardinality() >= minRows) {
					biclusters.add(new BitSet[] { rows, pattern });
				}
			}
		}

		return biclusters;
	}
}
