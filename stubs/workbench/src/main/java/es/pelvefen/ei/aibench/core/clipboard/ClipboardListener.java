/*
 * Stand-in for the workbench host framework: told when items are put on or taken off the clipboard.
 */
package es.pelvefen.ei.aibench.core.clipboard;

public interface ClipboardListener {
	void elementAdded(ClipboardItem item);

	void elementRemoved(ClipboardItem item);
}
