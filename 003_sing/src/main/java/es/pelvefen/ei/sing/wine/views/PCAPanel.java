/*
 * Shows the results of a principal component analysis in a split view: a 3D scatter chart with
 * camera, component and export controls on top, and tabs with the component table and a text
 * summary below. A ConfigurationModel, which is an Observable, holds the three plotted component
 * indexes and the class key. The combo boxes write into it, and its observers (a chart listener
 * and one model per combo box) react to the notification argument: null means the indexes changed,
 * a String means the class key changed, and PCAData means the data was reloaded. Selecting table
 * rows highlights the matching scatter points, and table rows are coloured with the chart's colour
 * for their class value.
 */
package es.pelvefen.ei.sing.wine.views;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.peptideanalysis.utils.ColorUtils;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultEditorKit;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jzy3d.colors.Color;
import org.jzy3d.plot3d.primitives.selectable.SelectableScatter;

public class PCAPanel extends JSplitPane {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared state for the whole panel; the chart listener and every component combo box model
	 * observe it.
	 */
	private ConfigurationModel configuration;
	private PCAData data;
	
	private PCAScatterChart chart;
	
	public PCAPanel(PCAData data) {
		super(VERTICAL_SPLIT, true);
		setOneTouchExpandable(true);
		
		this.data = data;
		
		JPanel topPanel = new JPanel(new BorderLayout());
		
		// Must run before createChart and createComponentsPanel, which both read the
		// configuration. Its constructor already notifies with the data, but no observer is
		// registered yet, so that first notification goes nowhere.
		this.configuration = new ConfigurationModel(this.data);
		this.chart = createChart();
		
		JPanel rightPanel = new JPanel();
		BoxLayout layout = new BoxLayout(rightPanel, BoxLayout.Y_AXIS);
		rightPanel.setLayout(layout);
		rightPanel.add(createViewControlPanel());
		rightPanel.add(Box.createVerticalGlue());
		rightPanel.add(createComponentsPanel());
		rightPanel.add(Box.createVerticalGlue());
		rightPanel.add(createExportPanel());
		
		topPanel.add((java.awt.Component) this.chart.getCanvas(), BorderLayout.CENTER);
		topPanel.add(rightPanel, BorderLayout.EAST);
		
		setTopComponent(topPanel);
		
		final PCATable dataTable = new PCATable(data);
		// The highlighter colours each row by its value for the current class key.
		dataTable.setHighlighters(new Highlighter[] {
			new MetadataHighlighter()
		});
		dataTable.setHorizontalScrollEnabled(true);
		JTabbedPane bottomComponent = new JTabbedPane();
		bottomComponent.addTab("Principal components table", new JScrollPane(dataTable));
		bottomComponent.addTab("Summary", new JScrollPane(getSummaryTextArea()));
		
		setBottomComponent(bottomComponent);
		setDividerLocation(400);
		
		dataTable.getSelectionModel().addListSelectionListener(
			new TableSelectionHighlightListener(dataTable)
		);
		
		// A PCAData argument from setData matches neither branch and leaves the chart unchanged.
		this.configuration.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				if (arg == null)
					PCAPanel.this.chart.setIndexes(configuration.toPCAIndex());
				else if (arg instanceof String)
					PCAPanel.this.chart.setColorKey(configuration.getClassKey());
			}
		});
	}
	
	/**
	 * Builds a read-only text area holding the data summary, with a popup menu that offers
	 * select-all and copy.
	 */
	private JTextArea getSummaryTextArea() {
		final JTextArea textArea = new JTextArea(data.getSummary());
		
		textArea.setEditable(false);
		
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item;
		
		item = new JMenuItem(new AbstractAction("Select all") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// CopyAction copies the selection of the focused text component, so focus is moved
				// here before selecting.
				textArea.requestFocusInWindow();	
				textArea.selectAll();
			}
		});
		popup.add(item);
		
		item = new JMenuItem(new DefaultEditorKit.CopyAction());
		item.setText("Copy");
		popup.add(item);
		
		textArea.setComponentPopupMenu(popup);
		
		return textArea;
	}
	
	private JPanel createExportPanel() {
		JPanel panel = new JPanel();
		
		panel.add(new JButton(new AbstractAction("Export as image...") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fchooser = Common.SINGLE_FILE_CHOOSER;
				// Any result other than cancel, error included, goes on to write the file.
				if (fchooser.showSaveDialog(PCAPanel.this) != JFileChooser.CANCEL_OPTION) {
					File selectedFile = fchooser.getSelectedFile();
					// The check is case-sensitive: "plot" becomes "plot.png", and "plot.PNG"
					// becomes "plot.PNG.png".
					if (!selectedFile.getName().endsWith(".png"))
						selectedFile = 
							new File(selectedFile.getAbsolutePath() + ".png");
					
					try {
						ImageIO.write(chart.getCanvas().screenshot(), "png", selectedFile);
					} catch (IOException ioe) {
						// A write failure is only printed; the user gets no message.
						ioe.printStackTrace();
					}
				}
			}
		}));
		
		return panel;
	}
	
	private JPanel createViewControlPanel() {
		// One row per camera view, plus two rows for Reset Zoom and Change Colors. When the data
		// has no class key, Change Colors is not added and the last row stays empty.
		JPanel panel = new JPanel(new GridLayout(PCAScatterChart.CameraView.values().length + 2, 1));
		
		for (final PCAScatterChart.CameraView view : PCAScatterChart.CameraView.values())
			panel.add(new JButton(new AbstractAction(view.toString() + " camera") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					PCAPanel.this.chart.changeCamera(view);
				}
			}));
		
		panel.add(new JButton(new AbstractAction("Reset Zoom") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PCAPanel.this.chart.resetZoom();
			}
		}));
		
		// ColorPanel lists the values of the class key, so colour editing is offered only when the
		// data has one.
		if (this.data.getClassKey() != null)
			panel.add(new JButton(new AbstractAction("Change Colors") {
				private static final long serialVersionUID = 1L;
	
				@Override
				public void actionPerformed(ActionEvent e) {
					JDialog dialog = new JDialog(
						(Frame) SwingUtilities.getAncestorOfClass(JFrame.class, PCAPanel.this),
						"Change Colors",
						true
					);
					dialog.setContentPane(new ColorPanel());
					
					dialog.pack();
					dialog.setLocationRelativeTo(dialog.getOwner());
					dialog.setVisible(true);
				}
			}));
		
		return panel;
	}
	
	private JPanel createComponentsPanel() {
		// Eight rows: a label and a combo box for each of the three components, then a label and a
		// combo box for the class key when there is one.
		JPanel panel = new JPanel(new GridLayout(8, 1));
		
		for (final ConfigurationModel.Component component : ConfigurationModel.Component.values()) {
			ComponentsComboBoxModel componentModel = new ComponentsComboBoxModel(component);
			final JComboBox cmbComponent = new JComboBox(componentModel);
			
			cmbComponent.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Fires for both the deselect and the select events. When the index is already
					// current, setComponentIndex returns at once.
					configuration.setComponentIndex(component, (Integer) cmbComponent.getSelectedItem());
				}
			});
			
			panel.add(new JLabel(component.toString()));
			panel.add(cmbComponent);
			// Observing the configuration lets this combo show an index that was swapped in by a
			// change made through another combo.
			this.configuration.addObserver(componentModel);
		}
		
		if (this.data.getClassKey() != null) {
			panel.add(new JLabel("Class"));
			final JComboBox cmbColorKey = new JComboBox(this.data.getMetadataKeys());
			panel.add(cmbColorKey);
			
			cmbColorKey.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					configuration.setClassKey((String) cmbColorKey.getSelectedItem());
				}
			});
		}
		
		return panel;
	}
	
	private PCAScatterChart createChart() {
		// The chart starts on the configuration's default indexes 0, 1 and 2.
		return new PCAScatterChart(this.data, this.configuration.toPCAIndex());
	}
	
	/**
	 * Mirrors the table's row selection into the scatter chart's highlighted points.
	 */
	private final class TableSelectionHighlightListener 
	implements ListSelectionListener {
		private final PCATable dataTable;
		
		private TableSelectionHighlightListener(PCATable dataTable) {
			this.dataTable = dataTable;
		}
	
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Runs only once the selection has settled, not on every intermediate drag step.
			if (!e.getValueIsAdjusting()) {
				SelectableScatter scatter = PCAPanel.this.chart.getScatter();
				int[] selectedRows = this.dataTable.getSelectedRows();
				
				// View rows become model rows because sorting can reorder them. They are then
				// sorted so that binarySearch works.
				for (int i = 0; i < selectedRows.length; i++)
					selectedRows[i] = this.dataTable.convertRowIndexToModel(selectedRows[i]);
				
				Arrays.sort(selectedRows);
				
				// Sample i is matched against model index i + 3
				for (int i = 0; i < PCAPanel.this.data.getSampleCount(); i++)
					scatter.setHighlighted(i, Arrays.binarySearch(selectedRows, i + 3) >= 0);
			}
		}
	}
	
	/**
	 * Holds which principal component is plotted on each of the three axes, plus the class key
	 * used for colouring. Changes go out to observers through changeAndNotify.
	 */
	private static class ConfigurationModel extends Observable {
		public enum Component { FIRST, SECOND, THIRD }

		/**
		 * Taken from the data; checkComponentIndex uses it as the upper bound.
		 */
		private int numOfComponents;
		
		private int firstComponentIndex;
		private int secondComponentIndex;
		private int thirdComponentIndex;
		
		private String classKey;
		
		public ConfigurationModel(PCAData data) {
			this.setData(data);
		}
		
		public PCAScatterChart.PCIndexes toPCAIndex() {
			return new PCAScatterChart.PCIndexes(firstComponentIndex, secondComponentIndex, thirdComponentIndex);
		}

		/**
		 * Resets the axes to components 0, 1 and 2 and notifies with the data, so combo box models
		 * rebuild their item lists.
		 */
		public void setData(PCAData data) {
			this.firstComponentIndex = 0;
			this.secondComponentIndex = 1;
			this.thirdComponentIndex = 2;
			
			this.classKey = data.getClassKey();
			this.numOfComponents = data.getComponentsCount();
			
			this.changeAndNotify(data);
		}
		
		protected void changeAndNotify(Object object) {
			this.setChanged();
			this.notifyObservers(object);
		}

		/**
		 * The null argument tells observers that only the indexes changed.
		 */
		protected void changeAndNotify() {
			this.setChanged();
			this.notifyObservers();
		}

		public int getComponentIndex(Component component) {
			switch (component) {
			case FIRST: return getFirstComponentIndex();
			case SECOND: return getSecondComponentIndex();
			case THIRD: return getThirdComponentIndex();
			default: throw new IllegalArgumentException("Unrecognized component");
			}			
		}

		/**
		 * Lets checkSwap make two assignments while setComponentIndex sends a single notification
		 * afterwards.
		 */
		protected void setComponentIndexWithoutNotification(Component component, int index) {
			System.out.println(component);
			switch (component) {
			case FIRST: this.firstComponentIndex = index; break;
			case SECOND: this.secondComponentIndex = index; break;
			case THIRD: this.thirdComponentIndex = index; break;
			default: throw new IllegalArgumentException("Unrecognized component");
			}
		}
		
		public int[] getIndexes() {
			return new int[] {
				getFirstComponentIndex(),
				getSecondComponentIndex(),
				getThirdComponentIndex()
			};
		}
		
		public int getFirstComponentIndex() {
			return this.firstComponentIndex;
		}
		
		/**
		 * Accepts any index from 0 to numOfComponents inclusive.
		 */
		private void checkComponentIndex(int index) throws IndexOutOfBoundsException {
			if (index < 0 || index > this.numOfComponents)
				throw new IndexOutOfBoundsException("Invalid component index: " + index);
		}
		
		/**
		 * Keeps the three indexes distinct by swapping. With (0, 1, 2), setting FIRST to 2 finds
		 * THIRD holding 2, so the result is (2, 1, 0). Returns false when no other axis holds
		 * newIndex.
		 */
		private boolean checkSwap(Component component, int newIndex) {
			final int componentNumber = component.ordinal();
			final int[] indexes = this.getIndexes();
			
			for (int i = 0; i < indexes.length; i++)
				if (i != componentNumber)
					if (indexes[i] == newIndex) {
						int componentIndex = this.getComponentIndex(component);
						
						this.setComponentIndexWithoutNotification(
							component, newIndex);
						this.setComponentIndexWithoutNotification(
							Component.values()[i], componentIndex);
						
						return true;
					}
			
			return false;
		}

		/**
		 * Returns without notifying when the value is unchanged. Otherwise it validates, swaps or
		 * sets, then notifies with null so the chart redraws and every combo model reselects.
		 */
		public void setComponentIndex(Component component, int newIndex) {
			int componentIndex = this.getComponentIndex(component);
			if (componentIndex == newIndex)
				return;
			
			this.checkComponentIndex(newIndex);
			
			if (!this.checkSwap(component, newIndex))
				this.setComponentIndexWithoutNotification(component, newIndex);
			
			this.changeAndNotify();
		}
		
		public int getSecondComponentIndex() {
			return this.secondComponentIndex;
		}
		
		public int getThirdComponentIndex() {
			return this.thirdComponentIndex;
		}
		
		public String getClassKey() {
			return this.classKey;
		}
		
		/**
		 * When the key differs, it notifies with the new key as the argument, which recolours the
		 * chart.
		 */
		public void setClassKey(String classKey) {
			if (this.classKey == null && classKey != null || !this.classKey.equals(classKey)) {
				this.classKey = classKey;
				this.changeAndNotify(this.classKey);
			}
		}
	}
	
	/**
	 * Combo box model for one axis: its items are the component numbers 0 to count - 1, and its
	 * selection follows the configuration.
	 */
	private class ComponentsComboBoxModel extends DefaultComboBoxModel 
	implements Observer {
		private static final long serialVersionUID = 1L;
		
		private final ConfigurationModel.Component component;
		
		public ComponentsComboBoxModel(ConfigurationModel.Component component) {
			this.component = component;
			
			updateAfterDataChanged();
			selectComponentIndex();
		}

		/**
		 * Rebuilds the items from the current data's component count.
		 */
		private void updateAfterDataChanged() {
			this.removeAllElements();
			for (int i = 0; i < data.getComponentsCount(); i++)
				this.addElement(i);
		}

		private void selectComponentIndex() {
			int currentIndex = configuration.getComponentIndex(component);
			this.setSelectedItem(currentIndex);			
		}

		@Override
		public void update(Observable o, Object arg) {
			// A PCAData argument rebuilds the items. Every notification from the configuration
			// reselects the current index, which is how a swapped value appears in the other
			// combo.
			if (o instanceof ConfigurationModel) {
				if (arg instanceof PCAData)
					this.updateAfterDataChanged();
				
				selectComponentIndex();
			}
		}
	}
	
	/**
	 * Paints each table row with the chart colour of its value in the class-key column.
	 */
	private class MetadataHighlighter extends ColorHighlighter {
		@Override
		public java.awt.Component highlight(java.awt.Component renderer, ComponentAdapter adapter) {
			if (configuration.getClassKey() != null) {
				// Finds the class column by its name, which is the current class key.
				int columnIndex = adapter.getColumnIndex(configuration.getClassKey());
				Color color = chart.getKeyColor(adapter.getValue(columnIndex).toString());
				
				// Values the chart has no colour for are shown on white.
				if (color == null) color = Color.WHITE;
				
				this.setBackground(color.awt());
				// The text colour is chosen by ColorUtils to suit the background.
				this.setForeground(ColorUtils.calculateBestForeground(color.awt()));
			}
			
			// Without a class key, no colours are set before delegating.
			return super.highlight(renderer, adapter);
		}
	}
	
	/**
	 * Dialog content: one row per value of the class key, showing a label in its current colour
	 * and a button to change it.
	 */
	private class ColorPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		public ColorPanel() {
			super(new BorderLayout());
			
			String[] metadataValues = data.getMetadataValues(configuration.getClassKey());
			
			JPanel panelGrid = new JPanel(new GridLayout(metadataValues.length, 2));
			
			for (final String key : metadataValues) {
				// Captured once, so the chooser always opens on the colour the value had when the
				// panel was built, even after a change.
				final Color keyColor = chart.getKeyColor(key);
				
				final JLabel label = new JLabel(key);
				label.setOpaque(true);
				label.setBackground(keyColor.awt());
				JButton button = new JButton(new AbstractAction("Change...") {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						java.awt.Color newColor = JColorChooser.showDialog(
							ColorPanel.this, "Change '" + key + "' color", keyColor.awt());
						
						if (newColor != null) {
							// Only red, green and blue are copied into the chart's colour type.
							Color color = new Color(
								newColor.getRed(),
								newColor.getGreen(),
								newColor.getBlue()
							);
							
							// The label updates at once, and the chart takes the new colour for
							// this value.
							label.setBackground(newColor);
							chart.setKeyValueColor(key, color);
						}
					}
				});
				
				panelGrid.add(label);
				panelGrid.add(button);
			}
			
			add(new JScrollPane(panelGrid), BorderLayout.CENTER);
		}
	}
}
