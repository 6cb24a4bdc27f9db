/*
 * Stand-in for TreeView's data model: the rows, columns and values of a clustered data file (.cdt)
 * and, where their files exist, the gene and array trees (.gtr, .atr) that order them.
 */
package edu.stanford.genetics.treeview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusteredData {
	private static final List<String> ANNOTATION_COLUMNS = Arrays.asList("GID", "UID", "UNIQID", "YORF", "NAME", "GWEIGHT");

	private final String[] rowNames;
	private final String[] columnNames;
	private final double[][] values;
	private final Tree geneTree;
	private final Tree arrayTree;

	private ClusteredData(String[] rowNames, String[] columnNames, double[][] values, Tree geneTree, Tree arrayTree) {
		this.rowNames = rowNames;
		this.columnNames = columnNames;
		this.values = values;
		this.geneTree = geneTree;
		this.arrayTree = arrayTree;
	}

	public static ClusteredData read(FileSet fileSet) throws LoadException {
		final File cdt = fileSet.getCdt();
		final List<String[]> lines;
		try {
			lines = readLines(cdt);
		} catch (IOException e) {
			throw new LoadException("Error reading " + cdt + ": " + e.getMessage(), e);
		}
		if (lines.isEmpty()) {
			throw new LoadException("Empty data file: " + cdt);
		}

		final List<String> header = Arrays.asList(lines.get(0));
		int dataStart = 1;
		for (String column : ANNOTATION_COLUMNS) {
			dataStart = Math.max(dataStart, header.indexOf(column) + 1);
		}
		final int gidIndex = header.indexOf("GID");
		int nameIndex = header.indexOf("NAME");
		if (nameIndex < 0) nameIndex = Math.max(header.indexOf("UID"), header.indexOf("UNIQID"));
		if (nameIndex < 0) nameIndex = 0;

		final String[] columnNames = header.subList(dataStart, header.size()).toArray(new String[0]);
		String[] arrayIds = null;
		final List<String> rowNames = new ArrayList<String>();
		final List<String> geneIds = new ArrayList<String>();
		final List<double[]> values = new ArrayList<double[]>();

		for (int i = 1; i < lines.size(); i++) {
			final String[] tokens = lines.get(i);
			if (tokens[0].equals("AID")) {
				arrayIds = Arrays.copyOfRange(tokens, dataStart, tokens.length);
			} else if (!tokens[0].equals("EWEIGHT")) {
				final double[] row = new double[columnNames.length];
				for (int j = 0; j < row.length; j++) {
					final String value = dataStart + j < tokens.length ? tokens[dataStart + j].trim() : "";
					try {
						row[j] = value.isEmpty() ? Double.NaN : Double.parseDouble(value);
					} catch (NumberFormatException e) {
						throw new LoadException(String.format("Invalid value '%s' at line %d of %s", value, i + 1, cdt), e);
					}
				}
				values.add(row);
				rowNames.add(tokens[nameIndex]);
				if (gidIndex >= 0) geneIds.add(tokens[gidIndex]);
			}
		}

		final Tree geneTree = gidIndex < 0 ? null : Tree.read(fileSet.getGtr(), geneIds);
		final Tree arrayTree = arrayIds == null ? null : Tree.read(fileSet.getAtr(), Arrays.asList(arrayIds));

		return new ClusteredData(
			rowNames.toArray(new String[rowNames.size()]), columnNames,
			values.toArray(new double[values.size()][]), geneTree, arrayTree
		);
	}

	private static List<String[]> readLines(File file) throws IOException {
		final List<String[]> lines = new ArrayList<String[]>();
		final BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					lines.add(line.split("\t", -1));
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	public int getRowCount() {
		return this.rowNames.length;
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public String getRowName(int row) {
		return this.rowNames[row];
	}

	public String getColumnName(int column) {
		return this.columnNames[column];
	}

	public double getValue(int row, int column) {
		return this.values[row][column];
	}

	/** The tree over the rows, or null when there is no gene tree file. */
	public Tree getGeneTree() {
		return this.geneTree;
	}

	/** The tree over the columns, or null when there is no array tree file. */
	public Tree getArrayTree() {
		return this.arrayTree;
	}

	/**
	 * A cluster tree: each node joins two nodes or leaves at a correlation. Positions are in leaf
	 * units (leaf i sits at i + 0.5) and heights are 1 - correlation (leaves at 0).
	 */
	public static final class Tree {
		private final List<String[]> joins;
		private final Map<String, double[]> nodes = new HashMap<String, double[]>();
		private double maxHeight = 0;

		private Tree(List<String[]> joins, List<String> leafIds) {
			this.joins = joins;
			for (int i = 0; i < leafIds.size(); i++) {
				this.nodes.put(leafIds.get(i), new double[] { i + 0.5, 0 });
			}
			for (String[] join : joins) {
				this.place(join[0]);
			}
		}

		static Tree read(File file, List<String> leafIds) throws LoadException {
			if (!file.isFile()) {
				return null;
			}
			try {
				final List<String[]> joins = new ArrayList<String[]>();
				for (String[] tokens : readLines(file)) {
					joins.add(new String[] { tokens[0], tokens[1], tokens[2], tokens[3] });
				}
				return new Tree(joins, leafIds);
			} catch (IOException e) {
				throw new LoadException("Error reading " + file + ": " + e.getMessage(), e);
			} catch (RuntimeException e) {
				throw new LoadException("Invalid tree file " + file + ": " + e, e);
			}
		}

		private double[] place(String id) {
			double[] node = this.nodes.get(id);
			if (node == null) {
				for (String[] join : this.joins) {
					if (join[0].equals(id)) {
						final double[] left = this.place(join[1]);
						final double[] right = this.place(join[2]);
						node = new double[] { (left[0] + right[0]) / 2, 1 - Double.parseDouble(join[3].trim()) };
						this.nodes.put(id, node);
						this.maxHeight = Math.max(this.maxHeight, node[1]);
						break;
					}
				}
				if (node == null) {
					throw new IllegalArgumentException("unknown node " + id);
				}
			}
			return node;
		}

		/** The joins as {node, left, right}. */
		public List<String[]> getJoins() {
			return this.joins;
		}

		/** The position (leaf units) and height of a node or leaf. */
		public double[] getNode(String id) {
			return this.nodes.get(id);
		}

		public double getMaxHeight() {
			return this.maxHeight;
		}
	}
}
