/*
 * Checks the forward, backward, clustering and reference peak unifications, which group peaks from
 * several spectra into shared reference masses. peaks turns flat (mass, column) pairs into
 * IndexedPeak with a fixed intensity of 10, where the column is the spectrum index. Each
 * unification is built from a spectrum count, a tolerance, the peaks and a reference or tolerance
 * type. It then exposes three things: the sorted reference masses, a fingerprint giving each
 * reference's presence as a fraction of spectra, and a per-spectrum map from a peak's mass to its
 * reference.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * The peak unification variants and the tolerance and reference rules they share.
 */
public class PeakUnificationTest {

	/** Peaks as (mass, column) pairs. */
	private static List<IndexedPeak> peaks(float... massesAndColumns) {
		final List<IndexedPeak> peaks = new ArrayList<>();
		for (int i = 0; i < massesAndColumns.length; i += 2) {
			// Column values arrive as floats and are truncated to int, so only whole numbers make
			// sense there.
			peaks.add(new IndexedPeak(massesAndColumns[i], 10f, (int) massesAndColumns[i + 1]));
		}
		return peaks;
	}

	private static void assertMasses(Collection<Float> actual, float... expected) {
		// The message shows the actual masses when the counts differ; masses are then compared in
		// iteration order within 0.001.
		assertEquals(actual.toString(), expected.length, actual.size());
		int i = 0;
		for (float mass : actual) {
			assertEquals(expected[i++], mass, 1e-3);
		}
	}

	private static float reference(PeakUnification unification, int index) {
		// Copying into a list gives index access in the set's order, smallest mass first.
		return new ArrayList<>(unification.listReferenceMasses()).get(index);
	}

	@Test
	public void forwardGroupsPeaksWithinTolerance() {
		// The first argument is the number of spectra: the 200 group covers two of three spectra,
		// hence 2/3 below. 100, 100.2 and 100.4 average to 100.2, and 200 and 200.9 average to
		// 200.45.
		final PeakUnification unification = new ForwardPeakUnification(3, 0.5f,
			peaks(100f, 0, 100.2f, 1, 100.4f, 2, 200f, 0, 200.9f, 1), ReferenceType.AVG);

		assertMasses(unification.listReferenceMasses(), 100.2f, 200.45f);
		assertEquals(1f, unification.getFingerprint().getPercentageOfPresence(reference(unification, 0)), 1e-6);
		assertEquals(2f / 3f, unification.getFingerprint().getPercentageOfPresence(reference(unification, 1)), 1e-6);
		// The peak 200.9 of spectrum 1 maps to the second reference.
		assertEquals(reference(unification, 1), unification.getReferenceMasses(1).getReference(200.9f), 0f);
		// Only the references of at least 90% presence
		assertMasses(unification.listReferenceMasses(0.9f), 100.2f);
	}

	@Test
	public void forwardKeepsTheCloserPeakOfOneSpectrum() {
		final PeakUnification unification = new ForwardPeakUnification(2, 0.5f,
			peaks(100f, 0, 100.1f, 1, 100.15f, 0), ReferenceType.AVG);

		// 100.15 is closer to the rest of the group (100.1) than 100.0, which then stands alone
		assertMasses(unification.listReferenceMasses(), 100f, 100.125f);
		// Spectrum 0 now has two references: 100.15 maps to the group average, and 100 to itself.
		assertEquals(reference(unification, 1), unification.getReferenceMasses(0).getReference(100.15f), 0f);
		assertEquals(100f, unification.getReferenceMasses(0).getReference(100f), 0f);
	}

	@Test
	public void backwardTakesTheHighestMassAsFirst() {
		final List<IndexedPeak> peaks = peaks(100f, 0, 100.3f, 1);

		// With FIRST, the forward pass takes the lowest mass of the group and the backward pass
		// the highest.
		assertEquals(100.3f, new BackwardPeakUnification(2, 0.5f, peaks, ReferenceType.FIRST).listReferenceMasses().first(), 0f);
		assertEquals(100f, new ForwardPeakUnification(2, 0.5f, peaks, ReferenceType.FIRST).listReferenceMasses().first(), 0f);
	}

	@Test
	public void referenceTypes() {
		final List<IndexedPeak> peaks = peaks(1f, 0, 2f, 1, 6f, 2);
		// Each entry is the reference that the type at the same index picks for the single group
		// 1, 2 and 6. A tolerance of 10 keeps all three peaks together, and their average is 3.
		final float[] expected = { 1f, 2f, 6f, 3f, 6f, 2f };
		final ReferenceType[] types = { ReferenceType.FIRST, ReferenceType.MEDIAN, ReferenceType.LAST, ReferenceType.AVG, ReferenceType.AVG_UP, ReferenceType.AVG_DOWN };

		for (int i = 0; i < types.length; i++) {
			final PeakUnification unification = new ForwardPeakUnification(3, 10f, peaks, types[i]);
			assertEquals(types[i].name(), expected[i], reference(unification, 0), 1e-6);
		}
	}

