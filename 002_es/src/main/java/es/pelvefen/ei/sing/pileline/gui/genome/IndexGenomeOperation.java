/*
 * Builds a genome index file from a FASTA file as a framework operation. The framework sets the
 * FASTA input, which validateFasta checks, and the output path. It then calls indexGenome, which
 * passes both files and the progress bean's handler to GenomeIndexBuilder.buildGenome. Because
 * getProgress and cancel use that same handler, progress from the build shows through getProgress,
 * and cancel asks the running build to stop.
 */
package es.pelvefen.ei.sing.pileline.gui.genome;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndexBuilder;
import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.pileline.gui.util.ProgressBean;

import java.io.File;
import java.io.IOException;

@Operation(
		description="This is a operation that gives a Data of a .pileup file."
)
public class IndexGenomeOperation {

	private File inputFile;
	private File outputFile;

	@Port(
		direction = Direction.INPUT,
		name = "FASTA",
		order = 1,
		validateMethod = "validateFasta")
	public void setAfile(File fa){
		this.inputFile = fa;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "Output file for genindex",
		order = 2)
	public void setVariantsAfile(File o){
		this.outputFile = o;
	}

	@Port(direction = Direction.OUTPUT, order = 3)
	public File indexGenome(){
		try {
			GenomeIndexBuilder.buildGenome(inputFile, outputFile, progress.handler);
		} catch (IOException e) {
			// An IOException is printed and passed on, so no output file is returned.
			e.printStackTrace();
			throw new RuntimeException("Could not build the genome index: " + e.getMessage(), e);
			
		}
		return this.outputFile;
	}
	
	public void validateFasta(File fa){
		if(fa.isDirectory()){
			throw new IllegalArgumentException("Not directories allowed");
		}
		// The name only has to contain ".fa", so "chr1.fa", "genome.fasta" and "chr1.fa.gz" all
		// pass, while "chr1.txt" is rejected.
		if(!fa.getName().contains(".fa")){
			throw new IllegalArgumentException("File must be <FASTA_FILE.fa>");
		}
		
	}
	
	@Progress
	public ProgressBean getProgress() {
		return this.progress;
	}
	
	@Cancel
	public void cancel() {
		progress.handler.requestStop();
	}
	
	private ProgressBean progress = new ProgressBean();
	
}
