/*
 * Stand-in for the workbench host framework: the file choosers the input dialogs share.
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import javax.swing.JFileChooser;

public class Common {
	public static JFileChooser SINGLE_FILE_CHOOSER = create(false);
	public static JFileChooser MULTIPLE_FILE_CHOOSER = create(true);

	private static JFileChooser create(boolean multiple) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(multiple);
		return chooser;
	}
}
