/*
 * Panel that shows a Clustering result as a TreeView dendrogram read from the result's data file.
 * Selection and range messages name peptides on the vertical axis and strains on the horizontal
 * one. The colour scale is log-transformed, and the text views no longer react to mouse or
 * keyboard input. An Export menu holds TreeView's own export items and a CSV export, which
 * rewrites the CDT data file as comma-separated lines into a file the user picks.
 */
package es.pelvefen.ei.sing.bi.gui;

import edu.stanford.genetics.treeview.core.TreeViewJMenuBar;
import edu.stanford.genetics.treeview.plugin.dendroview.DendroView;
import edu.stanford.genetics.treeview.plugin.dendroview.TextView;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.treeview.TreeViewPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class ClusteringViewer extends JPanel {
	private static final long serialVersionUID = 1L;

	public ClusteringViewer(final Clustering result) throws Exception {
		super(new BorderLayout());
		
		final TreeViewPanel dendro = new TreeViewPanel(result.getDataFile());
		dendro.getDendroView().setvSelectedMessage("%d peptides selected");
		dendro.getDendroView().sethSelectedMessage("%d strains selected");
		dendro.getDendroView().setvRangeMessage("Peptides from %d to %d");
		dendro.getDendroView().sethRangeMessage("Strains from %d to %d");
		dendro.getDendroView().getColorExtractor().setContrast(2.0);
		dendro.getDendroView().getColorExtractor().setLogBase(2.0);
		dendro.getDendroView().getColorExtractor().setLogCenter(0.5);
		dendro.getDendroView().getColorExtractor().setLogTransform(true);
		
		for (Object textView : dendro.getDendroView().getTextview().getTextViews()) {
			if (textView instanceof TextView) {
				final TextView treeViewCast2TextView = (TextView) textView;
				
				// Disable mouse and keyboard interaction
				treeViewCast2TextView.removeMouseListener(treeViewCast2TextView);
				treeViewCast2TextView.removeMouseMotionListener(treeViewCast2TextView);
				treeViewCast2TextView.removeKeyListener(treeViewCast2TextView);
			}
		}
		
		final DendroView view = dendro.getDendroView();
		
		final TreeViewJMenuBar menubar = new TreeViewJMenuBar();
		final JMenuBar main = new JMenuBar();
		menubar.setUnderlyingMenuBar(main);
		menubar.addMenu("Export");
		// Making Export the current menu makes populateExportMenu, the separator and the CSV item
		// all go under it, in the bar that is placed at the top of the panel.
		menubar.setMenu("Export");
		view.populateExportMenu(menubar);
		menubar.addSeparator();
		// Export to CSV from the CDT data file
		menubar.addMenuItem("Export to CSV", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportCDTFileToCSV(result);
			}
		});

		this.add(main, BorderLayout.NORTH);
		this.add(dendro, BorderLayout.CENTER);
	}
	
	protected static void exportCDTFileToCSV(Clustering result) {
		final JFileChooser saveFC = Common.SINGLE_FILE_CHOOSER;
		// The shared chooser suggests cluster.csv in whatever directory it last used.
		saveFC.setSelectedFile(new File(saveFC.getCurrentDirectory(), "cluster.csv"));
		if(saveFC.showSaveDialog(Workbench.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
			final StringBuilder sb = new StringBuilder();
			// Converts the header and data rows of the CDT file into CSV lines, skipping the AID row
			try {
				final Scanner scanner = new Scanner(result.getDataFile());
				// Each token is one line, split on the platform line separator.
				scanner.useDelimiter(System.getProperty("line.separator"));
				while (scanner.hasNext()) {
					final String line = scanner.next();
					if (line.startsWith("GID")) {
						// The header loses its first eight characters and tabs become commas, so
						// for example GID, UID, S1, S2 separated by tabs becomes S1,S2.
						sb.append(line.substring(8).replaceAll("\t", ",")).append("\n");
					} else if (!line.startsWith("AID")) {
						// Data rows keep only the part after the first tab-dash-tab field, so
						// GENE1X, G1, -, 0.5, 1.2 separated by tabs becomes 0.5,1.2.
						sb.append(line.substring(line.indexOf("\t-\t") + 3).replaceAll("\t", ",")).append("\n");
					}
				}
				scanner.close();
			} catch (FileNotFoundException e) { }
			try {
				// This overwrites the selected file if it exists; write errors are shown to the
				// user in a dialog.
				final FileWriter fw = new FileWriter(saveFC.getSelectedFile());
				final BufferedWriter bw = new BufferedWriter(fw);
				bw.write(sb.toString());
				bw.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(Workbench.getInstance().getMainFrame(),
					"Error writing the CSV file: " + e.getMessage(), "Export to CSV", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
