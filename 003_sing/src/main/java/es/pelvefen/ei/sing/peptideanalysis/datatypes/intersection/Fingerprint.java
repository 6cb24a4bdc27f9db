/*
 * Holds a list of PeptidePresence entries, each a reference mass with a fraction of presence,
 * labelled by id and source. Lookups find an entry by exact mass, or by the closest mass within a
 * tolerance. getUnifiedFingerprint remaps masses through a MassReferences table and can record the
 * mapping, and asPeakList turns entries that pass a presence threshold into peaks. The
 * percentageMatrix flag changes only how getMatrixData shows presence, scaling it by 100.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassReferences;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Set of mass and percentage of presence pairs.
 */
@Datatype(
		namingMethod = "getName",
		removable = true, removeMethod = "clear",
		structure = Structure.SIMPLE)
public class Fingerprint extends VectorMatrixData<PeptidePresence>
{
	private static final long serialVersionUID = 1L;

	private static final String [] FIELD_NAMES = {
		"Peak", "Percentage of Presence"
	};

	private final String id;
	private final String source;
	/**
	 * Read by getMatrixData(); while false, presence is shown as the stored fraction.
	 */
	private boolean percentageMatrix = false;

	/**
	 * A null or blank id yields just the source; otherwise the result is "id: source" with the id
	 * trimmed, so id " A " and source "S" give "A: S".
	 */
	private final String createName(String id, String source) {
		if (id == null || id.trim().length() == 0)
			return source;
		return String.format("%s: %s", id.trim(), source);
	}

	public Fingerprint(String id, String source) {
		super();
		this.id = id;
		this.source = source;
		this.name = createName(id, source);
		this.fieldNames = FIELD_NAMES;
	}

	public Fingerprint(String id, String source, Collection<? extends PeptidePresence> c) {
		super(c);
		this.id = id;
		this.source = source;
		this.name = createName(id, source);
		this.fieldNames = FIELD_NAMES;
	}

	public Fingerprint(String id, String source, int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
		this.id = id;
		this.source = source;
		this.name = createName(id, source);
		this.fieldNames = FIELD_NAMES;
	}

	public Fingerprint(String id, String source, int initialCapacity) {
		super(initialCapacity);
		this.id = id;
		this.source = source;
		this.name = createName(id, source);
		this.fieldNames = FIELD_NAMES;
	}

	public Object[][] getMatrixData(boolean percentage)
	{
		// Rows are edited in place, and only a Float in column 1 is scaled, so 0.25 becomes 25.0;
		// both branches return the same array.
		Object [][] data = super.getMatrixData();
		if (percentage) {
			for (Object [] row : data) {
				if (row[1] instanceof Float)
					row[1] = ((Float) row[1]) * 100f;
			}
			return data;
		} else
			return data;
	}

	@Override
	public Object[][] getMatrixData() 
	{
		if (percentageMatrix)
			return getMatrixData(true);
		else
			return super.getMatrixData();
	}

	public String getSource() {
		return source;
	}

	public String getId() {
		return id;
	}

	public final boolean isPercentageMatrix() {
		return percentageMatrix;
	}

	public final void setPercentageMatrix(boolean percentageMatrix) {
		this.percentageMatrix = percentageMatrix;
	}

	/**
	 * Uses exact float equality, so a mass that differs in the last bit gives null; with duplicate
	 * masses the first entry wins.
	 */
	public PeptidePresence getPresence(float mass) {
		for (PeptidePresence p : this)
			if (p.referenceMass == mass)
				return p;
		return null;
	}

	/**
	 * Among the entries that the tolerance type accepts, it returns the one nearest to mass, and
	 * null if none match. Because the test is strict, a tie keeps the earlier entry. For example,
	 * mass 1000.0 with accepted candidates 999.8 and 1000.1 picks 1000.1, at distance 0.1 against
	 * 0.2.
	 */
	public PeptidePresence getPresence(float mass, MassPeptideToleranceType toleranceType, float tolerance)
	{
		float minDistance = Float.MAX_VALUE;
		float currentDistance;
		PeptidePresence pp = null;
		for (PeptidePresence p : this) {
			if (toleranceType.match(tolerance, mass, p.referenceMass)) {
				currentDistance = Math.abs(mass - p.referenceMass);
				if (currentDistance < minDistance) { 
					minDistance = currentDistance; pp = p;
				}
			}
		}
		return pp;
	}

	/**
	 * Returns null when no entry has exactly this mass.
	 */
	public Float getPercentageOfPresence(float mass) {
		PeptidePresence presence = getPresence(mass);
		return (presence == null) ? null : Float.valueOf(presence.percentageOfPresence);
	}

