/*
 * Panel type whose only operation is `repaint`.
 */
package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

public interface LeftPanel {
	public void repaint();
}
