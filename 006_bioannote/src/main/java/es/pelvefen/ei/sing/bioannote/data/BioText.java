/*
 * Deprecated file-backed data item that can also carry a TextDAO, which then supplies both the
 * file and the starting name. setName changes only the displayed name, never the file.
 */
package es.pelvefen.ei.sing.bioannote.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAO;

import java.io.File;

@Deprecated
@Datatype(
		structure = Structure.SIMPLE,
		viewable = true,
		namingMethod = "getName",
		setNameMethod = "setName",
		removable = true)
public class BioText {
	private final File file;
	private String name;
	private boolean isUserFile = false;
	/**
	 * Stays null for both File constructors, so getDAO returns null for them.
	 */
	private TextDAO dao;

	public BioText(File f) {
		this.file = f;
		this.name = this.file.getName();
	}

	public BioText(File f, boolean userFile) {
		this.file = f;
		this.name = this.file.getName();
		this.isUserFile = userFile;
	}

	/**
	 * File and name both come from the DAO; here isUserFile keeps its false default.
	 */
	public BioText(TextDAO createTextDAO, boolean userFile) { 
		this.file = createTextDAO.getFile();
		this.dao = createTextDAO;
		this.name = dao.getName();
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

	public TextDAO getDAO() {
		return dao;
	}
}
