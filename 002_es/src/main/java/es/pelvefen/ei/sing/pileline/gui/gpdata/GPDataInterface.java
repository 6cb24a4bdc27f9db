/*
 * Contract shared by GPData and PileupData that lets callers work with either: file access, column
 * naming and building a Data table.
 */
package es.pelvefen.ei.sing.pileline.gui.gpdata;

import es.pelvefen.ei.sing.datatypes.data.Data;

import java.io.File;
import java.util.Vector;

/**
 * Common code to GPData and PileupData
 * 
 */
public interface GPDataInterface {

	public String[] getColumNames(int sampleCount);

	public File getFile();

	public Data getData();

	public void createData(String string);

	public void addVariable(String string, int size);

	public void addSample(String string, Vector<Object> samples);

}
