package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JTableToCSVExporter implements Exporter {
	private JTable table;
	
	public final static String delimiter = ",";
	public final static String endsWith = ".csv";
	
	/**
	 * Construct a new JTableToCSVExporter
	 * 
	 * @param table The JTable that will be exported
	 */
	public JTableToCSVExporter(JTable table) {
		this.table = table;
	}
	
	/**
	 * Exports the table 
	 * 
	 * @see es.pelvefen.ei.sing.viewers.utils.Exporter#export(java.io.File)
	 */
	@Override
	public File export(File file) {
		if(!file.getAbsolutePath().endsWith( endsWith))
			file = new File (file.getAbsolutePath() + endsWith);
		
		export(this.table, file, delimiter);
		return file;
	}

	/**
	 * Exports this table 
	 * 
	 * @param file to save the table
	 * @param delimiter of the CSV file
	 */
	public void export(File file, String delimiter) {
		export(this.table, file, delimiter);
	}
	
	/**
	 * Exports the JTable given using the default delimiter 
	 * 
	 * @param table The JTable that will be exported
	 * @param file to save the table
	 */
	public static void export(JTable table, File file) {
		export(table, file, delimiter);
	}
	
	/**
	 * Exports the JTable given 
	 * 
	 * @param table The JTable that will be exported
	 * @param file to save the table
	 * @param delimiter of the CSV file
	 */
	public static void export(JTable table, File file, String delimiter) {
		TableModel modelo = table.getModel();
		FileWriter fileWriter = null;

		if(!file.getAbsolutePath().endsWith( endsWith))
			file = new File (file.getAbsolutePath() + endsWith);
		
		try {
			// FileWriter overwrites an existing file and uses the platform default encoding.
			fileWriter = new FileWriter(file);

			// Every header cell is followed by the delimiter, so each line ends with a trailing
			// delimiter, e.g. "a,b," for two columns.
			for (int i = 0; i < modelo.getColumnCount(); i++) {
				fileWriter.write(modelo.getColumnName(i) + delimiter);				
			}
			fileWriter.write("\n");
			
			for (int i = 0; i < modelo.getRowCount(); i++) {
				for (int j = 0; j < modelo.getColumnCount(); j++) {
					// Values holding the delimiter, a quote or a line break are quoted; a null
					// cell is written as an empty value.
					fileWriter.write(toCSVValue(modelo.getValueAt(i, j), delimiter) + delimiter);				
				}
				fileWriter.write("\n");			
			}
			
			// Close is skipped when a write throws, leaving the writer open.
			fileWriter.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	private static String toCSVValue(Object value, String delimiter) {
		if (value == null)
			return "";
		String text = value.toString();
		if (text.contains(delimiter) || text.contains("\"") || text.contains("\n") || text.contains("\r"))
			return "\"" + text.replace("\"", "\"\"") + "\"";
		return text;
	}

}
