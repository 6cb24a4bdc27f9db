/*
 * Classifies blind test samples one at a time against training spectra and writes the predictions
 * to a CSV file. classify first aligns each training directory into labelled data using the
 * subclass's train aligner. It then submits a ClassificationTask to an executor for each distinct
 * sample id found in the test directories. Each task copies its sample into a temporary tree under
 * the BLIND prefix, aligns it with every training set, merges the per-directory Weka tables,
 * splits them into a training table and a one-row blind table, trains a filtered classifier and
 * adds the prediction to a shared sorted map. The map is written to classification.csv after every
 * task and once more after all tasks end, and the setters must all be called before classify.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;
import es.pelvefen.ei.sing.wine.operations.MergeARFFs;

import java.io.File;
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

import weka.classifiers.Classifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

public abstract class ClassifyBlindSimpleClassifier {

    /**
     * Marks both the directory of the copied test sample and the class it is loaded under, so it
     * can be told apart from training samples after merging; both extract methods find it by
     * matching sample names against this prefix.
     */
    protected static final String BLIND_SAMPLE_PREFIX = "BLIND";

    /**
     * Entry i pairs with entry i of testDirs and prefixes; alignTrain reads one subdirectory per
     * class name from each entry.
     */
    protected File[] trainDirs;

    /**
     * Each entry holds one subdirectory per test sample; the union of their names across all
     * entries gives the sample ids to classify.
     */
    protected File[] testDirs;

    protected String[] classNames;

    /**
     * One prefix per directory pair, in the same order, passed to MergeARFFs.merge along with the
     * per-directory tables.
     */
    protected String[] prefixes;

    protected File resultsDirectory;

    /**
     * When true, each per-sample classifier is wrapped by Utils.wrapWithClassBalancer before it is
     * trained.
     */
    protected boolean balanceClasses;

    public ClassifyBlindSimpleClassifier() {
    }

    @Port(name = "Train Directories", allowNull = false, direction = Direction.INPUT, order=1)
    public void setTrainDirs(File[] trainDirs) {
        this.trainDirs = trainDirs;
    }

    @Port(name = "Test Directories", allowNull = false, direction = Direction.INPUT, order=2)
    public void setTestDirs(File[] testDirs) {
        this.testDirs = testDirs;
    }

    @Port(name = "Class Names", allowNull = false, direction = Direction.INPUT, order=3)
    public void setClassNames(String[] classNames) {
        this.classNames = classNames;
    }

    @Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order=4)
    public void setPrefixes(String[] prefixes) {
        this.prefixes = prefixes;
    }

    @Port(name = "Balance Classes", allowNull = false, direction = Direction.INPUT, defaultValue = "false", order=5)
    public void setBalanceClasses(boolean balanceClasses) {
        this.balanceClasses = balanceClasses;
    }

    /**
     * Runs the whole pipeline and fills resultsDirectory with classification.csv, plus a
     * train.arff and a blind.arff in one subdirectory per sample id. If the train and test arrays
     * differ in length it throws IllegalArgumentException before doing any work, because the tasks
     * pair them by index.
     */
    @Port(name = "Result Directory", allowNull = false, direction = Direction.INPUT, order = 1000)
    public void classify(File resultsDirectory) throws Exception {
        this.resultsDirectory = resultsDirectory;

        if (trainDirs.length != testDirs.length) {
            throw new IllegalArgumentException(
                "Train and test dirs must have the same length"
            );
        }

        this.resultsDirectory.mkdirs();
        // Training alignment happens once, and the resulting array is shared by every task.
        AlignedLabeledData[] alignedTrain = alignTrain();

        // The synchronized wrapper keyed by blind sample id keeps the CSV rows sorted and stops
        // concurrent putAll calls from interleaving.
        Map<String, String> classification = Collections.synchronizedSortedMap(
            new TreeMap<String, String>()
        );
        File classificationFile = new File(this.resultsDirectory, "classification.csv");

        final ExecutorService executor = Utils.createExecutor();
        final List<Future<?>> futures = new ArrayList<Future<?>>();
        // One task per distinct sample id; a new classifier and test aligner are built per task so
        // that concurrent tasks never share one instance.
        for (String testId : getTestIds()) {
            // The path passed here is resultsDirectory/train.arff, not the per-sample file that
            // classifyInstance writes under resultsDirectory/<testId>.
            Classifier classifier = createSimpleClassifier(
                new File(this.resultsDirectory, "train.arff"),
                this.resultsDirectory
            );
            if (balanceClasses) {
                classifier = Utils.wrapWithClassBalancer(classifier);
            }

            futures.add(executor.submit(new ClassificationTask(
                alignedTrain, createTestAligner(), this.prefixes, testId, this.testDirs,
                resultsDirectory, classification, classificationFile, classifier
            )));
        }
        // Wait for every task before the final write, so the CSV holds all results that finished
        // without error; the error of a failed task is then rethrown here.
        executor.shutdown();
        // The timeout is effectively unbounded; tasks that throw still end, so this returns once
        // every task has finished.
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);

        Utils.writeClassificationToFile(classification, classificationFile);
        for (Future<?> future : futures) {
            // Rethrows, wrapped in ExecutionException, the RuntimeException of the first failed
            // task in submission order.
            future.get();
        }
    }

    /**
     * Supplies the aligner that alignTrain reuses for every training directory.
     */
    protected abstract AlignLabeledData createTrainAligner();

    /**
     * Called once per task, so each concurrent task gets its own instance; alignedInstances calls
     * setData and setAdditionalData on it for each directory in turn.
     */
    protected abstract AlignAndFilterByTrainLabeledData createTestAligner();

    /**
     * Called once per sample id; the returned classifier becomes the base classifier of a
     * FilteredClassifier in classifyInstance.
     */
    protected abstract Classifier createSimpleClassifier(File trainFile, File resultsDir);

    /**
     * Holds everything one blind sample needs; the arrays, the map and the CSV file are shared
     * with the other tasks, while the aligner and the classifier belong to this task alone.
     */
    private final static class ClassificationTask implements Runnable {
        private final AlignedLabeledData[] alignedTrain;
        private final AlignAndFilterByTrainLabeledData alignAndFilter;
        private final String[] prefixes;
        private final String testId;
        private final File[] testDirs;
        private final File resultsDirectory;
        private final Map<String, String> classification;
        private final File classificationFile;
        private final Classifier classifier;

        public ClassificationTask(
            AlignedLabeledData[] alignedTrain,
            AlignAndFilterByTrainLabeledData alignAndFilter,
            String[] prefixes,
            String testId,
            File[] testDirs,
            File resultsDirectory,
            Map<String, String> classification,
            File classificationFile,
            Classifier classifier
        ) {
            this.alignedTrain = alignedTrain;
            this.alignAndFilter = alignAndFilter;
            this.prefixes = prefixes;
            this.testId = testId;
            this.testDirs = testDirs;
            this.resultsDirectory = resultsDirectory;
            this.classification = classification;
            this.classificationFile = classificationFile;
            this.classifier = classifier;
        }

        @Override
        public void run() {
            try {
                // createTempFile reserves a unique name, which is deleted and recreated as a
                // directory, so parallel tasks never write into the same folder.
                File tmpDir = File.createTempFile("blind-"+testId+"-", "-carolina");
                tmpDir.delete();
                tmpDir.mkdir();
                // Schedules removal at JVM exit in case an exception skips the deleteDirectory
                // call at the end.
                FileUtils.forceDeleteOnExit(tmpDir);

                // Copies the test sample into a per-directory temporary folder, marked with the blind prefix
                int i=0;
                // Example: testId S7 with test directories pos and neg gives tmp/pos/BLINDS7 and
                // tmp/neg/BLINDS7, each a copy of testDir/S7. A sample missing from one test
                // directory makes copyDirectory throw, and the task fails.
                File[] testDirsForSample = new File[this.testDirs.length];
                for (File testDir : this.testDirs) {
                    testDirsForSample[i] = new File(tmpDir, testDir.getName());
                    testDirsForSample[i].mkdir();
                    File testSampleTMPDir = new File(testDirsForSample[i], BLIND_SAMPLE_PREFIX + testId);
                    testSampleTMPDir.mkdir();
                    FileUtils.copyDirectory(new File(testDir, testId), testSampleTMPDir);
                    i++;
                }

                Instances alignedInstances = alignedInstances(
                    alignedTrain,
                    alignAndFilter,
                    testDirsForSample,
                    prefixes
                );

                // Both splits read the same merged table: the training one drops the blind row,
                // and the blind one keeps only that row.
                Instances trainInstances = extractTrainInstances(BLIND_SAMPLE_PREFIX, alignedInstances);
                Instances blindInstances = extractBlindInstances(BLIND_SAMPLE_PREFIX, alignedInstances);

                File arffsDir = new File(resultsDirectory, testId);
                arffsDir.mkdirs();

                Map<String, String> instanceClassification = classifyInstance(
                    trainInstances, blindInstances, arffsDir, classifier
                );

                // Locking the synchronized map itself also blocks the map's own internal
                // operations, so putAll and the file rewrite form one step and each write sees a
                // complete snapshot.
                synchronized (classification) {
                    classification.putAll(instanceClassification);
                    Utils.writeClassificationToFile(classification, classificationFile);
                }

                FileUtils.deleteDirectory(tmpDir);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Builds a one-row table from the first instance whose sample name starts with the prefix, and
     * throws IllegalArgumentException if none does. Its sample attribute has that name as its only
     * value and its class attribute only BLIND, so the 0.0 written at both positions selects those
     * values.
     */
    protected static Instances extractBlindInstances(String blindSamplePrefix, Instances alignedInstances)
    throws Exception {
        Attribute sampleAttr = alignedInstances.attribute("sample");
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

        ArrayList<Attribute> attributes = new ArrayList<Attribute>(
            alignedInstances.numAttributes()
        );
        attributes.add(new Attribute(
            "sample",
            Arrays.asList(blindInstance.stringValue(sampleAttr))
        ));
        attributes.add(new Attribute(
            "class",
            Arrays.asList("BLIND")
        ));
        Attribute classAttr = alignedInstances.attribute("class");
        // Values are stored at each attribute's position in the merged table, while the new header
        // lists sample, class and then the rest in their original order; the two line up when
        // sample and class are the first two merged attributes.
        double[] sampleValues = new double[alignedInstances.numAttributes()];
        for (int i=0; i < alignedInstances.numAttributes(); i++) {
            Attribute attr = alignedInstances.attribute(i);
            if (!attr.equals(classAttr) && !attr.equals(sampleAttr)) {
                attributes.add((Attribute) attr.copy());
                sampleValues[i] = blindInstance.value(attr);
            } else {
                sampleValues[i] = 0.0;
            }
        }

        Instances instances = new Instances("blind", attributes, 1);
        instances.add(new DenseInstance(1.0, sampleValues));
        instances.setClass(instances.attribute("class"));

        return instances;
    }

    /**
     * Copies the merged table, drops every row whose sample name starts with the prefix, and
     * rebuilds the sample and class attributes: sample takes the remaining ids as its values and
     * class loses BLIND. The two value arrays are sized for exactly one blind row.
     */
    protected static Instances extractTrainInstances(String blindSamplePrefix, Instances alignedInstances)
    throws Exception {
        Instances trainInstances = new Instances(alignedInstances);

        Attribute sampleAttr = trainInstances.attribute("sample");
        Attribute classAttr = trainInstances.attribute("class");
        Attribute newClassAttr = createClassWithoutBlind(classAttr);

        double[] classValues = new double[trainInstances.numInstances()-1];
        double[] sampleValues = new double[trainInstances.numInstances()-1];
        List<String> sampleIds = new ArrayList<String>();
        for (int j=0; j < trainInstances.numInstances(); j++) {
            Instance instance = trainInstances.instance(j);
            String sampleId = instance.stringValue(sampleAttr);
            if (sampleId.startsWith(blindSamplePrefix)) {
                // Decrementing j keeps the loop on the row that slides into the deleted position.
                trainInstances.delete(j--);
            } else {
                sampleIds.add(sampleId);
                sampleValues[j] = j;
                // Class values are recoded to their index in the BLIND-free attribute; for
                // example, with values [BLIND, red, white] a white row goes from 2 to 1.
                classValues[j] = newClassAttr.indexOfValue(
                    instance.stringValue(classAttr)
                );
            }
        }

        // The old sample and class columns are removed and new ones are inserted at positions 0
        // and 1, then the saved values are written back row by row.
        Remove remove = new Remove();
        remove.setAttributeIndicesArray(
            new int[] { sampleAttr.index(), classAttr.index() }
        );
        remove.setInputFormat(trainInstances);
        trainInstances = Filter.useFilter(trainInstances, remove);
        Attribute newSampleAttr = new Attribute("sample", sampleIds);
        trainInstances.insertAttributeAt(newSampleAttr, 0);
        trainInstances.insertAttributeAt(newClassAttr, 1);
        for (int j = 0; j < classValues.length; j++) {
            trainInstances.instance(j).setValue(sampleAttr, sampleValues[j]);
            trainInstances.instance(j).setValue(classAttr, classValues[j]);
        }
        // Trims the spare capacity of the instance list after the deletions.
        trainInstances.compactify();
        trainInstances.setClass(trainInstances.attribute("class"));

        return trainInstances;
    }

    /**
     * Returns a class attribute with the same values in the same order minus BLIND, so each other
     * class index drops by one for every BLIND value ahead of it.
     */
    private final static Attribute createClassWithoutBlind(Attribute classAttr) {
        List<String> values = new ArrayList<>(classAttr.numValues()-1);
        for (int i=0; i < classAttr.numValues(); i++) {
            String classValue = classAttr.value(i);
            if (!classValue.equals("BLIND")) {
                values.add(classValue);
            }
        }

        return new Attribute("class", values);
    }

    /**
     * Collects the entry names of every test directory into a sorted list without duplicates; a
     * test path that is not a directory makes listFiles return null and the loop throw.
     */
    private List<String> getTestIds() {
        SortedSet<String> ids = new TreeSet<String>();
        for (File dir : this.testDirs) {
            for (File file : dir.listFiles()) {
                ids.add(file.getName());
            }
        }
        return new ArrayList<String>(ids);
    }

    /**
     * For each training directory, loads one LabeledData per class name from trainDir/className,
     * using the class name as the id too, and aligns them with a single aligner reused across
     * directories. The result keeps trainDirs order, which alignedInstances relies on to pair it
     * with the test directories.
     */
    protected AlignedLabeledData[] alignTrain() throws PAException {
        LoadLabeledData load = new LoadLabeledData();
        load.setPeakIntensity(0);
        AlignLabeledData aligner = createTrainAligner();
        List<AlignedLabeledData> aligned = new LinkedList<AlignedLabeledData>();
        for (int i=0; i < this.trainDirs.length; i++) {
            File trainDir = this.trainDirs[i];
            List<LabeledData> labeledData = new ArrayList<LabeledData>();
            for (String className : this.classNames) {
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
     * For each training set i, aligns its labelled data with the blind sample loaded from
     * sampleFiles[i] under class and id BLIND. It then exports each alignment to Weka and merges
     * the tables with the prefixes, all in the same index order.
     */
    private static Instances alignedInstances(
        AlignedLabeledData[] alignedTrain,
        AlignAndFilterByTrainLabeledData alignAndFilterLabeledData,
        File[] sampleFiles,
        String[] prefixes
    ) throws PAException {
        LoadLabeledData load = new LoadLabeledData();
        load.setPeakIntensity(0);

        List<AlignedLabeledData> aligned = new LinkedList<AlignedLabeledData>();
        for (int i=0; i < alignedTrain.length; i++) {
            AlignedLabeledData trainData = alignedTrain[i];
            File testDir = sampleFiles[i];
            LabeledData[] baseData = trainData.getData().toArray(
                new LabeledData[trainData.getData().size()]
            );
            // The same aligner is reconfigured for each pair, so both its data and its additional
            // data are set before every align call.
            alignAndFilterLabeledData.setData(baseData);

            load.setClassName(BLIND_SAMPLE_PREFIX);
            load.setId(BLIND_SAMPLE_PREFIX);
            load.setDataDirectory(testDir);
            alignAndFilterLabeledData.setAdditionalData(new LabeledData[] { load.load() });
            aligned.add(alignAndFilterLabeledData.align());
        }

        List<Instances> instances = new ArrayList<Instances>(aligned.size());
        for (AlignedLabeledData alignedData : aligned) {
            instances.add(
                AlignedLabeledDataToWeka.export(alignedData)
            );
        }

        return MergeARFFs.merge(prefixes, instances.toArray(new Instances[instances.size()]));
    }

    /**
     * Saves both tables as ARFF files under arffsDir, then trains a FilteredClassifier that
     * removes the sample column so sample ids never act as a feature. Predictions are class
     * indexes read through the training class attribute, so 1.0 over [red, white] gives white; the
     * map is keyed by each blind row's sample name.
     */
    private static Map<String, String> classifyInstance(
        Instances trainInstances, Instances testInstances,
        File arffsDir, Classifier baseClassifier
    ) throws Exception {
        File trainFile = new File(arffsDir, "train.arff");
        ConverterUtils.DataSink.write(
            trainFile.getAbsolutePath(), trainInstances
        );
        ConverterUtils.DataSink.write(
            new File(arffsDir, "blind.arff").getAbsolutePath(), testInstances
        );

        Attribute classAttr = trainInstances.classAttribute();
        Attribute sampleAttr = testInstances.attribute("sample");

        FilteredClassifier classifier = new FilteredClassifier();
        Remove remove = new Remove();
        remove.setAttributeIndicesArray(new int[] {
            trainInstances.attribute("sample").index()
        });
        classifier.setClassifier(baseClassifier);
        classifier.setFilter(remove);
        classifier.buildClassifier(trainInstances);

        Map<String, String> classification = new HashMap<String, String>();
        for (Instance instance : testInstances) {
            String sampleId = instance.stringValue(sampleAttr);
            double prediction = classifier.classifyInstance(instance);
            String predictedClass = classAttr.value((int) prediction);
            classification.put(sampleId, predictedClass);
        }

        return classification;
    }
}
