/*
 * Runs NSamplesMC over two groups of variant pileup files, one group per sample, and writes its
 * report to the chosen output file. The framework sets the four ports and then calls makensmc.
 * makensmc turns each file into its absolute path, opens the output and hands everything to the
 * tool. I/O failures are printed and rethrown unchecked.
 */
package zalvofen;

import es.cnio.bioinfo.pileline.tools.NSamplesMC;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@Operation(
		description="Compares n samples reporting consistent variants." 
		)
		public class Analysisnsmc {

			/**
			 * Both arrays must be non-null before makensmc runs, since their lengths are read
			 * directly; an empty array passes an empty list.
			 */
			private File[] afiles;
			private File[] bfiles;
			private boolean expandOption;
			private File outputFile;

			@Port(direction=Direction.INPUT,
					name="variant pileup (pileup -c)  files for sample A (one or more. i.e: -a file1 -a file2 -a file3...) [required]",
					order=1)
					public void setAfiles(File[] g){
						this.afiles=g;
					}

			@Port(direction=Direction.INPUT,
					name="variant pileup (pileup -c) files for sample B (one or more. i.e: -b file4 -b file5 -b file6...) [required]",
					order=2)
					public void setBfiles(File[] g){
						this.bfiles=g;
					}

			@Port(direction=Direction.INPUT,
					name="output file",
					order=3)
					public void setOutputFile(File out){
						this.outputFile=out;
					}

			@Port(direction=Direction.INPUT,
					name="expand-cells",
					order=4,
					defaultValue="false")
					public void setExpandOption(boolean e){
						this.expandOption=e;
					}
			@Port(direction=Direction.OUTPUT,
					order=5)
					public int makensmc(){
						// The absolute path of every selected file is passed to the tool.
						List<String> inputsA = new ArrayList<String>();
						List<String> inputsB = new ArrayList<String>();
						for (int i=0; i<afiles.length; i++){
							inputsA.add(afiles[i].getAbsolutePath());
						}
						for (int i=0; i<bfiles.length; i++){
							inputsB.add(bfiles[i].getAbsolutePath());
						}
						boolean expand = expandOption;
						try {
							// FileOutputStream truncates an existing output file, so each run
							// replaces its previous contents.
							PrintStream output = new PrintStream(new FileOutputStream(outputFile));
							//true/false -> que es el tag expand
							NSamplesMC.main(inputsA, inputsB, expand, output);		
						} catch (FileNotFoundException e) {
							// FileNotFoundException is a subclass of IOException, so it has to be
							// caught first; both branches print the trace and rethrow it
							// unchecked.
							e.printStackTrace();
							throw new RuntimeException(e);
						} catch (IOException e) {
							e.printStackTrace();
							throw new RuntimeException(e);
						}
						// Reached only when the tool ran without an I/O failure.
						return 1;
					}

}
