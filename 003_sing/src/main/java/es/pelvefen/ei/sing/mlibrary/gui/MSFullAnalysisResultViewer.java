/*
 * Shows a full MS analysis as tabs: a summary tab at index 0 built over the whole result, then one
 * tab per database result, each stored in a map so clipboard requests can select it. The summary
 * table has one row for each combination of matched peak, database and compound match, and
 * parallel lists record the peak, match, database, compound state and modification behind each
 * row. A right-click popup on that table starts MS/MS analyses. These read the selected row's
 * compound mass and, for library analyses, that row's database, state and modification, after
 * optionally loading MS/MS data.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSFullAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

/**
 * Displays an {@link MSFullAnalysisResult} result and have some
 * anotations-computational capabilities based on this data.
 */
public class MSFullAnalysisResultViewer extends JTabbedPane implements
		ClipboardItemView {
	private static final long serialVersionUID = 1L;

	/**
	 * Column titles of the summary table; index 3, "Compound Mass", is the column the selection
	 * helpers read the match mass from.
	 */
	private static final String[] FIELD_NAMES = new String[] { "Measured Mass",
			"Measured Intesity", "Compound Name", "Compound Mass", "Database" };

	private final MSFullAnalysisResult result;
	/**
	 * Maps each per-database result to its tab so showClipboardItem can select it; lookups rely on
	 * the result type's equals and hashCode.
	 */
	private final Map<MSAnalysisResult, JComponent> resultTabs;

	public MSFullAnalysisResultViewer(final MSFullAnalysisResult result) {
		this.result = result;
		this.resultTabs = new HashMap<>();
		// Added first so the summary always sits at index 0, which the constructor and
		// showClipboardItem select by index.
		addTab("Summary", new MSSummaryViewer(result));

		for (MSAnalysisResult msResult : result.listResults()) {
			final MSAnalysisResultViewer view = new MSAnalysisResultViewer(
					msResult);
			// Tabs follow the order of listResults and are titled by database name.
			addTab(msResult.getDatabaseName().getName(), view);
			this.resultTabs.put(msResult, view);
		}

		setSelectedIndex(0);
	}

	private final class MSSummaryViewer extends
			AnalysisResultViewer<MSFullAnalysisResult> {
		private static final long serialVersionUID = 1L;

		/**
		 * Parallel lists filled by createData: entry i of each list belongs to table row i, so a
		 * selected row index can be used directly to fetch that row's database, state and
		 * modification.
		 */
		private List<IPeak> peaks;
		private List<CompoundTargetMatch> matches;
		private List<CompoundState> states;
		private List<IModification> modification;
		private List<IDatabase> databases;

		public MSSummaryViewer(final MSFullAnalysisResult result) {
			super("MS Analysis Summary", result);
		}

		@Override
		protected void configureTable(final CSVTable table) {
			// The first two actions use the library and pass the selected row's database, state
			// and modification; the other three pass only the mass.
			final MSMSAnalysisAction[] msmsAnalysisActions = new MSMSAnalysisAction[] {
					new MSMSAnalysisAction(
							"Perform MS/MS Library Analysis",
							"es.pelvefen.ei.sing.mlibrary.operations.msmslibraryanalysis",
							true),
					new MSMSAnalysisAction(
							"Perform MS/MS Multi Library Analysis",
							"es.pelvefen.ei.sing.mlibrary.operations.msmsmultilibraryanalysis",
							true),
					new MSMSAnalysisAction(
							"Perform MS/MS Marker Analysis",
							"es.pelvefen.ei.sing.mlibrary.operations.msmsmarkeranalysis"),
					new MSMSAnalysisAction(
							"Perform MS/MS Std. Match Analysis",
							"es.pelvefen.ei.sing.mlibrary.operations.msmsstandardmatchanalysis"
							),
					new MSMSAnalysisAction(
							"Perform MS/MS Full Marker Analysis",
							"es.pelvefen.ei.sing.mlibrary.operations.msmsfullmarkeranalysis")
			};
			
			final JPopupMenu popup = new JPopupMenu();
			table.add(popup);

			for (MSMSAnalysisAction action : msmsAnalysisActions) {
				popup.add(action);
			}

			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(final MouseEvent e) {
					showPopup(e);
				}

				@Override
				public void mouseReleased(final MouseEvent e) {
					showPopup(e);
				}

				private final void showPopup(final MouseEvent e) {
					// Both pressed and released events are checked because the popup trigger
					// arrives on a different one of them depending on the platform.
					if (e.isPopupTrigger()) {
						for (MSMSAnalysisAction action : msmsAnalysisActions) {
							// The enabled state is recomputed each time the popup opens, from the
							// current row selection.
							action.setEnabled(getSelectedMatchMass() != null);
						}

						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}

		@Override
		protected XYSeries createCompoundsSeries() {
			final XYSeries serieCompounds = new XYSeries("Compounds");
			for (MSFullAnalysisResult.DatabasePeak compound : result.listTargets()) {
				serieCompounds.add(compound.getMass(),
						(double) (compound.hasIntensity() ? compound
								.getIntensity() : 100.f));
			}
			return serieCompounds;
		}

		@Override
		protected XYSeries createMatchedSeries() {
			final XYSeries serieMatched = new XYSeries("Matched Data");
			final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
			final List<String> tooltipsList = new ArrayList<String>(
					result.listMatched().size());

			for (IPeak m : result.listMatched()) {
				serieMatched.add(m.getMass(), m.getIntensity());

				// Stays null for a peak with no match in any database; otherwise gathers one line
				// per match across all databases, for example two matches give "Match: ...
				// Database: A ..." followed by a newline and the second match's line.
				String tooltip = null;
				for (IDatabase database : result.listDatabases()) {
					final MSAnalysisResult result = MSSummaryViewer.this.result
							.getResult(database);

					for (CompoundTargetMatch match : result.matches
							.getPeakMatches(m)) {
						if (tooltip == null) {
							tooltip = "";
						} else {
							tooltip += '\n';
						}

						tooltip += String.format(
								"Match: (%f, %f) Database: %s Compound: %s",
								m.getMass(), m.getIntensity(),
								database.getName(), match.getMatch().getName());
					}
				}

				// One entry per matched peak, in the same order as the points added to the series,
				// so position i lines up with point i.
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
			final List<Object[]> data = new ArrayList<>();

			// Rebuilt on every call so the parallel lists always match the rows returned by this
			// call.
			this.peaks = new LinkedList<>();
			this.matches = new LinkedList<>();
			this.states = new LinkedList<>();
			this.modification = new LinkedList<>();
			this.databases = new LinkedList<>();

			for (IPeak peak : result.listMatched()) {
				for (IDatabase database : result.listDatabases()) {
					final MSAnalysisResult result = MSSummaryViewer.this.result
							.getResult(database);

					final Set<CompoundTargetMatch> matches = result.matches
							.getPeakMatches(peak);
					// A peak matched by several compounds, or in several databases, gives several
					// rows; a peak with no matches in any database gives none.
					for (CompoundTargetMatch match : matches) {
						this.peaks.add(peak);
						this.matches.add(match);
						this.databases.add(database);
						this.states.add(result.compoundState);
						this.modification.add(result.modification);

						data.add(new Object[] { peak.getMass(),
								peak.getIntensity(), match.getMatch().getName(),
								match.getMatchMass(), database.getName() });
					}
				}
			}

			// Row order is peaks outer, databases inner, matches in set iteration order; the
			// parallel lists are filled in that same order.
			return data.toArray(new Object[data.size()][]);
		}

		@Override
		protected Object[] createFieldNames() {
			return FIELD_NAMES;
		}

		/**
		 * Popup action that opens the input dialog of the operation with the given id, seeded from
		 * the selected summary row.
		 */
		final class MSMSAnalysisAction extends AbstractAction {
			private static final long serialVersionUID = 1L;

			private final String uid;
			private final boolean useLibrary;

			public MSMSAnalysisAction(final String name, final String uid) {
				this(name, uid, false);
			}

			public MSMSAnalysisAction(final String name, final String uid,
					final boolean useLibrary) {
				super(name);
				this.uid = uid;
				this.useLibrary = useLibrary;
			}

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Does nothing unless a selected row has a compound mass.
				final int selectedIndex = getSelectedIndex();
				if (selectedIndex >= 0) {
					final Float selectedMass = getSelectedMatchMass();
					final OperationDefinition<?> operation = Core
							.getInstance().getOperationById(uid);

					int selection;
					// The prompt wording depends on whether the operation is already enabled; in
					// both cases "Yes" runs the MS/MS data loader and waits for it to finish.
					if (operation.isEnabled()) {
						selection = JOptionPane
								.showConfirmDialog(
										Workbench.getInstance()
												.getMainFrame(),
										"Do you wish to load new MS/MS Data to perform the analysis?",
										"MS/MS Analysis",
										JOptionPane.YES_NO_OPTION);
					} else {
						selection = JOptionPane
								.showConfirmDialog(
										Workbench.getInstance()
												.getMainFrame(),
										"You must load MS/MS Data in order to perform a MS/MS Analysis. Do you want to continue?",
										"MS/MS Analysis",
										JOptionPane.YES_NO_OPTION);
					}
					
					if (selection == JOptionPane.YES_OPTION) {
						Workbench
						.getInstance()
						.executeOperationAndWait(
								Core.getInstance()
										.getOperationById(
												"es.pelvefen.ei.sing.mlibrary.operations.loadmsmsdata"));
					}
					
					// Checked again after the optional load, so the input dialog opens only if the
					// operation is enabled now; if it was disabled and the user declined, the
					// action ends here.
					if (operation.isEnabled()) {
						if (useLibrary) {
							MSAnalysisResultViewer.launchOperationInputGUI(uid,
									selectedMass,
									getDatabase(selectedIndex),
									getCompoundState(selectedIndex),
									getModification(selectedIndex));
						} else {
							MSAnalysisResultViewer.launchOperationInputGUI(uid,
									selectedMass);
						}
					}
				}
			}
		}

		private IDatabase getDatabase(final int index) {
			return this.databases.get(index);
		}

		private CompoundState getCompoundState(final int index) {
			return this.states.get(index);
		}

		private IModification getModification(final int index) {
			return this.modification.get(index);
		}

		/**
		 * Returns the first selected row whose compound mass column is non-null, or -1 when there
		 * is no table or no such row.
		 */
		private int getSelectedIndex() {
			if (getTable() == null) {
				return -1;
			}

			for (int row : getTable().getSelectedRows()) {
				if (getTable().getValueAt(row, 3) != null) {
					return row;
				}
			}

			return -1;
		}

		/**
		 * Returns the Compound Mass cell of the selected row, or NaN when no row qualifies.
		 */
		private Float getSelectedMatchMass() {
			final int selectedIndex = getSelectedIndex();

			if (selectedIndex >= 0) {
				return (Float) getTable().getValueAt(selectedIndex, 3);
			}

			return Float.NaN;
		}
	}

	@Override
	public boolean canShowClipboardItem(final Object clipboardItem) {
		// Compared by identity: only this exact full result selects the summary.
		if (clipboardItem == result) {
			return true;
		}

		return resultTabs.containsKey(clipboardItem);
	}

	@Override
	public boolean showClipboardItem(final Object clipboardItem) {
		if (canShowClipboardItem(clipboardItem)) {
			// The full result selects the summary tab at index 0; any other accepted item selects
			// its per-database tab.
			if (this.result == clipboardItem) {
				setSelectedIndex(0);
			} else {
				setSelectedComponent(this.resultTabs.get(clipboardItem));
			}

			return true;
		}

		return false;
	}
}
