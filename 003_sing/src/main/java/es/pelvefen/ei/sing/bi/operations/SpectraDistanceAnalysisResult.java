/*
 * Holds the five distance results from one analysis run: spectra, samples, and classes split into
 * mixed, different-sample and same-sample. Each result pairs a plain numeric matrix with a
 * labelled grid whose row 0 and column 0 carry names.
 */
package es.pelvefen.ei.sing.bi.operations;

public class SpectraDistanceAnalysisResult {
	private final SpectraDistanceResult spectraDistance;
	private final SpectraDistanceResult sampleDistance;
	private final SpectraDistanceResult classMixedDistance;
	private final SpectraDistanceResult classDiffDistance;
	private final SpectraDistanceResult classSameDistance;
	
	public SpectraDistanceAnalysisResult(
		SpectraDistanceResult spectraDistance,
		SpectraDistanceResult sampleDistance,
		SpectraDistanceResult classMixedDistance,
		SpectraDistanceResult classDiffDistance,
		SpectraDistanceResult classSameDistance
	) {
		this.spectraDistance = spectraDistance;
		this.sampleDistance = sampleDistance;
		this.classMixedDistance = classMixedDistance;
		this.classDiffDistance = classDiffDistance;
		this.classSameDistance = classSameDistance;
	}
	
	public SpectraDistanceResult getSpectraDistance() {
		return spectraDistance;
	}
	
	public SpectraDistanceResult getSampleDistance() {
		return sampleDistance;
	}
	
	public SpectraDistanceResult getClassMixedDistance() {
		return classMixedDistance;
	}
	
	public SpectraDistanceResult getClassDiffDistance() {
		return classDiffDistance;
	}
	
	public SpectraDistanceResult getClassSameDistance() {
		return classSameDistance;
	}
	
	/**
	 * The distances matrix is n by n; formattedDistances is (n+1) by (n+1), with the same numbers
	 * shifted by one and labels in row 0 and column 0.
	 */
	public static class SpectraDistanceResult {
		private final double[][] distances;
		private final Object[][] formattedDistances;
		public SpectraDistanceResult(final double[][] distances, final Object[][] formattedDistances) {
			this.distances = distances;
			this.formattedDistances = formattedDistances;
		}
		public double[][] getDistances() {
			return this.distances;
		}
		public Object[][] getFormattedDistances() {
			return this.formattedDistances;
		}
		/**
		 * Prints the labelled grid as comma-separated lines, one per row with the header row
		 * first; null cells print as "null".
		 */
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			
			for (int i = 0; i < formattedDistances.length; i++) {
				// The first cell is written without a comma, so each line starts with its label
				// and no leading separator.
				sb.append(formattedDistances[i][0]);
				for (int j = 1; j < formattedDistances[i].length; j++) {
					sb.append(',').append(formattedDistances[i][j]);
				}
				sb.append('\n');
			}
			
			return sb.toString();
		}
	}
}
