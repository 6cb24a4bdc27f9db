/*
 * Operation that wraps a chosen file in a holder, picked by its name, without reading the file or
 * filling a table.
 */
package jalvotec;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;

// descripcion del operations
@Operation(description = "This is a operation that gives a Data of a Genomic Position File (such .txt).")
public class LoadGPFile
{
	/**
	 * Stays null until setFile runs, and load then fails with a NullPointerException.
	 */
	private File file;

	
	//primer port
	@Port(direction = Direction.INPUT, name = "File", order = 1)
	public void setFile(File f)
	{
		file = f;
	}
	
	//segundo pot
	@Port(direction = Direction.OUTPUT, order = 2)
	public GPDataInterface load()
	{
		GPDataInterface toret;
		// The check matches ".pileup" anywhere in the name, so "a.pileup.txt" also becomes
		// PileupData.
		if (!file.getName().contains(".pileup") && !file.getName().contains(".pileup.varfilter"))
		{
			toret = new GPData(file);
		}
		else
		{
			toret = new PileupData(file);
		}
		
		return toret;
	}
	
}
