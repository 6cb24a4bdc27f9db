/*
 * Shows a filtered view of another list model. It keeps the source positions of the matching
 * elements in indexes and reads each element from the source through them. Every change in the
 * source, and every new filter, rebuilds indexes from scratch. Listeners then see the whole old
 * range removed and the whole new range added.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A view of a list model that shows only the elements whose text contains the filter (ignoring
 * case); every element when the filter is empty. It follows the changes of the source model.
 */
public class FilteredListModel extends AbstractListModel<Object> {
	private static final long serialVersionUID = 1L;

	private final ListModel<?> source;
	/**
	 * Source positions of the shown elements, in ascending order: for the source [Apple, banana,
	 * Cherry] and the filter "an", it holds [1].
	 */
	private final List<Integer> indexes = new ArrayList<Integer>();
	private String filter = "";

	public FilteredListModel(ListModel<?> source) {
		this.source = source;
		// Any source event, whatever its range, rescans the whole source.
		this.source.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				refilter();
			}

			public void intervalRemoved(ListDataEvent e) {
				refilter();
			}

			public void contentsChanged(ListDataEvent e) {
				refilter();
			}
		});
		// Fills indexes at once, so getSize is right before the source first changes.
		this.refilter();
	}

	public ListModel<?> getSourceListModel() {
		return this.source;
	}

	public void setFilter(String filter) {
		// A null filter is kept as "", which shows every element.
		this.filter = filter == null ? "" : filter;
		this.refilter();
	}

	public void refilter() {
		final int oldSize = this.indexes.size();
		this.indexes.clear();
		final String lowerFilter = this.filter.toLowerCase();
		for (int i = 0; i < this.source.getSize(); i++) {
			final Object element = this.source.getElementAt(i);
			// String.valueOf turns a null element into "null", so the filter "nul" matches it.
			if (lowerFilter.isEmpty() || String.valueOf(element).toLowerCase().contains(lowerFilter)) {
				this.indexes.add(i);
			}
		}
		// Going from 5 shown elements to 2 fires removed 0..4, then added 0..1; each event is
		// skipped when its side is empty.
		if (oldSize > 0) this.fireIntervalRemoved(this, 0, oldSize - 1);
		if (!this.indexes.isEmpty()) this.fireIntervalAdded(this, 0, this.indexes.size() - 1);
	}

	@Override
	public int getSize() {
		return this.indexes.size();
	}

	@Override
	public Object getElementAt(int index) {
		// index counts positions in the filtered view and is translated to a source position.
		return this.source.getElementAt(this.indexes.get(index));
	}
}
