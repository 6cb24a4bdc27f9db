/*
 * Compares two groups of variant pileup files, A and B, by passing their absolute paths to
 * NSamplesMC and writing its report to a single output file. The framework sets the input ports
 * first; makensmc then reads both arrays, the expand flag and the output file, so all of them must
 * be set. The output file is returned wrapped as GPData.
 */
package es.pelvefen.ei.sing.pileline.gui.smc;

import es.cnio.bioinfo.pileline.tools.NSamplesMC;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Compares n samples reporting consistent variants
 *
 */
@Operation(
		description = "Compares n samples reporting consistent variants.",
		enabled=false)
public class Analysisnsmc {
	/**
	 * Each array may hold one or more files; each list built from them keeps the array's order.
	 */
	private File afiles[],bfiles[];
	private boolean expandOption;
	private File outputFile;
	
	/*
	 * FILE configurators
	 */
	/**
	 * @param files the variant pileup files of sample A
	 */
	@Port(direction = Direction.INPUT, name = "variant pileup (pileup -c)  files for sample A (one or more. i.e: -a file1 -a file2 -a file3...) [required]", order=1)
	public void setAfiles(File files[]) {
		this.afiles = files;
	}
	
	/**
	 * @param files the variant pileup files of sample B
	 */
	@Port(direction = Direction.INPUT, name = "variant pileup (pileup -c) files for sample B (one or more. i.e: -b file4 -b file5 -b file6...) [required]",order=2)
	public void setBfiles(File files[]) {
		this.bfiles = files;
	}
	
	@Port(direction = Direction.INPUT, name = "output file", order=3)
	public void setOutputFile(File file) {
		this.outputFile = file;
	}
	
	/**
	 * Passed unchanged to NSamplesMC.main as its expand argument.
	 */
	@Port(direction = Direction.INPUT, name = "expand-cells",order=4, defaultValue="false")
	public void setExpandOption(boolean expand) {
		this.expandOption = expand;
	}
	
	@Port(direction = Direction.OUTPUT, order = 5)
	public GPData makensmc() {
		// Absolute paths are collected so that NSamplesMC receives plain strings in the same order
		// as the selected files.
		List<String> inputsA = new LinkedList<String>();
		List<String> inputsB = new LinkedList<String>();
		
		for (int i = 0 ; i < afiles.length; i ++) {
			inputsA.add(afiles[i].getAbsolutePath());
		}
		for (int i = 0 ; i < bfiles.length; i ++) {
			inputsB.add(bfiles[i].getAbsolutePath());
		}
		
		try {
			// FileOutputStream truncates an existing file, so each run replaces the previous
			// report.
			PrintStream output = new PrintStream(new FileOutputStream(outputFile));
			NSamplesMC.main(inputsA, inputsB ,expandOption,output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Wrapping in RuntimeException stops the operation, so no GPData is returned for a
			// file that was not fully written.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		// Reached only when the tool ran without an I/O failure.
		GPData toret = new GPData(outputFile);
		
		return toret;
	}
}
