/*
 * Tests Compare chains on a small Item record. The first unequal key must decide, ties must pass
 * to the next key, and a NaN score must order after any number.
 */
package es.pelvefen.ei.sing.grimoire.domain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Function;

import org.junit.Test;

public class CompareTest {
	private static final class Item {
		final String name;
		final int number;
		final double score;

		Item(String name, int number, double score) {
			this.name = name;
			this.number = number;
			this.score = score;
		}
	}

	/**
	 * Throws if it is ever applied, so using it as a later key proves that Compare skips keys once
	 * the result is non-zero.
	 */
	private static final Function<Item, String> NOT_TO_BE_READ = item -> {
		throw new AssertionError("a later key was read although an earlier one decided");
	};

	@Test
	public void theFirstUnequalKeyDecides() {
		final Item a = new Item("a", 2, 0.5), b = new Item("b", 1, 0.1);

		// "a" against "b" is already negative, so NOT_TO_BE_READ must stay unread.
		assertTrue(Compare.objects(a, b).by(item -> item.name).thenBy(NOT_TO_BE_READ).andGet() < 0);
		assertTrue(Compare.objects(b, a).by(item -> item.name).thenByInt(item -> item.number).andGet() > 0);
		// Scores 0.5 against 0.1 give a positive result, even though the names alone would give a
		// negative one.
		assertTrue(Compare.objects(a, b).byDouble(item -> item.score).thenBy(NOT_TO_BE_READ).andGet() > 0);
	}

	@Test
	public void tiesFallToTheNextKeyAndEqualObjectsGiveZero() {
		final Item a = new Item("a", 2, 0.5), b = new Item("a", 1, 0.5);

		// The names tie at "a", so the numbers 2 and 1 decide and the result is positive.
		assertTrue(Compare.objects(a, b).by(item -> item.name).thenByInt(item -> item.number).andGet() > 0);
		assertTrue(Compare.objects(a, b).byDouble(item -> item.score).thenByInt(item -> item.number).andGet() > 0);
		assertEquals(0, Compare.objects(a, a).by(item -> item.name).thenByInt(item -> item.number).andGet());
	}

	@Test
	public void aMissingDoubleScoreSortsLast() {
		final Item scored = new Item("a", 1, 100), unscored = new Item("a", 1, Double.NaN);

		// Double.compare ranks NaN above every number, so the unscored item sorts last in
		// ascending order.
		assertTrue(Compare.objects(scored, unscored).byDouble(item -> item.score).andGet() < 0);
		assertTrue(Compare.objects(unscored, scored).byDouble(item -> item.score).andGet() > 0);
	}
}
