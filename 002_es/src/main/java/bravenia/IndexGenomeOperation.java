/*
 * Builds a genome index file from a FASTA file as a framework operation that can report progress
 * and be cancelled. One ProgressBean handler is created with the object. It is handed to
 * GenomeIndexBuilder.buildGenome, so a cancel() during the build reaches the builder through
 * requestStop. The framework checks the FASTA port with validateFasta, then calls indexGenome,
 * which returns the output file path once the build finishes.
 */
package bravenia;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndexBuilder;
import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;

import java.io.File;
import java.io.IOException;

import util.ProgressBean;

@Operation(description = "This is a operation that gives a Data of a .pileup file.")
public class IndexGenomeOperation {
	

    @Progress
    public ProgressBean getProgress(){
        return progress;
    }

    @Cancel
    public void cancel(){
    progress.handler.requestStop();
    }

    /**
     * This field is initialized when the object is created, so getProgress and cancel work before
     * indexGenome starts.
     */
    private ProgressBean progress = new ProgressBean();
	private File inputFile;
	private File outputFile;
	
	@Port(direction = Direction.INPUT, name = "FASTA", order = 1, validateMethod = "validateFasta")
	public void setAfile(File fa) {
		this.inputFile = fa;
	}
	

	@Port(direction = Direction.INPUT, name = "Output file for genindex", order = 2)
	public void setVariantsAfile(File outputFile) {
		this.outputFile = outputFile;
	}
		

	@Port(direction = Direction.OUTPUT, order = 3)
	public File indexGenome() {
	    try {
		GenomeIndexBuilder.buildGenome(this.inputFile, this.outputFile, this.progress.handler);
	    } catch (IOException e) {
		e.printStackTrace();
		// Wrapping the IOException unchecked makes a failed build reach the caller, so no output
		// file is returned.
		throw new RuntimeException("Could not build the genome index: " + e.getMessage(), e);
	    }
		return this.outputFile;
	}
	
    /**
     * The check only looks at the file name: it must contain ".fa" somewhere. For example,
     * "chr1.fasta" and "ref.fa.gz" pass, and "ref.txt" fails.
     */
    public void validateFasta(File fa) {
	if (fa.isDirectory())
	    throw new IllegalArgumentException("Not directories allowed");
	if(!fa.getName().contains(".fa")){
		throw new IllegalArgumentException("File must be <FASTA_FILE.fa>");
	}
    }
}
