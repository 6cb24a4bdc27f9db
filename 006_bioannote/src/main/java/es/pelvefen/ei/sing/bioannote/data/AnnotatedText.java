/*
 * Wraps a file as a simple, removable data item whose framework annotation uses getName for
 * display and setName for renaming. The name starts as the file's own name and can later differ
 * from it, while the file reference stays fixed.
 */
package es.pelvefen.ei.sing.bioannote.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.io.File;

@Datatype(
		structure = Structure.SIMPLE,
		viewable = true,
		namingMethod = "getName",
		setNameMethod = "setName",
		removable = true)
public class AnnotatedText {
	private final File file;
	private String name;
	/**
	 * Stays false when the one-argument constructor is used.
	 */
	private boolean isUserFile = false;

	public AnnotatedText(File f) {
		this.file = f;
		this.name = this.file.getName();
	}

	public AnnotatedText(File f, boolean userFile) {
		this.file = f;
		this.name = this.file.getName();
		this.isUserFile = userFile;
	}

	public void setName(String s){
		name = s;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}

	public boolean isUserFile() {
		return isUserFile;
	}
}
