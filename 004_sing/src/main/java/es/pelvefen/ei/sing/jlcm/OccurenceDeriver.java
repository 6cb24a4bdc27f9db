/*
 * Maps each item value to the indices of the transactions containing it, in transaction order. The
 * table is indexed directly by item value and sized from the largest item plus one, so items must
 * be non-negative. LCM reads the lists through getTable and, after clear, refills them for a
 * narrowed transaction list.
 */
package es.pelvefen.ei.sing.jlcm;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class OccurenceDeriver {

	private List<List<Integer>> table;
	private int tableSize;

	/**
	 * Builds, for each item, the list of transaction indices containing it.
	 * 
	 * @param database
	 */
	public OccurenceDeriver(Database database) {
		this.tableSize = database.getMaxItem() + 1;
		this.table = new LinkedList<List<Integer>>();
		int size = database.getTransactions().size();

		Set<Integer> set = new HashSet<Integer>();

		for (int i = 0; i < size; i++) {
			Transaction transaction = database.getTransactions().get(i);
			for (Integer item : transaction.getItemSet()) {
				set.add(item);
			}
		}

		for (int i = 0; i < this.tableSize; i++) {
			this.table.add(new LinkedList<Integer>());
		}

		for (int i = 0; i < size; i++) {
			Transaction transaction = database.getTransactions().get(i);
			for (Integer item : transaction.getItemSet()) {
				this.table.get(item).add(i);
			}
		}
	}

	public List<Integer> getTable(int i) {
		return this.table.get(i);
	}
	
	/**
	 * Clear the table
	 */
	public void clear() {
		// Empties each list but keeps every slot, so getTable stays valid for every item value up
		// to the maximum.
		for(List<Integer> list : table) list.clear();
	}
	
	/**
	 * Returns the table size
	 * @return
	 */
	public int getTableSize() {
		return tableSize;
	}
	
	/**
	 * Print Table (debug)
	 */
	public void print() {
		for(List<Integer> list : table) {
			System.out.println(list);
		}
	}

}
