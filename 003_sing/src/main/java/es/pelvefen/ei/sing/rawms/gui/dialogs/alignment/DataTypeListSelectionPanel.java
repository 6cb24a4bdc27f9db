/*
 * Swing panel that lets the user choose clipboard items of one data class and gather them into a
 * list, then hands back their peak lists. The north pane reads the clipboard once, skips aligned
 * peak lists and gives each remaining item a unique display name in the combo. The add and remove
 * buttons move those names into or out of a list model. Every model change notifies registered
 * listeners and updates the remove-all button, and every selection change updates the remove-one
 * button. getItems maps the names back to clipboard data and can merge them into one new unlabeled
 * peak list when the combine option is shown and checked.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel with an item selector in order to select several items
 * 
 */
public class DataTypeListSelectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// With the class of the data we want to load in the combo
	private Class<?> dataTypeClass;

	private JPanel northPane;
	private JPanel listPane;
	private JPanel southPane;
	
	private JComboBox clipboardDataCombo;
	
	/**
	 * Keys are unique display names, so the strings held in the list model can always be resolved
	 * back to their clipboard item in getItems; being a HashMap, iteration order is not clipboard
	 * order.
	 */
	private HashMap<String, ClipboardItem> nameToClipboardItem = new HashMap<String, ClipboardItem>(); // <name from panel, ClipboardItem>

	private DefaultListModel itemsListModel; 
	private JList itemsList;
	
	/**
	 * Kept as fields so the selection and model listeners can toggle them; both start disabled.
	 */
	JButton removeOneItemButton;
	JButton removeAllItemsButton;

	/**
	 * Remains null unless the south pane is built, which getItems checks before reading it.
	 */
	private JCheckBox combineUnlabeledCheckBox;

	private JTextField newUnlabeledDataTF = new JTextField(15);
	
	/**
	 * Has effect only when the data class is UnlabeledPeakList; other classes never get the south
	 * pane.
	 */
	private boolean showSouthPanel;
	
	/**
	 * Shows the combine controls by default.
	 */
	public DataTypeListSelectionPanel(Class<?> dataType) {
		this (dataType, true);
	}

	public DataTypeListSelectionPanel(Class<?> dataType, boolean showSouthPanel) {
		this.dataTypeClass = dataType;
		this.showSouthPanel = showSouthPanel;
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getNorthPane(), BorderLayout.NORTH);
		this.add(getListPane(), BorderLayout.CENTER);
		// Both conditions are needed; otherwise the check box is never created and getItems
		// returns the chosen lists one to one.
		if (this.dataTypeClass.equals(UnlabeledPeakList.class) && showSouthPanel)
			this.add(getSouthPane(), BorderLayout.SOUTH);
	}

	private JPanel getNorthPane() {
		if (northPane == null) {
			northPane = new JPanel();
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.LINE_AXIS));
			// combo with the input data
			List<ClipboardItem> data = Core.getInstance().getClipboard().getItemsByClass(dataTypeClass);
			for (ClipboardItem cI : data){
				// Aligned peak lists are skipped even when they match the requested class.
				if (LabeledAlignedPeakList.class.isInstance(cI.getUserData()))
					continue;
				if (UnlabeledAlignedPeakList.class.isInstance(cI.getUserData()))
					continue;
				String dataName = cI.getName();
				int i = 1;
				String originalName = dataName;
				// if the name is already taken, append a counter
				while (nameToClipboardItem.keySet().contains(dataName)){
					dataName = originalName + " [" + i + "]" ;
					i++;						
				}
				nameToClipboardItem.put(dataName, cI);
			}
			// Combo order follows the HashMap key set, not the order of items on the clipboard.
			clipboardDataCombo = new JComboBox(nameToClipboardItem.keySet().toArray(new String[nameToClipboardItem.size()]));
			northPane.add(clipboardDataCombo);

			// buttons
			JButton addIOnetemButton = new JButton();
			addIOnetemButton
					.setIcon(new ImageIcon(getClass().getResource("icons/addOne.png")));
			addIOnetemButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					addSelectedItem();
				}
			});
			northPane.add(addIOnetemButton);

			JButton addAllItemsButton = new JButton();
			addAllItemsButton
					.setIcon(new ImageIcon(getClass().getResource("icons/addAll.png")));
			addAllItemsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					addAllItems();
				}
			});
			northPane.add(addAllItemsButton);

			removeOneItemButton = new JButton();
			removeOneItemButton
					.setIcon(new ImageIcon(getClass().getResource("icons/removeOne.png")));
			removeOneItemButton.setEnabled(false);
			removeOneItemButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					removeSelectedItems();
				}
			});
			northPane.add(removeOneItemButton);

			removeAllItemsButton = new JButton();
			removeAllItemsButton
					.setIcon(new ImageIcon(getClass().getResource("icons/removeAll.png")));
			removeAllItemsButton.setEnabled(false);
			removeAllItemsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					clearItemsList();
				}
			});
			northPane.add(removeAllItemsButton);
		}
		return northPane;
	}
	
	private JPanel getSouthPane() {
		if (southPane == null) {
			southPane = new JPanel();
			southPane.setLayout(new BoxLayout(southPane,
					BoxLayout.LINE_AXIS));
			combineUnlabeledCheckBox = new JCheckBox();
			combineUnlabeledCheckBox.setSelected(false);
			southPane.add(combineUnlabeledCheckBox);
			combineUnlabeledCheckBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					combineUnlabeledCheckBoxAction();
				}
			});
			southPane.add(new JLabel("Combine data"));
			southPane.add(Box.createHorizontalStrut(10));
			southPane.add(new JLabel("New data name: "));
			southPane.add(newUnlabeledDataTF);
			newUnlabeledDataTF.setEnabled(false);
		}
		return southPane;
	}

	protected void combineUnlabeledCheckBoxAction() {
		// Checking proposes a fresh name and unlocks the field; unchecking locks it and clears the
		// name.
		newUnlabeledDataTF.setEnabled(combineUnlabeledCheckBox.isSelected());
		if (combineUnlabeledCheckBox.isSelected())
			newUnlabeledDataTF.setText(getNewUnlabeledAlignedPeakListName());
		else
			newUnlabeledDataTF.setText("");
	}

	private String getNewUnlabeledAlignedPeakListName(){
		// One more than the number of UnlabeledAlignedPeakList items on the clipboard now, so with
		// two present the proposal ends in 3.
		int uaplCount = 1 + Core.getInstance().getClipboard().getItemsByClass(UnlabeledAlignedPeakList.class).size();
		return "Unlabeled Aligned Peak List " + uaplCount;
	}

	protected void clearItemsList() {
		itemsListModel.removeAllElements();
		itemsList.updateUI();
	}

	/**
	 * The selected values are taken before removing; removeElement drops only the first equal
	 * string, and each removal fires a model event and so a listener notification.
	 */
	protected void removeSelectedItems() {
		for (Object o : itemsList.getSelectedValues())
			itemsListModel.removeElement(o);	
	}

	/**
	 * Names already in the list are added again, so duplicates can appear; each add notifies
	 * listeners once.
	 */
	protected void addAllItems() {
		for (String s : nameToClipboardItem.keySet())
			itemsListModel.addElement(s);
	}

	/**
	 * The selection is null when the combo is empty, and then nothing is added.
	 */
	protected void addSelectedItem() {
		Object o = clipboardDataCombo.getSelectedItem();
		if (o != null)
			itemsListModel.addElement(o);
	}

	private JPanel getListPane() {
		if (listPane == null) {
			listPane = new JPanel();
			listPane.setLayout(new BorderLayout());
			itemsListModel = new DefaultListModel();
			itemsList = new JList(itemsListModel);
			listPane.add(new JScrollPane(itemsList));
			// All three kinds of model event go to the same handler, so listeners hear about every
			// add, remove and change.
			itemsListModel.addListDataListener(new ListDataListener() {

				public void intervalRemoved(ListDataEvent arg0) {
					itemListModelChanged();
				}

				public void intervalAdded(ListDataEvent arg0) {
					itemListModelChanged();
				}

				public void contentsChanged(ListDataEvent arg0) {
					itemListModelChanged();
				}
			});
			itemsList.addListSelectionListener(new ListSelectionListener(){

				public void valueChanged(ListSelectionEvent arg0) {
					listSelectionChanged();
			
				}});
		}
		return listPane;
	}
	
	protected void listSelectionChanged(){
		// Remove-one is enabled only while at least one row is selected.
		removeOneItemButton.setEnabled(itemsList.getSelectedIndices().length>0);
	}

	protected void itemListModelChanged() {
		notifyListeners();
		removeAllItemsButton.setEnabled(itemsListModel.size() > 0);
	}

	/**
	 * Entries are resolved in list order, duplicates included, so the same peak list can be
	 * returned more than once.
	 */
	public List<IPeakList<ExperimentalData>> getItems() {
		List<ClipboardItem> clipboardItemList = new ArrayList<ClipboardItem>();
		for (int i = 0; i < itemsListModel.size(); i++)
			clipboardItemList.add(nameToClipboardItem.get(itemsListModel
					.getElementAt(i)));

		List<IPeakList<ExperimentalData>> data = new ArrayList<IPeakList<ExperimentalData>>();
		// If unlabeled data -> possibility to combine all the selected data
		if (this.combineUnlabeledCheckBox != null && combineUnlabeledCheckBox.isSelected()) {
			
			List<ExperimentalData> eDatas = new ArrayList<ExperimentalData>();
			
			for (ClipboardItem item : clipboardItemList) {
				IPeakList<ExperimentalData> userData = (IPeakList<ExperimentalData>) item.getUserData();
				// The merged experimental data keep list order, and within each list the order
				// returned by getExperimentalData.
				for (ExperimentalData eData : userData.getExperimentalData()) {
					eDatas.add(eData);
				}
			}
			// The name is taken from the text field exactly as typed, including an empty string.
			IPeakList<ExperimentalData> toret = new UnlabeledPeakList(newUnlabeledDataTF.getText(), eDatas);
			data.add(toret);
		} else
			for (ClipboardItem item : clipboardItemList)
				data.add((IPeakList<ExperimentalData>) item.getUserData());
		return data;
	}

	/**
	 * Listeners are called synchronously, in registration order, from the list model events.
	 */
	private List<DataTypeListListener> listListeners = new ArrayList<DataTypeListListener>();

	public void addDataTypeListListener(DataTypeListListener listener) {
		this.listListeners.add(listener);
	}

	public void notifyListeners() {
		for (DataTypeListListener l : this.listListeners)
			l.listChanged();
	}

	/**
	 * Returns the live combo, so callers can read or listen to its selection.
	 */
	public JComboBox getDataCombo() {
		return clipboardDataCombo;
	}

	/**
	 * Callback fired after every add, remove or change in the selected list.
	 */
	public interface DataTypeListListener {

		public void listChanged();
	}

}
