/*
 * Builds the dataset editor panel, with a list of unassigned file paths on one side and, on the
 * other, one group of SamplePanel rows per label, or a single group when unlabeled. classNames and
 * samplePanels are parallel lists indexed by group, and buildSamples rebuilds them together.
 * isComplete enables or disables the load button supplied from outside. getLabeledParamSpec
 * flattens the groups into parallel arrays for the import, and loadConfiguration rebuilds the
 * groups from those arrays after returning the current sample files to the list. The inner
 * FileListPanel adds, filters, drags and removes paths by their full string.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.massup.dataimport.data.MassupConfiguration;
import es.pelvefen.ei.sing.massup.dataimport.operations.ImportDataOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dataset of an import: the type of the data, the list of files still to place and the samples
 * (grouped by label when labeled), each with its name and files. Files go from the list to a sample
 * by dragging them or with the sample's add button. A .muc configuration can be loaded into it.
 */
public class DatasetLoader extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag is fixed at construction, and loadConfiguration rejects any configuration whose
	 * labeled flag differs from it.
	 */
	private final boolean labeled;
	/**
	 * The label of each group of samples (a single unnamed group when unlabeled).
	 */
	private final List<String> classNames = new ArrayList<String>();
	/**
	 * This list is parallel to classNames: entry g holds the sample panels of group g, in display
	 * order.
	 */
	private final List<List<SamplePanel>> samplePanels = new ArrayList<List<SamplePanel>>();

	private final FileListPanel fileListPanel;
	private final JComboBox<String> dataTypeComboBox;
	private final JCheckBox displayPathCheckBox;
	private final JPanel samplesPanel;
	/**
	 * The button is set later through setLoadButton and stays null until then, during which
	 * checkLoadButton does nothing.
	 */
	private JButton loadButton;

	/**
	 * The samples of each label, as many as given.
	 */
	public DatasetLoader(boolean labeled, Map<String, Integer> labelToSamples) {
		this(labeled);
		// The groups follow the map's iteration order, so the LinkedHashMap from ClassLabelsDialog
		// keeps the labels in the order they were entered.
		final List<String> classes = new ArrayList<String>(labelToSamples.keySet());
		final List<Integer> samples = new ArrayList<Integer>();
		for (String className : classes) {
			samples.add(labelToSamples.get(className));
		}
		this.buildSamples(classes, samples);
	}

	public DatasetLoader(boolean labeled, int numSamples) {
		this(labeled);
		// The cast makes asList build a one-element list holding null instead of treating null as
		// the varargs array. The result is a single group drawn without a titled border.
		this.buildSamples(Arrays.asList((String) null), Arrays.asList(numSamples));
	}

	private DatasetLoader(boolean labeled) {
		super(new BorderLayout());
		this.labeled = labeled;

		this.dataTypeComboBox = new JComboBox<String>(ImportDataOperation.DATA_TYPES);
		this.displayPathCheckBox = new JCheckBox("Show full paths");
		this.displayPathCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both the file list and the samples panel are redrawn so that names are shown
				// again under the new path setting.
				files_updateUI();
				samplesPanel.repaint();
			}
		});
		final JButton loadConfigurationButton = new JButton("Load configuration...");
		loadConfigurationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadConfigurationAction();
			}
		});

		final JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionsPanel.add(new JLabel("Data type: "));
		optionsPanel.add(this.dataTypeComboBox);
		optionsPanel.add(this.displayPathCheckBox);
		optionsPanel.add(loadConfigurationButton);

		this.fileListPanel = new FileListPanel();

		this.samplesPanel = new JPanel();
		this.samplesPanel.setLayout(new BoxLayout(this.samplesPanel, BoxLayout.Y_AXIS));
		final JScrollPane samplesScroll = new JScrollPane(this.samplesPanel);
		samplesScroll.setPreferredSize(new Dimension(450, 400));

		this.add(optionsPanel, BorderLayout.NORTH);
		this.add(this.fileListPanel, BorderLayout.WEST);
		this.add(samplesScroll, BorderLayout.CENTER);
	}

	/**
	 * Replaces the samples by new empty ones: for each group (a label, or null), its number of
	 * samples.
	 */
	private void buildSamples(List<String> classes, List<Integer> samples) {
		this.classNames.clear();
		this.samplePanels.clear();
		// The old group panels are dropped without returning their files to the file list;
		// loadConfiguration does that itself before calling here.
		this.samplesPanel.removeAll();

		for (int group = 0; group < classes.size(); group++) {
			final JPanel groupPanel = new JPanel();
			groupPanel.setLayout(new BoxLayout(groupPanel, BoxLayout.Y_AXIS));
			if (classes.get(group) != null) {
				groupPanel.setBorder(BorderFactory.createTitledBorder(classes.get(group)));
			}

			final List<SamplePanel> panels = new ArrayList<SamplePanel>();
			// A count of zero gives a group with no sample panels, and isComplete does not block
			// on such a group.
			for (int i = 0; i < samples.get(group); i++) {
				final SamplePanel samplePanel = new SamplePanel(this);
				panels.add(samplePanel);
				groupPanel.add(samplePanel);
			}
			this.classNames.add(classes.get(group));
			this.samplePanels.add(panels);
			this.samplesPanel.add(groupPanel);
		}
		// Glue at the end keeps the groups packed at the top of the scroll pane.
		this.samplesPanel.add(Box.createVerticalGlue());

		this.samplesPanel.revalidate();
		this.samplesPanel.repaint();
		// The load button is re-evaluated against the rebuilt samples.
		this.checkLoadButton();
	}

	public void setLoadButton(JButton loadButton) {
		this.loadButton = loadButton;
		this.checkLoadButton();
	}

	public boolean isLabeled() {
		return this.labeled;
	}

	public String getDataType() {
		return (String) this.dataTypeComboBox.getSelectedItem();
	}

	public FileListPanel getFileListPanel() {
		return this.fileListPanel;
	}

	public boolean displayPath() {
		return this.displayPathCheckBox.isSelected();
	}

	public void files_updateUI() {
		this.fileListPanel.updateList();
	}

	/**
	 * The dataset can be loaded when every sample has a name, not repeated in its group, and files.
	 */
	public boolean isComplete() {
		for (List<SamplePanel> group : this.samplePanels) {
			final Set<String> names = new HashSet<String>();
			for (SamplePanel samplePanel : group) {
				// Names only have to be unique within a group, so two labels may each hold a
				// sample with the same name. The first empty name, repeated name or sample without
				// files returns false at once.
				if (samplePanel.getSampleName().isEmpty() || !names.add(samplePanel.getSampleName())
						|| samplePanel.getFiles().length == 0) {
					return false;
				}
			}
		}
		return true;
	}

	public void checkLoadButton() {
		if (this.loadButton != null) {
			this.loadButton.setEnabled(this.isComplete());
		}
	}

	/**
	 * String[] files, String[] sample names, Integer[] file-sample mappings, Integer[] sample-class
	 * mappings and String[] class names.
	 */
	public Object[] getLabeledParamSpec() {
		final List<String> files = new ArrayList<String>();
		final List<String> sampleNames = new ArrayList<String>();
		final List<Integer> fileSampleMappings = new ArrayList<Integer>();
		final List<Integer> sampleClassMappings = new ArrayList<Integer>();

		// Files are numbered across all groups: a file's mapping is the index its sample will get,
		// which is the size of sampleNames before that sample's name is added. For example, group
		// 0 with A(f1,f2) and B(f3), and group 1 with C(f4), gives files [f1,f2,f3,f4], names
		// [A,B,C], file mappings [0,0,1,2] and class mappings [0,0,1].
		for (int group = 0; group < this.samplePanels.size(); group++) {
			for (SamplePanel samplePanel : this.samplePanels.get(group)) {
				for (String file : samplePanel.getFiles()) {
					files.add(file);
					fileSampleMappings.add(sampleNames.size());
				}
				sampleNames.add(samplePanel.getSampleName());
				sampleClassMappings.add(group);
			}
		}

		return new Object[] {
			files.toArray(new String[files.size()]),
			sampleNames.toArray(new String[sampleNames.size()]),
			fileSampleMappings.toArray(new Integer[fileSampleMappings.size()]),
			sampleClassMappings.toArray(new Integer[sampleClassMappings.size()]),
			this.classNames.toArray(new String[this.classNames.size()])
		};
	}

	/**
	 * String[] files, String[] sample names and Integer[] file-sample mappings.
	 */
	public Object[] getUnlabeledParamSpec() {
		// The labeled arrays are built in full and cut to the first three, so the class arrays are
		// computed and then dropped.
		return Arrays.copyOf(this.getLabeledParamSpec(), 3);
	}

	/**
	 * Shows the samples, labels, files and data type of the configuration. The files of the
	 * current samples go back to the file list.
	 */
	public void loadConfiguration(MassupConfiguration configuration) {
		if (configuration.isLabeled() != this.labeled) {
			throw new IllegalArgumentException(this.labeled ? "The configuration is not labeled" : "The configuration is labeled");
		}
		final Object[] params = configuration.getParams();
		final String[] files = (String[]) params[0];
		final String[] sampleNames = (String[]) params[1];
		final Integer[] fileSampleMappings = (Integer[]) params[2];

		// The files now in samples go back to the list first, so they are kept when buildSamples
		// discards the panels.
		for (List<SamplePanel> group : this.samplePanels) {
			for (SamplePanel samplePanel : group) {
				this.fileListPanel.addFiles(samplePanel.getFiles());
			}
		}

		// The samples of each group, in the order of the configuration
		final List<String> classes = new ArrayList<String>();
		final List<List<Integer>> groups = new ArrayList<List<Integer>>();
		if (this.labeled) {
			final Integer[] sampleClassMappings = (Integer[]) params[3];
			classes.addAll(Arrays.asList((String[]) params[4]));
			for (int group = 0; group < classes.size(); group++) {
				final List<Integer> samples = new ArrayList<Integer>();
				for (int sample = 0; sample < sampleNames.length; sample++) {
					// The Integer is unboxed for this comparison, so large indexes compare
					// correctly. A sample whose class index matches no class name joins no group
					// and is not shown.
					if (sampleClassMappings[sample] == group) samples.add(sample);
				}
				groups.add(samples);
			}
		} else {
			classes.add(null);
			final List<Integer> samples = new ArrayList<Integer>();
			for (int sample = 0; sample < sampleNames.length; sample++) {
				samples.add(sample);
			}
			groups.add(samples);
		}

		final List<Integer> sizes = new ArrayList<Integer>();
		for (List<Integer> samples : groups) {
			sizes.add(samples.size());
		}
		this.buildSamples(classes, sizes);

		for (int group = 0; group < groups.size(); group++) {
			for (int i = 0; i < groups.get(group).size(); i++) {
				final int sample = groups.get(group).get(i);
				// Panel i of a group shows the i-th sample of that group, in configuration order.
				final SamplePanel samplePanel = this.samplePanels.get(group).get(i);
				samplePanel.getSampleNameTextField().setText(sampleNames[sample]);

				final List<String> sampleFiles = new ArrayList<String>();
				for (int file = 0; file < files.length; file++) {
					if (fileSampleMappings[file] == sample) sampleFiles.add(files[file]);
				}
				if (!sampleFiles.isEmpty()) samplePanel.addFiles(sampleFiles);
			}
		}
		// Every configuration file is taken out of the list, including any file mapped to no
		// sample that is shown.
		this.fileListPanel.removeFiles(files);

		// On a non-editable combo, a data type that is not among its items leaves the selection
		// unchanged.
		this.dataTypeComboBox.setSelectedItem(configuration.getDataType());
		this.checkLoadButton();
	}

	private void loadConfigurationAction() {
		final JFileChooser fileChooser = Common.SINGLE_FILE_CHOOSER;
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				// A labeled mismatch reaches this point as an IllegalArgumentException and is
				// shown with its message, like any other failure.
				this.loadConfiguration(DatasetLoaderXML.readXMLConfiguration(fileChooser.getSelectedFile()));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,
						"The configuration could not be loaded: " + e.getMessage(),
						"Load configuration", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * The files not yet placed in a sample, shown through a filter.
	 */
	public class FileListPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final DefaultListModel<String> files = new DefaultListModel<String>();
		private final FilteredListModel filteredFiles = new FilteredListModel(this.files);
		/**
		 * The JList sees the paths only through the filter, so list indexes and selections refer
		 * to the filtered view, while files holds every unassigned path.
		 */
		private final JList<Object> list = new JList<Object>(this.filteredFiles);

		public FileListPanel() {
			super(new BorderLayout());
			this.setBorder(BorderFactory.createTitledBorder("Files"));

			final JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			toolbar.add(this.button(ImportDatasetDialogIcons.ICON_ADD, "Add files", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addFilesAction();
				}
			}));
			toolbar.add(this.button(ImportDatasetDialogIcons.ICON_REMOVE, "Remove the selected files", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					removeFiles(getSelectedFiles());
				}
			}));
			toolbar.add(this.button(ImportDatasetDialogIcons.ICON_CLEAR, "Clear the list", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This clears the full model, including entries the filter currently hides.
					files.clear();
				}
			}));

			final JTextField filterField = new JTextField();
			filterField.setToolTipText("Show only the files whose name contains this text");
			filterField.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					filteredFiles.setFilter(filterField.getText());
				}

				public void removeUpdate(DocumentEvent e) {
					filteredFiles.setFilter(filterField.getText());
				}

				public void changedUpdate(DocumentEvent e) {
					filteredFiles.setFilter(filterField.getText());
				}
			});

			this.list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			this.list.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					// Without full paths only the last name part is shown; selection and drag
					// still return the full paths held in the model.
					final Object shown = displayPath() ? value : new File(value.toString()).getName();
					return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
				}
			});
			this.list.setDragEnabled(true);
			this.list.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 1L;

				public int getSourceActions(JComponent c) {
					// Only COPY is offered, so Swing never removes entries on export. The drop
					// target gets the source list through the transferable's image flavor to take
					// the files out of it.
					return COPY;
				}

				protected Transferable createTransferable(JComponent c) {
					final StringBuilder sb = new StringBuilder();
					// The selected full paths are joined with one path per line.
					for (String file : getSelectedFiles()) {
						if (sb.length() > 0) sb.append('\n');
						sb.append(file);
					}
					return new CustomTransferableList(list, new StringSelection(sb.toString()));
				}
			});

			final JPanel north = new JPanel(new BorderLayout());
			north.add(toolbar, BorderLayout.NORTH);
			north.add(filterField, BorderLayout.SOUTH);
			this.add(north, BorderLayout.NORTH);
			final JScrollPane scroll = new JScrollPane(this.list);
			scroll.setPreferredSize(new Dimension(250, 400));
			this.add(scroll, BorderLayout.CENTER);
		}

		private JButton button(String icon, String toolTip, ActionListener listener) {
			final JButton button = new JButton(new ImageIcon(DatasetLoader.class.getResource(icon)));
			button.setToolTipText(toolTip);
			button.addActionListener(listener);
			return button;
		}

		private void addFilesAction() {
			final JFileChooser fileChooser = Common.MULTIPLE_FILE_CHOOSER;
			if (fileChooser.showOpenDialog(DatasetLoader.this) == JFileChooser.APPROVE_OPTION) {
				final List<String> paths = new LinkedList<String>();
				for (File file : fileChooser.getSelectedFiles()) {
					paths.add(file.getAbsolutePath());
				}
				this.addFiles(paths.toArray(new String[paths.size()]));
			}
		}

		/**
		 * Adds the files not in the list yet.
		 */
		public void addFiles(String[] toAdd) {
			for (String file : toAdd) {
				// contains is a linear scan, so adding n files to m existing ones takes about n·m
				// comparisons, and paths already listed are skipped.
				if (!this.files.contains(file)) this.files.addElement(file);
			}
		}

		public void removeFiles(String[] toRemove) {
			for (String file : toRemove) {
				// This removes the first equal entry, which is the only one because addFiles keeps
				// paths unique; paths not in the list are ignored.
				this.files.removeElement(file);
			}
		}

		public String[] getSelectedFiles() {
			final List<Object> selected = this.list.getSelectedValuesList();
			final String[] toret = new String[selected.size()];
			for (int i = 0; i < toret.length; i++) {
				toret[i] = selected.get(i).toString();
			}
			return toret;
		}

		public String[] getFiles() {
			final String[] toret = new String[this.files.size()];
			this.files.copyInto(toret);
			return toret;
		}

		public void updateList() {
			// The filter is run again over the model, and the repaint redraws the names under the
			// current path setting.
			this.filteredFiles.refilter();
			this.list.repaint();
		}
	}
}
