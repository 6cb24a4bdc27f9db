/*
 * Runs the inherited alignment and writes the aligned peak data to a file as a Weka dataset, with
 * the result file taken as an input port. Weka's DataSink chooses the writer from the file name's
 * extension.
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
public class AlignAndExportToARFF extends DefaultAlignLabeledData {

	@Override
	public AlignedLabeledData align() {
		return super.align();
	}

	@Port(name = "Result File", direction = Direction.INPUT, allowNull = false, order = 1000)
	public void exportToFile(File resultsFile)
	throws Exception
	{
		AlignedLabeledData data = this.align();
		// Turns each aligned sample into one row of peak-presence flags.
		Instances instances = AlignedLabeledDataToWeka.export(data);

		ConverterUtils.DataSink.write(resultsFile.getAbsolutePath(), instances);
	}
}
