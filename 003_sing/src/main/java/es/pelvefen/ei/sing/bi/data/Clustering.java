/*
 * Holds the settings and file locations of one clustering run and moves them to and from a
 * plain-text info file. parse reads eight prefixed lines in a fixed order and builds an instance,
 * and toString writes the same eight lines in the same order, so the output of one can be read
 * back by the other. Only file names are written, and parse resolves them against the directory
 * that holds the info file, so the round trip holds only while the strains, peptides and data
 * files sit beside it.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@Datatype(structure = Structure.COMPLEX)
public class Clustering {
	
	/**
	 * File name for the info text that parse reads and toString produces.
	 */
	public static final String CLUSTER_INFO_FILE = "cluster.info";
	
	/**
	 * Each prefix starts one line of the info text; parse strips it by its length alone and never
	 * checks that the line really begins with it.
	 */
	private static final String DISTANCE_PREFIX = "DistanceFunctionType: ";
	private static final String DISTANCE_STRATEGY_PREFIX = "DistanceFunctionType Strategy: ";
	private static final String PEPTIDE_TOLERANCE_PREFIX = "Peptide Tolerance: ";
	private static final String PEPTIDE_TOLERANCE_TYPE_PREFIX = "Peptide Tolerance Type: ";
	private static final String MINIMUM_VARIANCE_PREFIX = "Minimum Variance: ";
	private static final String DATA_FILE_PREFIX = "Data File: ";
	private static final String PEPTIDES_FILE_PREFIX = "Peptides File: ";
	private static final String STRAINS_FILE_PREFIX = "Strains File: ";
	private static final long serialVersionUID = 1L;

	/**
	 * Directory of the info file; parse sets it to the file's parent.
	 */
	private final File saveDirectory;
	private final File strainsFile;
	private final File peptidesFile;
	private final File dataFile;
	private final double minimumVariance;
	private final MassPeptideToleranceType peptideToleranceType;
	private final float peptideTolerance;
	private final DistanceStrategy distanceStrategy;
	private final DistanceFunctionType distance;

	/**
	 * Stores the values as given, with no checks; the name getters and toString later call getName
	 * and name() on them, so null values fail there.
	 */
	public Clustering(File saveDirectory, File strainsFile, File peptidesFile,
			File dataFile, double minimumVariance,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance, DistanceStrategy distanceStrategy,
			DistanceFunctionType distance) {
		this.saveDirectory = saveDirectory;
		this.strainsFile = strainsFile;
		this.peptidesFile = peptidesFile;
		this.dataFile = dataFile;
		this.minimumVariance = minimumVariance;
		this.peptideToleranceType = peptideToleranceType;
		this.peptideTolerance = peptideTolerance;
		this.distanceStrategy = distanceStrategy;
		this.distance = distance;
	}

	@Property(name = "Cluster Directory")
	public File getSaveDirectory() {
		return this.saveDirectory;
	}

	public File getDataFile() {
		return this.dataFile;
	}

	public File getStrainsFile() {
		return this.strainsFile;
	}

	public File getPeptidesFile() {
		return this.peptidesFile;
	}

	@Property(name = "Cluster File")
	public String getDataFileName() {
		return this.dataFile.getName();
	}

	@Property(name = "Strains File")
	public String getStrainsFileName() {
		return this.strainsFile.getName();
	}

	@Property(name = "Peptides File")
	public String getPeptidesFileName() {
		return this.peptidesFile.getName();
	}

	@Property(name = "Minimum Variance")
	public double getMinimumVariance() {
		return this.minimumVariance;
	}

	@Property(name = "Peptide Tolerance Type")
	public MassPeptideToleranceType getPeptideToleranceType() {
		return this.peptideToleranceType;
	}

	@Property(name = "Peptide Tolerance")
	public float getPeptideTolerance() {
		return this.peptideTolerance;
	}

	@Property(name = "DistanceFunctionType Strategy")
	public DistanceStrategy getDistanceStrategy() {
		return this.distanceStrategy;
	}

	@Property(name = "DistanceFunctionType Function")
	public DistanceFunctionType getDistance() {
		return this.distance;
	}

	/**
	 * Reads the lines as strains, peptides, data, variance, tolerance type, tolerance, strategy,
	 * distance. For example "Minimum Variance: 0.5" drops its 18-character prefix and parses
	 * "0.5". A missing line makes readLine return null and the substring call throws
	 * NullPointerException; an unknown enum name makes valueOf throw IllegalArgumentException.
	 */
	public static final Clustering parse(File file) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			return new Clustering(
				file.getParentFile(),
				new File(file.getParentFile(), reader.readLine().substring(STRAINS_FILE_PREFIX.length())),
				new File(file.getParentFile(), reader.readLine().substring(PEPTIDES_FILE_PREFIX.length())),
				new File(file.getParentFile(), reader.readLine().substring(DATA_FILE_PREFIX.length())),
				Double.parseDouble(reader.readLine().substring(MINIMUM_VARIANCE_PREFIX.length())),
				MassPeptideToleranceType.valueOf(reader.readLine().substring(PEPTIDE_TOLERANCE_TYPE_PREFIX.length())),
				Float.parseFloat(reader.readLine().substring(PEPTIDE_TOLERANCE_PREFIX.length())),
				DistanceStrategy.valueOf(reader.readLine().substring(DISTANCE_STRATEGY_PREFIX.length())),
				DistanceFunctionType.valueOf(reader.readLine().substring(DISTANCE_PREFIX.length()))
			);
		} finally {
			// The reader is closed whether parsing succeeds or throws; the null check covers a
			// FileReader that failed to open.
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * The line order here must match the read order in parse; no trailing newline follows the last
	 * line.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(STRAINS_FILE_PREFIX).append(this.strainsFile.getName()).append('\n');
		sb.append(PEPTIDES_FILE_PREFIX).append(this.peptidesFile.getName()).append('\n');
		sb.append(DATA_FILE_PREFIX).append(this.dataFile.getName()).append('\n');
		sb.append(MINIMUM_VARIANCE_PREFIX).append(this.minimumVariance).append('\n');
		// name() is written, not toString, so the valueOf call in parse can read it back.
		sb.append(PEPTIDE_TOLERANCE_TYPE_PREFIX).append(this.peptideToleranceType.name()).append('\n');
		sb.append(PEPTIDE_TOLERANCE_PREFIX).append(this.peptideTolerance).append('\n');
		sb.append(DISTANCE_STRATEGY_PREFIX).append(this.distanceStrategy.name()).append('\n');
		sb.append(DISTANCE_PREFIX).append(this.distance.name());

		return sb.toString();
	}
	
	
}
