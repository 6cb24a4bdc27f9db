/*
 * Joins two sorted GP files through FastJoin with fixed settings, as a GUI operation whose three
 * input ports set the A, B and output files before FastJoinOperation runs. The output is written
 * to exactly the chosen path, with no extension added, and returned as GPData.
 */
package es.pelvefen.ei.sing.pileline.gui.join;

import es.cnio.bioinfo.pileline.tools.processing.FastJoin;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

@Operation(
description = "Joins two SORTED GP files."
)
public class BasicFastJoin {
	
	private File aFile;
	private File bFile;
	private File outputFile;
	
	@Port(direction = Direction.INPUT, name= "a File", order=1)
	public void setA (File x){
		aFile = x;
	}
	
	@Port(direction = Direction.INPUT, name= "b File", order=2)
	public void setB (File y){
		bFile = y;
	}
	
	@Port(direction = Direction.INPUT, name= "Output file", order=3)
	public void setOutputFile (File output){
		outputFile=output;
	}
	
	@Port(direction = Direction.OUTPUT, order = 4)
	public GPData FastJoinOperation() {
		
		// Fixed settings: neither outer join, fields of both sides printed, and in both files
		// sequence in column 1 and position in column 2, matching the port defaults of the
		// configurable join.
		boolean rightouterjoin = false;
		boolean leftouterjoin = false;
		boolean noPrintA = false;
		boolean noPrintB = false;
		int seqCol_a = 1;
		int posCol_a = 2;
		int seqCol_b = 1;
		int posCol_b = 2;
		
		try {
			PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
			FastJoin.main( aFile, bFile, 
			seqCol_a, posCol_a, seqCol_b, posCol_b,
			leftouterjoin, rightouterjoin, noPrintA, noPrintB,
			out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returned even when opening the output or the join failed, since the exceptions above are
		// only printed.
		GPData toret = new GPData(outputFile);
		return toret;
	}
}
