/*
 * Stand-in for the workbench host framework: told when the window adds or removes components and shows,
 * hides or closes the view of a clipboard item.
 */
package es.pelvefen.ei.aibench.workbench.interfaces;

import javax.swing.JComponent;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

public interface WorkbenchListener {
	void componentAdded(String componentId, String title, String labelId, JComponent component);

	void componentRemoved(String componentId, JComponent component);

	void dataShowed(ClipboardItem item);

	void dataHidded(ClipboardItem item);

	void dataClosed(ClipboardItem item);
}
