/*
 * Classifies each blind test sample with a two-level stacking scheme and writes the predictions to
 * classification.csv in the result directory. classify aligns the training data once per train
 * directory through the aligner a subclass supplies, then runs one task per sample id found in the
 * test directories on an executor. The tasks share only a synchronized sorted map of predictions
 * and the CSV file, which they rewrite while holding the map's lock. Each task copies its sample
 * into a temporary tree, realigns it against every training set, merges the results into one table
 * and splits that table into training instances and one blind instance. Base classifiers, one set
 * per attribute-name prefix, are scored by leave-one-out cross-validation; their out-of-fold class
 * distributions train a Bayes-network meta classifier, which then labels the blind instance from
 * the base classifiers' distributions for it.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.MergeARFFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import weka.attributeSelection.BestFirst;
import weka.attributeSelection.CfsSubsetEval;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils.DataSink;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.NumericToBinary;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Subclasses supply only the training aligner; loading, alignment, classification and writing the
 * predictions are all fixed here.
 */
public abstract class ClassifyBlindStacking {
	/**
	 * Marks the blind sample: it names the copied sample folder and is the class and id given to
	 * its loader, and an instance counts as blind when its sample value starts with it.
	 */
	protected final static String BLIND_SAMPLE_PREFIX = "BLIND";
	
	/**
	 * Called once per prefix in createBaseClassifiers. It picks four entries from the map by name,
	 * and a name absent from the map leaves null in the array; the array order sets the position
	 * number used in classifier ids.
	 */
	private static Classifier[] createClassifiers(File baseFile, File resultsDir) {
		final Map<String, Classifier> classifiers = Utils.buildClassifiers(baseFile, resultsDir);
		
		return new Classifier[] {
			classifiers.get("ann"),
			
			classifiers.get("ib10"),
				
			classifiers.get("j48"),
			
			classifiers.get("smo")
		};
	}

	/**
	 * Paired by position with testDirs: the i-th training set is aligned only with the copy of the
	 * sample taken from the i-th test directory.
	 */
	protected File[] trainDirs;
	protected File[] testDirs;
	/**
	 * Each name is both a subdirectory of every train directory and the class label and id given
	 * to the data loaded from it.
	 */
	protected String[] classNames;
	/**
	 * Attribute-name prefixes, used to merge the per-directory tables and to group attributes for
	 * the base classifiers.
	 */
	protected String[] prefixes;
	
	protected File resultsDirectory;
	
	@Port(name = "Train Directories", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setTrainDirs(File[] trainDirs) {
		this.trainDirs = trainDirs;
	}
	
	@Port(name = "Test Directories", allowNull = false, direction = Direction.INPUT, order = 2)
	public void setTestDirs(File[] testDirs) {
		this.testDirs = testDirs;
	}
	
	@Port(name = "Class Names", allowNull = false, direction = Direction.INPUT, order = 3)
	public void setClassNames(String[] classNames) {
		this.classNames = classNames;
	}
	
	@Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order = 4)
	public void setPrefixes(String[] prefixes) {
		this.prefixes = prefixes;
	}
	
	/**
	 * The order value of 1000 places this port after the four setters, and every field they set is
	 * read here.
	 */
	@Port(name = "Result Directory", allowNull = false, direction = Direction.INPUT, order = 1000)
	public void classify(File resultsDirectory) throws Exception {
		this.resultsDirectory = resultsDirectory;
		
		if (trainDirs.length != testDirs.length) {
			throw new IllegalArgumentException(
				"Train and test dirs must have the same length"
			);
		}
		
		// mkdirs is needed because classification.csv and one folder per sample are written below
		// this directory.
		this.resultsDirectory.mkdirs();
		
		// Done once and shared by all tasks, which realign each blind sample against these
		// results.
		final AlignedLabeledData[] alignedTrain = alignTrain();
		
		// Sorted so the CSV lists samples by id, and synchronized because tasks add to it
		// concurrently.
		final Map<String, String> classification = 
			Collections.synchronizedSortedMap(new TreeMap<>()); 
		final File classificationFile = new File(this.resultsDirectory, "classification.csv");
		
		ExecutorService executor = Utils.createExecutor();
		final List<Future<?>> futures = new ArrayList<Future<?>>();
		
		// One task per distinct sample id; getTestIds merges the names from all test directories.
		for (String testId : getTestIds()) {
			futures.add(executor.submit(
				new ClassificationTask(
					alignedTrain, prefixes, testId, testDirs, 
					resultsDirectory, classification, classificationFile
				)
			));
		}
		
		executor.shutdown();
		// Waits until all tasks finish; the final file lacks the sample of a failed task, whose
		// error is then rethrown here.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		
		// Writing once more here makes the file exist with its header even when there are no test
		// ids or every task failed.
		writeClassificationToFile(classification, classificationFile);
		// get rethrows a task's exception wrapped in ExecutionException, so the first failed task
		// in submission order ends the loop.
		for (Future<?> future : futures) {
			future.get();
		}
	}

