/*
 * Loads a peak filter from a file and aligns the labeled peak lists, keeping only peaks near that
 * filter. It then writes the result as a Weka dataset to the chosen file.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.io.File;
import java.io.IOException;

import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation
public class AlignWithPeakListAndExportToARFF extends AlignAndFilterPeakListLabeledData {

	@Override
	public AlignedLabeledData align() {
		return super.align();
	}

	@Override
    public void setPeakFilter(float[] mz) {
		super.setPeakFilter(mz);
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peak Filter", order = 100)
    public void setPeakFilter(File peakList) throws IOException {
		// The loaded list is copied and sorted by the parent setter.
		this.setPeakFilter(Utils.loadFilteringPeakList(peakList));
	}

	@Port(name = "Result File", direction = Direction.INPUT, allowNull = false, order = 1000)
	public void exportToFile(File resultsFile)
	throws Exception
	{
		AlignedLabeledData data = this.align();
		Instances instances = AlignedLabeledDataToWeka.export(data);

		ConverterUtils.DataSink.write(resultsFile.getAbsolutePath(), instances);
	}
}
