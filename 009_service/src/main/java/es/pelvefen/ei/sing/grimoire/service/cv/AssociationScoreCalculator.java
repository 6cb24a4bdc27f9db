/*
 * Scores how well a descriptor set matches a fixed reference set. The reference set sits in a
 * builder, and on each score call the builder makes a new greedy associator with the reference set
 * as source. The score is the mean fit score of the resulting matches. A static helper makes a
 * throwaway calculator for a single comparison. The reference set can be written to and read from
 * object streams through caller-supplied functions that map each descriptor to and from a
 * Serializable form, and reads must follow the field order of writes.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.abst.feature.associate.AssociateDescription;
import boofcv.abst.feature.associate.ScoreAssociation;
import boofcv.factory.feature.associate.FactoryAssociation;
import boofcv.struct.feature.TupleDesc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.function.Function;

import org.ddogleg.struct.FastQueue;

public class AssociationScoreCalculator<TD extends TupleDesc<? super TD>> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * sourceDesc becomes the source side and targetDesc the destination side; a lower result means
	 * a closer match.
	 */
	public static <TD extends TupleDesc<? super TD>> double calculateScore(FastQueue<TD> sourceDesc, FastQueue<TD> targetDesc) {
		return new AssociationScoreCalculator<TD>(sourceDesc).score(targetDesc);
	}
	
	/**
	 * A new associator is built on each score call, so no association state is carried from one
	 * call to the next.
	 */
	private final AssociateDescriptionBuilder<TD> associateBuilder;
	
	public AssociationScoreCalculator(final FastQueue<TD> description) {
		this(new DefaultDescriptionBuilder<>(description));
	}

	protected AssociationScoreCalculator(AssociateDescriptionBuilder<TD> associateBuilder) {
		this.associateBuilder = associateBuilder;
	}

	/**
	 * Returns the mean fitScore over all greedy matches, so lower means closer; when there are no
	 * matches it returns Double.MAX_VALUE, the largest double, which ranks as the worst
	 * possible score.
	 */
	public double score(FastQueue<TD> description) {
		final AssociateDescription<TD> associate = associateBuilder.build();
		
		associate.setDestination(description);
		associate.associate();
		
		// The mean runs over only the first size entries of the backing array of matches.
		return Arrays.stream(associate.getMatches().data, 0, associate.getMatches().size).parallel()
			.mapToDouble(match -> match.fitScore)
			.average().orElse(Double.MAX_VALUE);
	}

	public void serialize(ObjectOutputStream oos, Function<TD, Serializable> toSerializable) throws IOException {
		this.associateBuilder.serialize(oos, toSerializable);
	}

	public static <TD extends TupleDesc<? super TD>, S extends Serializable> AssociationScoreCalculator<TD> unserialize(ObjectInputStream ois, Function<S, TD> fromSerializable) throws ClassNotFoundException, IOException {
		// Reads back what serialize wrote and always rebuilds the calculator around the default
		// builder.
		return new AssociationScoreCalculator<>(DefaultDescriptionBuilder.unserialize(ois, fromSerializable));
	}

	private static class DefaultDescriptionBuilder<TD extends TupleDesc<? super TD>> implements AssociateDescriptionBuilder<TD> {
		private static final long serialVersionUID = 1L;
		
		private final FastQueue<TD> description;
		/**
		 * Never written by serialize; the constructor derives it from the descriptor type, and
		 * unserialize goes through that constructor.
		 */
		private transient ScoreAssociation<TD> scorer;
		
		@SuppressWarnings("unchecked")
		public DefaultDescriptionBuilder(final FastQueue<TD> description) {
			this.description = description;
			this.scorer = (ScoreAssociation<TD>) FactoryAssociation.defaultScore(description.type);
		}
		
		@Override
		public AssociateDescription<TD> build() {
			// Passing Double.MAX_VALUE as the error limit lets any pair be matched; true turns on
			// the library's backwards validation, which keeps only mutual best matches.
			final AssociateDescription<TD> associate = FactoryAssociation.greedy(this.scorer, Double.MAX_VALUE, true);
			associate.setSource(this.description);
			return associate;
		}
		
		@Override
		public void serialize(ObjectOutputStream oos, Function<TD, Serializable> toSerializable) throws IOException {
			// The stream layout is the used size, the descriptor class, the backing-array length,
			// then one converted object for each array slot, including slots past the used size.
			oos.writeInt(description.size);
			oos.writeObject(description.type);
			oos.writeInt(description.data.length);
			for (int i = 0 ; i < description.data.length ; i++) {
				oos.writeObject(toSerializable.apply(description.data[i]));
			}
		}
		
		public static <TD extends TupleDesc<? super TD>, S extends Serializable> AssociateDescriptionBuilder<TD> unserialize(ObjectInputStream ois, Function<S, TD> fromSerializable) throws IOException, ClassNotFoundException {
			// Values must be read in exactly the order serialize wrote them.
			final int size = ois.readInt();
			@SuppressWarnings("unchecked")
			Class<TD> clazz = (Class<TD>) ois.readObject();
			int length = ois.readInt();
			@SuppressWarnings("unchecked")
			final FastQueue<TD> fastQueue = new FastQueue<TD>(length, clazz, false);
			// The size is restored separately because the backing array may have more slots than
			// are in use.
			fastQueue.size = size;
			for (int i = 0 ; i < length ; i++) {
				@SuppressWarnings("unchecked")
				final S object = (S)ois.readObject();
				fastQueue.data[i] = fromSerializable.apply(object);
			}
			return new DefaultDescriptionBuilder<TD>(fastQueue);
		}
	}
	
	private static interface AssociateDescriptionBuilder<TD extends TupleDesc<? super TD>> extends Serializable {
		AssociateDescription<TD> build();
		
		void serialize(ObjectOutputStream oos, Function<TD, Serializable> toSerializable) throws IOException;
	}
}