	/**
	 * PrintWriter truncates the file, so each call rewrites the whole table from the map. With a
	 * synchronized map the caller must hold the map's lock while this iterates it, as
	 * ClassificationTask does.
	 */
	protected static void writeClassificationToFile(
		Map<String, String> classification, File classificationFile
	) throws FileNotFoundException {
		PrintWriter fw = new PrintWriter(classificationFile);
		fw.println("Sample,Prediction");
		
		for (Entry<String, String> sample : classification.entrySet()) {
			fw.println(sample.getKey() + "," + sample.getValue());
		}
		
		fw.flush();
		fw.close();
	}
	
	/**
	 * Handles one sample id and shares only the prediction map and the CSV file with the other
	 * tasks.
	 */
	private final static class ClassificationTask implements Runnable {
		private final AlignedLabeledData[] alignedTrain;
		private final String[] prefixes;
		private final String testId;
		private final File[] testDirs;
		private final File resultsDirectory;
		private final Map<String, String> classification;
		private final File classificationFile;
		
		public ClassificationTask(
			AlignedLabeledData[] alignedTrain, String[] prefixes, String testId,
			File[] testDirs, File resultsDirectory, Map<String, String> classification, 
			File classificationFile
		) {
			this.alignedTrain = alignedTrain;
			this.prefixes = prefixes;
			this.testId = testId;
			this.testDirs = testDirs;
			this.resultsDirectory = resultsDirectory;
			this.classification = classification;
			this.classificationFile = classificationFile;
		}

