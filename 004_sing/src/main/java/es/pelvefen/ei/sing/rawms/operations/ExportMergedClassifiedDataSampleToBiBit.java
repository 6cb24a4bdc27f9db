package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit;

import java.util.ArrayList;
import java.util.List;

/**
 * The BiBit/BiMax export of bims (ExportMergedLabeledDataSampleToBiBit) for classified data: each
 * ClassifiedData is handed to it as the LabeledData of the same id, class and samples. Its enums
 * and settings are the bims ones.
 */
public class ExportMergedClassifiedDataSampleToBiBit extends ExportMergedLabeledDataSampleToBiBit {

	public void setData(ClassifiedData[] data) {
		super.setData(toLabeledData(data));
	}

	/**
	 * Each ClassifiedData as the LabeledData of the same id, class and samples.
	 */
	public static LabeledData[] toLabeledData(ClassifiedData[] data) {
		// The output has the same length and order as data; a null array throws on data.length.
		final LabeledData[] labeledData = new LabeledData[data.length];
		for (int i = 0; i < data.length; i++) {
			final List<LabeledExperimentalData> samples = new ArrayList<LabeledExperimentalData>();
			for (ClassifiedExperimentalData sample : data[i].getExperimentalData()) {
				// Each sample is labelled with its own class name, not with the class of data[i].
				samples.add(new LabeledExperimentalData(sample, sample.getClassName()));
			}
			labeledData[i] = new LabeledData(data[i].getId(), data[i].getClassName(), samples);
		}
		return labeledData;
	}
}
