/*
 * Intersects discriminant peptide lists by mass value. The first list seeds a sorted set, and each
 * later list keeps only the masses it also contains. The result is a new named list in ascending
 * order.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

@Operation(name = "Intersec Discriminant Peptide Lists", description = "Intersecs two or more discriminant peptide lists.", enabled = false)
public class IntersecDiscriminantPeptideLists {
	private String name;
	private DiscriminantPeptideList[] peptideLists;

	@Port(name = "Name", description = "Name of the new list.", direction = Direction.INPUT, allowNull = false, order = 1)
	public void setName(final String name) {
		this.name = name;
	}

	@Port(name = "Peptide Lists", description = "Peptide lists to intersec.", direction = Direction.INPUT, allowNull = false, order = 2)
	public void setPeptideLists(final DiscriminantPeptideList[] peptideLists) {
		// Prints the received lists to standard output on every call.
		System.out.println(Arrays.toString(peptideLists));
		this.peptideLists = peptideLists;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public DiscriminantPeptideList intersec() {
		return intersec(this.name, this.peptideLists);
	}

	/**
	 * Matching uses exact Float equality with no tolerance: {1.5, 2.0, 3.25} and {2.0, 3.25, 4.0}
	 * give {2.0, 3.25}, but 2.0 and 2.0001 do not match. An empty array yields an empty list, and
	 * a single list yields its own values, sorted and without duplicates.
	 */
	public final static DiscriminantPeptideList intersec(final String name,
			final DiscriminantPeptideList[] lists) {
		final SortedSet<Float> set = new TreeSet<Float>();
		for (int i = 0; i < lists.length; i++) {
			final DiscriminantPeptideList list = lists[i];
			if (i == 0)
				set.addAll(list);
			else
				set.retainAll(list);
		}

		return new DiscriminantPeptideList(name, set);
	}

}
