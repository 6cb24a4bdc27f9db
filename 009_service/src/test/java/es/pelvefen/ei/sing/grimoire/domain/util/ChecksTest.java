/*
 * Runs each Checks method on good and bad input. Values that pass must come back unchanged, and
 * rejected ones must throw IllegalArgumentException.
 */
package es.pelvefen.ei.sing.grimoire.domain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ChecksTest {

	@Test
	public void nonEmptyCollectionsAndMapsPassAsTheyAre() {
		final List<String> list = Arrays.asList("a");
		// Uses assertSame rather than assertEquals, because the checks must return the argument
		// itself so they can be used inline.
		assertSame(list, Checks.requireNonEmpty(list));

		final Map<String, Double> map = new HashMap<>();
		map.put("a", 1d);
		assertSame(map, Checks.requireNonEmpty(map));
	}

	@Test
	public void emptyOrNullCollectionsAndMapsAreRejected() {
		assertRejected(() -> Checks.requireNonEmpty(Collections.emptyList()));
		// The casts choose between the Collection and Map overloads, which a bare null would make
		// ambiguous.
		assertRejected(() -> Checks.requireNonEmpty((List<String>) null));
		assertRejected(() -> Checks.requireNonEmpty(Collections.emptyMap()));
		assertRejected(() -> Checks.requireNonEmpty((Map<String, String>) null));
	}

	@Test
	public void onlyPositiveNumbersPass() {
		assertEquals(1, Checks.requirePositive(1));
		// Zero is the boundary case, since the check rejects any value <= 0.
		assertRejected(() -> Checks.requirePositive(0));
		assertRejected(() -> Checks.requirePositive(-3));
	}

	/**
	 * Any other exception escapes and fails the test, and fail's AssertionError is not caught
	 * here.
	 */
	private static void assertRejected(Runnable check) {
		try {
			check.run();
			fail("accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
