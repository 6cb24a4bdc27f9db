/*
 * Sorts a GP file by its sequence and position columns, using the system temp directory for
 * scratch space, and returns the sorted output file as GPData. The framework sets both input ports
 * and then calls Sort. getProgress and cancel share one FiniteProgressBean. Sort passes that
 * bean's handler to the sorter and checks it afterwards, deleting the output of a cancelled run.
 */
package sort;

import es.cnio.bioinfo.pileline.tools.processing.Sort;
import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

import jalvotec.GPData;

import util.FiniteProgressBean;

@Operation(
		description="Sorts GP files by coordinate." 
		)
		public class PilelineSort {

			private File file;
			private File outputFile;

			@Port(
					direction=Direction.INPUT,
					name="GP File",
					order=1)
					public void setX(File f){
						this.file=f;
					}
			@Port(
					direction=Direction.INPUT,
					name="Output file",
					order=1)
					public void setOutputFile(File output) {
						this.outputFile = output;
					}

			@Port(direction=Direction.OUTPUT,
					order=3)
					public GPData Sort() throws IOException {
						String[] args = new String[4];
						// For "reads.gp" the loop yields "reads" and then "gp", so it keeps the
						// last dot-separated part; a name with no dot gives the whole name.
						StringTokenizer fileTokenizer = new StringTokenizer(file.getName());
						String extension = "";
						while (fileTokenizer.hasMoreTokens())
							extension = fileTokenizer.nextToken(".");

						args[0]="-i";
						args[1]=file.getAbsolutePath();
						args[2]="-o";
						args[3]=file.getParent()+"\\"+outputFile+"."+extension;
						File tempDir = new File(System.getProperty("java.io.tmpdir").toString());
						File inFile = new File(file.getAbsolutePath());
						BufferedReader reader = new BufferedReader( new FileReader(inFile) );
						PrintStream out = new PrintStream( new BufferedOutputStream(new FileOutputStream(outputFile)));
						// The columns are written one-based here and become zero-based for
						// Sort.main: sequence is 0 and position is 1.
						Integer seqCol = 1;
						Integer posCol = 2;
						Sort.main(reader, out, tempDir , seqCol-1, posCol-1,progress.handler);
						GPData toret=new GPData(outputFile);
						// The stop flag is read only after Sort.main returns; on a stop the GPData
						// is still returned even though its file has just been deleted.
						if(progress.handler.shouldStop()){
							outputFile.delete();
						}
						return toret;
					}
			@Progress
			//the method that returns the progress
			public FiniteProgressBean getProgress(){
				return progress;
			}

			@Cancel
			//Cancelar el trabajo
			public void cancel() {
				progress.handler.requestStop();
			}

			private FiniteProgressBean progress = new FiniteProgressBean();
}
