/*
 * Marks positions of GP data that fall inside interval ranges. The operation hands the input file,
 * intervals file and output name to RfilterProcessing in annotate mode, which runs the whole
 * filter inside its constructor. The written file is then wrapped as pileup or GP data depending
 * on the input name.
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
		description = "Annotates a positional file with range-based annotations (in bed format). Each position that is inside of a specific range is annotated. ", enabled=false
		)
public class RfilterAnnotateGPData {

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
		// Throws a RuntimeException if the input, intervals or output file cannot be opened;
		// interval columns follow the intervals extension, with bed using columns 1, 2 and 3 and
		// gff using 1, 4 and 5.
		RfilterProcessing rfp = new RfilterProcessing(g.getFile(), intervalsFile, outputFileName, true);

		// The path is the given name plus the second dot-separated piece of the input name, so
		// "s.pileup.varfilter" with "out" gives "out.pileup".
		final File outputFile = rfp.getOutputFile();
		
		GPDataInterface result;
		
		// pileup inputs give pileup results, everything else is plain GP data
		if ( g.getFile().getName().contains(".pileup")
			|| g.getFile().getName().contains(".pileup.varfilter") ){
			result = new PileupData(outputFile);
		} else {
			result = new GPData(outputFile);
		}
		
		return result;
	}

}
