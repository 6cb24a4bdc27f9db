/*
 * Shows the intersection of a cloned MS dataset's spectra as a table, above a control panel for
 * editing the mass tolerance and its type. Control edits change the clone right away, but the
 * table is rebuilt only when Update or Transpose is pressed. Each rebuild recomputes the
 * intersection and wraps the resulting matrix in a vertical model, with one row per mass, or a
 * transposed horizontal model, with one column per mass.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.datatypes.MSDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectra;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * A viewer for the results of an {@link MSDataSet} intersection.
 * 
 */
public class MSIntersectionViewer extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Which table layout to build; transpose toggles between the two values.
	 */
	private static enum Orientation {
		VERTICAL, HORIZONTAL;

		public Orientation transpose() {
			return this == VERTICAL ? HORIZONTAL : VERTICAL;
		}
	}

	private final MSDataSet dataset;
	private Orientation orientation;

	private final JScrollPane spIntersection;
	private final JTextField txtTolerance;
	private final JComboBox cbToleranceType;
	private final JButton btnTranspose;
	private final JButton btnUpdate;

	public MSIntersectionViewer(final MSDataSet dataset) {
		super(new BorderLayout());

		// Works on a copy, so tolerance edits made here stay out of the dataset that was passed
		// in.
		this.dataset = dataset.clone();
		this.orientation = Orientation.VERTICAL;

		this.spIntersection = new JScrollPane(createIntersectionTable());
		this.txtTolerance = new JTextField(10);
		this.cbToleranceType = new JComboBox(MassPeptideToleranceType.values());
		this.btnUpdate = new JButton("Update Table");
		this.btnTranspose = new JButton("Transpose Table");

		add(createControlPanel(), BorderLayout.NORTH);
		add(this.spIntersection, BorderLayout.CENTER);

		// Listeners are attached after createControlPanel has filled the combo box and text field,
		// so those initial values do not fire the item listener.
		addListeners();
	}

	private void addListeners() {
		this.txtTolerance.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent e) {
				// Parsed on every key release: a valid float is stored in the dataset and enables
				// Update, while text such as "0.5x" or an empty field disables Update and leaves
				// the last valid tolerance in place.
				try {
					final float tolerance = Float
							.parseFloat(MSIntersectionViewer.this.txtTolerance
									.getText());

					MSIntersectionViewer.this.dataset
							.setMassPeptideTolerance(tolerance);
					MSIntersectionViewer.this.btnUpdate.setEnabled(true);
				} catch (NumberFormatException nfe) {
					MSIntersectionViewer.this.btnUpdate.setEnabled(false);
				}
			}
		});

		this.cbToleranceType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Applied to the dataset immediately, but the table shows it only after the next
				// Update or Transpose.
				MSIntersectionViewer.this.dataset
						.setMassPeptideToleraceType((MassPeptideToleranceType) MSIntersectionViewer.this.cbToleranceType
								.getSelectedItem());
			}
		});

		this.btnUpdate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Update is disabled first; updateTable enables it again once the new table is in
				// place.
				MSIntersectionViewer.this.btnUpdate.setEnabled(false);
				updateTable();
			}
		});

		this.btnTranspose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				transpose();
			}
		});
	}

	private void transpose() {
		this.orientation = this.orientation.transpose();
		updateTable();
	}

	private void updateTable() {
		// Swapping the viewport view replaces the whole table, so sorting and column settings from
		// the previous table are not kept.
		this.spIntersection.setViewportView(createIntersectionTable());
		this.btnUpdate.setEnabled(true);
	}

	private JPanel createControlPanel() {
		final JPanel controlPanel = new JPanel();
		final GridBagLayout layout = new GridBagLayout();

		final JPanel controlsPanel = new JPanel(layout);
		controlsPanel.setBorder(BorderFactory.createTitledBorder("Controls"));

		final JLabel lblToleranceType = new JLabel(
				"Mass Peptide Tolerance Type");
		final JLabel lblTolerance = new JLabel("Mass Peptide Tolerance");

		lblToleranceType.setLabelFor(this.cbToleranceType);
		lblTolerance.setLabelFor(this.txtTolerance);

		this.cbToleranceType.setSelectedItem(this.dataset
				.getMassPeptideToleraceType());
		this.txtTolerance.setText(Float.toString(this.dataset
				.getMassPeptideTolerance()));

		final GridBagConstraints constraintsToleranceType = new GridBagConstraints();
		constraintsToleranceType.gridy = 0;
		constraintsToleranceType.fill = GridBagConstraints.BOTH;
		// The label and the field share one constraints object; the insets are set after the label
		// is added, so only the field gets them, because GridBagLayout copies the constraints at
		// each add call.
		controlsPanel.add(lblToleranceType, constraintsToleranceType);
		constraintsToleranceType.insets = new Insets(2, 5, 0, 10);
		controlsPanel.add(this.cbToleranceType, constraintsToleranceType);

		final GridBagConstraints constraintsTolerance = new GridBagConstraints();
		constraintsTolerance.gridy = 1;
		constraintsTolerance.fill = GridBagConstraints.BOTH;
		controlsPanel.add(lblTolerance, constraintsTolerance);
		constraintsTolerance.insets = new Insets(2, 5, 0, 10);
		controlsPanel.add(this.txtTolerance, constraintsTolerance);

		final GridBagConstraints constraintsUpdate = new GridBagConstraints();
		constraintsUpdate.gridy = 0;
		// The Update button sits in column 2, spanning both tolerance rows, while the Transpose
		// button below spans all three columns.
		constraintsUpdate.gridx = 2;
		constraintsUpdate.gridheight = 2;
		controlsPanel.add(this.btnUpdate, constraintsUpdate);

		final GridBagConstraints constraintsTranspose = new GridBagConstraints();
		constraintsTranspose.gridy = 2;
		constraintsTranspose.gridwidth = 3;
		constraintsTranspose.insets = new Insets(18, 0, 5, 0);
		controlsPanel.add(this.btnTranspose, constraintsTranspose);

		controlPanel.add(controlsPanel);

		return controlPanel;
	}

	private CSVTable createIntersectionTable() {
		final IntersectedSpectraResult intersection = this.dataset.intersec();
		final IntersectedSpectra spectra = intersection.getIntersections();
		// Each row starts with the mass in column 0, followed by the presence percentage and one
		// value per spectrum, which matches the titles built below.
		final Float[][] data = intersection.fingerprintAsMatrix(false, true);

		// Two fixed titles plus one per intersected spectrum: with 3 spectra there are 5 titles.
		final String[] titles = new String[spectra.data.length + 2];

		titles[0] = "Mass";
		titles[1] = "Percentage of Presence";

		for (int i = 0; i < spectra.data.length; i++) {
			titles[i + 2] = spectra.data[i].getSource();
		}

		final CSVTable table = new CSVTable(
				this.orientation == Orientation.VERTICAL ? (new VerticalTableModel(
						data, titles)) : (new HorizontalTableModel(data,
						titles)));
		table.setHorizontalScrollEnabled(true);
		table.packAll();
		// Sorting and column control are enabled only in the vertical layout; in the horizontal
		// layout rows are titles, not masses.
		table.setSortable(this.orientation == Orientation.VERTICAL);
		table.setColumnControlVisible(this.orientation == Orientation.VERTICAL);
		table.setHighlighters(HighlighterFactory.createAlternateStriping());

		return table;
	}

	private static final class VerticalTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		public VerticalTableModel(Float[][] data, String[] titles) {
			super(data, titles);
		}
	}

	private static final class HorizontalTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		/**
		 * Turns an n-by-m matrix into (m-1) rows by (n+1) columns: column 0 holds the titles after
		 * "Mass", and the mass column moves into the header. With 3 masses and 2 spectra, the
		 * 3-by-4 matrix becomes rows "Percentage of Presence", source 1 and source 2, each with a
		 * label followed by 3 values. Needs at least one data row, and a title count equal to the
		 * row width.
		 */
		private static final Object[][] transposeData(Float[][] data,
				String[] columnNames) {
			final Object[][] transposedData = new Object[data[0].length - 1][data.length + 1];

			for (int i = 1; i < columnNames.length; ++i) {
				transposedData[i - 1][0] = columnNames[i];
			}

			for (int i = 0; i < data.length; ++i) {
				for (int j = 1; j < data[i].length; ++j) {
					transposedData[j - 1][i + 1] = data[i][j];
				}
			}

			return transposedData;
		}

		/**
		 * The first header is blank, over the title column; each mass becomes a header with four
		 * decimals, so 123.45678 becomes "123.4568" in the default locale.
		 */
		private static final Object[] getColumnNames(Float[][] data) {
			final Object[] columnNames = new Object[data.length + 1];

			columnNames[0] = "";
			for (int i = 0; i < data.length; ++i) {
				columnNames[i + 1] = String.format("%.4f", data[i][0]);
			}

			return columnNames;
		}

		public HorizontalTableModel(Float[][] data, String[] columnNames) {
			super(transposeData(data, columnNames), getColumnNames(data));
		}
	}
}
