/*
 * Operation that intersects the spectra of one strain. It pools every peak of every spectrum into
 * one list and tags each peak with the position of its spectrum. A ForwardPeakUnification groups
 * the pooled masses within the chosen tolerance. From that unifier the operation takes a strain
 * fingerprint. It also builds, for each spectrum, a list that links each observed mass to its
 * group's reference mass and to that reference's percentage of presence. The input setters must
 * run before intersecSpectra; experimentalData has no default, so calling it first fails on a null
 * dereference.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectra;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectrum;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.MassPresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.IndexedPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;

import java.util.ArrayList;
import java.util.List;

@Operation(
	name = "Spectra Intersection",
	description = "Process and intersecs the strain's spectras to identify the characteristic peptides of the strain.",
	enabled = false
)
public class IntersecSpectra {
	private ExperimentalData experimentalData;
	/**
	 * With ABSOLUTE and the default 0.5, a mass matches a reference when they differ by at most
	 * 0.5.
	 */
	private MassPeptideToleranceType massPeptideToleraceType = MassPeptideToleranceType.ABSOLUTE;
	private float massPeptideTolerance = 0.5f;
	/**
	 * No port sets this field, so only setReferenceType changes it; IntersecStrain uses that
	 * setter.
	 */
	private ReferenceType referenceType = ReferenceType.AVG;

	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Strain Data",
		description = "Strain spectras data.",
		order = 1
	)
	public void setExperimentalData(ExperimentalData experimentalData) {
		this.experimentalData = experimentalData;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Mass Peptide Tolerance Type",
		description = "Type of peptide mass tolerace used: ppm, absolute or relative to the mass (percentage).",
		defaultValue = "ABSOLUTE",
		order = 2
	)
	public void setMassPeptideToleraceType(MassPeptideToleranceType massPeptideToleraceType) {
		this.massPeptideToleraceType = massPeptideToleraceType;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Peptide Mass Tolerance (m/z)",
		description = "Acceptable difference between two measurements of the same mass.",
		defaultValue = "0.5",
		order = 3
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	@Port(
		direction = Direction.OUTPUT,
		name = "Intersec Peptides",
		order = 4
	)
	public IntersectedSpectraResult intersecSpectra() {
		final int spectrasCount = this.experimentalData.data.length;
		final List<IndexedPeak> masses = new ArrayList<>();
		// The index follows the order of experimentalData.data, so unifier column j is the
		// spectrum read back at data[j] below.
		int spectrumIndex = 0;
		for (SpectrumData spectra : this.experimentalData.data) {
			for (IPeak measurement : spectra) {
				masses.add(new IndexedPeak(measurement, spectrumIndex));
			}
			spectrumIndex++;
		}
		// The column count equals the number of spectra, and the strain id is passed as the
		// fingerprint source.
		final PeakUnification unifier = new ForwardPeakUnification(spectrasCount, this.massPeptideTolerance, masses, this.experimentalData.getId(), this.referenceType, this.massPeptideToleraceType);
		final Fingerprint fingerprint = unifier.getFingerprint();
		final IntersectedSpectra intersected = new IntersectedSpectra("Strain Fingerprints", this.experimentalData.getId(), fingerprint, spectrasCount);
		for (int j=0; j<spectrasCount; j++) {
			intersected.data[j] = new IntersectedSpectrum(this.experimentalData.data[j].getSource());
			// Pairs come back in MassReferences' sorted order; each holds the spectrum's own mass
			// and the reference mass of the group it joined.
			for (MassAndReference mar : unifier.getReferenceMasses(j)) {
				final float mass = mar.getMass();
				final float referenceMass = mar.getReference();
				// Presence is looked up by the shared reference mass, so every spectrum that
				// contributed to one group gets the same percentage.
				final float percentageOfPresence = fingerprint.getPercentageOfPresence(referenceMass);
				intersected.data[j].add(new MassPresence(referenceMass, mass, percentageOfPresence));
			}
		}
		return new IntersectedSpectraResult("Intersected Spectra: " + this.experimentalData.getId(), this.massPeptideToleraceType, this.massPeptideTolerance, intersected);
	}

	/**
	 * Plain setter without a Port annotation, so the reference type can only be set from code.
	 */
	public void setReferenceType(ReferenceType referenceType) {
		this.referenceType = referenceType;
	}
}
