/*
 * Intersects the samples of an aligned peak list by handing it to the analysis that matches its
 * concrete type, then places the result on the application clipboard instead of returning it. An
 * UnlabeledAlignedPeakList goes to UnlabeledAlignedPeakListAnalysis; every other input is cast to
 * LabeledAlignedPeakList and goes to LabeledAlignedPeakListAnalysis. Both branches pass the same
 * normalization and store the intersection under its own name.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.interfaces.IAlignedPeakList;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledIntersection;

/**
 * This class implements an operation that intersects the samples inside an aligned peak list and generates a peak
 * occurrence matrix.
 *
 */
@Operation(description = "Intersecs the samples contained in a Peak List and generates a peak occurrence matrix.", name = "Strain Intersection", enabled = true)
public class AlignedPeakListAnalysis {

    /**
     * Normalization method to apply in the intersection process.
     */
    private IntraNormalizations normalization = IntraNormalizations.None;

    /**
     * Aligned peak list where is stored the data to be intersected.
     */
    private IAlignedPeakList data;

    @Port(direction = Direction.INPUT, name = "Data", description = "An aligned peak list.", allowNull = false, order = 1)
    public void setData(IAlignedPeakList data) {
        this.data = data;
    }

    @Port(direction = Direction.OUTPUT, order = 1000)
    public void intersecData() {
        // Any input that is not unlabeled must be a LabeledAlignedPeakList, otherwise the cast on
        // the labeled branch throws ClassCastException.
        if (data instanceof UnlabeledAlignedPeakList){
            UnlabeledAlignedPeakListAnalysis analyzer = new UnlabeledAlignedPeakListAnalysis();
            analyzer.setUnlabeledAlignedPeakListData((UnlabeledAlignedPeakList) data);
            // The normalization field has no setter in this class, so None is the value passed on
            // here.
            analyzer.setNormalization(normalization);

            UnlabeledIntersection toret = analyzer.intersecStrains();
            // The output port returns nothing, so the clipboard entry keyed by the intersection's
            // name is the only place the result is kept.
            Core.getInstance().getClipboard().putItem(toret, toret.getName());
        }
        else {
            LabeledAlignedPeakListAnalysis analyzer = new LabeledAlignedPeakListAnalysis();
            analyzer.setLabeledAlignedPeakListData((LabeledAlignedPeakList) data);
            analyzer.setNormalization(normalization);

            IntraClassIntersection toret = analyzer.intersecStrains();
            Core.getInstance().getClipboard().putItem(toret, toret.getName());
        }
    }
}
