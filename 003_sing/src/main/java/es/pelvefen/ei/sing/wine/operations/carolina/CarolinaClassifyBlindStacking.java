/*
 * Trains a two-level stacked ensemble on a labelled ARFF file and prints a predicted class for
 * each sample of a second file. Attributes are grouped by name prefix, and each group gets an IBk
 * and an SMO learner, each placed behind binarisation and statistical-test attribute selection.
 * Each learner is cross-validated leave-one-out to get an out-of-fold class distribution per
 * training sample, then retrained on all training data. Those distributions become the numeric
 * inputs of a BayesNet meta-classifier with CFS attribute selection. The setters must run before
 * classify. Both files need "class" and "sample" attributes in the same column layout, because the
 * base classifiers pick attributes by index.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.CachedRandomizationTestOfIndependence;
import es.pelvefen.ei.sing.wine.operations.classification.StatisticalTestAttributeEvaluator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import weka.attributeSelection.BestFirst;
import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.Ranker;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.BayesNet;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.functions.SMO;
import weka.classifiers.lazy.IBk;
import weka.classifiers.meta.AttributeSelectedClassifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ConverterUtils;
import weka.filters.unsupervised.attribute.NumericToBinary;
import weka.filters.unsupervised.attribute.Remove;

@Operation(name = "Carolina Classify Blind Stacking")
@Deprecated
public class CarolinaClassifyBlindStacking {
    /**
     * Attribute name prefixes; each one defines a group of attributes that gets its own pair of
     * base classifiers.
     */
    private String[] prefixes;
    private File trainFile;

    @Port(name = "Prefixes", direction = Direction.INPUT, allowNull = false, order = 1)
    public void setPrefixes(String[] prefixes) {
        this.prefixes = prefixes;
    }

    @Port(name = "Train File", direction = Direction.INPUT, order = 2)
    public void setTrain(File trainFile) {
        this.trainFile = trainFile;
    }

    @Port(name = "Test File", direction = Direction.INPUT, order = 3)
    public void classify(File testFile) throws Exception {
        final Instances trainInstances = ConverterUtils.DataSource.read(trainFile.getAbsolutePath());
        // The class is looked up by name, so it may sit at any position; the base classifiers'
        // Remove filters keep its index explicitly.
        trainInstances.setClass(trainInstances.attribute("class"));

        // One fold per instance makes every cross-validation leave-one-out, e.g. 40 samples give
        // 40 folds each testing a single sample.
        final int numFolds = trainInstances.numInstances();
        final long seed = 33;
        // Sample ids come in the order that seeded cross-validation will report predictions;
        // classifySamples pairs them by position, so seed and numFolds must match in both places.
        final String[] trainSampleIds = getSampleIds(trainInstances, seed, numFolds);

        // Training. Build Base Classifiers
        final Map<String, Classifier> baseClassifiers = new HashMap<>();

        // Sample id -> classifier id -> out-of-fold class distribution; filled by
        // createBaseClassifiers and then turned into the meta-level training set.
        final Map<String, Map<String, double[]>> baseClassifications = new TreeMap<>();
        createBaseClassifiers(trainInstances, numFolds, seed, trainSampleIds, prefixes, baseClassifiers,
                baseClassifications);

        // Training. Build Stacking Classifier
        System.out.println("Training stacking");
        // Class labels in declared order; distribution entries, stacking column names and class
        // indices all follow this order.
        final String[] classValues = attributeValues(trainInstances, "class");
        // The key set of baseClassifiers fixes the order of the distribution columns; the test
        // rows are later filled by iterating the same unchanged map, which keeps train and test
        // columns aligned.
        final Instances stackingInstances = createStackingInstances(classValues, baseClassifiers.keySet(),
                baseClassifications);
        final Classifier stackingClassifier = createAndBuildStackingClassifier(stackingInstances);

        // Test. Load Test Instances
        final Instances testInstances = ConverterUtils.DataSource.read(testFile.getAbsolutePath());
        testInstances.setClass(testInstances.attribute("class"));

        // Test. Classify. Fill Stacking Instances
        System.out.println("Building Test Stacking");
        // The header must mirror stackingInstances position by position, because the
        // meta-classifier's Remove filter and its selected attributes refer to column positions.
        final Instances testStackingInstances = createEmptyTestStackingInstances(classValues, stackingInstances,
                testInstances);
        System.out.println("Classifying Test and Filling Stacking Intances");
        classifyTestAndFillStackingInstances(baseClassifiers, classValues, testInstances, testStackingInstances);

        // Test. Classify. Stacking Classification
        System.out.println("Classifying Stacking Instances");
        final Attribute testStackingClassAttr = testStackingInstances.classAttribute();
        final Attribute testStackingSampleAttr = testStackingInstances.attribute("sample");
        // Only the meta-classifier predicts here; the base classifiers were already applied while
        // these rows were filled.
        for (final Instance instance : testStackingInstances) {
            final String sampleId = testStackingSampleAttr.value((int) instance.value(testStackingSampleAttr));
            final double prediction = stackingClassifier.classifyInstance(instance);
            final String predictedClass = testStackingClassAttr.value((int) prediction);
            System.out.println(sampleId + ": " + predictedClass);
        }
    }

    /**
     * Each test instance is passed whole to every base classifier, whose own Remove filter picks
     * its columns by index, and the distributions are concatenated in map iteration order. The
     * last two slots copy the raw sample and class value indices, so they only make sense when the
     * test header has the test file's sample labels and the class labels are in training order. A
     * missing class value stays missing.
     */
    private static void classifyTestAndFillStackingInstances(Map<String, Classifier> baseClassifiers,
                                                             String[] classValues, Instances testInstances,
                                                             Instances testStackingInstances) throws Exception {
        final Attribute testInstancesSampleAttr = testInstances.attribute("sample");
        final Attribute testInstancesClassAttr = testInstances.classAttribute();
        for (final Instance instance : testInstances) {
            // Example: 3 classes and 4 base classifiers give 3*4+2 = 14 slots, the last two being
            // sample and class.
            final double[] values = new double[classValues.length * baseClassifiers.size() + 2];

            values[values.length - 2] = instance.value(testInstancesSampleAttr);
            values[values.length - 1] = instance.value(testInstancesClassAttr);
            System.out.println("Stacking instance " + testInstancesSampleAttr.value((int) values[values.length - 2]));

            int i = 0;
            for (final Map.Entry<String, Classifier> baseClassifier : baseClassifiers.entrySet()) {
                System.out.println("Base Classifier " + baseClassifier.getKey());
                final Classifier classifier = baseClassifier.getValue();
                final double[] distribution = classifier.distributionForInstance(instance);
                // Each distribution has one entry per class value, so i advances by
                // classValues.length.
                System.arraycopy(distribution, 0, values, i, distribution.length);
                i += distribution.length;
            }

            testStackingInstances.add(new DenseInstance(1, values));
        }
    }

    /**
     * Rebuilds the meta-level header for test data: numeric columns are copied by name from the
     * training stacking set, then come a nominal sample attribute with the test file's labels and
     * the class with the training labels.
     */
    protected static Instances createEmptyTestStackingInstances(final String[] classValues,
                                                                final Instances stackingInstances,
                                                                final Instances testInstances) {
        final int numAttributes = stackingInstances.numAttributes();
        final ArrayList<Attribute> testStackingAttributes;
        testStackingAttributes = new ArrayList<>(numAttributes);

        // All but the final two attributes are the classifier-by-class probability columns.
        for (int i = 0; i < numAttributes - 2; i++)
            testStackingAttributes.add(new Attribute(stackingInstances.attribute(i).name()));
        final Attribute classAttribute = new Attribute("class", Arrays.asList(classValues));
        // Same layout as the stacking instances: sample, then class
        testStackingAttributes.add(new Attribute("sample", Arrays.asList(attributeValues(testInstances, "sample"))));
        testStackingAttributes.add(classAttribute);
        final Instances testStackingInstances = new Instances("Test-Stacking", testStackingAttributes,
                testInstances.numInstances());
        testStackingInstances.setClass(classAttribute);
        return testStackingInstances;
    }

    /**
     * Builds the meta-classifier: the sample attribute is removed first so ids never act as a
     * feature, then CFS subset evaluation with best-first search chooses probability columns, and
     * a BayesNet is trained on those.
     */
    private static Classifier createAndBuildStackingClassifier(final Instances stackingInstances) throws Exception {
        // Stacking with Attribute Selection
        final AttributeSelectedClassifier asStackingClassifier = new AttributeSelectedClassifier();
        final CfsSubsetEval evaluator = new CfsSubsetEval();
        evaluator.setLocallyPredictive(false);

        final BestFirst search = new BestFirst();
        // Index 2 of BestFirst's selection tags is its bidirectional search direction.
        search.setDirection(new SelectedTag(BestFirst.TAGS_SELECTION[2].getID(), BestFirst.TAGS_SELECTION));

        asStackingClassifier.setClassifier(new BayesNet());
        asStackingClassifier.setEvaluator(evaluator);
        asStackingClassifier.setSearch(search);

        final FilteredClassifier stackingClassifier = new FilteredClassifier();
        final Remove remove = new Remove();
        // Remove takes zero-based indices here; sample is the second-to-last column in the layout
        // built by createStackingInstances.
        remove.setAttributeIndicesArray(new int[]{stackingInstances.attribute("sample").index()});

        stackingClassifier.setFilter(remove);
        stackingClassifier.setClassifier(asStackingClassifier);
        stackingClassifier.buildClassifier(stackingInstances);
        return stackingClassifier;
    }

    /**
     * For every prefix group and wrapped learner, gets leave-one-out distributions for each
     * training sample and then trains the same classifier object on the full training set. Both
     * results are stored under one id. crossValidateModel trains copies of the classifier, so
     * building it afterwards does not disturb the stored distributions.
     */
    private static void createBaseClassifiers(final Instances trainInstances, final int numFolds, final long seed,
                                              final String[] trainSampleIds, final String[] prefixes,
                                              final Map<String, Classifier> baseClassifiers,
                                              final Map<String, Map<String, double[]>> baseClassifications)
            throws Exception {
        // Every training sample gets its inner map up front, so the put below never meets a
        // missing entry.
        for (final String sampleId : trainSampleIds)
            baseClassifications.put(sampleId, new TreeMap<>());

        final Map<String, Set<Integer>> filterIndices = peakFilterIndices(trainInstances, prefixes);
        for (final Map.Entry<String, Set<Integer>> filter : filterIndices.entrySet()) {
            // createClassifiers is called once per group, so each group gets fresh learner objects
            // instead of sharing trained ones.
            for (final Classifier classifierToFilter : wrapWithTOIFeatureSelection(createClassifiers())) {
                final Classifier classifier = wrapClassifier(classifierToFilter, filter.getValue());

                // The id is the prefix plus the innermost learner's class name, e.g. prefix "P"
                // with SMO gives "P-weka.classifiers.functions.SMO"; the casts depend on the exact
                // nesting built by wrapWithTOIFeatureSelection.
                final String classifierId = filter.getKey() + "-" + ((AttributeSelectedClassifier)
                        ((FilteredClassifier) classifierToFilter).getClassifier()).getClassifier().getClass().getName();
                System.out.println("Training: " + classifierId);
                final Map<String, double[]> sampleClassification;
                sampleClassification = classifySamples(classifier, trainInstances, trainSampleIds, numFolds, seed);
                for (final Map.Entry<String, double[]> sample : sampleClassification.entrySet())
                    baseClassifications.get(sample.getKey()).put(classifierId, sample.getValue());
                classifier.buildClassifier(trainInstances);
                baseClassifiers.put(classifierId, classifier);
            }
        }
    }

    /**
     * Returns the labels of a nominal attribute in declared order; the attribute is looked up by
     * name.
     */
    private static String[] attributeValues(Instances instances, String attributeName) {
        final Attribute classAttr = instances.attribute(attributeName);
        final String[] classValues = new String[classAttr.numValues()];
        for (int i = 0; i < classAttr.numValues(); i++)
            classValues[i] = classAttr.value(i);
        return classValues;
    }

    /**
     * Builds the meta-level training set with one row per training sample. Each row holds every
     * classifier's out-of-fold distribution in classifierIds order, then the sample as a nominal
     * index, then the class derived from the sample id.
     */
    private static Instances createStackingInstances(String[] classValues, Set<String> classifierIds,
                                                     Map<String, Map<String, double[]>> baseClassifications) {
        // Example: 3 classes and 4 classifier ids give 3*4+2 = 14 attributes.
        final int numAttributes = classValues.length * classifierIds.size() + 2;
        // TreeMap to sort them in lexicographic order and have deterministic
        // results.
        final Map<String, double[]> samples = new TreeMap<>();

        final ArrayList<Attribute> attributes = new ArrayList<>(numAttributes);
        for (final String classifierId : classifierIds) {
            for (final String classValue : classValues)
                attributes.add(new Attribute(classifierId + "-" + classValue));
        }

        // baseClassifications is a TreeMap, so the sample labels are sorted; this list is both the
        // sample attribute's values and the row order.
        List<String> sampleKeys = new ArrayList<>(baseClassifications.keySet());
        final Attribute classAttr = new Attribute("class", Arrays.asList(classValues));
        attributes.add(new Attribute("sample", sampleKeys));
        attributes.add(classAttr);

        for (final String sampleId : sampleKeys) {
            final double[] values = new double[numAttributes];
            final Map<String, double[]> sampleBC = baseClassifications.get(sampleId);
            int attrIndex = 0;
            for (String classifierId : classifierIds) {
                final double[] distribution = sampleBC.get(classifierId);
                System.arraycopy(distribution, 0, values, attrIndex, distribution.length);
                attrIndex += distribution.length;
            }

            values[attrIndex++] = sampleKeys.indexOf(sampleId);
            // The class is taken from the id rather than the data: "X01" yields "X"; a name not
            // found among classValues gives -1.
            values[attrIndex] = classIndex(classValues, sampleClass(sampleId));
            samples.put(sampleId, values);
        }

        final Instances instances = new Instances("Stacking", attributes, samples.size());
        for (final double[] sampleValues : samples.values())
            instances.add(new DenseInstance(1, sampleValues));
        instances.setClass(classAttr);

        return instances;
    }

    /**
     * Linear search over the labels; returns -1 when the name is absent.
     */
    private static int classIndex(String[] classValues, String className) {
        for (int i = 0; i < classValues.length; i++)
            if (classValues[i].equals(className)) return i;
        return -1;
    }

    /**
     * Drops the last two characters, so ids must be the class name followed by exactly a
     * two-character suffix.
     */
    private static String sampleClass(String sampleId) {
        return sampleId.substring(0, sampleId.length() - 2);
    }

    /**
     * Cross-validates with the given seed and maps the i-th prediction to sampleIds[i]. Correct
     * pairing relies on getSampleIds having reproduced the same shuffled, stratified order.
     * Duplicate ids would overwrite each other.
     */
    private static Map<String, double[]> classifySamples(Classifier classifier, Instances instances,
                                                         String[] sampleIds, int numFolds, long seed)
            throws Exception {
        final Evaluation evaluation = new Evaluation(instances);
        evaluation.crossValidateModel(classifier, instances, numFolds, new Random(seed));

        final List<?> predictions = evaluation.predictions();
        final Map<String, double[]> classification = new TreeMap<>();
        for (int i = 0; i < predictions.size(); i++) {
            final NominalPrediction prediction = (NominalPrediction) predictions.get(i);
            classification.put(sampleIds[i], prediction.distribution());
        }
        return classification;
    }

    /**
     * Reproduces the instance order that crossValidateModel uses. A copy is shuffled with new
     * Random(seed) and stratified with the same fold count, then its sample labels are read in
     * that order. Working on a copy leaves the caller's instances untouched.
     */
    private static String[] getSampleIds(Instances instances, long seed, int numFolds) {
        final Random random = new Random(seed);
        final Instances instancesCopy = new Instances(instances);
        instancesCopy.randomize(random);
        instancesCopy.stratify(numFolds);

        final String[] sampleIds = new String[instancesCopy.numInstances()];
        final Attribute sampleAttr = instancesCopy.attribute("sample");
        for (int i = 0; i < instancesCopy.numInstances(); i++) {
            sampleIds[i] = sampleAttr.value((int) instancesCopy.instance(i).value(sampleAttr));
        }

        return sampleIds;
    }

    /**
     * Returns fresh learners on each call: IBk with up to 10 neighbours, where setCrossValidate
     * makes it choose k by hold-one-out, and SMO with default settings.
     */
    private static Classifier[] createClassifiers() {
        final IBk ib10 = new IBk(10);
        ib10.setCrossValidate(true);

        return new Classifier[]{ib10, new SMO()};
    }

    /**
     * Wraps each learner so numeric attributes become binary (the class excluded), and then a
     * Ranker keeps attributes by the statistical-test evaluator's merit. The resulting nesting
     * FilteredClassifier > AttributeSelectedClassifier > learner is what createBaseClassifiers
     * unpacks to name the classifier.
     */
    private static Classifier[] wrapWithTOIFeatureSelection(Classifier[] classifiers) {
        final Classifier[] wrappedClassifiers = new Classifier[classifiers.length];
        for (int i = 0; i < classifiers.length; i++) {
            final AttributeSelectedClassifier asClassifier = new AttributeSelectedClassifier();
            final StatisticalTestAttributeEvaluator stEvaluator = new StatisticalTestAttributeEvaluator();
            stEvaluator.setCorrection(new FDRCorrection());
            stEvaluator.setTest(new CachedRandomizationTestOfIndependence(1000));

            final Ranker ranker = new Ranker();
            // Only attributes whose merit exceeds this threshold reach the inner learner.
            ranker.setThreshold(0.95);
            ranker.setGenerateRanking(true);

            asClassifier.setEvaluator(stEvaluator);
            asClassifier.setSearch(ranker);
            asClassifier.setClassifier(classifiers[i]);

            final FilteredClassifier filterClassifier = new FilteredClassifier();
            final NumericToBinary numericToBinaryFilter = new NumericToBinary();
            numericToBinaryFilter.setIgnoreClass(true);
            filterClassifier.setFilter(numericToBinaryFilter);
            filterClassifier.setClassifier(asClassifier);

            wrappedClassifiers[i] = filterClassifier;
        }

        return wrappedClassifiers;
    }

    /**
     * Inverted selection keeps only the listed zero-based indices, e.g. {class, 3, 4} removes
     * every other column before the wrapped classifier sees the data.
     */
    private static Classifier wrapClassifier(Classifier classifier, Set<Integer> attributes) {
        final FilteredClassifier filteredClassifier = new FilteredClassifier();
        final Remove remove = new Remove();
        remove.setInvertSelection(true);
        int[] indices = new int[attributes.size()];
        int i = 0;
        for (final Integer index : attributes)
            indices[i++] = index;
        remove.setAttributeIndicesArray(indices);
        filteredClassifier.setFilter(remove);
        filteredClassifier.setClassifier(classifier);
        return filteredClassifier;
    }

    /**
     * Maps each prefix to the class index plus the indices of attributes whose names start with
     * it. An attribute matching several prefixes goes only to the first one in the array. A prefix
     * matching nothing still yields a group holding just the class.
     */
    private static Map<String, Set<Integer>> peakFilterIndices(final Instances instances, String[] prefixes) {
        final Map<String, Set<Integer>> indexes = new HashMap<>();
        final Attribute classAttr = instances.classAttribute();
        for (String prefix : prefixes) {
            indexes.put(prefix, new HashSet<>());
            indexes.get(prefix).add(classAttr.index());
        }

        for (int i = 0; i < instances.numAttributes(); i++)
            for (String prefix : prefixes) {
                if (instances.attribute(i).name().startsWith(prefix)) {
                    indexes.get(prefix).add(i);
                    break;
                }
            }
        return indexes;
    }
}
