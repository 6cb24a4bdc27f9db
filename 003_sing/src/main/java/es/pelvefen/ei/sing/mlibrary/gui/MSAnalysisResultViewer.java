/*
 * Shows an MS analysis result as a table of matched peaks, unmatched peaks and missing compounds,
 * plus chart series for the compounds and the matched peaks. createDataGroups builds the table
 * rows and their group indexes in a single pass and stores the rows in the data field, which
 * createData then returns. A popup menu on the table offers MS/MS operations, enabled only when a
 * selected row has a compound mass. Choosing one may first run the MS/MS data loader, then opens
 * the operation's input dialog through launchOperationInputGUI.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.labels.CustomXYToolTipGenerator;
import org.jfree.data.xy.XYSeries;

/**
 * Column 3, the compound mass, is what getSelectedMatchMass reads to feed the MS/MS actions.
 */
public class MSAnalysisResultViewer extends AnalysisResultViewer<MSAnalysisResult> {
	private static final long serialVersionUID = 1L;
	
	private static final String[] FIELD_NAMES = { "Measured Mass", "Measured Intesity", "Compound Name", "Compound Mass" };
	
	/**
	 * Filled by createDataGroups; createData returns null until that method has run.
	 */
	private Object[][] data;
	
	public MSAnalysisResultViewer(MSAnalysisResult result) {
		super("MS Analysis", result);
		
		// Hides by name two of the three groups built in createDataGroups, so only the matched
		// compounds stay visible.
		hideGroup("Missing compounds");
		hideGroup("Missing peaks");
	}
	
	protected void configureTable(CSVTable table) {
		// The three-argument actions pass the result's database, compound state and modification
		// along with the mass, which selects the four-parameter dialog constructor.
		final MSMSAnalysisAction[] msmsAnalysisActions = new MSMSAnalysisAction[] {
			new MSMSAnalysisAction("Perform MS/MS Library Analysis", "es.pelvefen.ei.sing.mlibrary.operations.msmslibraryanalysis", true),
			new MSMSAnalysisAction("Perform MS/MS Multi Library Analysis", "es.pelvefen.ei.sing.mlibrary.operations.msmsmultilibraryanalysis", true),
			new MSMSAnalysisAction("Perform MS/MS Marker Analysis", "es.pelvefen.ei.sing.mlibrary.operations.msmsmarkeranalysis"),
			new MSMSAnalysisAction("Perform MS/MS Std. Match Analysis", "es.pelvefen.ei.sing.mlibrary.operations.msmsstandardmatchanalysis"),
			new MSMSAnalysisAction("Perform MS/MS Full Marker Analysis", "es.pelvefen.ei.sing.mlibrary.operations.msmsfullmarkeranalysis")
		};
		
		final JPopupMenu popup = new JPopupMenu();

		// The menu items are enabled or disabled each time the popup opens, since the selection
		// can change between clicks.
		table.add(popup);
		
		for (MSMSAnalysisAction action : msmsAnalysisActions) {
			popup.add(action);
		}
		
		// Both press and release are handled because the popup trigger fires on one or the other
		// depending on the platform.
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
		
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}

