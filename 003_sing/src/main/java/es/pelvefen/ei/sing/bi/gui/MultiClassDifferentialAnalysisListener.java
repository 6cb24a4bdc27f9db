/*
 * Callback that receives each analysis status change event from the panel.
 */
package es.pelvefen.ei.sing.bi.gui;

import java.util.EventListener;

public interface MultiClassDifferentialAnalysisListener extends EventListener {
	public void analysisChange(MultiClassDifferentialAnalysisEvent event);
}
