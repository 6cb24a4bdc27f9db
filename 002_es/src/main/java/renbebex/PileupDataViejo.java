/*
 * Holds a pileup file, a display name and a public Data table that other code assigns.
 * createVariables adds the ten pileup columns to that table. removeAllSamples empties it by
 * swapping in a new table named after the file and adding the columns again.
 */
package renbebex;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.io.File;

@Datatype(structure=Structure.COMPLEX, viewable=true, namingMethod="getName", setNameMethod="setName")

public class PileupDataViejo
{
	private File file;
	/**
	 * This must be set before createVariables or removeAllSamples' column step; Load assigns it.
	 */
	public Data data;
	private String name;
	
	public PileupDataViejo(File f)
	{
		file = f;
		name = f.getName();
	}
	
	public File getFile()
	{
		return file;
	}
	

	/**
	 * Every column is given type 1, in pileup field order.
	 */
	public void createVariables()
	{
		new Variable("chr",1,this.data);
		new Variable("genomePosition",1,this.data);
		new Variable("ref",1,this.data);
		new Variable("cons",1,this.data);
		new Variable("phredCons",1,this.data);
		new Variable("snpQuality",1,this.data);
		new Variable("rmsReads",1,this.data);
		new Variable("depth",1,this.data);
		new Variable("readBases",1,this.data);
		new Variable("readQualities",1,this.data);	
	}
	
	/**
	 * The old Data object is replaced, not changed, so anyone still holding it keeps its rows.
	 */
	public void removeAllSamples()
	{
		data = DataFactory.createData(file.getName());
		createVariables();
	}
	

	public void setName(String s)
	{
		name = s;
	}
	
	public String getName()
	{
		// This uses the same prefix as jalvotec.PileupData, so the shown name alone doesn't tell
		// the two apart.
		return "[PileupData] " + name;
	}
}
