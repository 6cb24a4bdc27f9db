/*
 * Keeps one score calculator per identifier and scores a target descriptor set against all of
 * them. It can return either the single best match or every score sorted from best to worst.
 * Entries are scored in parallel. The map is written to and read from object streams as an entry
 * count followed by each identifier and its calculator's data.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.struct.feature.TupleDesc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.ddogleg.struct.FastQueue;

public class AssociatorsRespository<ID extends Serializable, TD extends TupleDesc<? super TD>>
implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private final Map<ID, AssociationScoreCalculator<TD>> associators = new HashMap<>();
	
	public void add(ID id, AssociationScoreCalculator<TD> associator) {
		this.associators.put(id, associator);
	}
	
	public AssociationScore<ID, TD> bestScore(FastQueue<TD> target) {
		// The reduction starts from a null-identified MAX_VALUE placeholder, so an empty
		// repository returns that placeholder. A real entry that scores exactly MAX_VALUE (no
		// matches) still beats it on the tie, because null identifiers sort last.
		return this.associators.entrySet().parallelStream()
			.map(pair -> new AssociationScore<ID, TD>(pair.getKey(), pair.getValue().score(target)))
			.reduce(new AssociationScore<ID, TD>(null, Double.MAX_VALUE), (s1, s2) -> s1.compareTo(s2) < 0? s1 : s2);
	}
	
	public SortedSet<AssociationScore<ID, TD>> score(FastQueue<TD> target) {
		return new TreeSet<>(
			this.associators.entrySet().parallelStream()
				.map(pair -> new AssociationScore<ID, TD>(pair.getKey(), pair.getValue().score(target)))
				.collect(Collectors.toSet())
		);
	}
	
	public void serialize(ObjectOutputStream oos, Function<TD, Serializable> toSerializable) throws IOException {
		oos.writeInt(this.associators.size());
		// The forEach lambda cannot throw checked exceptions, so each IOException is wrapped in a
		// RuntimeException.
		this.associators.entrySet().stream().forEach(entry -> {
			try {
				oos.writeObject(entry.getKey());
				entry.getValue().serialize(oos, toSerializable);
			} catch (IOException ioex) {
				ioex.printStackTrace();
				throw new RuntimeException(ioex);
			}
		});
	}
	
	public static <ID extends Comparable<ID> & Serializable, TD extends TupleDesc<? super TD>, S extends Serializable> AssociatorsRespository<ID, TD> unserialize(ObjectInputStream ois, Function<S, TD> fromSerializable) throws ClassNotFoundException, IOException {
		final AssociatorsRespository<ID, TD> repository = new AssociatorsRespository<>();
		final int length = ois.readInt();
		for (int i = 0 ; i < length ; i++) {
			@SuppressWarnings("unchecked")
			final ID id = (ID)ois.readObject();
			repository.add(id, AssociationScoreCalculator.unserialize(ois, fromSerializable));
		}
		return repository;
	}
}
