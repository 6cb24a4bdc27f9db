/*
 * Shows one tab per experimental data item of a LabeledData and registers as its observer to stay
 * in sync. On each notification, tabs whose items are gone are removed, the selection is clamped,
 * tabs are added for new items and existing tab titles are refreshed. Tabs are built later on the
 * Swing event thread, so the views map fills in only after those queued tasks run.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IRawData;
import es.pelvefen.ei.sing.peptideanalysis.gui.ExperimentalDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LabeledDataViewer extends JTabbedPane implements ClipboardItemView, Observer {

	private static final long serialVersionUID = 1L;

	private final LabeledData data;
	/**
	 * Maps each experimental data item to its tab component so later updates can find and remove
	 * or rename it.
	 */
	private final Map<LabeledExperimentalData, JComponent> views = 
		new HashMap<LabeledExperimentalData, JComponent>();

	private boolean isRaw;
	
	
	public LabeledDataViewer(LabeledData data) {
		super(SwingConstants.TOP);

		this.data = data;
		// Set once and passed to every ExperimentalDataViewer this view creates.
		this.isRaw = this.data instanceof IRawData;
		
		this.initComponent();

		this.data.addObserver(this);
	}
	
	private void initComponent() {
		for (LabeledExperimentalData data : this.data.getExperimentalData()) {
			this.addTabForExperimentalData(data);
		}
	}

	private void addTabForExperimentalData(final LabeledExperimentalData eData) {
		// The insert position is the item's index in the data list when the task runs, which keeps
		// tab order matching list order.
		SwingUtilities.invokeLater(new Runnable() {				
			@Override
			public void run() {
				ExperimentalDataViewer view =
					new ExperimentalDataViewer(eData, isRaw);

				insertTab(
					eData.getId(), null, view, "", 
					data.getExperimentalData().indexOf(eData)
				);

				views.put(eData, view);
			}
		});
	}

	public LabeledData getData() {
		return data;
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		if (this.data == clipboardItem) {
			return true;
		} else if (clipboardItem instanceof LabeledExperimentalData) {
			return this.data.containsExperimentalData(((LabeledExperimentalData)clipboardItem));
		} else {
			return false;
		}
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		// Selecting the data object itself needs no tab change, so it just returns true.
		if (this.data == clipboardItem) {
			return true;
		} else if (clipboardItem instanceof LabeledExperimentalData) {
			if (this.data.containsExperimentalData(((LabeledExperimentalData)clipboardItem))) {
				// Tab index is taken to equal the item's position in the data list.
				this.setSelectedIndex(this.data.getExperimentalData().indexOf(clipboardItem));

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o == this.data) {
			List<LabeledExperimentalData> classifiedData = this.data.getExperimentalData();

			// A copy of the keys is iterated because entries are removed from views inside the
			// loop.
			Set<LabeledExperimentalData> viewKeys = new HashSet<LabeledExperimentalData>(this.views.keySet());
			for (LabeledExperimentalData ceData : viewKeys) {
				if (!classifiedData.contains(ceData)) {
					int indexOfComponent = this.indexOfComponent(this.views.remove(ceData));

					if (indexOfComponent != -1) {
						int selectedIndex = this.getSelectedIndex();
						this.removeTabAt(indexOfComponent);

						// When the selected tab was removed, the same index stays selected,
						// clamped to the last tab: with 3 tabs and index 2 removed, index 1 is
						// selected.
						if (selectedIndex == indexOfComponent) {
							if (selectedIndex >= this.getTabCount()) {
								selectedIndex = this.getTabCount() - 1;
							}

							this.setSelectedIndex(selectedIndex);
						}
					}
				}
			}

			for (LabeledExperimentalData ceData : this.data.getExperimentalData()) {
				// Items without a view get a new queued tab; items with one keep their tab and
				// have its title refreshed from the current id.
				if (this.views.get(ceData) == null) {
					this.addTabForExperimentalData(ceData);
				} else {
					this.setTitleAt(this.indexOfComponent(this.views.get(ceData)), ceData.getId());
				}
			}
		}
	}

}
