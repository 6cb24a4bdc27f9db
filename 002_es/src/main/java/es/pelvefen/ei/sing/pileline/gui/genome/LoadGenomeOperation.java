/*
 * Loads a genome index from the chosen file, picking the index kind by file name, and returns it
 * as a Genome named after the file.
 */
package es.pelvefen.ei.sing.pileline.gui.genome;

import es.cnio.bioinfo.pileline.refgenomeindex.FaiGenomeIndex;
import es.cnio.bioinfo.pileline.refgenomeindex.PileLineGenomeIndex;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.IOException;

@Operation(
		description="This is a operation that gives a GenomeIndex from a File")
public class LoadGenomeOperation {

	@Port(direction = Direction.INPUT, name = "GeneIndex File", order = 1)
	public void setAfile(File geneindex) {
		this.inputFile = geneindex;
	}

	@Port(direction = Direction.OUTPUT, order = 3)
	public Genome loadGenome() {
		
		Genome toret;
		try {
			 // This is a case-sensitive suffix test: "hg19.fa.fai" builds a FaiGenomeIndex, while
			 // "hg19.idx" or "hg19.FAI" builds a PileLineGenomeIndex.
			 if(!inputFile.getName().endsWith(".fai")){
				 toret = new Genome(new PileLineGenomeIndex(inputFile),inputFile.getName());
			 }
			 else { 
				 toret = new Genome(new FaiGenomeIndex(inputFile),inputFile.getName());
			 }
			 return toret;
		} catch (IOException e) {
			// An IOException from either index constructor is printed, and null is returned.
			e.printStackTrace();
		}
		return null;

	}
	
	private File inputFile;
	

}
