/*
 * Builds a Swing panel that sets a measured MS/MS spectrum beside the spectrum it was matched
 * against, from either a library-analysis or a standard-match result. Each constructor copies the
 * result's matched, unmatched and missing peaks into table rows sorted by mass. It also fills two
 * peak lists ordered strongest first and a map from each measured peak to its matched peaks, then
 * builds a mirrored histogram, a peak-count spinner with summary labels, and a table.
 * setPeaksCount runs at the end of construction and on every spinner change; it turns the count
 * into one intensity threshold per spectrum, refills the three chart series, rewrites the labels
 * and installs a fresh row filter that reads the same thresholds. The chart, labels and table must
 * all exist before that first call.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSStandardMatchAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.RowFilter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MSMSSpectraComparationView extends JPanel {
	/**
	 * Format strings for the summary labels: a count, the total it is taken from, and that ratio
	 * as a percentage, all filled by setPeaksCount.
	 */
	private static final String LBL_TEXT_MISSING_STD_MATCH = "Missing std. match: %d/%d (%.2f%%)";
	private static final String LBL_TEXT_MISSING_DATABASE = "Missing database: %d/%d (%.2f%%)";
	private static final String LBL_TEXT_MISSING_MEASURED = "Missing measured: %d/%d (%.2f%%)";
	private static final String LBL_TEXT_MATCHES = "Matches: %d/%d (%.2f%%)";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Immutable mass/intensity pair used as a map key, set member and chart point. A TreeSet of
	 * these iterates in descending intensity and drops a peak only when both mass and intensity
	 * are equal, which agrees with equals.
	 */
	private static final class Peak implements Comparable<Peak> {
		public final float mass;
		public final float intensity;
		
		public Peak(IPeak peak) {
			this(peak.getMass(), peak.getIntensity());
		}
		
		public Peak(float mass, float intensity) {
			this.mass = mass;
			this.intensity = intensity;
		}

		@Override
		public int compareTo(Peak o) {
			final int intensityCmp = Float.compare(this.intensity, o.intensity);
			if (intensityCmp == 0) {
				return Float.compare(this.mass, o.mass);
			} else {
				// Negating the intensity comparison puts stronger peaks first: 90 sorts before 70,
				// and two peaks of 50 fall back to ascending mass.
				return -intensityCmp;
			}
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Float.floatToIntBits(intensity);
			result = prime * result + Float.floatToIntBits(mass);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			
			Peak other = (Peak) obj;
			if (intensity != other.intensity || mass != other.mass)
				return false;
			return true;
		}
	}
	
	private static final String[] TABLE_COLUMN_NAMES_STD_MATCH = new String[] {
			"M. Mass", "M. Intensity", "S.M. Mass", "S.M. Intensity"
	};
	
	private static final String[] TABLE_COLUMN_NAMES_LIBRARY = new String[] {
			"M. Mass", "M. Intensity", "Lib. Mass", "Lib. Intensity"
	};

	/**
	 * Orders table rows by the smaller of the masses in cells 0 and 2, so a measured peak and its
	 * match sit close together. Collections.sort is stable, so a paired row, added before its two
	 * single-sided copies, stays ahead of any copy that shares its key. With measured mass 100.1
	 * and matched mass 100.3, the paired and measured-only rows both sort at 100.1 with the paired
	 * one first, and the matched-only row sorts at 100.3. Every row built here has at least one
	 * mass.
	 */
	private static final Comparator<Object[]> DATA_COMPARATOR = new Comparator<Object[]>() {
		@Override
		public int compare(Object[] o1, Object[] o2) {
			final Float mMass1 = (Float) o1[0];
			final Float sMass1 = (Float) o1[2];
			final Float mMass2 = (Float) o2[0];
			final Float sMass2 = (Float) o2[2];
			
			final Float o1Mass = (mMass1 == null) ? sMass1.floatValue() : ((sMass1 == null) ? mMass1.floatValue() : Math.min(mMass1, sMass1));
			final Float o2Mass = (mMass2 == null) ? sMass2.floatValue() : ((sMass2 == null) ? mMass2.floatValue() : Math.min(mMass2, sMass2));
			
			return o1Mass.compareTo(o2Mass);
		}
	};

	/**
	 * Table rows of four cells: measured mass, measured intensity, matched mass, matched
	 * intensity, with nulls on the absent side.
	 */
	private Object[][] data;
	/**
	 * Each measured peak mapped to every peak it matched; several matches share one list.
	 */
	private final Map<Peak, List<Peak>> measuredToMatched;
	/**
	 * Distinct measured peaks, strongest first; the thresholds and the early break in
	 * setPeaksCount rely on that order.
	 */
	private final List<Peak> measured;
	/**
	 * Distinct library or standard-match peaks, strongest first, under the same ordering rule as
	 * measured.
	 */
	private final List<Peak> stdMatch;
	private final boolean isLibrary;
	
	private CSVTable table;
	
	/**
	 * The matched series holds two points per pair, the measured one above the axis and its
	 * partner below, so its item count halved is the number of pairs.
	 */
	private final XYSeries matchedSerie;
	private final XYSeries measuredSerie;
	private final XYSeries stdMatchSerie;
	
	/**
	 * Number of strongest peaks compared. It starts at 1, so setPeaksCount does nothing while the
	 * clamped request is still 1.
	 */
	private int count = 1;
	/**
	 * Intensity of the count-th strongest peak of each list; only peaks at or above it reach the
	 * chart and table.
	 */
	private float measuredThreshold;
	private float stdMatchThreshold;
	
	private JLabel lblMatches;
	private JLabel lblMissingMeasured;
	private JLabel lblMissingStdMatch;

	/**
	 * Library-analysis view. Without intensities only a message is shown and every list and series
	 * stays null, so setPeaksCount must not be called on such a view. Otherwise the data is built
	 * first, because the series and the spinner range depend on it. Chart and side panel come
	 * next, since they create the table and labels that the closing setPeaksCount(20) writes to.
	 */
	public MSMSSpectraComparationView(final MSMSLibraryAnalysisResult result) {
		super(new BorderLayout());

		this.isLibrary = true;
		
		if (result.hasIntensities()) {
			this.measuredToMatched = new HashMap<Peak, List<Peak>>();
			this.measured = new LinkedList<Peak>();
			this.stdMatch = new LinkedList<Peak>();
			this.matchedSerie = new XYSeries("Matched");
			this.measuredSerie = new XYSeries("Measured");
			this.stdMatchSerie = new XYSeries("Database spectrum");
			
			this.initializeData(result);
			this.add(this.createChart(), BorderLayout.CENTER);
			this.add(this.createControlAndTablePanel(), BorderLayout.EAST);
			
			this.setPeaksCount(20);
		} else {
			this.measuredToMatched = null;
			this.measured = null;
			this.stdMatch = null;
			this.matchedSerie = null;
			this.measuredSerie = null;
			this.stdMatchSerie = null;
			
			this.add(new JTextArea(
				"In order to do an analysis, database spectrum must have intensities"
			), BorderLayout.CENTER);
		}
	}
	
	/**
	 * Same steps as the library constructor, gated on isSpectraSearch and naming the lower
	 * spectrum the standard match.
	 */
	public MSMSSpectraComparationView(final MSMSStandardMatchAnalysisResult result) {
		super(new BorderLayout());

		this.isLibrary = false;
		
		if (result.isSpectraSearch()) {
			this.measuredToMatched = new HashMap<Peak, List<Peak>>();
			this.measured = new LinkedList<Peak>();
			this.stdMatch = new LinkedList<Peak>();
			this.matchedSerie = new XYSeries("Matched");
			this.measuredSerie = new XYSeries("Measured");
			this.stdMatchSerie = new XYSeries("Standard Match");
			
			this.initializeData(result);
			this.add(this.createChart(), BorderLayout.CENTER);
			this.add(this.createControlAndTablePanel(), BorderLayout.EAST);
			
			this.setPeaksCount(20);
		} else {
			this.measuredToMatched = null;
			this.measured = null;
			this.stdMatch = null;
			this.matchedSerie = null;
			this.measuredSerie = null;
			this.stdMatchSerie = null;
			
			this.add(new JTextArea(
				"In order to do an analysis, standard match spectrum must have intensities"
			), BorderLayout.CENTER);
		}
	}
	
	/**
	 * Emits three rows per match: the pair, the measured peak alone and the matched peak alone.
	 * The filter shows the pair when both peaks clear their thresholds; otherwise the single row
	 * of a peak that clears its own threshold can still appear. TreeSets gather the peaks so each
	 * list ends up holding distinct peaks already ordered strongest first.
	 */
	private final void initializeData(final MSMSLibraryAnalysisResult result) {
		final List<Object[]> data = new LinkedList<Object[]>();
		final TreeSet<Peak> measured = new TreeSet<Peak>();
		final TreeSet<Peak> stdMatch = new TreeSet<Peak>();
		
		for (final IPeak m : result.listMatched()) {
			final Set<TargetMatch<IPeak>> peakMatches = result.matches.getPeakMatches(m);
			
			for (TargetMatch<IPeak> match : peakMatches) {
				data.add(new Object[] {
					m.getMass(), m.getIntensity(), match.getMatchMass(), match.getMatch().getIntensity()
				});
				data.add(new Object[] {
					m.getMass(), m.getIntensity(), null, null
				});
				data.add(new Object[] {
					null, null, match.getMatchMass(), match.getMatch().getIntensity()
				});
				
				// The map and lists use the matched peak's own mass, while the table rows above
				// use getMatchMass.
				final Peak measuredPeak = new Peak(m);
				final Peak stdMatchPeak = new Peak(match.getMatch());
				
				// Equal mass and intensity give equal keys, so repeated measured peaks share one
				// list of matches.
				if (!this.measuredToMatched.containsKey(measuredPeak)) {
					this.measuredToMatched.put(measuredPeak, new ArrayList<Peak>());
				}
				
				this.measuredToMatched.get(measuredPeak).add(stdMatchPeak);
				
				measured.add(measuredPeak);
				stdMatch.add(stdMatchPeak);
			}
		}
		
		// Unmatched measured peaks and missing reference peaks get only a single-sided row.
		for (final IPeak m : result.listNotMatched()) {
			data.add(new Object[] {
				m.getMass(), m.getIntensity(), null, null
			});
			measured.add(new Peak(m));
		}
		
		for (final IPeak m : result.listMissing()) {
			data.add(new Object[] {
				null, null, m.getMass(), m.getIntensity()
			});
			stdMatch.add(new Peak(m));
		}
		
		// Sorting after all three loops interleaves unmatched and missing rows with the matched
		// ones by mass.
		Collections.sort(data, DATA_COMPARATOR);
		
		// The field lists are created empty by the constructor; addAll copies in the TreeSet
		// order.
		this.measured.addAll(measured);
		this.stdMatch.addAll(stdMatch);
		this.data = data.toArray(new Object[data.size()][]);
	}
	
	/**
	 * Same as the library version, except that matches come from matchesList.
	 */
	private final void initializeData(final MSMSStandardMatchAnalysisResult result) {
		final List<Object[]> data = new LinkedList<Object[]>();
		final TreeSet<Peak> measured = new TreeSet<Peak>();
		final TreeSet<Peak> stdMatch = new TreeSet<Peak>();
		
		for (final IPeak m : result.listMatched()) {
			final Set<TargetMatch<IPeak>> peakMatches = result.matchesList.getPeakMatches(m);
			
			for (TargetMatch<IPeak> match : peakMatches) {
				data.add(new Object[] {
					m.getMass(), m.getIntensity(), match.getMatchMass(), match.getMatch().getIntensity()
				});
				data.add(new Object[] {
					m.getMass(), m.getIntensity(), null, null
				});
				data.add(new Object[] {
					null, null, match.getMatchMass(), match.getMatch().getIntensity()
				});
				
				final Peak measuredPeak = new Peak(m);
				final Peak stdMatchPeak = new Peak(match.getMatch());
				
				if (!this.measuredToMatched.containsKey(measuredPeak)) {
					this.measuredToMatched.put(measuredPeak, new ArrayList<Peak>());
				}
				
				this.measuredToMatched.get(measuredPeak).add(stdMatchPeak);
				
				measured.add(measuredPeak);
				stdMatch.add(stdMatchPeak);
			}
		}
		
		for (final IPeak m : result.listNotMatched()) {
			data.add(new Object[] {
				m.getMass(), m.getIntensity(), null, null
			});
			measured.add(new Peak(m));
		}
		
		for (final IPeak m : result.listMissing()) {
			data.add(new Object[] {
				null, null, m.getMass(), m.getIntensity()
			});
			stdMatch.add(new Peak(m));
		}
		
		Collections.sort(data, DATA_COMPARATOR);
		
		this.measured.addAll(measured);
		this.stdMatch.addAll(stdMatch);
		this.data = data.toArray(new Object[data.size()][]);
	}
	
	/**
	 * setPeaksCount adds the second spectrum with negated intensities, so one histogram draws the
	 * measured spectrum upward and the other downward. Series are added in the order matched,
	 * measured, second spectrum.
	 */
	private ChartPanel createChart() {
		final XYSeriesCollection xycollection = new XYSeriesCollection();
		xycollection.addSeries(matchedSerie);
		xycollection.addSeries(measuredSerie);
		xycollection.addSeries(stdMatchSerie);
		
		final JFreeChart chart = ChartFactory.createHistogram(
			"MS/MS Spectra Comparison", "Mass (m/z)", "Relative Intensity (%)", xycollection,
			PlotOrientation.VERTICAL, true, true, false
		);
		
		AnalysisColors.configureChartColors(chart);
		
		final ChartPanel panel = new ChartPanel(chart);
		ChartConfigurator.configureChart(panel, true);
		
		return panel;
	}
	
	/**
	 * Sorting and column reordering are off because the row filter reads cells 0 to 3 by index and
	 * needs the mass order DATA_COMPARATOR gave the rows. This first filter is replaced after each
	 * recomputation in setPeaksCount.
	 */
	private final void createTable() {
		this.table = new CSVTable(data, isLibrary ? TABLE_COLUMN_NAMES_LIBRARY : TABLE_COLUMN_NAMES_STD_MATCH);
		this.table.getTableHeader().setReorderingAllowed(false);
		this.table.setSortable(false);
		this.table.disableColumVisibilityActions();
		this.table.setRowSelectionAllowed(true);
		this.table.setColumnSelectionAllowed(false);
		this.table.setHighlighters(HighlighterFactory.createAlternateStriping());
		
		this.table.setRowFilter(new TableRowFilter<Object,Object>());
	}
	
	/**
	 * The spinner runs from 1 to the longer list's size, and its initial value equals what the
	 * constructor's setPeaksCount(20) clamps to. Building the model fires no change event, which
	 * is why the constructor calls setPeaksCount itself. The summary labels are created empty
	 * here.
	 */
	private final JPanel createControlPanel() {
		final JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.setBorder(BorderFactory.createTitledBorder("Controls"));
		controlPanel.setBackground(Color.WHITE);
		
		final int maximum = Math.max(this.measured.size(), this.stdMatch.size());
		final int initial = Math.min(20, maximum);
		
		final JLabel lblCounter = new JLabel("Compared peaks");
		final SpinnerNumberModel spnModel = new SpinnerNumberModel(initial, 1, maximum, 1);
		final JSpinner spnCounter = new JSpinner(spnModel);
		
		lblCounter.setLabelFor(spnCounter);
		
		spnCounter.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				MSMSSpectraComparationView.this.setPeaksCount(spnModel.getNumber().intValue());
			}
		});
		
		this.lblMatches = new JLabel();
		this.lblMissingMeasured = new JLabel();
		this.lblMissingStdMatch = new JLabel();
		
		final JPanel topPanel = new JPanel(); 
		topPanel.setBackground(Color.WHITE);
		
		topPanel.add(lblCounter);
		topPanel.add(spnCounter);
		
		final JPanel bottomPanel = new JPanel();
		bottomPanel.setBackground(Color.WHITE);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		bottomPanel.add(this.lblMatches);
		bottomPanel.add(this.lblMissingMeasured);
		bottomPanel.add(this.lblMissingStdMatch);
		
		controlPanel.add(topPanel, BorderLayout.NORTH);
		controlPanel.add(bottomPanel, BorderLayout.CENTER);
		
		return controlPanel;
	}
	
	/**
	 * createTable must run before the scroll pane is built, since the pane wraps this.table.
	 */
	private final JPanel createControlAndTablePanel() {
		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		this.createTable();
		final JScrollPane tableScrollPane = new JScrollPane(this.table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		contentPanel.add(this.createControlPanel(), BorderLayout.NORTH);
		contentPanel.add(tableScrollPane, BorderLayout.CENTER);
		
		return contentPanel;
	}
	
	/**
	 * Clamps the request to 1 through the longer list's size: 50 with lists of 30 and 12 peaks
	 * becomes 30. Nothing is redone when the clamped value equals the stored count. count is
	 * stored before the thresholds because both threshold methods read it.
	 */
	public void setPeaksCount(final int peaksCount) {
		final int maximum = Math.max(this.measured.size(), this.stdMatch.size());
		final int count = Math.min(Math.max(1, peaksCount), maximum);
		
		if (this.count != count) {
			this.count = count;
			this.measuredThreshold = this.getMeasuredIntensityThreshold();
			this.stdMatchThreshold = this.getStdMatchIntensityThreshold();
			
			this.matchedSerie.clear();
			this.measuredSerie.clear();
			this.stdMatchSerie.clear();
			
			final Set<Peak> measuredPeaksMatched = new HashSet<Peak>();
			final Set<Peak> stdMatchPeaksMatched = new HashSet<Peak>();
			
			// Lists are strongest first, so the first peak under the threshold ends the loop.
			// Peaks tied at the threshold are all kept: intensities 90, 70, 70, 50 with count 2
			// give threshold 70 and three plotted peaks.
			for (final Peak measured : this.measured) {
				if (measured.intensity < this.measuredThreshold) {
					break;
				}
				
				// Each partner that clears the second threshold adds one pair; a measured peak
				// with two such partners adds two pairs but counts once in measuredPeaksMatched.
				if (this.measuredToMatched.containsKey(measured)) {
					for (final Peak stdMatchPeak : this.measuredToMatched.get(measured)) {
						if (stdMatchPeak != null && stdMatchPeak.intensity >= this.stdMatchThreshold) {
							this.matchedSerie.add(measured.mass, measured.intensity);
							this.matchedSerie.add(stdMatchPeak.mass, -stdMatchPeak.intensity);
							stdMatchPeaksMatched.add(stdMatchPeak);
							measuredPeaksMatched.add(measured);
						}
					}
				}
				
				this.measuredSerie.add(measured.mass, measured.intensity);
			}
			
			for (final Peak stdMatch : this.stdMatch) {
				if (stdMatch.intensity < this.stdMatchThreshold) {
					break;
				}
				
				this.stdMatchSerie.add(stdMatch.mass, -stdMatch.intensity);
			}
			
			// Two points per pair, so halving gives pairs: count 20 with 12 pairs reads Matches:
			// 12/20 (60.00%).
			final int matches = this.matchedSerie.getItemCount()/2;
			
			// Denominators are capped by list size: with count 30 and 12 library peaks, that label
			// divides by 12. Missing means compared peaks minus those matched at least once.
			final int measured = Math.min(this.count, this.measured.size());
			final int missingMeasured = measured - measuredPeaksMatched.size();
			
			final int stdMatch = Math.min(this.count, this.stdMatch.size());
			final int missingStdMatch = stdMatch - stdMatchPeaksMatched.size();
			
			this.lblMatches.setText(String.format(LBL_TEXT_MATCHES, matches, this.count, ((float) matches * 100.0f/this.count)));
			
			this.lblMissingMeasured.setText(String.format(
				LBL_TEXT_MISSING_MEASURED, missingMeasured, measured, (float) missingMeasured * 100.0f/measured
			));
			
			if (this.isLibrary) {
				this.lblMissingStdMatch.setText(String.format(
					LBL_TEXT_MISSING_DATABASE, missingStdMatch, stdMatch, (float) missingStdMatch * 100.0f/stdMatch
				));
			} else {
				this.lblMissingStdMatch.setText(String.format(
					LBL_TEXT_MISSING_STD_MATCH, missingStdMatch, stdMatch, (float) missingStdMatch * 100.0f/stdMatch
				));
			}

			// Setting a new filter makes the table refilter from empty seen-sets with the new
			// thresholds.
			this.table.setRowFilter(new TableRowFilter<Object, Object>());
		}
	}
	
	/**
	 * Returns the intensity of the count-th strongest measured peak, or of the weakest one when
	 * the list is no longer than count. With intensities 90, 70, 50, 30 and count 2, the threshold
	 * is 70. An empty list gives a threshold that no peak reaches.
	 */
	private final float getMeasuredIntensityThreshold() {
		if (this.measured.isEmpty()) {
			return Float.POSITIVE_INFINITY;
		}
		
		if (this.measured.size() <= this.count) {
			return this.measured.get(this.measured.size()-1).intensity;
		}
		
		return this.measured.get(this.count-1).intensity;
	}
	
	/**
	 * Counterpart of getMeasuredIntensityThreshold for the library or standard-match list; it
	 * reads this.count, which setPeaksCount assigns first.
	 */
	private final float getStdMatchIntensityThreshold() {
		if (this.stdMatch.isEmpty()) {
			return Float.POSITIVE_INFINITY;
		}
		
		if (this.stdMatch.size() <= this.count) {
			return this.stdMatch.get(this.stdMatch.size()-1).intensity;
		}
		
		return this.stdMatch.get(this.count-1).intensity;
	}
	
	/**
	 * Row filter that looks at the entry it is asked about. It accepts a single-sided row whose
	 * peak is not yet in its seen-sets and is above the current thresholds, and a paired row whose
	 * two peaks are both above them. The result depends on the rows already seen, so a new
	 * instance must be installed whenever the thresholds change.
	 */
	private final class TableRowFilter<M,I> extends RowFilter<M,I> {
		/**
		 * Peaks already shown on each side during the current filtering pass.
		 */
		final Set<Peak> measuredAdded = new HashSet<>();
		final Set<Peak> stdMatchAdded = new HashSet<>();
		
		@Override
		public boolean include(Entry<? extends M, ? extends I> entry) {
			// Thresholds are read on every call from the fields setPeaksCount set before
			// installing this filter.
			final float measuredThreshold = MSMSSpectraComparationView.this.measuredThreshold;
			final float stdMatchThreshold = MSMSSpectraComparationView.this.stdMatchThreshold;
			
			final Object[] row = new Object[] {
				entry.getValue(0), entry.getValue(1), entry.getValue(2), entry.getValue(3)
			};
			
			// A null matched intensity marks a measured-only row and a null measured intensity a
			// matched-only row; no row has both sides null.
			if (row[3] == null) {
				final Peak peak = new Peak((Float) row[0], (Float) row[1]);
				
				if (!measuredAdded.contains(peak) && peak.intensity >= measuredThreshold) {
					measuredAdded.add(peak);
					return true;
				}
			} else if (row[1] == null) {
				final Peak peak = new Peak((Float) row[2], (Float) row[3]);
				
				if (!stdMatchAdded.contains(peak) && peak.intensity >= stdMatchThreshold) {
					stdMatchAdded.add(peak);
					return true;
				}
			} else {
				final Peak peakMeasured = new Peak((Float) row[0], (Float) row[1]);
				final Peak peakStdMatch = new Peak((Float) row[2], (Float) row[3]);
				
				// Paired rows are not checked against the seen-sets. Adding both peaks here also
				// suppresses the single-sided rows for the same peaks afterwards.
				if (peakMeasured.intensity >= measuredThreshold && peakStdMatch.intensity >= stdMatchThreshold) {
					measuredAdded.add(peakMeasured);
					stdMatchAdded.add(peakStdMatch);
					return true;
				}
			}
			
			return false;
		}
	}
}
