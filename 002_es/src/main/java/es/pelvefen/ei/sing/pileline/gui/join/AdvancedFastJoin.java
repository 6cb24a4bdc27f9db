/*
 * Joins two sorted GP files through FastJoin with a user-chosen join mode, printing switches and
 * sequence/position columns, as a GUI operation whose input ports fill the fields before
 * FastJoinOperation runs. The A and B inputs are taken as the files behind GPDataInterface values.
 * The output path gets an extension derived from the input names, and the join writes through a
 * buffered PrintStream opened on that path. The result is that path wrapped as GPData.
 */
package es.pelvefen.ei.sing.pileline.gui.join;

import es.cnio.bioinfo.pileline.tools.processing.FastJoin;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

@Operation(
description = "Joins two SORTED GP files.", enabled=false
)
public class AdvancedFastJoin {
	
	/**
	 * Input files resolved from the GP data ports; the output field starts as the chosen base path
	 * and is replaced by the extended path when the join runs.
	 */
	private File aFile;
	private File bFile;
	private File outputFile;
	
	/**
	 * Join mode and printing switches, forwarded to FastJoin exactly as the ports set them.
	 */
	private boolean rightouterjoin;
	private boolean leftouterjoin;
	private boolean noPrintA;
	private boolean noPrintB;
	/**
	 * Column numbers for sequence and position in each file, passed to FastJoin without any shift;
	 * the port defaults put sequence in column 1 and position in column 2.
	 */
	private int seqCol_a;
	private int posCol_a;
	private int seqCol_b;
	private int posCol_b;
	
	@Port(direction = Direction.INPUT, name= "a File", order=1)
	public void setA (GPDataInterface x){
		aFile = x.getFile();
	}
	
	@Port(direction = Direction.INPUT, name= "b File", order=2)
	public void setB (GPDataInterface y){
		bFile = y.getFile();
	}
	
	@Port(direction = Direction.INPUT, name= "Output file name", order=3)
	public void setOutputFile (File output){
		outputFile=output;
	}
	
	@Port(direction = Direction.INPUT, name= "performs a right outer join: all B records will be in output, inexistent A records are showed as NULL", 
		order=44, defaultValue = "false")
	public void setRightOuterJoin (boolean roj){
		rightouterjoin = roj;
	}
	
	@Port(direction = Direction.INPUT, name= "performs a left outer join: all A records will be in output, inexistent B records are showed by a NULL", 
		order=5, defaultValue = "false")
	public void setLeftOuterJoin (boolean loj){
		leftouterjoin = loj;
	}
	
	@Port(direction = Direction.INPUT, name= "prints only data fields of A", 
		order=6, defaultValue = "false")
	public void setNoPrintA (boolean a){
		noPrintA = a;
	}
	
	@Port(direction = Direction.INPUT, name= "prints only data fields of B", 
		order=7, defaultValue = "false")
	public void setNoPrintB (boolean b){
		noPrintB = b;
	}
	
	@Port(direction = Direction.INPUT, name= "sequence column for the left file. The first is 1", 
		order=8, defaultValue = "1")
	public void setSQa (int s){
		seqCol_a = s;
	}
	
	@Port(direction = Direction.INPUT, name= "position column for the left file. The first is 1", 
		order=9, defaultValue = "2")
	public void setPQa (int p){
		posCol_a = p;
	}
	
	@Port(direction = Direction.INPUT, name= "sequence column for the right file. The first is 1", 
		order=10, defaultValue = "1")
	public void setSQb (int s){
		seqCol_b = s;
	}

	@Port(direction = Direction.INPUT, name= "position column for the right file. The first is 1",
		order=11, defaultValue = "2")
	public void setPQb (int p){
		posCol_b = p;
	}
	
	@Port(direction = Direction.OUTPUT, order = 12)
	public GPData FastJoinOperation() {
		String outputName;

		//Creación de la extensión de archivo de las salida, si los archivos de entrada son .pileup de .pileup+NC la salida también
		if ( (aFile.getName().contains(".pileup") && bFile.getName().contains(".pileup")) || (aFile.getName().contains(".pileup.varfilter") && bFile.getName().contains(".pileup.varfilter")) ){
			// Taken whenever both input names contain ".pileup", which already covers the
			// ".pileup.varfilter" case, so the output gets a .pileup extension.
			outputName = outputFile.getPath()+".pileup";
		}
		else{
			// Otherwise the extension is the last dot-separated piece of A's name: "s1.sorted.gp"
			// gives "gp" and an output of "out.gp", while a name with no dot becomes the whole
			// extension.
			StringTokenizer fileTokenizer = new StringTokenizer(aFile.getName());
			String extension = "";
			while (fileTokenizer.hasMoreTokens()){
				extension = fileTokenizer.nextToken(".");
			}	
			outputName = outputFile.getPath()+"."+extension;
		}
		System.out.println("outputName = "+outputName);
		System.out.println("outputFile = "+outputFile.getName());
		// Replaces the field, so a second call would append an extension to the already extended
		// path.
		outputFile = new File(outputName);
		System.out.println("outputFile = "+outputFile.getName());
		try {
			// Errors opening the output or running the join are only printed, and the method still
			// returns below.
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
		// The GPData points at the extended path whether or not the join succeeded.
		GPData toret = new GPData(outputFile);
		return toret;
	}
}
