/*
 * Same conversion as the file-based SIFT operation, but the source file comes from a PileupData
 * item. Convert writes input-folder/name.SIFT through Pileup2SIFT and returns the path wrapped in
 * a GPData.
 */
package es.pelvefen.ei.sing.pileline.gui.export;

import es.cnio.bioinfo.pileline.tools.processing.Pileup2SIFT;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.gpdata.PileupData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

@Operation(
		description = "This is a sample operation that adds two numbers."
	)
public class ConvertPileupData2SIFT {
	private File inputFile;
	private String outputFileName;

	@Port(direction = Direction.INPUT, 
			name = "pileup-filvariants pileup (pileup -c) file to annotate.",
			order = 1)
	public void setFile(PileupData pileupData){
		// Captures the PileupData's file at the time the port is set.
		this.inputFile=pileupData.getFile();
	}

	@Port(direction = Direction.INPUT,
			name = "Output file name",
			order = 2)
	public void setOutputFileName(String fileName){
		this.outputFileName=fileName;
	}

	/**
	 * Open failures throw a RuntimeException; an IOException during conversion is printed and the
	 * GPData is still returned.
	 */
	@Port(direction = Direction.OUTPUT, order = 3)
	public GPData Convert() {

		BufferedReader in=null;
		try {
			in = new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		
		// An output file that cannot be opened is reported as an error, not replaced by standard
		// output.
		PrintStream out = System.out; 
		
		// Input /data/s1.pileup with name run1 gives /data/run1.SIFT, overwriting any existing
		// file.
		File output=new File (this.inputFile.getParent()+File.separator+this.outputFileName+".SIFT");
			try {
				out = new PrintStream (output);
			} catch (FileNotFoundException e1) {
				throw new RuntimeException(e1);
			}
		
		
		try {
			Pileup2SIFT.main(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		GPData result = new GPData(output);
		return result;
	}
}