			private final void showPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					for (MSMSAnalysisAction action : msmsAnalysisActions) {
						action.setEnabled(getSelectedMatchMass() != null);
					}

					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}
	
	protected XYSeries createCompoundsSeries() {
		final XYSeries serieCompounds = new XYSeries("Compounds");
		
		for (ICompound compound : this.result.getCompoundsModified()) {
			// Compounds without an intensity are plotted at a fixed height of 100.
			serieCompounds.add(compound.getMass(), compound.hasIntensity() ? compound.getIntensity() : 100);
		}
		
		return serieCompounds;
	}
	
	protected XYSeries createMatchedSeries() {
		final XYSeries serieMatched = new XYSeries("Matched Data");
		
		final CustomXYToolTipGenerator tooltips = new CustomXYToolTipGenerator();
		final List<String> tooltipsList = new ArrayList<String>(this.result.listMatched().size());
		
		for (IPeak m : this.result.listMatched()) {
			serieMatched.add(m.getMass(), m.getIntensity());
			
			// Stays null for a peak with no matches; otherwise one line per matching compound,
			// joined by newlines.
			String tooltip = null;
			
			for (CompoundTargetMatch match : this.result.matches.getPeakMatches(m)) {
				if (tooltip == null) {
					tooltip = "";
				} else {
					tooltip += "\n";
				}
				
				tooltip += String.format("Match: (%f, %f) Compound: %s", m.getMass(), m.getIntensity(), match.getMatch().getName());
			}
			
			tooltipsList.add(tooltip);
		}
		
		tooltips.addToolTipSeries(tooltipsList);
		
		return serieMatched;
	}
	
	/**
	 * Row indexes run on across the three groups in order. For example, two matched peaks with 2
	 * and 1 matches, one unmatched peak and one missing compound give Matched compounds [0,1,2],
	 * Missing peaks [3] and Missing compounds [4].
	 */
	protected Map<String, Integer[]> createDataGroups() {
		final Map<String, Integer[]> groups = new LinkedHashMap<String, Integer[]>();
		final List<Object[]> data = new ArrayList<Object[]>();
	
		int i = 0;
		List<Integer> indexes = new LinkedList<Integer>();
		
		for (IPeak peak : this.result.listMatched()) {
			final Set<CompoundTargetMatch> matches = this.result.matches.getPeakMatches(peak);
			
			// A peak yields one row per compound it matches, so its mass and intensity repeat
			// across those rows.
			for (CompoundTargetMatch match : matches) {
				data.add(new Object[] { peak.getMass(), peak.getIntensity(), match.getMatch().getName(), match.getMatchMass() });
				indexes.add(i++);
			}
		}
		
		groups.put("Matched compounds", indexes.toArray(new Integer[indexes.size()]));
		// The list is reused for the next group; toArray has already copied the indexes out.
		indexes.clear();
		
		for (IPeak m : this.result.listNotMatched()) {
			data.add(new Object[] { m.getMass(), m.getIntensity(), null, null });
			indexes.add(i++);
		}
		
		groups.put("Missing peaks", indexes.toArray(new Integer[indexes.size()]));
		indexes.clear();
		
		for (ICompound compound : this.result.listMissing()) {
			data.add(new Object[] { null, null,  compound.getName(), compound.getMass() });
			indexes.add(i++);
		}
		
		groups.put("Missing compounds", indexes.toArray(new Integer[indexes.size()]));
		
		// Row order here matches the indexes stored in groups.
		this.data = data.toArray(new Object[data.size()][]);
		
		return groups;
	}
	
	@Override
	protected Object[][] createData() {
		return this.data;
	}
	
	@Override
	protected Object[] createFieldNames() {
		return FIELD_NAMES;
	}

	/**
	 * The uid names the operation to run; useLibrary picks which parameter set is passed to its
	 * input dialog.
	 */
	final class MSMSAnalysisAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private final String uid;
		private final boolean useLibrary;
		
		public MSMSAnalysisAction(String name, String uid) {
			this(name, uid, false);
		}
		
		public MSMSAnalysisAction(String name, String uid, boolean useLibrary) {
			super(name);
			
			this.uid = uid;
			this.useLibrary = useLibrary;
		}

		public void actionPerformed(ActionEvent e) {
			final Float selectedMass = getSelectedMatchMass();
			
			if (selectedMass != null) {
				final OperationDefinition<?> operation = Core.getInstance().getOperationById(uid);
			
				final int selection;
				// Only the prompt text depends on whether the operation is already enabled; both
				// prompts offer to run the loader.
				if (operation.isEnabled()) {
					selection = JOptionPane.showConfirmDialog(Workbench.getInstance().getMainFrame(), "Do you wish to load new MS/MS Data to perform the analysis?", "MS/MS Analysis", JOptionPane.YES_NO_OPTION);
				} else {
					selection = JOptionPane.showConfirmDialog(Workbench.getInstance().getMainFrame(), "You must load MS/MS Data in order to perform a MS/MS Analysis. Do you want to continue?", "MS/MS Analysis", JOptionPane.YES_NO_OPTION);
				}
				
				if (selection == JOptionPane.YES_OPTION) {
					// Blocks until loading ends, so the enabled check below sees its outcome.
					Workbench.getInstance().executeOperationAndWait(Core.getInstance().getOperationById("es.pelvefen.ei.sing.mlibrary.operations.loadmsmsdata"));
				}
				
				// Checked again after the optional load: if the operation is still disabled, for
				// example because the user declined, nothing opens.
				if (operation.isEnabled()) {
					if (this.useLibrary) {
						launchOperationInputGUI(this.uid, selectedMass, result.database, result.compoundState, result.modification);
					} else {
						launchOperationInputGUI(this.uid, selectedMass);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the compound mass of the first selected row that holds a Float in column 3. Rows
	 * from missing peaks have null there and are skipped; it returns null with no table, no
	 * selection or no such row.
	 */
	private Float getSelectedMatchMass() {
		if (getTable() == null) {
			return null;
		}
		
		for (int row : getTable().getSelectedRows()) {
			if (getTable().getValueAt(row, 3) != null) {
				try {
					return (Float) getTable().getValueAt(row, 3);
				} catch (ClassCastException cce) { }
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false if the operation is unknown or its input GUI class is not both an InputGUI and
	 * a ParamsReceiver. Any reflection or init failure is printed and also gives false.
	 */
	public static boolean launchOperationInputGUI(String uid, Object... params) {
		final OperationDefinition<?> operation = Core.getInstance().getOperationById(uid);
		
		if (operation != null) {
			final Class<?> inputGUIClass = Workbench.getInstance().getInputGUIClass(uid);
			
			if (inputGUIClass != null && InputGUI.class.isAssignableFrom(inputGUIClass) && ParamsReceiver.class.isAssignableFrom(inputGUIClass)) {
				try {
					final Object gui;
				
					// The argument count picks the constructor: none uses the no-arg one, one uses
					// (Float), and any other count uses (Float, IDatabase, CompoundState,
					// IModification).
					if (params.length == 0) {
						final Constructor<?> constructor = inputGUIClass.getConstructor();
						
						gui = constructor.newInstance();
					} else if (params.length == 1) {
						final Constructor<?> constructor = inputGUIClass.getConstructor(Float.class);
						
						gui = constructor.newInstance(params);
					} else {
						final Constructor<?> constructor = inputGUIClass.getConstructor(Float.class, IDatabase.class, CompoundState.class, IModification.class);
						
						gui = constructor.newInstance(params);
					}
					
					((InputGUI) gui).init((ParamsReceiver) gui, operation);
					
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
}
