package es.pelvefen.ei.sing.massup.dataimport.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JList;

/**
 * The files dragged from a list: their paths as text (one per line) and, under the image flavor,
 * the list they are dragged from, so the drop target can take them out of it.
 */
public class CustomTransferableList implements Transferable {
	private final JList<?> source;
	private final StringSelection selection;

	public CustomTransferableList(JList<?> source, StringSelection selection) {
		this.source = source;
		this.selection = selection;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		final DataFlavor[] flavors = this.selection.getTransferDataFlavors();
		final DataFlavor[] toret = new DataFlavor[flavors.length + 1];
		System.arraycopy(flavors, 0, toret, 0, flavors.length);
		// The image flavor is added after the selection's own flavors, so text targets still find
		// those.
		toret[flavors.length] = DataFlavor.imageFlavor;
		return toret;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Under the image flavor the data is the source list, not an image.
		return DataFlavor.imageFlavor.equals(flavor) || this.selection.isDataFlavorSupported(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (DataFlavor.imageFlavor.equals(flavor)) {
			return this.source;
		} else {
			return this.selection.getTransferData(flavor);
		}
	}
}
