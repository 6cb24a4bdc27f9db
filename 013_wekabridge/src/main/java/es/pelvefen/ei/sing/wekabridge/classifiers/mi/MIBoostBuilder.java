/*
 * Configures a Weka MIBoost classifier from four input ports and emits it as a ClassifierAdapter:
 * an optional base classifier, a debug flag, a bin count and an iteration cap. Setters just store
 * values. buildClassifier moves them into the shared _classifier template in one pass and returns
 * a serialized deep copy. The template keeps collecting settings across builds while each returned
 * classifier stands alone.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.mi.MIBoost;

@Operation
public class MIBoostBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    protected final MIBoost _classifier = new MIBoost();

    // non-static 
    protected Classifier classifier;
    /**
     * Primitive fields start at 0 and false, not at the Port default values, so maxIterations is 0
     * if its setter never runs.
     */
    protected boolean debug;
    protected int discretizeBin;
    protected int maxIterations;

    @Port(direction = Direction.INPUT, name = "classifier", description = "The base classifier to be used.", allowNull = true, order = 0)
    public void setClassifier(Classifier classifier) {
        this.classifier = classifier;
    }

    public Classifier getClassifier() {
        return classifier;
    }

    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    @Port(direction = Direction.INPUT, name = "discretizeBin", description = "The number of bins in discretization.", defaultValue = "0", order = 2)
    public void setDiscretizeBin(int discretizeBin) {
        this.discretizeBin = discretizeBin;
    }

    public int getDiscretizeBin() {
        return discretizeBin;
    }

    @Port(direction = Direction.INPUT, name = "maxIterations", description = "The maximum number of boost iterations.", defaultValue = "10", order = 3)
    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public int getMaxIterations() {
        return maxIterations;
    }
    // non-static ends

    @Override
    @Port(direction = Direction.OUTPUT, order = 1004)
    public ClassifierAdapter buildClassifier() throws Exception {
        // A null base classifier keeps whatever the template already holds, either MIBoost's own
        // default or one passed in an earlier build; this matches the port's allowNull setting.
        if (this.classifier != null) {
            _classifier.setClassifier(this.classifier);
        }
        _classifier.setDebug(this.debug);
        _classifier.setDiscretizeBin(this.discretizeBin);
        _classifier.setMaxIterations(this.maxIterations);

        // The deep copy also copies the base classifier, so the returned booster does not share
        // the object passed to setClassifier.
        return new ClassifierAdapter(
                (MIBoost) AbstractClassifier.makeCopy(_classifier));
    }
}
