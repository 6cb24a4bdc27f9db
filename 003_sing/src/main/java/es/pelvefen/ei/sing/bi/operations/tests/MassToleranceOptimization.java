/*
 * Searches a range of mass tolerances for the one that best balances sample separation against
 * peak count. The setters fill the sweep settings before optimize() runs. At each tolerance,
 * optimize() reuses one SampleDistanceAnalysis to get a distance matrix and per-sample peak
 * counts, and stores their means in two maps. It then scales each mean by the best value among
 * eligible tolerances and blends the two with alpha into a confidence. OptimalTolerance carries
 * each result and orders by confidence, so the winner is the last element of a TreeSet.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.operations.SampleDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class MassToleranceOptimization {
	protected ExperimentalData data;
	
	/**
	 * One sweep step: tolerance type and value, plus a confidence that stays NaN until optimize()
	 * scores it. compareTo puts NaN lowest, and the TreeSet in optimize() drops entries that
	 * compare as 0, so of two tolerances with equal confidence only the first added survives.
	 */
	public static final class OptimalTolerance implements Comparable<OptimalTolerance> {
		private final MassPeptideToleranceType toleranceType;
		private final float tolerance;
		private final double confidence;
		
		public OptimalTolerance(MassPeptideToleranceType toleranceType, float tolerance) {
			this(toleranceType, tolerance, Double.NaN);
		}
		
		public OptimalTolerance(MassPeptideToleranceType toleranceType, float tolerance, double confidence) {
			this.toleranceType = toleranceType;
			this.tolerance = tolerance;
			this.confidence = confidence;
		}
		
		/**
		 * Copies type and value from an unscored entry and attaches its computed confidence.
		 */
		public OptimalTolerance(OptimalTolerance tolerance, double confidence) {
			this.toleranceType = tolerance.toleranceType;
			this.tolerance = tolerance.tolerance;
			this.confidence = confidence;
		}
		
		public MassPeptideToleranceType getToleranceType() {
			return toleranceType;
		}

		public float getTolerance() {
			return tolerance;
		}

		public double getConfidence() {
			return confidence;
		}

		@Override
		public int compareTo(OptimalTolerance o) {
			if (Double.isNaN(this.confidence)) {
				return -1;
			}
			if (Double.isNaN(o.confidence)) {
				return 1;
			}
			return Double.compare(this.confidence, o.confidence);
		}
	}
	
	protected MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
	/**
	 * This has no default, and optimize() calls isBiggerNearer on it, so setDistanceFunction must
	 * be called before optimize().
	 */
	protected DistanceFunctionType distanceFunction;
	/**
	 * The sweep bounds are inclusive: with 100, 300 and 50 the loop tests 100, 150, 200, 250 and
	 * 300. stepTolerance must be positive, or the loop never ends.
	 */
	protected float minTolerance = 100;
	protected float maxTolerance = 300;
	protected float stepTolerance = 50;
	/**
	 * Tolerances whose mean peak count is below this take no part in the best-value search or in
	 * the final ranking.
	 */
	protected double minPeaks = 0;
	/**
	 * Weight of the scaled distance in the confidence; the scaled peak count gets 1 - alpha.
	 */
	protected double alpha = 0.75;
	
	@Port(
		name = "Tolerance Type",
		direction = Direction.INPUT,
		order = 6,
		allowNull = false,
		defaultValue = "PPM"
    )
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(
		name = "Distance Function",
		direction = Direction.INPUT,
		order = 7,
		allowNull = false,
		defaultValue = "Jaccard"
    )
	public void setDistanceFunction(DistanceFunctionType distanceFunction) {
		this.distanceFunction = distanceFunction;
	}
	
	@Port(
		name = "Min. Tolerance",
		description = "Minimum tolerance value",
		allowNull = false,
		defaultValue = "100",
		direction = Direction.INPUT,
		order = 106
	)
	public void setMinTolerance(float minTolerance) {
		this.minTolerance = minTolerance;
	}
	
	@Port(
		name = "Max. Tolerance",
		description = "Maximum tolerance value",
		allowNull = false,
		defaultValue = "300",
		direction = Direction.INPUT,
		order = 107
	)
	public void setMaxTolerance(float maxTolerance) {
		this.maxTolerance = maxTolerance;
	}
	
	@Port(
		name = "Step Tolerance",
		description = "Step tolerance value",
		allowNull = false,
		defaultValue = "50",
		direction = Direction.INPUT,
		order = 108
	)
	public void setStepTolerance(float stepTolerance) {
		this.stepTolerance = stepTolerance;
	}
	
	@Port(
		name = "Min. Peaks",
		description = "Minimum number of peaks",
		allowNull = false,
		defaultValue = "0",
		direction = Direction.INPUT,
		order = 109
	)
	public void setMinPeaks(double minPeaks) {
		this.minPeaks = minPeaks;
	}
	
	@Port(
		name = "Alpha",
		description = "Distance Weight vs. Peaks Weight",
		allowNull = false,
		defaultValue = "0.75",
		direction = Direction.INPUT,
		order = 110
	)
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}
	
	public OptimalTolerance optimize() {
		final SampleDistanceAnalysis sda = new SampleDistanceAnalysis();
		
		// One analyzer serves the whole sweep; presence conversion and a zero minimum presence
		// stay fixed, and only the mass tolerance changes per step.
		sda.setConversionValues(ExperimentalDataToInstance.ConversionValues.PRESENCE);
		sda.setPeptideToleranceType(this.toleranceType);
		sda.setMinimumPresence(0);
		sda.setDistance(this.distanceFunction);
		
		Map<OptimalTolerance, Double> distancesMap = new HashMap<OptimalTolerance, Double>();
		Map<OptimalTolerance, Double> peaksMap = new HashMap<OptimalTolerance, Double>();
		// Distances are turned into "bigger is nearer" values below, so the best one is always the maximum
		double bestDistance = Double.MIN_VALUE;
		double bestPeaks = Double.MIN_VALUE;
		
		for (float tolerance = this.minTolerance; tolerance <= this.maxTolerance; tolerance = tolerance + this.stepTolerance) {
			sda.setMassTolerance(tolerance);
			
			final double[][] distances = sda.distances();
			final double[] peaks = sda.peaks();
			
			final DescriptiveStatistics statsDistances = new DescriptiveStatistics();
			final DescriptiveStatistics statsPeaks = new DescriptiveStatistics();
			
			// Each row adds one peak value, so peaks needs at least distances.length entries. Only
			// cells above the diagonal are used, so each pair of samples counts once and
			// self-distances are skipped.
			for (int i = 0; i < distances.length; i++) {
				statsPeaks.addValue(peaks[i]);
				
				for (int j = 0; j < distances[i].length; j++) {
					if (j > i) {
						statsDistances.addValue(distances[i][j]);
					}
				}
			}
			
			// Gets a new key each step; equality is by instance, so every step gets its own entry
			// in both maps.
			final OptimalTolerance parameters = new OptimalTolerance(this.toleranceType, tolerance);
			// The mean of empty statistics is NaN: with a single sample there are no pairs, so
			// distance stays NaN.
			double distance = statsDistances.getMean();
			double peaks_ = statsPeaks.getMean();
			if (!Double.isNaN(distance)) {
				if (!this.distanceFunction.isBiggerNearer()) {
					distance = 1 - distance;
				}
			}
			distancesMap.put(parameters, distance);
			peaksMap.put(parameters, peaks_);
			
			// A NaN peak mean fails this comparison, so a step with no rows never sets either best
			// value.
			if (peaks_ >= minPeaks) {
				if (!Double.isNaN(distance)) {
					bestDistance = Math.max(bestDistance, distance);
				}
				if (!Double.isNaN(peaks_)) {
					bestPeaks = Math.max(bestPeaks, peaks_);
				}
			}
		}
		
		final SortedSet<OptimalTolerance> parameters = new TreeSet<OptimalTolerance>();
		for (OptimalTolerance params : distancesMap.keySet()) {
			final double peaks = peaksMap.get(params);
			
			if (peaks >= minPeaks) {
				// Example with alpha 0.75: distance 0.6 against a best of 0.8 gives 0.75, and 40
				// peaks against a best of 50 gives 0.8, so confidence is 0.75*0.75 + 0.8*0.25 =
				// 0.7625.
				final double distance = distancesMap.get(params) / bestDistance;
				final double peaks_ = bestPeaks == 0 ? 0 : peaks / bestPeaks;
				final double confidence = distance * this.alpha + peaks_ * (1 - this.alpha);
				
				parameters.add(new OptimalTolerance(params, confidence));
			}
		}
		
		// Returns the highest confidence. last() throws NoSuchElementException when no step
		// reached minPeaks or the sweep ran no steps.
		return parameters.last();
	}
}
