/*
 * Runs a grid of distance analyses over mass tolerance and minimum presence. Hamming distance, PPM
 * tolerance, average strategy and presence conversion stay fixed. Each step writes its result to a
 * sheet named by its step id and re-saves the whole document. Afterwards, a summary sheet per
 * distance function gets formulas that pull the intra-class and inter-class averages and standard
 * deviations from each step sheet. The cell addresses for those formulas are computed from the
 * first result, and that layout is assumed for every step.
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
import es.pelvefen.ei.sing.bi.operations.OODistanceAnalysis;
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
public class ParametrizableDistanceAnalysisTest {
	private LabeledData[] data;
	/**
	 * Filled from the first result only and never reset, so a later call to test() reuses these
	 * addresses. The order is intra average, intra SD, inter average, inter SD.
	 */
	private String[] resultCells = null; 
	private double minPresence;
	private double maxPresence;
	private double stepPresence;
	
	private double minTolerance;
	private double maxTolerance;
	private double stepTolerance;
	
    @Port(
		name = "Data",
		description = "Strains data to analyze",
		allowNull = false,
		direction = Direction.INPUT,
		order = 1
	)
    public void setData(LabeledData[] data) {
		this.data = data;
	}
    
	@Port(
		name = "Min. Presence",
		description = "Minimum presence value",
		allowNull = false,
		defaultValue = "0",
		direction = Direction.INPUT,
		order = 2
	)
	public void setMinPresence(double minPresence) {
		this.minPresence = minPresence;
	}
	
	@Port(
		name = "Max. Presence",
		description = "Maximum presence value",
		allowNull = false,
		defaultValue = "1",
		direction = Direction.INPUT,
		order = 3
	)
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}
	
	@Port(
		name = "Step. Presence",
		description = "Step presence value",
		allowNull = false,
		defaultValue = "0.2",
		direction = Direction.INPUT,
		order = 4
	)
	public void setStepPresence(double stepPresence) {
		this.stepPresence = stepPresence;
	}
	
	@Port(
		name = "Min. Tolerance",
		description = "Minimum tolerance value",
		allowNull = false,
		defaultValue = "100",
		direction = Direction.INPUT,
		order = 5
	)
	public void setMinTolerance(double minTolerance) {
		this.minTolerance = minTolerance;
	}
	
	@Port(
		name = "Max. Tolerance",
		description = "Maximum tolerance value",
		allowNull = false,
		defaultValue = "500",
		direction = Direction.INPUT,
		order = 6
	)
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	@Port(
		name = "Step. Tolerance",
		description = "Step tolerance value",
		allowNull = false,
		defaultValue = "50",
		direction = Direction.INPUT,
		order = 7
	)
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}
    
	@Port(
		name = "File",
		description = "Results file",
		allowNull = false,
		direction = Direction.INPUT,
		order = 1000
	)
	public void test(File resultsFile) throws Exception {
		final Map<DistanceFunctionType, SortedSet<String>> distanceIds = new TreeMap<DistanceFunctionType, SortedSet<String>>();
		
		final XSpreadsheetDocument document = OOUNOUtils.newSpreadsheetDocument();
		
		final DistanceFunctionType distanceFunction = DistanceFunctionType.HAMMING;
		
		final MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
		final DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
		final ExperimentalDataToInstance.ConversionValues conversionValues = ExperimentalDataToInstance.ConversionValues.PRESENCE;
		
		// Both bounds are inclusive. With the defaults 100, 500 and 50 there are 9 tolerances,
		// each crossed with every presence value.
		for (double tolerance = this.minTolerance; tolerance <= this.maxTolerance; tolerance += this.stepTolerance) {
			for (double presence = this.minPresence; presence <= this.maxPresence; presence += this.stepPresence) {
				final DistanceAnalysis analysis = new DistanceAnalysis();
				
				analysis.setData(this.data);
				analysis.setPeptideToleranceType(toleranceType);
				analysis.setPeptideTolerance((float) tolerance);
				analysis.setDistanceStrategy(distanceStrategy);
				analysis.setDistance(distanceFunction);
				analysis.setConversionValues(conversionValues);
				analysis.setMinimumPresence((float) presence);
				
				// The id names the step's sheet and is also quoted in the summary formulas, so it
				// must be unique per step. At two decimals, steps finer than 0.01 would collide.
				final String id = getStepId(toleranceType, (float) tolerance, distanceStrategy, distanceFunction, conversionValues, (float) presence);
				
				final DistanceAnalysisResult result = analysis.analysis();
				OODistanceAnalysis.resultToSpreadsheet(document, id, result, distanceFunction);
				
				if (this.resultCells == null) {
					this.resultCells = getResultsCells(result);
				}
				
				// The file is rewritten after every step, so it holds every sheet finished so far.
				OOUNOUtils.saveObject(document, resultsFile);
				
				if (!distanceIds.containsKey(distanceFunction)) {
					distanceIds.put(distanceFunction, new TreeSet<String>());
				}
				distanceIds.get(distanceFunction).add(id);
			}
		}
			
		// If the grid ran no steps, distanceIds is empty and no summary sheet is made, so
		// resultCells is never read while still null.
		distanceSummary(document, distanceIds);
		
		OOUNOUtils.saveObject(document, resultsFile);
		OOUNOUtils.closeObject(document);
	}
	
	private String getStepId(MassPeptideToleranceType toleranceType, float tolerance, DistanceStrategy distanceStrategy, DistanceFunctionType distanceFunction, ExperimentalDataToInstance.ConversionValues conversionValues, float minimumPresence) {
		// Builds ids like <type>_150.00_<strategy>_<distance>_<conversion>_0.20 from each part's
		// short name and two-decimal numbers.
		return String.format(
			"%s_%.2f_%s_%s_%s_%.2f", 
			toleranceType.getShortName(), tolerance, distanceStrategy.getShortName(), 
			distanceFunction.getShortName(), conversionValues.getShortName(), minimumPresence
		);
	}
	
	/**
	 * Writes one sheet per distance function with a header row. Each following row holds an id and
	 * four formulas of the form ='id'.<cell>, which read the statistics from that id's sheet. Rows
	 * come in TreeSet order, so ids sort as strings, not by number.
	 */
	private void distanceSummary(XSpreadsheetDocument document, Map<DistanceFunctionType, SortedSet<String>> distanceIds) throws NoSuchElementException, WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException {
		for (Map.Entry<DistanceFunctionType, SortedSet<String>> entry : distanceIds.entrySet()) {
			final XSpreadsheet ss = OOUNOUtils.newSpreadsheet(document, new StringBuilder().append("Summary_").append(entry.getKey().name()).toString());
			
			XCell cellTitle = ss.getCellByPosition(0, 0);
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
				cellAvgSame.setFormula(new StringBuilder().append("='").append(id).append("'.").append(this.resultCells[0]).toString());
				cellStdSame.setFormula(new StringBuilder().append("='").append(id).append("'.").append(this.resultCells[1]).toString());
				cellAvgOthers.setFormula(new StringBuilder().append("='").append(id).append("'.").append(this.resultCells[2]).toString());
				cellStdOthers.setFormula(new StringBuilder().append("='").append(id).append("'.").append(this.resultCells[3]).toString());
				
				row++;
			}
		}
	}
	
	/**
	 * Finds where the summary statistics sit on a step sheet from the two matrix sizes. These
	 * offsets must match the layout that OODistanceAnalysis.resultToSpreadsheet writes. Example: a
	 * 3-row class matrix and a 10-row sample matrix give columns numberToLetter(7) and
	 * numberToLetter(8), and rows 19 and 20.
	 */
	private static String[] getResultsCells(DistanceAnalysisResult result) {
		final int classMatrixLength = result.getFormattedClassDistanceMatrix().length; 
		final int sampleMatrixLength = result.getSampleDistanceMatrix().length;
		
		final String sColumn = OOUNOUtils.numberToLetter(classMatrixLength + 4);
		final String oColumn = OOUNOUtils.numberToLetter(classMatrixLength + 5);
		
		final int avgRow = sampleMatrixLength + classMatrixLength + 6; 
		final int stdRow = sampleMatrixLength + classMatrixLength + 7;
		
		return new String[] {
			new StringBuilder().append(sColumn).append(avgRow).toString(), 
			new StringBuilder().append(sColumn).append(stdRow).toString(),
			new StringBuilder().append(oColumn).append(avgRow).toString(), 
			new StringBuilder().append(oColumn).append(stdRow).toString(),
		};
	}
}