		@Override
		public void run() {
			try {
				// createTempFile reserves a unique name; deleting the file and making a directory
				// in its place gives the task its own working directory.
				final File tmpDir = File.createTempFile("blind-" + testId + "-", "-carolina");
				tmpDir.delete();
				tmpDir.mkdir();
				// Removal at exit covers the case where the task fails before the deleteDirectory
				// call at the end.
				FileUtils.forceDeleteOnExit(tmpDir);
				
				
				int i = 0;
				File[] testDirsForSample = new File[testDirs.length];
				// Builds tmpDir/<test dir name>/BLIND<testId> for each test directory in testDirs
				// order, so position i still pairs with training set i. The sample must exist in
				// every test directory, since each copy reads testDir/testId.
				for (File testDir : testDirs) {
					testDirsForSample[i] = new File(tmpDir, testDir.getName());
					testDirsForSample[i].mkdir();
					
					File testSampleTMPDir = 
						new File(testDirsForSample[i], BLIND_SAMPLE_PREFIX + testId);
					testSampleTMPDir.mkdir();
					
					FileUtils.copyDirectory(new File(testDir, testId), testSampleTMPDir);
					
					i++;
				}
 				
				// The merged table holds the training samples plus the blind sample; the split
				// gives a training set without the BLIND class value and a one-row blind set.
				final Instances alignedInstances = alignedInstances(alignedTrain, testDirsForSample, prefixes);
				final Instances trainInstances = extractTrainInstances(BLIND_SAMPLE_PREFIX, alignedInstances);
				final Instances blindInstances = extractBlindInstances(BLIND_SAMPLE_PREFIX, alignedInstances);
				// ARFF files for this sample go to a folder named after its id.
				final File arffsDir = new File(resultsDirectory, testId);
				arffsDir.mkdirs();
				
				final Map<String, String> instanceClassification = 
					classifyInstance(
						trainInstances, blindInstances, arffsDir, prefixes, resultsDirectory
					);
				
				// Holding the same lock the synchronized map uses internally makes the update and
				// the file rewrite one step for the other tasks, and it guards the iteration
				// inside writeClassificationToFile.
				synchronized (classification) {
					classification.putAll(instanceClassification);
					
					writeClassificationToFile(classification, classificationFile);
				}
				
				// Reached only on success; after a failure the directory waits for removal at
				// exit.
				FileUtils.deleteDirectory(tmpDir);
			} catch (Exception e) {
				// The trace is printed at once, while the wrapped exception stays in the task's
				// Future until classify rethrows it.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Takes the first instance whose sample id starts with the prefix and rebuilds it as a one-row
	 * data set whose sample and class attributes each hold a single value, the class value being
	 * BLIND.
	 */
	protected static Instances extractBlindInstances(
		String blindSamplePrefix, Instances alignedInstances
	) throws Exception {
		final Attribute sampleAttr = alignedInstances.attribute("sample");
		
		Instance blindInstance = null;
		for (Instance instance : alignedInstances) {
			if (instance.stringValue(sampleAttr).startsWith(blindSamplePrefix)) {
				blindInstance = instance;
				break;
			}
		}
		
		if (blindInstance == null) {
			throw new IllegalArgumentException("Missing blind sample");
		}

		// The new header puts sample first and class second while the values below keep their
		// original positions, so the layout lines up when sample and class are the first two
		// attributes of the aligned data.
		final ArrayList<Attribute> attributes = new ArrayList<>(alignedInstances.numAttributes());
		attributes.add(
			new Attribute(
				"sample", Arrays.asList(blindInstance.stringValue(sampleAttr))
			)
		);
		
		attributes.add(new Attribute("class", Arrays.asList("BLIND")));
		
		final Attribute classAttr = alignedInstances.attribute("class");
		
		final double[] sampleValues = new double[alignedInstances.numAttributes()];
		
		// Sample and class get 0, the index of the only value of each new nominal attribute; every
		// other value is copied from the blind instance.
		for (int i = 0; i < alignedInstances.numAttributes(); i++) {
			final Attribute attr = alignedInstances.attribute(i);
			if (!attr.equals(classAttr) && !attr.equals(sampleAttr)) {
				attributes.add((Attribute) attr.copy());
				sampleValues[i] = blindInstance.value(attr);
			} else {
				sampleValues[i] = 0d;
			}
		}
		
		final Instances instances = new Instances("blind", attributes, 1);
		instances.add(new DenseInstance(1, sampleValues));
		instances.setClass(instances.attribute("class"));
		
		return instances;
	}
	
	/**
	 * Returns a copy of the aligned data without the blind instance, with the sample attribute
	 * rebuilt to list only training ids and the class attribute rebuilt without the BLIND value.
	 */
	protected static Instances extractTrainInstances(
		String blindSamplePrefix, Instances alignedInstances
	) throws Exception {
		Instances trainInstances = new Instances(alignedInstances);
		
		final Attribute sampleAttr = trainInstances.attribute("sample");
		final Attribute classAttr = trainInstances.attribute("class");
		final Attribute newClassAttr = createClassWithoutBlind(classAttr);
		
		// Sized one less than the instance count, so exactly one blind instance is expected.
		final double[] classValues = new double[trainInstances.numInstances() - 1];
		final double[] sampleValues = new double[trainInstances.numInstances() - 1];
		final List<String> sampleIds = new ArrayList<>();

		// Deleting at j and then decrementing it makes the loop revisit j, where the next instance
		// has shifted. With five instances and the blind one at 2, kept rows 0 and 1 get sample
		// values 0 and 1, and the former rows 3 and 4 are seen at j = 2 and 3. As j counts kept
		// rows, sampleValues[j] = j is the index of that id in sampleIds.
		for (int j = 0; j < trainInstances.numInstances(); j++) {
			final Instance instance = trainInstances.instance(j);
			final String sampleId = instance.stringValue(sampleAttr);
			
			if (sampleId.startsWith(blindSamplePrefix)) {
				trainInstances.delete(j--);
			} else {
				sampleIds.add(sampleId);
				sampleValues[j] = j;
				// The class index is looked up by name in the new attribute, since removing BLIND
				// may shift value indices.
				classValues[j] = newClassAttr.indexOfValue(instance.stringValue(classAttr));
			}
		}
		
		// Old sample and class are dropped and new ones inserted at 0 and 1; values are then
		// written through the old attribute objects, whose indices match those positions when
		// sample and class came first.
		Remove remove = new Remove();
		remove.setAttributeIndicesArray(new int[] { sampleAttr.index(), classAttr.index() });
		remove.setInputFormat(trainInstances);
		trainInstances = Filter.useFilter(trainInstances, remove);
		
		Attribute newSampleAttr = new Attribute("sample", sampleIds);
		trainInstances.insertAttributeAt(newSampleAttr, 0);
		trainInstances.insertAttributeAt(newClassAttr, 1);
		
		for (int j = 0; j < classValues.length; j++) {
			trainInstances.instance(j).setValue(sampleAttr, sampleValues[j]);
			trainInstances.instance(j).setValue(classAttr, classValues[j]);
		}
		
		trainInstances.compactify();
		trainInstances.setClass(trainInstances.attribute("class"));
		
		return trainInstances;
	}

	/**
	 * Keeps every class value except BLIND, in the original order, under the same attribute name.
	 */
	private final static Attribute createClassWithoutBlind(Attribute classAttr) {
		final List<String> values = new ArrayList<String>(classAttr.numValues() - 1);
		
		for (int i = 0; i < classAttr.numValues(); i++) {
			String classValue = classAttr.value(i);
			if (! classValue.equals("BLIND"))
				values.add(classValue);
		}
		
		return new Attribute("class", values);
	}
	
	/**
	 * Sorted union of entry names across all test directories, so a name found in several of them
	 * yields one id. Each test directory must exist and be readable, since listFiles returns null
	 * otherwise.
	 */
	private List<String> getTestIds() {
		SortedSet<String> ids = new TreeSet<>();
		
		for (File dir : testDirs) {
			for (File file : dir.listFiles()) {
				ids.add(file.getName());
			}
		}
		
		return new ArrayList<>(ids);
	}
	
	/**
	 * Supplies the aligner used by alignTrain, once per classify run.
	 */
	protected abstract AlignLabeledData createTrainAligner();
	
	/**
	 * For each train directory, loads one data set per class name from its subfolder and aligns
	 * them together, giving one result per directory in directory order. One loader and one
	 * aligner are reused, and their setters replace the previous values.
	 */
	protected AlignedLabeledData[] alignTrain() throws PAException {
		final LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0f);
		
		final AlignLabeledData aligner = createTrainAligner();
		
		final List<AlignedLabeledData> aligned = new LinkedList<>();
		
		for (int i = 0; i < trainDirs.length; i++) {
			File trainDir = trainDirs[i];
			
			final List<LabeledData> labeledData = new ArrayList<>();
			for (String className : classNames) {
				load.setClassName(className);
				load.setId(className);
				load.setDataDirectory(new File(trainDir, className));
				labeledData.add(load.load());
			}
			
			aligner.setData(labeledData.toArray(new LabeledData[labeledData.size()]));
			aligned.add(aligner.align());
		}
		
		return aligned.toArray(new AlignedLabeledData[aligned.size()]);
	}
	
	/**
	 * For each position i, realigns the training data of alignedTrain[i] with the blind sample
	 * loaded from sampleFiles[i], exports each alignment to a Weka table and merges the tables
	 * using the prefixes. Both arrays must have the same length and order.
	 */
	private static Instances alignedInstances(
		AlignedLabeledData[] alignedTrain, File[] sampleFiles, String[] prefixes
	) throws PAException {
		final LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0f);
		
		final AlignAndFilterByTrainLabeledData alignAndFilterLabeledData = 
			new AlignAndFilterByTrainLabeledData();
		alignAndFilterLabeledData.setPeptideTolerance(150f);
		alignAndFilterLabeledData.setPeptideToleranceType(MassPeptideToleranceType.PPM);
		alignAndFilterLabeledData.setPop(0.8f);
		
		final List<AlignedLabeledData> aligned = new LinkedList<>();
		
		for (int i = 0; i < alignedTrain.length; i++) {
			final AlignedLabeledData trainData = alignedTrain[i];
			final File testDir = sampleFiles[i];
			
			final LabeledData[] baseData = 
				trainData.getData().toArray(new LabeledData[trainData.getData().size()]);
			alignAndFilterLabeledData.setData(baseData);
			
			// The data directory is tmpDir/<test dir name>, whose only entry is the BLIND<testId>
			// copy made by the task.
			load.setClassName(BLIND_SAMPLE_PREFIX);
			load.setId(BLIND_SAMPLE_PREFIX);
			load.setDataDirectory(testDir);

			final LabeledData additionalData = load.load();
			alignAndFilterLabeledData.setAdditionalData(new LabeledData[] { additionalData });
			
			aligned.add(alignAndFilterLabeledData.align());
		}
		
		final List<Instances> instances = new ArrayList<>(aligned.size()); 

		for (AlignedLabeledData alignedData : aligned) {
			instances.add(AlignedLabeledDataToWeka.export(alignedData));
		}

		return MergeARFFs.merge(prefixes, instances.toArray(new Instances[instances.size()]));
	}
	
