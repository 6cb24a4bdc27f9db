/*
 * Enumerates closed frequent itemsets depth-first in the LCM style. runLcm starts from the empty
 * itemset over all transactions. lcmIter prints the current set, picks candidate items at or above
 * a core index and keeps those that pass the prefix-preserving closure test. It then builds each
 * closure and recurses with the narrowed transaction list and per-position support counts. One
 * OccurenceDeriver is shared by the whole recursion and rebuilt in place before each recursive
 * call, so its tables describe the most recently narrowed transaction list.
 */
package es.pelvefen.ei.sing.jlcm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LCM {

	private final int minSup ;
	private final int maxPat ;
	private final int minPat ;

	private Database database;
	/**
	 * Sorted distinct item values of the database, set by runLcm; candidate and closure scans walk
	 * it in ascending order.
	 */
	private List<Integer> totalItem;
	private PrintStream out;
	private int contador = 0;

	/**
	 * Constructor with default parameters.
	 * 
	 * @param inputFile
	 */
	public LCM(File inputFile) {
		// Defaults are support 1, no maximum size (0) and minimum size 0.
		this(inputFile,1,0,0);
	}

	public LCM(File inputFile,Integer min_sup,Integer max_pat,Integer min_pat) {
		out = System.out;
		minSup = min_sup;
		maxPat = max_pat;
		minPat = min_pat;
		this.database = new Database(inputFile);
	}
	
	/**
	 * If the output file cannot be opened, a message goes to stderr and printing falls back to
	 * standard output.
	 */
	public LCM(File inputFile,Integer min_sup,Integer max_pat,Integer min_pat, File outputFile) {
		this(inputFile,min_sup,max_pat,min_pat);
		try {
			out = new PrintStream(new FileOutputStream(outputFile));
		} catch (FileNotFoundException e) {
			System.err.println(new StringBuilder("File ").append(outputFile)
					.append(" not found. Using standard output.").toString());
			out = System.out;
		}
	}

	public void runLcm() {

		OccurenceDeriver occ = new OccurenceDeriver(this.database);
		LinkedList<Integer> itemsets = new LinkedList<Integer>();
		LinkedList<Integer> transactionList = new LinkedList<Integer>();
		for (int i = 0; i < this.database.getTransactions().size(); i++) {
			transactionList.addLast(i);
		}

		this.totalItem = this.database.getItemSet();
		LinkedList<Integer> freqList = new LinkedList<Integer>();
		lcmIter(itemsets, transactionList, occ, freqList);
	}

	private void lcmIter(List<Integer> itemsets, List<Integer> tranList,
			OccurenceDeriver occ, List<Integer> freqList) {

		printItemsets(itemsets, occ);

		// Candidates start at core_i; at the root it is 0, so every item is considered.
		int core_i = calcurateCoreI(itemsets, freqList);

		List<Integer> freq_i = new ArrayList<Integer>();

		for (int i : totalItem) {
			// Support is read from occ, which here holds the tables built for tranList by the
			// caller, or for the full database at the root.
			if (i >= core_i && occ.getTable(i).size() >= minSup
					&& !itemsets.contains(i)) {
				freq_i.add(i);
			}
		}

		List<Integer> newTransactionList = new ArrayList<Integer>();

		List<Integer> q_sets = new ArrayList<Integer>();

		List<Integer> newFreqList = new ArrayList<Integer>();

		// newTransactionList, q_sets and newFreqList are reused across candidates, so each is
		// cleared before it is filled again.
		for (int freq : freq_i) {
			newTransactionList.clear();
			if (ppcTest(database, itemsets, tranList, freq,
					newTransactionList)) {
				q_sets.clear();
				makeClosure(database, newTransactionList, q_sets, itemsets,
						freq);
				// q_sets is the full closure and can exceed itemsets plus one item; with max-pat
				// 3, a closure of 4 items is neither printed nor extended.
				if(maxPat == 0 || q_sets.size() <= maxPat) { //Check if max-pat is fulfilled
					newTransactionList.clear();
					updateTransactionList(database, tranList, q_sets, freq,
							newTransactionList);
					updateOccurenceDeriver(database, newTransactionList, occ);
					newFreqList.clear();
					updateFreqList(database, tranList, q_sets, freqList, freq,
							newFreqList);
					lcmIter(q_sets, newTransactionList, occ, newFreqList);
				}
			}

		}
	}

	/**
	 * Builds the support count for each position of the new set gsub. Positions whose items lie
	 * below freq copy the parent's counts. From there it filters tranList item by item and records
	 * how many transactions remain. Example: gsub [3,5], freq 3, transactions 0..2 with 3 in 0 and
	 * 1 and 5 only in 1 gives [2,1].
	 */
	private void updateFreqList(Database database, List<Integer> tranList,
			List<Integer> gsub, List<Integer> freqList, Integer freq,
			List<Integer> newFreqList) {

		int iter = 0;
		if (freqList.size() > 0) {
			while (iter < gsub.size() && gsub.get(iter) < freq) {
				newFreqList.add(freqList.get(iter));
				iter++;
			}
		}

		LinkedList<Integer> newList = new LinkedList<Integer>();
		for (int i : tranList) {
			newList.addLast(i);
		}

		LinkedList<Integer> newNewList = new LinkedList<Integer>();
		for (int i = iter; i < gsub.size(); i++) {
			int item = gsub.get(i);
			int freqCount = 0;
			for (int list = 0; list < newList.size(); list++) {
				Transaction transaction = this.database.getTransactions().get(
						newList.get(list));
				if (transaction.getItemSet().contains(item)) {
					freqCount++;
					newNewList.addLast(newList.get(list));
				}
			}
			newFreqList.add(freqCount);
			newList.clear();
			for (int elem : newNewList)
				newList.addLast(elem);
			newNewList.clear();
		}

	}

	private void updateOccurenceDeriver(Database database,
			List<Integer> tranList, OccurenceDeriver occurence) {
		occurence.clear();
		for (int i : tranList) {
			Transaction transaction = this.database.getTransactions().get(i);
			for (int item : transaction.getItemSet()) {
				occurence.getTable(item).add(i);
			}
		}
	}

	/**
	 * Keeps the transactions of tranList that hold every item of qSet not below item; smaller
	 * items are taken as already ensured by tranList.
	 */
	private void updateTransactionList(Database database,
			List<Integer> tranList, List<Integer> qSet, Integer item,
			List<Integer> newtranList) {
		for (int i : tranList) {
			Transaction transaction = this.database.getTransactions().get(i);
			int iter = 0;
			for (; iter < qSet.size(); iter++) {
				int q = qSet.get(iter);
				if (q >= item && !transaction.getItemSet().contains(q))
					break;
			}
			if (iter == qSet.size()) {
				newtranList.add(i);
			}
		}
	}

	/**
	 * The closure is made of the items of itemsets below item, item itself, and then every larger
	 * item present in all transactions of tranList, which here is the occurrence list of itemsets
	 * plus item.
	 */
	private void makeClosure(Database database, List<Integer> tranList,
			List<Integer> q_sets, List<Integer> itemsets, Integer item) {
		for (int i = 0; i < itemsets.size() && itemsets.get(i) < item; i++)
			q_sets.add(itemsets.get(i));
		q_sets.add(item);
		for (int i : totalItem) {
			if (i >= item + 1 && checkItemInclusion(database, tranList, i))
				q_sets.add(i);
		}
		Collections.sort(q_sets);

	}

	/**
	 * Nothing is printed for the empty set or for a set with fewer than minPat items. Otherwise it
	 * prints the items and then, in parentheses, the transaction indices from the last item's
	 * occurrence table.
	 */
	private void printItemsets(List<Integer> itemsets, OccurenceDeriver occ) {

		StringBuilder sb = new StringBuilder();
		
		if (itemsets.size() > 0 && itemsets.size() > minPat - 1) {
			for (int i : itemsets) {
				sb.append(new StringBuilder().append(i).append(" ").toString());
			}
			sb.append("\n(");
			List<Integer> table = occ.getTable(itemsets.get(itemsets.size()-1));
			Integer last = table.get(table.size() - 1);
			for (Integer i : table) {
				sb.append(i);
				if (!i.equals(last))
					sb.append(' ');
			}
			sb.append(") \n");
		}
		out.print(sb);
	}

	/**
	 * freqList holds the support after each prefix of itemsets, and the core index is the item
	 * after the last position where support changes. Example: itemsets [2,5,7] with [4,3,3]:
	 * walking back, 3 equals 3, then 4 differs at position 0, so 5 is returned. With no change the
	 * first item is returned.
	 */
	private int calcurateCoreI(List<Integer> itemsets, List<Integer> freqList) {
		if (itemsets.size() > 0) {
			int current = freqList.get(freqList.size() - 1);
			for (int i = freqList.size() - 2; i >= 0; i--) {
				if (!freqList.get(i).equals(current))
					return itemsets.get(i + 1);
			}
			return itemsets.get(0);
		} else
			return 0;
	}

	/**
	 * Prefix-preserving closure test: fails if some smaller item not in
	 * itemsets occurs in every transaction containing item.
	 */
	private boolean ppcTest(Database database, List<Integer> itemsets,
			List<Integer> tranList, Integer item, List<Integer> newTranList) {
		calcTransactionList(database, tranList, item, newTranList);
		// Walks every integer from the smallest item up to item, not only values that occur; a
		// value in no transaction fails checkItemInclusion unless newTranList is empty.
		for (int j = totalItem.get(0); j < item; j++) {
			if (!itemsets.contains(j)
					&& checkItemInclusion(database, newTranList, j)) {
				return false;
			}
		}

		return true;
	}

	private boolean checkItemInclusion(Database database,
			List<Integer> tranList, Integer item) {

		// An empty transaction list makes this return true for any item.
		for (int transaction : tranList) {
			Transaction t = this.database.getTransactions().get(transaction);
			if (!t.getItemSet().contains(item)) {
				return false;
			}
		}

		return true;
	}

	private void calcTransactionList(Database database, List<Integer> tranList,
			Integer item, List<Integer> newtranList) {
		for (int list = 0; list < tranList.size(); list++) {
			Transaction transaction = database.getTransactions().get(tranList.get(list));
			if (transaction.getItemSet().contains(item)) {
				newtranList.add(tranList.get(list));
			}
		}
	}
}
