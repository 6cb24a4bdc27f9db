/*
 * Runs a nested leave-one-out evaluation over sample directories grouped by class directory. For
 * each sample, DataSplitter copies every other sample into a temporary tree, and the full LOOCV
 * analysis and its ranking run on that reduced tree. The best-ranked preprocessing configuration
 * is then applied to the complete data, held-out sample included. That configuration's classifier
 * is trained on all other instances and predicts the held-out one, and each prediction is appended
 * to a CSV that is rewritten after every sample. The port setters must be called before
 * setResultsDirectory, which starts the run and finally appends overall performance.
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

/**
 * Parameter grids come as min/max/step triples for peak intensity, filtering value, presence and
 * tolerance, and are forwarded unchanged to the inner analysis.
 */
@Operation(name = "Load and Optimize LOOCV Analysis with Feature Selection")
public class LoadAndOptimizeLOOCVAnalysisWithFeatureSelection {
	/**
	 * One directory per class: each subdirectory of a class directory is one sample, and the class
	 * directory's name serves as both data id and class name.
	 */
	protected File[] dataFiles;
	protected AnalysisType analysisType = AnalysisType.BOTH;
	protected String fieldSeparator = ",";
	protected String massColumn = "m/z";
	protected String intensityColumn = "Rel. Intens.";
	protected String filteringColumn = "SN";
	/**
	 * Has no initializer, so it stays null unless the port sets it; both the inner analysis and
	 * the ARFF export receive it.
	 */
	protected MassPeptideToleranceType toleranceType;
	protected float minPI = 0F;
	protected float maxPI = .25F;
	protected float stepPI = .05F;
	protected float minFV = 3F;
	protected float maxFV = 10F;
	protected float stepFV = 1F;
	protected double minPresence = 0.6F;
	protected double maxPresence = 1F;
	protected double stepPresence = 0.2F;
	protected double minTolerance = 100;
	protected double maxTolerance = 300;
	protected double stepTolerance = 50;
	protected int cores = 2;
	protected CustomProgressBean progress = new CustomProgressBean();
	
	@Progress
	public CustomProgressBean getProgress() {
		return progress;
	}
	
	@Port(name = "Cores", description = "Number of cores (threads) to use", allowNull = false, defaultValue = "2", direction = Direction.INPUT, order=0)
	public void setCores(int cores) {
		this.cores = cores;
	}
	
	@Port(name = "AnalysisType", allowNull = false, defaultValue = "BOTH", direction = Direction.INPUT, order=1)
	public void setAnalysisType(AnalysisType analysisType) {
		this.analysisType = analysisType;
	}
	
	@Port(name = "Min. Presence", description = "Minimum presence value", allowNull = false, defaultValue = "0.6", direction = Direction.INPUT, order=2)
	public void setMinPresence(double minPresence) {
		this.minPresence = minPresence;
	}
	
	@Port(name = "Max. Presence", description = "Maximum presence value", allowNull = false, defaultValue = "1", direction = Direction.INPUT, order=3)
	public void setMaxPresence(double maxPresence) {
		this.maxPresence = maxPresence;
	}
	
	@Port(name = "Step. Presence", description = "Step presence value", allowNull = false, defaultValue = "0.2", direction = Direction.INPUT, order=4)
	public void setStepPresence(double stepPresence) {
		this.stepPresence = stepPresence;
	}
	
	@Port(name = "Tolerance Type", description = "Tolerance type (PPM, Absolute, Relative)", allowNull = false, defaultValue = "PPM", direction = Direction.INPUT, order=5)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(name = "Min. Tolerance", description = "Minimum tolerance value", allowNull = false, defaultValue = "100", direction = Direction.INPUT, order=6)
	public void setMinTolerance(double minTolerance) {
		this.minTolerance = minTolerance;
	}
	
	@Port(name = "Max. Tolerance", description = "Maximum tolerance value", allowNull = false, defaultValue = "300", direction = Direction.INPUT, order=7)
	public void setMaxTolerance(double maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	/**
	 * Takes a float, unlike the other tolerance setters, and the value is widened into the double
	 * field.
	 */
	@Port(name = "Step Tolerance", description = "Step tolerance value", allowNull = false, defaultValue = "50", direction = Direction.INPUT, order=8)
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}
	
	@Port(name = "Data Files", description = "Data Files.", 
			direction = Direction.INPUT, order = 1000, allowNull = false)
	public void setDataFiles(File[] dataFiles) {
		this.dataFiles = dataFiles;
	}