	/**
	 * Writes train.arff and blind.arff, trains the base and stacking classifiers on the training
	 * set, and returns the stacking prediction for each blind row keyed by its sample id.
	 */
	private static Map<String, String> classifyInstance(
		Instances trainInstances, Instances testInstances, File arffsDir,
		String[] prefixes, File resultsDirectory
	) throws Exception {
		final File trainARFF = new File(arffsDir, "train.arff");
		DataSink.write(trainARFF.getAbsolutePath(), trainInstances);
		DataSink.write(new File(arffsDir, "blind.arff").getAbsolutePath(), testInstances);
		
		// One fold per training instance, so cross-validation leaves one sample out at a time.
		final int numFolds = trainInstances.numInstances();
		
		final long seed = 33L;
		// getSampleIds repeats the randomize and stratify steps that cross-validation performs
		// with a Random of the same seed, so its ids follow the order of the predictions returned
		// by classifySamples.
		final String[] trainSampleIds = getSampleIds(trainInstances, seed, numFolds);
		
		final Map<String, Classifier> baseClassifiers = new HashMap<>();
		// Sample id to classifier id to out-of-fold distribution; the TreeMap keeps sample ids
		// sorted, which fixes the row order of the stacking data.
		final Map<String, Map<String,double[]>> baseClassifications = new TreeMap<>();
		
		createBaseClassifiers(
			trainInstances, numFolds, seed, trainSampleIds, prefixes,
			baseClassifiers, baseClassifications, trainARFF, resultsDirectory
		);
		
		// Build Stacking from the base classifiers
		System.out.println("Training stacking");
		// Class values without BLIND, in index order; they fix the order of the per-class columns.
		final String[] classValues = attributeValues(trainInstances, "class");
		final Instances stackingInstances = 
			createStackingInstances(classValues, baseClassifiers.keySet(), baseClassifications);
		final Classifier stackingClassifier = createAndBuildStackingClassifier(stackingInstances);
		
		// Build Test Stacking
		System.out.println("Building Test Stacking");
		// An empty table with the stacking columns, filled next with one row per blind instance.
		final Instances testStackingInstances =
			createEmptyTestStackingInstances(classValues, stackingInstances, testInstances);
		
		System.out.println("Classifying Test and Filling Stacking Intances");
		classifyTestAndFillStackingInstances(
			baseClassifiers, classValues, testInstances, testStackingInstances
		);
		
		// Classification
		DataSink.write(new File(arffsDir, "stacking.arff").getAbsolutePath(), stackingInstances);
		DataSink.write(new File(arffsDir, "blindStacking.arff").getAbsolutePath(), testStackingInstances);

		
		System.out.println("Classifying Stacking Instances");
		final Map<String, String> classification = new HashMap<>();
		final Attribute testStackingClassAttr = testStackingInstances.classAttribute();
		final Attribute testStackingSampleAttr = testStackingInstances.attribute("sample");
		// The predicted index is translated through the test stacking class attribute, which is
		// built from the same class values as the training one.
		for (Instance instance : testStackingInstances) {
			String sampleId = testStackingSampleAttr.value((int)instance.value(testStackingSampleAttr));
			double prediction = stackingClassifier.classifyInstance(instance);
			
			String predictedClass = testStackingClassAttr.value((int)prediction);
			System.out.println(sampleId + ": " + predictedClass);
			classification.put(sampleId, predictedClass);
		}
		
		return classification;
	}

