/*
 * Runs the shared PCA workflow on one unlabeled aligned peak list, converting its experimental
 * data into a Weka dataset with SimpleMergeDataSampleToInstances. The merge is configured once at
 * construction. It receives the current list's data each time the superclass requests the dataset,
 * and the superclass names its result after the list.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.wine.operations.SimpleMergeDataSampleToInstances;

import weka.core.Instances;

/**
 * Performs a Principal Component Analysis (PCA) in an unlabeled aligned peak list.
 *
 */
@Operation(description = "Performs a Principal Component Analysis (PCA).", name = "Unlabeled Principal Component Analysis")
public class UnlabeledPrincipalComponentAnalysis extends AbstractPrincipalComponentAnalysis {
    
    /**
     * Algoritm used to genertae the dataset to be analyzed from the unlabeled data.
     */
    private final SimpleMergeDataSampleToInstances merge;

    /**
     * Data to be analyzed.
     */
    private UnlabeledAlignedPeakList data;


    public UnlabeledPrincipalComponentAnalysis() {
        super();

        this.merge = new SimpleMergeDataSampleToInstances();
        // Zero mass tolerance and zero intra-sample presence apply to every later run of this
        // instance.
        this.merge.setMassPeptideTolerance(0);
        this.merge.setIntraSamplePresence(0);
    }

    @Override
    protected Instances getDataset() throws Exception {
        // Unlike the labeled variant, the experimental data list is passed as is, with no array
        // conversion; setData must have been called first.
        this.merge.setData(this.data.getExperimentalData());

        return this.merge.exportToWeka();
    }

    @Override
    protected String getDatasetName() {
        return this.data.getName();
    }

    @Port(name = "Data", direction = Direction.INPUT, allowNull = false, order = 1, description = "Unlabeled matched peak list.")
    public void setData(UnlabeledAlignedPeakList data) {
        this.data = data;
    }
}
