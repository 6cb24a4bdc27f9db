/*
 * Groups peaks from several spectra around each peak of one chosen reference spectrum. unifyMasses
 * sorts the shared masses list and removes the reference peaks from it. For each reference peak it
 * scans the rest, collecting peaks within the mass tolerance, with at most one peak per spectrum
 * index and the one nearest the reference mass winning. Each finished group goes to the base class
 * through addNeighbourMasses, and getReferenceMass later picks the group's reference member. The
 * referenceSet guard makes any call to unifyMasses before the constructor ends do nothing.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ReferencePeakUnification extends AbstractPeakUnification {
	/**
	 * Index of the reference spectrum; the constructor keeps it within [0, columns).
	 */
	private final int referenceSpectrum;
	/** False while the base constructor runs, before referenceSpectrum is assigned. */
	private boolean referenceSet;

	public ReferencePeakUnification(
		int referenceSpectrum, int columns, List<IndexedPeak> masses,
		float massPeptideTolerance, MassPeptideToleranceType peptideToleranceType
	) {
		this(referenceSpectrum, columns, masses, "", massPeptideTolerance, peptideToleranceType);
	}

	public ReferencePeakUnification(
		int referenceSpectrum, int columns, List<IndexedPeak> masses, String fingerprintsSource,
		float massPeptideTolerance, MassPeptideToleranceType peptideToleranceType
	) {
		// Java requires the super call first, so the range check below runs only after the base
		// constructor; the unification is deferred until the reference spectrum is set.
		super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);

		// With columns = 3, only 0, 1 and 2 pass this check.
		if (referenceSpectrum < 0 || referenceSpectrum >= columns) {
			throw new IllegalArgumentException("referenceSpectrum must be in range [0, " + columns + ")");
		}

		this.referenceSpectrum = referenceSpectrum;
		this.referenceSet = true;
		this.unifyMasses();
	}

	@Override
	protected void unifyMasses() {
		if (!this.referenceSet) return;
		// The early break in the scan below relies on this order.
		Collections.sort(this.masses);
		// Reference peaks leave masses here, so one reference peak is never matched into another
		// reference peak's group.
		final List<IndexedPeak> reference = this.extractReferencePeaks();

		// Reused for every reference peak and cleared at the end of each pass; it always starts
		// with the reference peak itself.
		final List<IndexedPeak> group = new ArrayList<>(this.columns);
		for (IndexedPeak referencePeak : reference) {
			group.add(referencePeak);

			final Iterator<IndexedPeak> itMasses = this.masses.iterator();
			final List<IndexedPeak> discarded = new ArrayList<IndexedPeak>();
			while (itMasses.hasNext()) {
				final IndexedPeak peak = itMasses.next();

				if (this.checkMatch(referencePeak.mass, peak.mass)) {
					// A group may hold only one peak per spectrum index, so a second match from
					// the same spectrum must compete with the first.
					IndexedPeak iPeak = getSameIndexPeak(group, peak);
					if (iPeak == null) {
						group.add(peak);
						itMasses.remove();
					} else {
						// Example: with reference 100.0, group member 100.3 and a new peak 99.9
						// from the same spectrum, distances are 0.3 and 0.1, so 99.9 takes the
						// place. On a tie the existing member stays, because getNearestPeak
						// replaces only on a strictly smaller distance.
						IndexedPeak nearest = getNearestPeak(referencePeak.mass, iPeak, peak);

						if (nearest != iPeak) {
							group.remove(iPeak);
							// The displaced peak is not lost: it returns to the pool after this
							// group is finished.
							discarded.add(iPeak);

							group.add(peak);
							itMasses.remove();
						}
					}
				} else if (peak.mass < referencePeak.mass) {
					// A lighter peak outside tolerance is dropped from the pool, so no later
					// reference peak can group it.
					itMasses.remove();
				} else if (peak.mass > referencePeak.mass) {
					// The first heavier peak outside tolerance ends the scan for this reference
					// peak.
					break;
				}
			}

			this.addNeighbourMasses(group.toArray(new IndexedPeak[group.size()]));
			// Returns displaced peaks to the pool and re-sorts it, so the next reference peak can
			// still claim them.
			this.masses.addAll(discarded);
			Collections.sort(this.masses);
			group.clear();
			discarded.clear();
		}

		// Peaks that joined no group are thrown away once every reference peak is processed.
		this.masses.clear();
	}

	@Override
	protected IPeak getReferenceMass(IndexedPeak[] group) {
		for (IndexedPeak peak : group) {
			if (peak.index == this.referenceSpectrum)
				return peak.asPeak();
		}

		throw new IllegalArgumentException("Reference peak not found");
	}

	/**
	 * Returns the peak closest to mass; the first argument wins ties, and an empty call throws.
	 */
	private static IndexedPeak getNearestPeak(float mass, IndexedPeak... masses) {
		if (masses.length == 0) {
			throw new IllegalArgumentException("At least one peak must be provided");
		} else if (masses.length == 1) {
			return masses[0];
		} else {
			IndexedPeak nearest = masses[0];
			float nearestDistance = Math.abs(mass - nearest.mass);

			for (int i=1; i<masses.length; i++) {
				float currentDistance = Math.abs(mass - masses[i].mass);

				if (currentDistance < nearestDistance) {
					nearest = masses[i];
					nearestDistance = currentDistance;
				}
			}

			return nearest;
		}
	}

	/**
	 * Returns the first group member from the same spectrum as peak, or null if there is none.
	 */
	private static IndexedPeak getSameIndexPeak(List<IndexedPeak> group, IndexedPeak peak) {
		for (IndexedPeak groupPeak : group) {
			if (groupPeak.index == peak.index) {
				return groupPeak;
			}
		}

		return null;
	}

	/**
	 * The tolerance type decides whether mass lies within massPeptideTolerance of referenceMass.
	 */
	private boolean checkMatch(float referenceMass, float mass) {
		return this.peptideToleranceType.match(this.massPeptideTolerance, referenceMass, mass);
	}

	private List<IndexedPeak> extractReferencePeaks() {
		final List<IndexedPeak> reference = new ArrayList<>();
		for (Iterator<IndexedPeak> itMass = this.masses.iterator(); itMass.hasNext();) {
			final IndexedPeak peak = itMass.next();

			if (peak.index == this.referenceSpectrum) {
				reference.add(peak);
				itMass.remove();
			}
		}
		return reference;
	}
}
