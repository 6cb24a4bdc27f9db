/*
 * Swing action that asks for OK/Cancel confirmation and, only on OK, removes every item from the
 * application-wide clipboard one at a time; cancelling or closing the dialog changes nothing.
 */
package es.pelvefen.ei.sing.pileline.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ClearClipboardAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private static final ImageIcon IMAGE_CLEAR_CLIPBOARD = new ImageIcon(ClearClipboardAction.class.getResource("/icons/Reset.png"));

	public ClearClipboardAction() {
		super("Clear Clipboard", IMAGE_CLEAR_CLIPBOARD);
		this.putValue(SHORT_DESCRIPTION, "Clear Clipboard");
		
	}

	
	public void actionPerformed(ActionEvent e) {
		// A null parent centres the dialog on screen, and any answer other than OK, including
		// closing the window, skips the removal.
		if (JOptionPane.showConfirmDialog(null, "All items in the clipboard will be deleted. Do you want to continue?", "Attention", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			Clipboard clipper=Core.getInstance().getClipboard();
		    List<ClipboardItem> items = clipper.getAllItems();
		    for (ClipboardItem item:items){
		    	// Items are removed through the clipboard's own removal call, one per item
		    	// returned by getAllItems.
		    	clipper.removeClipboardItem(item);
		    }
		}
	}
}
