/*
 * Repeatedly runs a classification analysis on random subsets of replicate samples. evaluate loads
 * one LabeledData per subdirectory of the data directory and checks that they all hold the same
 * number of samples. For each of numTests rounds, and each subset size from 2 to that count minus
 * one, it draws a per-class choice of sample indexes not yet used at that size. Each choice goes
 * to a TestingThread on a four-thread pool, which copies the chosen samples with filterData,
 * prepares an ARFF export and runs FullSCVAnalysis in its own result directory, while
 * ExecutionProgress reports finished tasks against submitted ones.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Operation(name = "Random Sample Number Test")
public class RandomSampleNumberTestThreaded {
	private File dataDir;
	private File resultsDir;
	
	private ExecutionProgress progress = new ExecutionProgress();
	
	@Port(name = "Data directory", direction = Direction.INPUT, order = 1)
	public void setDataDir(File dataDir) {
		this.dataDir = dataDir;
	}
	
	@Port(name = "Results directory", direction = Direction.INPUT, order = 2)
	public void setResultsDir(File resultsDir) {
		this.resultsDir = resultsDir;
	}
	
	@Port(name = "Num. of Tests", direction = Direction.INPUT, order = 1000, defaultValue = "1000")
	public void evaluate(int numTests) throws Exception {
		final LabeledData[] cData = loadData();
		
		// MIN_VALUE marks that no class has been seen yet; every later class must match the first
		// class's sample count, because one selection size is applied to all classes.
		int maxSamples = Integer.MIN_VALUE;
		for (LabeledData data : cData) {
			if (maxSamples == Integer.MIN_VALUE) {
				maxSamples = data.countExperimentalData();
			} else if (maxSamples != data.countExperimentalData()) {
				throw new PAException("Classified data contains different number of samples");
			}
		}
		
		if (!resultsDir.isDirectory()) {
			resultsDir.mkdirs();
		}
		
		// Four core and four maximum threads with an unbounded queue, so execute does not reject
		// or block, and all tasks are queued while selections are still being drawn.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, Long.MAX_VALUE, TimeUnit.DAYS, new LinkedBlockingQueue<Runnable>());
		// Up to one task is created per test for each selection size from 2 to maxSamples - 1.
		// Progress divides completed tasks by the number of tasks actually submitted.
		progress.setNumTasks(numTests * (maxSamples - 2));
		progress.setExecutor(executor);

		// Ids are stored together with their size. The size is also in the directory path, so each
		// result directory is unique.
		Set<String> ids = new HashSet<String>();
		// Counts the selections drawn for each size, indexed by numSelections, which stays below
		// maxSamples.
		int[] usedSelections = new int[Math.max(maxSamples, 0)];
		int submitted = 0;
		
		for (int i = 0; i < numTests; ++i) {
			for (int numSelections = 2; numSelections < maxSamples; ++numSelections) {
				int[][] selection;
				String id;
				
				// Once every distinct selection of this size has been drawn the size is skipped,
				// otherwise the draw loop below could never find an unused one; with 5 samples,
				// size 2 and 3 classes, 10 cubed gives 1000 selections.
				if (usedSelections[numSelections] >= countSelections(maxSamples, numSelections, cData.length)) {
					continue;
				}
				
				// Results go under resultsDir/<size>-Bottles/<id>, for example 2-Bottles/01-34 for
				// two classes.
				File samplesDir = new File(resultsDir, numSelections + "-Bottles");
				if (!samplesDir.isDirectory()) {
					samplesDir.mkdir();
				}
			
				// Draw until the selection has not been used before
				do {
					selection = generateSelection(cData.length, maxSamples, numSelections);
					id = selectionsToString(selection);
				} while (ids.contains(numSelections + "/" + id));

				ids.add(numSelections + "/" + id);
				usedSelections[numSelections]++;
				File resultDirectory = new File(samplesDir, id);
				
				executor.execute(new TestingThread(cData, selection, resultDirectory));
				submitted++;
			}
		}
		progress.setNumTasks(submitted);
		
		// shutdown lets the queued tasks finish, and awaitTermination then blocks the operation
		// until all of them have run.
		executor.shutdown();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
	}
	
	@Progress
	public ExecutionProgress getProgress() {
		return progress;
	}
	
	public static class ExecutionProgress {
		private ThreadPoolExecutor executor;
		private int numTasks;
		
		public void setNumTasks(int numTasks) {
			this.numTasks = numTasks;
		}
		
		public void setExecutor(ThreadPoolExecutor executor) {
			this.executor = executor;
		}
		
		public float getProgress() {
			if (executor == null) {
				return 0.0f;
			}
			
			return (float) executor.getCompletedTaskCount() / (float) numTasks;
		}
	}
	
	/**
	 * Each task writes only inside its own resultDirectory, which the unique id keeps apart from
	 * every other task's directory.
	 */
	private static class TestingThread implements Runnable {
		private final LabeledData[] cData;
		private final int[][] selection;
		private final File resultDirectory;

		private TestingThread(LabeledData[] cData, int[][] selection,
				File resultDirectory) {
			this.cData = cData;
			this.selection = selection;
			this.resultDirectory = resultDirectory;
		}

		@Override
		public void run() {
			// Exceptions are printed and swallowed, so a failing subset does not stop the pool and
			// still counts as completed for progress.
			try {
				resultDirectory.mkdir();
				File arffFile = new File(resultDirectory, "data.arff");

				LabeledData[] filteredData = filterData(cData, selection);
				
				FullSCVAnalysis analysis = new FullSCVAnalysis();
					
				ExportClassifiedDataSampleToWeka export = new ExportClassifiedDataSampleToWeka();

				// Fixed export settings: 0.8 intra-sample presence, a zero presence threshold and
				// a 250 ppm mass tolerance, applied to the filtered data only.
				export.setIntraSamplePresence(0.8);
				export.setPresenceThreshold(0f);
				export.setMassPeptideTolerance(250f);
				export.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
				export.setData(filteredData);
				export.setExportFile(arffFile);
			
				analysis.setArffFile(arffFile);
				analysis.analyzeArff(resultDirectory);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a new LabeledData per class with the same id and class name, holding clones of the
	 * samples at the chosen indexes only; selection[i] applies to cData[i], so the two arrays must
	 * be the same length.
	 */
	private static final LabeledData[] filterData(LabeledData[] cData, int[][] selection) {
		if (cData.length != selection.length) {
			throw new IllegalArgumentException("cData and selection lenght are different");
		}
		
		LabeledData[] newCData = new LabeledData[cData.length];
		
		for (int i = 0; i < selection.length; ++i) {
			int[] bottles = selection[i];
			List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();
			
			for (int sample : bottles) {
				LabeledExperimentalData eData = cData[i].getExperimentalData().get(sample);
				data.add(eData.clone());
			}
			
			newCData[i] = new LabeledData(
				cData[i].getId(),
				cData[i].getClassName(),
				data
			);
		}
		
		return newCData;
	}
	
	/**
	 * Computes n choose k step by step, rounding after each step to keep it integral, then raises
	 * it to the class count because each class is drawn independently. For n = 5 and k = 2: 1 * 4
	 * / 1 = 4, then 4 * 5 / 2 = 10.
	 */
	private static double countSelections(int numReplicates, int numSelections, int numClasses) {
		double combinations = 1;
		for (int k = 1; k <= numSelections; ++k) {
			combinations = Math.rint(combinations * (numReplicates - numSelections + k) / k);
		}
		return Math.pow(combinations, numClasses);
	}
	
	/**
	 * For each class, draws numSelections distinct indexes in [0, numReplicates) by rejection and
	 * sorts them, so the same set always yields the same id; numSelections must not exceed
	 * numReplicates, or the draw never ends.
	 */
	private static final int[][] generateSelection(int size, int numReplicates, int numSelections) {
		int[][] selections = new int[size][numSelections];
		
		for (int i = 0; i < size; ++i) {
			Set<Integer> selected = new HashSet<Integer>();
			
			for (int j = 0; j < numSelections; ++j) {
				int selection;
				
				do {
					selection = (int) (Math.random() * numReplicates);
				} while (selected.contains(selection));
				
				selections[i][j] = selection;
				selected.add(selection);
			}
			
			Arrays.sort(selections[i]);
		}
		
		return selections;
	}
	
	/**
	 * Joins each class's indexes without separators and separates the classes with '-', so
	 * {{0,3},{1,4}} gives 03-14.
	 */
	private static final String selectionsToString(int[][] selections) {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < selections.length; ++i) {
			if (sb.length() > 0) {
				sb.append('-');
			}
			
			for (int j = 0; j < selections[i].length; j++) {
				sb.append(selections[i][j]);
			}
		}
		
		return sb.toString();
	}
	
	private LabeledData[] loadData() throws PAException {
		FileFilter dirFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};
		
		// Sorting fixes the class order, so selection row i and the result ids refer to the same
		// class on every run.
		File[] dataDirs = this.dataDir.listFiles(dirFilter);
		Arrays.sort(dataDirs);
		
		LabeledData[] data = new LabeledData[dataDirs.length];
		
		// One loader is reused and only the class name, id and directory change per subdirectory,
		// with the directory name serving as both class name and id.
		LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(23f);
		load.setStrainFileExtensions("csv");
		load.setPercentage(false);
		
		int i = 0;
		for (File dataSubDir : dataDirs) {
			load.setClassName(dataSubDir.getName());
			load.setId(dataSubDir.getName());
			load.setDataDirectory(dataSubDir);
			data[i++] = load.load();
		}
		
		return data;
	}
}
