/*
 * Runs a distance analysis over labeled strain data and writes the results into a spreadsheet file
 * through the OpenOffice UNO API. Every input setter except the result file forwards its value to
 * a wrapped DistanceAnalysis, which also owns the progress bean reported to the framework.
 * analysis() runs the computation, names a sheet after the chosen parameters and passes the result
 * to resultToSpreadsheet inside a new document. That document is then saved to the result file.
 * The sheet holds a sample distance matrix, a class distance matrix below it, and per-class
 * summary formulas beside the class matrix.
 */
package es.pelvefen.ei.sing.bi.operations;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.XCell;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.io.File;

@Operation(name="OO Distance Analysis", description="Performs distance analysis.")
public class OODistanceAnalysis {

	private final DistanceAnalysis analysis = new DistanceAnalysis();
	/**
	 * Initialized from analysis, so this field must stay declared after it: field initializers run
	 * in textual order, and analysis would otherwise still be null here.
	 */
	private final ProgressBean progressBean = this.analysis.getProgressBean();
	private File resultFile;
	
	@Port(name="Data", description="Strains data to analyze", allowNull=false, direction=Direction.INPUT, order=1)
	public void setData(LabeledData[] data) {
		this.analysis.setData(data);
	}
	
	@Port(name="Peptide List", description="If provided, only these peptides will be analyzed.",
			allowNull=true, direction=Direction.INPUT, order=2)
	public void setPeptideList(DiscriminantPeptideList peptideList) {
		this.analysis.setPeptideList(peptideList);
	}
	
	@Port(name="Peptide Mass Tolerance Type", 
			description="Type of peptide mass tolerace used: absolute, relative or ppm.",
			allowNull=true, direction=Direction.INPUT,
			defaultValue="PPM", order=3)
	public void setPeptideToleranceType(
			MassPeptideToleranceType peptideToleranceType) {
		this.analysis.setPeptideToleranceType(peptideToleranceType);
	}
	
	@Port(name="Peptide Mass Tolerance", 
			description="Acceptable difference between two measurements of the same mass.",
			allowNull=true, direction=Direction.INPUT,
			defaultValue="150", order=4)
	public void setPeptideTolerance(float peptideTolerance) {
		this.analysis.setPeptideTolerance(peptideTolerance);
	}

