/*
 * Forward-direction variant of DirectionalPeakUnification. Every constructor passes its arguments
 * unchanged to the superclass. The only behaviour this class adds is the order given to the shared
 * masses list. It sorts that list ascending by the natural ordering of IndexedPeak, so later
 * processing of the list sees the masses from lowest to highest.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.Collections;
import java.util.List;

/**
 * Constructors differ only in which optional settings they supply; any setting left out falls back
 * to whatever the superclass constructor of the same shape chooses.
 */
public class ForwardPeakUnification extends DirectionalPeakUnification {
	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, MassPeptideToleranceType peptideToleranceType) {
		super(columns, massPeptideTolerance, masses, peptideToleranceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
		super(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType) {
		super(columns, massPeptideTolerance, masses, referenceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, MassPeptideToleranceType peptideToleranceType) {
		super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
		super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, ReferenceType referenceType) {
		super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource) {
		super(columns, massPeptideTolerance, masses, fingerprintsSource);
	}

	public ForwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses) {
		super(columns, massPeptideTolerance, masses);
	}

	@Override
	protected void sortMasses() {
		// Sorts the list in place with IndexedPeak.compareTo. Peaks are ordered by their Peak
		// comparison first. When two peaks compare equal there, the one with the lower column
		// index comes first, so equal peaks from different spectra keep a fixed order.
		Collections.sort(this.masses);
	}
}