	@Test
	public void toleranceTypes() {
		// ABSOLUTE includes the boundary: a difference of exactly 0.5 matches.
		assertTrue(MassPeptideToleranceType.ABSOLUTE.match(0.5f, 1000f, 1000.5f));
		assertFalse(MassPeptideToleranceType.ABSOLUTE.match(0.5f, 1000f, 1000.6f));
		// RELATIVE 0.001 of 1000 is 1, so 999 matches and 1001.5 does not.
		assertTrue(MassPeptideToleranceType.RELATIVE.match(0.001f, 1000f, 999f));
		assertFalse(MassPeptideToleranceType.RELATIVE.match(0.001f, 1000f, 1001.5f));
		// 50 ppm of 1000 is 0.05, so a difference of 0.04 matches and 0.06 does not.
		assertTrue(MassPeptideToleranceType.PPM.match(50f, 1000f, 1000.04f));
		assertFalse(MassPeptideToleranceType.PPM.match(50f, 1000f, 1000.06f));
		// Any comparison with NaN is false, so a NaN tolerance never matches, even for equal
		// masses.
		assertFalse(MassPeptideToleranceType.ABSOLUTE.match(Float.NaN, 1000f, 1000f));

		// RELATIVE prints as a percentage with two decimals; PPM prints with one decimal and a
		// "ppm" suffix.
		assertEquals("0.50%", MassPeptideToleranceType.RELATIVE.format(0.005f));
		assertEquals("50.0 ppm", MassPeptideToleranceType.PPM.format(50f));

		// The same peaks unify or not depending on the tolerance type
		assertEquals(1, new ForwardPeakUnification(2, 100f, peaks(1000f, 0, 1000.12f, 1), MassPeptideToleranceType.PPM).listReferenceMasses().size());
		assertEquals(2, new ForwardPeakUnification(2, 50f, peaks(1000f, 0, 1000.12f, 1), MassPeptideToleranceType.PPM).listReferenceMasses().size());
	}

	@Test
	public void referenceUnificationGroupsAroundTheReferenceSpectrum() {
		// The reference spectrum's peaks are 100 and 200.2. Spectrum 0 has 99.8 and 150, and
		// spectrum 2 has 100.3 and 200.
		final List<IndexedPeak> peaks = peaks(99.8f, 0, 100f, 1, 100.3f, 2, 150f, 0, 200f, 2, 200.2f, 1);

		// The arguments are the reference spectrum index, then the spectrum count; this
		// constructor takes a tolerance type instead of a reference type.
		final PeakUnification fromSpectrum1 = new ReferencePeakUnification(1, 3, peaks, 0.5f, MassPeptideToleranceType.ABSOLUTE);
		// References are the masses of spectrum 1; 150 matches none of them and is dropped
		assertMasses(fromSpectrum1.listReferenceMasses(), 100f, 200.2f);
		assertEquals(1f, fromSpectrum1.getFingerprint().getPercentageOfPresence(100f), 1e-6);
		// 100.3 from spectrum 2 is within 0.5 of 100 and maps to it.
		assertEquals(100f, fromSpectrum1.getReferenceMasses(2).getReference(100.3f), 0f);

		final PeakUnification fromSpectrum0 = new ReferencePeakUnification(0, 3, peaks, 0.5f, MassPeptideToleranceType.ABSOLUTE);
		// From spectrum 0, 99.8 and 150 become the references; 200 and 200.2 match neither and are
		// dropped.
		assertMasses(fromSpectrum0.listReferenceMasses(), 99.8f, 150f);
	}

	@Test(expected = IllegalArgumentException.class)
	public void referenceSpectrumOutOfRange() {
		// Valid reference indexes are 0 to count - 1, so 3 of 3 is rejected.
		new ReferencePeakUnification(3, 3, peaks(100f, 0), 0.5f, MassPeptideToleranceType.ABSOLUTE);
	}

	@Test
	public void clusteringMergesTheTightestPeaks() {
		// The tight pairs merge into their averages, 100.05 and 200.1. 300 is only in spectrum 1,
		// so its presence is one of two spectra, 0.5.
		final PeakUnification unification = new ClusteringPeakUnification(2, 0.5f,
			peaks(100f, 0, 100.1f, 1, 200f, 0, 200.2f, 1, 300f, 1), ReferenceType.AVG);

		assertMasses(unification.listReferenceMasses(), 100.05f, 200.1f, 300f);
		assertEquals(1f, unification.getFingerprint().getPercentageOfPresence(reference(unification, 1)), 1e-6);
		assertEquals(0.5f, unification.getFingerprint().getPercentageOfPresence(300f), 1e-6);
	}
}
