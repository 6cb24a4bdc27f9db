/*
 * Shows one marker's analysis as a chart of the marker masses and the matched peaks, plus a table
 * grouped into matched markers, peaks with no match and markers with no peak. Matches are found by
 * scanning getMarkerMassMatches for entries whose peak equals the listed peak. createDataGroups
 * fills the data field that createData returns, so createData gives null unless createDataGroups
 * ran before it. The constructor names the two groups of unmatched rows for hiding.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

public class MSMSMarkerAnalysisResultViewer extends AnalysisResultViewer<MSMSMarkerAnalysisResult> {
	private static final long serialVersionUID = 1L;
	
	private static final String [] FIELD_NAMES = new String[] { "Measured Mass", "Measured Intesity", "Marker Mass" };
	
	/**
	 * Three-column rows built by createDataGroups and returned as they are by createData.
	 */
	private Object [][] data;

	public MSMSMarkerAnalysisResultViewer(MSMSMarkerAnalysisResult result) {
		super("MS/MS Marker Analysis", result);
		
		// Both names are keys put by createDataGroups, leaving "Matched markers" as the only group
		// not named.
		this.hideGroup("Missing markers");
		this.hideGroup("Missing peaks");
	}

	@Override
	protected XYSeries createCompoundsSeries() {
		final XYSeries serieCompounds = new XYSeries("Marker");
		
		// Marker masses have no intensity here, so each one is drawn at 100.
		for (float markerMass : this.result.getMarkerMasses()) {
			serieCompounds.add(markerMass, 100D);
		}
		
		return serieCompounds;
	}
	
	@Override
	protected XYSeries createMatchedSeries() {
    	final XYSeries serieMatched = new XYSeries("Matched Data");
		
		final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
		final List<String> tooltipsList = new ArrayList<String>(result.listMatched().size());
		
		// A peak with no entry in getMarkerMassMatches adds neither a point nor a tooltip, so the
		// list keeps one entry per point.
		for (IPeak m : result.listMatched()) {
			// Only the first match of each peak is plotted
			for (TargetMatch<IPeak> match : this.result.getMarkerMassMatches()) {
				if (match.getPeak().equals(m)) {
					serieMatched.add(m.getMass(), m.getIntensity());
					tooltipsList.add(String.format("Match: (%f, %f) Marker Mass: %f", m.getMass(), m.getIntensity(), match.getMatchMass()));
					break;
				}
			}
		}
		
		tooltips.addToolTipSeries(tooltipsList);
		
        return serieMatched;
	}
	
	@Override
	protected Map<String, Integer[]> createDataGroups() {
		Map<String, Integer[]> groups = new LinkedHashMap<String, Integer[]>();
		// Sized from counted match rows plus both unmatched lists; for example peaks with 1 and 2
		// matches, 1 not matched peak and 2 missing markers give 6 rows.
		data = new Object[this.countMatchedRows() +
			this.result.listNotMatched().size() +
			this.result.listMissing().size()][3];
		
		// The index runs on across all three groups, so group index arrays never overlap.
		int i = 0;
		List<Integer> indexes = new LinkedList<Integer>();
		for (IPeak m : this.result.listMatched()) {
			for (TargetMatch<IPeak> match : this.result.getMarkerMassMatches()) {
				// Every match of the peak becomes a row, unlike the chart, which shows only the
				// first. The array is sized by counting every such match.
				if (match.getPeak().equals(m)) {
					data[i] = new Object[]{ m.getMass(), m.getIntensity(), match.getMatchMass() };
					indexes.add(i++);
				}
			}
		}
		groups.put("Matched markers", indexes.toArray(new Integer[indexes.size()]));
		
		indexes.clear();
		for (IPeak m : this.result.listNotMatched()) {
			data[i] = new Object[]{ m.getMass(), m.getIntensity(), null };
			indexes.add(i++);
		}
		groups.put("Missing peaks", indexes.toArray(new Integer[indexes.size()]));
		
		indexes.clear();
		for (IPeak m : this.result.listMissing()) {
			// A missing marker has only its mass, in the marker column.
			data[i] = new Object[]{ null, null, m.getMass() };
			indexes.add(i++);
		}
		groups.put("Missing markers", indexes.toArray(new Integer[indexes.size()]));
		
		return groups;
	}

	@Override
	protected Object[][] createData() {
		return this.data;
	}

	@Override
	protected Object[] createFieldNames() {
		return MSMSMarkerAnalysisResultViewer.FIELD_NAMES;
	}
	
	/**
	 * Uses the same equality test as the matched loop in createDataGroups, so the count equals the
	 * rows that loop writes; the cost grows with matched peaks times matches.
	 */
	private int countMatchedRows() {
		int count = 0;
		for (IPeak m : this.result.listMatched()) {
			for (TargetMatch<IPeak> match : this.result.getMarkerMassMatches()) {
				if (match.getPeak().equals(m)) {
					count++;
				}
			}
		}
		return count;
	}
}
