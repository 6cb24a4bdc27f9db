/*
 * Extends Weka's Explorer classifier panel, hides three of its buttons and shows an extra popup
 * for the result history list. Right-clicking a result reads the objects stored under its name and
 * sorts them by type in SelectedItemData. From those objects it builds menu items that start a
 * workbench operation with the result's classifier, save or delete the buffer, or plot one ROC
 * curve per class value. The protected getters reach the parent's inner panels by layout position
 * and child index, so they depend on how the superclass builds itself.
 */
package es.pelvefen.ei.sing.wine.gui.classification;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.workbench.Workbench;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import weka.classifiers.Classifier;
import weka.classifiers.evaluation.ThresholdCurve;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instances;
import weka.gui.explorer.ClassifierPanel;
import weka.gui.visualize.PlotData2D;
import weka.gui.visualize.ThresholdVisualizePanel;
import weka.gui.visualize.VisualizePanel;

public class CustomClassifierPanel extends ClassifierPanel {
	private static final long serialVersionUID = 1L;

	public CustomClassifierPanel() {
		super();

		// These buttons are hidden only after the parent constructor has created them; they still
		// exist but are not shown.
		super.m_TrainBut.setVisible(false);
		super.m_TestSplitBut.setVisible(false);
		super.m_SetTestBut.setVisible(false);
	}

	protected JPanel getClassifierPanel() {
		return (JPanel) ((BorderLayout) getLayout())
				.getLayoutComponent(BorderLayout.NORTH);
	}

	protected JPanel getMainPanel() {
		return (JPanel) ((BorderLayout) getLayout())
				.getLayoutComponent(BorderLayout.CENTER);
	}

	protected JPanel getTestOptionsPanel() {
		// Indexes 0 to 3 follow the order in which the parent added children to its centre panel.
		// A different order would make these casts fail or return the wrong panel.
		return (JPanel) this.getMainPanel().getComponent(0);
	}

	protected JPanel getStartStopPanel() {
		return (JPanel) this.getMainPanel().getComponent(1);
	}

	protected JPanel getHistoryPanel() {
		return (JPanel) this.getMainPanel().getComponent(2);
	}

	protected JPanel getResultsPanel() {
		return (JPanel) this.getMainPanel().getComponent(3);
	}