	@Port(name="DistanceFunctionType Reference", 
			description="Which value use when comparing two clusters.",
			direction=Direction.INPUT,
			allowNull=false,
			defaultValue="Average", order=5)
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.analysis.setDistanceStrategy(distanceStrategy);
	}
	
	@Port(name="DistanceFunctionType Function",
			description="Function used to measure the distance between to clusters.",
			direction=Direction.INPUT,
			allowNull=false,
			defaultValue="Jaccard", order=6)
	public void setDistance(DistanceFunctionType distance) {
		this.analysis.setDistance(distance);
	}
	
	@Port(name="Conversion Values", 
			description="",
			direction=Direction.INPUT,
			allowNull=false,
			defaultValue="Presence", order=7)
	public void setConversionValues(ExperimentalDataToInstance.ConversionValues conversionValues) {
		this.analysis.setConversionValues(conversionValues);
	}
	
	@Port(name="Minimum Presence", 
			description="",
			direction=Direction.INPUT,
			allowNull=false,
			defaultValue="1", order=8)
	public void setMinimumPresence(float minimumPresence) {
		this.analysis.setMinimumPresence(minimumPresence);
	}
	
	@Port(name="Result File", 
			description="",
			direction=Direction.INPUT,
			allowNull=false,
			order=9)
	public void setResultFile(File resultFile) {
		this.resultFile = resultFile;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public DistanceAnalysisResult analysis() throws Exception {
		DistanceAnalysisResult analysisResult = this.analysis.analysis();
		
		// The sheet name is built from the parameters. For example, tolerance 150 and minimum
		// presence 1 appear as 150.00 and 1.00, and %.2f follows the default locale.
		String name = String.format("%s_%.2f_%s_%s_%s_%.2f",
				this.analysis.getPeptideToleranceType().getShortName(),
				this.analysis.getPeptideTolerance(),
				this.analysis.getDistanceStrategy().getShortName(),
				this.analysis.getDistance().getShortName(),
				this.analysis.getConversionValues().getShortName(),
				this.analysis.getMinimumPresence()
				);
		
		// Each attempt builds a new document. After the fourth failure (tries reaches 4) the last
		// exception is rethrown; otherwise the result is returned once a save succeeds.
		int tries = 0;

		while (true) {
			try {
				XSpreadsheetDocument document = OOUNOUtils.newSpreadsheetDocument();
				resultToSpreadsheet(document, name, analysisResult, this.analysis.getDistance());
				OOUNOUtils.saveAndCloseObject(document, this.resultFile);
				break;
			} catch (Exception e) {
				tries++;
				if (tries > 3) throw e; 
			}
		}
		
		return analysisResult;
	}
	
	/**
	 * getCellByPosition takes the column first, then the row, so matrix entry [i][j] lands in
	 * column i, row j. Entries whose i or j is 0 are labels and are written as strings via
	 * setFormula; all other entries must be Double values.
	 */
	public static void resultToSpreadsheet(XSpreadsheetDocument document, String name,
			DistanceAnalysisResult result,
			DistanceFunctionType distanceFunction) throws 
			com.sun.star.lang.IndexOutOfBoundsException, NoSuchElementException, WrappedTargetException {
		XSpreadsheet ss = OOUNOUtils.newSpreadsheet(document, name);
		
		Object[][] sampleDist = result.getSampleDistanceMatrix();
		Object[][] classDist = result.getFormattedClassDistanceMatrix();
		
		for (int i = 0; i < sampleDist.length; i++) {
			for (int j = 0; j < sampleDist[i].length; j++) {
				XCell cell = ss.getCellByPosition(i, j);
				if (i != 0 && j != 0) {
					cell.setValue((Double)(sampleDist[i][j]));
				} else {
					cell.setFormula((String)sampleDist[i][j]);
				}
			}
		}
		
		// The class matrix starts sampleDist.length + 5 rows down, so a 4-entry sample matrix puts
		// its first row at 4 + 5 = 9.
		int offset = sampleDist.length + 5;
		for (int i = 0; i < classDist.length; i++) {
			for (int j = 0; j < classDist[i].length; j++) {
				XCell cell = ss.getCellByPosition(i, offset + j);
				if (i != 0 && j != 0) {
					Double value = (Double)(classDist[i][j]);
					// NaN distances in the class matrix are written as the distance function's
					// maximum distance; the sample matrix above is written without this
					// replacement.
					if (value.isNaN()) {
						cell.setValue(distanceFunction.getMaxDistance());
					} else {
						cell.setValue((Double)(classDist[i][j]));
					}
				} else {
					cell.setFormula((String)classDist[i][j]);
				}
			}
		}
		
		// The summary columns start two columns to the right of the class matrix, and their header
		// shares the matrix header row at offset.
		int offSummary = classDist.length + 2;
		XCell nearest = ss.getCellByPosition(offSummary, offset);
		XCell sameDist = ss.getCellByPosition(offSummary + 1, offset);
		XCell othersDist = ss.getCellByPosition(offSummary + 2, offset);
		
		nearest.setFormula("Nearest");
		sameDist.setFormula("Intra Dist.");
		othersDist.setFormula("Inter Dist.");
		
		String lastColumn = OOUNOUtils.numberToLetter(classDist.length);
		// Spreadsheet row references are 1-based, hence offset + 1. This absolute range spans the
		// class header labels from column B to the column given by
		// numberToLetter(classDist.length).
		String headerRange = new StringBuilder("$B$").append(offset + 1).append(":$").
				append(lastColumn).append("$").append(offset + 1).toString();
		int row = 0;
		// The loop starts at 1 to skip the header row. Each class row gets its nearest class, its
		// own distance and its mean distance to the other classes.
		for (int i = 1; i < classDist.length; i++) {
			row = offset + i;
			XCell nCell = ss.getCellByPosition(offSummary, row);
			XCell sCell = ss.getCellByPosition(offSummary + 1, row);
			XCell oCell = ss.getCellByPosition(offSummary + 2, row);
			
			String rowRange = new StringBuilder("$B").append(row + 1).append(":$").
					append(lastColumn).append(row + 1).toString();
			
			// When bigger values mean nearer, the nearest class is the header above the row
			// maximum; otherwise it is the header above the minimum. MATCH with 0 takes the first
			// exact hit, so ties resolve to the leftmost class.
			if (distanceFunction.isBiggerNearer()) {
				nCell.setFormula(String.format("=INDEX(%s;1;MATCH(MAX(%s);%s;0))",
						headerRange, rowRange, rowRange));
			} else {
				nCell.setFormula(String.format("=INDEX(%s;1;MATCH(MIN(%s);%s;0))",
						headerRange, rowRange, rowRange));
			}
			
			// Looks up this row's label from column A in the header, then reads the row value in
			// that column, which is the class's distance to itself.
			String rowIndex = String.format("MATCH(A%d;%s;0)", row + 1, headerRange);
			sCell.setFormula(String.format("=INDEX(%s;1;%s)", rowRange, rowIndex, rowIndex));
			
			// Subtracts the cell in column numberToLetter(offSummary + 2) of this row from the row
			// sum and divides by one less than the number of columns. If that cell holds an own
			// distance of 0.2, a row of 0.2, 0.6, 0.8 gives (1.6 - 0.2) / 2 = 0.7.
			oCell.setFormula(String.format("=(SUM(%s)-%s%d)/(COLUMNS(%s)-1)",
					rowRange,
					OOUNOUtils.numberToLetter(offSummary + 2), row + 1,
					rowRange));
		}
		
		String sColumn = OOUNOUtils.numberToLetter(offSummary + 2);
		String oColumn = OOUNOUtils.numberToLetter(offSummary + 3);
		// In 1-based terms, rows offset + 2 to offset + classDist.length are exactly the class
		// rows filled by the loop above.
		int iniRow = offset + 2;
		int endRow = offset + classDist.length;
		String sRange = String.format("%s%d:%s%d", sColumn, iniRow, sColumn, endRow);
		String oRange = String.format("%s%d:%s%d", oColumn, iniRow, oColumn, endRow);
		
		// The average sits directly under the last class row, and the standard deviation one row
		// below it, in the intra and inter columns.
		XCell sAvgCell = ss.getCellByPosition(offSummary + 1, offset + classDist.length);
		XCell oAvgCell = ss.getCellByPosition(offSummary + 2, offset + classDist.length);
		XCell sStDCell = ss.getCellByPosition(offSummary + 1, offset + classDist.length  + 1);
		XCell oStDCell = ss.getCellByPosition(offSummary + 2,offset + classDist.length + 1);
		
		sAvgCell.setFormula(new StringBuilder("=AVERAGE(").append(sRange).append(")").toString());
		oAvgCell.setFormula(new StringBuilder("=AVERAGE(").append(oRange).append(")").toString());
		sStDCell.setFormula(new StringBuilder("=STDEV(").append(sRange).append(")").toString());
		oStDCell.setFormula(new StringBuilder("=STDEV(").append(oRange).append(")").toString());
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return this.progressBean;
	}
}
