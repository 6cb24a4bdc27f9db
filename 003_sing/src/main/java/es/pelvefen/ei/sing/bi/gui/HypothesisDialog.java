/*
 * Modal dialog owned by the workbench main frame, adding no content of its own.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;

import javax.swing.JDialog;

public class HypothesisDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public HypothesisDialog() {
		super(Workbench.getInstance().getMainFrame(), true);
	}
}
