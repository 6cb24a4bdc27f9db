/*
 * Measures how the number of bottles per class affects the analysis by rerunning it on random
 * subsets of each class's bottles. Each subdirectory of the data directory is loaded as one class,
 * and all classes must hold the same bottle count. For each test round and each subset size, a
 * random subset of bottle indices is drawn per class, and a subset already used is redrawn. The
 * filtered data then goes to the exporter and analysis under resultsDir/<size>-Bottles/<selection
 * id>. The ids set is shared across all rounds and sizes, so no selection repeats in a run.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Operation(name = "Random Bottle Number Test")
public class RandomSampleNumberTest {
	private static final String CLASS_SUFFIX = "-HCCA";
	private static final String DATA_SUFFIX = CLASS_SUFFIX + "-Bottles";
	
	private File dataDir;
	private File resultsDir;

	public RandomSampleNumberTest() {
		
	}
	
	@Port(name = "Data directory", direction = Direction.INPUT, order = 1)
	public void setDataDir(File dataDir) {
		this.dataDir = dataDir;
	}
	
	@Port(name = "Results directory", direction = Direction.INPUT, order = 2)
	public void setResultsDir(File resultsDir) {
		this.resultsDir = resultsDir;
	}

	@Port(name = "Num. of Tests", direction = Direction.INPUT, order = 1000, defaultValue = "100")
	public void evaluate(int numTests) throws Exception {
		final LabeledData[] cData = loadData();
		// The first class sets the bottle count, and any class that differs aborts the run.
		int maxBottles = Integer.MIN_VALUE;
		for (LabeledData data : cData) {
			if (maxBottles == Integer.MIN_VALUE)
				maxBottles = data.countExperimentalData();
			else if (maxBottles != data.countExperimentalData()) 
				throw new PAException("Classified data contains different number of bottles");
		}
		
		if (!resultsDir.isDirectory()) {
			resultsDir.mkdirs();
		}
		
		final FullSCVAnalysis analysis = new FullSCVAnalysis();
		final ExportClassifiedDataToWeka export = new ExportClassifiedDataToWeka();
		// The exporter settings are fixed for every test: presence threshold 0 and a peptide mass
		// tolerance of 150 ppm.
		export.setPresenceThreshold(0);
		export.setMassPeptideTolerance(150);
		export.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		
		final Set<String> ids = new HashSet<>();
		
		for (int i=0;i<numTests;i++) {
			// Subset sizes run from 1 to maxBottles - 2; for example, 5 bottles gives sizes 1, 2
			// and 3.
			for (int numSelections = 1; numSelections < maxBottles - 1; numSelections++) {
				// Each earlier test drew one distinct selection of this size, so stop once all are used
				if (i >= countSelections(cData.length, maxBottles, numSelections))
					continue;
				
				File bottlesDir = new File(resultsDir, numSelections + "-Bottles");
				if (!bottlesDir.isDirectory())
					bottlesDir.mkdir();

				int[][] selection;
				String id;
				
				// Draw random selections until one not already tested is found
				do {
					selection = generateSelection(cData.length, maxBottles, numSelections);
					id = selectionsToString(selection);
				} while (ids.contains(id));
				ids.add(id);
				
				File resultDirectory = new File(bottlesDir, id);
				resultDirectory.mkdir();

				File arffFile = new File(resultDirectory, "data.arff");

				LabeledData[] filteredData = filterData(cData, selection); 
				export.setData(filteredData);
				export.setExportFile(arffFile);

				analysis.setArffFile(arffFile);
				analysis.analyzeArff(resultDirectory);
			}
		}
		
		
	}
	
	/**
	 * Returns C(numReplicates, numSelections) raised to the power of the class count, as a double
	 * so it can grow large. For example, 2 classes, 4 bottles and a size of 2 give 6 × 6 = 36. The
	 * running product stays whole at every step because it equals C(n, k+1).
	 */
	private final static double countSelections(int size, int numReplicates, int numSelections) {
		double combinations = 1;
		for (int k = 0; k < numSelections; ++k)
			combinations = combinations * (numReplicates - k) / (k + 1);
		
		double total = 1;
		for (int i = 0; i < size; ++i)
			total *= combinations;
		
		return total;
	}
	
	/**
	 * Needs one selection row per class. Each class keeps its id and class name but holds only
	 * clones of the chosen bottles, in the selection's sorted order.
	 */
	private final static LabeledData[] filterData(LabeledData[] cData, int[][] selection) {
		if (cData.length != selection.length) {
			throw new IllegalArgumentException("cData and selection lenght are different");
		}
		
		final LabeledData[] newCData = new LabeledData[cData.length];
		
		for (int i=0; i<selection.length; ++i) {
			int[] bottles = selection[i];
			List<LabeledExperimentalData> data = new ArrayList<>();
			for (int bottle : bottles) {
				LabeledExperimentalData eData = cData[i].getExperimentalData().get(bottle); 
				data.add(eData.clone());
			}
			
			newCData[i] = new LabeledData(cData[i].getId(), cData[i].getClassName(), data);
		}
		
		return newCData;
	}
	
	/**
	 * Draws distinct indices in [0, numReplicates) by redrawing repeats. Each row is sorted so the
	 * same set always yields the same id.
	 */
	private final static int[][] generateSelection(int size, int numReplicates, int numSelections) {
		final int[][] selections = new int[size][numSelections];
		
		for (int i=0; i<size; ++i) {
			final Set<Integer> selected = new HashSet<>();
			for (int j=0; j<numSelections; ++j) {
				int selection; 
				do {
					selection = (int) (Math.random() * (double) numReplicates);
				} while (selected.contains(selection));
				selections[i][j] = selection;
				selected.add(selection);
			}
			Arrays.sort(selections[i]);
		}
		
		return selections;
	}
	
	/**
	 * Class rows are joined with '-', and indices within a row are written without a separator;
	 * for example {{0,2},{1,3}} gives "02-13".
	 */
	private final static String selectionsToString(int[][] selections) {
		final StringBuilder sb = new StringBuilder();
		for (int i=0; i<selections.length; ++i) {
			if (sb.length() > 0)
				sb.append('-');
			
			for (int j=0;j<selections[i].length; ++j) {
				sb.append(selections[i][j]);
			}
		}
		
		return sb.toString();
	}

	private LabeledData[] loadData() throws PAException {
		File[] dataDirs = this.dataDir.listFiles(new FileFilter() {			
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		
		// Sorting fixes the class order, which selection rows and ids depend on.
		Arrays.sort(dataDirs);
		final LabeledData[] data = new LabeledData[dataDirs.length];
		
		
		final LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0);
		load.setStrainFileExtensions("csv");
		load.setPercentage(false);
		
		int index = 0;
		for (File dir : dataDirs) {
			String dirName = dir.getName();
			// A directory named X becomes class "X-HCCA", loaded from its subdirectory
			// "X-HCCA-Bottles".
			String className = dirName + CLASS_SUFFIX;
			load.setId(className);
			load.setClassName(className);
			load.setDataDirectory(new File(dir, dirName + DATA_SUFFIX));
			data[index++] = load.load();
		}
		
		return data;
	}
}
