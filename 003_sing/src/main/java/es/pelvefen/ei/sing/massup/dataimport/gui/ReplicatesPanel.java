/*
 * Holds the file paths assigned to one sample of a DatasetLoader. Files arrive by drag and drop
 * from other lists, or through addItems. Removing or clearing entries hands them back to the
 * container's file list panel. The remove and clear buttons go into the owning SamplePanel's
 * toolbar. Every change to the list model calls listChanged, which updates the clear button and
 * asks the container to recheck its Load button. While the sample name field is empty, it is
 * filled from the name of a file being added.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class provides the UI for containing files, dragging them into SamplePanels
 */
public class ReplicatesPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The owning loader: it supplies the file list panel that removed files return to, the
	 * display-path setting, and the Load button check.
	 */
	private DatasetLoader container;
	
	private JList list;
	private JButton removeItem;
	private JButton clearList;
	private JToolBar samplePanelToolbar;
	/**
	 * Its name field gets filled automatically, and its toolbar receives this panel's buttons.
	 */
	private SamplePanel samplePanel;

	public ReplicatesPanel(DatasetLoader parentPanel, SamplePanel samplePanel) {
		super(new BorderLayout());
		
		this.container = parentPanel;
		this.samplePanel = samplePanel;
		this.samplePanelToolbar = samplePanel.getToolbar();
		
		initializeComponents();
	}
	
	private void initializeComponents() {
		this.list = createEmptyList();
		// The listener sits on this model instance only, so clearListAction has to attach a new
		// one when it swaps models.
		this.list.getModel().addListDataListener(new ReplicatesPanelListDataListener());
		this.list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				listSelectionChanged();
			}
		});
		
		JPanel currentListPanel = new JPanel(new BorderLayout());
		
		JPanel buttonsPanel = new JPanel(new FlowLayout());

		this.removeItem = new JButton();
		this.removeItem.setToolTipText("Remove item(s)");
		this.removeItem.setIcon(new ImageIcon( getClass().getResource(
						ImportDatasetDialogIcons.ICON_MOVE_ONE) ));
		this.removeItem.setEnabled(false);
		this.removeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				removeItemsAction();
			}
		});

		this.clearList = new JButton();
		this.clearList.setToolTipText("Clear list");
		this.clearList.setIcon(new ImageIcon( getClass().getResource(
				ImportDatasetDialogIcons.ICON_MOVE) ));
		this.clearList.setEnabled(false);
		this.clearList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				clearListAction();
			}
		});

		buttonsPanel.add(this.removeItem);
		buttonsPanel.add(this.clearList);
		
		// Adds the buttons to the SamplePanel parent
		this.samplePanelToolbar.add(this.removeItem);
		this.samplePanelToolbar.add(this.clearList);

		JScrollPane jsPane = new JScrollPane(this.list);

		currentListPanel.add(jsPane, BorderLayout.CENTER);

		currentListPanel.setMinimumSize(new Dimension(200, 150));
		currentListPanel.setPreferredSize(new Dimension(200, 150));
		
		this.add(currentListPanel);
	}
	
	protected void removeItemsAction() {
		// Copies the selected entries as strings before removing anything, because removal changes
		// the selection.
		String[] toClear = new String[this.list.getSelectedValues().length];
		for (int i = 0; i < this.list.getSelectedValues().length; i++) {
			toClear[i] = this.list.getSelectedValues()[i].toString();
		}
		this.removeItems(toClear);
	}

	protected void clearListAction() {
		String toClear[] = new String[this.list.getModel().getSize()];
		for (int i = 0; i < this.list.getModel().getSize(); i++) {
			toClear[i] = (String) this.list.getModel().getElementAt(i);
		}

		this.container.getFileListPanel().addFiles(toClear);
		// Replacing the model fires no event on the new listener. The listener is therefore
		// attached again, and listChanged is called explicitly to disable the clear button and
		// recheck Load.
		this.list.setModel(new DefaultListModel<>());
		this.list.getModel().addListDataListener(new ReplicatesPanelListDataListener());
		
		this.container.files_updateUI();
		this.listChanged();
	}

	/**
	 * This method is used when we want to remove a list of files manually
	 * instead of using drag and drop
	 * 
	 * @param toClear
	 *            The set of files to remove
	 */
	public void removeItems(String[] toClear) {
		DefaultListModel model = ((DefaultListModel) this.list.getModel());
		// Removes entries by value. Entries are unique because both add paths skip duplicates, so
		// each name matches at most one entry.
		for (String value : toClear) {
			model.removeElement(value);
		}
		
		// Give the removed files back to the file list
		this.container.getFileListPanel().addFiles(toClear);

		this.container.files_updateUI();
		this.listChanged();
	}
	
	protected void listChanged() {
		boolean enableButtons = (list.getModel().getSize() > 0);
		this.clearList.setEnabled(enableButtons);
		
		// The container decides whether Load can be enabled, from the state of all its samples.
		this.container.checkLoadButton();
	}

	protected void listSelectionChanged() {
		if (this.list.getSelectedValues().length > 0) {
			this.removeItem.setEnabled(true);
		} else {
			this.removeItem.setEnabled(false);
		}
	}

	private JList createEmptyList() {
		DefaultListModel listModel = new DefaultListModel<>();
		JList list = new JList<>(listModel);
		list.setCellRenderer(new ReplicatesListCellRenderer());
		list.setVisibleRowCount(-1);
		list.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setDragEnabled(true);
		list.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			// Accepts only string data dropped onto a list position. A location with index -1 is
			// rejected.
			public boolean canImport(TransferHandler.TransferSupport info) {
				DataFlavor string = DataFlavor.stringFlavor;
				if (!info.isDataFlavorSupported(string)) {
					return false;
				}

				JList.DropLocation dl = (JList.DropLocation) info
						.getDropLocation();
				if (dl.getIndex() == -1) { // Doesn't support drop on list
											// boundaries
					return false;
				}

				return true;
			}

			@SuppressWarnings("unchecked")
			public boolean importData(TransferHandler.TransferSupport info) {
				if (!info.isDrop()) {
					return false;
				}

				DataFlavor string = DataFlavor.stringFlavor;
				if (!info.isDataFlavorSupported(string)) {
					displayDropLocation("List doesn't accept a drop of this type.");
					return false;
				}

				JList.DropLocation dl = (JList.DropLocation) info
						.getDropLocation();
				DefaultListModel listModel = (DefaultListModel) list.getModel();
				int index = dl.getIndex();
				Transferable t = info.getTransferable();

				try {
					// The source JList is read through imageFlavor from the transferable. A drop
					// back onto the same list is refused, so entries cannot be reordered within
					// it.
					JList source = ((JList) t.getTransferData(DataFlavor.imageFlavor));
					if (source == list) {
						return false;
					}

					String data = (String) t.getTransferData(string);
					// createTransferable sends the selected entries as one newline-joined string.
					List<String> items = Arrays.asList(data.split("\n"));

					// Each item is inserted at the same index, so reversing first keeps the
					// dragged order. For example, a,b,c dropped at 2 are inserted as c, b, a and
					// end up as a,b,c in positions 2 to 4.
					Collections.reverse(items);

					int lastItemIndex = items.size() - 1;

					// After the reverse, the last element is the first file dragged. Its name
					// without the extension becomes the sample name: "/data/s1.mzML" gives "s1",
					// and "README" stays "README".
					if (samplePanel.getSampleNameTextField().getText().isEmpty()) {
						File f = new File(items.get(lastItemIndex));
						String sampleName = f.getName();
						sampleName = sampleName.substring(0,
								sampleName.lastIndexOf('.') == -1 ? sampleName
										.length() : sampleName
										.lastIndexOf('.'));
						samplePanel.getSampleNameTextField().setText(sampleName);
					}

					for (String s : items) {
						// Paths already in this list are not inserted again, but they are still
						// removed from the source.
						if (!listModel.contains(s)) {
							listModel.add(index, s);
						}

						source = ((JList) t.getTransferData(DataFlavor.imageFlavor));
						if (source != null) {
							try {
								DefaultListModel model = ((DefaultListModel) source
										.getModel());
								model.removeElement(s);
							} catch (ClassCastException ex) {
								// When the source model is not a DefaultListModel, it is treated
								// as a FilteredListModel, and the entry is removed from the model
								// it wraps. The container's file view is then refreshed.
								DefaultListModel model = ((DefaultListModel)  
										((FilteredListModel) source.getModel())
											.getSourceListModel());
								model.removeElement(s);
								container.files_updateUI();
							}
							source.clearSelection();
						}
					}

					return false;
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

			public int getSourceActions(JComponent c) {
				// Offers only COPY; the move is done by importData, which removes each dropped
				// item from the source model itself.
				return COPY;
			}

			protected Transferable createTransferable(JComponent c) {
				JList list = (JList) c;
				Object[] values = list.getSelectedValues();

				StringBuffer buff = new StringBuffer();

				for (int i = 0; i < values.length; i++) {
					Object val = values[i];
					buff.append(val == null ? "" : val.toString());
					if (i != values.length - 1)
						buff.append("\n");
				}

				// Packs the source list with the string, so the receiving list can find and update
				// the list the drag came from.
				return new CustomTransferableList(list, new StringSelection(buff.toString()));
			}
		});
		list.setDropMode(DropMode.ON_OR_INSERT);

		return list;
	}

	private void displayDropLocation(final String string) {
		// The message is posted for later on the event thread, so it is not shown while the drop
		// is still being handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, string);
			}
		});
	}

	public Object[] getListContent() {
		// Returns the entries as an array in display order.
		DefaultListModel lm = (DefaultListModel) list.getModel();
		return lm.toArray();
	}

	/**
	 * Appends the paths to the end of the list and skips any already present. The list must not be
	 * empty, because the sample name is taken from its last element, and get(-1) throws on an
	 * empty list.
	 */
	public void addItems(List<String> toret) {
		DefaultListModel listModel = (DefaultListModel) list.getModel();

		int lastItemIndex = toret.size() - 1;

		if (this.samplePanel.getSampleNameTextField().getText().isEmpty()) {
			File f = new File(toret.get(lastItemIndex));
			String sampleName = f.getName();
			sampleName = sampleName.substring(0,
					sampleName.lastIndexOf('.') == -1 ? sampleName.length()
							: sampleName.lastIndexOf('.'));
			this.samplePanel.getSampleNameTextField().setText(sampleName);
		}

		for (String s : toret) {
			if (!listModel.contains(s)) {
				listModel.addElement(s);
			}
		}
	}
	
    public class ReplicatesListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		
		/* (non-Javadoc)
    	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
    	 */
    	@Override
    	public Component getListCellRendererComponent(JList list, Object value,
    			int index, boolean isSelected, boolean cellHasFocus) {
    		// Show only the file name unless the whole path is requested
    		Object newValue;
			// Unless the container asks for full paths, only the file name is shown; for example,
			// "/data/run1/s1.mzML" is shown as "s1.mzML". The model still stores the full path.
			if( !displayPath() ) {
    			File newValueFile = new File(value.toString());
    			newValue = newValueFile.getName();
    		} else {
	    		newValue = value;
    		}
    		
    		Component c = super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
    		
    		return c;
    	}
    }
    
    /**
     * Returns whether to display the whole path instead of just the name of the
     * files.
     * 
     * This value is dependent on the parent Panel, which is a DatasetLoader.
     * 
     * @see #container
     * 
     * @return If the container panel is displaying the path
     */
    public boolean displayPath() {
    	return this.container.displayPath();
    }
	
    /**
     * Sends every kind of model change to listChanged, so the buttons and the Load check stay in
     * step with the list contents.
     */
    private class ReplicatesPanelListDataListener implements ListDataListener {
		/* (non-Javadoc)
		 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
		 */
		@Override
		public void intervalRemoved(ListDataEvent event) {
			listChanged();
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
		 */
		@Override
		public void intervalAdded(ListDataEvent event) {
			listChanged();
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
		 */
		@Override
		public void contentsChanged(ListDataEvent event) {
			listChanged();
		}
	}
}
