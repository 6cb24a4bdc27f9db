/*
 * Swing action that, after the user confirms, removes from the application clipboard the items
 * that getItemsByClass returns for SourceTextAnnotation. Other clipboard items stay in place.
 */
package es.pelvefen.ei.sing.bioannote;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ClearAnnotationsClipboardAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private static final ImageIcon IMAGE_CLEAR_CLIPBOARD = new ImageIcon(ClearAnnotationsClipboardAction.class.getResource("/icons/Reset.png"));

	public ClearAnnotationsClipboardAction() {
		super("Clear annotations", IMAGE_CLEAR_CLIPBOARD);
		putValue(SHORT_DESCRIPTION, "Clear annotations");
	}

	public void actionPerformed(ActionEvent e) {

		int n = JOptionPane.showConfirmDialog(null,
				"All items in the clipboard will be deleted. Do you want to continue?",
				"Attention", JOptionPane.OK_CANCEL_OPTION);

		// The dialog offers OK and Cancel. Swing gives OK the same value as YES_OPTION, so
		// pressing OK passes this test, while Cancel or closing the dialog returns without
		// changes.
		if (n == JOptionPane.YES_OPTION) {
			final Clipboard clipper = Core.getInstance().getClipboard();

			final List<ClipboardItem> items = clipper.getItemsByClass(SourceTextAnnotation.class);
			for (ClipboardItem item : items)
				clipper.removeClipboardItem(item);

		} else
			return;

	}

}
