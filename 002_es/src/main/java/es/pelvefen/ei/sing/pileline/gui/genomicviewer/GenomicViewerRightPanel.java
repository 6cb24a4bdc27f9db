/*
 * Declares what a genome viewer's right panel offers: repainting, adding seeker and interval
 * files, selecting the pileup column to display, a file-to-column map, and setChanged.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import java.io.File;
import java.util.HashMap;

/**
 * Right panel for genome viewer
 */

public interface GenomicViewerRightPanel {
	public void repaint();

	public void addSeeker(File f);

	public void addInterval(File f);

	public void setpileupColumnToDisplay(Integer p);
	
	public int getpileupColumnToDisplay();

	public void setFilestoColumHashMap(HashMap<File, Integer> f);
	
	public HashMap<File, Integer> getFilesToColum();

	public void setChanged();
}
