/*
 * Displays one differential-analysis tab for each intersection of an InterDisolutionAlignment,
 * plus a Summary tab that starts as a "Processing..." label. Every tab view reports to one shared
 * Listener. When a view signals FINISHED, its statistics are stored in a map ordered by
 * intersection name. Once the map holds one entry per alignment intersection, the summary is
 * rebuilt on the Swing event thread: all masses are unified within the alignment's ppm tolerance
 * and shown as a table with an m/z column followed by a mass and q-value column pair per
 * intersection, in name order.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.tests;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.gui.MultiClassDifferentialAnalysis;
import es.pelvefen.ei.sing.bi.gui.MultiClassDifferentialAnalysisEvent;
import es.pelvefen.ei.sing.bi.gui.MultiClassDifferentialAnalysisListener;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator;
import es.pelvefen.ei.sing.bi.operations.tests.StatisticsCalculator.Statistics;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeaksUnifierBuilder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class DisolutionsMultiClassDifferentialAnalysis extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	private final InterDisolutionAlignment alignment;
	/**
	 * Keyed through the name comparator below, so iteration order is name order, and so is every
	 * index that unify, getStats and getColumnName derive from it; two intersections with equal
	 * names would occupy one entry.
	 */
	private final SortedMap<InterClassIntersection, Statistics> statistics;
	private final JPanel summaryPanel;

	public DisolutionsMultiClassDifferentialAnalysis(InterDisolutionAlignment alignment) {
		this.alignment = alignment;

		this.summaryPanel =  new JPanel(new BorderLayout());
		this.summaryPanel.add(new JLabel("Processing...", JLabel.CENTER), BorderLayout.CENTER);

		this.statistics = new TreeMap<InterClassIntersection, StatisticsCalculator.Statistics>(
			new Comparator<InterClassIntersection>() {
				@Override
				public int compare(InterClassIntersection o1, InterClassIntersection o2) {
					return o1.getName().compareTo(o2.getName());
				}
			}
		);

		this.addTab("Summary", this.summaryPanel);

		// One listener serves every tab; it only collects results, so the order in which tabs
		// finish does not matter.
		final Listener listener = new Listener();

		for (Map.Entry<String, InterClassIntersection> entry : alignment.getIntersections().entrySet()) {
			final MultiClassDifferentialAnalysis analysisView =
				new MultiClassDifferentialAnalysis(entry.getValue());

			this.addTab(entry.getKey(), analysisView);
			analysisView.addAnalysisListener(listener);
		}
	}

	/**
	 * Walks the values in name order to the index-th one, which matches the index unify gave that
	 * entry's peaks; an index at or beyond the map size makes next throw NoSuchElementException.
	 */
	private StatisticsCalculator.Statistics getStats(int index) {
		final Iterator<Statistics> iterator = statistics.values().iterator();

		for (int i=0; i<index; i++) iterator.next();

		return iterator.next();
	}

	/**
	 * Each mass of the i-th statistics entry in name order becomes an IndexedPeak tagged i, and i
	 * ends as the entry count passed to the builder; e.g. two entries with 3 and 2 masses give
	 * five peaks tagged 0,0,0,1,1 and a count of 2.
	 */
	private PeakUnification unify() {
		final PeaksUnifierBuilder builder =
			new PeaksUnifierBuilder((float) alignment.getPpm(), MassPeptideToleranceType.PPM);

		final List<IndexedPeak> peak = new ArrayList<PeakUnification.IndexedPeak>();

		int i=0;
		for (Statistics stats : statistics.values()) {
			for (Float mass : stats.getValues()) {
				peak.add(new IndexedPeak(mass, i));
			}
			i++;
		}

		return builder.buildUnifier(i, peak);
	}

	private void updateSummary() {
		// Repeats the completeness check because it runs later on the event thread; removeAll
		// drops the "Processing..." label before the table is added.
		if (this.statistics.size() == this.alignment.countIntersections()) {
			this.summaryPanel.removeAll();
			this.summaryPanel.add(new JScrollPane(
				new CSVTable(new PeakUnificationTableModel(this.unify()))
			), BorderLayout.CENTER);

			// updateUI refreshes the panel so the replaced content is shown.
			this.summaryPanel.updateUI();
		}
	}

	private class Listener implements MultiClassDifferentialAnalysisListener {
		@Override
		public void analysisChange(MultiClassDifferentialAnalysisEvent event) {
			// Events with any other status are ignored.
			if (event.getStatus() == MultiClassDifferentialAnalysisEvent.Status.FINISHED) {
				statistics.put(
						event.getIntersection(), event.getStatistics()
				);

				// The rebuild is queued with invokeLater so the Swing components are changed on
				// the event thread.
				if (statistics.size() == alignment.countIntersections()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateSummary();
						}
					});
				}
			}
		}
	}

	private class PeakUnificationTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private final PeakUnification peakUnification;
		/**
		 * Copied into a list so that row indexes map to reference masses in the order
		 * listReferenceMasses returned them.
		 */
		private final List<Float> referenceMasses;

		public PeakUnificationTableModel(PeakUnification peakUnification) {
			this.peakUnification = peakUnification;
			this.referenceMasses = new ArrayList<Float>(this.peakUnification.listReferenceMasses());
		}

		@Override
		public int getRowCount() {
			return this.referenceMasses.size();
		}

		@Override
		public int getColumnCount() {
			// Two columns per statistics entry after the m/z column; three intersections give 7
			// columns.
			return (statistics.size() * 2) + 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			final Float referenceMass = this.referenceMasses.get(rowIndex);
			if (columnIndex == 0) {
				return referenceMass;
			} else {
				// Each odd column and the even column after it share one entry: columns 1 and 2
				// map to index 0, columns 3 and 4 to index 1.
				final int statsIndex = (columnIndex - 1) / 2;
				Float mass = null;

				// Searches the reference mass's group for the peak from this entry; the first
				// match wins, and the cell stays empty when the entry had no peak grouped with
				// this mass.
				for (IndexedPeak peak : this.peakUnification.getMassGroups().get(referenceMass)) {
					if (peak.index == statsIndex) {
						mass = peak.mass;
						break;
					}
				}

				if (mass == null) return null;

				// Even columns look up the q-value keyed by the matched mass, and odd columns show
				// the mass itself; e.g. column 4 gives the q-value of the second entry in name
				// order.
				if (columnIndex % 2 == 0) {
					return getStats(statsIndex).getQValues().get(mass);
				} else {
					return mass;
				}
			}
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "m/z";
			} else if (column % 2 == 0) {
				return "q-value";
			} else {
				// The key list is rebuilt on every call in name order, so the header index matches
				// the one getValueAt uses.
				final List<InterClassIntersection> keys =
					new ArrayList<InterClassIntersection>(statistics.keySet());

				final InterClassIntersection intersection = keys.get((column - 1) / 2);

				return alignment.getId(intersection);
			}
		}
	}
}
