/*
 * Builds a read-only Swing table that compares tested models, one row per model with the figures
 * of its Weka evaluation. The constructor gathers the main comparable model first and then the
 * rest of the list without repeats. row turns each model into cells in the column order of
 * COLUMNS.
 */
package es.pelvefen.ei.sing.viewers;

import es.pelvefen.ei.sing.datatypes.TestedClassifierComparableList;
import es.pelvefen.ei.sing.datatypes.TestedClassifierModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import weka.classifiers.Evaluation;

/**
 * View of a TestedClassifierComparableList: one row per tested model with the figures of its
 * evaluation, the main comparable model first.
 */
public class ComparePanel1 extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * row fills its cells in this order, so adding or moving a heading means changing row the same
	 * way.
	 */
	private static final String[] COLUMNS = { "Model", "Instances", "Correct (%)", "Kappa",
		"Precision", "Recall", "F-measure", "ROC area" };

	public ComparePanel1(TestedClassifierComparableList list) {
		DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
		List<TestedClassifierModel> models = new ArrayList<TestedClassifierModel>();
		if (list.getMainComparableModel() != null)
			models.add(list.getMainComparableModel());
		// contains uses equals, so a main model that the list also holds is skipped here and shows
		// only once.
		for (TestedClassifierModel m : list.getList())
			if (!models.contains(m))
				models.add(m);
		for (TestedClassifierModel m : models)
			model.addRow(row(m));
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/**
	 * A model not evaluated yet shows only its name.
	 */
	private Object[] row(TestedClassifierModel m) {
		Evaluation eval = m.getClassifierModel() == null ? null : m.getClassifierModel().getEvaluation();
		// DefaultTableModel pads a short row with nulls, so the seven figure cells of such a row
		// stay empty.
		if (eval == null)
			return new Object[] { m.getName() };
		return new Object[] { m.getName(), (int) eval.numInstances(), eval.pctCorrect(), eval.kappa(),
			eval.weightedPrecision(), eval.weightedRecall(), eval.weightedFMeasure(),
			eval.weightedAreaUnderROC() };
	}
}
