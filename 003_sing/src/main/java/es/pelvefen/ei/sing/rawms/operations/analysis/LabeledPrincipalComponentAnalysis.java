/*
 * Runs the shared PCA workflow on a labeled aligned peak list set by turning its experimental data
 * into a Weka dataset with SimpleMergeClassifiedDataSampleToInstances. The merge is configured
 * once in the constructor, while its input is replaced from the current set each time the
 * superclass asks for the dataset.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.wine.operations.SimpleMergeClassifiedDataSampleToInstances;

import weka.core.Instances;

/**
 * Performs a Principal Component Analysis (PCA) in a set of labeled aligned peak lists.
 *
 */
@Operation(description = "Performs a Principal Component Analysis (PCA).", name = "Labeled Principal Component Analysis")
public class LabeledPrincipalComponentAnalysis extends AbstractPrincipalComponentAnalysis {

    /**
     * Algoritm used to genertae the dataset to be analyzed from the labeled data.
     */
    private final SimpleMergeClassifiedDataSampleToInstances merge;

    /**
     * Data to be analyzed.
     */
    private LabeledAlignedPeakListSet data;


    public LabeledPrincipalComponentAnalysis() {
        super();

        this.merge = new SimpleMergeClassifiedDataSampleToInstances();
        // Zero mass tolerance and zero intra-sample presence are set once and kept for every later
        // PCA run of this instance.
        this.merge.setMassPeptideTolerance(0);
        this.merge.setIntraSamplePresence(0);
    }

    @Override
    protected Instances getDataset() throws Exception {
        // setData must have been called first; if no set was given, data is null and this line
        // throws NullPointerException.
        this.merge.setData(this.data.getExperimentalData().toArray(new LabeledData[this.data.getExperimentalData().size()]));

        return this.merge.exportToWeka();
    }

    @Override
    protected String getDatasetName() {
        return this.data.getName();
    }

    @Port(name = "Data", direction = Direction.INPUT, allowNull = false, order = 1, description = "A Labeled aligned peak list set.")
    public void setData(LabeledAlignedPeakListSet data) {
        this.data = data;
    }
}
