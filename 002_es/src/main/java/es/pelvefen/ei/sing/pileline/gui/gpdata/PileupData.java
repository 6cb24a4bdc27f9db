/*
 * Same wrapper as GPData: a named, viewable file holding a Data table, which must be created
 * before variables or samples are added. It differs in naming columns after the ten pileup fields.
 * getColumNames fills its array through getColumName, which gives generic labels past the tenth
 * column.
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
public class PileupData implements GPDataInterface {

	public PileupData(File f) {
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
	
	public String getName() {
		return "[PileupData] "+this.name;
	}

	public String[] getColumNames(int i) {
		// For i=12, slot 0 is null, slots 1 to 10 get the pileup names, and slots 11 and 12 get
		// "col 11" and "col 12".
		String[] toret = new String[i+1];
		for (int j=1; j<i+1; j++) {
			toret[j] = getColumName(j);
		}
		return toret;
	}

	/**
	 * Positions are 1-based; 0, negatives and anything above 10 get "col n".
	 */
	public String getColumName(int i) {
		switch (i) {
		case 1: 
			return "chr";
		case 2:
			return "genomePosition";
		case 3:
			return "ref";
		case 4:
			return "cons";
		case 5:
			return "phredCons";
		case 6:
			return "snpQuality";
		case 7:
			return "rmsReads";
		case 8:
			return "depth";
		case 9:
			return "readBases";
		case 10:
			return "readQualities";
		default:
			return "col "+String.valueOf(i);
		}
	}

	public Data getData() {
		return this.data;
	}

	public void createData(String s) {
		this.data = DataFactory.createData(s);
	}

	public void addVariable(String i, int size) {
		// The Variable is not kept here, so any effect comes from what its constructor does with
		// this.data, which is null until createData runs.
		new Variable(i,size,this.data);
	}

	public void addSample(String i, Vector<Object> d) {
		new Sample(i,d,this.data);
	}

}
