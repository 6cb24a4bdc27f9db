package es.pelvefen.ei.sing.swingx.testfilters;

import javax.swing.RowFilter;

/**
 * Row filter that includes the rows whose value in one column passes a Tester. Without tester
 * every row is included.
 */
public class TestRowFilter<M, I> extends RowFilter<M, I> {
	private final Tester tester;
	private final int column;

	public TestRowFilter() {
		this(null, -1);
	}

	public TestRowFilter(Tester tester, int column) {
		this.tester = tester;
		this.column = column;
	}

	@Override
	public boolean include(Entry<? extends M, ? extends I> entry) {
		// The no-argument filter has no tester, and its column -1 is never read, so every row is
		// included.
		return this.tester == null || this.tester.test(entry.getValue(this.column));
	}
}
