/*
 * Turns a set of experimental sample data into Weka instances and derives two outputs from them: a
 * matrix of pairwise distances between samples and a per-sample count of stored values. The
 * setters fill in the conversion and distance settings, and each output method reads them at call
 * time. Both outputs rerun the conversion from scratch, so they agree only if no setting changes
 * between the two calls. Any port left unset keeps its field default.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance.ConversionValues;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import weka.core.Instances;

public class SampleDistanceAnalysis {

	/**
	 * Has no default, so it must be set before either output method runs.
	 */
	private ExperimentalData data;
	
	private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
	private float peptideTolerance = 150f;
	private DistanceFunctionType distance = DistanceFunctionType.HAMMING;
	private ConversionValues conversionValues = ConversionValues.PRESENCE;
	private float minimumPresence = 1;
	
	@Port(name = "Data", description = "Strains data to analyze", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setData(ExperimentalData data) {
		this.data = data;
	}
	
	@Port(name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", allowNull = true, direction = Direction.INPUT, defaultValue = "PPM", order = 3)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}
	
	@Port(name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", allowNull = true, direction = Direction.INPUT, defaultValue = "150", order = 4)
	public void setMassTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(name = "DistanceFunctionType Function", description = "Function used to measure the distance between to clusters.", direction = Direction.INPUT, allowNull = false, defaultValue = "Jaccard", order = 6)
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(name = "Conversion Values", description = "", direction = Direction.INPUT, allowNull = false, defaultValue = "Presence", order = 7)
	public void setConversionValues(ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
	
	@Port(name = "Minimum Presence", description = "", direction = Direction.INPUT, allowNull = false, defaultValue = "1", order = 8)
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public double[][] distances() {
		// The conversion is rebuilt on every call and never cached.
		Instances instances = ExperimentalDataToInstance.convertSample(data, peptideToleranceType, peptideTolerance,
				conversionValues, minimumPresence);
		
		// Square matrix with one row and column per converted sample, in instance order.
		double[][] distances = new double[instances.numInstances()][instances.numInstances()];

		DistanceFunction function = distance.getFunction();
		// The function gets the whole instance set before any distance is requested.
		function.setInstances(instances);

		// Every ordered pair is computed, including i equal to j, so three samples cost nine
		// distance calls.
		for (int i = 0; i < instances.numInstances(); i++) {
			for (int j = 0; j < instances.numInstances(); j++) {
				distances[i][j] = function.distance(instances.get(i), instances.get(j));
				// Undefined distances are treated as the maximum distance of the function
				if (Double.isNaN(distances[i][j])) {
					// Replacing NaN with the type's maximum keeps every cell a finite number.
					distances[i][j] = distance.getMaxDistance();
				}
			}
		}

		return distances;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1001)
	public double[] peaks() {
		Instances instances = ExperimentalDataToInstance.convertSample(data, peptideToleranceType, peptideTolerance,
				conversionValues, minimumPresence);
		
		// Indexed in the same order as the rows of the distance matrix.
		double[] peaks = new double[instances.numInstances()];
		
		for (int i = 0; i < instances.numInstances(); i++) {
			// numValues counts the values the instance stores; for a sparse instance only its
			// non-zero entries are stored.
			peaks[i] = instances.get(i).numValues();
			if (Double.isNaN(peaks[i])) {
				peaks[i] = 0;
			}
		}
		
		return peaks;
	}
}
