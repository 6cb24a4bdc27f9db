package es.pelvefen.ei.sing.bioannote.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAOFactory;

import java.io.File;

/**
 * Contains methods needed in order to load a new SourceText file. 
 */
@Operation(description = "Load a file in one of the supported formats: text files (.txt), Microsoft Word files (.doc or .docx) and PDF (.pdf).")
public class LoadFile {

	private File file; // File that has to be loaded.
		
	/** Input port method annotation, used to link the setter method as an input. */
	@Port(direction = Direction.INPUT, name = "Input file", validateMethod = "validateFile", order=1, 
			extras="filters=.*\\.txt|.*pdf|.*doc|.*docx: txt | pdf | doc | docx files", description="File")
	public void setFile(File f) {
		this.file = f;
	}
	
	/** Output port method annotation, used to link the getter method as an output. */
	@Port(direction = Direction.OUTPUT, order=2)
	public SourceText loadFile() {
	    // Uses the file given to setFile; validateFile has already rejected unreadable paths and
	    // directories.
	    SourceText toret = new SourceText(TextDAOFactory.createTextDAO(file));
	    
	    return toret;
	}
	
	/**
	 * Verifies if a file is valid.
	 * 
	 * @param f
	 *            File to analyze
	 * @throws IllegalArgumentException
	 *             If the file is not valid
	 */
	public void validateFile(File f) {
		// canRead is false for a missing path too, so nonexistent files are rejected here with
		// this message.
		if (!f.canRead()) {
			throw new IllegalArgumentException("Don't have permissions to read file");
		}
		if (f.isDirectory()) {
			throw new IllegalArgumentException("Can't read a directory");
		}
	}
	
}
