/*
 * Exposes an annotating RFilter run on the file behind a PileupData as an operation: the input
 * ports store the data, an intervals file and an output name, and the output port runs
 * RfilterProcessing and returns the result as a new PileupData.
 */
package nortator;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;

import jalvotec.PileupData;

@Operation(description="This is a sample operation that adds two numbers.")
public class RfilterAnnotatePileupData {
	
	private PileupData pileup;
	private File intervalsFile;
	private String outputFileName;
	
	@Port(direction=Direction.INPUT, name = "Pileup Data", order=1)
	public void setPileup(PileupData p) {
		pileup = p;
	}
	
	@Port(direction=Direction.INPUT, name = "Intervals File (bed or gff formats)", order=2)
	public void setIntervals(File intervals) {
		intervalsFile = intervals;
	}
	
	@Port(direction=Direction.INPUT, name = "Output file name", order=2)
	public void setOutputFileName(String o){
		outputFileName=o;
	}
	
	 @Port(direction=Direction.OUTPUT, order=3)
	 public PileupData Operation() {	 		 		 
	 		  
	 		  
	 		// pileup must be set first; for input sample.pileup and name out the result is
	 		// out.pileup.varfilter beside the input, and an unopenable file ends the call with a
	 		// RuntimeException.
	 		RfilterProcessing rfp = new RfilterProcessing(pileup.getFile(), intervalsFile, outputFileName, true);
	 		

			File outputFile = rfp.getOutputFile();
	 		 
	 		 
	 		  
	 		  
	 		PileupData result = new PileupData(outputFile); 
	 		return result;
		
	}

	

	
}
