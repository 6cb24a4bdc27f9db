/*
 * Saves a DiscriminantPeptideList as one CSV by delegating to SaveDiscriminantPeptideList. setData
 * must be called first, because setOutputDirectory immediately creates the directory and writes.
 */
package es.pelvefen.ei.sing.rawms.operations.save;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.bi.operations.data.SaveDiscriminantPeptideList;

import java.io.File;
import java.io.IOException;

@Operation(name = "Save Raw Data")
public class SaveDiscriminantPeakList implements DataStorer {

	private DiscriminantPeptideList peakList;
	private File outputDir;
	

	@Override
	@Port(name = "Discriminant Peptide List", direction = Direction.INPUT, order = 1, allowNull = false)
	public void setData(IStorable peakList) {
		// The cast throws ClassCastException for any other IStorable; SaveFactory routes only
		// DiscriminantPeptideList instances here.
		this.peakList = (DiscriminantPeptideList) peakList;
	}

	@Override
	@Port(name = "Output directory", direction = Direction.INPUT, order = 2, allowNull = false)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
		// Setting the directory is what triggers the write, so the list must already be set.
		saveExperimentalData();
	}

	public void saveExperimentalData() {
		// Creates the directory and any missing parents before the CSV is written into it.
		outputDir.mkdirs();
		SaveDiscriminantPeptideList save = new SaveDiscriminantPeptideList();
		// The list is handed over before setFile, which is the call that declares IOException.
		save.setPeptideList(peakList);
		try {
			// The list is written as one CSV named after its simple name. An IOException is
			// rethrown unchecked, so a failed write is reported to the caller.
			save.setFile(new File(outputDir, peakList.getSimpleName() + ".csv"));
			
		} catch (IOException e) {
			throw new RuntimeException("Could not write discriminant peptide list to " + outputDir, e);
		}
	}
}