	@Port(direction = Direction.INPUT, allowNull = false,
			name = "Field Separator", description = "Field delimiter character or string.", 
			defaultValue = ",", order = 1005)
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	@Port(name = "Mass Column", description = "Column used as mass column.",
			direction = Direction.INPUT, order = 1010, allowNull = false,
			defaultValue = "m/z")
	public void setMassColumn(String massColumn) {
		this.massColumn = massColumn;
	}
	
	@Port(name = "Intensity Column", description = "Column used as intensity column.",
			direction = Direction.INPUT, order = 1020, allowNull = false,
			defaultValue = "Rel. Intens.")
	public void setIntensityColumn(String intensityColumn) {
		this.intensityColumn = intensityColumn;
	}
	
	@Port(name = "Filtering Column", description = "Column used as filter.",
			direction = Direction.INPUT, order = 1030, allowNull = false,
			defaultValue = "SN")
	public void setFilteringColumn(String filteringColumn) {
		this.filteringColumn = filteringColumn;
	}

	@Port(name = "Min. Peak Intensity", description = "Minimum peak intensity",
			allowNull = false, defaultValue = "0.0", direction = Direction.INPUT, order = 1040)
	public void setMinPI(float minPI) {
		this.minPI = minPI;
	}
	
	@Port(name = "Max. Peak Intensity", description = "Maximum peak intensity",
			allowNull = false, defaultValue = "0.25", direction = Direction.INPUT, order = 1050)
	public void setMaxPI(float maxPI) {
		this.maxPI = maxPI;
	}
	
	@Port(name = "Step Peak Intensity", allowNull = false, description = "Step peak intensity",
			defaultValue = "0.05", direction = Direction.INPUT, order = 1060)
	public void setStepPI(float stepPI) {
		this.stepPI = stepPI;
	}
	
	@Port(name = "Min. Filtering Value", description = "Minimum filtering value",
			allowNull = false, defaultValue = "3.0", direction = Direction.INPUT, order = 1070)
	public void setMinFV(float minFV) {
		this.minFV = minFV;
	}
	
	@Port(name = "Max. Filtering Value", description = "Maximum filtering value",
			allowNull = false, defaultValue = "10.0", direction = Direction.INPUT, order = 1080)
	public void setMaxFV(float maxFV) {
		this.maxFV = maxFV;
	}
	
	@Port(name = "Step Filtering Value", allowNull = false, description = "Step filtering value",
			defaultValue = "1.0", direction = Direction.INPUT, order = 1090)
	public void setStepFV(float stepFV) {
		this.stepFV = stepFV;
	}
	
