package pileup2;

import es.cnio.bioinfo.pileline.tools.processing.Pileup2Polyphen;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import jalvotec.GPData;
import jalvotec.PileupData;

@Operation(description = "This is a sample operation that adds two numbers.")
public class ConvertPileupData2Polyphen
{	
	private File inputFile;
	private String outputFileName;

	@Port(direction = Direction.INPUT, name = "pileup-filvariants pileup (pileup -c) file to annotate.", order = 1)
	public void setFile(PileupData p)
	{
		// Only the file behind the PileupData is kept; its loaded Data is not read.
		this.inputFile = p.getFile();
	}
	
	@Port(direction = Direction.INPUT, name = "Output file name", order = 2)
	public void setOutputFileName(String o)
	{
		this.outputFileName = o;
	}
	
	@Port(direction = Direction.OUTPUT, order = 3)
	public GPData Convert()
	{
		// If opening fails, the error is reported to the caller.
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(this.inputFile));
		}
		catch (FileNotFoundException e2)
		{
			throw new RuntimeException(e2);
		}
		
		// If the output file cannot be opened, the error is reported to the caller.
		PrintStream out = System.out;
		
		// The output goes next to the input file; name "x" gives
		// "x.polyphen".
		File output = new File(this.inputFile.getParent(), this.outputFileName+".polyphen");
		try
		{
			out = new PrintStream(output);
		}
		catch (FileNotFoundException e1)
		{
			throw new RuntimeException(e1);
		}
		
		try
		{
			Pileup2Polyphen.main(reader, out);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The returned GPData only wraps the file; its Data is not created here.
		GPData result = new GPData(output);
		return result;
	}
}
