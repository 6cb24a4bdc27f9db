/*
 * Builds extension filters and runs a save-as flow. exportAs adds the filters to a ViewerChooser,
 * shows its save dialog, and passes the chosen file to the exporter matching the selected filter.
 * It then logs the saved file name or the cancel message, so the exporters array must line up with
 * the filters array.
 */
package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ViewerUtils {
	
	private static Logger logger = Logger.getLogger(ViewerUtils.class);
	
	public static FileFilter getArffFileFilter() {
		String arrfFiles = "ARFF Files";
		FileFilter filter = new ExtensionFileFilter(arrfFiles, new String[] { "arff" });
		return filter;
	}
	
	public static FileFilter getCSVFileFilter() {
		String csvFiles = "CSV Files";
		FileFilter filter = new ExtensionFileFilter(csvFiles, new String[] { "csv" });
		return filter;
	}
	
	public static FileFilter getPNGFileFilter() {
		String pngFiles = "PNG Files";
		FileFilter filter = new ExtensionFileFilter(pngFiles, new String[] { "png" });
		return filter;
	}
	
	public static FileFilter getJPGFileFilter() {
		String jpgFiles = "JPG Files";
		FileFilter filter = new ExtensionFileFilter(jpgFiles, new String[] { "jpg" });
		return filter;
	}

	public static void exportAs(ViewerChooser vc, Exporter exporters[], FileFilter[] filters) {
		
		// Each filter is added to the chooser in order and the last becomes selected, so array
		// filter k sits at chooser index k+1; with PNG and JPG filters, picking JPG gives index 2
		// and exporters[1].
		for (FileFilter ff : filters) vc.setFileFilter(ff);
	
		int returnVal = vc.showSaveDialog(vc.getComponent());
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = vc.getSelectedFile();
			
			// index 0 is the chooser's "accept all" filter, which uses the first exporter
			file = exporters[Math.max(vc.getFileFilterIndex() - 1, 0)].export(file);
			
			// Exporters throw when they cannot write, so the name is logged only for a saved file.
			logger.info(vc.getSavingMessage() + file.getName() + ".\n");
		
		} else {
			logger.info(vc.getCancelMessage() + "\n");
		}
	}
	
}
