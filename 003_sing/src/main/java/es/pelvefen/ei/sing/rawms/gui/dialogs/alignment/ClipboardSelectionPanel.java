package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * This panel is to select the samples from the clipboard for alignment. The difference with 
 * {@link DataTypeListSelectionPanel} s that this panel has two card layouts, one for labeled and
 * the other for unlabeled. The user chooses which one to select.
 * 
 */
public class ClipboardSelectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Routine selection panel
	private JPanel radioPanel;
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton labeledRB = new JRadioButton("Labeled", true);
	private JRadioButton unlabeledRB = new JRadioButton("Unlabeled", false);

	// Parameter panels, one per routine and the correspondig card panel
	private JPanel cards = new JPanel(new CardLayout());
	/**
	 * Passed only to the unlabeled list panel.
	 */
	private boolean enableCombineUnlabeledData = true;

	private DataTypeListSelectionPanel labeledPanel;

	private DataTypeListSelectionPanel unlabeledPanel;

	/*
	 * Constants
	 */
	public final static String LABELED = "Labeled";
	public final static String UNLABELED = "Unlabeled";

	/**
	 * Creates a new ClipboardSelectionPanel.
	 * 
	 * @param enableCombineUnlabeledData
	 *            If true, the combine unlabeled data option is enabled.
	 */
	public ClipboardSelectionPanel(boolean enableCombineUnlabeledData) {
		this.enableCombineUnlabeledData = enableCombineUnlabeledData;

		initialize();
	}

	/**
	 * Default constructor, enables {@link #enableCombineUnlabeledData}.
	 */
	public ClipboardSelectionPanel() {
		this(true);
	}

	/**
	 * Panel layout building
	 */
	private void initialize() {

		// Add buttons to a group
		group.add(labeledRB);
		group.add(unlabeledRB);

		// Add listener to every button
		ActionListener ac = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CardLayout cl = (CardLayout) (cards.getLayout());
				if (e.getSource().equals(labeledRB)) {

					cl.show(cards, LABELED);

				} else if (e.getSource().equals(unlabeledRB)) {

					cl.show(cards, UNLABELED);

				}
				// Tells the listeners of the newly shown panel, so the owner can re-check its
				// state, such as whether OK is enabled, against that panel's items.
				cardChanged();
			}

		};

		labeledRB.addActionListener(ac);
		unlabeledRB.addActionListener(ac);

		// Add all radio buttons to display
		radioPanel = new JPanel(new GridLayout(1, 0));
		radioPanel.add(labeledRB);
		radioPanel.add(unlabeledRB);

		// Create the parameter panels
		labeledPanel = new DataTypeListSelectionPanel(LabeledPeakList.class);
		unlabeledPanel = new DataTypeListSelectionPanel(
				UnlabeledPeakList.class, enableCombineUnlabeledData );
		
		// Add parameter panels to the card
		cards.add(LABELED, labeledPanel);
		cards.add(UNLABELED, unlabeledPanel);

		// Show the unlabeled panel when there is only unlabeled data
		if (labeledPanel.getDataCombo().getModel().getSize()==0 &&
				unlabeledPanel.getDataCombo().getModel().getSize()>0) {
			CardLayout cl = (CardLayout) (cards.getLayout());
			cl.show(cards, UNLABELED);
			unlabeledRB.setSelected(true);
		}

		// Add all the components to this panel
		setLayout(new BorderLayout());
		add(radioPanel, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);

	}

	public void addActionListener(ActionListener aL) {
		labeledRB.addActionListener(aL);
		unlabeledRB.addActionListener(aL);
	}

	/**
	 * Gets the label of the selected data type
	 * 
	 * @return The name of the data type selected or null if none
	 */
	public String getSelectedMethod() {
		if (labeledRB.isSelected())
			return LABELED;
		else if (unlabeledRB.isSelected())
			return UNLABELED;
		return null;
	}

	public boolean isLabeled() {
		return labeledRB.isSelected();
	}

	/**
	 * Returns the items of whichever list matches the selected radio button. The caller must
	 * handle a null or empty list.
	 */
	public List<IPeakList<ExperimentalData>> getSelectetItems() {
		if (labeledRB.isSelected())
			return labeledPanel.getItems();
		return unlabeledPanel.getItems();
	}

	/**
	 * The listener is registered on both lists, so it is called for changes in either one,
	 * whichever is shown.
	 */
	public void addDataTypeListListener(DataTypeListSelectionPanel.DataTypeListListener listener) {
		labeledPanel.addDataTypeListListener(listener);
		unlabeledPanel.addDataTypeListListener(listener);
	}

	protected void cardChanged() {
		
		if (labeledRB.isSelected()) 
			labeledPanel.notifyListeners();
		else
			unlabeledPanel.notifyListeners();
	}

}
