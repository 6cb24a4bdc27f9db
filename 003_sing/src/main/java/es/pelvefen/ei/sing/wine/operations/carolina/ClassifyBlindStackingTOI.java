/*
 * Configures the training aligner as an AlignWithTOILabeledData with fixed settings: a 150 ppm
 * peptide tolerance, pop 0.8 and q-value 0.05; everything else is inherited from
 * ClassifyBlindStacking.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

@Operation(name = "Classify Blind Stacking TOI")
public class ClassifyBlindStackingTOI extends ClassifyBlindStacking {

    @Override
    protected AlignLabeledData createTrainAligner() {
        AlignWithTOILabeledData alignAndTOI = new AlignWithTOILabeledData();
        alignAndTOI.setPeptideTolerance(150);
        alignAndTOI.setPeptideToleranceType(MassPeptideToleranceType.PPM);
        alignAndTOI.setPop(0.8f);
        alignAndTOI.setQValue(0.05d);
        return alignAndTOI;
    }
}
