/*
 * Builds one MatrixDataViewer per element of data.data, in array order, and answers clipboard
 * requests by object identity. The whole set counts as shown once this pane is; an element is
 * shown by selecting its tab.
 */
package es.pelvefen.ei.sing.peptideanalysis.gui;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Shows each element of a {@link MatrixDataSet} in its own {@link MatrixDataViewer} tab, titled
 * with the element's name.
 */
public class MatrixDataSetViewer extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;

	private final MatrixDataSet<?> data;
	private final List<MatrixDataViewer> dataViewers;

	public MatrixDataSetViewer(MatrixDataSet<?> data) {
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		this.data = data;
		// Sized to the element count, since exactly one viewer is added per element.
		this.dataViewers = new ArrayList<MatrixDataViewer>(data.data.length);

		for (MatrixData element : data.data) {
			final MatrixDataViewer viewer = new MatrixDataViewer(element);
			this.dataViewers.add(viewer);
			this.addTab(element.getName(), viewer);
		}
	}

	public MatrixDataSet<?> getData() {
		return this.data;
	}

	public List<MatrixDataViewer> getDataViewers() {
		return Collections.unmodifiableList(this.dataViewers);
	}

	/**
	 * Selects the tab of the given element (the very object) and returns whether there is one.
	 */
	public boolean showData(Object object) {
		// Compares with ==, so an element that is equal to a shown one but is a different object
		// is not matched.
		for (MatrixDataViewer viewer : this.dataViewers) {
			if (viewer.getData() == object) {
				this.setSelectedComponent(viewer);
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		if (this.data == clipboardItem) {
			return true;
		}

		for (MatrixDataViewer viewer : this.dataViewers) {
			if (viewer.getData() == clipboardItem) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		// For the set itself this returns true without changing the selected tab; otherwise it
		// falls back to selecting the element's tab.
		return this.data == clipboardItem || this.showData(clipboardItem);
	}
}
