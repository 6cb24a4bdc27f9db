/*
 * A Swing action labelled and iconed "Clear Clipboard" that asks for confirmation in an OK/Cancel
 * dialog and, only on OK, removes every item from the application clipboard one at a time.
 */
package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action that cleans the clipboard.
 * 
 */
public class ClearClipboardAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** the icon */
	private static final ImageIcon IMAGE_CLEAR_CLIPBOARD = new ImageIcon(
			ClearClipboardAction.class
					.getResource("images/Reset.png"));

	/** Empty constructor that calls the super-class */
	public ClearClipboardAction() {
		super("Clear Clipboard", IMAGE_CLEAR_CLIPBOARD);
		this.putValue(SHORT_DESCRIPTION, "Clear Clipboard");
	}

	/**
	 * {@inheritDoc} #actionPerformed(java.awt.event.ActionEvent)
	 */
	@SuppressWarnings("javadoc")
	public void actionPerformed(ActionEvent e) {
		// The dialog has no parent component, and any answer other than OK, including closing the
		// dialog, leaves the clipboard untouched.
		if (JOptionPane
				.showConfirmDialog(
						null,
						"All items in the clipboard will be deleted. Do you want to continue?",
						"Attention", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

			Clipboard clipper = Core.getInstance().getClipboard();
			List<ClipboardItem> items = clipper.getAllItems();
			for (ClipboardItem item : items) {
				// Items are removed one by one through the clipboard itself rather than by
				// clearing the list, so each removal goes through the clipboard's own removal
				// call.
				clipper.removeClipboardItem(item);
			}
		}
	}

}
