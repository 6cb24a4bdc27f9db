/*
 * Loads a previously built genome index file into a Genome named after that file. An IOException
 * while reading is printed, and the operation then yields null.
 */
package bravenia;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.IOException;

@Operation(description = "This is a operation that gives a GenomeIndex from a File")
public class LoadGenomeOperation {

	private File inputFile;
	
	@Port(direction = Direction.INPUT, name = "GeneIndex File", order = 1)
	public void setAfile(File geneindex) {
		this.inputFile = geneindex;
	}
	
	@Port(direction = Direction.OUTPUT, order = 3)
	public Genome indexGenome() {
	    Genome toret;
	    
		try {
		    // The display name is the bare file name without its directory; for example,
		    // /data/genome.idx gives "genome.idx".
		    toret = new Genome(new GenomeIndex(this.inputFile), this.inputFile.getName());
			return toret;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
