package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledIntersection;

import java.util.List;

/**
 * This class implements an operation that intersects the samples inside a labeled aligned peak list and generates a
 * peak occurrence matrix. This operation is an extension of the  {@link IntersecStrain}.
 *
 */
@Operation(description = "Intersecs several strain data and generates a peptide occurrence matrix.", name = "Strain Intersection", enabled = true)
public class LabeledAlignedPeakListAnalysis extends IntersecStrain {

    /**
     * Data to be intersected.
     */
    private LabeledData data;

    /**
     * Default constructor.
     */
    public LabeledAlignedPeakListAnalysis() {
        // Each new instance starts with a tolerance of zero in PPM units. The setters below can
        // still change both values.
        super();
        this.setMassPeptideTolerance(0f);
        this.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
    }

    /**
     * These overrides only delegate to IntersecStrain and add no behaviour.
     */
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

    /**
     * Setting the data also pushes its experimental data into the parent. It must therefore be
     * called before intersecStrains.
     */
    @Port(direction = Direction.INPUT, name = "Strain Peptides", description = "Strains to intersec.", allowNull = false, order = 1)
    public void setLabeledAlignedPeakListData(LabeledAlignedPeakList data) {
        this.data = data;
        this.setExperimentalData(this.extractExperimentalData());
    }

    @Override
    @Port(direction = Direction.OUTPUT, order = 1000)
    public LabeledIntersection intersecStrains() {
        // The experimental data is rebuilt from the current labeled data on every call. If no data
        // was set, getClassName is called on null and a NullPointerException follows.
        return new LabeledIntersection(this.data.getClassName(), this.extractExperimentalData(), super.intersecStrains());
    }

    /**
     * Retrieves the experimental data contained in the labeled data.
     *
     * @return A non-null array containing the experimental data or {@code null} if the labeled data has not been set.
     */
    private LabeledExperimentalData[] extractExperimentalData() {
        // Unset data yields null rather than an empty array. An empty list yields a zero-length
        // array.
        if (this.data == null)
            return null;

        final List<LabeledExperimentalData> dataED = this.data.getExperimentalData();
        return dataED.toArray(new LabeledExperimentalData[dataED.size()]);
    }

}
