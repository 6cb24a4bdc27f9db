/*
 * Collects classifier statistics from text result files and lays them out in a Calc spreadsheet
 * through the OOUNOUtils UNO helpers. summarize walks each subdirectory of the chosen directory
 * and splits its files by the -D.txt suffix. addStats parses each file with retrieveStats into
 * four maps per group, keyed by a number-classifier name built by getAlgorithm. printResults
 * writes one sheet per map with an average and a standard deviation per key, and returns where
 * each average sits. printSummary then builds sheets whose cells are formulas pointing at those
 * averages; setDirectory must be called before summarize.
 */
package es.pelvefen.ei.sing.wine.operations;

import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.XCell;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

@Operation(name = "Random Sample Number Test Summarizer")
public class RandomSampleNumberTestSummarizer {
	private File directory;
	
	@Port(name="Directory", direction=Direction.INPUT, order=1, allowNull=false)
	public void setDirectory(File directory) {
		this.directory = directory;
	}

	@Port(name="Result File", direction=Direction.INPUT, order=2, allowNull=false)
	public void summarize(File resultFile) throws Exception {
		// One filter instance is shared and switched with setDiscretes before each listing, so
		// every listFiles call must follow the setter call that selects its group.
		DiscreteFilter dFilter = new DiscreteFilter(true);
		// TreeMaps keep keys sorted, so printResults writes rows in key order; the nd maps take
		// plain .txt files, the d maps take -D.txt files, and the Loo maps hold the values parsed
		// from the Kappa: and Accuracy: lines.
		Map<String, List<Double>> ndKappa = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> ndAcc = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> dKappa = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> dAcc = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> ndLooKappa = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> ndLooAcc = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> dLooKappa = new TreeMap<String, List<Double>>();
		Map<String, List<Double>> dLooAcc = new TreeMap<String, List<Double>>();

		// Only directories are visited, so files lying directly in the root are ignored; values
		// from every subdirectory are appended to the same per-key lists, giving one value per
		// subdirectory that holds a matching file.
		for (File subDirectory : directory.listFiles(new DirFilter())) {
			dFilter.setDiscretes(false);
			File[] nonDiscretes = subDirectory.listFiles(dFilter);
			dFilter.setDiscretes(true);
			File[] discretes = subDirectory.listFiles(dFilter);
			
			for (File file : nonDiscretes) {
				addStats(file, ndKappa, ndAcc, ndLooKappa, ndLooAcc);
			}
			
			for (File file : discretes) {
				addStats(file, dKappa, dAcc, dLooKappa, dLooAcc);
			}
		}
		
		XSpreadsheetDocument xCalcDocument = OOUNOUtils.newSpreadsheetDocument();
		int numberFormat = OOUNOUtils.addNumberFormat(xCalcDocument, "0.0000");
		// 128 is the percent number format type
		int percentFormat = OOUNOUtils.getNumberFormat(xCalcDocument, (short) 128);
		// These sheet names must match the names printSummary rebuilds from its table names and
		// page prefix, because the summary formulas reference these sheets by name.
		Map<String, String> kappaAvg = printResults(xCalcDocument, "kappa", ndKappa, numberFormat);
		Map<String, String> accAvg = printResults(xCalcDocument, "accuracy", ndAcc, percentFormat);
		Map<String, String> kappaDAvg = printResults(xCalcDocument, "kappaD", dKappa, numberFormat);
		Map<String, String> accDAvg = printResults(xCalcDocument, "accuracyD", dAcc, percentFormat);
		Map<String, String> looKappaAvg = printResults(xCalcDocument, "looKappa", ndLooKappa, numberFormat);
		Map<String, String> looAccAvg = printResults(xCalcDocument, "looAccuracy", ndLooAcc, percentFormat);
		Map<String, String> looKappaDAvg = printResults(xCalcDocument, "looKappaD", dLooKappa, numberFormat);
		Map<String, String> looAccDAvg = printResults(xCalcDocument, "looAccuracyD", dLooAcc, percentFormat);
		
		// A null prefix makes the summary formulas point at kappa, accuracy, kappaD and accuracyD,
		// while the loo prefix turns them into looKappa, looAccuracy, looKappaD and looAccuracyD.
		printSummary(xCalcDocument, "summary", null, kappaAvg, accAvg, kappaDAvg, accDAvg, numberFormat, percentFormat);
		printSummary(xCalcDocument, "summary_loo", "loo", looKappaAvg, looAccAvg, looKappaDAvg, looAccDAvg, numberFormat, percentFormat);
		
		OOUNOUtils.saveObject(xCalcDocument, resultFile);
		OOUNOUtils.closeObject(xCalcDocument);
	}

