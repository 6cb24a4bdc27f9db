/*
 * Fixed-size set of IntersecPeptideData slots with an optional id. Slots start empty and are
 * filled by index.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

public class ExperimentIntersec extends MatrixDataSet<IntersecPeptideData> {
	private static final long serialVersionUID = 1L;

	private final String id;
	
	public ExperimentIntersec(int size) {
		this(null, size);
	}
	
	public ExperimentIntersec(String id, int size) {
		this.id = id;
		// Every slot starts as null until it is assigned.
		this.data = new IntersecPeptideData[size];
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * Reads only slot 0: it throws when the set has size 0 or that slot is still null.
	 */
	public int countPeptides(){
		return data[0].size();
	}

	@Override
	public ExperimentIntersec clone() {
		// Clones each slot in turn, so an unfilled null slot makes clone throw a
		// NullPointerException.
		ExperimentIntersec clone = new ExperimentIntersec(id, data.length);

		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();

		return clone;
	}
}
