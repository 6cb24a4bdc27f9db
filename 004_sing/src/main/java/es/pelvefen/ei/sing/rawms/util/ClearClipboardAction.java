/*
 * Swing action labelled "Clear Clipboard" that, after the user confirms, removes clipboard items
 * from the workbench. It checks the runtime class of each item's user data against the
 * preprocessor interfaces and NoPreprocessing. Matching items stay in the clipboard, and all other
 * items are removed.
 */
package es.pelvefen.ei.sing.rawms.util;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.rawms.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.alignment.IntraSampleAligner;
import es.pelvefen.ei.sing.rawms.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.peackdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.transform.Transformer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ClearClipboardAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public ClearClipboardAction() {
		super("Clear Clipboard");
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Clear Clipboard");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// In Swing, OK_OPTION and YES_OPTION share the value 0, so choosing OK passes this test.
		// Choosing Cancel or closing the dialog removes nothing.
		if (JOptionPane
				.showConfirmDialog(
						null,
						"All items in the clipboard will be deleted. Do you want to continue?",
						"Attention", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
			Clipboard clipper = Core.getInstance().getClipboard();
			List<ClipboardItem> items = clipper.getAllItems();
			for (ClipboardItem item : items) {
				Class<? extends Object> itemClass = item.getUserData().getClass();
				// isAssignableFrom also matches implementations and subclasses. For example, a
				// MaldiQuantSmoothing is kept because it implements Smoother.
				if (BaselineCorrector.class.isAssignableFrom(itemClass)
						|| PeakDetector.class.isAssignableFrom(itemClass)
						|| Smoother.class.isAssignableFrom(itemClass)
						|| Transformer.class.isAssignableFrom(itemClass)
						|| IntraSampleAligner.class.isAssignableFrom(itemClass)
						|| NoPreprocessing.class.isAssignableFrom(itemClass)) {
					// Keep preprocessors in the clipboard.
					continue;
				}
				clipper.removeClipboardItem(item);
			}
		}
	}

}
