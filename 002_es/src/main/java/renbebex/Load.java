/*
 * Operation that turns a chosen file into a PileupDataViejo with an empty Data table named after
 * the file. If the file is a directory or its last dot-separated part is not "pileup" or
 * "varfilter", the table is renamed with an error message and returned with no columns. Otherwise
 * the ten pileup columns are added. validateFile runs the same checks but throws instead.
 */
package renbebex;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;

import java.io.File;
import java.util.StringTokenizer;

// descripcion del operations
@Operation(description = "This is a operation that gives a Data of a .pileup file. File must be sorted.")
public class Load
{
	private File file;

	
	//primer port
	@Port(direction = Direction.INPUT, name = "File", order = 1, validateMethod = "validateFile")
	public void setFile(File f)
	{
		file = f;
	}
	
	//segundo popr
	@Port(direction = Direction.OUTPUT, order = 2)
	public PileupDataViejo load()
	{
		PileupDataViejo toret = new PileupDataViejo(file);

		// The table is made before the checks, so even a rejected result carries a Data whose name
		// says why.
		toret.data = DataFactory.createData(file.getName());

		if(file.isDirectory())
		{
			toret.data.setName("Couldn't load directory");
			return toret;
		}
		// The first nextToken(".") switches the delimiters to ".", so "s.pileup.varfilter" gives
		// the last token "varfilter", a name with no dot gives itself, and an empty name leaves
		// "".
		StringTokenizer fileTokenizer = new StringTokenizer(file.getName());;
		String lastToken = "";

		while((fileTokenizer.hasMoreTokens()))
		{
			lastToken = fileTokenizer.nextToken(".");
		}

		// The case is ignored, so "x.PILEUP" passes, and so does any name ending in ".varfilter".
		if(!lastToken.equalsIgnoreCase("pileup") && !lastToken.equalsIgnoreCase("varfilter"))
		{
			toret.data.setName("File must be <File.pileup>");
			return toret;
		}
		
		toret.createVariables();
		
		return toret;
	}
	
	/**
	 * This throws where load would only rename the table, so a rejected file never reaches load
	 * through this port.
	 */
	public void validateFile(File f)
	{
		if(f.isDirectory())
		{
			throw new IllegalArgumentException("Not directories allowed");
		}

		StringTokenizer fileTokenizer = new StringTokenizer(f.getName());
		String lastToken = "";
		
		while((fileTokenizer.hasMoreTokens()))
		{
			lastToken = fileTokenizer.nextToken(".");
		}
		
		if(!lastToken.equalsIgnoreCase("pileup") && !lastToken.equalsIgnoreCase("varfilter"))
		{
			throw new IllegalArgumentException("File must be <DATA_FILE.pileup> or <DATA_FILE.pileup.varfilter>");
		}
	}
}