	/**
	 * Builds one summary sheet with four tables: kappa and accuracy side by side at the top, and
	 * kappaD and accuracyD below them. Numbers and classifiers come from the kappaAvg keys only,
	 * so the other three maps are expected to use the same keys.
	 */
	private static void printSummary(XSpreadsheetDocument xCalcDocument, String sheetName, String pagePrefix, Map<String, String> kappaAvg, Map<String, String> accAvg, Map<String, String> kappaDAvg, Map<String, String> accDAvg, int numberFormat, int percentFormat) throws Exception {
		XSpreadsheet xSpreadsheet = OOUNOUtils.newSpreadsheet(xCalcDocument, sheetName);
		SortedSet<Integer> numberSet = new TreeSet<Integer>();
		SortedSet<String> classifierSet = new TreeSet<String>();
		
		// A key such as 5-Tree splits at its first '-' into number 5 and classifier Tree; both
		// sets are sorted, which fixes the column and row order of every table.
		for (String key : kappaAvg.keySet()) {
			int separatorIndex = key.indexOf('-');
			numberSet.add(Integer.parseInt(key.substring(0, separatorIndex)));
			classifierSet.add(key.substring(separatorIndex + 1, key.length()));
		}
		
		int column = 0, row = 0;
		// A local class, so buildTable can read classifierSet, numberSet and pagePrefix from the
		// enclosing method. Each table has a mean block starting at (column, row) and a
		// standard-deviation block of the same shape starting classifierSet.size() + 2 rows lower,
		// which leaves one blank row between them.
		class TableCreator {
			private final String tableName;
			private final int column, row;
			private final Map<String, String> values; 
			private final int format;

			TableCreator(String tableName, int column, int row,
					Map<String, String> values, int format) {
				this.tableName = tableName;
				this.column = column;
				this.row = row;
				this.values = values;
				this.format = format;
			}
			
			/**
			 * Writes the titles, the classifier labels down the first column and one column per
			 * number, then returns the last column it filled so the caller can place the next
			 * table to its right. With three classifiers and row 0, the means use rows 0 to 3, row
			 * 4 stays blank and the SD block uses rows 5 to 8.
			 */
			public int buildTable(XSpreadsheet xSpreadsheet) throws Exception {
				int row = this.row;
				int column = this.column;
				XCell cell = xSpreadsheet.getCellByPosition(column, row);
				cell.setFormula(tableName);

				cell = xSpreadsheet.getCellByPosition(column, row + classifierSet.size() + 2);
				cell.setFormula(tableName + "_SD");
				
				++row;

				for (String classifier : classifierSet) {
					cell = xSpreadsheet.getCellByPosition(column, row);
					cell.setFormula(classifier);
					
					int sdRow = row + classifierSet.size() + 2;				
					cell = xSpreadsheet.getCellByPosition(column, sdRow);
					cell.setFormula(classifier);
					
					++row;
				}

				// Each number takes the next column, and row resets to the table top so the header
				// goes in the title row and the values follow the same classifier order as the
				// labels.
				for (Integer number : numberSet) {
					row = this.row;
					cell = xSpreadsheet.getCellByPosition(++column, row);
					cell.setValue(number);

					cell = xSpreadsheet.getCellByPosition(column, row + classifierSet.size() + 2);
					cell.setValue(number);

					for (String classifier : classifierSet) {
						++row;
						
						// With pagePrefix loo, kappa becomes looKappa and accuracyD becomes
						// looAccuracyD, which are the sheet names that summarize passed to
						// printResults.
						String tableName = this.tableName;
						if (pagePrefix != null) {
							tableName = pagePrefix
								+ Character.toUpperCase(tableName.charAt(0)) 
								+ tableName.substring(1);
						}
						
						String reference = number + "-" + classifier;
						cell = xSpreadsheet.getCellByPosition(column, row);
						// Links to the cell printResults recorded for this number-classifier key,
						// in sheet.cell form; the SD cell refers to that reference shifted by
						// moveCell(…, 1, 0), next to where printResults placed STDEV beside
						// AVERAGE.
						cell.setFormula(new StringBuilder("=").append(tableName).append(".").append(values.get(reference)).toString());

						int sdRow = row + classifierSet.size() + 2;				
						cell = xSpreadsheet.getCellByPosition(column, sdRow);
						cell.setFormula(new StringBuilder("=").append(tableName).append(".").append(OOUNOUtils.moveCell(values.get(reference), 1, 0)).toString());
					}
				}
				
				// Formats only the value cells: this.column + 1 and this.row + 1 skip the label
				// column and the header row, while column and row are the last ones reached in the
				// loops.
				OOUNOUtils.setNumberFormat(xSpreadsheet.getCellRangeByPosition(this.column + 1, this.row + 1, column, row), format);
				OOUNOUtils.setNumberFormat(xSpreadsheet.getCellRangeByPosition(this.column + 1, this.row + classifierSet.size() + 3, column, row + classifierSet.size() + 2), format);

				return column;
			}
		}
		
		TableCreator tcKappa = new TableCreator("kappa", column, row, kappaAvg, numberFormat);
		column = tcKappa.buildTable(xSpreadsheet);
		
		// Adding 2 to the returned last column leaves one empty column between the kappa and
		// accuracy tables.
		column += 2;
		TableCreator tcAccuracy = new TableCreator("accuracy", column, row, accAvg, percentFormat);
		column = tcAccuracy.buildTable(xSpreadsheet);
		
		column += 2;
		column = 0;
		// Each top table spans 2n + 3 rows for n classifiers (mean block, blank row, SD block), so
		// starting the discrete tables at 2n + 5 leaves two empty rows; with n = 3 they start at
		// row 11.
		row = (classifierSet.size() * 2) + 5;
		TableCreator tcKappaD = new TableCreator("kappaD", column, row, kappaDAvg, numberFormat);
		column = tcKappaD.buildTable(xSpreadsheet);
		
		column += 2;
		TableCreator tcAccuracyD = new TableCreator("accuracyD", column, row, accDAvg, percentFormat);
		column = tcAccuracyD.buildTable(xSpreadsheet);
	}
	
