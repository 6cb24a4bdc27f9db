/*
 * Checks the comparison testers, their And, Or and Not combinations, the string and multi-value
 * testers, and TestRowFilter, which applies one tester to a single column of a TableRowSorter.
 * Each comparison tester puts the value it was built with on the left of the comparison, so
 * GreaterTester(5) passes 4 because 5 > 4.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.Test;

/**
 * The testers of the table row filters and the row filter that applies them to a column.
 */
public class TestersTest {

	@Test
	public void comparableTestersCompareTheStoredValueWithTheTestedOne() {
		assertTrue(new GreaterTester<Float>(5f).test(4f));
		assertFalse(new GreaterTester<Float>(5f).test(5f));
		assertTrue(new GreaterOrEqualsTester<Float>(5f).test(5f));
		assertFalse(new GreaterOrEqualsTester<Float>(5f).test(6f));
		assertTrue(new LowerTester<Float>(5f).test(6f));
		assertFalse(new LowerTester<Float>(5f).test(5f));
		assertTrue(new LowerOrEqualsTester<Float>(5f).test(5f));
		assertFalse(new LowerOrEqualsTester<Float>(5f).test(4f));
		assertTrue(new EqualsTester<Boolean>(true).test(true));
		assertFalse(new EqualsTester<Boolean>(true).test(false));

		// Without a value everything passes; a missing cell never does
		assertTrue(new EqualsTester<Float>().test(3f));
		assertFalse(new LowerOrEqualsTester<Float>(5f).test(null));
	}

	@Test
	public void combinedTesters() {
		// With the stored value on the left, this reads 2 <= x and 4 >= x, so 3 passes and 5 fails
		// the second tester.
		final Tester between = new AndTester(new LowerOrEqualsTester<Float>(2f), new GreaterOrEqualsTester<Float>(4f));
		assertTrue(between.test(3f));
		assertFalse(between.test(5f));
		assertTrue(new OrTester(new NullTester(), new EqualsTester<Float>(1f)).test(null));
		assertFalse(new NotTester(new NullTester()).test(null));

		// With true as the first argument, "abc" matches "ABC"; without it the case must agree,
		// and a null string fails.
		assertTrue(new StringTester(true, "abc").test("ABC"));
		assertFalse(new StringTester("abc").test("ABC"));
		assertFalse(new StringTester("abc").test(null));

		assertTrue(new MultiEqualsTester<Integer>(new Integer[] { 1, 3 }).test(3));
		assertFalse(new MultiEqualsTester<Integer>(new Integer[] { 1, 3 }).test(2));
		// Values of another class pass untested
		assertTrue(new MultiEqualsTester<Integer>(new Integer[] { 1, 3 }).test("2"));
	}

	@Test
	public void rowFilterTestsOneColumn() {
		final DefaultTableModel model = new DefaultTableModel(new Object[][] {
			{ 100f, 25f }, { 200f, 75f }, { 300f, 100f }
		}, new Object[] { "Mass", "Presence" });
		final TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);

		// Column 1 holds 25, 75 and 100, and 75 <= cell keeps model rows 1 and 2, so view row 0
		// maps to model row 1.
		sorter.setRowFilter(new TestRowFilter<DefaultTableModel, Integer>(new LowerOrEqualsTester<Float>(75f), 1));
		assertEquals(2, sorter.getViewRowCount());
		assertEquals(1, sorter.convertRowIndexToModel(0));

		// Built with no tester, the filter lets all three rows through.
		sorter.setRowFilter(new TestRowFilter<DefaultTableModel, Integer>());
		assertEquals(3, sorter.getViewRowCount());
	}
}
