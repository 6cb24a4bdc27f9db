/*
 * Loads a previously built genome index file into a Genome with an empty name. If the index cannot
 * be read, the stack trace is printed and null is returned instead of a Genome.
 */
package bravenia;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.IOException;

@Operation(description = "This is a operation that gives a GenomeIndex from a File")
public class LoadGenomeGPfilesOperation {

	private File inputFile;
	
	@Port(direction = Direction.INPUT, name = "GeneIndex File", order = 1)
	public void setAfile(File geneindex) {
		this.inputFile = geneindex;
	}
	
	@Port(direction = Direction.OUTPUT, order = 2)
	public Genome indexGenome() {
		Genome toret;
		
		try {
			// The name is left empty, unlike LoadGenomeOperation, which names the Genome after the
			// file.
			toret = new Genome(new GenomeIndex(this.inputFile), "");
			return toret;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
