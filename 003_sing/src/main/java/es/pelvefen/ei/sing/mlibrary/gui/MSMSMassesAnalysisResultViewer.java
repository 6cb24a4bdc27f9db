/*
 * Shows an MS/MS masses analysis as a chart of the target masses at a fixed height and of the
 * matched peaks, plus a table grouped into matched masses, peaks with no match and masses with no
 * peak. Matches come from scanning getMarkerMassMatches for entries whose peak equals the listed
 * peak. createDataGroups counts the matched rows, sizes and fills the data field and records each
 * group's row indexes; createData only returns that field, so it gives null unless
 * createDataGroups ran first. No group is hidden by the constructor.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMassesAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

public class MSMSMassesAnalysisResultViewer extends AnalysisResultViewer<MSMSMassesAnalysisResult> {
	private static final long serialVersionUID = 1L;
	
	private static final String [] FIELD_NAMES = new String[] { "Measured Mass", "Measured Intesity", "Marker Mass" };
	
	/**
	 * Three-column rows built by createDataGroups and handed back by createData.
	 */
	private Object [][] data;

	public MSMSMassesAnalysisResultViewer(MSMSMassesAnalysisResult result) {
		// The title is the same one the marker analysis viewer uses.
		super("MS/MS Marker Analysis", result);
	}

	@Override
	protected XYSeries createCompoundsSeries() {
		final XYSeries serieCompounds = new XYSeries("Marker");
		
		// These masses carry no intensity here, so each one is drawn at 100.
		for (float markerMass : this.result.getMarkerMasses()) {
			serieCompounds.add(markerMass, 100D);
		}
		
		return serieCompounds;
	}
	
	@Override
	protected XYSeries createMatchedSeries() {
    	final XYSeries serieMatched = new XYSeries("Matched Data");
		
		final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
		final List<String> tooltipsList = new ArrayList<String>(this.result.listMatched().size());
		
		// Peaks with no entry in getMarkerMassMatches add neither a point nor a tooltip, keeping
		// the two aligned.
		for (IPeak m : this.result.listMatched()) {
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
		// Counts every match of every matched peak with the same test as the filling loop below,
		// so the array fits the rows written.
		int matchedRows = 0;
		for (IPeak m : this.result.listMatched()) {
			for (TargetMatch<IPeak> match : this.result.getMarkerMassMatches()) {
				if (match.getPeak().equals(m)) {
					matchedRows++;
				}
			}
		}
		// For example 2 matched rows, 1 not matched peak and 3 missing masses give 6 rows of 3
		// columns.
		data = new Object[matchedRows +
			this.result.listNotMatched().size() +
			this.result.listMissing().size()][3];
		
		// The index runs on across all three groups, so each group's indexes follow the previous
		// group's.
		int i = 0;
		List<Integer> indexes = new LinkedList<Integer>();
		for (IPeak m : this.result.listMatched()) {
			for (TargetMatch<IPeak> match : this.result.getMarkerMassMatches()) {
				// Adds one row per match. Slots are counted per match, so a peak with more
				// than one match takes one row for each of them.
				if (match.getPeak().equals(m)) {
					data[i] = new Object[]{ m.getMass(), m.getIntensity(), match.getMatchMass() };
					indexes.add(i++);
				}
			}
		}
		groups.put("Matched masses", indexes.toArray(new Integer[indexes.size()]));
		
		indexes.clear();
		for (IPeak m : this.result.listNotMatched()) {
			data[i] = new Object[]{ m.getMass(), m.getIntensity(), null };
			indexes.add(i++);
		}
		groups.put("Missing peaks", indexes.toArray(new Integer[indexes.size()]));
		
		indexes.clear();
		// A missing mass has no measured values, so only the third column is set.
		for (IPeak m : this.result.listMissing()) {
			data[i] = new Object[]{ null, null, m.getMass() };
			indexes.add(i++);
		}
		groups.put("Missing masses", indexes.toArray(new Integer[indexes.size()]));
		
		return groups;
	}
	
	@Override
	protected Object[][] createData() {
		// The array built by createDataGroups, returned without copying.
		return this.data;
	}
	
	@Override
	protected Object[] createFieldNames() {
		return MSMSMassesAnalysisResultViewer.FIELD_NAMES;
	}
}
