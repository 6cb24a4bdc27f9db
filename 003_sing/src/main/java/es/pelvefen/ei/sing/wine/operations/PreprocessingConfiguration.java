/*
 * Records one preprocessing setting together with the classifier used and the kappa it reached, as
 * an immutable value. toString writes the fields as one comma-separated line in the column order
 * of HEADER, and parse reads such a line back, so results can be saved as CSV and reloaded.
 * compareTo orders configurations mainly by kappa, so sorted collections rank them.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;

@Datatype
public class PreprocessingConfiguration 
implements Comparable<PreprocessingConfiguration> {
	/**
	 * The column order here must match both toString and parse. The header line itself cannot be
	 * parsed, because its numeric columns are not numbers and the parse call throws.
	 */
	public static final String HEADER = "Classifier,Analysis,P.I.,F.V.,Tol.,POP,FS,Kappa";
	
	private final AnalysisType analysisType;
	private final double peakIntensity;
	private final double filteringValue;
	private final double tolerance;
	private final double pop;
	private final double fsThreshold;
	private final String classifierID;
	private final double kappa;
	
	public PreprocessingConfiguration(
			String classifierID, AnalysisType analysisType, double peakIntensity,
			double filteringValue, double tolerance, double pop, double fsThreshold,
			double kappa) {
		this.analysisType = analysisType;
		this.peakIntensity = peakIntensity;
		this.filteringValue = filteringValue;
		this.tolerance = tolerance;
		this.pop = pop;
		this.fsThreshold = fsThreshold;
		this.classifierID = classifierID;
		this.kappa = kappa;
	}
	
	@Property(name = "Analysis Type")
	public AnalysisType getAnalysisType() {
		return analysisType;
	}
	
	@Property(name = "Peak Intensity")
	public double getPeakIntensity() {
		return peakIntensity;
	}
	
	@Property(name = "Filtering Value")
	public double getFilteringValue() {
		return filteringValue;
	}
	
	@Property(name = "Tolerance")
	public double getTolerance() {
		return tolerance;
	}
	
	@Property(name = "POP")
	public double getPop() {
		return pop;
	}
	
	@Property(name = "FS")
	public double getFsThreshold() {
		return fsThreshold;
	}
	
	@Property(name = "Classifier ID")
	public String getClassifierID() {
		return classifierID;
	}
	
	@Property(name = "Kappa")
	public double getKappa() {
		return kappa;
	}
	
	@Override
	public int compareTo(PreprocessingConfiguration o) {
		int cmpKappa = Double.compare(kappa, o.kappa);
		if (cmpKappa == 0) {
			int cmpTolerance = Double.compare(tolerance, o.tolerance);
			if (cmpTolerance == 0) {
				int cmpFilteringValue = Double.compare(filteringValue, o.filteringValue);
				if (cmpFilteringValue == 0) {
					int cmpPOP = Double.compare(pop, o.pop);
					if (cmpPOP == 0) {
						int cmpPeakIntensity = Double.compare(peakIntensity, o.peakIntensity);
						if (cmpPeakIntensity == 0) {
							int cmpFS = Double.compare(fsThreshold, o.fsThreshold);
							if (cmpFS == 0) {
								// A DISCRETE receiver against a different type gives 1; the
								// reverse gives -1, and other differing types give 0.
								int cmpAnalysis = this.analysisType == o.analysisType ? 0
										  : this.analysisType == AnalysisType.DISCRETE ? 1
										  : o.analysisType == AnalysisType.DISCRETE ? -1 : 0;
								if (cmpAnalysis == 0) {
									// Final tie-break; a null classifier ID here throws
									// NullPointerException.
									return this.classifierID.compareTo(o.classifierID);
								} else {
									return cmpAnalysis;
								}
							} else {
								return cmpFS;
							}
						} else {
							return cmpPeakIntensity;
						}
					} else {
						return cmpPOP;
					}
				} else {
					return cmpFilteringValue;
				}
			} else {
				// Negated, so with equal kappa a tolerance of 0.1 against 0.2 gives -1 from
				// Double.compare and returns 1. In an ascending sort, the smaller tolerance
				// therefore ends later.
				return -cmpTolerance;
			}
		} else {
			return cmpKappa;
		}
	}
	
	@Override
	public String toString() {
		// The analysis type is printed through its string form, which parse reads back with
		// valueOf, so the round trip holds only while that form is the constant's name.
		return new StringBuilder(classifierID).append(',')
				.append(analysisType).append(',')
				.append(peakIntensity).append(',')
				.append(filteringValue).append(',')
				.append(tolerance).append(',')
				.append(pop).append(',')
				.append(fsThreshold).append(',')
				.append(kappa).toString();
	}
	
	public static PreprocessingConfiguration parse(String line) {
		// A line with fewer than eight fields throws ArrayIndexOutOfBoundsException and extra
		// fields are ignored. A classifier ID containing a comma shifts every later field.
		final String[] split = line.split(",");
		
		return new PreprocessingConfiguration(split[0], 
				AnalysisType.valueOf(split[1]), Double.parseDouble(split[2]),
				Double.parseDouble(split[3]), Double.parseDouble(split[4]),
				Double.parseDouble(split[5]), Double.parseDouble(split[6]),
				Double.parseDouble(split[7]));
	}
}
