/*
 * Loads a PileLineGenomeIndex from the chosen file and wraps it in a Genome whose name is the
 * empty string.
 */
package es.pelvefen.ei.sing.pileline.gui.genome;

import es.cnio.bioinfo.pileline.refgenomeindex.PileLineGenomeIndex;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.IOException;

@Operation(
		description="This is a operation that gives a GenomeIndex from a File")
public class LoadGenomeGPfilesOperation {

	@Port(direction = Direction.INPUT, name = "GeneIndex File", order = 1)
	public void setAfile(File geneindex) {
		this.inputFile = geneindex;
	}

	@Port(direction = Direction.OUTPUT, order = 2)
	public Genome indexGenome() {
		
		Genome toret;
		try {
			 toret = new Genome(new PileLineGenomeIndex(inputFile),"");
			 return toret;
		} catch (IOException e) {
			// On an IOException the stack trace is printed and indexGenome returns null instead of
			// a Genome.
			e.printStackTrace();
		}
		return null;

	}
	
	private File inputFile;
	

}
