/*
 * Swing panel that shows a trained classifier and lets the user classify new spectra with it. The
 * button asks in turn for a noise level, the file extensions and a directory. It loads the spectra
 * through LoadUnclassifiedData and hands them to classifyData. That method turns them into Weka
 * instances using the classifier's peptide list, tolerance settings and class values, then adds
 * one table row per instance. The columns are Id and Class, or, when showDistribution is set, Id,
 * one probability column per class value, and Class. If the classifier has an evaluation summary,
 * the table and the summary are shown in two tabs.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.bi.operations.data.LoadUnclassifiedData;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.bi.weka.NamedInstance;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class ClassifierViewer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final TrainedClassifier classifier;
	/**
	 * Class labels in the training class attribute's order, so label i matches distribution entry
	 * i and, in distribution mode, table column i + 1.
	 */
	private final String[] classValues;
	private final CSVTable classificationTable;
	private final DefaultTableModel tableModel;
	private final boolean showDistribution;

	public ClassifierViewer(TrainedClassifier classifier) {
		this(classifier, false);
	}
	
	public ClassifierViewer(TrainedClassifier classifier, boolean showDistribution) {
		super(new BorderLayout());
		this.classifier = classifier;
		this.showDistribution = showDistribution;
		
		JPanel north = new JPanel();
		JButton btnClassify = new JButton(new AbstractAction("Classify Strains") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null value means the dialog was cancelled, and then nothing happens.
				final String value = JOptionPane.showInputDialog(
					Workbench.getInstance().getMainFrame(), 
					"Peaks with an intensity lower than this percentage will be excluded.",
					"5.0"
				);
				if (value != null) {
					try {
						// A value that is not a number is caught by the NumberFormatException
						// handler below and reported.
						final float noiseLevel = Float.parseFloat(value);
						
						final String fileExtension = JOptionPane.showInputDialog(
							Workbench.getInstance().getMainFrame(), 
							"Valid extensions of the files containing the spectra data. (Use comma to separate extensions)",
							"csv"
						);
						
						if (fileExtension != null) {
							// This chooser is shared from Common, so its previous selection mode
							// is restored once the dialog closes.
							final JFileChooser fc = Common.SINGLE_FILE_CHOOSER;
							final int previousMode = fc.getFileSelectionMode();
							
							fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
							fc.setMultiSelectionEnabled(false);
							
							final int option = fc.showOpenDialog(Workbench.getInstance().getMainFrame());
							// The selection is read before the shared chooser's mode is restored,
							// and the mode is restored whatever the user chose.
							final File selectedDirectory = fc.getSelectedFile();
							fc.setFileSelectionMode(previousMode);
							if (option == JFileChooser.APPROVE_OPTION) {
								final LoadUnclassifiedData load = new LoadUnclassifiedData();
								load.setDataDirectory(selectedDirectory);
								load.setNoiseLevel(noiseLevel);
								load.setStrainFileExtensions(fileExtension);
		
								try {
									// Rows are added to the existing model and never cleared, so
									// rows from earlier runs stay in the table; load failures are
									// shown in a dialog instead.
									classifyData(load.load());
								} catch (PAException exception) {
									JOptionPane.showMessageDialog(
										Workbench.getInstance().getMainFrame(), 
										"Error loading data: " + exception.getMessage(), 
										"Error", 
										JOptionPane.ERROR_MESSAGE
									);
								}
							}
						}
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(
							Workbench.getInstance().getMainFrame(), 
							"Invalid number format: " + value, 
							"Error", 
							JOptionPane.ERROR_MESSAGE
						);
					}
				}
			}
		});
		
		north.add(btnClassify);
		
		final Instances instances = this.classifier.getInstances();
		final Attribute attribute = instances.classAttribute();
		this.classValues = new String[attribute.numValues()];
		for (int i = 0; i < classValues.length; i++) {
			classValues[i] = attribute.value(i);
		}
		
		String[] tableHeader;
		if (this.showDistribution) {
			// For class values A and B the header becomes Id, A, B, Class, which is four columns.
			tableHeader = new String[this.classValues.length + 2];
			tableHeader[0] = "Id";
			tableHeader[tableHeader.length - 1] = "Class";
			System.arraycopy(this.classValues, 0, tableHeader, 1, this.classValues.length);
		} else {
			tableHeader = new String[] { "Id", "Class" };
		}
		
		this.tableModel = new DefaultTableModel(tableHeader, 0);
		this.classificationTable = new CSVTable(this.tableModel);
		
		this.add(north, BorderLayout.NORTH);
		if (this.classifier.hasEvaluationSummary()) {
			final JTextArea textPane = new JTextArea(this.classifier.getEvaluationSummary());
			textPane.setFont(new Font("Courier New", Font.PLAIN, textPane.getFont().getSize()));
			final JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.addTab("Classification", new JScrollPane(this.classificationTable));
			tabbedPane.addTab("Evaluation Results", textPane);
			
			this.add(tabbedPane, BorderLayout.CENTER);
		} else {
			this.add(new JScrollPane(this.classificationTable), BorderLayout.CENTER);
		}
	}
	
	private void classifyData(ExperimentalData[] data) {
		// An empty array adds no rows and shows no message.
		if (data.length > 0) {
			// Passing the training class values gives the new instances the same class labels as
			// the training data, so indexes into classAttribute line up.
			final Instances instances = ExperimentalDataToInstance.convertUnclassifiedData(
				data, 
				this.classifier.getPeptideList(), 
				this.classifier.getPeptideToleranceType(),
				this.classifier.getPeptideTolerance(),
				Arrays.asList(this.classValues)
			);
			
			final Classifier classifier = this.classifier.getClassifier();
			final Attribute classAttribute = this.classifier.getInstances().classAttribute();
			
			for (Instance instance : instances) {
				// Relies on the converter returning NamedInstance objects so that each row can
				// show the instance's name.
				final NamedInstance namedInstance = (NamedInstance) instance;
				try {
					// The row is sized to the column count, so in distribution mode positions 1 to
					// n hold probabilities and the last holds the predicted label.
					final Object[] row = new Object[this.tableModel.getColumnCount()];
					row[0] = namedInstance.getName();
					
					if (this.showDistribution) {
						final double[] distribution = classifier.distributionForInstance(instance);
						// Starting from NaN makes the first entry win. The strict > keeps the
						// earlier index on ties. For {0.2, 0.5, 0.3} this gives maxIndex 1, and
						// the row ends with 0.2, 0.5, 0.3 and the second label. An empty
						// distribution leaves -1 and an empty class cell.
						double maxValue = Double.NaN;
						int maxIndex = -1;
						for (int i = 0; i < distribution.length; i++) {
							row[i + 1] = distribution[i];
							if (Double.isNaN(maxValue) || distribution[i] > maxValue) {
								maxValue = distribution[i];
								maxIndex = i;
							}
						}
						
						if (maxIndex == -1) {
							row[row.length - 1] = "";
						} else {
							row[row.length - 1] = classAttribute.value(maxIndex);
						}
					} else {
						final double classification = classifier.classifyInstance(instance);
						
						// classifyInstance returns the index of the predicted nominal value as a
						// double, so the int cast picks the label.
						row[row.length - 1] = classAttribute.value((int) classification);
					}
					
					this.tableModel.addRow(row);
				} catch (Exception e) {
					e.printStackTrace();

					// Choosing Yes skips only this instance and goes on with the rest; choosing No
					// stops at once, and rows added so far stay in the table.
					final int option = JOptionPane.showConfirmDialog(
						Workbench.getInstance().getMainFrame(),
						String.format("Error classifying instance '%s': %s. Do you wish to continue?", namedInstance.getName(), e.getMessage()),
						"Classification Error",
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE
					);
					
					if (option == JOptionPane.NO_OPTION) {
						return;
					}
				}
			}
		}
	}
}
