/*
 * Converts table cells to export text. Null becomes an empty string, and NaN doubles and floats
 * become the word NaN. Other doubles, floats and longs go through the subclass's decimal
 * formatter. Anything else is printed by String.valueOf after its class is written to standard
 * error.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui.table;

import java.text.DecimalFormat;

public abstract class AbstractCSVTableExporter implements TableExporter {
	
	@Override
	public String parseValue(Object value) {
		if ( value == null )
			return "";
		
		if ( value instanceof Double ) {
			return ((Double)value).isNaN() ? "NaN" : getDecimalFormatter().format((Double)value); 
		} else if ( value instanceof Long ) {
			return getDecimalFormatter().format((Long)value);
		} else if ( value instanceof Float ) {
			return ((Float)value).isNaN() ? "NaN" : getDecimalFormatter().format((Float)value);
		}
		
		System.err.println(value.getClass());
		return String.valueOf(value);
	}
	
	protected abstract DecimalFormat getDecimalFormatter();
	protected abstract DecimalFormat getPercentFormatter();
}
