/*
 * Builds the input panel where the user picks one LabeledAlignedPeakListSet from the clipboard and
 * ticks which of its peak lists go to an operation. initialize gives each clipboard set a unique
 * display name and a card holding a checkbox list, three bulk-selection buttons and its own
 * renderer, which stores the tick state; a combo box switches between cards. Selection changes and
 * combo box changes both end in a notification to this provider's own observers. getParamSpec and
 * isValidValue read the ticked peak lists from the renderer of the card named by the combo box's
 * current entry.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LabeledAlignedPeakListSetParamProvider extends
		AbstractParamProvider {
	private static final String ICON_CLEAR_SELECTION = "images/clear.png";
	private static final String ICON_CHECK_ALL = "images/check-all.png";
	private static final String ICON_INVERT_SELECTION = "images/invert_selection.jpg";
	private JPanel componentPanel;
	private JPanel cards = new JPanel(new CardLayout());
	/**
	 * Keyed by the unique display name, which is also the card name and the combo box entry, so
	 * all three must stay equal for the lookup in getSelectedData to find a renderer.
	 */
	private Map<Object, PeakListCellRenderer> objectToMap = new HashMap<Object, LabeledAlignedPeakListSetParamProvider.PeakListCellRenderer>();
	private JComboBox<Object> comboBox;

	/**
	 * Rendered checkboxes are only painted images in a JList and receive no clicks, so this
	 * listener does the toggling: a click on a row inverts that row's peak list.
	 */
	private static final class PeakListMouseListener extends MouseAdapter {
		private final PeakListCellRenderer renderer;

		public PeakListMouseListener(PeakListCellRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
			if (event.getSource() instanceof JList) {
				JList<?> selectList = (JList<?>) event.getSource();
				if (selectList.isEnabled()) {
					int index = selectList.locationToIndex(event.getPoint());
					LabeledAlignedPeakList item = (LabeledAlignedPeakList) selectList.getModel().getElementAt(index);
					// Has no effect for a peak list the renderer has not painted yet, because
					// invertSelection only acts on keys already in the map.
					renderer.invertSelection(item);
				}
			}
		}

	}

	/**
	 * Owns the tick state as well as drawing it; a peak list enters the map the first time its row
	 * is painted, ticked by default. Single changes notify observers with the changed peak list,
	 * while bulk changes notify with no argument.
	 */
	private static final class PeakListCellRenderer extends Observable implements
			ListCellRenderer<Object> {
		private final Map<LabeledAlignedPeakList, Boolean> selectionMap = new HashMap<LabeledAlignedPeakList, Boolean>();

		/**
		 * Returns true when the peak list is selected
		 * @param lapl
		 * @return false when not present, the peak list selection status otherwise
		 */
		public boolean isSelected(final LabeledAlignedPeakList lapl) {
			// An absent key and a key mapped to false both give false.
			if (selectionMap.containsKey(lapl) && selectionMap.get(lapl)) {
				return true;
			} 
			return false;
		}
		
		public void invertSelection(final LabeledAlignedPeakList lapl) {
			if (selectionMap.containsKey(lapl)) {
				setSelected(lapl, !isSelected(lapl));
			}
		}
		
		public void setSelected(final LabeledAlignedPeakList lapl, final boolean selected) {
			// Writes and notifies only on a real change, so setting an absent peak list to false
			// adds no entry, while setting it to true does.
			if (isSelected(lapl)!=selected) {
				selectionMap.put(lapl, selected);
				setChanged();
				notifyObservers(lapl);
			}
		}
		
		
		public Collection<LabeledAlignedPeakList> getPeakLists() {
			// Returns a copy so getSelectedPeakLists can remove entries through its iterator
			// without touching the map; the order is the HashMap's, not the list's.
			return new ArrayList<LabeledAlignedPeakList>(selectionMap.keySet());
		}

		public Collection<LabeledAlignedPeakList> getSelectedPeakLists() {
			final Collection<LabeledAlignedPeakList> peakLists = getPeakLists();
			final Iterator<LabeledAlignedPeakList> itPeakLists = peakLists.iterator();
			while (itPeakLists.hasNext()) {
				if (!isSelected(itPeakLists.next())) {
					itPeakLists.remove();
				}
			}
			
			return peakLists;
		}
		
		public void invertSelection() {
			// Like selectNone and selectAll, this touches only peak lists already painted, and
			// notifies even when the map is empty.
			for (Map.Entry<LabeledAlignedPeakList, Boolean> lalp : selectionMap.entrySet()) {
				lalp.setValue(!lalp.getValue());
			}
			setChanged();
			notifyObservers();
		}

		public void selectNone() {
			for (Map.Entry<LabeledAlignedPeakList, Boolean> lalp : selectionMap.entrySet()) {
				lalp.setValue(false);
			}
			setChanged();
			notifyObservers();
		}

		public void selectAll() {
			for (Map.Entry<LabeledAlignedPeakList, Boolean> lalp : selectionMap.entrySet()) {
				lalp.setValue(true);
			}
			setChanged();
			notifyObservers();
		}

		@Override
		public Component getListCellRendererComponent(
				final JList<?> list, final Object value, int index,
				final boolean isSelected, final boolean cellHasFocus) {
			if (value instanceof LabeledAlignedPeakList) {
				final LabeledAlignedPeakList lapl = (LabeledAlignedPeakList) value;
				// First paint registers the row as ticked, which notifies observers from inside
				// painting and so triggers a repaint and a provider notification.
				if (!selectionMap.containsKey(lapl)) {
					setSelected(lapl, true);
				}

				final JCheckBox chk = new JCheckBox(lapl.getId(), isSelected(lapl));
				chk.setOpaque(true);
				if (isSelected) {
					chk.setBackground(UIManager.getColor("List.selectionBackground"));
					chk.setForeground(UIManager.getColor("List.selectionForeground"));
				} else {
					chk.setBackground(UIManager.getColor("List.textBackground"));
					chk.setForeground(UIManager.getColor("List.textForeground"));
				}

				chk.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(final ChangeEvent event) {
						setSelected(lapl, chk.isSelected());
					}

				});
				return chk;
			} else {
				throw new IllegalArgumentException(
						"This renderer only works with LabeledAlignedPeakList");
			}
		}
	}

	/**
	 * Stores the port and value in the superclass fields before initialize builds the panel.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LabeledAlignedPeakListSetParamProvider(ParamsReceiver r, Port p,
			Class<?> ptype, Object value) {
		super(r, p, (Class) ptype, value);
		this.port = p;
		this.operationObject = value;
		initialize();
	}

	private void initialize() {
		componentPanel = new JPanel();
		componentPanel.setLayout(new BorderLayout());
		componentPanel.add(cards, BorderLayout.CENTER);

		List<ClipboardItem> lAPLSitems = Core
				.getInstance().getClipboard()
				.getItemsByClass(LabeledAlignedPeakListSet.class);

		// Makes display names unique in clipboard order: three items all shown as "Set" become
		// "Set", "Set [1]" and "Set [2]". The LinkedHashMap keeps that order for the combo box.
		Map<ClipboardItem, String> clipboardItemName = new LinkedHashMap<ClipboardItem, String>();
		for (ClipboardItem item : lAPLSitems) {
			String dataName = item.toString();
			String originalName = dataName;
			int i = 1;
			while (clipboardItemName.values().contains(dataName)) {
				dataName = originalName + " [" + i + "]";
				i++;
			}
			clipboardItemName.put(item, dataName);
		}

		for (ClipboardItem item : lAPLSitems) {
			
			final LabeledAlignedPeakListSet userData = 
					(LabeledAlignedPeakListSet) item.getUserData();
			JPanel cardPanel = new JPanel(new BorderLayout());

			// Every element of getExperimentalData must be a LabeledAlignedPeakList, or the
			// renderer throws IllegalArgumentException while painting.
			final JList<Object> listData = new JList<Object>(
					userData.getExperimentalData().toArray());
			final PeakListCellRenderer renderer = new PeakListCellRenderer(); 
			
			listData.setCellRenderer(renderer);
			listData.addMouseListener(new PeakListMouseListener(renderer));
			
			// Repaints so the checkboxes show the new state, then forwards the change to the
			// provider's observers so the caller can recheck isValidValue.
			renderer.addObserver(new Observer() {
				@Override
				public void update(Observable o, Object arg) {
					listData.repaint();
					setChanged();
					notifyObservers();
				}
			});

			cardPanel.add(new JScrollPane(listData));
			JPanel buttonsPanel = new JPanel(new FlowLayout());

			JButton invertSelection = new JButton();
			invertSelection.setIcon(new ImageIcon(this.getClass().getResource(ICON_INVERT_SELECTION)));
			buttonsPanel.add(invertSelection);
			invertSelection.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					renderer.invertSelection();
				}

			});

			JButton checkAll = new JButton();
			checkAll.setIcon(new ImageIcon(this.getClass().getResource(ICON_CHECK_ALL)));
			buttonsPanel.add(checkAll);
			checkAll.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					renderer.selectAll();
				}

			});

			JButton clearSelection = new JButton();
			clearSelection.setIcon(new ImageIcon(this.getClass().getResource(ICON_CLEAR_SELECTION)));
			buttonsPanel.add(clearSelection);
			clearSelection.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					renderer.selectNone();
				}

			});
			cardPanel.add(buttonsPanel, BorderLayout.NORTH);

			cards.add(clipboardItemName.get(item), cardPanel);
			objectToMap.put(clipboardItemName.get(item), renderer);
		}

		// Entries are the unique display names, in the order the clipboard returned the sets.
		comboBox = new JComboBox<Object>(clipboardItemName.values().toArray());
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				CardLayout cl = (CardLayout) (cards.getLayout());
				// Works because each card was added under the same string that the combo box
				// shows.
				cl.show(cards, comboBox.getSelectedItem().toString());
				setChanged();
				notifyObservers();
			}
		});

		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.LINE_AXIS));

		northPanel.add(new JLabel(""));
		northPanel.add(comboBox);
		componentPanel.add(northPanel, BorderLayout.NORTH);

		// Fires the action listener above, which shows the first card and notifies observers; with
		// no sets on the clipboard the model is empty and JComboBox throws
		// IllegalArgumentException here.
		comboBox.setSelectedIndex(0);
	}
	
	@Override
	public JComponent getComponent() {
		return componentPanel;
	}

	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		// The selected array is wrapped as the only element, so the first ParamSpec built by
		// createParams is the one for it.
		List<LabeledAlignedPeakList[]> params = new LinkedList<LabeledAlignedPeakList[]>();
		LabeledAlignedPeakList[] selectedItems = getSelectedData();
		
		params.add(selectedItems);
		return CoreUtils.createParams(params)[0];
	}

	private LabeledAlignedPeakList[] getSelectedData() {
		// Looks up the renderer of the card on screen by its display name; ticks on other cards
		// are ignored.
		final PeakListCellRenderer renderer =  objectToMap.get(comboBox.getSelectedItem().toString());
		final Collection<LabeledAlignedPeakList> selectedPeakLists = renderer.getSelectedPeakLists();
		
		return selectedPeakLists.toArray(new LabeledAlignedPeakList[selectedPeakLists.size()]);
	}

	@Override
	public boolean isValidValue() {
		// Valid only when more than one peak list is ticked: 2 gives true, 1 or 0 gives false.
		// Rows never painted are not in the map and are not counted.
		if (getSelectedData().length > 1) {
			return true;
		} else {
			return false;
		}
	}
}