	/**
	 * Writes one row per key: the key in column A, its values from column B on, then AVERAGE and
	 * STDEV over those values in the next two cells. Returns a map from each key to a reference
	 * built from numberToLetter(column + 1) and the one-based row, which printSummary places in
	 * its mean blocks.
	 */
	private static Map<String, String> printResults(XSpreadsheetDocument xCalcDocument, String sheetName, Map<String, List<Double>> values, int numberFormat) throws Exception {
		XSpreadsheet xSpreadsheet = OOUNOUtils.newSpreadsheet(xCalcDocument, sheetName);
		Map<String, String> avgCells = new HashMap<String, String>();
		int column = 0, row = 0;
		int lastColumn = 0;
		
		// Rows can differ in length when keys had different numbers of files, so lastColumn tracks
		// the widest row for the format range.
		for (Map.Entry<String, List<Double>> entry : values.entrySet()) {
			XCell cell = xSpreadsheet.getCellByPosition(column++, row);
			cell.setFormula(entry.getKey());

			for (Double value : entry.getValue()) {
				cell = xSpreadsheet.getCellByPosition(column++, row);
				cell.setValue(value);
			}
			
			cell = xSpreadsheet.getCellByPosition(column, row);
			// Spreadsheet row numbers are one-based, hence row + 1; the range always starts at
			// column B, just after the key label.
			cell.setFormula(String.format("=AVERAGE(B%d:%s%d)", row + 1, OOUNOUtils.numberToLetter(column), row + 1));
			cell = xSpreadsheet.getCellByPosition(column + 1, row);
			cell.setFormula(String.format("=STDEV(B%d:%s%d)", row + 1, OOUNOUtils.numberToLetter(column), row + 1));
			avgCells.put(entry.getKey(), OOUNOUtils.numberToLetter(column + 1) + (row + 1));
			lastColumn = Math.max(lastColumn, column + 1);
			++row;
			column = 0;
		}
		
		OOUNOUtils.setNumberFormat(xSpreadsheet.getCellRangeByPosition(0, 0, lastColumn, row), numberFormat);
		return avgCells;
	}
	
