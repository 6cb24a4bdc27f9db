/*
 * Classifies each blind test sample by stacking. For every test id, it copies that sample's folder
 * out of each test dir into a temporary tree and aligns it with the labeled class folders of the
 * matching train dir. It then merges the per-dir Weka tables and splits them into a training table
 * and a one-row blind table. Base learners are each limited to one prefix's columns and wrapped in
 * binarisation and statistical feature selection; their leave-one-out class distributions form a
 * stacking table on which a BayesNet meta-learner is trained. The base learners, retrained on all
 * training rows, score the blind row to build the stacking row that the meta-learner labels. The
 * setters must run before classify, which writes ARFFs per id and a sorted classification.csv.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.CachedRandomizationTestOfIndependence;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.MergeARFFs;
import es.pelvefen.ei.sing.wine.operations.classification.StatisticalTestAttributeEvaluator;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.commons.io.FileUtils;

import weka.attributeSelection.BestFirst;
import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.Ranker;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.classifiers.rules.PART;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.NumericToBinary;
import weka.filters.unsupervised.attribute.Remove;

@Operation(name = "Carolina Classify Blind Stacking")
@Deprecated
public class CarolinaClassifyBlindStackingGood {
	/**
	 * Parallel to testDirs: entry i of each is aligned together. Each train dir holds one
	 * subfolder per class name, and its folder name becomes its merge prefix in alignedInstances.
	 */
	private File trainDirs[];
	/**
	 * Each entry holds one folder per test id; classify requires as many entries as trainDirs.
	 */
	private File testDirs[];
	/**
	 * Names of the class subfolders loaded from every train dir, also used as each load's class
	 * label and id.
	 */
	private String[] classNames;
	/**
	 * Matched with startsWith against merged attribute names in peakFilterIndices, and each prefix
	 * gets its own set of base models, so they need to agree with the train dir names used as
	 * merge prefixes.
	 */
	private String prefixes[];
	/**
	 * Set by classify; it receives one ARFF subfolder per test id plus the summary CSV at its top
	 * level.
	 */
	private File resultsDirectory;

	@Port(name = "Test Directories", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setTestDirs(File testDirs[]) {
		this.testDirs = testDirs;
	}

	@Port(name = "Train Directories", allowNull = false, direction = Direction.INPUT, order = 2)
	public void setTrainDirs(File trainDirs[]) {
		this.trainDirs = trainDirs;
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
	 * Reads every field the other ports fill, so those setters must run first; order 1000 places
	 * this port after orders 1 to 4.
	 */
	@Port(name = "Result Directory", allowNull = false, direction = Direction.INPUT, order = 1000)
	public void classify(File resultsDirectory) throws Exception {
		this.resultsDirectory = resultsDirectory;
		// alignedInstances pairs trainDirs[i] with the i-th copied test dir, so unequal lengths
		// would leave a train dir without a test partner.
		if (this.trainDirs.length != this.testDirs.length)
			throw new IllegalArgumentException("Train and test dirs must have the same length");

		// The extract methods split the merged rows on this prefix of the sample id, which matches
		// the BLIND folder name and class label used for the copied sample.
		final String blindSamplePrefix = "BLIND";

		this.resultsDirectory.mkdirs();
		// A TreeMap, so the CSV rows come out sorted by sample id whatever order the ids were
		// classified in.
		Map<String, String> classification = new TreeMap<String, String>();
		List<String> missingIds = new ArrayList<String>();
		// Each test id is classified on its own against the full training set, with its own temp
		// copy and its own arffs subfolder. The ids are the union of entry names across all test
		// dirs; an id that is not a folder in every test dir cannot be aligned against every
		// training set, so it is left out and named once the others are written.
		for (String testId : this.getTestIds()) {
			boolean inAllTestDirs = true;
			for (File testDir : this.testDirs)
				inAllTestDirs &= new File(testDir, testId).isDirectory();
			if (!inAllTestDirs) {
				missingIds.add(testId);
				continue;
			}

			// createTempFile reserves a unique name; deleting the file and re-creating it as a
			// directory turns that name into a private working folder.
			File tmpDir = File.createTempFile("blind-" + testId + "-", "-carolina");
			tmpDir.delete();
			tmpDir.mkdir();

			// Builds tmp/<test dir name>/BLIND<id> for each test dir, so each BLIND load sees only
			// this one sample; for example, id S7 from dir 4% is copied to tmp/4%/BLINDS7.
			File[] testDirsForSample = new File[this.testDirs.length];
			int i = 0;
			for (File testDir : this.testDirs) {
				testDirsForSample[i] = new File(tmpDir, testDir.getName());
				testDirsForSample[i].mkdir();

				File testSampleTMPDir = new File(testDirsForSample[i], "BLIND" + testId);
				testSampleTMPDir.mkdir();

				FileUtils.copyDirectory(new File(testDir, testId), testSampleTMPDir);

				i++;
			}

			// Entry i of testDirsForSample is aligned with trainDirs[i], which is why the copies
			// keep the order of testDirs.
			Instances alignedInstances = this.alignedInstances(testDirsForSample);
			Instances trainInstances = this.extractTrainInstances(blindSamplePrefix, alignedInstances);
			Instances blindInstances = this.extractBlindInstances(blindSamplePrefix, alignedInstances);

			File arffsDir = new File(this.resultsDirectory, testId);
			arffsDir.mkdirs();

			classification.putAll(this.classifyInstance(trainInstances, blindInstances, arffsDir));

			// Reached only after classification succeeds; each id gets a fresh temp tree, so
			// nothing leaks into the next id's alignment.
			FileUtils.deleteDirectory(tmpDir);
		}

		File classificationFile = new File(this.resultsDirectory, "classification.csv");
		PrintWriter fw = new PrintWriter(classificationFile);
		fw.println("Sample,Prediction");
		for (Map.Entry<String, String> sampleClass : classification.entrySet())
			fw.println(sampleClass.getKey() + "," + sampleClass.getValue());
		fw.flush();
		fw.close();
		// Thrown only after the CSV is closed, so the results for ids present in every test dir
		// are kept on disk.
		if (!missingIds.isEmpty())
			throw new IllegalArgumentException("Test ids without a folder in every test dir: " + missingIds);
	}



	/**
	 * Builds a one-row table from the first row whose sample id starts with the prefix. Sample and
	 * class become nominals with a single label each (the id, and BLIND), followed by copies of
	 * the other attributes.
	 */
	protected Instances extractBlindInstances(final String blindSamplePrefix, Instances alignedInstances) throws Exception {
		Attribute sampleAttr = alignedInstances.attribute("sample");
		Instance blindInstance = null;
		for (Instance instance : alignedInstances)
			if (instance.stringValue(sampleAttr).startsWith(blindSamplePrefix)) {
				blindInstance = instance;
				break;
			}

		if (blindInstance == null)
			throw new IllegalArgumentException("Missing blind sample");

		ArrayList<Attribute> attributes = new ArrayList<>(alignedInstances.numAttributes());
		attributes.add(new Attribute("sample", Arrays.asList(blindInstance.stringValue(sampleAttr))));
		attributes.add(new Attribute("class", Arrays.asList("BLIND")));
		Attribute classAttr = alignedInstances.attribute("class");
		// Values are stored at their index in the merged table while the new header puts sample
		// and class first. This lines up only when those two sit at indexes 0 and 1 there; the
		// zeros then pick the single sample label and BLIND.
		double[] sampleValues = new double[alignedInstances.numAttributes()];
		for (int i = 0; i < alignedInstances.numAttributes(); i++) {
			Attribute attr = alignedInstances.attribute(i);
			if (!attr.equals(classAttr) && !attr.equals(sampleAttr)) {
				attributes.add((Attribute) attr.copy());
				sampleValues[i] = blindInstance.value(attr);
			} else
				sampleValues[i] = 0;
		}

		Instances instances = new Instances("blind", attributes, 1);
		instances.add(new DenseInstance(1.0, sampleValues));
		instances.setClass(instances.attribute("class"));

		return instances;
	}



	/**
	 * Returns a copy of the merged table without the blind row, with the sample and class
	 * attributes rebuilt so their labels list only training samples and the non-BLIND classes.
	 */
	protected Instances extractTrainInstances(final String blindSamplePrefix, Instances alignedInstances) throws Exception {
		Instances trainInstances = new Instances(alignedInstances);
		Attribute sampleAttr = trainInstances.attribute("sample");
		Attribute classAttr = trainInstances.attribute("class");
		Attribute newClassAttr = createClassWithoutBlind(classAttr);

		// Sized for exactly one blind row among the instances; with no blind row the writes below
		// run past the end.
		double[] classValues = new double[trainInstances.numInstances() - 1];
		double[] sampleValues = new double[trainInstances.numInstances() - 1];

		List<String> sampleIds = new ArrayList<>();
		for (int j = 0; j < trainInstances.numInstances(); j++) {
			Instance instance = trainInstances.instance(j);
			String sampleId = instance.stringValue(sampleAttr);
			if (sampleId.startsWith(blindSamplePrefix)) {
				// Stepping j back makes the next pass read the row that slid into the deleted
				// slot.
				trainInstances.delete(j--);
			} else {
				sampleIds.add(sampleId);
				// After any deletion, j is the row's position among the kept rows, which is also
				// its position in sampleIds and so its label code. For rows A, BLIND, B: A gets 0,
				// BLIND is removed, and B is reread at j=1 and gets 1.
				sampleValues[j] = j;
				// Recodes the class against the label list without BLIND, so codes shift for
				// labels that followed BLIND.
				classValues[j] = newClassAttr.indexOfValue(instance.stringValue(classAttr));
			}
		}

		// Drops the old sample and class columns, whose label lists still contain the blind sample
		// and BLIND.
		Remove remove = new Remove();
		remove.setAttributeIndicesArray(new int[] { sampleAttr.index(), classAttr.index() });
		remove.setInputFormat(trainInstances);
		trainInstances = Filter.useFilter(trainInstances, remove);

		Attribute newSampleAttr = new Attribute("sample", sampleIds);

		trainInstances.insertAttributeAt(newSampleAttr, 0);
		trainInstances.insertAttributeAt(newClassAttr, 1);

		// setValue with the old attribute objects uses their stored indexes, so the new columns at
		// 0 and 1 are filled only when the old sample and class also sat at 0 and 1.
		for (int j = 0; j < classValues.length; j++) {
			trainInstances.instance(j).setValue(sampleAttr, sampleValues[j]);
			trainInstances.instance(j).setValue(classAttr, classValues[j]);
		}

		trainInstances.compactify();
		// Looked up by name because the inserted attribute replaced the one created above.
		trainInstances.setClass(trainInstances.attribute("class"));

		return trainInstances;
	}



	/**
	 * Keeps the remaining labels in their original order; for example, {APS, AR, BLIND, OA, N}
	 * becomes {APS, AR, OA, N}.
	 */
	private static final Attribute createClassWithoutBlind(Attribute classAttr) {
		List<String> values = new ArrayList<>(classAttr.numValues() - 1);
		for (int i = 0; i < classAttr.numValues(); i++) {
			String classValue = classAttr.value(i);
			if (!classValue.equals("BLIND"))
				values.add(classValue);
		}

		return new Attribute("class", values);
	}



	/**
	 * The TreeSet removes duplicates and sorts, so ids shared by several test dirs are handled
	 * once and in alphabetical order. Plain files are included too; classify drops any name that
	 * is not a folder in every test dir.
	 */
	private List<String> getTestIds() {
		SortedSet<String> ids = new TreeSet<String>();
		for (File dir : this.testDirs)
			for (File file : dir.listFiles())
				ids.add(file.getName());

		return new ArrayList<String>(ids);
	}



	/**
	 * For each train dir, loads every class folder plus the matching BLIND folder, aligns them at
	 * 150 ppm tolerance, and exports the result to Weka. The per-dir tables are merged under the
	 * train dir names as prefixes.
	 */
	public Instances alignedInstances(File[] sampleFiles) throws PAException {
		LoadLabeledData load = new LoadLabeledData();
		load.setPeakIntensity(0);
		DefaultAlignLabeledData alignLabeledData = new DefaultAlignLabeledData();
		alignLabeledData.setPeptideTolerance(150);
		alignLabeledData.setPeptideToleranceType(MassPeptideToleranceType.PPM);
		alignLabeledData.setPop(0.8f);

		List<String> prefixes = new ArrayList<>(trainDirs.length);
		List<AlignedLabeledData> aligned = new LinkedList<>();
		for (int i = 0; i < trainDirs.length; i++) {
			File trainDir = trainDirs[i];
			File testDir = sampleFiles[i];

			prefixes.add(trainDir.getName());

			List<LabeledData> labeledData = new ArrayList<>();
			for (String className : classNames) {
				// One loader is reused for every load; class name, id and directory are all reset
				// before each call, so nothing carries over.
				load.setClassName(className);
				load.setId(className);
				load.setDataDirectory(new File(trainDir, className));
				labeledData.add(load.load());
			}

			load.setClassName("BLIND");
			load.setId("BLIND");
			// sampleFiles[i] is the copy folder that holds only the BLIND<id> subfolder for this
			// test id.
			load.setDataDirectory(testDir);
			labeledData.add(load.load());

			// setData replaces the previous dir's data, so one aligner serves every train dir.
			alignLabeledData.setData(labeledData.toArray(new LabeledData[labeledData.size()]));
			aligned.add(alignLabeledData.align());
		}

		List<Instances> instances = new ArrayList<>(aligned.size());
		for (AlignedLabeledData alignedData : aligned)
			instances.add(AlignedLabeledDataToWeka.export(alignedData));

		Instances mergedArffs = MergeARFFs.merge(
				prefixes.toArray(new String[prefixes.size()]),
				instances.toArray(new Instances[instances.size()]));

		return mergedArffs;
	}



	private Map<String, String> classifyInstance(Instances trainInstances, Instances testInstances, File arffsDir) throws Exception {
		ConverterUtils.DataSink.write(new File(arffsDir, "train.arff").getAbsolutePath(), trainInstances);
		ConverterUtils.DataSink.write(new File(arffsDir, "blind.arff").getAbsolutePath(), testInstances);

		// One fold per training row makes the cross-validation leave-one-out.
		int numFolds = trainInstances.numInstances();
		long seed = 33L;
		// Recomputes the row order in which cross-validation with this seed and fold count reports
		// predictions, so each prediction can be tied to its sample id.
		String[] trainSampleIds = CarolinaClassifyBlindStackingGood.getSampleIds(trainInstances, seed, numFolds);

		// Both stacking tables take their column order from iterating this map; it is not modified
		// after createBaseClassifiers fills it, so that order stays the same for both.
		Map<String, Classifier> baseClassifiers = new HashMap<String, Classifier>();
		Map<String, Map<String, double[]>> baseClassifications = new TreeMap<String, Map<String, double[]>>();

		CarolinaClassifyBlindStackingGood.createBaseClassifiers(
				trainInstances,
				numFolds,
				seed,
				trainSampleIds,
				prefixes,
				baseClassifiers,
				baseClassifications);

		System.out.println("Training stacking");
		String[] classValues = CarolinaClassifyBlindStackingGood.attributeValues(trainInstances, "class");
		// Rows are built from out-of-fold distributions, so the meta-learner trains on predictions
		// the base models made without seeing that row.
		Instances stackingInstances = CarolinaClassifyBlindStackingGood.createStackingInstances(classValues, baseClassifiers.keySet(), baseClassifications);
		Classifier stackingClassifier = CarolinaClassifyBlindStackingGood.createAndBuildStackingClassifier(stackingInstances);

		System.out.println("Building Test Stacking");
		Instances testStackingInstances = CarolinaClassifyBlindStackingGood.createEmptyTestStackingInstances(
				classValues,
				stackingInstances,
				testInstances);

		System.out.println("Classifying Test and Filling Stacking Intances");
		CarolinaClassifyBlindStackingGood.classifyTestAndFillStackingInstances(baseClassifiers, classValues, testInstances, testStackingInstances);

		ConverterUtils.DataSink.write(new File(arffsDir, "stacking.arff").getAbsolutePath(), stackingInstances);
		ConverterUtils.DataSink.write(new File(arffsDir, "blindStacking.arff").getAbsolutePath(), testStackingInstances);

		System.out.println("Classifying Stacking Instances");
		Map<String, String> classification = new HashMap<String, String>();
		Attribute testStackingClassAttr = testStackingInstances.classAttribute();
		Attribute testStackingSampleAttr = testStackingInstances.attribute("sample");
		for (Instance instance : testStackingInstances) {
			// The sample label is read back from its nominal code in the test stacking table,
			// whose sample labels come from the blind table.
			String sampleId = testStackingSampleAttr.value((int) instance.value(testStackingSampleAttr));
			double prediction = stackingClassifier.classifyInstance(instance);
			String predictedClass = testStackingClassAttr.value((int) prediction);

			System.out.println(sampleId + ": " + predictedClass);
			classification.put(sampleId, predictedClass);
		}

		return classification;
	}



	/**
	 * For each blind row, concatenates every base model's class distribution in map iteration
	 * order, then appends the row's sample and class codes. The base models here are the ones
	 * trained on all training rows.
	 */
	private static void classifyTestAndFillStackingInstances(
			Map<String, Classifier> baseClassifiers,
			String[] classValues,
			Instances testInstances,
			Instances testStackingInstances
			) throws Exception {
		Attribute testInstancesSampleAttr = testInstances.attribute("sample");
		Attribute testInstancesClassAttr = testInstances.classAttribute();
		for (Instance instance : testInstances) {
			// Each distribution has one entry per class; for example, 20 models and 4 classes give
			// 80 slots plus 2.
			double[] values = new double[classValues.length * baseClassifiers.size() + 2];
			values[values.length - 2] = instance.value(testInstancesSampleAttr);
			values[values.length - 1] = instance.value(testInstancesClassAttr);

			System.out.println("Stacking instance " + testInstancesSampleAttr.value((int) values[values.length - 2]));

			int i = 0;
			for (Entry<String, Classifier> baseClassifier : baseClassifiers.entrySet()) {
				System.out.println("Base Classifier " + baseClassifier.getKey());

				Classifier classifier = baseClassifier.getValue();
				double[] distribution = classifier.distributionForInstance(instance);
				// The offset advances by the distribution length, so each model fills its own
				// block of class columns.
				System.arraycopy(distribution, 0, values, i, distribution.length);

				i += distribution.length;
			}

			testStackingInstances.add(new DenseInstance(1.0, values));
		}
	}



	/**
	 * Copies the numeric column names of the stacking table, skipping its trailing sample and
	 * class, and adds a class attribute with the training labels and a sample attribute with the
	 * blind table's sample labels.
	 */
	protected static Instances createEmptyTestStackingInstances(String[] classValues, Instances stackingInstances, Instances testInstances) {
		int numAttributes = stackingInstances.numAttributes();
		ArrayList<Attribute> testStackingAttributes = new ArrayList<>(numAttributes);
		for (int i = 0; i < numAttributes - 2; i++)
			testStackingAttributes.add(new Attribute(stackingInstances.attribute(i).name()));
		Attribute classAttribute = new Attribute("class", Arrays.asList(classValues));
		testStackingAttributes.add(classAttribute);
		testStackingAttributes.add(new Attribute("sample", Arrays.asList(CarolinaClassifyBlindStackingGood.attributeValues(testInstances, "sample"))));

		Instances testStackingInstances = new Instances("Test-Stacking", testStackingAttributes, testInstances.numInstances());
		testStackingInstances.setClass(classAttribute);
		return testStackingInstances;
	}



	/**
	 * A BayesNet over the columns that CFS subset evaluation selects, searched by bidirectional
	 * best-first. It is wrapped so the sample column is removed before selection and training.
	 */
	private static Classifier createAndBuildStackingClassifier(Instances stackingInstances) throws Exception {
		AttributeSelectedClassifier asStackingClassifier = new AttributeSelectedClassifier();
		CfsSubsetEval evaluator = new CfsSubsetEval();
		// With locally predictive off, CFS keeps only the subset it scores, without adding
		// attributes that predict the class only locally.
		evaluator.setLocallyPredictive(false);
		BestFirst search = new BestFirst();
		search.setDirection(new SelectedTag(BestFirst.TAGS_SELECTION[2].getID(), BestFirst.TAGS_SELECTION));

		asStackingClassifier.setClassifier(new BayesNet());
		asStackingClassifier.setEvaluator(evaluator);
		asStackingClassifier.setSearch(search);

		//we need to remove the sample attribute
		//otherwise is too easy
		FilteredClassifier stackingClassifier = new FilteredClassifier();
		Remove remove = new Remove();
		remove.setAttributeIndicesArray(new int[]{stackingInstances.attribute("sample").index()});
		stackingClassifier.setFilter(remove);
		stackingClassifier.setClassifier(asStackingClassifier);

		stackingClassifier.buildClassifier(stackingInstances);
		return stackingClassifier;
	}



	/**
	 * For each prefix and each of five learners, records leave-one-out distributions per training
	 * sample into baseClassifications, then trains the same model on all rows and stores it under
	 * prefix-learner class name.
	 */
	private static void createBaseClassifiers(
			Instances trainInstances,
			int numFolds,
			long seed, String[] trainSampleIds,
			String[] prefixes,
			Map<String, Classifier> baseClassifiers,
			Map<String, Map<String, double[]>> baseClassifications
			) throws Exception {
		// Every training sample gets a map up front, so the puts below never find a missing entry.
		for (String sampleId : trainSampleIds)
			baseClassifications.put(sampleId, new TreeMap<String, double[]>());

		Map<String, Set<Integer>> filterIndices = peakFilterIndices(trainInstances, prefixes);
		for (Entry<String, Set<Integer>> filter : filterIndices.entrySet()) {
			// createClassifiers returns new learners on each call, so models stored for one prefix
			// are not rebuilt when the next prefix trains.
			for (Classifier classifierToFilter : wrapWithTOIFeatureSelection(createClassifiers())) {
				Classifier classifier = wrapClassifier(classifierToFilter, filter.getValue());
				// The unwrapping relies on the nesting built by wrapWithTOIFeatureSelection
				// (FilteredClassifier over AttributeSelectedClassifier) to reach the learner's
				// class name.
				String classifierId = filter.getKey() + "-" + ((AttributeSelectedClassifier) ((FilteredClassifier) classifierToFilter).getClassifier()).getClassifier().getClass().getName();

				System.out.println("Training: " + classifierId);
				Map<String, double[]> sampleClassification = CarolinaClassifyBlindStackingGood.classifySamples(classifier, trainInstances, trainSampleIds, numFolds, seed);
				for (Entry<String, double[]> sample : sampleClassification.entrySet())
					baseClassifications.get(sample.getKey()).put(classifierId, sample.getValue());

				// The cross-validation above trains its own copies, so this full-data build is
				// what the stored model keeps.
				classifier.buildClassifier(trainInstances);
				baseClassifiers.put(classifierId, classifier);
			}
		}
	}



	/**
	 * Returns the nominal labels in index order, so position i matches the value code i stored in
	 * instances.
	 */
	private static String[] attributeValues(Instances instances, String attributeName) {
		Attribute classAttr = instances.attribute(attributeName);
		String[] classValues = new String[classAttr.numValues()];
		for (int i = 0; i < classAttr.numValues(); i++)
			classValues[i] = classAttr.value(i);

		return classValues;
	}



	/**
	 * Lays out one numeric column per model and class, then sample, then class. For example, 4
	 * prefixes × 5 learners × 4 classes give 80 columns plus 2.
	 */
	private static Instances createStackingInstances(String[] classValues, Set<String> classifierIds, Map<String, Map<String, double[]>> baseClassifications) {
		int numAttributes = classValues.length * classifierIds.size() + 2;

		// baseClassifications is also a TreeMap, so sampleKeys and these rows share the same
		// sorted order, and indexOf gives each row its own label code.
		Map<String, double[]> samples = new TreeMap<String, double[]>();
		ArrayList<Attribute> attributes = new ArrayList<Attribute>(numAttributes);
		for (String classifierId : classifierIds)
			for (String classValue : classValues)
				attributes.add(new Attribute(classifierId + "-" + classValue));

		List<String> sampleKeys = new ArrayList<String>(baseClassifications.keySet());
		Attribute classAttr = new Attribute("class", Arrays.asList(classValues));
		attributes.add(new Attribute("sample", sampleKeys));
		attributes.add(classAttr);

		for (String sampleId : sampleKeys) {
			double[] values = new double[numAttributes];

			Map<String, double[]> sampleBC = baseClassifications.get(sampleId);

			int attrIndex = 0;
			for (String classifierId : classifierIds) {
				double[] distribution = sampleBC.get(classifierId);
				System.arraycopy(distribution, 0, values, attrIndex, distribution.length);
				attrIndex += distribution.length;
			}
			values[attrIndex++] = sampleKeys.indexOf(sampleId);
			// The true class is recovered from the sample id, not from the training table's class
			// column.
			values[attrIndex] = classIndex(classValues, sampleClass(sampleId));
			samples.put(sampleId, values);
		}

		Instances instances = new Instances("Stacking", attributes, samples.size());
		for (double[] sampleValues : samples.values())
			instances.add(new DenseInstance(1.0, sampleValues));
		instances.setClass(classAttr);

		return instances;
	}



	/**
	 * Returns -1 when the name is not among the labels.
	 */
	private static int classIndex(String classValues[], String className) {
		for (int i = 0; i < classValues.length; i++)
			if (classValues[i].equals(className))
				return i;

		return -1;
	}



	/**
	 * Treats the id as a class label followed by exactly two characters: "AR01" gives "AR". Ids
	 * shorter than two characters throw.
	 */
	private static String sampleClass(String sampleId) {
		return sampleId.substring(0, sampleId.length() - 2);
	}



	/**
	 * The i-th prediction is paired with sampleIds[i], which holds only when the ids were produced
	 * by getSampleIds with the same seed and fold count.
	 */
	private static Map<String, double[]> classifySamples(Classifier classifier, Instances instances, String[] sampleIds, int numFolds, long seed) throws Exception {
		Evaluation evaluation = new Evaluation(instances);
		evaluation.crossValidateModel(classifier, instances, numFolds, new Random(seed));
		List<?> predictions = evaluation.predictions();

		Map<String, double[]> classification = new TreeMap<String, double[]>();
		for (int i = 0; i < predictions.size(); i++) {
			NominalPrediction prediction = (NominalPrediction) predictions.get(i);
			classification.put(sampleIds[i], prediction.distribution());
		}

		return classification;
	}



	/**
	 * Repeats the randomize and stratify steps that Weka's crossValidateModel applies to its copy
	 * with a fresh Random of the same seed. With one row per fold, the test rows come out in this
	 * order.
	 */
	private static String[] getSampleIds(Instances instances, long seed, int numFolds) {
		Random random = new Random(seed);
		Instances instancesCopy = new Instances(instances);
		instancesCopy.randomize(random);
		instancesCopy.stratify(numFolds);

		String[] sampleIds = new String[instancesCopy.numInstances()];
		Attribute sampleAttr = instancesCopy.attribute("sample");
		for (int i = 0; i < instancesCopy.numInstances(); i++)
			sampleIds[i] = sampleAttr.value((int) instancesCopy.instance(i).value(sampleAttr));

		return sampleIds;
	}



	private static Classifier[] createClassifiers() {
		// With cross-validation on, IBk picks the best k from 1 to 10 by hold-one-out on the
		// training data.
		IBk IBk10 = new IBk(10);
		IBk10.setCrossValidate(true);

		return new Classifier[] {
				new MultilayerPerceptron(),
				new BayesNet(),
				IBk10,
				new PART(),
				new SMO()
		};
	}



	/**
	 * Each learner sees binarised data (zero stays 0, any other value becomes 1, missing stays
	 * missing), then only the attributes the statistical test evaluator ranks above 0.95 after FDR
	 * correction. ignoreClass leaves the class column unconverted.
	 */
	private static Classifier[] wrapWithTOIFeatureSelection(Classifier[] classifiers) {
		Classifier[] wrappedClassifiers = new Classifier[classifiers.length];
		for (int i = 0; i < classifiers.length; i++) {
			AttributeSelectedClassifier asClassifier = new AttributeSelectedClassifier();
			StatisticalTestAttributeEvaluator stEvaluator = new StatisticalTestAttributeEvaluator();
			stEvaluator.setCorrection(new FDRCorrection());
			stEvaluator.setTest(new CachedRandomizationTestOfIndependence(100000));
			Ranker ranker = new Ranker();
			ranker.setThreshold(0.95);
			ranker.setGenerateRanking(true);

			asClassifier.setEvaluator(stEvaluator);
			asClassifier.setSearch(ranker);
			asClassifier.setClassifier(classifiers[i]);

			FilteredClassifier filterClassifier = new FilteredClassifier();
			NumericToBinary numericToBinaryFilter = new NumericToBinary();
			numericToBinaryFilter.setIgnoreClass(true);
			filterClassifier.setFilter(numericToBinaryFilter);
			filterClassifier.setClassifier(asClassifier);

			wrappedClassifiers[i] = filterClassifier;
		}

		return wrappedClassifiers;
	}



	/**
	 * Inverting the selection makes Remove keep the listed indices and drop the rest, so the model
	 * sees only those columns.
	 */
	private static Classifier wrapClassifier(Classifier classifier, Set<Integer> attributes) {
		FilteredClassifier filteredClassifier = new FilteredClassifier();
		Remove remove = new Remove();
		remove.setInvertSelection(true);
		int[] indices = new int[attributes.size()];
		int i = 0;
		for (Integer index : attributes)
			indices[i++] = index;

		remove.setAttributeIndicesArray(indices);
		filteredClassifier.setFilter(remove);
		filteredClassifier.setClassifier(classifier);

		return filteredClassifier;
	}



	/**
	 * Maps each prefix to the class index plus every attribute whose name starts with it. The
	 * break gives an attribute only to the first matching prefix in array order, and the sample
	 * column joins no set unless its name starts with a prefix.
	 */
	private static Map<String, Set<Integer>> peakFilterIndices(Instances instances, String[] prefixes) {
		Map<String, Set<Integer>> indexes = new HashMap<String, Set<Integer>>();
		Attribute classAttr = instances.classAttribute();

		for (String prefix : prefixes) {
			indexes.put(prefix, new HashSet<Integer>());
			indexes.get(prefix).add(classAttr.index());
		}

		for (int i = 0; i < instances.numAttributes(); i++)
			for (String prefix : prefixes)
				if (instances.attribute(i).name().startsWith(prefix)) {
					indexes.get(prefix).add(i);
					break;
				}

		return indexes;
	}



	/**
	 * Runs one fixed configuration of four paired train and test dirs. The prefixes equal the
	 * train dir names, which alignedInstances also uses when merging.
	 */
	public static void main(String[] args) throws Exception {
		File trainFiles[] = new File[] {
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 9/Nutips Dic 2012 con mas picos formato SING/4%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 9/Nutips Dic 2012 con mas picos formato SING/7%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 9/Nutips Dic 2012 con mas picos formato SING/10%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 9/Nutips Dic 2012 con mas picos formato SING/14%")
		};
		File testFiles[] = new File[] {
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/4%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/7%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/10%"),
				new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/14%")
		};

		String[] classNames = new String[] { "APS", "AR", "OA", "N" };

		CarolinaClassifyBlindStackingGood classify = new CarolinaClassifyBlindStackingGood();
		classify.setTrainDirs(trainFiles);
		classify.setTestDirs(testFiles);
		classify.setClassNames(classNames);
		classify.setPrefixes(new String[] { "4%", "7%", "10%", "14%" });
		classify.classify(new File("/home/user/Workspaces/Eclipse/BioscopeData/dataset/Datos 11/Muestras_Junio_2013_Ordenadas_Con_Train/ResultsTMP/"));
	}
}
