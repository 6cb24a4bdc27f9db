/*
 * Mutable settings holder that creates ForwardPeakUnification instances. The defaults are AVG and
 * ABSOLUTE, the same defaults the intersection operations use. Each build call reads the current
 * settings, so a setter only affects unifiers built after it.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.List;

public class PeaksUnifierBuilder {
	private float massTolerance;
	private ReferenceType referenceType;
	private MassPeptideToleranceType massToleranceType;
	
	/**
	 * Uses the AVG reference type and an absolute tolerance.
	 */
	public PeaksUnifierBuilder(float massTolerance) {
		this(massTolerance, ReferenceType.AVG, MassPeptideToleranceType.ABSOLUTE);
	}

	public PeaksUnifierBuilder(float massTolerance, MassPeptideToleranceType massToleranceType) {
		this(massTolerance, ReferenceType.AVG, massToleranceType);
	}

	public PeaksUnifierBuilder(float massTolerance, ReferenceType referenceType) {
		this(massTolerance, referenceType, MassPeptideToleranceType.ABSOLUTE);
	}

	public PeaksUnifierBuilder(float massTolerance, ReferenceType referenceType, MassPeptideToleranceType massToleranceType) {
		this.massTolerance = massTolerance;
		this.referenceType = referenceType;
		this.massToleranceType = massToleranceType;
	}

	public float getMassTolerance() {
		return massTolerance;
	}

	public void setMassTolerance(float massTolerance) {
		this.massTolerance = massTolerance;
	}

	public ReferenceType getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}

	public MassPeptideToleranceType getMassToleranceType() {
		return massToleranceType;
	}

	public void setMassToleranceType(MassPeptideToleranceType massToleranceType) {
		this.massToleranceType = massToleranceType;
	}
	
	/**
	 * Uses the superclass constructor without a fingerprint source.
	 */
	public PeakUnification buildUnifier(int columns, List<IndexedPeak> peaks) {
		return new ForwardPeakUnification(columns, massTolerance, peaks, this.referenceType, this.massToleranceType);
	}

	/**
	 * Also passes a fingerprint source string, as IntersecSpectra does with the strain id.
	 */
	public PeakUnification buildUnifier(int columns, List<IndexedPeak> peaks, String fingerprintSource) {
		return new ForwardPeakUnification(columns, massTolerance, peaks, fingerprintSource, this.referenceType, this.massToleranceType);
	}
}
