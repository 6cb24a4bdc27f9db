package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

/**
 * A measured mass and the reference mass it was unified to. Pairs are ordered by reference, then
 * by mass, so a set holds several masses for one reference.
 */
public class MassAndReference implements Comparable<MassAndReference> {
	private final float reference;
	private final float mass;

	public MassAndReference(float reference, float mass) {
		this.reference = reference;
		this.mass = mass;
	}

	public float getReference() {
		return this.reference;
	}

	public float getMass() {
		return this.mass;
	}

	@Override
	public int compareTo(MassAndReference o) {
		// Float.compare orders NaN after every number and -0.0 before 0.0, which == would not do.
		final int cmp = Float.compare(this.reference, o.reference);
		return cmp == 0 ? Float.compare(this.mass, o.mass) : cmp;
	}
}