	/**
	 * Acts as the run trigger. Its port order 2000 is the highest here, so when ports are applied
	 * in order, every other input is already set. Writes classification.csv into resultsDirectory
	 * and creates one analysis_<sampleId> subdirectory per sample.
	 */
	@Port(name = "Results Directory", allowNull = false, description = "Results directory",
			direction = Direction.INPUT, order = 2000)
	public void setResultsDirectory(File resultsDirectory) throws Exception {
		LoadAndFullLOOCVAnalysisWithFeatureSelection analysis = new LoadAndFullLOOCVAnalysisWithFeatureSelection();
		RankFullLOOCVWithFS rank = new RankFullLOOCVWithFS();
		
		// Settings that stay fixed across samples are copied once. Inside the loop, only the data
		// files and results directory are replaced for each held-out sample.
		analysis.setCores(cores);
		analysis.setAnalysisType(analysisType);
		analysis.setDataFiles(dataFiles);
		analysis.setFieldSeparator(fieldSeparator);
		analysis.setFilteringColumn(filteringColumn);
		analysis.setIntensityColumn(intensityColumn);
		analysis.setMassColumn(massColumn);
		analysis.setMaxFV(maxFV);
		analysis.setMaxPI(maxPI);
		analysis.setMaxPresence(maxPresence);
		analysis.setMaxTolerance(maxTolerance);
		analysis.setMinFV(minFV);
		analysis.setMinPI(minPI);
		analysis.setMinPresence(minPresence);
		analysis.setMinTolerance(minTolerance);
		analysis.setStepFV(stepFV);
		analysis.setStepPI(stepPI);
		analysis.setStepPresence(stepPresence);
		analysis.setStepTolerance(stepTolerance);
		analysis.setToleranceType(toleranceType);

		// Header columns are ID, Real, Predicted and then one confidence column per class name,
		// sorted alphabetically by the TreeSet.
		StringBuilder sb = new StringBuilder("ID,Real,Predicted");
		
		Set<String> classes = new TreeSet<>();
		for(File classDir : dataFiles)
			classes.add(classDir.getName());
		
		for(String className : classes)
			sb.append(',').append(className);
		sb.append('\n');
		
		final Object[] classNames = classes.toArray(new Object[classes.size()]);
		// Keyed by sample directory name, so same-named samples in different class directories
		// share one entry and the later one wins.
		Map<String, String> realClasses = new TreeMap<>();
		Map<String, String> predictedClasses = new TreeMap<>();
		
		// Each sample directory is held out once; for example, class directories with 5 and 4
		// samples give 9 iterations.
		for(File sampleDir : sampleDirectories(dataFiles)) {
			DataSplitter splitter = new DataSplitter(dataFiles, sampleDir);
			try {
				// The temporary tree is removed in the finally block even when a later step
				// throws.
				splitter.split();
				
				final String sampleId = sampleDir.getName();

				// Run full LOOCV analysis with feature selection
				File analysisDirectory = new File(resultsDirectory, "analysis_" + sampleId);
				if (!analysisDirectory.isDirectory()) 
					analysisDirectory.mkdirs();

				// The inner analysis sees only the samples other than the held-out one, so
				// choosing the configuration never uses that sample.
				analysis.setDataFiles(splitter.getDataFiles());
				analysis.setResultsDirectory(analysisDirectory);
				// The rank reads summary-rank.csv from the same directory the analysis was pointed
				// at, so it must follow the analysis setup.
				rank.setResultsDirectory(analysisDirectory);
				
				SortedSet<PreprocessingConfiguration> configs = rank.analyze(new File(analysisDirectory,"summary-rank.csv"));
				// Takes the greatest element by PreprocessingConfiguration's ordering; an empty
				// set makes last() throw NoSuchElementException.
				PreprocessingConfiguration config = configs.last();
				
				// Load top configuration
				LoadAndFilterClassifiedData load = new LoadAndFilterClassifiedData();
				load.setPeakIntensity((float) config.getPeakIntensity());
				load.setFilteringValue((float) config.getFilteringValue());

				// Loads from the original dataFiles, not the split copy, so the held-out sample is
				// present in the ARFF and can be located there.
				int i = 0;
				LabeledData[] classifiedData = new LabeledData[dataFiles.length];
				for (File classDir : dataFiles) {
					load.setDataDirectory(classDir);
					load.setId(classDir.getName());
					load.setClassName(classDir.getName());

					// classifiedData keeps the order of dataFiles, one LabeledData per class
					// directory.
					classifiedData[i++] = load.load();
				}
								
				// Create the ARFF file
				File arffCFile = new File(analysisDirectory,"data.arff");
				File arffDFile = new File(analysisDirectory,"data-D.arff");

				ExportMergedClassifiedDataSampleToWeka export = new ExportMergedClassifiedDataSampleToWeka();
				export.setData(classifiedData);
				// Presence and tolerance come from the chosen configuration, but the tolerance
				// type comes from this operation's own input.
				export.setIntraSamplePresence(config.getPop());
				export.setMassPeptideTolerance((float) config.getTolerance());
				export.setMassPeptideToleranceType(toleranceType);
				export.setAddNames(true);
				export.setExportFile(arffCFile);

				// Any analysis type other than CONTINUOUS writes a discretized copy to
				// data-D.arff. Only DISCRETE replaces data.arff with it, so every other type reads
				// the continuous file.
				if(config.getAnalysisType() != AnalysisType.CONTINUOUS) {
					DiscretizeARFF discretize = new DiscretizeARFF();
					discretize.setArffFile(arffCFile);
					discretize.saveAs(arffDFile);
				}
				if (config.getAnalysisType() == AnalysisType.DISCRETE) {
					// The target is deleted first because Commons IO moveFile refuses to overwrite
					// an existing destination.
					arffCFile.delete();
					FileUtils.moveFile(arffDFile, arffCFile);
				}
				
				// Load the ARFF file
				Instances instances = ConverterUtils.DataSource.read(arffCFile.getAbsolutePath());
				// The exported ARFF is expected to name its class attribute "class".
				instances.setClass(instances.attribute("class"));
				
				Instance toClassify = null;
				// Each instance's sample value ends in "#" plus its sample id; the first instance
				// matching the held-out id is the one classified.
				Attribute sampleAttr = instances.attribute("sample");
				for(Instance instance : instances) {
					if (instance.stringValue(sampleAttr).endsWith("#" + sampleId)) {
						toClassify = instance;
						break;
					}
				}
				
				// Remove sample attribute
				instances.deleteAttributeAt(sampleAttr.index());
				// Remove instance to classify
				instances.delete(instances.indexOf(toClassify));
				
				// The anonymous subclass with an empty analyzeArff is used only to reach
				// getClassifiers. The configuration's classifier ID indexes that list.
				FullCVAnalysis cv = new FullCVAnalysis() {
					@Override
					public void analyzeArff(File analyzedFile) throws Exception {
					} 
				};
								
				// Train and run the best classifier
				Classifier classifier = AbstractClassifier.makeCopy(cv.getClassifiers().get(config.getClassifierID()));
				// Training uses every instance except the held-out one. The sample attribute was
				// deleted while the held-out instance was still in the dataset, so its attributes
				// still line up with the training header.
				classifier.buildClassifier(instances);
				
				// The result is an index into the class attribute's values, which is mapped back
				// to a name two lines below.
				double classification = classifier.classifyInstance(toClassify);
				// Confidences follow the order of the class attribute's values.
				double[] classDistribution = classifier.distributionForInstance(toClassify);
				
				// Save the classification output
				Attribute classAttr = instances.classAttribute();
				
				final String realClass = toClassify.stringValue(classAttr);
				final String predictedClass = classAttr.value((int) classification);
				
				sb.append(sampleId).append(',').append(realClass).append(',').append(predictedClass);
				for(double classConfidence : classDistribution)
					sb.append(',').append(classConfidence);
				
				sb.append('\n');
				
				// The whole CSV is rewritten after each sample, so finished predictions survive a
				// failure in a later sample.
				realClasses.put(sampleId, realClass);
				predictedClasses.put(sampleId, predictedClass);
				
				// Save the classifications done so far
				FileUtils.write(new File(resultsDirectory, "classification.csv"), sb);
			} finally {
				// Removes the temporary copy after every sample, successful or not.
				splitter.delete();
			}
		}
		
		// Performance is computed only when at least one sample was classified. It is appended
		// after blank lines to the same CSV.
		if (!predictedClasses.isEmpty()) {
			ClassificationPerformance performance = new DefaultClassificationPerformance("performance", classNames, 
					predictedClasses, realClasses);
			 
	        sb.append("\n\nPERFORMANCE\n").append(performance);
	        FileUtils.write(new File(resultsDirectory, "classification.csv"), sb);
		}
	}
	
