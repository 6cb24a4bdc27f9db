/*
 * Aligns the labeled peak lists and drops peaks whose corrected test-of-independence q-value
 * exceeds the minimum set by the inherited port. It then writes what remains to a file as a Weka
 * dataset, with the writer chosen from the file extension.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.io.File;

import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation
public class AlignWithTOIAndExportToARFF extends AlignWithTOILabeledData {

	@Override
	public AlignedLabeledData align() {
		return super.align();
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