	/**
	 * Builds one stacking row per blind instance by concatenating each base classifier's
	 * distribution in the iteration order of baseClassifiers; the map is unchanged since
	 * createStackingInstances iterated its keys, so the column order matches. The last two slots
	 * take the blind row's sample and class values, both 0 in rows made by extractBlindInstances.
	 */
	private static void classifyTestAndFillStackingInstances(
		Map<String, Classifier> baseClassifiers, String[] classValues, 
		Instances testInstances, Instances testStackingInstances
	) throws Exception {
		final Attribute testInstancesSampleAttr = testInstances.attribute("sample");
		final Attribute testInstancesClassAttr = testInstances.classAttribute();
		
		for (Instance instance : testInstances) {
			// For example, 3 class values and 8 base classifiers give 3 * 8 + 2 = 26 values.
			final double[] values = new double[classValues.length * baseClassifiers.size() + 2];
			values[values.length - 2] = instance.value(testInstancesSampleAttr);
			values[values.length - 1] = instance.value(testInstancesClassAttr);
			
			System.out.println("Stacking instance " + testInstancesSampleAttr.value((int)values[values.length -2]));
			int i = 0;
			for (Entry<String, Classifier> baseClassifier : baseClassifiers.entrySet()) {
				System.out.println("Base Classifier " + baseClassifier.getKey());
				
				final Classifier classifier = baseClassifier.getValue();
				final double[] distribution = classifier.distributionForInstance(instance);
				
				System.arraycopy(distribution, 0, values, i, distribution.length);

				i += distribution.length;
			}
			
			testStackingInstances.add(new DenseInstance(1, values));
		}
	}

