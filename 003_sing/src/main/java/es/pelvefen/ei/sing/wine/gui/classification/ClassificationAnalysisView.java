/*
 * Turns the data of a classification analysis into a Weka dataset and shows it in a classifier
 * panel placed in this panel's centre. The data is exported, then discretised, then has its sample
 * attribute removed, and only then is it handed to the panel.
 */
package es.pelvefen.ei.sing.wine.gui.classification;

import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;
import es.pelvefen.ei.sing.wine.operations.DiscretizeARFF;
import es.pelvefen.ei.sing.wine.operations.MergedClassifiedDataSampleToInstances;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import weka.core.Instances;

public class ClassificationAnalysisView extends JPanel {
	private static final long serialVersionUID = 1L;

	public ClassificationAnalysisView(ClassificationAnalysis analysis)
			throws Exception {
		super(new BorderLayout());

		final MergedClassifiedDataSampleToInstances export = new MergedClassifiedDataSampleToInstances();
		export.setData(analysis.getData());
		export.setMassPeptideTolerance(0f);

		final Instances instances = DiscretizeARFF
				.discretize(export.exportToWeka());
		// The sample column is dropped after discretising so the classifier does not use it as a
		// feature. The lookup expects the exported set to contain an attribute named "sample".
		instances.deleteAttributeAt(instances.attribute("sample").index());

		final CustomClassifierPanel classifierPanel = new CustomClassifierPanel();
		classifierPanel.setInstances(instances);

		this.add(classifierPanel, BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		// The test frame is built on the Swing event thread. A constructor exception is only
		// printed, and the frame still opens.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JFrame frame = new JFrame("Testing");
				try {
					frame.setContentPane(new ClassificationAnalysisView(null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 600);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
