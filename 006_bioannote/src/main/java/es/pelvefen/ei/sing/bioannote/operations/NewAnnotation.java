package es.pelvefen.ei.sing.bioannote.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAOFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Contains methods needed in order to create a new SourceText file to annotate. 
 */
@Operation(description = "Create a new text to annotate.")
public class NewAnnotation {

	private static int count = 0; // Number of texts created so far, used to name the files.

	private File file;
	
	/** Output port method annotation, used to link the getter method as an output. */
	@Port(direction = Direction.OUTPUT, order=2)
	public SourceText loadFile() {
		// The static counter is shared by all instances, so each call in this JVM gets a new name;
		// the first is "\BioAnnote-TMP-1.txt".
		count++;
		// A leading backslash is a path from the drive root on Windows; elsewhere it is part of a
		// file name in the working directory.
		String fileName = "\\BioAnnote-TMP-" + Integer.toString(count);
		
		try{
			file = new File(fileName + ".txt");
			// The file is removed when the JVM exits normally.
			file.deleteOnExit();
			BufferedWriter bf = new BufferedWriter(new FileWriter(file));
			bf.append("Write your text here\n");
			bf.close();
		} catch(IOException e) {
			throw new RuntimeException("Could not create the temporary text file " + file, e);
		}
		
	    SourceText toret = new SourceText(TextDAOFactory.createTextDAO(file));
	    
	    return toret;
	}
}
