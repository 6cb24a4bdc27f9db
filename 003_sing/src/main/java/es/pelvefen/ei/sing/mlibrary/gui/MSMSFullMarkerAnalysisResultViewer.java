/*
 * Shows a full marker analysis as a set of tabs: a summary tab at index 0 followed by one
 * MSMSMarkerAnalysisResultViewer tab per marker result. The map from each per-marker result to its
 * tab lets the clipboard methods turn a result object into a tab selection, while the full result
 * itself selects the summary tab. The nested summary viewer gives the base viewer a series of all
 * targets, a series of matched peaks and one table row per peak, marker and match, reaching each
 * marker's matches through the full result's getResult.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSFullMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

public class MSMSFullMarkerAnalysisResultViewer extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Column titles for the summary rows of createData, in the order each row is filled: peak
	 * mass, peak intensity, marker name and mass of the matched peak.
	 */
	private static final String [] FIELD_NAMES = new String[] { "Measured Mass", "Measured Intesity", "Marker Name", "Marker Mass" };
	
	private final MSMSFullMarkerAnalysisResult result;
	/**
	 * Filled by the constructor in listResults order so showClipboardItem can find the tab of a
	 * per-marker result; two equal results would keep only the later view.
	 */
	private final Map<MSMSMarkerAnalysisResult, JComponent> resultTabs;
	
	public MSMSFullMarkerAnalysisResultViewer(MSMSFullMarkerAnalysisResult result) {
		this.result = result;
		this.resultTabs = new HashMap<MSMSMarkerAnalysisResult, JComponent>();
		
		// Added before any marker tab so the summary is always at index 0, which both the
		// constructor and showClipboardItem select by index.
		this.addTab("Summary", new MSSummaryViewer(result));
		
		for (MSMSMarkerAnalysisResult msmsResult : result.listResults()) {
			MSMSMarkerAnalysisResultViewer view = new MSMSMarkerAnalysisResultViewer(msmsResult);
			this.addTab(msmsResult.getMarker().getName(), view);
			this.resultTabs.put(msmsResult, view);
		}
		
		this.setSelectedIndex(0);
	}
	
	private final static class MSSummaryViewer extends AnalysisResultViewer<MSMSFullMarkerAnalysisResult> { 
		private static final long serialVersionUID = 1L;

		public MSSummaryViewer(MSMSFullMarkerAnalysisResult result) {
			super("MS/MS Marker Analysis Summary", result);
		}
		
		@Override
		protected XYSeries createCompoundsSeries() {
			XYSeries serieCompounds = new XYSeries("Markers");
			
			for (MSMSFullMarkerAnalysisResult.MarkerPeak marker : this.result.listTargets()) {
				// Targets with no intensity are drawn at a fixed height of 100 so they still
				// appear on the chart.
				serieCompounds.add(marker.getMass(), marker.hasIntensity() ? marker.getIntensity() : 100f);
			}
			
			return serieCompounds;
		}

		@Override
		protected XYSeries createMatchedSeries() {
			final XYSeries serieMatched = new XYSeries("Matched Data");
	
			final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
			final List<String> tooltipsList = new ArrayList<String>(result.listMatched().size());
			
			// Each matched peak gets one tooltip entry, so the list stays aligned with the series
			// points; a peak with no match under any marker keeps a null entry.
			for (IPeak m : result.listMatched()) {
				serieMatched.add(m.getMass(), m.getIntensity());
				
				String tooltip = null;
				
				for (IMarker marker : result.listMarkers()) {
					// This local result is the single-marker result and hides the field, so the
					// full result is reached only through this.result.
					final MSMSMarkerAnalysisResult result = this.result.getResult(marker);
					
					for (TargetMatch<IPeak> match : result.getMarkerMassMatches().getPeakMatches(m)) {
		    			if (tooltip == null) tooltip = ""; else tooltip += "\n";
		    			tooltip += String.format("Match: %f, Marker: %s", match.getMatchMass(), marker.getName());
		    		}					
				}
	    		tooltipsList.add(tooltip);
			}
			
			tooltips.addToolTipSeries(tooltipsList);
			
	        return serieMatched;
		}

		@Override
		protected Map<String, Integer[]> createDataGroups() {
			return null;
		}

		@Override
		protected Object[][] createData() {
			final List<Object[]> data = new ArrayList<Object[]>();
			
			// Rows are ordered by peak, then marker in listMarkers order, then match; a peak with
			// two matches for one marker and one for another gives three rows.
			for (IPeak peak : this.result.listMatched()) {
				for (IMarker marker : this.result.listMarkers()) {
					final MSMSMarkerAnalysisResult result = this.result.getResult(marker);
					
					for (TargetMatch<IPeak> match : result.getMarkerMassMatches().getPeakMatches(peak)) {
						// The last column is the mass of the matched peak itself, read through
						// getMatch rather than the match mass used in the tooltip.
						data.add(new Object[] { peak.getMass(), peak.getIntensity(), marker.getName(), match.getMatch().getMass() });
					}
				}
			}
			
			return data.toArray(new Object[data.size()][]);
		}
		
		@Override
		protected Object[] createFieldNames() {
			return MSMSFullMarkerAnalysisResultViewer.FIELD_NAMES;
		}
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		// The full result is tested by identity, while per-marker results are found through the
		// map's key lookup.
		if (clipboardItem == this.result) return true;
		else return this.resultTabs.containsKey(clipboardItem);
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		// An unknown item returns false and leaves the current tab selected.
		if (this.canShowClipboardItem(clipboardItem)) {
			if (this.result == clipboardItem) {
				this.setSelectedIndex(0);
			} else {
				this.setSelectedComponent(this.resultTabs.get(clipboardItem));
			}
			return true;
		} else {
			return false;
		}
	}
}
