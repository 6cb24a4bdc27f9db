/*
 * Collects preprocessing configurations and their kappa values from a tree of classifier result
 * files, and saves them. analyze walks the input directory through three levels. The first is
 * configuration folders whose names encode four numeric parameters. The second is
 * feature-selection folders named data_FS followed by a number. The third is per-classifier text
 * files, split into discrete (-D.txt) and continuous (.txt) results. Each file's kappa, read by
 * extractKappa, becomes one PreprocessingConfiguration in a sorted set. writeToFile saves that set
 * as a header plus one line per entry, and load reads such a file back. The filename filters test
 * each whole name against regular expressions built once when the class loads.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

@Operation(name = "Rank Full LOOCV with FS")
public class RankFullLOOCVWithFS {

	/**
	 * Whole-name pattern for configuration folders: each part is a prefix, digits, any single
	 * character and three digits, as in PI0.000_FV6.000_TOL300.000_PRE1.000.
	 */
	private static final String CONFIGURATION_DIR_PATTERN =
		"PI[01].[0-9]{3}_FV[0-9]+.[0-9]{3}_TOL[0-9]+.[0-9]{3}_PRE[01].[0-9]{3}";
	private static final String FS_DIR_PATTERN =
		"data_FS[0-9]+";

	/**
	 * Regular expressions for result files of every classifier ID: an alternation of IDs followed
	 * by -D.txt for discrete runs or .txt for continuous ones.
	 */
	private static final String CLASSIFIER_DISCRETE_FILTER;
	private static final String CLASSIFIER_CONTINUOUS_FILTER;

	static {
		StringBuilder sb = new StringBuilder();

		// An empty anonymous subclass is created only to read the classifier map from
		// getClassifiers; its analyzeArff is not called here.
		FullCVAnalysis analysis = new FullCVAnalysis() {
			@Override
			public void analyzeArff(File output) throws Exception { }
		};

		for (String classifierID : analysis.getClassifiers().keySet()) {
			// The first ID opens the group with '(' and each later one is preceded by '|', so IDs
			// A and B give (A|B) once the closing parenthesis is appended.
			sb.append(sb.length() == 0 ? '(' : '|').append(classifierID);
		}

		sb.append(')');

		CLASSIFIER_DISCRETE_FILTER = sb.toString() + "-D.txt";
		CLASSIFIER_CONTINUOUS_FILTER= sb.toString() + ".txt";
	}

	private final static FilenameFilter CONFIGURATION_DIR_FILTER =
		new PatternFilenameFilter(CONFIGURATION_DIR_PATTERN);
	private final static FilenameFilter FS_DIR_FILTER =
		new PatternFilenameFilter(FS_DIR_PATTERN);
	private final static FilenameFilter CLASSIFIER_DISCRETE_DIR_FILTER =
		new PatternFilenameFilter(CLASSIFIER_DISCRETE_FILTER);
	private final static FilenameFilter CLASSIFIER_CONTINUOUS_DIR_FILTER =
		new PatternFilenameFilter(CLASSIFIER_CONTINUOUS_FILTER);

	private File resultsDirectory;

	@Port(name = "Input Directory", direction = Direction.INPUT, allowNull = false, order = 1)
	public void setResultsDirectory(File resultsDirectory) {
		this.resultsDirectory = resultsDirectory;
	}

	@Port(name = "Output File", direction = Direction.BOTH, allowNull = false, order = 1000)
	public SortedSet<PreprocessingConfiguration> analyze(File outputFile) {
		// A TreeSet keeps entries in the order given by PreprocessingConfiguration's own
		// comparison, and drops entries that compare as equal.
		final SortedSet<PreprocessingConfiguration> configs =
			new TreeSet<PreprocessingConfiguration>();

		for (File configDir : resultsDirectory.listFiles(CONFIGURATION_DIR_FILTER)) {
			// Stripping the four prefixes and splitting on '_' turns
			// PI0.000_FV6.000_TOL300.000_PRE1.000 into 0.000, 6.000, 300.000 and 1.000, read as
			// pi, fv, tol and pre.
			final String[] splitConfigDir = configDir.getName().replaceAll("PI|FV|TOL|PRE", "").split("_");
			final double pi = Double.parseDouble(splitConfigDir[0]);
			final double fv = Double.parseDouble(splitConfigDir[1]);
			final double tol = Double.parseDouble(splitConfigDir[2]);
			final double pre = Double.parseDouble(splitConfigDir[3]);

			for (File fsDir : configDir.listFiles(FS_DIR_FILTER)) {
				// A folder named data_FS12 gives fs = 12.0.
				final double fs = Double.parseDouble(fsDir.getName().replaceAll("data_FS", ""));

				for (File dClassifierFile : fsDir.listFiles(CLASSIFIER_DISCRETE_DIR_FILTER)) {
					// replaceFirst treats its argument as a regular expression; for a file X-D.txt
					// it leaves the classifier name X.
					final String classifierName = dClassifierFile.getName().replaceFirst("-D.txt", "");
					final double kappa = extractKappa(dClassifierFile);
					// Result files with no Kappa statistic line are skipped rather than recorded.
					if (Double.isNaN(kappa)) continue;

					configs.add(new PreprocessingConfiguration(
						classifierName, AnalysisType.DISCRETE, pi, fv, tol, pre, fs, kappa));
				}

				for (File cClassifierFile : fsDir.listFiles(CLASSIFIER_CONTINUOUS_DIR_FILTER)) {
					final String classifierName = cClassifierFile.getName().replaceFirst(".txt", "");
					final double kappa = extractKappa(cClassifierFile);
					if (Double.isNaN(kappa)) continue;

					configs.add(new PreprocessingConfiguration(
						classifierName, AnalysisType.CONTINUOUS, pi, fv, tol, pre, fs, kappa));
				}
			}
		}

		// The file is written before returning, so the saved list has the same entries and order
		// as the returned set.
		writeToFile(configs, outputFile);

		return configs;
	}

	/**
	 * Reads the layout writeToFile produces: the first line is taken as the header and ignored,
	 * and each later line is parsed into one configuration. Read errors become
	 * IllegalArgumentException, and errors on close are ignored.
	 */
	public static SortedSet<PreprocessingConfiguration> load(File summaryFile) {
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(summaryFile));
			br.readLine();

			final SortedSet<PreprocessingConfiguration> configs =
				new TreeSet<PreprocessingConfiguration>();

			String line;
			while ((line = br.readLine()) != null) {
				configs.add(PreprocessingConfiguration.parse(line));
			}

			return configs;
		} catch (IOException e) {
			throw new IllegalArgumentException("File is not a valid result file", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void writeToFile(
		SortedSet<PreprocessingConfiguration> configs, File outputFile
	) {
		PrintWriter pw = null;

		try {
			pw = new PrintWriter(new FileWriter(outputFile));
			// The header goes first because load skips exactly one line before parsing.
			pw.println(PreprocessingConfiguration.HEADER);

			for (PreprocessingConfiguration pc : configs) {
				// Each entry is written through its toString, in the set's sorted order.
				pw.println(pc);
			}

			pw.flush();
		} catch (IOException ioe) {
			throw new RuntimeException("Error writing results", ioe);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * Reads up to the first line starting with "Kappa statistic" and parses the rest as a double.
	 * If no such line exists, Double.NaN is returned.
	 */
	private static double extractKappa(File file) {
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(file));

			String line;

			while ((line = br.readLine()) != null) {
				if (line.startsWith("Kappa statistic")) {
					line = line.replaceFirst("Kappa statistic", "").trim();
					break;
				}
			}

			// line is null only when the loop hit end of file without a match; after the break it
			// holds the trimmed text after the label, so "Kappa statistic   0.85" gives 0.85. A
			// non-numeric remainder makes parseDouble throw.
			return line == null ? Double.NaN : Double.parseDouble(line);
		} catch (IOException e) {
			throw new IllegalArgumentException("File is not a valid result file", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Accepts a name only when the whole name matches the pattern, not just part of it.
	 */
	private static final class PatternFilenameFilter implements FilenameFilter {
		private final Pattern pattern;

		public PatternFilenameFilter(String regexp) {
			this.pattern = Pattern.compile(regexp);
		}

		@Override
		public boolean accept(File dir, String name) {
			return pattern.matcher(name).matches();
		}

	}

	/**
	 * Prints whether a sample configuration folder name matches CONFIGURATION_DIR_PATTERN; for
	 * this name it prints true.
	 */
	public static void main(String[] args) {
		final Pattern pattern = Pattern.compile(CONFIGURATION_DIR_PATTERN);
		System.out.println(pattern.matcher("PI0.000_FV6.000_TOL300.000_PRE1.000").matches());
	}
}
