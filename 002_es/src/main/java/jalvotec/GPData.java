/*
 * Wraps a source file together with a display name and a Data table that callers fill in.
 * createData builds the table, and addVariable and addSample then pass that table to each new
 * Variable or Sample. The table sits in a public field, so other code can also set it directly.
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

public class GPData implements GPDataInterface {
	
	
	private File file;
	/**
	 * This stays null until createData runs, so addVariable or addSample called earlier pass null
	 * on.
	 */
	public Data data;
	private String name;
	
	public GPData(File f)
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
		// Only the shown name gets the prefix; setName stores the bare text.
		return "[GPData] " + name;
	}

	/**
	 * Index 0 is left null and names start at 1, so 3 gives {null, "col 1", "col 2", "col 3"}.
	 */
	public String[] getColumNames(int columns) {
		String[] toret = new String[columns+1];
		for(int j = 1; j < columns+1; j++)
		{
			toret[j] = "col "+String.valueOf(j);
		}
		return toret;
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
