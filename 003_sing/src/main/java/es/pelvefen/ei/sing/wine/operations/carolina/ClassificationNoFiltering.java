/*
 * Evaluates a set of classifiers on each ARFF file in a directory with leave-one-out
 * cross-validation, writing one CSV summary per file and classifier. Each file is loaded, its
 * sample ids are captured, and then the sample attribute is deleted so no learner can use it.
 * Classifiers from Utils are wrapped with numeric-to-binary conversion and optional class
 * balancing. Each evaluation runs as a task on one shared executor, and classify blocks until all
 * tasks end. Results that already exist are skipped, so a rerun only computes what is missing.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;
import weka.filters.unsupervised.attribute.NumericToBinary;

@Operation(name = "Classification with Test Filter")
public class ClassificationNoFiltering {

    private File baseDirectory;
    private boolean oversample;

    @Port(name = "Base Directory", direction = Direction.INPUT, order = 1)
    public void setBaseDirectory(final File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    @Port(name = "Oversample", direction = Direction.INPUT, defaultValue = "false", order = 2)
    public void setOversample(final boolean oversample) {
        this.oversample = oversample;
    }

    @Port(name = "Results Directory", direction = Direction.INPUT, order = 1000)
    public void classify(final File resultsDirectory) throws Exception {
        if (!resultsDirectory.isDirectory()) resultsDirectory.mkdirs();
        // Accepts any name ending in "arff", with or without a dot before it.
        File[] arffFiles = this.baseDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("arff");
            }
        });

        final ExecutorService executor = Utils.createExecutor();
        final long seed = 33;
        for (File arffFile : arffFiles) {
            final Instances instances = ConverterUtils.DataSource.read(arffFile.getAbsolutePath());
            final Attribute classAttribute = instances.attribute("class");
            instances.setClass(classAttribute);

            // One fold per instance, i.e. leave-one-out.
            final int numFolds = instances.numInstances();
            // Ids are read while the sample attribute still exists, since it is deleted on the
            // next line.
            final String[] sampleIds = Utils.getSampleIds(instances, seed, numFolds);
            instances.deleteAttributeAt(instances.attribute("sample").index());

            for (Map.Entry<String, Classifier> classifier : buildClassifiers(arffFile, resultsDirectory).entrySet()) {
                // E.g. "wine.arff" with key "SMO" gives "wine.SMO.csv".
                final String resultsFileName = buildResultFileName(classifier.getKey(), arffFile.getName());
                final File resultsFile = new File(resultsDirectory, resultsFileName);
                // An existing result file is taken as done, so interrupted runs can resume.
                if (!resultsFile.exists()) {
                    executor.execute(new EvaluationTask(classifier.getValue(),
                            instances, numFolds, seed, sampleIds, resultsFile));
                }
            }
        }
        // shutdown accepts no new tasks and awaitTermination waits practically without limit, so
        // classify returns only after every queued evaluation has ended.
        executor.shutdown();
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
    }

    protected static String buildResultFileName(final String classifier, final String baseFile) {
        // Removes the last four characters, which leaves the dot when the name ends in ".arff".
        return baseFile.substring(0, baseFile.length() - 4) + classifier + ".csv";
    }

    private Map<String, Classifier> buildClassifiers(File baseFile, File resultsDirectory) {
        final Map<String, Classifier> classifiers = Utils.buildClassifiers(baseFile, resultsDirectory);
        for (final Map.Entry<String, Classifier> classifier : classifiers.entrySet()) {
            final FilteredClassifier fCLassifier = new FilteredClassifier();
            // NumericToBinary is applied to the data before the optional class balancer and the
            // classifier see it.
            fCLassifier.setFilter(new NumericToBinary());
            if (oversample)
                fCLassifier.setClassifier(Utils.wrapWithClassBalancer(classifier.getValue()));
            else
                fCLassifier.setClassifier(classifier.getValue());
            classifier.setValue(fCLassifier);
        }
        return classifiers;
    }

    /**
     * One cross-validation plus summary output; all tasks for a file share the same Instances and
     * sampleIds objects.
     */
    private static final class EvaluationTask implements Runnable {
        private final Instances instances;
        private final int numFolds;
        private final Classifier classifier;
        private final long seed;
        private final File resultsFile;
        private final String[] sampleIds;

        private EvaluationTask(final Classifier classifier, final Instances instances, final int numFolds,
                               long seed, String[] sampleIds, File resultsFile) {
            this.instances = instances;
            this.numFolds = numFolds;
            this.classifier = classifier;
            this.seed = seed;
            this.resultsFile = resultsFile;
            this.sampleIds = sampleIds;
        }

        @Override
        public void run() {
            try {
                final Evaluation evaluation = new Evaluation(instances);
                evaluation.crossValidateModel(classifier, instances, numFolds, new Random(seed));
                final String summary = Utils.generateSummary(instances, sampleIds, evaluation);
                Utils.writeToFile(resultsFile, summary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
