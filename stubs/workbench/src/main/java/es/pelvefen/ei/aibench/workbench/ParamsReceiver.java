/*
 * Stand-in for the workbench host framework: receives the values an input dialog collected and runs the
 * operation with them in the background.
 */
package es.pelvefen.ei.aibench.workbench;

import java.util.List;

import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

public interface ParamsReceiver {
	void paramsIntroduced(ParamSpec[] params);

	void cancel();

	/** The items are taken off the clipboard when the operation ends (or is cancelled). */
	void removeAfterTermination(List<ClipboardItem> items);
}
