/*
 * List of IPeak measurements making up one spectrum, tagged with a name, a source and a fixed peak
 * intensity. Peaks are added by mass alone or by mass and intensity. They are looked up or removed
 * by exact mass, and can be exported as parallel double arrays of masses and intensities in list
 * order. Two kinds of copy exist: the copy constructor passes the original to addAll, while clone
 * copies each peak.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

import java.util.LinkedList;
import java.util.List;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", removable = true, removeMethod = "clear")
public class SpectrumData extends VectorMatrixData<IPeak> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Default column names, matching the mass-then-intensity order of Peak.toArray.
	 */
	private static final String[] FIELD_NAMES = new String[] {
		"m/z", "Intensity"
	};
	
	protected final String source;
	protected final float peakIntensity;

	public SpectrumData(SpectrumData data) {
		super();
		// Shares the source's fieldNames array rather than copying it, then adds the source's
		// peaks through addAll.
		this.name = data.name;
		this.peakIntensity = data.peakIntensity;
		this.source = data.source;
		this.fieldNames = data.fieldNames;
		addAll(data);
	}
	
	public SpectrumData(String name, String source, float peakIntensity) {
		this(name, source, peakIntensity, FIELD_NAMES);
	}
	
	public SpectrumData(String name, String source, float peakIntensity, String[] fieldNames) {
		super();
		this.name = name;
		this.peakIntensity = peakIntensity;
		this.source = source;
		this.fieldNames = fieldNames;
	}

	@Override
	public String getSimpleName() {
		return this.name;
	}
	
	@Override
	public String getName() {
		return String.format(
				"%s: %s [%d]",
				this.name,
				this.source,
				this.size());
	}
	
	public float getPeakIntensity() {
		return peakIntensity;
	}
	
	public String getSource() {
		return source;
	}
	
	/**
	 * Linear scan with exact float equality, so 100.0f does not match 100.00001f; a NaN mass is
	 * never found.
	 */
	public boolean hasMass(float mass) {
		for (IPeak peak : this) {
			if (peak.getMass() == mass) {
				return true;
			}
		}
		
		return false;
	}
	
	public void addMeasurement(float mass) {
		this.add(new Peak(mass));
	}
	
	public void addMeasurement(float mass, float intensity) {
		this.add(new Peak(mass, intensity));
	}
	
	/**
	 * Returns the first peak whose mass equals the argument exactly, or null when there is none.
	 */
	public IPeak getMeasurement(float mass) {
		for (IPeak m : this)
			if (m.getMass() == mass)
				return m;
		return null;
	}

	public IPeak removeMeasurement(float mass) {
		// Returns null both when no peak has that mass and when remove reports that nothing was
		// removed.
		final IPeak peak = getMeasurement(mass);
		if (peak != null && this.remove(peak))
			return peak;
		return null;
	}
	
	public List<Float> listMasses(){
		List<Float> masses = new LinkedList<Float>();
		for (IPeak m : this)
			masses.add(m.getMass());
		return masses;
	}
	
	/**
	 * Values come out in iteration order, matching getMasses index for index. Mass-only peaks give
	 * Double.NaN.
	 */
	public double[] getIntensities(){
		double[] intensities = new double[this.size()];
		int i = 0;
		for (IPeak m : this)
			intensities[i++] = m.getIntensity();
		return intensities;
	}
	
	public double[] getMasses(){
		double[] mz = new double[this.size()];
		int i = 0;
		for (IPeak k : this)
			mz[i++] = k.getMass();
		return mz;
	}
	
	@Override
	public synchronized SpectrumData clone() {
		// Uses the three-argument constructor, so the copy gets the default m/z and Intensity
		// field names whatever names the original holds.
		SpectrumData data = new SpectrumData(name, source, peakIntensity);
		for (IPeak peak : this)
			data.add(peak.clone());
		return data;
	}	
}
