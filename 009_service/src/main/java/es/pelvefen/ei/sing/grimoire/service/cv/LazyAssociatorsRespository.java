/*
 * Maps each identifier to a supplier that produces its calculator only when scoring takes place. A
 * supplier that returns null counts as the worst score. Entries are scored one after another in
 * the calling thread. The result is either the best match or every score sorted from best to
 * worst.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.struct.feature.TupleDesc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.ddogleg.struct.FastQueue;

public class LazyAssociatorsRespository<ID extends Serializable, TD extends TupleDesc<? super TD>> implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final Map<ID, Supplier<AssociationScoreCalculator<TD>>> associators = new HashMap<>();
	
	public void add(ID id, Supplier<AssociationScoreCalculator<TD>> associator) {
		this.associators.put(id, associator);
	}
	
	public AssociationScore<ID, TD> bestScore(FastQueue<TD> target) {
		// As in the parallel repository, the reduction starts from a null-identified MAX_VALUE
		// placeholder, so an empty map yields that placeholder.
		return this.associators.entrySet().stream()
			.map(pair -> new AssociationScore<ID, TD>(pair.getKey(), this.calculateScore(pair.getValue(), target)))
			.reduce(new AssociationScore<ID, TD>(null, Double.MAX_VALUE), (s1, s2) -> s1.compareTo(s2) < 0? s1 : s2);
	}
	
	public SortedSet<AssociationScore<ID, TD>> score(FastQueue<TD> target) {
		// Sequential, so the suppliers run in the caller's thread: they may use its entity manager.
		return new TreeSet<>(
			this.associators.entrySet().stream()
				.map(pair -> new AssociationScore<ID, TD>(pair.getKey(), this.calculateScore(pair.getValue(), target)))
				.collect(Collectors.toSet())
		);
	}
	
	/**
	 * The supplier is called again on every scoring pass; nothing here caches its result.
	 */
	private final double calculateScore(Supplier<AssociationScoreCalculator<TD>> builder, FastQueue<TD> target) {
		final AssociationScoreCalculator<TD> calculator = builder.get();
		
		// A null calculator scores MAX_VALUE, the same value a calculator gives when it finds no
		// matches.
		if (calculator == null) {
			return Double.MAX_VALUE;
		} else {
			return calculator.score(target);
		}
	}
}
