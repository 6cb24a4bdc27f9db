/*
 * Chooses a TextDAO implementation from a file's extension.
 */
package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.File;
import java.net.URL;

public class TextDAOFactory {

	public static TextDAO createTextDAO(File file) {
		TextDAO toret = null;
		// Only the .txt test is case-sensitive; a name matching none of the tests, such as
		// "notes.TXT" or "data.csv", yields null.
		if (file.getName().endsWith(".txt"))
			toret = new TxtDAO(file);
		else if (file.getName().toLowerCase().endsWith(".pdf"))
			toret = new PdfDAO(file);
		else if (file.getName().toLowerCase().endsWith(".doc") || file.getName().toLowerCase().endsWith(".docx"))
			toret = new WordDAO(file);
		return toret;
	}

	public static TextDAO createTextDAO(URL url) {
		//TODO: Implement this
		TextDAO toret = null;
		return toret;
	}
}
