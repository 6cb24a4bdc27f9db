/*
 * Writes every replica spectrum of one ExperimentalData sample to its own numbered CSV in the
 * output directory. Setting the directory triggers the write, so the sample must be set first.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

@Operation(name = "Save experimental data")
public class SaveExperimentalData {

	private ExperimentalData eData;
	private File outputDir;

	@Port(name = "Experimental Data", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setExperimentalData(ExperimentalData eData) {
		this.eData = eData;
	}

	@Port(name = "Output directory", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
		saveExperimentalData();
	}

	public void saveExperimentalData() { 
		outputDir.mkdirs();
		// Numbering starts at 1 and follows array order: three replicas give spectrum1.csv,
		// spectrum2.csv and spectrum3.csv.
		int spectrumIndex = 1;
		for (SpectrumData spectrum : eData.data) {
			try {
				File spectrumFile = new File(outputDir, "spectrum" + spectrumIndex++ + ".csv");
				spectrum.store(new PrintWriter(spectrumFile), true, false, null, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
