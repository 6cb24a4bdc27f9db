/*
 * Runs a quality control over a set of peak lists in three steps. It first decides whether the
 * input is labeled, then aligns the samples inside each list with the chosen SampleAligner while
 * holding a lock on it. Finally it intersects every aligned list with the labeled or unlabeled
 * analysis, using no normalization. The aligned lists, one intersection result per aligned list in
 * the same order, and a labeled flag are packed into a QualityControlResult.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.rawms.ROperation;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.QualityControlResult;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledIntersection;
import es.pelvefen.ei.sing.rawms.operations.preprocessing.AlignPeakLists;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This operation performs the quality control analysis on the peak lists.
 * 
 *
 */
@Operation(name = "Quality Control", description = "Performs a quality control on Peak Lists.")
public class QualityControlAnalysis {

    /**
     * List of peak lists
     */
    private IPeakList<ExperimentalData>[] data;
    private SampleAligner intraSampleAlignmentMethod;
    /**
     * This flag is only ever set to true and never reset, so once any run on this instance sees
     * labeled input, later runs also take the labeled branch.
     */
    private boolean isLabeledData;

	@Port (direction = Direction.INPUT, allowNull = false, name = "Peak lists", description = "Peak lists to be analyzed.", order = 1)
    public void setData(IPeakList<ExperimentalData>[] data) {
        this.data = data;
    }
	
	@Port (name="Intra-sample alignment", description="Intra-sample alignment method.", direction=Direction.INPUT, allowNull=false, order=2)
    public void setIntraSampleAlignmentMethod(SampleAligner align) {
		intraSampleAlignmentMethod = align;
    }
	
	@Port(direction = Direction.OUTPUT, order = 1000)
    public QualityControlResult qualityControl() {
		// Check if the data is labeled
		for (final IPeakList p : data) {
            // One ILabeled list is enough to treat the whole input as labeled, and every aligned
            // list is then cast to LabeledAlignedPeakList.
            if (p instanceof ILabeled)
                isLabeledData = true;
        }
		// Perform intra-sample alignment
		List<IPeakList<ExperimentalData>> alignedPeakList;
		// The aligner is locked for the duration of the alignment and released in the finally
		// block, so an exception from the alignment does not leave it locked.
		ROperation.Lock.lock(intraSampleAlignmentMethod);
        try {
        	alignedPeakList = AlignPeakLists.performIntraSampleAlignment(data, intraSampleAlignmentMethod, null);
        } finally {
        	ROperation.Lock.release(intraSampleAlignmentMethod);
        }
        boolean labeled = false;
        // Filled in the same order as alignedPeakList, with one entry per aligned list.
        List<IntersectedStrainResult> results = new ArrayList<IntersectedStrainResult>();
        if (isLabeledData) {
	        for(IPeakList labeledData:alignedPeakList) {
	        	LabeledAlignedPeakListAnalysis analyzer = new LabeledAlignedPeakListAnalysis();
	            analyzer.setLabeledAlignedPeakListData((LabeledAlignedPeakList) labeledData);
	            analyzer.setNormalization(IntraNormalizations.None);
	
	            IntraClassIntersection result = analyzer.intersecStrains();
	            results.add(result.getIntersectedStrainResult());
		    	// Set inside the loop, so labeled input that yields no aligned lists still reports
		    	// false.
		    	labeled = true;
	        }
        } else {
        	for(IPeakList unlabeledData:alignedPeakList) {
		        UnlabeledAlignedPeakListAnalysis analyzer = new UnlabeledAlignedPeakListAnalysis();
	            analyzer.setUnlabeledAlignedPeakListData((UnlabeledAlignedPeakList) unlabeledData);
	            analyzer.setNormalization(IntraNormalizations.None);
	
	            UnlabeledIntersection result = analyzer.intersecStrains();
	            results.add(result.getIntersectedStrainResult());
        	}
        }
        return new QualityControlResult(alignedPeakList, results, labeled);
	}
}
