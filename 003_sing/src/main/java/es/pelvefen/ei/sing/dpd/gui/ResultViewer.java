/*
 * Shows one result as a panel. On the left, task panes list the parameters the result was computed
 * with and one action per dataset. On the right, a CardLayout shows one dataset table at a time.
 * Two hashtables keyed by dataset map each dataset to its card name and to its viewer, and showTab
 * uses them to flip to the card that holds a given object. Labeling and quantification results add
 * a fifth, final-result card, which is shown first.
 */
package es.pelvefen.ei.sing.dpd.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.dpd.datatypes.IResult;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelingResult;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataSetViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.action.AbstractActionExt;

public class ResultViewer extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Maps each dataset to its card name. The names equal the action names, so TablePanelAction
	 * can show a card by its own name.
	 */
	private final Hashtable<Object, String> constraints =	new Hashtable<Object, String>();
	/**
	 * Maps each dataset to the viewer component that is placed on its card.
	 */
	private final Hashtable<Object, Component> components =	new Hashtable<Object, Component>();
	private final CardLayout layout;
	private final JPanel panelTables;
	private final IResult result;
	
	public ResultViewer(IResult result) {
		super(new BorderLayout());
		this.setBackground(Color.white);
		this.result = result;
		final JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
		final JXTaskPane taskPaneParameters = new JXTaskPane();
		final JXTaskPane taskPaneDatasets = new JXTaskPane();
		taskPaneParameters.setTitle("Parameters");
		taskPaneDatasets.setTitle("Result Data");
		this.layout = new CardLayout();
		this.panelTables = new JPanel(this.layout);
		taskPaneDatasets.setBackground(Color.white);
		panelTables.setBackground(Color.white);
		// The four dataset viewers are always built. Their datasets must be non-null, because
		// Hashtable.put and getClass below throw NullPointerException on null.
		final MatrixDataSetViewer mdsvRealPeptides = new MatrixDataSetViewer(
				result.getRealPeptides());
		final MatrixDataSetViewer mdsvNonLabeledPeptides = new MatrixDataSetViewer(
				result.getNonLabeledPeptides());
		final MatrixDataSetViewer mdsvFilteredPeptide = new MatrixDataSetViewer(
				result.getFilteredPeptide());
		final MatrixDataSetViewer mdsvIntersectionPeptide = new MatrixDataSetViewer(
				result.getIntersec());
		// Stays null unless the result is a labeling or quantification result.
		MatrixDataViewer mdvFinalResult = null;

		// String.format uses the default locale, so the decimal separator can be a comma.
		final JLabel lblPPOverlappingMass = new JLabel(String.format(
				"Overlapping Mass: %.2f",
				result.getOverlappingMass()), JLabel.LEFT);
		final JLabel lblPPPeptideTolerance = new JLabel(String.format(
				"Peptide Tolerance: %.2f",
				result.getPeptideTolerance()), JLabel.LEFT);
		final JLabel lblPPRatioI4I0 = new JLabel(String.format(
				"Ratio I4/I0: %.2f",
				result.getRatioI4I0()), JLabel.LEFT);		
		// Each action's name is also the card name it shows when clicked.
		final TablePanelAction tpaRealPeptides = new TablePanelAction(
				"Real Peptides",
				Workbench.getInstance().getDataTypeIcon(
						result.getRealPeptides().getClass()));
		final TablePanelAction tpaNonLabeledPeptides = new TablePanelAction(
				"Non-labeled Peptides",
				Workbench.getInstance().getDataTypeIcon(
						result.getNonLabeledPeptides().getClass()));
		final TablePanelAction tpaFilteredPeptides = new TablePanelAction(
				"Filtered Peptides",
				Workbench.getInstance().getDataTypeIcon(
						result.getFilteredPeptide().getClass()));
		final TablePanelAction tpaIntersectionPeptides = new TablePanelAction(
				"Intersection Peptides",
				Workbench.getInstance().getDataTypeIcon(
						result.getIntersec().getClass()));
		TablePanelAction tpaFinalResult = null;

		constraints.put(result.getRealPeptides(), "Real Peptides");
		constraints.put(result.getNonLabeledPeptides(), "Non-labeled Peptides");
		constraints.put(result.getFilteredPeptide(), "Filtered Peptides");
		constraints.put(result.getIntersec(), "Intersection Peptides");
		components.put(result.getRealPeptides(), mdsvRealPeptides);
		components.put(result.getNonLabeledPeptides(), mdsvNonLabeledPeptides);
		components.put(result.getFilteredPeptide(), mdsvFilteredPeptide);
		components.put(result.getIntersec(), mdsvIntersectionPeptide);
		// Card name of the final result. It is used only when a final-result viewer was built.
		String txtTabFinalResult = "";

		if (result instanceof LabelingResult) {
			LabelingResult lResult = (LabelingResult) result;
			mdvFinalResult = new MatrixDataViewer(lResult.getFinalResult());
			tpaFinalResult = new TablePanelAction("Reproducible Peptides",
					Workbench.getInstance().getDataTypeIcon(
							lResult.getFinalResult().getClass()));			
			constraints.put(lResult.getFinalResult(), "Reproducible Peptides");			
			components.put(lResult.getFinalResult(), mdvFinalResult);
			txtTabFinalResult = "Reproducible Peptides";	
			// Column 7 of the reproducible-peptides table is shown with eight decimals.
			mdvFinalResult.getTable().setFormat(7, "%.8f");
		}
		else if (result instanceof QuantificationResult) {
			QuantificationResult qResult = (QuantificationResult) result;
			mdvFinalResult = new MatrixDataViewer(qResult.getFinalResult());
			tpaFinalResult = new TablePanelAction("Protein Quantification Ratios",
					Workbench.getInstance().getDataTypeIcon(
							qResult.getFinalResult().getClass()));			
			constraints.put(qResult.getFinalResult(), "Protein Quantification Ratios");			
			components.put(qResult.getFinalResult(), mdvFinalResult);
			txtTabFinalResult = "Protein Quantification Ratios";		
		}

		mdsvRealPeptides.setBackground(Color.white);
		mdsvNonLabeledPeptides.setBackground(Color.white);
		mdsvFilteredPeptide.setBackground(Color.white);
		mdsvIntersectionPeptide.setBackground(Color.white);

		panelTables.add(mdsvRealPeptides, "Real Peptides");
		panelTables.add(mdsvNonLabeledPeptides, "Non-labeled Peptides");
		panelTables.add(mdsvFilteredPeptide, "Filtered Peptides");
		panelTables.add(mdsvIntersectionPeptide, "Intersection Peptides");

		taskPaneParameters.add(lblPPOverlappingMass);
		taskPaneParameters.add(lblPPPeptideTolerance);		
		taskPaneParameters.add(lblPPRatioI4I0);
		
		// Only quantification results have an internal-standard amount to list.
		if(this.result instanceof QuantificationResult){
			final QuantificationResult qresult = (QuantificationResult)this.result;
			
			final JLabel lblPPAmount = new JLabel(String.format(
					"Amount of Internal Standard: %.2f",
					qresult.getAmountOfInternalStandard()), JLabel.LEFT);
	
			taskPaneParameters.add(lblPPAmount);			
		}

		taskPaneDatasets.add(tpaRealPeptides);
		taskPaneDatasets.add(tpaNonLabeledPeptides);
		taskPaneDatasets.add(tpaFilteredPeptides);
		taskPaneDatasets.add(tpaIntersectionPeptides);				
		// The final-result viewer and its action are either both set or both null, so the card and
		// the action are added together.
		if (mdvFinalResult != null && tpaFinalResult != null) {
			mdvFinalResult.setBackground(Color.white);
			mdvFinalResult.setBorder(BorderFactory.createEtchedBorder());
			panelTables.add(mdvFinalResult, txtTabFinalResult);
			taskPaneDatasets.add(tpaFinalResult);
		}

		final JPanel panelDown = new JPanel(new BorderLayout());
		taskPaneContainer.add(taskPaneParameters);
		taskPaneContainer.add(taskPaneDatasets);
		panelDown.add(taskPaneContainer, BorderLayout.WEST);
		panelDown.add(panelTables, BorderLayout.CENTER);
		add(panelDown, BorderLayout.CENTER);
		// Shows the last card added. For example, a labeling result opens on "Reproducible
		// Peptides", while any other result type opens on "Intersection Peptides".
		layout.last(panelTables);		
	}

	/**
	 * Swaps the visible card to the one registered under this action's name.
	 */
	private class TablePanelAction extends AbstractActionExt {
		private static final long serialVersionUID = 1L;

		public TablePanelAction(String name, Icon icon) {
			super(name, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getName returns the action's NAME, which matches the constraint used in
			// panelTables.add.
			layout.show(panelTables, this.getName());
		}

	}

	/**
	 * Flips to the card that holds the object and returns whether one was found. MatrixData is
	 * offered to each viewer. Other objects match only when they are keys of constraints.
	 */
	public boolean showTab(Object object) {
		if(object instanceof MatrixData){
			// Hashtable key order is unspecified, so when several viewers accept the object, which
			// card is shown is not fixed.
			for (Object key : components.keySet()) {
				Component component = components.get(key);
				if (component instanceof MatrixDataSetViewer) {
					if(((MatrixDataSetViewer)component).showData(object)){
						layout.show(panelTables, constraints.get(key));
						return true;
					}
				} else if(component instanceof MatrixDataViewer){
					if (((MatrixDataViewer)component).getData().equals(
							object)) {
						layout.show(panelTables, constraints.get(key));
						return true;
					}
				}
			}						
			return false;
		}		
		
		// This also handles dataset objects that are not MatrixData, as long as they are
		// registered keys.
		if (constraints.containsKey(object)) {
			layout.show(panelTables, constraints.get(object));
			return true;
		}

		return false;
	}
	
	public final IResult getResult(){
		return this.result;
	}
}
