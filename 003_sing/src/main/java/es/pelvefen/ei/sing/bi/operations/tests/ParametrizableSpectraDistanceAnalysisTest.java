/*
 * Runs a grid of spectra distance analyses over peptide tolerance and minimum presence, with the
 * distance function, tolerance type, strategy and conversion fixed. The input ports must be set
 * before test is called, because every analysis reads data and the range fields when it runs. Each
 * result is stored under a formatted step id in a sorted map. When a file is given, the results
 * are written as spreadsheet sheets through the UNO utilities, followed by a summary sheet whose
 * formulas point into those sheets. A failed export is retried from scratch after resetting the
 * office connection.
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
import es.pelvefen.ei.sing.bi.operations.OOSpectraDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.OOUNOUtils;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

@Operation
public class ParametrizableSpectraDistanceAnalysisTest {

    protected LabeledData[] data;
    /**
     * The f suffix makes the presence defaults carry float rounding once widened: 0.6f as a double
     * is slightly above 0.6.
     */
    private double minPresence = 0.6f;
    private double maxPresence = 1f;
    private double stepPresence = 0.2f;
    private double minTolerance = 100;
    private double maxTolerance = 300;
    private double stepTolerance = 50;
    /**
     * This counts retries after the first failed export, so the default of 25 allows 26 attempts
     * in all.
     */
    private int maxTries = 25;
	
    /**
     * This setter has no Port annotation, so it is not one of the operation's inputs.
     */
    public void setMaxTries(int maxTries) {
		this.maxTries = maxTries;
	}
    
	@Port(name = "Data", description = "Strains data to analyze", allowNull = false, order = 1, direction = Direction.INPUT)
	public void setData(LabeledData[] data) {
        this.data = data;
    }

    @Port(name = "Min. Presence", description = "Minimum presence value", allowNull = false, order = 2, direction = Direction.INPUT, defaultValue = "0.6")
    public void setMinPresence(double minPresence) {
        this.minPresence = minPresence;
    }
    
    @Port(name = "Max. Presence", description = "Maximum presence value", allowNull = false, order = 3, direction = Direction.INPUT, defaultValue = "1")
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}
    
    @Port(name = "Step. Presence", description = "Step presence value", allowNull = false, order = 4, direction = Direction.INPUT, defaultValue = "0.2")
   	public void setStepPresence(double stepPresence) {
   		this.stepPresence = stepPresence;
   	}
    
    @Port(name = "Min. Tolerance", description = "Minimum tolerance value", allowNull = false, order = 5, direction = Direction.INPUT, defaultValue = "100")
    public void setMinTolerance(double minTolerance) {
        this.minTolerance = minTolerance;
    }
    
    @Port(name = "Max. Tolerance", description = "Maximum tolerance value", allowNull = false, order = 6, direction = Direction.INPUT, defaultValue = "300")
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
    
    @Port(name = "Step Tolerance", description = "Step tolerance value", allowNull = false, order = 7, direction = Direction.INPUT, defaultValue = "50")
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}

    @Port(name = "File", description = "Results file", allowNull = false, order = 1000, direction = Direction.INPUT)
    public void test(File resultsFile) throws Exception {
    	_test(resultsFile);
    }
    
    /**
     * With the defaults, tolerance takes the values 100, 150, 200, 250 and 300, and presence takes
     * 0.6, 0.8 and 1.0, giving 15 analyses. Keys are sorted as strings, not as numbers.
     */
    protected SortedMap<String, SpectraDistanceAnalysisResult> _test(File resultsFile)throws Exception{
    	// This only ever gets one key, because distanceFunction is fixed, so the summary step
    	// builds a single sheet.
    	final Map<DistanceFunctionType, SortedSet<String>> distanceIds = new TreeMap<DistanceFunctionType, SortedSet<String>>();
    	final DistanceFunctionType distanceFunction = DistanceFunctionType.JACCARD;
    	final MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
    	final DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
    	final ExperimentalDataToInstance.ConversionValues conversionValues = ExperimentalDataToInstance.ConversionValues.PRESENCE;
    	
    	final SortedMap<String, SpectraDistanceAnalysisResult> results = Collections.synchronizedSortedMap(new TreeMap<String, SpectraDistanceAnalysisResult>());
    	
    	// Floating-point accumulation can push the last step just past the upper bound. For
    	// example, 0.6 + 0.2 + 0.2 in doubles may exceed 1.0, so presence is compared at float
    	// precision, the precision the analysis uses, to keep presence 1.0. Tolerance
    	// steps of 50 are exact. A step of zero or below never ends the loop.
    	for (double tolerance = minTolerance; tolerance <= maxTolerance; tolerance += stepTolerance) {
    		for (double presence = minPresence; (float) presence <= (float) maxPresence; presence += stepPresence) {
    			SpectraDistanceAnalysis analysis = new SpectraDistanceAnalysis();

    			analysis.setData(data);
    			analysis.setPeptideToleranceType(toleranceType);
    			analysis.setPeptideTolerance((float) tolerance);
    			analysis.setDistanceStrategy(distanceStrategy);
    			analysis.setDistance(distanceFunction);
    			analysis.setConversionValues(conversionValues);
    			analysis.setMinimumPresence((float) presence);

    			// The id is also the sheet name the summary formulas refer to. Two steps that
    			// format to the same id overwrite each other in results and collapse to one entry
    			// in the id set.
    			final String id = getStepId(
    					toleranceType,
    					(float) tolerance,
    					distanceStrategy,
    					distanceFunction,
    					conversionValues,
    					(float) presence
    					);

    			final SpectraDistanceAnalysisResult result = analysis.analysis();

    			results.put(id, result);

    			if (!distanceIds.containsKey(distanceFunction)) {
    				distanceIds.put(distanceFunction, new TreeSet<String>());
    			}

    			distanceIds.get(distanceFunction).add(id);
    		}
    	}
    	
    	// A null file skips the export entirely, but the computed results are still returned.
    	if (resultsFile != null) {
    		// Each attempt rebuilds a fresh document from the results already in memory; the
    		// analyses are not rerun.
    		for (int tries = 0;;) {
    			try {
    				XSpreadsheetDocument document = OOUNOUtils.newSpreadsheetDocument();
    				String[] resultCells = null;
    				
    				for (Map.Entry<String, SpectraDistanceAnalysisResult> entry : results.entrySet()) {
    					final String id = entry.getKey();
    					final SpectraDistanceAnalysisResult result = entry.getValue();
    					
    					OOSpectraDistanceAnalysis.resultToSpreadsheet(document, id, result, distanceFunction);
    					
    					// Cell positions come from the first result in key order and are reused
    					// for every id. The summary therefore assumes all results share the same
    					// matrix sizes.
    					if (resultCells == null) {
    						resultCells = getResultsCells(result);
    					}
    					
    					// The file is rewritten after each result sheet is added; the save after
    					// the summary writes the final version.
    					OOUNOUtils.saveObject(document, resultsFile);
    				}

    				distanceSummary(document, distanceIds, resultCells);
    				OOUNOUtils.saveObject(document, resultsFile);
    				OOUNOUtils.closeObject(document);
    				break;
    			} catch (Exception e) {
    				e.printStackTrace();
    				if (resultsFile.exists()) {
    					resultsFile.delete();
    				}
    				OOUNOUtils.resetOO();
    				
    				if (tries++ == maxTries) {
    					throw e;
    				}
    			}
    		}
    	}
        
        return results;
    }
    
    /**
     * For example, tolerance 150 and presence 0.8f give the segments 150.00 and 0.80, joined with
     * the short names. String.format with %.2f uses the default locale, so the decimal separator
     * can differ between systems.
     */
    private String getStepId(MassPeptideToleranceType toleranceType, float tolerance, DistanceStrategy distanceStrategy, DistanceFunctionType distanceFunction, ExperimentalDataToInstance.ConversionValues conversionValues, float minimumPresence) {
    	return String.format("%s_%.2f_%s_%s_%s_%.2f",
    			toleranceType.getShortName(),
    			tolerance,
    			distanceStrategy.getShortName(),
    			distanceFunction.getShortName(),
    			conversionValues.getShortName(),
    			minimumPresence
    			);
    }

    /**
     * Builds one sheet per distance function. Row 0 holds the headers, then there is one row per
     * id in sorted order, then a final row of aggregates.
     */
    private static void distanceSummary(XSpreadsheetDocument document, Map<DistanceFunctionType, SortedSet<String>> distanceIds, String[] resultCells)
			throws NoSuchElementException, WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException {
		
		for (Map.Entry<DistanceFunctionType, SortedSet<String>> entry : distanceIds.entrySet()) {
			final XSpreadsheet ss = OOUNOUtils.newSpreadsheet(document, "Summary_" + entry.getKey().name());
			XCell cellTitle = ss.getCellByPosition(0, 0);
			XCell cellAvgSame = ss.getCellByPosition(1, 0);
			XCell cellStdSame = ss.getCellByPosition(2, 0);
			XCell cellAvgOthers = ss.getCellByPosition(3, 0);
			XCell cellStdOthers = ss.getCellByPosition(4, 0);
			XCell cellAvgDistance = ss.getCellByPosition(5, 0);
			XCell cellMinDistance = ss.getCellByPosition(6, 0);
			
			cellTitle.setFormula("Id");
			cellAvgSame.setFormula("Intra Dist. Avg.");
			cellStdSame.setFormula("Intra Dist. SD");
			cellAvgOthers.setFormula("Inter Dist. Avg.");
			cellStdOthers.setFormula("Inter Dist. SD");
			cellAvgDistance.setFormula("Avg. Distance");
			cellMinDistance.setFormula("Min. Distance");

			int row = 1;
			
			for (String id : entry.getValue()) {
				cellTitle = ss.getCellByPosition(0, row);
				cellAvgSame = ss.getCellByPosition(1, row);
				cellStdSame = ss.getCellByPosition(2, row);
				cellAvgOthers = ss.getCellByPosition(3, row);
				cellStdOthers = ss.getCellByPosition(4, row);
				cellAvgDistance = ss.getCellByPosition(5, row);
				cellMinDistance = ss.getCellByPosition(6, row);
				
				cellTitle.setFormula(id);
				// The formula points at the sheet named by the id, the same name passed to
				// resultToSpreadsheet. The entries of resultCells give the intra average, intra
				// SD, inter average and inter SD, in that order.
				cellAvgSame.setFormula("='" + id + "'." + resultCells[0]);
				cellStdSame.setFormula("='" + id + "'." + resultCells[1]);
				cellAvgOthers.setFormula("='" + id + "'." + resultCells[2]);
				cellStdOthers.setFormula("='" + id + "'." + resultCells[3]);
				// The column gap between the intra and inter averages is intra average minus inter
				// average, from columns B and D of the same row.
				cellAvgDistance.setFormula("=" + OOUNOUtils.cell(1, row) + "-" + OOUNOUtils.cell(3, row));
				// A worst-case margin: (intra average − intra SD) − (inter average + inter SD).
				// For example, averages 0.8 and 0.3 with SDs 0.1 and 0.05 give 0.35.
				cellMinDistance.setFormula(String.format("=(%s-%s)-(%s+%s)", OOUNOUtils.cell(1, row), OOUNOUtils.cell(2, row), OOUNOUtils.cell(3, row), OOUNOUtils.cell(4, row)));
				
				row++;
			}
			
			// With 15 ids the data fill rows 1 to 15, so the aggregates land in row 16. Each
			// formula spans rows 1 through row − 1 of its column.
			cellAvgSame = ss.getCellByPosition(1, row);
			cellAvgOthers = ss.getCellByPosition(3, row);
			cellAvgDistance = ss.getCellByPosition(5, row);
			cellMinDistance = ss.getCellByPosition(6, row);
			cellAvgSame.setFormula("=MAX(" + OOUNOUtils.cellOperation(1, 1, 1, row - 1, ':') + ")");
			// This takes the minimum of the inter averages, while the other three aggregates take
			// maxima.
			cellAvgOthers.setFormula("=MIN(" + OOUNOUtils.cellOperation(3, 1, 3, row - 1, ':') + ")");
			cellAvgDistance.setFormula("=MAX(" + OOUNOUtils.cellOperation(5, 1, 5, row - 1, ':') + ")");
			cellMinDistance.setFormula("=MAX(" + OOUNOUtils.cellOperation(6, 1, 6, row - 1, ':') + ")");
			
			OOUNOUtils.setSpreadsheetVisible(ss);
		}
		
	}
    
    /**
     * Locates the four statistic cells inside a result sheet from the row counts of its three
     * matrices. For example, three matrices of 3 rows each give column numbers 7 and 8 and rows 20
     * and 21.
     */
    private static String[] getResultsCells(SpectraDistanceAnalysisResult result) {
    	final int spectraMatrixLength = result.getSpectraDistance().getFormattedDistances().length;
    	final int classMatrixLength = result.getClassDiffDistance().getFormattedDistances().length;
    	final int sampleMatrixLength = result.getSampleDistance().getFormattedDistances().length;
    	final String sColumn = OOUNOUtils.numberToLetter(classMatrixLength + 4);
    	final String oColumn = OOUNOUtils.numberToLetter(classMatrixLength + 5);
    	final int avgRow = spectraMatrixLength + sampleMatrixLength + classMatrixLength + 11;
    	final int stdRow = spectraMatrixLength + sampleMatrixLength + classMatrixLength + 12;
    	
    	return new String[] {
    			sColumn + avgRow,
    			sColumn + stdRow,
    			oColumn + avgRow,
    			oColumn + stdRow
    	};
    }
}
