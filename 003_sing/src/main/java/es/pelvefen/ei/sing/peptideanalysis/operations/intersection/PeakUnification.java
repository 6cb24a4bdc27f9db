/*
 * Contract for grouping peaks from several indexed columns, such as spectra or strains, into
 * shared reference masses. The results can be read as a fingerprint, as sorted reference masses
 * optionally filtered by an occurrence value, as groups keyed by reference mass, or as one
 * MassReferences per column. IndexedPeak ties a peak's mass and intensity to its column.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;

import java.util.Map;
import java.util.SortedSet;

public interface PeakUnification {
	public enum ReferenceType {
		FIRST, MEDIAN, LAST, AVG, AVG_UP, AVG_DOWN
	}
	
	public Fingerprint getFingerprint();
	
	public Fingerprint getFingerprint(float occurrence);

	public SortedSet<Float> listReferenceMasses();
	
	public SortedSet<Float> listReferenceMasses(float occurrence);
	
	public Map<Float, IndexedPeak[]> getMassGroups();

	public MassReferences[] getReferenceMasses();

	/**
	 * Declares ArrayIndexOutOfBoundsException for an index outside the unifier's columns.
	 */
	public MassReferences getReferenceMasses(int index) throws ArrayIndexOutOfBoundsException;

	public static final class IndexedPeak implements Comparable<IndexedPeak> {
		public final float mass, intensity;
		public final int index;

		public IndexedPeak(IPeak peak, int index) {
			this(peak.getMass(), peak.getIntensity(), index);
		}

		/**
		 * The intensity defaults to 0.
		 */
		public IndexedPeak(float mass, int index) {
			this(mass, 0f, index);
		}

		public IndexedPeak(float mass, float intensity, int index) {
			this.mass = mass;
			this.intensity = intensity;
			this.index = index;
		}

		public IPeak asPeak() {
			return new Peak(this.mass, this.intensity);
		}

		@Override
		public int compareTo(IndexedPeak o) {
			// Two temporary Peaks are built for each comparison. The index breaks ties, so
			// identical peaks from different columns stay distinct in sorted collections.
			int cmp = this.asPeak().compareTo(o.asPeak());
			return (cmp == 0) ? Integer.compare(this.index, o.index) : cmp;
		}
		
		@Override
		public String toString() {
			return String.format("%d [%f, %f]", this.index, this.mass, this.intensity);
		}
	}
}
