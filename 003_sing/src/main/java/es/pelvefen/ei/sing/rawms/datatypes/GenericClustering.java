/*
 * Gives the shared clustering settings a concrete type in this package. The full constructor
 * forwards the save directory, the three input files, the variance threshold, the peptide
 * tolerance pair and the distance choice to Clustering. A second constructor rebuilds an instance
 * from any existing Clustering, and two getters return the tolerance values.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

public class GenericClustering extends Clustering {
	public GenericClustering(File saveDirectory, File strainsFile,
			File peptidesFile, File dataFile, double minimumVariance,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance, DistanceStrategy distanceStrategy,
			DistanceFunctionType distance) {
		super(saveDirectory, strainsFile, peptidesFile, dataFile,
				minimumVariance, peptideToleranceType, peptideTolerance,
				distanceStrategy, distance);
	}

	/**
	 * Reads the nine settings through the source's getters, in the same order the full constructor
	 * takes them.
	 */
	public GenericClustering(Clustering clustering) {
		super(clustering.getSaveDirectory(), clustering.getStrainsFile(),
				clustering.getPeptidesFile(), clustering.getDataFile(),
				clustering.getMinimumVariance(),
				clustering.getPeptideToleranceType(),
				clustering.getPeptideTolerance(),
				clustering.getDistanceStrategy(), clustering.getDistance());
	}

	/**
	 * Delegates to the superclass and returns its value unchanged.
	 */
	public MassPeptideToleranceType getPeptideToleranceType() {
		return super.getPeptideToleranceType();
	}

	public float getPeptideTolerance() {
		return super.getPeptideTolerance();
	}
}
