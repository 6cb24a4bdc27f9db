/*
 * Builds a Weka dataset from data supplied by a subclass and runs a principal component analysis
 * on it through one shared PrincipalComponentAnalysisWeka instance. The two input setters only
 * forward their values to that instance. pca() then loads the dataset from getDataset(), turns
 * normalization and discretization on, and names the result after getDatasetName(), so a
 * subclass's data must be set before pca() is called.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;
import es.pelvefen.ei.sing.wine.operations.PrincipalComponentAnalysisWeka;

import weka.core.Instances;

public abstract class AbstractPrincipalComponentAnalysis {
    /**
     * Kept for the life of the operation so that values from the setters are still in place when
     * pca() runs.
     */
    protected final PrincipalComponentAnalysisWeka pca = new PrincipalComponentAnalysisWeka();

    protected abstract Instances getDataset() throws Exception;
    protected abstract String getDatasetName();

    @Port(name = "Max. Components", direction = Direction.INPUT, defaultValue = "-1", allowNull = false,
            order = 102, description = "Maximum number of PC to retain.")
    public void setMaximumAttributes(int maximumAttributes) {
        this.pca.setMaximumAttributes(maximumAttributes);
    }

    @Port(name = "Variance Covered", direction = Direction.INPUT, defaultValue = "0.95", allowNull = false,
            order = 103, description = "Amount of variance to account for when retaining PC.")
    public void setVarianceCovered(double varianceCovered) {
        this.pca.setVarianceCovered(varianceCovered);
    }

    @Port(direction = Direction.OUTPUT, order = 1000)
    public PCAData pca() throws Exception {
        // The instances are replaced on every call, so each run uses the subclass data current at
        // that moment.
        this.pca.setInstances(this.getDataset());
        this.pca.setNormalize(true);
        this.pca.setDiscretize(true);

        final PCAData pca = this.pca.analysis();
        pca.setName("PCA " + this.getDatasetName());

        return pca;
    }
}
