/*
 * Shows an MS/MS library analysis as a chart of the spectrum's peaks and the matched peaks, plus a
 * table split into matched masses, measured peaks with no match and library masses with no
 * measured peak. createDataGroups both fills the data field and records the row indexes of each
 * group, while createData builds a separate array whose row count comes from that field, so
 * createDataGroups has to run first. The constructor names the two groups of unmatched rows for
 * hiding.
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

public class MSMSLibraryAnalysisResultViewer extends AnalysisResultViewer<MSMSLibraryAnalysisResult> {
	private static final long serialVersionUID = 1L;
	
	private static final String [] FIELD_NAMES = { "Measured Mass", "Measured Intesity", "Compound Mass" };
	
	/**
	 * Three-column rows written by createDataGroups; createData reads only its length.
	 */
	private Object [][] data;
	
	public MSMSLibraryAnalysisResultViewer(MSMSLibraryAnalysisResult result) {
		super("MS/MS Library Analysis", result);
		
		// Both names are keys that createDataGroups puts, which leaves "Matched masses" as the
		// only group not named here.
		this.hideGroup("Missing peaks");
		this.hideGroup("Missing masses");
	}

	@Override
	protected XYSeries createCompoundsSeries() {
		// The series takes the spectra name; when the result has no intensities every peak is
		// drawn at 100.
		final XYSeries serieCompounds = new XYSeries(this.result.getSpectraName().getName());
		
		for (IPeak peak : this.result.getPeakList()) {
			if (this.result.hasIntensities()) {
				serieCompounds.add(peak.getMass(), peak.getIntensity());
			} else {
				serieCompounds.add(peak.getMass(), 100D);
			}
		}
		
		return serieCompounds;
	}

	@Override
	protected XYSeries createMatchedSeries() {
		final XYSeries serieMatched = new XYSeries("Matched Data");
		
		final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
		final List<String> tooltipsList = new ArrayList<String>(this.result.listMatched().size());
		
		for (IPeak m : this.result.listMatched()) {
			serieMatched.add(m.getMass(), m.getIntensity());
			
			String tooltip = null;
    		// One tooltip line per library match, joined by newlines; a peak with no match adds a
    		// null entry so the list stays aligned with the points.
    		for (TargetMatch<IPeak> match : this.result.matches.getPeakMatches(m)) {
    			if (tooltip == null) tooltip = ""; else tooltip += "\n";
    			// Each line repeats the measured mass and intensity before the library value of
    			// that match.
    			tooltip += String.format("Match: (%f, %f) Library Value: %f", m.getMass(), m.getIntensity(), match.getMatchMass());
    		}
    		tooltipsList.add(tooltip);
		}
		
		tooltips.addToolTipSeries(tooltipsList);
		
        return serieMatched;
	}
	
	@Override
	protected Map<String, Integer[]> createDataGroups() {
		Map<String, Integer[]> groups = new LinkedHashMap<String, Integer[]>();
		// Sized with one row per match, plus one per not matched and one per missing peak. For
		// example, 2 matched peaks with 3 matches in all, 1 not matched and 1 missing give 5
		// rows.
		int rows = this.result.listNotMatched().size() +
			this.result.listMissing().size();
		for (IPeak m : this.result.listMatched()) {
			rows += this.result.matches.getPeakMatches(m).size();
		}
		// Three columns per row: measured mass, measured intensity and library mass.
		data = new Object[rows][3];
		
		// The index runs on across all three groups, so with 3 match rows the first not matched
		// peak lands at row 3.
		int i = 0;
		List<Integer> indexes = new LinkedList<Integer>();
		for (IPeak m : this.result.listMatched()) {
			Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
			for (TargetMatch<IPeak> match : matches) {
				data[i] = new Object[]{ m.getMass(), m.getIntensity(), match.getMatchMass() };
				indexes.add(i++);
			}
		}
		// The LinkedHashMap keeps the groups in the same order as their rows.
		groups.put("Matched masses", indexes.toArray(new Integer[indexes.size()]));
		
		// The list is reused for the next group; toArray has already copied its entries into the
		// stored array.
		indexes.clear();
		for (IPeak m : this.result.listNotMatched()) {
			data[i] = new Object[]{ m.getMass(), m.getIntensity(), null };
			indexes.add(i++);
		}
		groups.put("Missing peaks", indexes.toArray(new Integer[indexes.size()]));
		
		indexes.clear();
		for (IPeak m : this.result.listMissing()) {
			// A missing library mass has no measured values, so only the third column is set.
			data[i] = new Object[]{ null, null, m.getMass() };
			indexes.add(i++);
		}
		groups.put("Missing masses", indexes.toArray(new Integer[indexes.size()]));
		
		return groups;
	}

	@Override
	protected Object[][] createData() {
		// Row count is that of the rows createDataGroups built, one per match, and the layout has
		// 4 columns when intensities are present and 3 otherwise. The fill order below must match
		// createDataGroups.
		Object [][] data = new Object[this.data.length]
		                            [this.result.hasIntensities() ? 4 : 3];
		
		int i = 0;
		
		// With intensities each row gains a fourth column: the library intensity of the match or
		// of the missing peak, null for peaks with no match.
		if (this.result.hasIntensities()) {
			for (IPeak m : this.result.listMatched()) {
				Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
				for (TargetMatch<IPeak> match : matches) {
					data[i++] = new Object[]{ 
							m.getMass(), m.getIntensity(), match.getMatchMass(), 
							match.getMatch().getIntensity()};
				}
			}
			
			for (IPeak m : this.result.listNotMatched()) {
				data[i++] = new Object[]{ 
						m.getMass(), m.getIntensity(), null, null
				};
			}
			
			// Missing library peaks put their mass and intensity in the library columns and leave
			// the measured ones null.
			for (IPeak m : this.result.listMissing()) {
				data[i++] = new Object[]{
					null, null, m.getMass(), m.getIntensity()	
				};
			}
		} else {
			for (IPeak m : this.result.listMatched()) {
				Set<TargetMatch<IPeak>> matches = this.result.matches.getPeakMatches(m);
				for (TargetMatch<IPeak> match : matches) {
					data[i++] = new Object[]{m.getMass(), m.getIntensity(), match.getMatchMass()};
				}
			}
			
			for (IPeak m : this.result.listNotMatched()) {
				data[i++] = new Object[]{m.getMass(), m.getIntensity(), null};
			}
			
			for (IPeak m : this.result.listMissing()) {
				data[i++] = new Object[]{null, null, m.getMass()};
			}
		}
		
		// The local array is returned; the field keeps the three-column rows from
		// createDataGroups.
		return data;
	}

	@Override
	protected Object[] createFieldNames() {
		return MSMSLibraryAnalysisResultViewer.FIELD_NAMES;
	}
}
