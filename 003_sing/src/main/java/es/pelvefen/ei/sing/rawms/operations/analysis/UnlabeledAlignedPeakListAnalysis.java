/*
 * Intersects the samples of one unlabeled aligned peak list by feeding its experimental data to
 * IntersecStrain. It wraps the superclass result, together with the original list, in an
 * UnlabeledIntersection. The constructor fixes a zero mass tolerance in PPM, and the overridden
 * setters only delegate to the superclass. The input setter must run before intersecStrains()
 * because it both stores the list and pushes its samples into the superclass.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledIntersection;

import java.util.List;

/**
 * This class implements an operation that intersects the samples inside an aligned peak list and generates a peak
 * occurrence matrix. This operation is an extension of the {@link IntersecStrain}.
 *
 */
@Operation(description = "Intersecs several strain data and generates a peptide occurrence matrix.", name = "Strain Intersection", enabled = true)
public class UnlabeledAlignedPeakListAnalysis extends IntersecStrain {

    /**
     * Data to be intersected.
     */
    private UnlabeledData data;

    /**
     * Default constructor.
     */
    public UnlabeledAlignedPeakListAnalysis() {
        super();
        // Normalization is not set here; AlignedPeakListAnalysis and QualityControlAnalysis set it
        // explicitly before intersecting.
        this.setMassPeptideTolerance(0f);
        this.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
    }

    @Override
    public void setExperimentalData(ExperimentalData[] spectraIntersections) {
        super.setExperimentalData(spectraIntersections);
    }

    @Override
    public void setMassPeptideToleraceType(MassPeptideToleranceType massPeptideToleraceType) {
        super.setMassPeptideToleraceType(massPeptideToleraceType);
    }

    @Override
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        super.setMassPeptideTolerance(massPeptideTolerance);
    }

    @Port(direction = Direction.INPUT, name = "Strain Peptides", description = "Strains to intersec.", allowNull = false, order = 1)
    public void setUnlabeledAlignedPeakListData(UnlabeledAlignedPeakList data) {
        this.data = data;
        // The list is copied into an array because the superclass takes ExperimentalData[]; a null
        // argument throws NullPointerException here.
        final List<ExperimentalData> datasetExperimentalData = this.data.getExperimentalData();
        this.setExperimentalData(datasetExperimentalData.toArray(new ExperimentalData[datasetExperimentalData.size()]));

    }

    @Override
    @Port(direction = Direction.OUTPUT, order = 1000)
    public UnlabeledIntersection intersecStrains() {
        // Passes the stored list itself, not the array of its samples, along with the superclass
        // intersection result.
        return new UnlabeledIntersection(this.data, super.intersecStrains());
    }

}
