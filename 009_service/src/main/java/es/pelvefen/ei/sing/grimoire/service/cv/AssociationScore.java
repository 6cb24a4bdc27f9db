/*
 * Pairs an identifier with a score and orders such pairs by ascending score. Ties are broken by
 * comparing the identifiers' string forms, and a null identifier sorts after any non-null one.
 */
package es.pelvefen.ei.sing.grimoire.service.cv;

import boofcv.struct.feature.TupleDesc;

public final class AssociationScore<ID, TD extends TupleDesc<? super TD>> implements Comparable<AssociationScore<ID, TD>> {
	private final ID id;
	private final double score;

	public AssociationScore(ID id, double score) {
		this.id = id;
		this.score = score;
	}

	public ID getId() {
		return id;
	}

	public double getScore() {
		return score;
	}

	@Override
	public int compareTo(AssociationScore<ID, TD> o) {
		int cmpScore = Double.compare(score, o.score);
		if (cmpScore == 0) {
			// On equal scores a null identifier compares as larger, so a null-identified
			// placeholder loses every tie against a real identifier.
			if (id == null) {
				return 1;
			} else if (o.id == null) {
				return -1;
			} else {
				return this.id.toString().compareTo(o.id.toString());
			}
		} else {
			return cmpScore;
		}
	}
	
	@Override
	public String toString() {
		return id + " - " + score;
	}
}
