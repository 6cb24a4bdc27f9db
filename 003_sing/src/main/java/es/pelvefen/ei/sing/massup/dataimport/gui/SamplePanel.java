/*
 * Edits one sample: a toolbar with the name field and an add button, over a ReplicatesPanel that
 * holds the sample's files. Each change to the name, and each addition of files, calls back
 * container.checkLoadButton so the dialog can update its load button. The add button moves files:
 * the selection of the container's file list is added here and then removed from that list.
 * getSampleName and getFiles read the state back as a trimmed name and one string per listed file.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One sample of the dataset: its name and the files of its replicates (a ReplicatesPanel where
 * files are dropped, or added from the selection of the file list).
 */
public class SamplePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final DatasetLoader container;
	private final JToolBar toolbar;
	private final JTextField sampleNameTextField;
	private final ReplicatesPanel replicatesPanel;

	public SamplePanel(DatasetLoader container) {
		super(new BorderLayout());
		this.container = container;
		this.setBorder(BorderFactory.createEtchedBorder());

		this.toolbar = new JToolBar();
		this.toolbar.setFloatable(false);

		this.sampleNameTextField = new JTextField(12);
		// Typing, deleting or any other change to the name's text re-checks the load button.
		this.sampleNameTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SamplePanel.this.container.checkLoadButton();
			}

			public void removeUpdate(DocumentEvent e) {
				SamplePanel.this.container.checkLoadButton();
			}

			public void changedUpdate(DocumentEvent e) {
				SamplePanel.this.container.checkLoadButton();
			}
		});

		final JButton addSelected = new JButton();
		addSelected.setToolTipText("Add the selected files");
		addSelected.setIcon(new ImageIcon(getClass().getResource(ImportDatasetDialogIcons.ICON_ADD_ONE)));
		addSelected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSelectedFiles();
			}
		});

		this.toolbar.add(new JLabel("Sample: "));
		this.toolbar.add(this.sampleNameTextField);
		this.toolbar.add(addSelected);

		// The replicates panel puts its remove and clear buttons on the toolbar
		this.replicatesPanel = new ReplicatesPanel(container, this);

		// The toolbar, with any buttons the replicates panel added, sits above the list of files.
		this.add(this.toolbar, BorderLayout.NORTH);
		this.add(this.replicatesPanel, BorderLayout.CENTER);
	}

	/**
	 * Moves the files selected in the file list to this sample.
	 */
	protected void addSelectedFiles() {
		final String[] selected = this.container.getFileListPanel().getSelectedFiles();
		// With nothing selected, nothing changes and the load button is not re-checked.
		if (selected.length > 0) {
			// Files are added here before they leave the file list; if adding throws, they stay in
			// the list.
			this.addFiles(Arrays.asList(selected));
			this.container.getFileListPanel().removeFiles(selected);
		}
	}

	public void addFiles(List<String> files) {
		// The panel passes through its load-button check after files are added, so callers of
		// addFiles don't need to.
		this.replicatesPanel.addItems(files);
		this.container.checkLoadButton();
	}

	public JToolBar getToolbar() {
		return this.toolbar;
	}

	public JTextField getSampleNameTextField() {
		return this.sampleNameTextField;
	}

	public String getSampleName() {
		// Leading and trailing spaces are dropped, so a name of only spaces comes back as "".
		return this.sampleNameTextField.getText().trim();
	}

	public String[] getFiles() {
		final Object[] content = this.replicatesPanel.getListContent();
		final String[] files = new String[content.length];
		for (int i = 0; i < content.length; i++) {
			// Each entry of the replicate list becomes its toString, in list order; a null entry
			// would throw here.
			files[i] = content[i].toString();
		}
		return files;
	}
}
