/*
 * Configures a Weka MINND classifier from a debug flag and three neighbour counts, and outputs it
 * as a ClassifierAdapter. The setters store values only. buildClassifier copies the four fields
 * into the shared _classifier template in one pass, with no null checks since all are primitives.
 * It returns a serialized deep copy, so the template can be set again later without touching
 * earlier outputs.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.MINND;

@Operation
public class MINNDBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Kept for the builder's lifetime and overwritten on each build; callers receive only copies.
     */
    protected final MINND _classifier = new MINND();
    
	protected boolean debug;
	/**
	 * The three counts start at 0, not at their Port default of 1, so they reach MINND as 0 unless
	 * set.
	 */
	protected int numNeighbours;
	protected int numTestingNoises;
	protected int numTrainingNoises;
	

	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 0)
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    @Port(direction = Direction.INPUT, name = "numNeighbours", description = "The number of nearest neighbours to the estimate the class prediction of test bags.", defaultValue = "1", order = 1)
    public void setNumNeighbours(int numNeighbours) {
        this.numNeighbours = numNeighbours;
    }

    public int getNumNeighbours() {
        return numNeighbours;
    }

    @Port(direction = Direction.INPUT, name = "numTestingNoises", description = "The number of nearest neighbour instances in the selection of noises in the test data.", defaultValue = "1", order = 2)
    public void setNumTestingNoises(int numTestingNoises) {
        this.numTestingNoises = numTestingNoises;
    }

    public int getNumTestingNoises() {
        return numTestingNoises;
    }

    @Port(direction = Direction.INPUT, name = "numTrainingNoises", description = "The number of nearest neighbour instances in the selection of noises in the training data.", defaultValue = "1", order = 3)
    public void setNumTrainingNoises(int numTrainingNoises) {
        this.numTrainingNoises = numTrainingNoises;
    }

    public int getNumTrainingNoises() {
        return numTrainingNoises;
    }

    @Override
    @Port(direction = Direction.OUTPUT, order = 1004)
    public ClassifierAdapter buildClassifier() throws Exception {
    	// Every field is written on each build, so the template always reflects all four current
    	// inputs rather than leftovers.
    	_classifier.setDebug(this.debug);
    	_classifier.setNumNeighbours(this.numNeighbours);
    	_classifier.setNumTestingNoises(this.numTestingNoises);
    	_classifier.setNumTrainingNoises(this.numTrainingNoises);
        
        // makeCopy works by serialization, so the returned MINND shares no state with _classifier.
        return new ClassifierAdapter(
                (MINND) AbstractClassifier.makeCopy(_classifier)
                );
    }
}
