/*
 * Operation that intersects several strains in two stages. Each input strain is cloned, and its
 * spectra are normalized. IntersecSpectra then reduces each strain to a fingerprint. The reference
 * peaks of all fingerprints are pooled and tagged with the strain index. ForwardPeakUnification
 * unifies them again across strains. The result holds the per-strain intersections, one unified
 * fingerprint per strain, the sorted cross-strain reference masses, and a map from each reference
 * mass to the mass each strain matched to it. Both stages use the same tolerance, tolerance type
 * and reference type.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

@Operation(name = "Strain Intersection", description = "Intersecs several strain data and generates a peptide occurrence matrix.", enabled = false)
public class IntersecStrain {
	protected ExperimentalData[] experimentalData;
	protected MassPeptideToleranceType massPeptideToleraceType = MassPeptideToleranceType.ABSOLUTE;
	protected float massPeptideTolerance = 0.5f;
	protected ReferenceType referenceType = ReferenceType.AVG;
	protected IntraNormalizations normalization = IntraNormalizations.None;

	@Port(
		direction = Direction.INPUT,
		name = "Strain Peptides",
		description = "Strains to intersec.",
		allowNull = false,
		order = 1
	)
	public void setExperimentalData(ExperimentalData[] spectraIntersections) {
		this.experimentalData = spectraIntersections;
		
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Normalization Method",
		description = "Normalize intra-strain spectra.",
		defaultValue = "None",
		order = 2
	)
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = true,
		name = "Peptide Mass Tolerance Type",
		description = "Type of peptide mass tolerace used: ppm, absolute or relative to the mass (percentage).",
		defaultValue = "ABSOLUTE",
		order = 4
	)
	public void setMassPeptideToleraceType(MassPeptideToleranceType massPeptideToleraceType) {
		// The port allows null; a null argument keeps the previous value instead of clearing it.
		if (massPeptideToleraceType != null) {
			this.massPeptideToleraceType = massPeptideToleraceType;
		}
	}

	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Peptide Mass Tolerance (m/z)",
		description = "Acceptable difference between two measurements of the same mass.",
		defaultValue = "0.5",
		order = 5
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}
	
	@Port(
		direction = Direction.OUTPUT,
		order = 1000
	)
	public IntersectedStrainResult intersecStrains() {
		// Normalization runs on clones of each ExperimentalData rather than on the objects passed
		// in.
		ExperimentalData[] data = new ExperimentalData[this.experimentalData.length];
		for (int i=0; i < this.experimentalData.length; i++) {
			data[i] = this.experimentalData[i].clone();
		}
		
		for (ExperimentalData eData : data) {
			for (SpectrumData spectrum : eData.data) {
				this.normalization.normalize(spectrum);
			}
		}
		
		final int samplesCount = data.length;
		final PeptideFingerprints fingerprints = new PeptideFingerprints("Strain Fingerprints", samplesCount);
		
		final List<IndexedPeak> masses = new ArrayList<>();
		
		final List<String> names = new ArrayList<>(data.length);
		final List<String> simpleNames = new ArrayList<>(data.length);
		// A single IntersecSpectra is reused. Its tolerance settings are set once, and only its
		// experimental data changes for each strain.
		final IntersecSpectra intersecSpectra = new IntersecSpectra();
		
		intersecSpectra.setReferenceType(this.referenceType);
		intersecSpectra.setMassPeptideTolerance(this.massPeptideTolerance);
		intersecSpectra.setMassPeptideToleraceType(this.massPeptideToleraceType);

		IntersectedSpectraResult[] intersecResult = new IntersectedSpectraResult[samplesCount];
		for (int i=0; i<data.length; i++) {
			names.add(data[i].getName());
			// A null id becomes an empty string, so simpleNames still has exactly one entry per
			// strain and stays aligned with names.
			simpleNames.add(data[i].getId() == null ? "" : data[i].getId());
			intersecSpectra.setExperimentalData(data[i]);
			intersecResult[i] = intersecSpectra.intersecSpectra();
			fingerprints.data[i] = intersecResult[i].getFingerprint();
			for (PeptidePresence peptide : fingerprints.data[i]) {
				// The strain position i is the column index for the cross-strain unification, and
				// the reference peak's intensity is carried along.
				masses.add(new IndexedPeak(peptide.referenceMeasurement.getMass(), peptide.referenceMeasurement.getIntensity(), i));
			}
		}

		final PeptideFingerprints unifiedFingerprints = new PeptideFingerprints("Strain Fingerprints", samplesCount);
		final SortedSet<Float> referenceMasses;
		final Map<Float, Float[]> massCorrespondence = new HashMap<>();
		// With one strain there is nothing to intersect. The reference masses become the distinct
		// sorted masses of its fingerprint, the fingerprint is used unchanged, and
		// massCorrespondence stays empty. An empty input also takes this branch and yields an
		// empty set.
		if (samplesCount > 1) {
			final DirectionalPeakUnification unifier = new ForwardPeakUnification(data.length, this.massPeptideTolerance, masses, this.referenceType, this.massPeptideToleraceType);
			referenceMasses = unifier.listReferenceMasses();
			for (int i=0; i<fingerprints.data.length; i++) {
				// Passed in empty and read after getUnifiedFingerprint returns, to record which of
				// this strain's masses went to which reference.
				final MassReferences correspondence = new MassReferences();
				unifiedFingerprints.data[i] = fingerprints.data[i].getUnifiedFingerprint(unifier.getReferenceMasses(i), correspondence);
				for (MassAndReference mar : correspondence) {
					final float referenceMass = mar.getReference();
					// Each array has one slot per strain. Slots stay null for strains without a
					// mass for that reference. For example, a reference matched by mass 1000.0 in
					// strain 0 and 1000.4 in strain 2 of three gives {1000.0, null, 1000.4}.
					if (!massCorrespondence.containsKey(referenceMass)) {
						massCorrespondence.put(referenceMass, new Float[fingerprints.data.length]);
					}
					massCorrespondence.get(referenceMass)[i] = mar.getMass();
				}
			}
		} else {
			referenceMasses = new TreeSet<>();
			for (IndexedPeak mi : masses) {
				referenceMasses.add(mi.mass);
			}
			for (int i=0; i<fingerprints.data.length; i++) {
					unifiedFingerprints.data[i] = fingerprints.data[i];
			}
		}
		
		// Fingerprints are normalized again only when there are several of them; a single
		// fingerprint is returned as intersected.
		if (unifiedFingerprints.data.length > 1) {
			for (Fingerprint fingerprint : unifiedFingerprints.data) {
				this.normalization.normalize(fingerprint.asPeakList());
			}
		}

		// The correspondence map is wrapped so that callers cannot change it.
		return new IntersectedStrainResult("Strain Intersection", this.massPeptideToleraceType, this.massPeptideTolerance, simpleNames, names, intersecResult, unifiedFingerprints, referenceMasses, Collections.unmodifiableMap(massCorrespondence));
	}

	/**
	 * Not exposed as a port; the default is AVG.
	 */
	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}
}