	/**
	 * Collects the immediate subdirectories of each class directory, in the order of dataDirs; the
	 * File API leaves the order within one directory unspecified.
	 */
	private static  List<File> sampleDirectories(File[] dataDirs) {
		List<File> sampleFiles = new LinkedList<>();
		
		for(File dataDir : dataDirs) {
			sampleFiles.addAll(
				Arrays.asList(dataDir.listFiles(new FileFilter() {
					@Override 
					public boolean accept(File pathname) {
						return pathname.isDirectory();
					}
				}))
			);
		}
		
		return sampleFiles;
	}
	
	/**
	 * Builds a temporary copy of the data tree without one sample directory. split must be called
	 * before getDataFiles or delete, since tmpDir is null until then.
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
			// A unique temp file name is created and then swapped for a directory of the same
			// name.
			this.tmpDir = File.createTempFile("wine", "dir");
			tmpDir.delete();
			tmpDir.mkdir();
			// deleteOnExit removes the directory only if it is empty at exit; the full removal is
			// done by delete.
			tmpDir.deleteOnExit();
			
			for (File dataDir : dataDirs) {
				File newDataDir = new File(tmpDir, dataDir.getName());
				// Each class directory is created even if it ends up empty, so every class still
				// appears in the copied tree.
				newDataDir.mkdirs();
				
				for(File sampleDir : dataDir.listFiles(new FileFilter() {
						@Override 
						public boolean accept(File pathname) {
							return pathname.isDirectory();
						}
					})
				) {
					// File.equals compares paths; testDir came from the same kind of listFiles
					// call, so the held-out sample's path matches.
					if (!sampleDir.equals(testDir))
						FileUtils.copyDirectoryToDirectory(sampleDir, newDataDir);
				}
			}
			
			return tmpDir;
		}
		
		public File[] getDataFiles() {
			// Returns the class directories of the temporary tree, which replace the original data
			// files for the inner analysis.
			return tmpDir.listFiles(new FileFilter() {
				@Override 
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
		}
		
		public void delete() throws IOException {
			FileUtils.deleteDirectory(tmpDir);
		}
	}
	
}
