/*
 * Follows the same flow as the annotating operation, but runs RfilterProcessing with annotate set
 * to false. The written file is then wrapped as pileup or GP data depending on the input name.
 */
package es.pelvefen.ei.sing.pileline.gui.rfilter;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;
import es.pelvefen.ei.sing.pileline.gui.gpdata.PileupData;

import java.io.File;

@Operation(
		description = "Filters a positional file with range-based annotations (in bed format). ", enabled=false
	)
public class RfilterGPData {

	private GPDataInterface g;
	
	private File intervalsFile;
	private String outputFileName;
	
	@Port(direction = Direction.INPUT, name= "GP Data", order=1)
	public void setPileup (GPDataInterface g){
		this.g = g;
	}
	
	@Port(direction = Direction.INPUT, name= "Intervals File (bed or gff formats)", order=2)
	public void setIntervals (File intervals){
		this.intervalsFile = intervals;
	}
	
	@Port(direction = Direction.INPUT, name= "Output file name", order=2)
	public void setOutputFileName (File o){
		this.outputFileName = o.getPath();
	}
	
	@Port(direction = Direction.OUTPUT, order = 3)
	public GPDataInterface Operation() {
		// Prints the base name before any extension is appended.
		System.out.println(outputFileName);
		
		// The whole filter runs inside the constructor: an unreadable input, intervals or output
		// file surfaces as a RuntimeException, while an IOException from the filter itself is only
		// printed.
		RfilterProcessing rfp = new RfilterProcessing(g.getFile(), intervalsFile, outputFileName, false);
		
		final File outputFile = rfp.getOutputFile();
		
		GPDataInterface result;
		
		// Any name containing ".pileup" gives PileupData, and the ".pileup.varfilter" test adds no
		// further case.
		if ( g.getFile().getName().contains(".pileup") || g.getFile().getName().contains(".pileup.varfilter") ){
			result = new PileupData(outputFile);
		} else {
			result = new GPData(outputFile);
		}
		
		return result;
	}
}
