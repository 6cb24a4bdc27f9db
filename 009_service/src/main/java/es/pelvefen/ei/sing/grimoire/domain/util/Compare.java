package es.pelvefen.ei.sing.grimoire.domain.util;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;

/**
 * Fluent comparison of two objects by a chain of keys: each key is only compared while all the
 * previous ones were equal, and andGet returns the result as Comparator.compare would.
 * <pre>Compare.objects(a, b).by(T::getName).thenByInt(T::getId).andGet()</pre>
 */
public final class Compare<T> {
	private final T first;
	private final T second;
	/**
	 * Holds the first non-zero result, so each instance serves one comparison only.
	 */
	private int result;

	private Compare(T first, T second) {
		this.first = first;
		this.second = second;
		this.result = 0;
	}

	public static <T> Compare<T> objects(T first, T second) {
		return new Compare<>(first, second);
	}

	public <C extends Comparable<? super C>> Compare<T> by(Function<? super T, ? extends C> key) {
		if (this.result == 0) {
			// Throws NullPointerException when the key of the first object is null.
			this.result = key.apply(this.first).compareTo(key.apply(this.second));
		}
		return this;
	}

	public Compare<T> byDouble(ToDoubleFunction<? super T> key) {
		if (this.result == 0) {
			// Double.compare puts NaN after every number, so a missing score sorts last.
			this.result = Double.compare(key.applyAsDouble(this.first), key.applyAsDouble(this.second));
		}
		return this;
	}

	/**
	 * Same as by; only for readability in chains.
	 */
	public <C extends Comparable<? super C>> Compare<T> thenBy(Function<? super T, ? extends C> key) {
		return this.by(key);
	}

	public Compare<T> thenByInt(ToIntFunction<? super T> key) {
		if (this.result == 0) {
			this.result = Integer.compare(key.applyAsInt(this.first), key.applyAsInt(this.second));
		}
		return this;
	}

	public int andGet() {
		return this.result;
	}
}
