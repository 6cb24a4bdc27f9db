/*
 * Returns the contents of four text resources stored in this class's package, with each getter
 * reading one fixed file name through readResource.
 */
package es.pelvefen.ei.sing.bioannote.scripts;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class BioAnnoteBeanShell {

	private static String loadDirectory = "load_directory.txt";
	private static String annotateAll = "annotate_clipboard.txt";
	private static String clearClipboard = "clear_clipboard.txt";
	private static String clearAnnotations = "clear_annotations.txt";
	
	public static String getLoadDirectoryFunction(){
		return readResource(loadDirectory);
	}

	public static String getAnnotateallFunction(){
		return readResource(annotateAll);
	}
	
	public static String getClearClipboardFunction(){
		
		return readResource(clearClipboard);
	}
	
	public static String getClearAnnotationsFunction(){
		
		return readResource(clearAnnotations);
	}
	
	public static String readResource(String resource)
	{
		StringBuilder toret = new StringBuilder();
		String line;
		try {
			// A name without a leading slash is resolved relative to this class's package, so the
			// files must sit beside it on the classpath.
			Reader fr = new InputStreamReader(BioAnnoteBeanShell.class.getResourceAsStream(resource));
			BufferedReader bf = new BufferedReader(fr);
			while((line = bf.readLine()) != null)
			{
				// Lines are rejoined with \n whatever their original line endings, so a non-empty
				// result always ends with a newline.
				toret.append(line+"\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// On a read error, the lines gathered so far are still returned.
			e.printStackTrace();
		}
		return toret.toString();
	}
	
}
