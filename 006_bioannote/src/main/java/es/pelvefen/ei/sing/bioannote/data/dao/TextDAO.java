/*
 * Contract the PDF and Word readers share for name, text and save file.
 */
package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.File;

public interface TextDAO {
	
	public String getName();
	
	public String getText();
	
	public File getFile();

	void setTxtFile(File f);
}
