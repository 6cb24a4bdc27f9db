/*
 * Merges several per-marker MS/MS results for the same data into one list-shaped result. The
 * constructor keys each marker result by its marker and builds labels for the data name, compound
 * mass and tolerance. It then walks the results in insertion order and pools their target and
 * missing peaks, each wrapped with its owning marker. It also pools their matched and not-matched
 * peaks, keeping a peak as not matched only when no marker matched it. All of this is computed
 * once, so later changes to the member results are not reflected.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

@Datatype(structure = Structure.LIST, namingMethod = "getName")
public class MSMSFullMarkerAnalysisResult implements IAnalysisResult<MSMSData, MSMSFullMarkerAnalysisResult.MarkerPeak> {
	private static final String NAME = "MS/MS Full Marker Analysis Result";
	/**
	 * Shared by all instances; each constructor call uses the current value in the name and then
	 * increments it, so names run "MS/MS Full Marker Analysis Result 1", then "... 2".
	 */
	private static int NAME_COUNTER = 1;

	/**
	 * A LinkedHashMap, so results keep the order of the constructor array; if two results share a
	 * marker, the later one replaces the earlier but keeps the earlier one's position.
	 */
	private final Map<IMarker, MSMSMarkerAnalysisResult> results;
	
	private final ConstantStringDatatype lblCompoundMass;
	protected final ConstantStringDatatype lblData;
	private final ConstantStringDatatype lblMassPeptideTolerance;
	
	private final MSMSData data;
	private final float mass;

	private final MassPeptideToleranceType massToleranceType;
	private final float massTolerance;
	
	private final List<MarkerPeak> targets;
	private final List<IPeak> matched, notMatched;
	private final List<MarkerPeak> missing;
	
	private final String name;
	
	public MSMSFullMarkerAnalysisResult(MSMSData data, float mass,
			MassPeptideToleranceType massToleranceType, float massTolerance,
			MSMSMarkerAnalysisResult[] results) {
		this.data = data;
		this.mass = mass;
		this.massToleranceType = massToleranceType;
		this.massTolerance = massTolerance;
		this.results = new LinkedHashMap<IMarker, MSMSMarkerAnalysisResult>();
		
		for (MSMSMarkerAnalysisResult result : results) {
			this.results.put(result.getMarker(), result);
		}
		
		this.lblCompoundMass = new ConstantStringDatatype(Float.toString(mass));
		this.lblData = new ConstantStringDatatype(this.data.getName());
		// Example labels: ABSOLUTE 0.5 gives "0.5", RELATIVE 0.015 gives "1.50%" (the fraction is
		// scaled by 100 and uses the default locale's decimal separator), PPM 10 gives "10.0 ppm".
		switch (massToleranceType) {
		case ABSOLUTE:
			this.lblMassPeptideTolerance = new ConstantStringDatatype(Float.toString(massTolerance));
			break;
		case RELATIVE:
			this.lblMassPeptideTolerance = new ConstantStringDatatype(String.format("%.2f%%", massTolerance*100f));
			break;
		case PPM:
			this.lblMassPeptideTolerance = new ConstantStringDatatype(Float.toString(massTolerance)+" ppm");
			break;
		default:
			this.lblMassPeptideTolerance = new ConstantStringDatatype("Undefined");
		}
		
		this.targets = new ArrayList<MarkerPeak>();
		this.missing = new ArrayList<MarkerPeak>();
		// TreeSets sort peaks by their natural ordering and drop peaks that compare as equal, so a
		// peak reported by several markers appears once.
		SortedSet<IPeak> matched = new TreeSet<IPeak>();
		SortedSet<IPeak> notMatched = new TreeSet<IPeak>();
		
		for (MSMSMarkerAnalysisResult result : listResults()) {
			this.targets.addAll(convert(result.marker, result.listTargets()));
			this.missing.addAll(convert(result.marker, result.listMissing()));
			matched.addAll(result.listMatched());
			notMatched.addAll(result.listNotMatched());
		}
		// A peak matched by any marker wins. For example, a peak matched for marker A but not for
		// marker B ends up only in matched.
		notMatched.removeAll(matched);
		this.matched = new ArrayList<IPeak>(matched);
		this.notMatched = new ArrayList<IPeak>(notMatched);
		
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}
	
	/**
	 * Returns a new list each call, so callers cannot change the internal map; the order is the
	 * map's insertion order.
	 */
	@ListElements(modifiable = false)
	public List<MSMSMarkerAnalysisResult> listResults() {
		return new ArrayList<MSMSMarkerAnalysisResult>(results.values());
	}
	
	@Property(name = "Data")
	public ConstantStringDatatype getLblData() {
		return lblData;
	}
	
	@Property(name = "Compound Mass")
	public ConstantStringDatatype getLblCompoundMass() {
		return lblCompoundMass;
	}
	
	@Property(name = "Mass Tolerance")
	public ConstantStringDatatype getLblMassPeptideTolerance() {
		return lblMassPeptideTolerance;
	}
	
	public String getName() {
		return name;
	}

	public List<IMarker> listMarkers() {
		return new ArrayList<IMarker>(results.keySet());
	}

	public MSMSMarkerAnalysisResult getResult(MarkerPeak markerPeak) {
		return getResult(markerPeak.getMarker());
	}

	public MSMSMarkerAnalysisResult getResult(IMarker marker) {
		return results.get(marker);
	}

	public float getMass() {
		return mass;
	}

	public MassPeptideToleranceType getMassToleranceType() {
		return massToleranceType;
	}

	public float getMassTolerance() {
		return massTolerance;
	}

	public MSMSData getData() {
		return data;
	}

	/**
	 * Unlike listResults, this and the three list getters below return the list held by this
	 * result, not a copy.
	 */
	public List<MarkerPeak> listTargets() {
		return targets;
	}

	public List<IPeak> listMatched() {
		return matched;
	}

	public List<IPeak> listNotMatched() {
		return notMatched;
	}

	public List<MarkerPeak> listMissing() {
		return missing;
	}
	
	/**
	 * Keeps the order of the given peaks and tags every one with the same marker.
	 */
	private final static List<MarkerPeak> convert(IMarker marker, List<IPeak> peaks) {
		final List<MarkerPeak> markers = new ArrayList<MarkerPeak>(peaks.size());
		
		for (IPeak peak : peaks) {
			markers.add(new MarkerPeak(marker, peak));
		}
		
		return markers;
	}
	
	/**
	 * Wraps a peak together with the marker it came from; every IPeak method delegates to the
	 * wrapped peak.
	 */
	public final static class MarkerPeak implements IPeak {
		private static final long serialVersionUID = 1L;
		
		private final IMarker marker;
		private final IPeak peak; 
		
		public MarkerPeak(IMarker marker, IPeak peak) {
			super();
			this.marker = marker;
			this.peak = peak;
		}
		
		public IMarker getMarker() {
			return marker;
		}

		/**
		 * Ordering depends only on the wrapped peak, so two MarkerPeaks of different markers with
		 * equal peaks compare as equal.
		 */
		public int compareTo(IPeak o) {
			return this.peak.compareTo(o);
		}

		public Object[] toArray() {
			return this.peak.toArray();
		}

		public float getMass() {
			return this.peak.getMass();
		}
		
		/**
		 * Writes through to the wrapped peak, which may also be referenced by the marker result it
		 * came from.
		 */
		public void setMass(float mass) {
			this.peak.setMass(mass);
		}

		public float getIntensity() {
			return this.peak.getIntensity();
		}
		
		public void setIntensity(float intensity) {
			this.peak.setIntensity(intensity);
		}
		
		public boolean hasIntensity() {
			return this.peak.hasIntensity();
		}

		/**
		 * Creates a new wrapper around the same marker and peak instances; the peak itself is not
		 * duplicated.
		 */
		public MarkerPeak clone() {
			return new MarkerPeak(marker, peak);
		}
	}
}
