/*
 * Shows an MS dataset as a tabbed pane with one spectrum tab per MSData, then a final Summary tab.
 * The MSData-to-tab map lets clipboard requests for the viewer itself or any of its MSData be
 * answered, selecting that tab when one is asked for.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSDataSet;
import es.pelvefen.ei.sing.peptideanalysis.gui.SpectrumDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTabbedPane;

public class MSDataSetViewer extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;

	private final MSDataSet dataset;
	private final Map<MSData, SpectrumDataViewer> views;
	
	public MSDataSetViewer(MSDataSet dataset) {
		this.dataset = dataset;
		this.views = new Hashtable<>();
		
		for (MSData msData : dataset.data) {
			SpectrumDataViewer component = new SpectrumDataViewer(msData);
			
			this.addTab(msData.getSimpleName(), component);
			// Equal MSData keys overwrite each other, so only the last such tab is reachable from
			// the clipboard.
			this.views.put(msData, component);
		}
		
		this.addTab("Summary", new MSIntersectionViewer(this.dataset));
	}
	
	public boolean canShowClipboardItem(Object clipboardItem) {
		// Accepts the viewer itself or any MSData that got a tab.
		if (this.equals(clipboardItem) || this.views.containsKey(clipboardItem)) {
			return true;
		}
		
		return false;
	}
	
	public boolean showClipboardItem(Object clipboardItem) {
		// The viewer itself needs no tab change.
		if (this.equals(clipboardItem)) {
			return true;
		} else if (this.views.containsKey(clipboardItem)) {
			this.setSelectedComponent(this.views.get(clipboardItem));
			return true;
		}
		
		return false;
	}
}
