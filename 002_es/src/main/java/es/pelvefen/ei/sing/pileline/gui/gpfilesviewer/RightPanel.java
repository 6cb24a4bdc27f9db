/*
 * Operations a table panel offers the viewer: swapping its scroll pane in or out, reloading from a
 * position or the next chromosome, and moving between pages.
 */
package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

public interface RightPanel {
	public void repaint();
	public void remove(GPFilesViewer content);
	
	public void add(GPFilesViewer content);
	public void updateTable(String chromosome, int start);
	public void updateTableNextChromosome(String chromosome);
	public void nextPage();
	public void lastPage(String string,int genomicPosition);
}
