/*
 * Holds a fixed-size array of IntersectedSpectrum plus the Fingerprint built from them, with an
 * optional id and a source. Statistics are computed on demand from the union of masses across all
 * spectra: how many spectra contain each mass, that count divided by the number of spectra, and
 * the mean presence among the spectra holding the mass. Every slot of data must be filled before
 * these methods or clone run.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Represents an intersection process result. Contains all the intersected spectra and the relations
 * between them.
 */
public class IntersectedSpectra extends MatrixDataSet<IntersectedSpectrum>
{	
	private static final long serialVersionUID = 1L;

	protected final String id;
	protected final String source;
	private final Fingerprint fingerprints;

	public IntersectedSpectra(String source, Fingerprint fingerprints, int size) {
		this(null, source, fingerprints, size);
	}

	public IntersectedSpectra(String id, String source, Fingerprint fingerprints, int size) {
		super();
		this.id = id;
		this.source = source;
		this.fingerprints = fingerprints;
		data = new IntersectedSpectrum[size];
	}

	public String getSource() {
		return source;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * TreeSet sorts the masses in ascending order and keeps only one copy of a mass shared by
	 * several spectra.
	 */
	public SortedSet<Float> getMasses() {
		SortedSet<Float> masses = new TreeSet<Float>();
		for (IntersectedSpectrum s : data)
			masses.addAll(s.getMasses());
		return masses;
	}

	public Fingerprint getFingerprints() {
		return fingerprints;
	}

	/**
	 * For each mass in the union, counts the spectra whose getMassPresence returns non-null; a
	 * mass found in 2 of 3 spectra maps to 2.
	 */
	public Map<Float, Integer> getAbsolutePresence() 
	{
		Map<Float, Integer> presence = new HashMap<Float, Integer>();
		MassPresence measurement;
		for (Float mass : getMasses()) {
			presence.put(mass, 0);
			for (IntersectedSpectrum spectra : data) {
				measurement = spectra.getMassPresence(mass);
				if (measurement != null)
					presence.put(mass, presence.get(mass) + 1);
			}	
		}
		return presence;
	}

	public Map<Float, Float> getRelativePresence() 
	{
		Map<Float, Float> presence = new HashMap<Float, Float>();
		// Divides by the number of slots rather than by the spectra holding the mass, so 2 of 3
		// gives 0.6667; with zero slots there are no masses and the map is empty.
		final int size = data.length;
		Map<Float, Integer> absolutePresence = getAbsolutePresence();
		for (Float key : absolutePresence.keySet())
			presence.put(key, absolutePresence.get(key) / (float) size);
		return presence;
	}

	/**
	 * Averages percentageOfPresence only over the spectra that hold the mass, so values 0.5 and
	 * 1.0 in two of three spectra give 0.75. Masses never found are removed, and the returned map
	 * cannot be modified.
	 */
	public Map<Float, Float> getAvgMassPresence() 
	{
		Map<Float, Float> avgMassPresences = new HashMap<Float, Float>();
		Map<Float, Integer> occurrences = new HashMap<Float, Integer>();

		MassPresence measurement; int occurrs;
		SortedSet<Float> masses = getMasses();
		for (Float m : masses) {
			avgMassPresences.put(m, 0f);
			occurrences.put(m, 0);
			for (IntersectedSpectrum s : data) {
				measurement = s.getMassPresence(m);
				if (measurement != null) {
					avgMassPresences.put(m, avgMassPresences.get(m) + measurement.percentageOfPresence);
					occurrences.put(m, occurrences.get(m) + 1);
				}
			}
		}
		for (Float m : masses) {
			occurrs = occurrences.get(m);
			if ( occurrs > 0 ) {
				avgMassPresences.put(m, avgMassPresences.get(m) / (float) occurrs);
			} else {
				avgMassPresences.remove(m);
			}
		}
		return Collections.unmodifiableMap(avgMassPresences);
	}

	@Override
	public IntersectedSpectra clone() {
		// The fingerprint is cloned as well, so the copy gets its own Fingerprint object.
		IntersectedSpectra clone = new IntersectedSpectra(id, source, fingerprints.clone(), data.length);
		for (int i = 0; i < data.length; i++)
			clone.data[i] = data[i].clone();
		return clone;
	}
}
