/*
 * Bundles one intersection run: the intersected spectra, their fingerprint, and the tolerance
 * settings used. It converts the fingerprint into ExperimentalData, either as one spectrum per
 * intersected spectrum carrying that spectrum's intensities at each reference mass, or as a single
 * consensus spectrum of the fingerprint peaks. It can also return the fingerprint as a Float
 * matrix. The full constructor takes the fingerprint from the intersections, which keeps the two
 * paired.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

/**
 * Represents an intersection process result. Contains intersected spectra and 
 * the fingerprints.
 */
@Datatype(structure = Structure.COMPLEX, namingMethod = "getName", removable = true, removeMethod = "remove")
public final class IntersectedSpectraResult implements Cloneable
{
	private final String id;

	private final MassPeptideToleranceType toleranceType;
	private final float massPeptideTolerance;

	private final IntersectedSpectra intersections;
	private final Fingerprint fingerprints;

	/**
	 * Every field is null or zero here, so only the plain getters are usable on such an instance.
	 */
	public IntersectedSpectraResult() {
		this.id = null;

		this.toleranceType = null;
		this.massPeptideTolerance = 0f;		

		this.intersections = null;
		this.fingerprints = null;
	}

	public IntersectedSpectraResult(
			String id,
			MassPeptideToleranceType toleranceType,
			float massPeptideTolerance, 
			IntersectedSpectra intersections) {
		super();
		this.id = id;

		this.toleranceType = toleranceType;
		this.massPeptideTolerance = massPeptideTolerance;

		this.intersections = intersections;
		// intersections must be non-null; the fingerprint kept here is the very object it returns.
		this.fingerprints  = intersections.getFingerprints();
	}

	public final String getName() {
		return String.format("%s: %s", id, intersections.getName());
	}

	@Property(name = "Mass Peptide Tolerance Type")
	public MassPeptideToleranceType getToleranceType() {
		return toleranceType;
	}

	@Property(name = "Mass Peptide Tolerance")
	public float getMassPeptideTolerance() {
		return massPeptideTolerance;
	}

	@Clipboard(name = "Fingerprint", order = 1)
	public final Fingerprint getFingerprint() {
		return fingerprints;
	}

	@Clipboard(name = "Spectra Intersections", order = 2)
	public IntersectedSpectra getIntersections() {
		return intersections;
	}

	public IntersectedSpectra getIntersections(IntersectedSpectraResult result) {
		return result.getIntersections();
	}

	public ExperimentalData asExperimentalData() {
		return asExperimentalData(0f);
	}

	/**
	 * Builds one SpectrumData per intersected spectrum, where index i picks the i-th replicate
	 * peak of every fingerprint entry. An entry below minPOP, or with no peak at i, is left out;
	 * for example, minPOP 0.5 drops an entry present in 40% of spectra.
	 */
	public ExperimentalData asExperimentalData(float minPOP)
	{
		if (minPOP < 0 || minPOP > 1)
			throw new IllegalArgumentException("minPOP must be in range [0, 1]");
		ExperimentalData data = new ExperimentalData(id, 0f, intersections.size());
		IPeak peak; int i = 0;
		for (i = 0; i < intersections.size(); i++) {
			data.data[i] = new SpectrumData(id, "Intersection", 0f);
			for (PeptidePresence presence : fingerprints) {
				peak = presence.measurements.get(i);
				if (peak != null && presence.percentageOfPresence >= minPOP)
					data.data[i].addMeasurement(presence.referenceMass, peak.getIntensity());
			}
		}
		return data;
	}

	public ExperimentalData asConsensusExperimentalData() {
		return asConsensusExperimentalData(0f);
	}

	/**
	 * Unlike asExperimentalData, the range check runs after the result object is built, but it
	 * still throws before anything is returned. A minPOP of 0 goes through asPeakList(), which
	 * applies a threshold of 0 too.
	 */
	public ExperimentalData asConsensusExperimentalData(float minPOP) {
		ExperimentalData data = new ExperimentalData(id, 0f, 1);
		data.data[0] = new SpectrumData(id, "Intersection", 0f);
		if (minPOP < 0 || minPOP > 1)
			throw new IllegalArgumentException("minPOP must be in range [0, 1]");
		else if (minPOP == 0)
			data.data[0].addAll(fingerprints.asPeakList());
		else
			data.data[0].addAll(fingerprints.asPeakList(minPOP));
		return data;
	}

	/**
	 * Does nothing; it is the removal hook named in the Datatype annotation.
	 */
	public void remove() {}

	public Float [][] fingerprintAsMatrix() {
		return fingerprintAsMatrix(false, false);
	}

	/**
	 * Rows follow fingerprint order. Each row is replaced by the array from
	 * PeptidePresence.toArray, so its width is what toArray returns rather than the preallocated
	 * number of spectra plus two.
	 */
	public Float [][] fingerprintAsMatrix(boolean asPercentage, boolean includeReplicas) {
		Float [][] data = new Float[fingerprints.size()][intersections.data.length + 2];
		int i = 0;
		for (PeptidePresence presence : fingerprints) {
			data[i++] = presence.toArray(asPercentage, includeReplicas);
		}
		return data;		
	}

	@Override
	public IntersectedSpectraResult clone() {
		// The intersections are cloned and the constructor takes the fingerprint from that clone,
		// so the copy's fingerprint and intersections stay paired.
		return new IntersectedSpectraResult(id, toleranceType, massPeptideTolerance, intersections.clone());
	}
}
