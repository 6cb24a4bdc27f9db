/*
 * Intersects several labeled aligned peak lists by reusing InterClassIntersecStrain and
 * repackaging its result as an InterLabeledIntersection. The constructor fixes a zero mass
 * tolerance in PPM and no normalization, and the overridden setters only delegate to the
 * superclass. The input port feeds the peak-list array to setData. intersecStrains() then runs the
 * superclass intersection and copies each of its fields into the new result type.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.InterLabeledIntersection;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;

import java.util.Arrays;

/**
 * This class implements an operation that intersects aligned peak list from different data classes and generates a
 * peak occurrence matrix.
 *
 */
@Operation(description = "Intersecs several Labeled Peak List contained in a Labeled Matched Peak List Set with different label and generates a peak occurrence matrix.", name = "Labeled Intersection", enabled = true)
public class LabeledAlignedPeakListSetAnalysis extends InterClassIntersecStrain {

    /**
     * Default constructor.
     */
    public LabeledAlignedPeakListSetAnalysis() {
        super();
        // Zero tolerance, PPM units and no normalization are set in that order and stay in effect
        // unless a caller changes them through the overridden setters.
        this.setMassPeptideTolerance(0f);
        this.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
        this.setNormalization(IntraNormalizations.None);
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

    @Override
    public void setNormalization(IntraNormalizations normalization) {
        super.setNormalization(normalization);
    }

    @Override
    public void setData(LabeledData[] data) {
        super.setData(data);
    }

    @Port(direction = Direction.INPUT, name = "Labeled Matched Peak Lists", description = "Labeled matched peak lists to analyze", allowNull = false, order = 0)
    public void setLabeledAlignedPeakListSet(LabeledAlignedPeakList[] dataset) {
        // A LabeledAlignedPeakList array is accepted where LabeledData[] is expected through Java
        // array covariance, so the same array object reaches the superclass.
        this.setData(dataset);
    }

    @Override
    @Port(direction = Direction.OUTPUT, order = 1000)
    public InterLabeledIntersection intersecStrains() {
        // The superclass intersection runs first, and its result supplies every constructor
        // argument below, in the order InterLabeledIntersection expects.
        final InterClassIntersection intersection = super.intersecStrains();
        // Field names are converted by the static getSimpleNames helper. The strain-name array is
        // wrapped with Arrays.asList, which gives a fixed-size list backed by that array.
        return new InterLabeledIntersection(
                intersection.getClassifiedData(),
                intersection.getSimpleName(),
                intersection.getMassPeptideToleranceType(),
                intersection.getMassPeptideTolerance(),
                InterClassIntersection.getSimpleNames(intersection.getSimpleFieldNames()),
                Arrays.asList(intersection.getStrainNames().listNames()),
                intersection.getIntersectedSpectraResult(), intersection.getFingerprints(),
                intersection.getReferenceMasses(), intersection.getMassCorrespondence(),
                intersection.isPercentage());
    }
}
