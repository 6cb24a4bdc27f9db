/*
 * Workbench operation that wraps a chosen file as pileup or generic genomic-position data; the
 * input port (order 1) sets the file before the output port's load runs.
 */
package es.pelvefen.ei.sing.pileline.gui.gpdata;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;

@Operation(description="This is a operation that gives a Data of a Genomic Position File (such .txt).")
public class LoadGPFile {
	
	private File file;

	@Port(direction=Direction.INPUT, name="File", order=1)
	public void setFile(File f) {
		this.file = f;
	}
	
	@Port(direction=Direction.OUTPUT, order=2)
	public GPDataInterface load() {
		GPDataInterface toret;
		// The test matches the substring anywhere in the name, so "a.pileup.txt" also yields
		// PileupData.
		if ((this.file.getName().contains(".pileup")) || (this.file.getName().contains(".pileup.varfilter"))) {
			toret = new PileupData(this.file);
		} else {
			toret = new GPData(this.file);
		}
		return toret;
	}
	
	
}
