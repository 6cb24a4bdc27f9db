package es.pelvefen.ei.sing.grimoire.rest.entity;

import java.util.List;

/**
 * One page of a listing together with the number of rows that match the listing's filters.
 */
public class ListResult<T> {
	/**
	 * The rows of this page, kept as the list given.
	 */
	private List<T> items;
	/**
	 * The number of rows matching the filters over all pages, so it can exceed the size of items.
	 */
	private long count;
	
	public ListResult(List<T> items, long count) {
		this.items = items;
		this.count = count;
	}

	public List<T> getItems() {
		return items;
	}

	public long getCount() {
		return count;
	}
}
