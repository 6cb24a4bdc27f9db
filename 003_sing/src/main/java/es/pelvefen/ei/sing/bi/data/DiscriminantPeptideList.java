/*
 * Keeps a named list of peptide masses as floats and shows them as a list of display values.
 * getName adds the current size to the stored name, so the shown label changes as masses are
 * added, while getId and getSimpleName return the bare name.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.interfaces.IStorable;
import es.pelvefen.ei.sing.bi.data.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class that define a Array list of floats that will represents the masses of
 * corresponding peptides correspondence
 * 
 */
@Datatype(renameable = false, structure = Structure.LIST, namingMethod = "getName")
public class DiscriminantPeptideList extends ArrayList<Float> implements IStorable, Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * List name.
	 */
	private String name;

	public DiscriminantPeptideList(String simpleName) {
		super();
		this.name = simpleName;
	}

	public DiscriminantPeptideList(String simpleName, Collection<? extends Float> e) {
		super(e);
		this.name = simpleName;
	}

	public DiscriminantPeptideList(String simpleName, int initialCapacity) {
		super(initialCapacity);
		this.name = simpleName;
	}

	public String getSimpleName() {
		return this.name;
	}

	public String getName() {
		// For a list named "A" that holds three masses this gives "A [3]".
		return String.format("%s [%d]", this.name, size());
	}

	public void setName(String name) {
		this.name = name;
	}

	@ListElements(modifiable = false)
	public List<Value> list() {
		final List<Value> list = new ArrayList<DiscriminantPeptideList.Value>(size());
		for (float f : this) {
			list.add(new Value(f));
		}
		return list;
	}

	@Datatype(renameable = false, removable = false, namingMethod = "toString")
	public static final class Value {
		public final float value;

		public Value(final float value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return Float.toString(this.value);
		}
	}

	@Override
	public String getId() {
		return this.getSimpleName();
	}
}
