package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;

public interface Exporter {
	
	/**
	 * Exports an object to a file.
	 * 	the file extension will be added if it is not already
	 * 
	 * @return the file finally used to save
	 */
	public File export(File file);

}
