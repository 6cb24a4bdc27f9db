/*
 * Shows a modal list of spectrum IDs and records which one the user chose to load. The constructor
 * builds the widgets and then blocks in setVisible(true) until the dialog is disposed or closed,
 * so getStatus and getSelectedID are meant to be read after construction returns. The status
 * becomes OK only when Load is pressed, and Load is enabled only while an item is selected.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MzMLScanDialog extends JDialog {
	public static final int OK = 1;
	public static final int CANCEL = 2;
	
	/**
	 * Starts at the CANCEL value, so any way of closing the dialog other than Load reports CANCEL
	 * with a null selectedID.
	 */
	private int status = 2;
	private JList listSpectrumIDs;
	
	private Set<String> spectrumIDs;
	private JButton loadButton;
	protected String selectedID;
	
	public MzMLScanDialog(String fileName, Set<String> spectrumIDs) {
		this.spectrumIDs = spectrumIDs;
		this.initialize();
		
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Available spectrums in "+fileName);
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
	
	private void initialize() {
		JPanel contents = new JPanel();
		contents.setLayout(new BoxLayout(contents, BoxLayout.X_AXIS));
		
		BorderLayout mainLayout = new BorderLayout();
		this.setLayout(mainLayout);
		// The empty panels on the north, east and west sides act only as margins around the list.
		this.add(new JPanel(), BorderLayout.NORTH);
		this.add(new JPanel(), BorderLayout.EAST);
		this.add(new JPanel(), BorderLayout.WEST);
		this.add(contents, BorderLayout.CENTER);

		JPanel listPanel = new JPanel(new BorderLayout());
		// Items appear in the set's iteration order.
		listSpectrumIDs= new JList(this.spectrumIDs.toArray(new String[this.spectrumIDs.size()]));
		listSpectrumIDs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		listSpectrumIDs.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				listSpectrumIDs_valueChanged();
			}
			
		});
		contents.add(new JScrollPane(listSpectrumIDs));
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());
		loadButton = new JButton("Load");
		loadButton.setEnabled(false);
		loadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				MzMLScanDialog.this.status = MzMLScanDialog.OK;
				// Load is enabled only while the selection is non-empty, so an OK status always
				// comes with a non-null ID.
				MzMLScanDialog.this.selectedID = (String) listSpectrumIDs.getSelectedValue();
				MzMLScanDialog.this.dispose();
			}
		});

		buttons.add(loadButton);
		
		this.add(buttons, BorderLayout.SOUTH);
	}

	public String getSelectedID() {
		return selectedID;
	}

	public int getStatus() {
		return status;
	}
	/**
	 * Called on every selection change to keep Load in step with whether anything is selected.
	 */
	protected void listSpectrumIDs_valueChanged() {
		if (listSpectrumIDs.getSelectedIndices().length == 0) {
			// Nothing is selected.

			loadButton.setEnabled(false);
		} 
		else {
			// Selections are made
			loadButton.setEnabled(true);
		}
	}

}
