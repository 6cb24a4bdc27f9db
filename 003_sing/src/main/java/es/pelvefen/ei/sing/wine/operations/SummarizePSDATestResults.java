/*
 * Gathers the rows of the Summary_JACCARD sheet from every per-parameter spreadsheet in a
 * directory into one new Summary.ods, with percentile formulas under the distance columns.
 * summarize() lists the spreadsheet files, drops a previous Summary.ods and sorts the rest by the
 * two numbers in their names. It reads each sheet through the OOUNOUtils helpers into an in-memory
 * list of six-value rows, then writes those rows and the percentile block to a new document. The
 * progress bean returned by getProgress() is updated as files are read and rows are written.
 */
package es.pelvefen.ei.sing.wine.operations;

import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.XCell;
import com.sun.star.uno.UnoRuntime;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;
import es.pelvefen.ei.sing.datatypes.progress.DefaultProgressBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Operation(name = "Summarize PSDA Test Results")
public class SummarizePSDATestResults {
	// Orders files named "<pi>_<fv>.ods" by P.I. and then by F.V.
	private static final class FileComparator implements Comparator<File> {
		@Override
		public int compare(File o1, File o2) {
			// For a name like "400_0.5.ods" this yields pi 400 and fv 0.5. A part that is not a
			// number throws NumberFormatException from inside the sort.
			String[] split1 = o1.getName().replaceAll("\\.ods", "").split("_");
			float pi1 = Float.valueOf(split1[0]);
			float fv1 = Float.valueOf(split1[1]);

			String[] split2 = o2.getName().replaceAll("\\.ods", "").split("_");
			float pi2 = Float.valueOf(split2[0]);
			float fv2 = Float.valueOf(split2[1]);

			int comparePI = Float.compare(pi1, pi2);
			if (comparePI == 0) {
				return Float.compare(fv1, fv2);
			} else {
				return comparePI;
			}
		}
	}

	private DefaultProgressBean progress = new DefaultProgressBean();
	
	/**
	 * Summary.ods is the file this operation writes itself. Removing it keeps a rerun from reading
	 * back its own output and keeps the comparator from parsing "Summary" as a number.
	 */
	private static File[] withoutSummary(File[] files) {
		List<File> kept = new ArrayList<File>();
		for (File file : files) {
			if (!file.getName().equals("Summary.ods")) {
				kept.add(file);
			}
		}
		return kept.toArray(new File[kept.size()]);
	}
	
	@Progress
	public DefaultProgressBean getProgress() {
		return progress;
	}

	@Port(name = "Results directory", order = 1000, allowNull = false, direction = Direction.INPUT)
	public void summarize(File directory) throws Exception {
		final File[] odsFiles = withoutSummary(directory.listFiles(OOUNOUtils.createSpreadsheetFilenameFilter()));
		Arrays.sort(odsFiles, new FileComparator());
		
		this.progress.setCurrent(0f);
		
		List<double[]> values = new ArrayList<double[]>(); 
		for (File ods : odsFiles) {
			try {
				final String[] split = ods.getName().replaceAll("\\.ods", "").split("_");
				final double pi = Double.valueOf(split[0]);
				final double fv = Double.valueOf(split[1]);

				// Each document is opened, read and closed before the next one, so only one input
				// is open at a time.
				final XSpreadsheetDocument document = OOUNOUtils.loadSpreadsheetDocument("file://" + ods.getAbsolutePath(), true);
				final XSpreadsheet spreadsheet = UnoRuntime.queryInterface(
						XSpreadsheet.class, document.getSheets().getByName("Summary_JACCARD"));

				int row = 1;
				String formula;
				
				// Reading starts at row index 1 and stops at the first row whose column A formula
				// is empty.
				while (!(formula = spreadsheet.getCellByPosition(0, row).getFormula()).isEmpty()) {
					// The tolerance is taken from characters 4 to 6 of the column A text and the
					// presence value from its last four characters. Both must parse as doubles, or
					// the file is reported as failed.
					final String ppm = formula.substring(4, 7);
					final String pop = formula.substring(formula.length() - 4);

					final XCell avgDistance = spreadsheet.getCellByPosition(5, row);
					final XCell minDistance = spreadsheet.getCellByPosition(6, row);

					// The six values are in the same order as the six header cells written below.
					values.add(new double[] {
							pi, fv,
							Double.valueOf(ppm), Double.valueOf(pop),
							avgDistance.getValue(), minDistance.getValue() 
					});

					row++;
				}
				
				OOUNOUtils.closeObject(document);
				
				this.progress.setCurrent( (float) values.size() / (odsFiles.length * 2) );
			} catch (Exception e) {
				// The message names the failing file, and the whole run stops without writing a
				// summary.
				throw new IOException("Error processing file: " + ods, e);
			}
		}

		XSpreadsheetDocument summaryDoc = OOUNOUtils.newSpreadsheetDocument();
		XSpreadsheet summarySS = OOUNOUtils.newSpreadsheet(summaryDoc, "Summary");
		
		XCell cellPI = summarySS.getCellByPosition(0, 0);
		XCell cellFV = summarySS.getCellByPosition(1, 0);
		XCell cellPPM = summarySS.getCellByPosition(2, 0);
		XCell cellPOP = summarySS.getCellByPosition(3, 0);
		XCell cellAvgDist = summarySS.getCellByPosition(4, 0);
		XCell cellMinDist = summarySS.getCellByPosition(5, 0);

		cellPI.setFormula("P.I."); 
		cellFV.setFormula("F.V."); 
		cellPPM.setFormula("P.P.M.");
		cellPOP.setFormula("P.O.P."); 
		cellAvgDist.setFormula("Avg. Dist."); 
		cellMinDist.setFormula("Min. Dist."); 
		
		int row = 1;
		for (double[] value : values) {
			for (int i = 0; i < value.length; i++) {
				XCell cell = summarySS.getCellByPosition(i, row);
				cell.setValue(value[i]);
			}
			row++;
			this.progress.setCurrent(0.5f + (float) (row - 1) / values.size());
		}
		
		// lastRow is the final data row; the percentile ranges below cover rows 1 to lastRow.
		int lastRow = row - 1;
		
		// One row per percentile goes below the data, with formulas in columns E and F and a text
		// label in column G.
		for (float percentile : new float[] { 0.25f, 0.5f, 0.75f, 0.9f, 0.95f, 0.99f, 1.0f }) {
			String formula = "=PERCENTILE(%s:%s;%.2f)";
			
			XCell avgCell = summarySS.getCellByPosition(4, row);
			XCell minCell = summarySS.getCellByPosition(5, row);
			XCell percentil = summarySS.getCellByPosition(6, row);
			
			// Locale.ROOT keeps a dot as the decimal mark, so 0.9 is written as "0.90" in the
			// formula whatever the system locale is.
			avgCell.setFormula(String.format(Locale.ROOT, formula, OOUNOUtils.cell(4, 1, false, true), OOUNOUtils.cell(4, lastRow, false, true), percentile));
			minCell.setFormula(String.format(Locale.ROOT, formula, OOUNOUtils.cell(5, 1, false, true), OOUNOUtils.cell(5, lastRow, false, true), percentile));
			
			// For example, 0.25 produces the text formula ="25%".
			percentil.setFormula(String.format("=\"%d%%\"", (int) (percentile * 100)));
			
			row++;
		}
		
		// The summary is saved next to the inputs, which is why withoutSummary skips it on later
		// runs.
		OOUNOUtils.saveAndCloseObject(summaryDoc, new File(directory, "Summary.ods"));
	}
}
