/*
 * Holds a pileup file with a display name and a Data table that callers fill in. It works like
 * GPData, but its column labels come from getColumName, which gives fixed pileup field names for
 * the first ten columns. createData must run before addVariable or addSample; until then those
 * calls pass a null table.
 */
package jalvotec;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.io.File;
import java.util.Vector;

/**
 * Contains all data.
 * 
 */
@Datatype(structure=Structure.COMPLEX, viewable=true, namingMethod="getName", setNameMethod="setName")

public class PileupData implements GPDataInterface {
	
	private File file;
	/**
	 * This is null until createData runs or other code assigns it.
	 */
	public Data data;
	private String name;
	
	public PileupData(File f)
	{
		file = f;
		name = f.getName();
	}
	
	public File getFile()
	{
		return file;
	}

	public void setName(String s)
	{
		name = s;
	}
	
	public String getName()
	{
		// The prefix tells these holders apart from GPData in a display.
		return "[PileupData] " + name;
	}
	
	/**
	 * Index 0 stays null, so 12 gives null, then "chr" through "readQualities" for 1 to 10, then
	 * "col 11" and "col 12".
	 */
	public String[] getColumNames(int columns) {
		String[] toret = new String[columns+1];
		for(int j = 1; j < columns+1; j++)
		{
			toret[j] =  getColumName(j);
		}
		return toret;
	}
	
	/**
	 * Only 1 to 10 have fixed names; 0, negative numbers and anything above 10 fall through to
	 * "col n", so 0 gives "col 0".
	 */
	public String getColumName(int colum) {
		String toret;
		switch (colum) {
		case 1:  toret = "chr";
		         return toret;	
		case 2:  toret = "genomePosition";
                 return toret;
         case 3:  toret = "ref";
                 return toret;
         case 4:  toret = "cons";
                 return toret;
         case 5:  toret = "phredCons";
                 return toret;
         case 6:  toret = "snpQuality";
                 return toret;
         case 7:  toret = "rmsReads";
                 return toret;
         case 8:  toret = "depth";
                 return toret;
         case 9:  toret = "readBases";
                 return toret;
         case 10:  toret = "readQualities";
                 return toret;

		// This fallback keeps GPData's labelling for columns past the fixed pileup fields.
		default: toret = "col "+String.valueOf(colum);
	                 return toret;
		}
	}

	public Data getData() {
		return data;
	}

	public void createData(String name) {
		data = DataFactory.createData(name);
		
	}

	public void addVariable(String columID, int columType) {
		new Variable(columID, columType, data);
	}
	
	public void addSample(String sampleID, Vector<Object> values) {
		new Sample(sampleID, values, data);
	}
	
	
}
