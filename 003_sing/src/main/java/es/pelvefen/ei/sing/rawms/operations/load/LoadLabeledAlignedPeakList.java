package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;

/**
 * Loads the aligned peak lists (CSV) of the samples of one label, one directory per sample, as a
 * LabeledAlignedPeakList with the same id, class and samples.
 */
public class LoadLabeledAlignedPeakList extends LoadLabeledData {

	@Override
	public LabeledAlignedPeakList load() throws PAException {
		// This reads with LoadLabeledData's settings, then wraps the same id, class and samples as
		// the aligned type.
		final LabeledData data = super.load();
		return new LabeledAlignedPeakList(data.getId(), data.getClassName(), data.getExperimentalData());
	}
}
