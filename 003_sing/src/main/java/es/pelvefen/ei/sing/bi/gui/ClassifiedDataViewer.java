/*
 * Shows a classified dataset as a tabbed pane holding one ExperimentalDataViewer tab per
 * experimental data item. The map keeps each item to at most one tab. As an observer of the
 * dataset, it drops tabs for items no longer listed, adds tabs for new ones and resets every title
 * on each notification. Clipboard requests are met by the dataset itself or passed to each child
 * viewer.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.gui.ExperimentalDataViewer;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JTabbedPane;

public class ClassifiedDataViewer extends JTabbedPane implements ClipboardItemView, Observer {

	private static final long serialVersionUID = 1L;
	
	private final ClassifiedData data;
	
	/**
	 * Tabs are found by looking up an item's viewer here and then calling indexOfComponent on it.
	 */
	private final Map<ClassifiedExperimentalData, ExperimentalDataViewer> views;
	
	public ClassifiedDataViewer(ClassifiedData data) {
		super(JTabbedPane.TOP);
		this.data = data;
		this.views = new HashMap<ClassifiedExperimentalData, ExperimentalDataViewer>();
		
		for (ClassifiedExperimentalData experimentalData : data.getExperimentalData())
			addExperimentalData(experimentalData);
		
		this.data.addObserver(this);
	}

	/**
	 * Returns null when the item already has a tab, so updates can call this for every item and
	 * only new ones get a tab.
	 */
	private Component addExperimentalData(ClassifiedExperimentalData experimentalData) {
		if (!views.containsKey(experimentalData)) {
			ExperimentalDataViewer component = new ExperimentalDataViewer(experimentalData);
			views.put(experimentalData, component);
			addTab(experimentalData.getId(), component);
			return component;
		}
		return null;
	}
	
	public ClassifiedData getData() {
		return data;
	}

	public boolean canShowClipboardItem(Object clipboardItem) {
		if (data == clipboardItem) {
			return true;
		} else {
			for (ExperimentalDataViewer view : views.values()) {
				if (view.canShowClipboardItem(clipboardItem)) return true;
			}
			return false;
		}
	}
	
	/**
	 * When the dataset itself is the item, true is returned and the selected tab is left as it is.
	 */
	public boolean showClipboardItem(Object clipboardItem) {
		if (data == clipboardItem) {
			return true;
		} else {
			for (ExperimentalDataViewer view : views.values()) {
				if (view.showClipboardItem(clipboardItem)) {
					setSelectedComponent(view);
					return true;
				}
			}
			return false;
		}
	}

	public void update(Observable o, Object arg) {
		if (o == data) {
			// Iterating over a copy lets views.remove run inside the loop without a
			// ConcurrentModificationException.
			final Set<ClassifiedExperimentalData> viewKeys = new HashSet<ClassifiedExperimentalData>(views.keySet());
			final List<ClassifiedExperimentalData> classifiedData = data.getExperimentalData();
			
			for (ClassifiedExperimentalData ceData : viewKeys)
				if (!classifiedData.contains(ceData))
					removeTabAt(this.indexOfComponent(views.remove(ceData)));
			
			for (ClassifiedExperimentalData ceData : data.getExperimentalData())
				addExperimentalData(ceData);
			
			// Existing tabs are retitled too, because addExperimentalData sets a title only when
			// it creates a tab.
			for (ClassifiedExperimentalData ceData : views.keySet())
				this.setTitleAt(this.indexOfComponent(views.get(ceData)), ceData.getId());
		}
	}
	

}
