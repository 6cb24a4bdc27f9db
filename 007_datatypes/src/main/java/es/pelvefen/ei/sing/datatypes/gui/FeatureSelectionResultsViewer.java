/*
 * Shows feature selection results in a two-column Swing table, one row per selected variable
 * holding its name and the ranking value at the same position.
 */
package es.pelvefen.ei.sing.datatypes.gui;

import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelectionResults;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FeatureSelectionResultsViewer extends JTable {
	private static final long serialVersionUID = 1L;

	public FeatureSelectionResultsViewer(FeatureSelectionResults results){
		super();
		// populateTable casts getModel() to DefaultTableModel, so this model must be set first.
		this.setModel(new DefaultTableModel());
		populateTable(results);
	}

	private void populateTable(FeatureSelectionResults results) {
		DefaultTableModel model = (DefaultTableModel) this.getModel();
		model.setColumnCount(2);
		model.setColumnIdentifiers(new String[]{"GeneName", "Ranking"});
		// Index into the ranking, advanced once per appended row.
		int i = 0;
		for (Variable var : results.getSelectedVariables())
			model.insertRow(model.getRowCount(), new Object[]{var.getName(), results.getRanking().get(i++)});	
	}
}