	/**
	 * Copies the names of the distribution columns as numeric attributes, then adds class and
	 * sample, with sample values taken from the test instances; the table starts empty, sized for
	 * the test rows.
	 */
	protected static Instances createEmptyTestStackingInstances(
		String[] classValues, Instances stackingInstances, Instances testInstances
	) {
		final int numAttributes = stackingInstances.numAttributes();
		final ArrayList<Attribute> testStackingAttributes = new ArrayList<>(numAttributes);
		for (int i = 0; i < numAttributes - 2; i++) {
			testStackingAttributes.add(
				new Attribute(stackingInstances.attribute(i).name())
			);
		}
		
		final Attribute classAttribute = new Attribute("class", Arrays.asList(classValues));
		testStackingAttributes.add(classAttribute);
		testStackingAttributes.add(
			new Attribute("sample", Arrays.asList(attributeValues(testInstances, "sample")))
		);
		
		final Instances testStackingInstances = 
			new Instances(
				"Test-Stacking", testStackingAttributes, testInstances.numInstances()
			);
		testStackingInstances.setClass(classAttribute);
		
		return testStackingInstances;
	}

	/**
	 * The meta classifier: Remove drops the sample attribute, CFS with best-first search picks a
	 * subset of the distribution columns, and a Bayes network is trained on that subset.
	 */
	private static Classifier createAndBuildStackingClassifier(
		Instances stackingInstances
	) throws Exception {
		// Prepare Attribute Selected Classifier
		AttributeSelectedClassifier asStackingClassifier = new AttributeSelectedClassifier();
		CfsSubsetEval evaluator = new CfsSubsetEval();
		evaluator.setLocallyPredictive(false);
		BestFirst search = new BestFirst();
		// The direction is chosen by its position in BestFirst's tag list, so it depends on that
		// list's order.
		search.setDirection(
			new SelectedTag(BestFirst.TAGS_SELECTION[2].getID(), BestFirst.TAGS_SELECTION)
		);

		asStackingClassifier.setClassifier(new BayesNet());
		asStackingClassifier.setEvaluator(evaluator);
		asStackingClassifier.setSearch(search);
		
		// Prepare the FilteredClassifier
		FilteredClassifier stackingClassifier = new FilteredClassifier();
		Remove remove = new Remove();
		// The sample index comes from the training stacking header, where sample is second to
		// last.
		remove.setAttributeIndicesArray(new int[] { stackingInstances.attribute("sample").index() });
		stackingClassifier.setFilter(remove);
		stackingClassifier.setClassifier(asStackingClassifier);
		
		// Build the classifier
		stackingClassifier.buildClassifier(stackingInstances);
		
		return stackingClassifier;
	}

