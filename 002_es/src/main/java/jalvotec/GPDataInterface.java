/*
 * Lets callers build a file's Data table column by column and row by row without knowing which
 * holder class they have.
 */
package jalvotec;

import es.pelvefen.ei.sing.datatypes.data.Data;

import java.io.File;
import java.util.Vector;

public interface GPDataInterface {
	public String[] getColumNames(int columns);
	
	public File getFile();
	
	public Data getData();

	public void createData(String name);

	public void addVariable(String s, int i);
	
	public void addSample(String sampleID, Vector<Object> v);
}
