/*
 * Lets a Weka classifier act as a Model. train builds the wrapped classifier on a DataAdapter view
 * of the data and prepares a Weka Evaluation, and predict runs that evaluation on a second
 * DataAdapter. predict returns one prediction per instance, keyed by its SampleAdapter, and train
 * must come before it. The evaluation and the predictions map live on across train/predict cycles,
 * so statistics and predictions pile up until resetEvaluation, which preEvaluation and
 * postEvaluation both call. When asked to, predict also writes the predicted class values back
 * into the test samples.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.model.AbstractModel;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.wekabridge.WekaEvaluation;
import es.pelvefen.ei.sing.wekabridge.converters.VariableConverter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Attribute;
import weka.core.OptionHandler;

/**
 * An adapter for a Weka classifier to be used as an EDAMLiner model.
 */
public class ClassifierAdapter extends AbstractModel implements Model, Adapter, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ClassifierAdapter.class);

    // wrapped components
    private final Classifier classifier;
    /**
     * Built only when the classifier accepts options; otherwise it is null, and getModelInfo
     * returns null.
     */
    private final WekaModelInfo modelInfo;

    // predictions maps
    private final Map<SampleAdapter, Double> predictions;

    // model state
    private Classifier trainedClassifier;
    /**
     * Null until train succeeds, and set back to null when training fails or resetEvaluation runs;
     * predict refuses to run while it is null.
     */
    private Evaluation evaluation;

    private boolean assignPredictedClass;

    public ClassifierAdapter(final Classifier classifier) {
        this(classifier, false);
    }

    public ClassifierAdapter(final Classifier classifier, final boolean assignPredictedClass) {
        super();
        this.classifier = classifier;

        this.evaluation = null;

        this.assignPredictedClass = assignPredictedClass;

        // initialization of containers
        this.predictions = new HashMap<SampleAdapter, Double>();

        if (classifier instanceof OptionHandler) {
            this.modelInfo = new WekaModelInfo((OptionHandler) this.classifier);
        } else {
            this.modelInfo = null;
        }
    }

    @Override
    public Classifier getWrappedObject() {
        return this.classifier;
    }

    public void assignPredictedClass(final boolean assignPredictedClass) {
        this.assignPredictedClass = assignPredictedClass;
    }

    public boolean isAssignPredictedClass() {
        return this.assignPredictedClass;
    }

    @Override
    public WekaModelInfo getModelInfo() {
        return this.modelInfo;
    }

    public void resetEvaluation() {
        this.evaluation = null;
        this.predictions.clear();
    }

    public Map<SampleAdapter, Double> getPredictions() {
        return this.predictions;
    }

    public void preEvaluation() {
        this.resetEvaluation();
    }

    public void postEvaluation() {
        this.resetEvaluation();
    }

    @Override
    public void train(final Data train) {
        try {
            // construir instances y entrenar el clasificador original
            final DataAdapter trainInstances = new DataAdapter(train);
            // The wrapped classifier itself is trained, not a copy, so getWrappedObject returns
            // the trained instance after this call.
            this.trainedClassifier = this.classifier;
            this.trainedClassifier.buildClassifier(trainInstances);

            // configurar evaluación
            if (this.evaluation == null) {
                // The first train creates the evaluation with priors from this training set; later
                // trains only replace the priors through setPriors and keep the statistics already
                // gathered.
                this.evaluation = new Evaluation(trainInstances);
            } else {
                this.evaluation.setPriors(trainInstances);
            }
        } catch (final Exception e) {
            // Clearing the evaluation makes a later predict throw instead of scoring with a
            // classifier whose build failed.
            this.evaluation = null;
            logger.error("Error training classifier", e);
        }
    }

    @Override
    public WekaEvaluation predict(final Data testData) {
        // Precondition: train has completed successfully at least once since the last reset.
        if (this.evaluation == null) {
            throw new NullPointerException("model wasn't trained");
        }

        try {
            // evaluate given instances
            final DataAdapter testInstances = new DataAdapter(testData);
            // evaluateModel scores every test instance, adds it to the evaluation's running
            // statistics and returns one prediction per instance in instance order, so index i
            // pairs predictions[i] with instance(i).
            final double[] predictions = this.evaluation.evaluateModel(this.trainedClassifier, testInstances);

            final Map<SampleAdapter, Double> predictionsMap = new HashMap<SampleAdapter, Double>();
            for (int i = 0; i < testInstances.numInstances(); i++) {
                predictionsMap.put(testInstances.instance(i), predictions[i]);
            }
            // The per-call map is what gets returned; the field map keeps the predictions from
            // every call since the last reset.
            this.predictions.putAll(predictionsMap);

            if (this.assignPredictedClass && testData.getTargetVariables() != null
                    && !testData.getTargetVariables().isEmpty()) {
                final Variable classVariable = testData.getTargetVariables().get(0);

                // The match ignores case and has no break, so the last matching variable wins; -1
                // means no match, and then the samples are left untouched.
                int classIndex = -1;
                for (int i = 0; i < testData.getVariableCount(); i++) {
                    if (classVariable.getName().equalsIgnoreCase(testData.getVariableAt(i).getName())) {
                        classIndex = i;
                    }
                }

                if (classIndex != -1) {
                    final Attribute classAttribute = testInstances.attribute(classIndex);

                    for (int i = 0; i < testData.getSampleCount(); i++) {
                        // Each predicted double is converted back into a data value through the
                        // class attribute and overwrites that sample's class value.
                        final Object value = VariableConverter.convertInstanceValue(classAttribute, predictions[i]);
                        testData.getSampleAt(i).setVariableValueAt(classIndex, value);
                    }
                }
            }

            return new WekaEvaluation(this.evaluation, predictionsMap);
        } catch (final Exception e) {
            e.printStackTrace();
            logger.error("Error classificating data", e);
        }

        // Reached only after an exception, which is logged; callers must handle null.
        return null;
    }

    public void setParam(final String param, final String value) {
    }

    @Override
    public String toString() {
        return this.classifier.toString();
    }

    public ClassifierAdapter copy() throws Exception {
        try {
            // makeCopy duplicates the classifier object; the new adapter starts with
            // assignPredictedClass false and no evaluation.
            final Classifier classifier = AbstractClassifier.makeCopy(this.classifier);
            return new ClassifierAdapter(classifier);
        } catch (final Exception e) {
            logger.error("Error cloning classifier", e);
        }

        return null;
    }

    @Override
    public ClassifierAdapter clone() {
        try {
            // clone creates a fresh classifier of the same class from its options alone, so unlike
            // copy it carries no trained state; a classifier without options gets its defaults.
            if (this.classifier instanceof OptionHandler) {
                final String[] options = ((OptionHandler) this.classifier).getOptions();
                final Classifier classifier = AbstractClassifier.forName(this.classifier.getClass().getName(), options);

                return new ClassifierAdapter(classifier);
            } else {
                final Classifier classifier = AbstractClassifier.forName(this.classifier.getClass().getName(),
                        new String[0]);
                return new ClassifierAdapter(classifier);
            }
        } catch (final Exception e) {
            logger.error("Error cloning classifier", e);
        }

        return null;
    }
}
