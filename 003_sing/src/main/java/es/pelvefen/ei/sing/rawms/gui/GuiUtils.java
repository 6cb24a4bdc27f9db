package es.pelvefen.ei.sing.rawms.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class GuiUtils {
	private static final String ESCAPE_ACTION = "rawms.escape";

	/**
	 * Makes the Escape key close the dialog as its window close button does, so the dialog's own
	 * closing handling (a cancel, for instance) runs.
	 */
	public static void addEscapeListener(final JDialog dialog) {
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component of the dialog has the
		// focus.
		dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION);
		dialog.getRootPane().getActionMap().put(ESCAPE_ACTION, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// This sends a WINDOW_CLOSING event rather than disposing, so the dialog's default
				// close operation and window listeners decide what happens.
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