	/**
	 * For each prefix, takes a new set from createClassifiers, restricts each to the prefix's
	 * attributes plus the class and binarizes them, records their leave-one-out distributions per
	 * training sample, then trains each on the full set for use on the blind sample.
	 */
	private static void createBaseClassifiers(
		Instances trainInstances, final int numFolds, final long seed, final String[] trainSampleIds, 
		String[] prefixes, final Map<String, Classifier> baseClassifiers, 
		final Map<String, Map<String, double[]>> baseClassifications, File arffFile, 
		File resultsDirectory
	) throws Exception {
		// Creates the inner map of every sample first so the loop below can add to it directly.
		for (String sampleId : trainSampleIds) {
			baseClassifications.put(sampleId, new TreeMap<>());
		}
		
		final Map<String, Set<Integer>> filterIndices = peakFilterIndices(trainInstances, prefixes);
		
		for (Entry<String, Set<Integer>> filter : filterIndices.entrySet()) {
			Classifier[] wrappedClassifiers = wrapWithBinarizerFeatureSelection(createClassifiers(arffFile, resultsDirectory));
			int classifierIndex = 0;
			
			for (Classifier baseClassifier : wrappedClassifiers) {
				Classifier classifier = wrapClassifier(baseClassifier, filter.getValue());
				
				// Ids combine the prefix, the position of the classifier and the class name of the
				// classifier inside the binarizing wrapper, so each classifier within a prefix gets
				// its own id.
				final String classifierId = filter.getKey() + "-" + classifierIndex++ + "-"
					+ ((FilteredClassifier) baseClassifier).getClassifier().getClass().getName();
				System.out.println("Training: " + classifierId);
				
				// Each distribution comes from a model trained without that sample, so the
				// stacking level learns from predictions on unseen data.
				Map<String, double[]> sampleClassification = 
					classifySamples(classifier, trainInstances, trainSampleIds, numFolds, seed);
				for (Entry<String, double[]> sample : sampleClassification.entrySet()) {
					baseClassifications.get(sample.getKey()).put(classifierId, sample.getValue());
				}
				
				// Trained on the full set only after cross-validation; this model is the one
				// applied to the blind sample.
				classifier.buildClassifier(trainInstances);
				
				baseClassifiers.put(classifierId, classifier);
			}
		}
	}

	/**
	 * Lists the values of a nominal attribute in index order.
	 */
	private static String[] attributeValues(Instances instances, String attributeName) {
		final Attribute classAttr = instances.attribute(attributeName);
		final String[] classValues = new String[classAttr.numValues()];
		for (int i = 0; i < classAttr.numValues(); i++)
			classValues[i] = classAttr.value(i);
		return classValues;
	}

	/**
	 * Builds one row per training sample: each classifier's distribution in classifierIds order,
	 * then the sample's position among the sorted ids, then its class index. With 2 classes and
	 * classifiers A and B the columns are A-c1, A-c2, B-c1, B-c2, sample, class.
	 */
	private static Instances createStackingInstances(
		String[] classValues, Set<String> classifierIds, 
		Map<String, Map<String, double[]>> baseClassifications
	) {
		final int numAttributes =  classValues.length * classifierIds.size() + 2;
		
		final Map<String, double[]> samples = new TreeMap<String, double[]>();
		
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(numAttributes);
		for (String classifierId : classifierIds) {
			for (String classValue : classValues) {
				attributes.add(new Attribute(classifierId + "-" + classValue));
			}
		}
		
		final List<String> sampleKeys = new ArrayList<>(baseClassifications.keySet());
		final Attribute classAttr = new Attribute("class", Arrays.asList(classValues));
		
		attributes.add(new Attribute("sample", sampleKeys));
		attributes.add(classAttr);
		
		for (String sampleId : sampleKeys) {
			final double[] values = new double[numAttributes];
			Map<String, double[]> sampleBC = baseClassifications.get(sampleId);
			int v = 0;
			for (String classifierId : classifierIds) {
				final double[] distribution = sampleBC.get(classifierId);
				System.arraycopy(distribution, 0, values, v, distribution.length);
				
				v += distribution.length;
			}
			// sampleKeys is sorted and holds each id once, so indexOf gives the row's own position
			// in the sample attribute's value list.
			values[v++] = (double)sampleKeys.indexOf(sampleId);
			// The class comes from the sample id through sampleClass, not from the training class
			// attribute.
			values[v] = (double)classIndex(classValues, sampleClass(sampleId));
			
			samples.put(sampleId, values);
		}
		
		final Instances instances = new Instances("Stacking", attributes, samples.size());
		// samples is a TreeMap, so rows follow the sorted sample ids, matching sampleKeys.
		for (double[] sampleValues : samples.values()) {
			instances.add(new DenseInstance(1, sampleValues));
		}
		instances.setClass(classAttr);
		
		return instances;
	}
	
	/**
	 * Returns -1 when no value matches.
	 */
	private static int classIndex(String[] classValues, String className) {
		for (int i = 0; i < classValues.length; i++)
			if (classValues[i].equals(className))
				return i;
		return -1;
	}