	@Override
	protected void visualize(final String name, int x, int y) {
		// The inherited behaviour runs first, then the popup built here is shown at the same
		// point.
		super.visualize(name, x, y);

		final JPopupMenu resultListMenu = new JPopupMenu();

		final SelectedItemData itemData;
		// A null name means no result was picked. The holder then has every field null, which
		// disables the ROC menu below.
		if (name != null) {
			@SuppressWarnings("unchecked")
			final FastVector<Object> values = (FastVector<Object>) this.m_History
					.getNamedObject(name);

			itemData = new SelectedItemData(values);
		} else {
			itemData = new SelectedItemData();
		}

		resultListMenu.add(new JMenuItem(new AbstractAction(
				"Create trained classifier") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				CustomClassifierPanel.this.m_History.getSelectedObject();

				// Runs the operation registered under this id with one parameter: the first
				// Classifier in the result's history entry, or null if there is none.
				Workbench
						.getInstance()
						.executeOperation(
								Core.getInstance()
										.getOperationById(
												"es.pelvefen.ei.sing.wine.operations.classification.createtrainedclassifier"),
								CoreUtils.createParams(Collections
										.singletonList(getNamedClassifier(name))));
			}
		}));

		resultListMenu.addSeparator();

		resultListMenu.add(createResultListMenuItem("Save result buffer", name,
				new Runnable() {
					@Override
					public void run() {
						saveBuffer(name);
					}
				}));
		resultListMenu.add(createResultListMenuItem("Delete result buffer",
				name, new Runnable() {
					@Override
					public void run() {
						m_History.removeResult(name);
					}
				}));

		resultListMenu.addSeparator();

		final JMenu rocMenu = new JMenu("ROC Curve");

		final Attribute classAttr = itemData.getClassAtt();
		// A curve needs stored predictions and a nominal class. For example, a class with the
		// values red and white yields two items, "Class: red" and "Class: white", each bound to
		// its value's index.
		if (itemData.getPreds() != null && classAttr != null
				&& classAttr.isNominal()) {
			for (int i = 0; i < classAttr.numValues(); i++) {
				final int classIndex = i;
				final String className = classAttr.value(classIndex);

				rocMenu.add(new JMenuItem(new AbstractAction("Class: "
						+ className) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							final ThresholdCurve tc = new ThresholdCurve();
							// getCurve builds a curve dataset from the predictions, taking
							// classIndex as the positive class, and the ROC area is then read from
							// that dataset.
							@SuppressWarnings({ "unchecked", "rawtypes" })
							final Instances result = tc.getCurve(
									(FastVector) itemData.getPreds(), classIndex);
							ThresholdVisualizePanel vmc = new ThresholdVisualizePanel();
							vmc.setROCString(String.format(
									"Area under ROC = %.4f",
									ThresholdCurve.getROCArea(result)));
							vmc.setLog(m_Log);
							vmc.setName(String.format("%s. (Class value %s)",
									result.relationName(), className));
							PlotData2D tempd = new PlotData2D(result);
							tempd.setPlotName(result.relationName());
							tempd.addInstanceNumberAttribute();
							// specify which points are connected
							boolean[] cp = new boolean[result.numInstances()];
							// cp[0] stays false and every later entry is true, so each point after
							// the first is joined to the one before it.
							for (int n = 1; n < cp.length; n++) {
								cp[n] = true;
							}
							tempd.setConnectPoints(cp);
							// add plot
							vmc.addPlot(tempd);

							// The finished plot is passed to the inherited display method; any
							// failure while building it is only printed.
							visualizeClassifierErrors(vmc);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}));
			}
		} else {
			rocMenu.setEnabled(false);
		}

		resultListMenu.add(rocMenu);

		resultListMenu
				.show(this.m_History.getList(), x, y);
	}

	/**
	 * Returns the first Classifier in the named history entry, or null when the name or the entry
	 * is null or the entry holds no classifier.
	 */
	@SuppressWarnings("unchecked")
	protected Classifier getNamedClassifier(String name) {

		FastVector<Object> o = null;
		if (name != null) {
			o = (FastVector<Object>) this.m_History.getNamedObject(name);
		}
		if (o != null) {
			for (int i = 0; i < o.size(); i++) {
				Object temp = o.elementAt(i);
				if (temp instanceof Classifier) {
					return (Classifier) temp;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	protected JMenuItem createResultListMenuItem(final String actionName,
			final String name, final Runnable action) {
		// With a null name a click only disables the clicked item and does not run the action.
		return new JMenuItem(new AbstractAction(actionName) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (name == null) {
					((JMenuItem) e.getSource()).setEnabled(false);
				} else {
					action.run();
				}
			}
		});
	}

	/**
	 * Holds one history entry's objects sorted by type. For each type it keeps the last matching
	 * object, or null if none is present.
	 */
	private static final class SelectedItemData {
		private final VisualizePanel vp;
		private final String grph;
		private final FastVector<?> preds;
		private final Attribute classAtt;
		private final weka.classifiers.Classifier classifier;
		private final Instances trainHeader;

		public SelectedItemData() {
			this(null);
		}
		
		public SelectedItemData(List<?> data) {
			VisualizePanel temp_vp = null;
			String temp_grph = null;
			FastVector<?> temp_preds = null;
			Attribute temp_classAtt = null;
			Classifier temp_classifier = null;
			Instances temp_trainHeader = null;

			// A null list leaves every field null, which is what the no-argument constructor
			// relies on.
			if(data != null) {
				for (Object temp : data) {
					if (temp instanceof Classifier) {
						temp_classifier = (Classifier) temp;
					} else if (temp instanceof Instances) {
						temp_trainHeader = (Instances) temp;
					} else if (temp instanceof VisualizePanel) {
						temp_vp = (VisualizePanel) temp;
					} else if (temp instanceof String) {
						temp_grph = (String) temp;
					} else if (temp instanceof FastVector<?>) {
						temp_preds = (FastVector<?>) temp;
					} else if (temp instanceof Attribute) {
						temp_classAtt = (Attribute) temp;
					}
				}
			}

			this.vp = temp_vp;
			this.grph = temp_grph;
			this.preds = temp_preds;
			this.classAtt = temp_classAtt;
			this.classifier = temp_classifier;
			this.trainHeader = temp_trainHeader;
		}

		public VisualizePanel getVp() {
			return vp;
		}

		public String getGrph() {
			return grph;
		}

		/**
		 * Exposed as a List; the ROC action casts it back to FastVector for ThresholdCurve.
		 */
		public List<?> getPreds() {
			return preds;
		}

		public Attribute getClassAtt() {
			return classAtt;
		}

		public Classifier getClassifier() {
			return classifier;
		}

		public Instances getTrainHeader() {
			return trainHeader;
		}

	}
}
