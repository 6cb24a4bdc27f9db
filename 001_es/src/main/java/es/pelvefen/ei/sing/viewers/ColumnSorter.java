package es.pelvefen.ei.sing.viewers;

import java.util.Comparator;
import java.util.List;

/**
 * Compares two table rows (the row vectors of a DefaultTableModel) by the value in one column.
 * Empty cells go first in ascending order.
 */
public class ColumnSorter implements Comparator<Object> {
	private int colIndex;
	private boolean ascending;

	public ColumnSorter(int colIndex, boolean ascending) {
		this.colIndex = colIndex;
		this.ascending = ascending;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compare(Object a, Object b) {
		// Rows are Lists, such as DefaultTableModel's row Vectors; a column index past a row's end
		// throws.
		Object o1 = ((List) a).get(colIndex);
		Object o2 = ((List) b).get(colIndex);
		int result;
		if (o1 == null && o2 == null)
			result = 0;
		else if (o1 == null)
			result = -1;
		else if (o2 == null)
			result = 1;
		else if (o1 instanceof Comparable && o1.getClass().equals(o2.getClass()))
			result = ((Comparable) o1).compareTo(o2);
		else
			result = o1.toString().compareTo(o2.toString());
		// Negating also puts the empty cells last when descending.
		return ascending ? result : -result;
	}
}
