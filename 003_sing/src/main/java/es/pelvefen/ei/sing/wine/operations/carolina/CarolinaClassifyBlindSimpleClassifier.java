/*
 * Classifies each blind test sample with an SMO classifier trained on aligned training peak data
 * plus that one sample. classify aligns each training directory's classes once, then runs one
 * ClassificationTask per sample id found across the test directories on an executor. Each task
 * copies the sample out of every test directory under a BLIND-prefixed name and aligns it against
 * the matching training set. It merges the per-directory Weka tables, splits them into a training
 * table and a one-row blind table, and classifies that row. Predictions go into a shared sorted
 * map, which is rewritten to classification.csv after each task.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import weka.classifiers.functions.SMO;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

@Operation(name = "Sample Classify Blind Stacking")
public class CarolinaClassifyBlindSimpleClassifier {
	/**
	 * Marks the copied test sample so that extractTrainInstances and extractBlindInstances can
	 * tell it apart from training rows by a startsWith check on the sample value.
	 */
	private static final String BLIND_SAMPLE_PREFIX = "BLIND";
	
	/**
	 * Paired by position with testDirs: training set i is aligned against the copy of the sample
	 * taken from test directory i, so both arrays must have the same length.
	 */
	private File[] trainDirs;
	private File[] testDirs;
	
	/**
	 * Each name is both a subdirectory of every training directory and the class label and id
	 * given to the data loaded from it.
	 */
	private String[] classNames;
	/**
	 * Passed unchanged to MergeARFFs.merge, one per training directory, in the same order as
	 * trainDirs.
	 */
	private String[] prefixes;
	
	private File resultsDirectory;
	
	@Port(name = "Train Directories", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setTrainDirs(final File[] trainDirs) {
		this.trainDirs = trainDirs;
	}
	
	@Port(name = "Test Directories", allowNull = false, direction = Direction.INPUT, order = 2)
	public void setTestDirs(final File[] testDirs) {
		this.testDirs = testDirs;
	}
	
	@Port(name = "Class Names", allowNull = false, direction = Direction.INPUT, order = 3)
	public void setClassNames(final String[] classNames) {
		this.classNames = classNames;
	}
	
	@Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order = 4)
	public void setPrefixes(final String[] prefixes) {
		this.prefixes = prefixes;
	}	
	
	/**
	 * The order value of 1000 places this port after the setter ports, whose orders run from 1 to
	 * 4.
	 */
	@Port(name = "Result Directory", allowNull = false, direction = Direction.INPUT, order = 1000)
	public void classify(final File resultsDirectory) throws Exception  {
		this.resultsDirectory = resultsDirectory;
		
		// alignedInstances indexes sampleFiles by the position of each aligned training set, so
		// unequal lengths would misalign or overrun the arrays.
		if (trainDirs.length != testDirs.length) {
			throw new IllegalArgumentException("Train and test dirs must have the same length");
		}
		
		this.resultsDirectory.mkdirs();
		
		// Training alignment runs once here; every task shares the resulting array and only reads
		// it.
		final AlignedLabeledData[] alignedTrain = alignTrain();

		// Sorted so CSV rows come out ordered by sample id, and synchronized because several tasks
		// add entries concurrently.
		final Map<String, String> classification = Collections.synchronizedSortedMap(new TreeMap<String, String>());
		final File classificationFile = new File(this.resultsDirectory, "classification.csv");
		
		final ExecutorService executor = Utils.createExecutor();
		final List<Future<?>> futures = new ArrayList<Future<?>>();
		// For example, test directories each holding entries "s1" and "s2" give ids s1 and s2, so
		// two tasks are submitted.
		for (String testId : getTestIds()) {
			futures.add(executor.submit(new ClassificationTask(
					alignedTrain, prefixes, testId, testDirs, resultsDirectory, classification, classificationFile)));
		}
		// This runs while tasks may still be in progress, so it writes whatever predictions are
		// stored at that moment, possibly only the header; each task rewrites the file again after
		// adding its result.
		writeClassificationToFile(classification, classificationFile);
		
		executor.shutdown();
		// With this timeout the call waits in effect until every submitted task has finished.
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		for (final Future<?> future : futures) {
			// get throws an ExecutionException for a failed task, so the first failure in
			// submission order ends classify after all tasks have finished.
			future.get();
		}
	}
	
	/**
	 * Rewrites the whole file from the map each time rather than appending, so a later call
	 * replaces the contents of any earlier one.
	 */
	protected static void writeClassificationToFile(final Map<String, String> classification,
			final File classificationFile) throws FileNotFoundException {
		final PrintWriter fw = new PrintWriter(classificationFile);
		fw.println("Sample,Prediction");
			
		for (final Map.Entry<String, String> sampleClass : classification.entrySet()) {
			fw.println(new StringBuilder(sampleClass.getKey())
				.append(",").append(sampleClass.getValue()).toString());
		}
		fw.flush();
		fw.close();
	}

	/**
	 * Holds everything one sample needs; the aligned training data, the prefixes and the shared
	 * map are the same objects for every task.
	 */
	private static final class ClassificationTask implements Runnable {
		private final AlignedLabeledData[] alignedTrain;
		private final String[] prefixes;
		private final String testId;
		private final File[] testDirs;
		private final File resultsDirectory;
		private final Map<String, String> classification;
		private final File classificationFile;

		public ClassificationTask(
				final AlignedLabeledData[] alignedTrain, final String[] prefixes, final String testId,
				final File[] testDirs, final File resultsDirectory,
				final Map<String, String> classification, final File classificationFile) {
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
				// Temporary file is replaced by a directory with the same name
				final File tmpDir = File.createTempFile("blind-" + testId + "-", "-sample");
				tmpDir.delete();
				
				tmpDir.mkdir();
				// Registers the directory for deletion at JVM exit, so it is still removed if the
				// task fails before the deleteDirectory call at the end.
				FileUtils.forceDeleteOnExit(tmpDir);
				
				final File[] testDirsForSample = new File[testDirs.length];
				int i = 0;
				for (final File testDir : testDirs) {
					// Each test directory gets its own subdirectory named after it, so test
					// directories with equal names would share one subdirectory here.
					testDirsForSample[i] = new File(tmpDir, testDir.getName());
					testDirsForSample[i].mkdir();
					
					final File testSampleTMPDir = new File(testDirsForSample[i], BLIND_SAMPLE_PREFIX + testId);
					testSampleTMPDir.mkdir();
					// The sample folder must exist in every test directory; an id found in only
					// some of them makes this copy fail for that task.
					FileUtils.copyDirectory(new File(testDir, testId), testSampleTMPDir);
					i++;
				}
				
				// Element i of testDirsForSample holds only the renamed sample from test directory
				// i, matching training set i.
				final Instances alignedInstances = alignedInstances(
					alignedTrain, testDirsForSample, prefixes);
				
				// Both splits read the same merged table; the training split works on its own
				// copy, so their order does not matter.
				final Instances trainInstances = 
					extractTrainInstances(BLIND_SAMPLE_PREFIX, alignedInstances);
				final Instances blindInstances = 
					extractBlindInstances(BLIND_SAMPLE_PREFIX, alignedInstances);

				// Each sample's ARFF files go to a subdirectory named after its id, so tasks never
				// write to the same ARFF files.
				final File arffsDir = new File(resultsDirectory, testId);
				arffsDir.mkdirs();
				
				final Map<String, String> instanceClassification = classifyInstance(
					trainInstances, blindInstances, arffsDir, prefixes);
				
				// Locking the map keeps putAll and the file rewrite together, so the file always
				// matches a complete state of the map.
				synchronized (classification) {
					classification.putAll(instanceClassification);						
					writeClassificationToFile(classification, classificationFile);
				}
				
				FileUtils.deleteDirectory(tmpDir);
			} catch (final Exception e) {
				// The exception is wrapped because Runnable cannot throw checked exceptions. It
				// is rethrown in classify through the task's Future.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Returns a one-row table holding the first instance whose sample value starts with the
	 * prefix, or throws if there is none. The new header is a sample attribute whose only label is
	 * that sample value, a class attribute whose only label is BLIND, then copies of every other
	 * attribute.
	 */
	protected static Instances extractBlindInstances(final String blindSamplePrefix,
			final Instances alignedInstances) throws Exception {
		Instance blindInstance = null;
		
		final Attribute sampleAttr = alignedInstances.attribute("sample");
		
		for (final Instance instance : alignedInstances) {
			if (instance.stringValue(sampleAttr).startsWith(blindSamplePrefix)) {
				blindInstance = instance;
				break;
			}
		}
		
		if (blindInstance == null) {
			throw new IllegalArgumentException("Missing blind sample");
		}
		
		final ArrayList<Attribute> attributes = 
			new ArrayList<Attribute>(alignedInstances.numAttributes());
		
		attributes.add(new Attribute("sample", 
			Arrays.asList(blindInstance.stringValue(sampleAttr))));
		attributes.add(new Attribute("class", Arrays.asList("BLIND")));
		
		final Attribute classAttr = alignedInstances.attribute("class");
		final double[] sampleValues = new double[alignedInstances.numAttributes()];
		
		// Values keep their original indices, so they match the new header order only when sample
		// and class are the first two attributes of alignedInstances. Value 0 then selects the
		// single label of each of those two nominal attributes.
		for (int i = 0; i < alignedInstances.numAttributes(); i++) {
			final Attribute attr = alignedInstances.attribute(i);
			if (attr.equals(classAttr) || attr.equals(sampleAttr)) {
				sampleValues[i] = 0;
			} else {
				attributes.add((Attribute) attr.copy());
				sampleValues[i] = blindInstance.value(attr);
			}
		}
		
		final Instances instances = new Instances("blind", attributes, 1);
		instances.add(new DenseInstance(1, sampleValues));
		instances.setClass(instances.attribute("class"));
		
		return instances;
	}

	/**
	 * Returns every non-blind row with sample and class rebuilt as the first two attributes:
	 * sample gets one label per kept id, and class gets the original labels minus BLIND.
	 */
	protected static Instances extractTrainInstances(final String blindSamplePrefix,
			final Instances alignedInstances) throws Exception {
		Instances trainInstances = new Instances(alignedInstances);
		final Attribute sampleAttr = trainInstances.attribute("sample");
		final Attribute classAttr = trainInstances.attribute("class");
		final Attribute newClassAttr = createClassWithoutBlind(classAttr);
		
		// Sized for exactly one blind row: with none, the last index falls outside these arrays,
		// and with two, the later loop reads past the last remaining instance.
		final double[] classValues = new double[trainInstances.numInstances() - 1];
		final double[] sampleValues = new double[trainInstances.numInstances() - 1];
		final List<String> sampleIds = new ArrayList<String>();
		// The blind sample is removed and the index is stepped back so the remaining instances stay aligned
		for (int j = 0; j < trainInstances.numInstances(); j++) {
			final Instance instance = trainInstances.instance(j);
			final String sampleId = instance.stringValue(sampleAttr);
			
			if (sampleId.startsWith(blindSamplePrefix)) {
				trainInstances.delete(j--);
			} else {
				sampleIds.add(sampleId);
				// After deletions, j equals the kept row's position in sampleIds, which is also
				// its label index in the new sample attribute.
				sampleValues[j] = j;
				// indexOfValue returns -1 for a label absent from the new class attribute.
				classValues[j] = newClassAttr.indexOfValue(instance.stringValue(classAttr));
			}
		}
		final Remove remove = new Remove();
		remove.setAttributeIndicesArray(new int[] { sampleAttr.index(), classAttr.index() });
		remove.setInputFormat(trainInstances);
		
		trainInstances = Filter.useFilter(trainInstances, remove);
		final Attribute newSampleAttr = new Attribute("sample", sampleIds);
		
		// Newly inserted attributes start with missing values, and the loop below fills them in.
		trainInstances.insertAttributeAt(newSampleAttr, 0);
		trainInstances.insertAttributeAt(newClassAttr, 1);
		
		for (int j = 0; j < classValues.length; j++) {
			// setValue uses the old attribute objects' indices, so this writes to positions 0 and
			// 1 only when sample and class were the first two attributes originally.
			trainInstances.instance(j).setValue(sampleAttr, sampleValues[j]);
			trainInstances.instance(j).setValue(classAttr, classValues[j]);
		}
		
		trainInstances.compactify();
		trainInstances.setClass(trainInstances.attribute("class"));
		
		return trainInstances;
	}

	/**
	 * Copies every class label except BLIND, in their original order.
	 */
	private static final Attribute createClassWithoutBlind(final Attribute classAttr) {
		final List<String> values = new ArrayList<String>(classAttr.numValues() -1);
		for (int i = 0; i < classAttr.numValues(); i++) {
			final String classValue = classAttr.value(i);
			if (!classValue.equals("BLIND")) {
				values.add(classValue);
			}
		}
		
		return new Attribute("class", values);
	}

	/**
	 * Collects the entry names of all test directories into a sorted set, so an id present in
	 * several directories appears once. listFiles returns null for a path that is not a readable
	 * directory, which ends the loop with a NullPointerException.
	 */
	private List<String> getTestIds() {
		final SortedSet<String> ids = new TreeSet<String>();
		
		for (final File dir : testDirs) {
			for (final File file : dir.listFiles()) {
				ids.add(file.getName());
			}
		}
		
		return new ArrayList<String>(ids);
	}

	/**
	 * Returns one aligned data set per training directory, in trainDirs order. Each one combines
	 * one LabeledData per class, loaded from the class's subdirectory. The loader and aligner are
	 * reused across iterations, and every setting they need is set again before each use.
	 */
	private AlignedLabeledData[] alignTrain() throws PAException {
		final LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0f);
		
		final AlignWithTOILabeledData alignAndTOI = new AlignWithTOILabeledData();
		alignAndTOI.setPeptideTolerance(150f);
		alignAndTOI.setPeptideToleranceType(MassPeptideToleranceType.PPM);
		alignAndTOI.setPop(0.8f);
		alignAndTOI.setQValue(0.05d);
		
		final List<String> prefixes = new ArrayList<String>(trainDirs.length);
		final List<AlignedLabeledData> aligned = new LinkedList<AlignedLabeledData>();
		for (int i = 0; i < trainDirs.length; i++) {
			final File trainDir = trainDirs[i];
			prefixes.add(trainDir.getName());
			
			final List<LabeledData> labeledData = new ArrayList<LabeledData>();
			for (final String className : classNames) {
				load.setClassName(className);
				load.setId(className);
				load.setDataDirectory(new File(trainDir, className));
				labeledData.add(load.load());
			}
			
			alignAndTOI.setData(labeledData.toArray(new LabeledData[labeledData.size()]));
			aligned.add(alignAndTOI.align());
		}
		
		return aligned.toArray(new AlignedLabeledData[aligned.size()]);		
	}
	
	/**
	 * Aligns the blind sample in sampleFiles[i] with the data of training set i, using the same
	 * tolerance settings as the training alignment. It exports each result to Weka and merges the
	 * tables with the given prefixes.
	 */
	private static Instances alignedInstances(final AlignedLabeledData[] alignedTrain, 
			final File[] sampleFiles, final String[] prefixes) throws PAException {
		final LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0f);
		
		final AlignAndFilterByTrainLabeledData alignAndFilterLabeledData = new AlignAndFilterByTrainLabeledData();
		alignAndFilterLabeledData.setPeptideTolerance(150f);
		alignAndFilterLabeledData.setPeptideToleranceType(MassPeptideToleranceType.PPM);
		alignAndFilterLabeledData.setPop(0.8f);
		
		final List<AlignedLabeledData> aligned = new LinkedList<AlignedLabeledData>();
		for (int i = 0; i < alignedTrain.length; i++) {
			final AlignedLabeledData trainData = alignedTrain[i];
			final File testDir = sampleFiles[i];
			
			final LabeledData[] baseData = 
					trainData.getData().toArray(new LabeledData[trainData.getData().size()]);
			alignAndFilterLabeledData.setData(baseData);
			
			// The sample is loaded under the class and id BLIND, which is the label that
			// createClassWithoutBlind later removes from the training class attribute.
			load.setClassName("BLIND");
			load.setId("BLIND");
			load.setDataDirectory(testDir);
			
			alignAndFilterLabeledData.setAdditionalData(new LabeledData[] { load.load() });
			aligned.add(alignAndFilterLabeledData.align());
		}
		
		final List<Instances> instances = new ArrayList<Instances>(aligned.size());
		for (final AlignedLabeledData alignedData : aligned) {
			instances.add(AlignedLabeledDataToWeka.export(alignedData));
		}
		
		return MergeARFFs.merge(prefixes, instances.toArray(new Instances[instances.size()]));
	}

	/**
	 * Saves both tables as ARFF, trains SMO on the training table and returns, for each test row,
	 * its sample value mapped to the predicted class label.
	 */
	private static Map<String, String> classifyInstance(
			final Instances trainInstances, 
			final Instances testInstances,
			final File arffsDir,
			final String[] prefixes
		) throws Exception {
		ConverterUtils.DataSink.write(new File(arffsDir, "train.arff").getAbsolutePath(), trainInstances);
		ConverterUtils.DataSink.write(new File(arffsDir, "blind.arff").getAbsolutePath(), testInstances);
		
		final Attribute classAttr = trainInstances.classAttribute();
		final Attribute sampleAttr = testInstances.attribute("sample");
		
		final FilteredClassifier classifier = new FilteredClassifier();
		final Remove remove = new Remove();
		// Removing the sample attribute inside the FilteredClassifier keeps the per-row id out of
		// what SMO learns from.
		remove.setAttributeIndicesArray(new int[] { trainInstances.attribute("sample").index()});
				
		classifier.setClassifier(new SMO());
		classifier.setFilter(remove);
		classifier.buildClassifier(trainInstances);			
		
		final Map<String, String> classification = new HashMap<String, String>();
		
		for (final Instance instance : testInstances)  {
			final String sampleId = instance.stringValue(sampleAttr);
			final double prediction = classifier.classifyInstance(instance);
			// The prediction is an index into the training class attribute, so the label is read
			// from that attribute and not from the test header, whose only class label is BLIND.
			final String predictedClass = classAttr.value((int) prediction);
			
			System.out.println(new StringBuilder(sampleId).append(": ").append(predictedClass).toString());
			
			classification.put(sampleId, predictedClass);
		}
		
		return classification;
	}
	
	/**
	 * Builds an empty table with numeric attributes named after all but the last two attributes of
	 * stackingInstances, then a class attribute with classValues and a sample attribute listing
	 * the test samples. It has room for one row per test instance, and its class attribute is set.
	 */
	protected static Instances createEmptyTestStackingInstances(final String[] classValues,
			final Instances stackingInstances, final Instances testInstances) {
		final int numAttributes = stackingInstances.numAttributes();
		final ArrayList<Attribute> testStackingAttributes = new ArrayList<Attribute>(numAttributes);
		for (int i = 0; i < numAttributes - 2; i++) {
			testStackingAttributes.add(new Attribute(stackingInstances.attribute(i).name()));
		}
		final Attribute classAttribute = new Attribute("class", Arrays.asList(classValues));
		testStackingAttributes.add(classAttribute);
		testStackingAttributes.add(new Attribute("sample", 
			Arrays.asList(attributeValues(testInstances, "sample"))));
		
		final Instances testStackingInstances = new Instances(
			"Test-Stacking", testStackingAttributes, testInstances.numInstances());
		testStackingInstances.setClass(classAttribute);
		
		return testStackingInstances;
	}

	/**
	 * Returns the labels of the named nominal attribute in index order; an attribute with no
	 * labels gives an empty array.
	 */
	private static String[] attributeValues(final Instances instances, final String attributeName) {
		final Attribute classAttr = instances.attribute(attributeName);
		final String[] classValues = new String[classAttr.numValues()];
		for (int i = 0; i < classAttr.numValues(); i++) {
			classValues[i] = classAttr.value(i);
		}
		
		return classValues;
	}

	/**
	 * Runs the operation on four training directories and four test directories paired by
	 * position, four class names, and one prefix per directory pair.
	 */
	public static void main(String args[]) throws Exception {
		final File trainFiles[] = new File[] {
				new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 9/Nutips Dic 2012 con mas picos formato SING/4%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 9/Nutips Dic 2012 con mas picos formato SING/7%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 9/Nutips Dic 2012 con mas picos formato SING/10%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 9/Nutips Dic 2012 con mas picos formato SING/14%")
		};

		final File testFiles[] = new File[] {
			new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/4%"),
			new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/7%"),
			new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/10%"),
			new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/14%")
		};

		final String[] classNames = new String[] {
				"APS",
				"AR",
				"OA",
				"N"
		};
		
		final CarolinaClassifyBlindSimpleClassifier classify = new CarolinaClassifyBlindSimpleClassifier();
		classify.setTrainDirs(trainFiles);
		classify.setTestDirs(testFiles);
		classify.setClassNames(classNames);
		classify.setPrefixes(new String[] {"4%", "7%", "10%", "14%"});
		classify.classify(new File("/home/user/Workspaces/Eclipse/BioscopeData/sample/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/ResultsTMP/"));
	}
}
