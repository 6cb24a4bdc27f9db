/*
 * Operation that receives a chosen file through its input port, checks it with validateFile, and,
 * when the output port is read, builds a BioText marked as a user file from the DAO the factory
 * picks by extension. setFile must run before loadFile, because loadFile reads the stored file.
 */
package es.pelvefen.ei.sing.bioannote.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAOFactory;

import java.io.File;

@Deprecated
@Operation(description = "Load a .txt file.")
public class LoadTextFile {

	private File file;

	@Port(
			direction = Direction.INPUT,
			name = "Input file",
			validateMethod = "validateFile",
			order = 1,
			extras = "filters=.*\\.txt|.*pdf|.*doc|.*docx: txt and pdf files",
			description = "File")
	public void setFile(File f){
		this.file = f;
	}

	@Port(
			direction = Direction.OUTPUT,
			order = 2)
	public BioText loadFile() {
		BioText toret = new BioText(TextDAOFactory.createTextDAO(file), true);

		return toret;
	}

	public void validateFile(File f) {
		// Readability is tested first, so a path that does not exist is reported as a permission
		// problem, because canRead is false for it.
		if (!f.canRead()) {
			throw new IllegalArgumentException("Don't have permissions to read file");
		} else if (f.isDirectory()) {
			throw new IllegalArgumentException("Can't read a directory");
		}

	}
}
