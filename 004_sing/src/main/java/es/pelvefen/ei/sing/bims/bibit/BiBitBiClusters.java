package es.pelvefen.ei.sing.bims.bibit;

import es.pelvefen.ei.sing.bims.bimax.BiMaxBiClusters;

import java.io.File;

/**
 * The biclusters of a BiBit or BiMax output file: the same list as BiMaxBiClusters, which reads
 * both.
 */
public class BiBitBiClusters extends BiMaxBiClusters {

	private static final long serialVersionUID = 1L;

	/**
	 * All reading is done by BiMaxBiClusters; this only forwards the arguments.
	 */
	public BiBitBiClusters(File data, int numMasses, int numSamples, boolean massesInRows) {
		super(data, numMasses, numSamples, massesInRows);
	}

}
