package es.pelvefen.ei.sing.grimoire.domain.util;

import java.util.Collection;
import java.util.Map;

/**
 * Argument checks that return the checked value, so they can be used inline. A failed check
 * throws IllegalArgumentException.
 */
public final class Checks {
	private Checks() {}

	/**
	 * Returns the same instance, so the result can replace the argument inline.
	 */
	public static <T extends Collection<?>> T requireNonEmpty(T collection) {
		if (collection == null || collection.isEmpty()) {
			throw new IllegalArgumentException("Collection can't be null or empty");
		}
		return collection;
	}

	public static <K, V> Map<K, V> requireNonEmpty(Map<K, V> map) {
		if (map == null || map.isEmpty()) {
			throw new IllegalArgumentException("Map can't be null or empty");
		}
		return map;
	}

	/**
	 * Zero fails as well: 0 and -3 both throw.
	 */
	public static int requirePositive(int value) {
		if (value <= 0) {
			throw new IllegalArgumentException("Value must be positive: " + value);
		}
		return value;
	}
}
