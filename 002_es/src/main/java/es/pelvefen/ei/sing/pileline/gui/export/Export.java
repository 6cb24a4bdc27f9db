/*
 * Operation that exports a pileup data item to SIFT or PolyPhen-2 input format, chosen through a
 * port that takes the nested formats enum. The enum choice is stored as an int code, and Convert
 * branches on that code to pick the converter and file extension. Unlike the single-format
 * converters, the output path comes from a chosen File, and open failures are printed and give a
 * null result instead of throwing. The Operation annotation declares it disabled.
 */
package es.pelvefen.ei.sing.pileline.gui.export;

import es.cnio.bioinfo.pileline.tools.processing.Pileup2Polyphen;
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
		description = "Generates PolyPhen-2/SIFT compatible infiles from pileup files. Input files must be sorted.",
		enabled = false
	)
public class Export {
	private File inputFile;
	private String outputFileName;
	/**
	 * Holds SIFT_FORMAT or POLYPHEN_FORMAT; it stays 0 when setFormat is never called, and Convert
	 * then writes nothing and returns null.
	 */
	private int format;

	private static final int SIFT_FORMAT=1;
	private static final int POLYPHEN_FORMAT=2;
	
	private enum formats {
		SIFT,
		Polyphen;
	}
	
	@Port(direction = Direction.INPUT, 
			name = "pileup-filvariants pileup (pileup -c) file to annotate.",
			order = 1)
	public void setFile(PileupData pileupData){
		this.inputFile=pileupData.getFile();
	}

	@Port(direction = Direction.INPUT,
			name = "Output file name",
			order = 2)
	public void setOutputFileName(File outputFile){
		// The absolute path is used as a base name; Convert appends the extension, so /tmp/out
		// becomes /tmp/out.polyphen or /tmp/out.SIFT.
		this.outputFileName=outputFile.getAbsolutePath();
	}

	@Port(direction = Direction.INPUT,
			name = "Destination format",
			order = 3)
	public void setFormat(formats destinationFormat){
		// A null choice matches neither branch and leaves the previous code in place.
		if (destinationFormat==formats.SIFT){
			this.format=SIFT_FORMAT;
		}else if (destinationFormat==formats.Polyphen){
			this.format=POLYPHEN_FORMAT;
		}
	}

	@Port(direction = Direction.OUTPUT, order = 4)
	public GPData Convert() {
// Prints the numeric code, 1 for SIFT or 2 for PolyPhen-2.
System.out.println(format);
		BufferedReader in=null;
		try {
			in = new BufferedReader(new FileReader(inputFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// An output file that cannot be created is printed and gives no result, as a missing input
		// does.
		PrintStream out = System.out; 
		// Stays null when the format code matches neither branch.
		GPData result=null;
		
		if (this.format==POLYPHEN_FORMAT){
			// Unlike the other converters, the extension is added to the chosen path itself, not
			// placed in the input's folder.
			File output=new File (this.outputFileName+".polyphen");
				try {
					out = new PrintStream (output);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return null;
				}
			try {
				Pileup2Polyphen.main(in, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Returned even when the conversion printed an IOException, since only open failures
			// return null.
			result=new GPData(output);
		}else if (this.format==SIFT_FORMAT){
			File output=new File (this.outputFileName+".SIFT");
			try {
				out = new PrintStream (output);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}
			
			
			try {
				Pileup2SIFT.main(in, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Wraps the SIFT output path whether or not Pileup2SIFT finished without an
			// IOException.
			result=new GPData(output);
		}
		return result;
	}
}
