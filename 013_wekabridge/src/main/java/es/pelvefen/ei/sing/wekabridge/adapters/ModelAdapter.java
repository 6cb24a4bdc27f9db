/*
 * Lets a Model act as a Weka classifier. buildClassifier converts Instances to Data, keeps the
 * first target variable's possible values and runs the model's preTrain, train and postTrain.
 * classifyInstance converts one instance, runs prePredict, predict and postPredict, and returns
 * the prediction's position among those values. buildClassifier must run before classifyInstance.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.wekabridge.converters.DataConverter;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * An adapter for an EDAMLiner model to appear as a Weka Classifier.
 */
public class ModelAdapter extends AbstractClassifier implements Classifier, Adapter {
    private static final long serialVersionUID = 1L;

    private final Model model;
    /**
     * Null until buildClassifier has run; a value's index in this list is the class value handed
     * back to Weka.
     */
    private List<Object> targetValues;

    public ModelAdapter(final Model model) {
        this.model = model;
        this.targetValues = null;
    }

    @Override
    public void buildClassifier(final Instances instances) throws Exception {
        final Data data = DataConverter.convertInstances(instances);
        final Variable fakeClassVariable = data.getTargetVariables().get(0);
        if (fakeClassVariable != null) {
            this.targetValues = fakeClassVariable.getPossibleValues();
        } else {
            throw new IllegalArgumentException("missing class attribute");
        }

        this.model.preTrain();
        this.model.train(data);
        this.model.postTrain();
    }

    @Override
    public double classifyInstance(final Instance instance) throws Exception {
        // A one-row Instances built on the instance's own header gives the converter the attribute
        // definitions it needs.
        final Instances instances = new Instances(instance.dataset(), 1);
        instances.add(instance);

        this.model.prePredict();
        final Object prediction = this.model.predict(DataConverter.convertInstances(instances));
        this.model.postPredict();

        // E.g. with values [yes, no], a prediction of no gives 1.0; any value outside the list
        // throws.
        if (this.targetValues.contains(prediction)) {
            return this.targetValues.indexOf(prediction);
        } else {
            throw new IllegalStateException("prediction is not a valid value");
        }
    }

    @Override
    public Enumeration listOptions() {
        // No options are advertised.
        return new Vector<>(0).elements();
    }

    @Override
    public Model getWrappedObject() {
        return this.model;
    }
}