	/**
	 * Drops the last two characters of the id, so an id such as "Red07" gives "Red"; ids shorter
	 * than two characters throw.
	 */
	private static String sampleClass(String sampleId) {
		return sampleId.substring(0, sampleId.length() - 2);
	}

	/**
	 * Runs cross-validation with a new Random of the given seed and maps each prediction to
	 * sampleIds by position, so sampleIds must be in the order the predictions come out.
	 */
	private static Map<String, double[]> classifySamples(
		Classifier classifier, Instances instances, String[] sampleIds, final int numFolds,
		final long seed
	) throws Exception {
		Evaluation evaluation = new Evaluation(instances);
		evaluation.crossValidateModel(classifier, instances, numFolds, new Random(seed), new Object[0]);
		
		List<?> predictions = evaluation.predictions();
		
		Map<String, double[]> classification = new TreeMap<>();
		for (int i = 0; i < predictions.size(); i++) {
			// The class is nominal, so each prediction is nominal and its distribution holds one
			// probability per class value.
			NominalPrediction prediction = (NominalPrediction) predictions.get(i);
			
			classification.put(sampleIds[i], prediction.distribution());
		}
		
		return classification;
	}

	/**
	 * Works on a copy, so the caller's instance order is untouched; ids are read through the
	 * nominal sample attribute.
	 */
	private static String[] getSampleIds(Instances instances, final long seed, final int numFolds) {
		Random random = new Random(seed);
		Instances i = new Instances(instances);
		i.randomize(random);
		i.stratify(numFolds);
		
		final String[] sampleIds = new String[i.numInstances()];
		
		final Attribute sampleAttr = i.attribute("sample");
		for (int j = 0; j < i.numInstances(); j++) {
			sampleIds[j] = sampleAttr.value((int)i.instance(j).value(sampleAttr));
		}
		
		return sampleIds;
	}
	
	/**
	 * Wraps each classifier in a FilteredClassifier that turns numeric attributes into binary
	 * ones, 0 staying 0 and any other value becoming 1, leaving the class untouched; no attribute
	 * selection happens here.
	 */
	private static Classifier[] wrapWithBinarizerFeatureSelection(Classifier[] classifiers) {
		Classifier[] wrappedClassifiers = new Classifier[classifiers.length];
		
		for (int i = 0; i < classifiers.length; i++) {
			FilteredClassifier filterClassifier = new FilteredClassifier();
			
			NumericToBinary numericToBinaryFilter = new NumericToBinary();
			numericToBinaryFilter.setIgnoreClass(true);
			
			filterClassifier.setFilter(numericToBinaryFilter);
			filterClassifier.setClassifier(classifiers[i]);
			
			wrappedClassifiers[i] = filterClassifier;
		}
		
		return wrappedClassifiers;
	}
	
	/**
	 * The inverted Remove keeps only the listed attribute indices, so the wrapped classifier sees
	 * one prefix's attributes and the class.
	 */
	private static Classifier wrapClassifier(Classifier classifier, Set<Integer> attributes) {
		FilteredClassifier filteredClassifier = new FilteredClassifier();
		Remove remove = new Remove();
		remove.setInvertSelection(true);
		int[] indices = new int[attributes.size()];
		
		int i = 0;
		for (Integer index : attributes) {
			indices[i++] = index;
		}
		remove.setAttributeIndicesArray(indices);
		
		filteredClassifier.setFilter(remove);
		filteredClassifier.setClassifier(classifier);
		
		return filteredClassifier;
	}

	/**
	 * Maps each prefix to the class index plus the indices of attributes whose names start with
	 * it. An attribute goes only to the first matching prefix in array order: with prefixes "A"
	 * and "AB", an attribute "AB12" lands under "A". The sample attribute is included only if its
	 * name matches a prefix.
	 */
	private static Map<String, Set<Integer>> peakFilterIndices(
		Instances instances, String[] prefixes
	) {
		final Map<String, Set<Integer>> indexes = new HashMap<>();
		
		final Attribute classAttr = instances.classAttribute();
		for (String prefix : prefixes) {
			indexes.put(prefix, new HashSet<Integer>());
			indexes.get(prefix).add(classAttr.index());
		}
		
		for (int i = 0; i < instances.numAttributes(); i++) {
			namesLoop:
			for (String prefix : prefixes) {
				if (instances.attribute(i).name().startsWith(prefix)) {
					indexes.get(prefix).add(i);
					break namesLoop;
				}
			}
		}
		
		return indexes;
	}
}