	public Fingerprint getUnifiedFingerprint(MassReferences massUnification) {
		return getUnifiedFingerprint(massUnification, null);
	}

	/**
	 * Builds a new fingerprint with the same id and source. A mass found in massUnification is
	 * replaced by its reference, and any other mass is kept. When correspondence is given, every
	 * entry adds a pair to it, unified mass first and original second, with identity pairs for
	 * unmapped masses. An entry with a measurement gets a clone of it, whose mass is set to the
	 * reference when remapped. The same measurements object is handed to the new entry.
	 */
	public Fingerprint getUnifiedFingerprint(MassReferences massUnification, MassReferences correspondence) {
		Fingerprint fingerprints = new Fingerprint(id, source);
		for (PeptidePresence peptide : this) {
			if (massUnification.containsMass(peptide.referenceMass)) {
				if (correspondence != null) {
					correspondence.addMassAndReference(massUnification.getReference(peptide.referenceMass), peptide.referenceMass);
				}
				if (peptide.referenceMeasurement != null) {
					IPeak newRM = peptide.referenceMeasurement.clone();
					newRM.setMass(massUnification.getReference(peptide.referenceMass));
					fingerprints.add(new PeptidePresence(newRM, peptide.percentageOfPresence, peptide.measurements));
				} else {
					fingerprints.add(new PeptidePresence( 
							massUnification.getReference(peptide.referenceMass), 
							peptide.percentageOfPresence, 
							peptide.measurements
							));
				}
			} else {
				if (correspondence != null) {
					correspondence.addMassAndReference(peptide.referenceMass, peptide.referenceMass);
				}
				if (peptide.referenceMeasurement != null) {
					IPeak newRM = peptide.referenceMeasurement.clone();
					fingerprints.add(new PeptidePresence(newRM, peptide.percentageOfPresence, peptide.measurements));
				} else {
					fingerprints.add(new PeptidePresence( 
							peptide.referenceMass,
							peptide.percentageOfPresence, 
							peptide.measurements));
				}
			}
		}
		return fingerprints;
	}

	/**
	 * Returns true as soon as one entry's measurement reports an intensity; an empty fingerprint
	 * gives false.
	 */
	public boolean hasIntensities() {
		for (PeptidePresence p : this) {
			// Entries without a referenceMeasurement are skipped.
			if (p.referenceMeasurement != null && p.referenceMeasurement.hasIntensity())
				return true;
		}
		return false;
	}

	public List<IPeak> asPeakList() {
		return asPeakList(0f);
	}

	/**
	 * minPOP is a fraction in [0, 1], not a percentage, so 50 throws. Each entry at or above it
	 * becomes a peak: a clone of its measurement when there is one, otherwise a Peak built from
	 * the reference mass alone.
	 */
	public List<IPeak> asPeakList(float minPOP) {
		if (minPOP < 0 || minPOP > 1)
			throw new IllegalArgumentException("minPOP must be in range [0, 1]");
		List<IPeak> peaks = new ArrayList<IPeak>(size());
		for (PeptidePresence p : this) {
			if (p.percentageOfPresence >= minPOP) {
				if (p.referenceMeasurement != null)
					peaks.add(p.referenceMeasurement.clone());
				else
					peaks.add(new Peak(p.referenceMass));
			}
		}
		return peaks;
	}

	public List<IPeak> asPeakList(int i) {
		return asPeakList(i, 0f);
	}

	/**
	 * For each entry that passes minPOP, takes its i-th replicate measurement and pairs that
	 * peak's intensity with the entry's reference mass. A null at index i skips the entry.
	 */
	public List<IPeak> asPeakList(int i, float minPOP) {
		if (minPOP < 0 || minPOP > 1)
			throw new IllegalArgumentException("minPOP must be in range [0, 1]");
		List<IPeak> peaks = new ArrayList<IPeak>(size());
		IPeak iPeak;
		for (PeptidePresence p : this) {
			if (p.percentageOfPresence >= minPOP) {
				iPeak = p.measurements.get(i);
				if (iPeak != null)
					peaks.add(new Peak(p.referenceMass, iPeak.getIntensity()));
			}
		}
		return peaks;
	}

	@Override
	public Fingerprint clone() 
	{
		// Uses the two-argument constructor, so percentageMatrix is false in the copy whatever it
		// is here.
		Fingerprint fingerprint = new Fingerprint(this.id, this.source);
		for (PeptidePresence p : this) {
			fingerprint.add(p.clone());
		}
		return fingerprint;
	}
}
