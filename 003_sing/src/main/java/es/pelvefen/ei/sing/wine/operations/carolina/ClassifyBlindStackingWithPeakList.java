/*
 * Configures the training aligner as an AlignAndFilterPeakListLabeledData with a 150 ppm tolerance
 * and pop 0.8, filtered by a peak list read from a user-supplied file. The file is loaded on each
 * createTrainAligner call, so it must be set before the aligner is requested.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.IOException;

@Operation(name = "Classify Blind Stacking with Peak List")
public class ClassifyBlindStackingWithPeakList extends ClassifyBlindStacking {

    private File filteringPeakList;

    @Port(name = "Peak List Filters", allowNull = false, direction = Direction.INPUT, order=100)
    public void setFilteringPeakList(File filteringPeakList) {
        this.filteringPeakList = filteringPeakList;
    }

    @Override
    protected AlignLabeledData createTrainAligner() {
        AlignAndFilterPeakListLabeledData aligner = new AlignAndFilterPeakListLabeledData();
        aligner.setPeptideTolerance(150);
        aligner.setPeptideToleranceType(MassPeptideToleranceType.PPM);
        aligner.setPop(0.8f);
        // IOException is checked and the overridden signature declares none, so a load failure is
        // rethrown unchecked.
        try {
            aligner.setPeakFilter(
                Utils.loadFilteringPeakList(this.filteringPeakList)
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return aligner;
    }
}
