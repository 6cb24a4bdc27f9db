/*
 * Sorts a GP file by sequence and then position as a cancellable framework operation with finite
 * progress. Sort reads the input file line by line and passes the reader, a stream on the chosen
 * output file, the system temporary directory and the shared progress handler to the library
 * Sort.main. It then wraps the output file as GPData. A stop requested through cancel() reaches
 * Sort.main through that handler, and afterwards the output file is removed.
 */
package es.pelvefen.ei.sing.pileline.gui.sort;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.util.FiniteProgressBean;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

@Operation (description = "Sorts GP files by coordinate.")
public class PilelineSort {

	@Progress
	public FiniteProgressBean getProgress(){
		return progress;
	}
	
	@Cancel
	public void cancel(){
		progress.handler.requestStop();
	}

	private FiniteProgressBean progress = new FiniteProgressBean();
	
	private File file;
	private File outputFile;
	@Port (direction=Direction.INPUT, name="GP File", order=1)
	public void setFile(File f){
		this.file = f;
	}
	
	@Port (direction=Direction.INPUT, name="Output file", order=2)
	public void setOutputFile (File output){
	    this.outputFile = output;
	}
		
	@SuppressWarnings("static-access")
        @Port (direction=Direction.OUTPUT, order=3)
	public GPData Sort() throws IOException{
		GPData toret;
		String [] args = new String [4];
		StringTokenizer fileTokenizer = new StringTokenizer(this.file.getName());
        String extension = "";
        while (fileTokenizer.hasMoreTokens()){
            extension = fileTokenizer.nextToken(".");
        }
	    args [0] = "-i";
		args [1] = this.file.getAbsolutePath();
		args [2] = "-o";
		args [3] = this.file.getParent() + "\\" + this.outputFile + "." + extension;
		
		//call the java sort version
		File tempDir = new File(System.getProperty("java.io.tmpdir").toString());
		File inFile = new File (this.file.getAbsolutePath());
		BufferedReader reader = new BufferedReader(new FileReader(inFile));
		PrintStream out = new PrintStream (new BufferedOutputStream(new FileOutputStream(this.outputFile)));
		// The column numbers are 1-based and become 0-based in the call: 1 and 2 give indices 0
		// and 1.
		Integer seqcol = new Integer(1), poscol = new Integer(2);
		es.cnio.bioinfo.pileline.tools.processing.Sort.main(reader, out, tempDir, seqcol.intValue()-1, poscol.intValue()-1, progress.handler);
		toret = new GPData(this.outputFile);
		
		// A cancelled run deletes the output file after the GPData has been built, and that GPData
		// is still returned.
		if(progress.handler.shouldStop()){
		    this.outputFile.delete();
		}
		
		return toret;
	}
}
