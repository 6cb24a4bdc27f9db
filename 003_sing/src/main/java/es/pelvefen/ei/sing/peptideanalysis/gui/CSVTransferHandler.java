package es.pelvefen.ei.sing.peptideanalysis.gui;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler of a {@link CSVTable}: copying the table puts its selected cells on the system
 * clipboard as CSV text, with each column's {@link Converter} applied.
 */
public class CSVTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Converts a cell value before it is written as CSV, e.g. a percentage into a fraction.
	 */
	public static interface Converter {
		public Object convert(Object value);
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only copying is offered, so the table cannot be cut from or pasted into.
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Works only with a CSVTable. Any other component fails this cast.
		final CSVTable table = (CSVTable) c;

		return new StringSelection(table.selectionToCSV());
	}
}
