/*
 * Exposes an RFilter run without annotation on the file behind a GPData as an operation: the input
 * ports store the data, an intervals file and an output name, and the output port runs
 * RfilterProcessing and returns the result as GPData.
 */
package nortator;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;

import jalvotec.GPData;

@Operation(description="This is a sample operation that adds two numbers.")
public class RfilterGPData {
	
	private GPData gp;
	private File intervalsFile;
	private String outputFileName;
	
	@Port(direction=Direction.INPUT, name = "GP Data", order=1)
	public void setPileup(GPData g) {
		this.gp = g;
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
	 public GPData Operation() {	 		 		 
		 		  
		
	 		  
	 		// gp must be set first; for input sample.gp and name out the result is
	 		// out.gp.varfilter beside the input, and an unopenable file ends the call with a
	 		// RuntimeException.
	 		RfilterProcessing rfp = new RfilterProcessing(gp.getFile(), intervalsFile, outputFileName, false);
	 		

			File outputFile = rfp.getOutputFile();
		 
		 	  
	 		  
	 		GPData result = new GPData(outputFile); 
	 		return result;
		
	}

	

	
}
