/*
 * Runs one distance analysis for each configuration in the parallel constant arrays, all over the
 * same labeled data, and writes each result to its own sheet of a new spreadsheet document, named
 * by a step id built from that configuration. Each result sheet holds the sample distance matrix,
 * the class distance matrix below it, and formulas for the nearest class, intra and inter
 * distances, and their averages and standard deviations. The document is saved after every step.
 * One summary sheet per distance function then links to those statistics, using cell addresses
 * computed from the first result and kept in resultCells.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.XCell;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.DistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.DistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

@Operation
public class DistanceAnalysisTest {
	/**
	 * Index i across the six arrays below is one configuration, so each array needs NUM_TESTS
	 * entries. The grid crosses three tolerances (100, 250, 500 ppm), two minimum presences (1 and
	 * 0.8) and three strategies (AVG, NEAREST, FARTHEST): 3 × 2 × 3 = 18; every entry uses HAMMING
	 * and PRESENCE.
	 */
	private static final int NUM_TESTS = 18;
	private static final MassPeptideToleranceType[] TOLERANCE_TYPE = new MassPeptideToleranceType[] {
		MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM,
		MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM,
		MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM,
		MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM,
		MassPeptideToleranceType.PPM, MassPeptideToleranceType.PPM };
	private static final float[] TOLERANCE = new float[] { 100, 250, 500, 100, 250, 500, 100, 250, 500, 100, 250, 500, 100, 250, 500, 100, 250, 500 };
	private static final DistanceStrategy[] DISTANCE_STRATEGY = new DistanceStrategy[] {
		DistanceStrategy.AVG, DistanceStrategy.AVG, DistanceStrategy.AVG, DistanceStrategy.AVG, DistanceStrategy.AVG, DistanceStrategy.AVG,
		DistanceStrategy.NEAREST, DistanceStrategy.NEAREST, DistanceStrategy.NEAREST, DistanceStrategy.NEAREST, DistanceStrategy.NEAREST, DistanceStrategy.NEAREST,
		DistanceStrategy.FARTHEST, DistanceStrategy.FARTHEST, DistanceStrategy.FARTHEST, DistanceStrategy.FARTHEST, DistanceStrategy.FARTHEST, DistanceStrategy.FARTHEST };
	private static final DistanceFunctionType[] DISTANCE_FUNCTION = new DistanceFunctionType[] {
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING,
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING,
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING,
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING,
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING,
		DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING, DistanceFunctionType.HAMMING };
	private static final ExperimentalDataToInstance.ConversionValues[] CONVERSION_VALUES = new ExperimentalDataToInstance.ConversionValues[] {
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE,
		ExperimentalDataToInstance.ConversionValues.PRESENCE, ExperimentalDataToInstance.ConversionValues.PRESENCE };
	private static final float[] MINIMUM_PRESENCE = new float[] { 1f, 1f, 1f, .8f, .8f, .8f, 1f, 1f, 1f, .8f, .8f, .8f, 1f, 1f, 1f, .8f, .8f, .8f };
	
	private LabeledData[] data;
	/**
	 * Holds the addresses of the intra average, intra SD, inter average and inter SD cells of a
	 * result sheet. The first resultToSpreadsheet call fills it, and distanceSummary reuses it for
	 * every sheet, also on later test calls on the same instance, so summary formulas assume every
	 * result has the first one's matrix sizes.
	 */
	private String[] resultCells = null;
	
	/**
	 * Port order 1 puts this before test (order 2), which reads the stored array.
	 */
	@Port(name="Data", description="Strains data to analyze", allowNull=false, direction=Direction.INPUT, order=1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}
	
	@Port(name="File", description="Results file", allowNull=false, direction=Direction.INPUT, order=2)
	public void test(File resultsFile) throws Exception {
		// Groups step ids by distance function; TreeMap and TreeSet keep summary sheets in enum
		// order and their rows in id order.
		final Map<DistanceFunctionType, SortedSet<String>> distanceIds = new TreeMap<DistanceFunctionType, SortedSet<String>>();
		
		final XSpreadsheetDocument document = OOUNOUtils.newSpreadsheetDocument();
		
		for (int i=0; i<NUM_TESTS; i++) {			
			// A fresh DistanceAnalysis per step carries no settings over from the previous
			// configuration.
			final DistanceAnalysis analysis = new DistanceAnalysis();
			final DistanceFunctionType distanceFunction = DISTANCE_FUNCTION[i];
			
			analysis.setData(this.data);
			analysis.setPeptideToleranceType(TOLERANCE_TYPE[i]);
			analysis.setPeptideTolerance(TOLERANCE[i]);
			analysis.setDistanceStrategy(DISTANCE_STRATEGY[i]);
			analysis.setDistance(distanceFunction);
			analysis.setConversionValues(CONVERSION_VALUES[i]);
			analysis.setMinimumPresence(MINIMUM_PRESENCE[i]);
						
			// The sheet is named by getStepId(i), so distanceSummary can later refer to it by the
			// same id.
			this.resultToSpreadsheet(document, getStepId(i), analysis.analysis(), distanceFunction);
			// Saving inside the loop leaves the finished steps on disk if a later analysis throws.
			OOUNOUtils.saveObject(document, resultsFile);
			
			if (!distanceIds.containsKey(distanceFunction)) {
				distanceIds.put(distanceFunction, new TreeSet<String>());
			}
			distanceIds.get(distanceFunction).add(getStepId(i));
		}
		
		// Must follow the loop: it reads resultCells, which only the first resultToSpreadsheet
		// call sets.
		this.distanceSummary(document, distanceIds);
		OOUNOUtils.saveObject(document, resultsFile);
		OOUNOUtils.closeObject(document);
	}	
	
	/**
	 * Adds a sheet named Summary_ plus the enum name for each distance function, with a header row
	 * and then one row per step id whose four value cells are formulas reading the resultCells
	 * addresses on that step's sheet.
	 */
	private void distanceSummary(XSpreadsheetDocument document, Map<DistanceFunctionType, SortedSet<String>> distanceIds) throws NoSuchElementException,
			WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException {
		
		for (Map.Entry<DistanceFunctionType, SortedSet<String>> entry : distanceIds.entrySet()) {
			final XSpreadsheet ss = OOUNOUtils.newSpreadsheet(document, new StringBuilder("Summary_").append(entry.getKey().name()).toString());
			
			XCell cellTitle   = ss.getCellByPosition(0, 0);
			XCell cellAvgSame = ss.getCellByPosition(1, 0);
			XCell cellStdSame = ss.getCellByPosition(2, 0);
			XCell cellAvgOthers = ss.getCellByPosition(3, 0);
			XCell cellStdOthers = ss.getCellByPosition(4, 0);
			
			cellTitle.setFormula("Id");
			cellAvgSame.setFormula("Intra Dist. Avg.");
			cellStdSame.setFormula("Intra Dist. SD");
			cellAvgOthers.setFormula("Inter Dist. Avg.");
			cellStdOthers.setFormula("Inter Dist. SD");
			
			int row = 1;
			for (String id : entry.getValue()) {
				cellTitle = ss.getCellByPosition(0, row);
				cellAvgSame = ss.getCellByPosition(1, row);
				cellStdSame = ss.getCellByPosition(2, row);
				cellAvgOthers = ss.getCellByPosition(3, row);
				cellStdOthers = ss.getCellByPosition(4, row);
				
				cellTitle.setFormula(id);
				// The id is quoted because the sheet names made by getStepId contain punctuation
				// from the formatted numbers; for id X and resultCells[0] = H20 this gives
				// ='X'.H20.
				cellAvgSame.setFormula(new StringBuilder("='").append(id).append("'.").append(resultCells[0]).toString());
				cellStdSame.setFormula(new StringBuilder("='").append(id).append("'.").append(resultCells[1]).toString());
				cellAvgOthers.setFormula(new StringBuilder("='").append(id).append("'.").append(resultCells[2]).toString());
				cellStdOthers.setFormula(new StringBuilder("='").append(id).append("'.").append(resultCells[3]).toString());				
				row++;
			}
		}
	}
	
	/**
	 * getCellByPosition takes column then row, so matrix index i becomes the column and j the row.
	 * The sample matrix fills from A1; its row 0 and column 0 must hold String labels and the rest
	 * Double values, or the casts below fail.
	 */
	private void resultToSpreadsheet(XSpreadsheetDocument document,	String name, DistanceAnalysisResult result,	DistanceFunctionType distanceFunction) 
			throws com.sun.star.lang.IndexOutOfBoundsException, NoSuchElementException, WrappedTargetException {
		final XSpreadsheet ss = OOUNOUtils.newSpreadsheet(document, name);
				
		final Object[][] sampleDist = result.getSampleDistanceMatrix();
		final Object[][] classDist  = result.getFormattedClassDistanceMatrix();
		
		for (int i=0; i<sampleDist.length; i++) {
			for (int j=0; j<sampleDist[i].length; j++) {
				final XCell cell = ss.getCellByPosition(i, j);
				
				if (i==0 || j==0) {
					cell.setFormula((String) sampleDist[i][j]);
				} else {
					cell.setValue((Double) sampleDist[i][j]);
				}
			}
		}
		
		// The class matrix starts at 0-based row sampleDist.length + 5; a 10-entry sample matrix
		// puts it at row 15, which is spreadsheet row 16.
		final int offset = sampleDist.length + 5;
		
		for (int i=0; i<classDist.length; i++) {
			for (int j=0; j<classDist[i].length; j++) {
				final XCell cell = ss.getCellByPosition(i, offset+j);
				
				if (i==0 || j==0) {
					cell.setFormula((String) classDist[i][j]);
				} else {
					cell.setValue((Double) classDist[i][j]);
				}
			}
		}
		
		// Summary columns start two past the class matrix: with 4 class entries (columns 0 to 3)
		// they are columns 6, 7 and 8, on the class header row and on each class row below it.
		final int offSummary = classDist.length + 2;
		
		XCell nearest    = ss.getCellByPosition(offSummary, offset);
		XCell sameDist   = ss.getCellByPosition(offSummary+1, offset);
		XCell othersDist = ss.getCellByPosition(offSummary+2, offset);
		
		nearest.setFormula("Nearest");
		sameDist.setFormula("Intra Dist.");
		othersDist.setFormula("Inter Dist.");
		
		String lastColumn = OOUNOUtils.numberToLetter(classDist.length);
		
		// This absolute range covers the class header labels from column B; offset + 1 turns the
		// 0-based row into the 1-based row number that formulas use.
		String headerRange = new StringBuilder("$B$").append(offset+1).append(":$").append(lastColumn).append("$").append(offset+1).toString();			
				
		int row = 0;
		// Starts at 1 to skip the header row; each class row gets its three formulas on the same
		// row.
		for (int i=1; i<classDist.length; i++) {
			row = offset+i;
			XCell nCell = ss.getCellByPosition(offSummary, row);
			XCell sCell = ss.getCellByPosition(offSummary+1, row);
			XCell oCell = ss.getCellByPosition(offSummary+2, row);			
			
			String rowRange = new StringBuilder("$B").append(row+1).append(":$").append(lastColumn).append(row+1).toString();
			
			// Nearest is the header label above the row's extreme value: the maximum when the
			// distance function treats bigger as nearer, otherwise the minimum. MATCH with type 0
			// takes the first exact match on ties.
			if (distanceFunction.isBiggerNearer()) {					
				nCell.setFormula(String.format("=INDEX(%s;1;MATCH(MAX(%s);%s;0))", headerRange, rowRange, rowRange));
			} else {
				nCell.setFormula(String.format("=INDEX(%s;1;MATCH(MIN(%s);%s;0))", headerRange, rowRange, rowRange));
			}
			
			// Finds the column whose header equals this row's label in column A, so sCell reads
			// the class's distance to itself.
			String rowIndex = String.format("MATCH(A%d;%s;0)", row+1, headerRange);					
			sCell.setFormula(String.format("=INDEX(%s;1;%s)", rowRange, rowIndex, rowIndex));					
			// Inter distance is the row sum minus the cell in the column lettered from offSummary
			// + 2, which the ranges below also average as the intra column, divided by the number
			// of other classes.
			oCell.setFormula(String.format("=(SUM(%s)-%s%d)/(COLUMNS(%s)-1)", rowRange, OOUNOUtils.numberToLetter(offSummary+2), row+1, rowRange));		
		}
		
		String sColumn =  OOUNOUtils.numberToLetter(offSummary+2);
		String oColumn =  OOUNOUtils.numberToLetter(offSummary+3);
		
		// These are the 1-based rows of the first and last class rows: with offset 15 and 4 class
		// entries, rows 17 to 19.
		int iniRow = offset + 2;
		int endRow = offset + classDist.length;
		
		String sRange = String.format("%s%d:%s%d", sColumn, iniRow, sColumn, endRow);
		String oRange = String.format("%s%d:%s%d", oColumn, iniRow, oColumn, endRow);
		
		// The averages go on the row just below the last class row and the standard deviations one
		// row lower; getResultsCells must compute these same places.
		XCell sAvgCell = ss.getCellByPosition(offSummary+1, offset + classDist.length);
		XCell oAvgCell = ss.getCellByPosition(offSummary+2, offset + classDist.length);
		XCell sStDCell = ss.getCellByPosition(offSummary+1, offset + classDist.length + 1);
		XCell oStDCell = ss.getCellByPosition(offSummary+2, offset + classDist.length + 1);
		
		sAvgCell.setFormula(new StringBuilder("=AVERAGE(").append(sRange).append(")").toString());
		oAvgCell.setFormula(new StringBuilder("=AVERAGE(").append(oRange).append(")").toString());
		sStDCell.setFormula(new StringBuilder("=STDEV(").append(sRange).append(")").toString());
		oStDCell.setFormula(new StringBuilder("=STDEV(").append(oRange).append(")").toString());
		
		if (this.resultCells == null) {
			this.resultCells = getResultsCells(result);
		}
	}
	
	/**
	 * Recomputes the four summary addresses from the matrix sizes with the same arithmetic as
	 * resultToSpreadsheet. The columns use class length + 4 and + 5, matching offSummary + 2 and +
	 * 3, and the average row, sample length + class length + 6, is the 1-based form of offset +
	 * class length. With 10 sample and 4 class entries, the averages sit on row 20 and the
	 * deviations on row 21.
	 */
	private static String[] getResultsCells(DistanceAnalysisResult result) {
		final int classMatrixLength  = result.getFormattedClassDistanceMatrix().length;
		final int sampleMatrixLength = result.getSampleDistanceMatrix().length;
		
		String sColumn =  OOUNOUtils.numberToLetter(classMatrixLength + 4);
		String oColumn =  OOUNOUtils.numberToLetter(classMatrixLength + 5);
		
		final int avgRow = sampleMatrixLength + classMatrixLength + 6;
		final int stdRow = sampleMatrixLength + classMatrixLength + 7;	
		
		return new String[] { 
				new StringBuilder(String.valueOf(sColumn)).append(avgRow).toString(), 
				new StringBuilder(String.valueOf(sColumn)).append(stdRow).toString(),
				new StringBuilder(String.valueOf(oColumn)).append(avgRow).toString(), 
				new StringBuilder(String.valueOf(oColumn)).append(stdRow).toString() 
			};
	}
	
	/**
	 * The same string serves as sheet name and summary label, joining the six settings of the step
	 * with both floats at two decimals in the default locale; step 3, for example, gives the short
	 * names joined with 100.00 and 0.80.
	 */
	private String getStepId(int step) {		
		return String.format("%s_%.2f_%s_%s_%s_%.2f",
			TOLERANCE_TYPE[step].getShortName(), TOLERANCE[step], 
			DISTANCE_STRATEGY[step].getShortName(), DISTANCE_FUNCTION[step].getShortName(), 
			CONVERSION_VALUES[step].getShortName(), MINIMUM_PRESENCE[step]);
	}
}
