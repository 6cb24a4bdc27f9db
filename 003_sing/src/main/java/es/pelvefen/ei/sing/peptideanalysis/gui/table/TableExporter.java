/*
 * Cell-to-text conversion, plus the separators and header quoting an export needs.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui.table;

public interface TableExporter {
	public String parseValue(Object o);
	public String getColumnSeparator();
	public String getLineBreak();
	public boolean quoteHeaders();
}
