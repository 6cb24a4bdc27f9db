/*
 * Exposes a Weka CitationKNN classifier as an operation with four input ports and one output port
 * that produces a configured classifier. The setters only record values. Nothing reaches the Weka
 * object until buildClassifier copies every stored field into the shared _classifier. It then
 * returns a deep copy wrapped in a ClassifierAdapter, so each call yields an independent instance
 * that reflects the fields at that moment.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.mi;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.mi.CitationKNN;

@Operation
public class CitationKNNBuilder implements ClassifierBuilder {

    private static final long serialVersionUID = 1L;

    /**
     * Single configured template reused by every buildClassifier call; buildClassifier hands out
     * only copies of it.
     */
    protected final CitationKNN _classifier = new CitationKNN();
    
 // non-static 

    protected int HDRank;
    /**
     * These fields start at Java defaults (0 and false), and the Port defaultValue does not assign
     * them, so a build before any setter call sends 0 for each count.
     */
    protected boolean debug;
    protected int numCiters;
    protected int numReferences;

    @Port(direction = Direction.INPUT, name = "HDRank", description = "The rank associated to the Hausdorff distance.", defaultValue = "1", order = 0)
    public void setHDRank(int HDRank) {
        this.HDRank = HDRank;
    }

    public int getHDRank() {
        return HDRank;
    }

    @Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 1)
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    @Port(direction = Direction.INPUT, name = "numCiters", description = "The number of citers considered to estimate the class prediction of test bags.", defaultValue = "1", order = 2)
    public void setNumCiters(int numCiters) {
        this.numCiters = numCiters;
    }

    public int getNumCiters() {
        return numCiters;
    }

    @Port(direction = Direction.INPUT, name = "numReferences", description = "The number of references considered to estimate the class prediction of tests bags.", defaultValue = "1", order = 3)
    public void setNumReferences(int numReferences) {
        this.numReferences = numReferences;
    }

    public int getNumReferences() {
        return numReferences;
    }


 // non-static ends

    @Override
    @Port(direction = Direction.OUTPUT, order = 1004)
    public ClassifierAdapter buildClassifier() throws Exception {
        // All four settings are written before the copy is taken, so the copy carries every
        // current input.
        _classifier.setHDRank(this.HDRank);
        _classifier.setDebug(this.debug);
        _classifier.setNumCiters(this.numCiters);
        _classifier.setNumReferences(this.numReferences);
        
        
        // makeCopy serializes and deserializes the template, so later setter calls or builds do
        // not change classifiers already returned.
        return new ClassifierAdapter(
                (CitationKNN) AbstractClassifier.makeCopy(_classifier)
                );
    }
}
