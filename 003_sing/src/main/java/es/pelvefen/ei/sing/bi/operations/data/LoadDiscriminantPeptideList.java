/*
 * Reads a discriminant peak list from a text file whose first line is the list name and whose
 * remaining lines each hold one float value. The port method only forwards the stored file to the
 * static load, which can also be called directly.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

@Operation(name = "Load Discriminant Peak List", description = "Loads a stored list of discriminant peaks.")
public class LoadDiscriminantPeptideList{

	private File file;
	
	public LoadDiscriminantPeptideList() {
	}

	@Port(name = "File", description = "File that contains the discriminant peak list.", direction = Direction.INPUT, order = 1)
	public void setFile(File file) {
		this.file = file;
	}

    @Port(direction = Direction.OUTPUT, order = 1000)
    public DiscriminantPeptideList load() throws Exception {
            return load(this.file);
    }
	
	/**
	 * Loads the discriminant peak list from file
	 * 
	 * @param file the file containing the discriminant peak list
	 * @return the discriminant peak list
	 */
	public final static DiscriminantPeptideList load(File file) throws Exception {		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// An empty file has no name line and is rejected; a file with only a name line gives
			// an empty value list.
			final String listName = reader.readLine();
			if(listName == null) {
				throw new PAException("File is empty");
			}

			final List<Float> values = new LinkedList<Float>();
			String line = null;
			while((line = reader.readLine()) != null) {
				// Each line must parse as a float: a file with the lines "peaks", "1234.5" and
				// "2000" gives the name peaks with the values 1234.5 and 2000.0. A blank or
				// non-numeric line throws NumberFormatException.
				values.add(Float.parseFloat(line));
			}

			return new DiscriminantPeptideList(listName, values);
		} finally {
			// Closing in finally releases the file whether parsing succeeds or throws.
			if(reader != null) {
				reader.close();
			}
		}
	}

}
