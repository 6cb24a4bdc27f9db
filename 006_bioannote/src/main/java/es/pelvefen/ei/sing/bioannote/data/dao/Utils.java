package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Helpers shared by the text DAOs.
 */
public class Utils {

	/**
	 * Reads the whole file as UTF-8 text, line breaks kept. A file that cannot be read gives an
	 * empty text after the trace is printed.
	 */
	public static String readTxtFile(File f) {
		try {
			// The whole file is held in memory; malformed UTF-8 bytes are replaced, not rejected.
			return new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			// An empty string, not null, so callers cannot tell a failed read from an empty file.
			return "";
		}
	}
}
