package es.pelvefen.ei.sing.jlcm;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Transaction {

	private List<Integer> itemsets;
	private int id;

	public Transaction() {
		this.itemsets = new LinkedList<Integer>();
	}

	/**
	 * Add the new item id, to this List
	 * 
	 * @param item
	 *            id of item
	 */
	public void addItem(int item) {
		this.itemsets.add(item);
	}

	public void setId(int i) {
		this.id = i;
	}

	/**
	 * Sort this list of items
	 */
	public void sortItemSet() {
		// Must run after all addItem calls; LCM's prefix logic expects ascending items.
		Collections.sort(this.itemsets);
	}

	/**
	 * Return the list of items of this Transaction
	 * 
	 * @return
	 */
	public List<Integer> getItemSet() {
		// Returns the live list, not a copy.
		return this.itemsets;
	}

	@Override
	public String toString() {
		String toRet = new String();
		for (int i : this.itemsets)
			toRet += (i + " ");
		return toRet;
	}

}
