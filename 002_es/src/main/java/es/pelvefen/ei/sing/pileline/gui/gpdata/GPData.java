/*
 * Wraps a file as a named, viewable workbench datatype and holds a Data table built from it. File
 * and name are fixed at construction. createData must run before addVariable or addSample, since
 * both pass on the current data field.
 */
package es.pelvefen.ei.sing.pileline.gui.gpdata;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.io.File;
import java.util.Vector;

@Datatype(structure=Structure.SIMPLE, viewable=true, namingMethod="getName", setNameMethod="setName", removable=true)
public class GPData implements GPDataInterface {

	public GPData(File f) {
		super();
		this.file = f;
		this.name = f.getName();
	}

	private File file;
	
	public Data data;
	
	public File getFile() {
		return this.file;
	}

	private String name;
	
	public void setName(String s) {
		this.name=s;
	}
	
	/**
	 * Only the stored name gets the prefix, so setName("x") followed by getName() gives "[GPData]
	 * x".
	 */
	public String getName() {
		return "[GPData] "+this.name;
	}

	public String[] getColumNames(int i) {
		// Slot 0 stays null so that index j holds column j; for i=2 the result is [null, "col 1",
		// "col 2"].
		String[] toret = new String[i+1];
		for (int j=1; j<=i; j++) {
			toret[j] = "col "+String.valueOf(j);
		}
		return toret;
	}

	public Data getData() {
		return this.data;
	}

	public void createData(String s) {
		this.data = DataFactory.createData(s);
	}

	public void addVariable(String i, int size) {
		new Variable(i,size,this.data);
	}

	public void addSample(String i, Vector<Object> d) {
		new Sample(i,d,this.data);
	}

}
