package es.pelvefen.ei.sing.jlcm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class Database {

	private List<Transaction> database;
	private int min_item;
	private int max_item;

	/**
	 * Constructor
	 * 
	 * @param inputFile
	 */
	public Database(File inputFile) {
		readFile(inputFile);
	}

	/**
	 * Reads one transaction per line, items separated by single spaces.
	 * 
	 * @param inputFile
	 */
	private void readFile(File inputFile) {
		this.database = new LinkedList<Transaction>();
		int totalId = 0;
		try {
			BufferedReader bf = new BufferedReader(new FileReader(inputFile));
			String sCadena;
			while ((sCadena = bf.readLine()) != null) {
				Transaction current = new Transaction();
				// Integer.valueOf rejects empty tokens, so a blank line or a double space ends
				// reading with a NumberFormatException; a trailing space is fine because split
				// drops trailing empty strings.
				for (String item : sCadena.split(" ")) {
					current.addItem(Integer.valueOf(item));
				}
				current.sortItemSet();
				// Ids are 0-based in read order, matching each transaction's index in the list.
				current.setId(totalId++);
				this.database.add(current);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after a read error, on whatever lines were loaded; with no items max stays 0
		// and min stays 100000000.
		findMaxAndMinItem();

	}

	private void findMaxAndMinItem() {
		this.max_item = 0;
		this.min_item = 100000000;
		for (Transaction t : this.database) {
			for (Integer i : t.getItemSet()) {
				if (i > max_item)
					max_item = i;
				if (i < min_item)
					min_item = i;
			}
		}
	}

	/**
	 * This method returns the list of items in this database. Neither if item is
	 * frequent in this database.
	 * 
	 * @return the list of items
	 */
	public List<Integer> getItemSet() {
		// TreeSet removes duplicates and keeps items ascending, which the mining loop relies on.
		SortedSet<Integer> totalItem = new TreeSet<Integer>();
		for (Transaction t : this.database) {
			totalItem.addAll(t.getItemSet());
		}
		return new ArrayList<Integer>(totalItem);
	}

	public int getMaxItem() {
		return this.max_item;
	}

	public int getMinItem() {
		return this.min_item;
	}

	public List<Transaction> getTransactions() {
		return this.database;
	}

}
