/*
 * Runs a leave-one-out evaluation that holds out each sample directory in turn. The other samples
 * are copied to a temporary tree, and a k-fold analysis with feature selection runs on that tree.
 * The configuration ranked last in its summary is then used to rebuild the full data set as an
 * ARFF file. A classifier chosen by that configuration is trained on every other instance and
 * predicts the held-out one. Predictions go into classification.csv, which is rewritten after each
 * sample and closed with a performance summary. All of this happens in setResultsDirectory, so
 * every other input must already be set when it is called.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadAndFilterClassifiedData;
import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.DefaultClassificationPerformance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.operations.FullCVAnalysis.CustomProgressBean;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "Load and Optimize LOOCV Analysis with KCV and Feature Selection")
public class LoadAndOptimizeLOOCVAnalysisWithKCVAndFeatureSelection {

	/**
	 * Each entry is a class directory whose name serves as the class label; its subdirectories are
	 * the individual samples.
	 */
	protected File[] dataFiles;

	protected AnalysisType analysisType = AnalysisType.BOTH;
	
	protected String fieldSeparator = ",";

	protected String massColumn = "m/z";

	protected String intensityColumn = "Rel. Intens.";

	protected String filteringColumn = "SN";

	/**
	 * Has no default, so it stays null until setToleranceType is called; it is passed both to the
	 * k-fold analysis and to the ARFF export.
	 */
	protected MassPeptideToleranceType toleranceType;

	protected int numFolds = 10;

	/**
	 * Search ranges as minimum, maximum and step, forwarded unchanged to the k-fold analysis; peak
	 * intensity defaults to 0.00 to 0.25 in steps of 0.05.
	 */
	protected float minPI = 0.00F;
	protected float maxPI = 0.25F;
	protected float stepPI = 0.05F;
	protected float minFV = 3.00F;
	protected float maxFV = 10.0F;
	protected float stepFV = 1.0F;

	/**
	 * These doubles are initialised from float literals, so a default such as 0.6F widens to a
	 * double slightly off 0.6, while values set through the ports arrive as given.
	 */
	protected double minPresence = 0.6F;
	protected double maxPresence = 1.0F;
	protected double stepPresence = 0.2F;

	protected double minTolerance = 100F;
	protected double maxTolerance = 300F;
	protected double stepTolerance = 50F;

	protected int cores = 2;

	protected CustomProgressBean progress = new CustomProgressBean();

	@Progress
	public CustomProgressBean getProgress() {
		return this.progress;
	}

	@Port(name = "Cores", description = "Number of cores (threads) to use", direction = Direction.INPUT, allowNull = false, defaultValue = "2", order = 0)
	public void setCores(int cores) {
		this.cores = cores;
	}

	@Port(direction = Direction.INPUT, name = "AnalysisType", allowNull = false, defaultValue = "BOTH", order = 1)
	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}

	@Port(direction = Direction.INPUT, name = "Min. Presence", allowNull = false, defaultValue = "0.6", description = "Minimum presence value", order = 2)
	public void setMinPresence(double minPresence) {
		this.minPresence = minPresence;
	}

	@Port(direction = Direction.INPUT, name = "Max. Presence", allowNull = false, defaultValue = "1", description = "Maximum presence value", order = 3)
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}

	@Port(direction = Direction.INPUT, name = "Step. Presence", allowNull = false, defaultValue = "0.2", description = "Step presence value", order = 4)
	public void setStepPresence(double stepPresence) {
		this.stepPresence = stepPresence;
	}

	@Port(direction = Direction.INPUT, name = "Tolerance Type", allowNull = false, defaultValue = "PPM", description = "Tolerance type (PPM, Absolute, Relative)", order = 5)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	@Port(direction = Direction.INPUT, name = "Min. Tolerance", allowNull = false, defaultValue = "100", description = "Minimum tolerance value", order = 6)
	public void setMinTolerance(double minTolerance) {
		this.minTolerance = minTolerance;
	}

	@Port(direction = Direction.INPUT, name = "Max. Tolerance", allowNull = false, defaultValue = "300", description = "Maximum tolerance value", order = 7)
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	/**
	 * Takes a float, which is widened on assignment to the double field.
	 */
	@Port(direction = Direction.INPUT, name = "Step Tolerance", allowNull = false, defaultValue = "50", description = "Step tolerance value", order = 8)
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}

	@Port(direction = Direction.INPUT, name = "Folds", order = 10, defaultValue = "10")
	public void setNumFolds(int numFolds) {
		this.numFolds = numFolds;
	}

	@Port(direction = Direction.INPUT, name = "Data Files", allowNull = false, description="Data Files.", order = 1000)
	public void setDataFiles(File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Field Separator",  description="Field delimiter character or string.", defaultValue = ",", order = 1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}
	
	@Port(direction = Direction.INPUT, name = "Mass Column", allowNull = false, defaultValue = "m/z", description = "Column used as mass column.", order = 1010)
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}

	@Port(direction = Direction.INPUT, name = "Intensity Column", allowNull = false, defaultValue = "Rel. Intens.", description = "Column used as intensity column.", order = 1020)
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}

	@Port(direction = Direction.INPUT, name = "Filtering Column", allowNull = false, defaultValue = "SN", description = "Column used as filter.", order = 1030)
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(direction = Direction.INPUT, name = "Min. Peak Intensity", allowNull = false, defaultValue = "0.0", description = "Minimum peak intensity", order = 1040)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}

	@Port(direction = Direction.INPUT, name = "Max. Peak Intensity", allowNull = false, defaultValue = "0.25", description = "Maximum peak intensity", order = 1050)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Step Peak Intensity", defaultValue = "0.05", description = "Step peak intensity", order = 1060)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. Filtering Value", defaultValue = "3.0", description = "Minimum filtering value",order = 1070)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Max. Filtering Value", defaultValue = "10.0", description = "Maximum filtering value",order = 1080)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Step Filtering Value", defaultValue = "1.0", description = "Step filtering value",order = 1090)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Results Directory", description = "Results directory", order = 2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		
		// Both objects are reused for every held-out sample; only their data files and results
		// directory change between iterations.
		LoadAndFullKCVAnalysisWithFeatureSelection analysis = new LoadAndFullKCVAnalysisWithFeatureSelection();
		RankFullLOOCVWithFS rank = new RankFullLOOCVWithFS();
		
		// General configuration
		analysis.setCores(this.cores);
		analysis.setNumFolds(this.numFolds);
		analysis.setAnalysisType(this.analysisType);
		analysis.setDataFiles(this.dataFiles);
		analysis.setFieldSeparator(this.fieldSeparator);
		analysis.setFilteringColumn(this.filteringColumn);
		analysis.setIntensityColumn(this.intensityColumn);
		analysis.setMassColumn(this.massColumn);
		analysis.setMaxFV(this.maxFV);
		analysis.setMaxPI(this.maxPI);
		analysis.setMaxPresence(this.maxPresence);
		analysis.setMinFV(this.minFV);
		analysis.setMinPI(this.minPI);
		analysis.setMinPresence(this.minPresence);
		analysis.setMinTolerance(this.minTolerance);
		analysis.setMaxTolerance(this.maxTolerance);
		analysis.setStepFV(this.stepFV);
		analysis.setStepPI(this.stepPI);
		analysis.setStepPresence(this.stepPresence);
		analysis.setStepTolerance(this.stepTolerance);
		analysis.setToleranceType(this.toleranceType);
	
		StringBuilder sb = new StringBuilder();
		// HEAD
		sb.append("ID,Real,Predicted");
		// A TreeSet sorts the class directory names, so the probability columns follow in
		// alphabetical order; directories red and white give "ID,Real,Predicted,red,white".
		Set<String> classes = new TreeSet<String>();
		for (File classDir : this.dataFiles) {
			classes.add(classDir.getName());
		}
		for (String className : classes) {
			sb.append(',').append(className);
		}
		sb.append('\n');
		Object[] classNames = classes.toArray(new Object[classes.size()]);
		
		// Both maps are keyed by sample directory name, so two samples with the same name in
		// different classes would share one entry.
		Map<String, String> realClasses = new TreeMap<String, String>();
		Map<String, String> predictedClasses = new TreeMap<String, String>();
		
		for (File sampleDir : sampleDirectories(this.dataFiles)) {
			
			DataSplitter splitter = new DataSplitter(this.dataFiles, sampleDir);
			
			// The finally block removes the temporary copy even when a step throws, and the
			// exception then ends the whole run.
			try {
				
				splitter.split();
				
				String sampleId = sampleDir.getName();
				File analysisDirectory = new File(resultsDirectory, "analysis_" + sampleId);
	
				if (!analysisDirectory.isDirectory()) {
					analysisDirectory.mkdirs();
				}
				
				// The analysis sees only the temporary class directories, which lack the held-out
				// sample, so the configuration search never uses it; the ranker then reads
				// summary-rank.csv from the same per-sample directory.
				analysis.setDataFiles(splitter.getDataFiles());
				analysis.setResultsDirectory(analysisDirectory);
				
				rank.setResultsDirectory(analysisDirectory);
				SortedSet<PreprocessingConfiguration> configs = rank.analyze(new File(analysisDirectory, "summary-rank.csv"));
				// last() takes the greatest element under PreprocessingConfiguration's ordering
				// and throws NoSuchElementException if the ranking is empty.
				final PreprocessingConfiguration config = configs.last();
				
				// The full data, held-out sample included, is reloaded from the original class
				// directories with the chosen peak intensity and filtering value, one LabeledData
				// per directory in dataFiles order.
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setPeakIntensity((float) config.getPeakIntensity());
				load.setFilteringValue((float) config.getFilteringValue());
			
				LabeledData[] classifiedData = new LabeledData[this.dataFiles.length];
				int dataIndex = 0;
				for (File classDir : this.dataFiles) {
					load.setDataDirectory(classDir);
					load.setId(classDir.getName());
					load.setClassName(classDir.getName());
					classifiedData[dataIndex++] = load.load();
				}
				
				File arffCFile = new File(analysisDirectory, "data.arff");
				File arffDFile = new File(analysisDirectory, "data-D.arff");
				
				// Presence and tolerance come from the chosen configuration, but the tolerance
				// type is this operation's own input; the lookup below relies on the ARFF having a
				// "sample" attribute.
				ExportMergedClassifiedDataSampleToWeka export = new ExportMergedClassifiedDataSampleToWeka();
				export.setData(classifiedData);
				export.setIntraSamplePresence(config.getPop());
				export.setMassPeptideTolerance((float) config.getTolerance());
				export.setMassPeptideToleranceType(this.toleranceType);
				export.setAddNames(true);
				export.setExportFile(arffCFile);
				
				// The configuration's type picks the file. CONTINUOUS keeps data.arff as exported.
				// DISCRETE replaces it with the discretized file. Any other type, such as BOTH,
				// also writes data-D.arff but classifies from the continuous data.arff.
				if (config.getAnalysisType() != AnalysisType.CONTINUOUS) {
					DiscretizeARFF discretize = new DiscretizeARFF();
					discretize.setArffFile(arffCFile);
					discretize.saveAs(arffDFile);
				}
				
				if (config.getAnalysisType() == AnalysisType.DISCRETE) {
					// The delete comes first because FileUtils.moveFile fails when the destination
					// already exists.
					arffCFile.delete();
					FileUtils.moveFile(arffDFile, arffCFile);
				}
				
				Instances instances = ConverterUtils.DataSource.read(arffCFile.getAbsolutePath());
				instances.setClass(instances.attribute("class"));
				
				Attribute sampleAttr = instances.attribute("sample");
				
				Instance toClassify = null;
				
				// The held-out instance is the first whose sample value ends with "#" plus the
				// directory name; sampleId s07 matches any value ending in "#s07".
				for (Instance instance : instances) {
					if (instance.stringValue(sampleAttr).endsWith("#" + sampleId)) {
						toClassify = instance;
						break;
					}
				}
				
				// The attribute is dropped while the held-out instance is still in the set, so it
				// loses the attribute too and matches the training header. Only after that is it
				// removed, leaving every other instance for training.
				instances.deleteAttributeAt(sampleAttr.index());
				instances.delete(instances.indexOf(toClassify));
				
				// The anonymous subclass exists only to reach getClassifiers(); its empty
				// analyzeArff is not called here.
				FullCVAnalysis fullCVAnalysis = new FullCVAnalysis() {
					@Override
					public void analyzeArff(File output) throws Exception {}
				};
				
				// makeCopy yields an untrained copy of the classifier at the configuration's
				// index, so the shared list entry itself is never trained.
				Classifier classifier = AbstractClassifier.makeCopy(fullCVAnalysis.getClassifiers().get(config.getClassifierID()));
				classifier.buildClassifier(instances);
				
				// classifyInstance returns an index into the class attribute's values, turned back
				// into a label below; the distribution has one probability per class value, in
				// that attribute's value order.
				double classification = classifier.classifyInstance(toClassify);
				double[] classDistribution = classifier.distributionForInstance(toClassify);
	
				Attribute classAttr = instances.classAttribute();
				
				final String realClass = toClassify.stringValue(classAttr);
				final String predictedClass = classAttr.value((int) classification);
				
				sb.append(sampleId).append(',').append(realClass).append(',').append(predictedClass);
				
				for (double classConfidence : classDistribution) {
					sb.append(',').append(classConfidence);
				}
				sb.append('\n');
							
				realClasses.put(sampleId, realClass);
				predictedClasses.put(sampleId, predictedClass);
				
				// Rewriting the whole buffer after each sample keeps the file complete up to the
				// last finished sample if a later one fails.
				FileUtils.write(new File(resultsDirectory, "classification.csv"), sb);
			} finally {
				splitter.delete();
			}
		}
		
		ClassificationPerformance performance = new DefaultClassificationPerformance("performance", classNames, predictedClasses, realClasses);
		
		// The final write overwrites the per-sample file with the same rows followed by the
		// performance text.
		sb.append("\n\nPERFORMANCE\n").append(performance);
		
		FileUtils.write(new File(resultsDirectory, "classification.csv"), sb);
	
	}
	
	/**
	 * Flattens the sample subdirectories of all class directories, grouped by class in dataDirs
	 * order; the order within a class is whatever listFiles returns.
	 */
	private static List<File> sampleDirectories(File[] dataDirs) {
		
		List<File> sampleFiles = new LinkedList<File>();
		
		for (File dataDir : dataDirs) {
			sampleFiles.addAll(Arrays.asList(dataDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			})));
		}
		
		return sampleFiles;
	}
	
	/**
	 * Builds a temporary copy of the class directories without one sample; split must run before
	 * getDataFiles or delete, which both use the directory it creates.
	 */
	private static class DataSplitter {
		private final File[] dataDirs;
		private final File testDir;
		private File tmpDir;
		public DataSplitter(File[] dataDirs, File testDir) {
			this.dataDirs = dataDirs;
			this.testDir = testDir;
		}
		public File split() throws IOException {
			// createTempFile reserves a unique name as a file, which is deleted and recreated as a
			// directory; deleteOnExit only removes an empty directory, so delete() is what clears
			// the copied tree.
			this.tmpDir = File.createTempFile("wine", "dir");
			this.tmpDir.delete();
			this.tmpDir.mkdir();
			this.tmpDir.deleteOnExit();
			for (File dataDir : dataDirs) {
				File newDataDir = new File(this.tmpDir, dataDir.getName());
				newDataDir.mkdirs();
				for (File sampleDir : dataDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.isDirectory();
					}
				})) {
					// File.equals compares paths; the held-out directory comes from the same
					// listFiles calls on the same dataDirs, so paths match.
					if (!sampleDir.equals(this.testDir)) {
						FileUtils.copyDirectoryToDirectory(sampleDir, newDataDir);
					}
				}
			}
			return this.tmpDir;
		}
		
		/**
		 * Returns the class directories of the copy in listFiles order, which need not match the
		 * order of dataDirs.
		 */
		public File[] getDataFiles() {
			return this.tmpDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
		}
		
		public void delete() throws IOException {
			FileUtils.deleteDirectory(this.tmpDir);
		}
	}
}