	private static class DirFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	}
	
	/**
	 * Strips the .txt or -D.txt suffix, moves the last remaining character to the front and drops
	 * the character before it, so Tree_5-D.txt becomes Tree_5 and then 5-Tree. Only that single
	 * trailing character becomes the number printSummary parses, and a name shorter than two
	 * characters after stripping throws.
	 */
	private static String getAlgorithm(String name) {
		String algName = name.replaceAll("(-D)?\\.txt", "");
		return algName.charAt(algName.length() - 1) + "-" + algName.substring(0, algName.length() - 2);
	}
	
	/**
	 * Scans the whole file and returns, in order, kappa, accuracy, the value of a Kappa: line and
	 * the value of an Accuracy: line; a line that is never found leaves 0 in its slot, and a later
	 * match overwrites an earlier one.
	 */
	private static double[] retrieveStats(File file) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		double[] values = new double[4];
		String line;
		
		while ((line = br.readLine()) != null) {
			if (line.startsWith("Kappa statistic")) {
				// For "Kappa statistic 0.85", split on runs of whitespace, token 2 is the value.
				values[0] = Double.parseDouble(line.split("\\s+")[2]);
			} else if (line.startsWith("Correctly Classified Instances")) {
				// In "Correctly Classified Instances 45 90 %", token 4 is the percentage 90,
				// stored as 0.9 so that the percent format displays it as 90%.
				values[1] = Double.parseDouble(line.split("\\s+")[4]) / 100d;
			} else if (line.startsWith("Kappa:")) {
				// These two lines are split on single whitespace characters, so the value must
				// follow the colon after exactly one space or tab.
				values[2] = Double.parseDouble(line.split("\\s")[1]);
			} else if (line.startsWith("Accuracy:")) {
				values[3] = Double.parseDouble(line.split("\\s")[1]);
			}
		}
	
		br.close();
		return values;
	}
	
	/**
	 * Appends one value to each of the four lists for the file's key, creating empty lists on
	 * first sight, so all four maps keep the same keys and equal list lengths.
	 */
	private static void addStats(File file, Map<String, List<Double>> kappa, Map<String, List<Double>> acc, Map<String, List<Double>> looKappa, Map<String, List<Double>> looAcc) throws IOException {
		String algName = getAlgorithm(file.getName());
		double[] stats = retrieveStats(file);
		if (!kappa.containsKey(algName))
			kappa.put(algName, new ArrayList<Double>());
		if (!acc.containsKey(algName))
			acc.put(algName, new ArrayList<Double>());
		if (!looKappa.containsKey(algName))
			looKappa.put(algName, new ArrayList<Double>());
		if (!looAcc.containsKey(algName))
			looAcc.put(algName, new ArrayList<Double>());
		
		kappa.get(algName).add(stats[0]);
		acc.get(algName).add(stats[1]);
		looKappa.get(algName).add(stats[2]);
		looAcc.get(algName).add(stats[3]);
	}
	
	/**
	 * With discretes true it accepts only names ending in -D.txt; otherwise it accepts the other
	 * .txt names, so the two modes split a directory's .txt files without overlap and skip every
	 * other file.
	 */
	private static class DiscreteFilter implements FilenameFilter {
		private boolean discretes;
		
		public DiscreteFilter(boolean discretes) {
			this.discretes = discretes;
		}
		
		public void setDiscretes(boolean discretes) {
			this.discretes = discretes;
		}

		@Override
		public boolean accept(File dir, String name) {
			if (discretes) {
				return name.endsWith("-D.txt");
			} else if (name.endsWith(".txt") && !name.endsWith("-D.txt")) {
				return true;
			} else {
				return false;
			}
		}
		
	}
}
