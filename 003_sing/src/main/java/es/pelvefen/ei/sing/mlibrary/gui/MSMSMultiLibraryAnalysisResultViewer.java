/*
 * Turns an MS/MS library analysis result into chart series and a grouped table for the
 * AnalysisResultViewer base. createCompoundsSeries plots every spectrum peak, and
 * createMatchedSeries plots the matched peaks with one tooltip text per point. createDataGroups
 * counts one row per peak-match pair, plus one per unmatched peak and one per missing library
 * mass, and keeps that array in the data field. It also records which row indexes form each of
 * three named groups. createData later fills rows in the same order, so its positions line up with
 * those group indexes.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

public class MSMSMultiLibraryAnalysisResultViewer extends AnalysisResultViewer<MSMSLibraryAnalysisResult> {
	private static final long serialVersionUID = 1L;
	private static final String[] FIELD_NAMES = new String[] { 
		"Measured Mass", "Measured Intesity", "Compound Mass", "Compound"
	};
	/**
	 * Set by createDataGroups; createData reads only its length to size the table it returns.
	 */
	private Object[][] data;

	public MSMSMultiLibraryAnalysisResultViewer(MSMSLibraryAnalysisResult result) {
		super("MS/MS Library Analysis", result);

		// These names match two keys that createDataGroups puts in its map, so only "Matched
		// masses" is left unhidden here.
		this.hideGroup("Missing peaks");
		this.hideGroup("Missing masses");
	}

	protected XYSeries createCompoundsSeries() {
		XYSeries serieCompounds = new XYSeries(this.result.getSpectraName().getName());

		for (IPeak peak : this.result.getPeakList()) {
			if (this.result.hasIntensities()) {
				serieCompounds.add(peak.getMass(), peak.getIntensity());
			} else {
				// Without intensities every peak gets the same height of 100, so only its mass
				// sets where it appears.
				serieCompounds.add(peak.getMass(), 100d);
			}
		}

		return serieCompounds;
	}

	protected XYSeries createMatchedSeries() {
		final XYSeries serieMatched = new XYSeries("Matched Data");
		final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
		final List<String> tooltipsList = new ArrayList<String>(
			this.result.listMatched().size()
		);

		for (IPeak m : this.result.listMatched()) {
			serieMatched.add(m.getMass(), m.getIntensity());

			String tooltip = null;
			// All library matches of one peak are joined into a single tooltip, one line each; a
			// peak with no match keeps a null tooltip.
			for (TargetMatch<IPeak> match : this.result.matches.getPeakMatches(m)) {
				if (tooltip == null) {
					tooltip = "";
				} else {
					tooltip += "\n";
				}
				
				tooltip += String.format("Match: (%f, %f) Library Value: %f", m.getMass(), 
					m.getIntensity(), match.getMatchMass()
				);
			}
				
			tooltipsList.add(tooltip);

		}

		tooltips.addToolTipSeries(tooltipsList);

		return serieMatched;
	}

	protected Map<String, Integer[]> createDataGroups() {		
		final Map<String, Integer[]> groups = new LinkedHashMap<>();
		int matchedRows = 0;
		for (IPeak m : this.result.listMatched()) {
			// A peak counts once per match, so a peak with three library hits takes three rows.
			matchedRows += this.result.matches.getPeakMatches(m).size();
		}
		this.data = new Object[
			matchedRows + 
			this.result.listNotMatched().size() +
			this.result.listMissing().size()][3];
		
		// Example: two matched peaks with 3 and 1 matches, two unmatched peaks and one missing
		// mass give 7 rows. "Matched masses" gets 0 to 3, "Missing peaks" 4 and 5, and "Missing
		// masses" 6.
		int i = 0;

		/* Matched masses group */
		List<Integer> indexes = new LinkedList<>();
		for (IPeak m : this.result.listMatched()) {
			Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
			for (TargetMatch<IPeak> match : matches) {
				data[i] = new Object[] { m.getMass(), m.getIntensity(), match.getMatchMass() };
				indexes.add(i++);				
			}
		}
		groups.put("Matched masses", indexes.toArray(new Integer[indexes.size()]));
		// The same list is reused for each group, so it is cleared after toArray has copied its
		// contents.
		indexes.clear();
		
		/* Missing peaks group */
		for (IPeak m : this.result.listNotMatched()) {
			data[i] = new Object[] { m.getMass(), m.getIntensity(), null };
			indexes.add(i++);
		}
		groups.put("Missing peaks", indexes.toArray(new Integer[indexes.size()]));
		indexes.clear();
		
		/* Missing masses group*/
		for (IPeak m : this.result.listMissing()) {
			data[i] = new Object[] { null, null, m.getMass() };
			indexes.add(i++);
		}
		groups.put("Missing masses", indexes.toArray(new Integer[indexes.size()]));
		
		return groups;
	}
	
	/**
	 * The rows are those createDataGroups built, one per match. The row width follows
	 * hasIntensities(): four columns with intensities, three without. Without intensities the
	 * last field name has no column.
	 */
	protected Object[][] createData() {
		// this.data stays null until createDataGroups has run, so that call must come before this
		// one.
		final Object[][] data = new Object[
			this.data.length] [	this.result.hasIntensities() ? 4 : 3];
		int i = 0;
		
		if (this.result.hasIntensities()) {
			for (IPeak m : this.result.listMatched()) {
				Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
				
				for (TargetMatch<IPeak> match : matches) {
					data[i++] = new Object[] { m.getMass(), m.getIntensity(), match.getMatchMass(),
						match.getMatch().getIntensity()
					};
				}
			}
			
			for (IPeak m : this.result.listNotMatched()) {
				data[i++] = new Object[] { m.getMass(), m.getIntensity(), null, null };
			}
	
			for (IPeak m : this.result.listMissing()) {
				// Missing rows leave the measured columns empty and show the library mass and
				// intensity instead.
				data[i++] = new Object[] { null, null, m.getMass(), m.getIntensity() };
			}
			
			return data;
		}
		
		for (IPeak m : this.result.listMatched()) {
			Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
			
			for (TargetMatch<IPeak> match : matches) {
				data[i++] = new Object[] { m.getMass(), m.getIntensity(), match.getMatchMass() };
			}
		}

		for (IPeak m : this.result.listNotMatched()) {
			data[i++] = new Object[] { m.getMass(), m.getIntensity(), null };
		}

		for (IPeak m : this.result.listMissing()) {
			data[i++] = new Object[] { null, null, m.getMass() };
		}

		return data;
	}

	protected Object[] createFieldNames() {
		return FIELD_NAMES;
	}
}
