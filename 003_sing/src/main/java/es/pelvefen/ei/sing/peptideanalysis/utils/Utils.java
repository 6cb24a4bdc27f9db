package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class containing useful static methods
 * 
 */
public class Utils {

	/**
	 * Loads the complete content of a file as a String, with its lines
	 * separated by newlines.
	 * 
	 * @param file
	 * @return
	 */
	public static final String loadFileAsString(File file) throws IOException {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}

			// Removes only the newline appended after the last line, so a file "a\nb\n" loads as
			// "a\nb".
			if (sb.length() > 0)
				sb.deleteCharAt(sb.length() - 1);
			return sb.toString();

		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Saves a simple String to a file, provided as target.
	 * 
	 * @param File
	 *            file: the file where we which the text to be stored.
	 * @param String
	 *            string: the String writed on the new file.
	 * @throws IOException
	 *             if the file could not been written.
	 */
	public static final void saveStringAsFile(File file, String string)
			throws IOException {

		FileWriter writer = null;

		try {
			writer = new FileWriter(file);
			writer.write(string);
			writer.flush();
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * <b>WARNING: Don't use if you want something to be stored safely.</b>
	 * Stores a simple String to a file, provided as target.
	 * 
	 * @param File
	 *            file: the file where we which the text to be stored.
	 * @param String
	 *            string: the String writed on the new file.
	 */
	public static final void storeString(File file, String string) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(string);
			fw.flush();
		} catch (IOException e) {
			// Write failures are printed and swallowed; the caller never learns that the write
			// failed.
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					// Not care.
				}
			}
		}
	}

	/**
	 * Utility method to transform a arrays of Object (wise a array of a
	 * database row, for example, or a array of float) into a String with the
	 * different elements separated by ",".
	 */
	public static final String arrayToCSV(Object[] array) {

		StringBuilder sb = new StringBuilder();

		// Null values leave an empty field, e.g. {1,null,3} gives "1,,3"; the trailing comma is
		// removed afterwards, and an empty array gives "".
		for (Object value : array) {
			if (value != null)
				sb.append(value.toString());
			sb.append(',');
		}

		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Transforms the float[] provided to a List of IPeak
	 */
	public static final List<IPeak> floatToPeakList(float[] spectrum) {
		final List<IPeak> measurements = new ArrayList<IPeak>();
		for (float mass : spectrum) {
			measurements.add(new Peak(mass));
		}
		return measurements;
	}

	/**
	 * Transforms the Collection of Float to a List of IPeak
	 */
	public static final List<IPeak> floatToPeakList(Collection<Float> spectrum) {
		final List<IPeak> measurements = new ArrayList<IPeak>();
		// Unboxing fails with NullPointerException on a null element.
		for (float mass : spectrum) {
			measurements.add(new Peak(mass));
		}
		return measurements;
	}
}
