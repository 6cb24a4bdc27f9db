/*
 * Loads a mass-by-sample intensity matrix from a directory holding an ARFF data file and two index
 * files, then lets callers hide masses and samples and read the rest through compacted indexes.
 * Deletions are stored as original indexes in sorted sets, and each accessor taking an index maps
 * the visible index back to its original one before reading the arrays, which never change. A peak
 * is an intensity other than zero; the LCM and ARFF writers and the three probability figures rest
 * on it, and each figure is computed on its first call and then reused.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.MSDataAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

public class LCMMSDataAdapter implements MSDataAdapter {
	private final File directory;

	/**
	 * Indexed as data[mass][sample], both in original file order.
	 */
	private final double[][] data;
	private final String[] sampleIds;
	private final String[] massIds;
	private final String[] classes;

	/**
	 * Original indexes of hidden masses, kept sorted so the index mapping can walk them in
	 * ascending order.
	 */
	private final SortedSet<Integer> deletedMasses;
	private final SortedSet<Integer> deletedSamples;

	private double zeroGlobalProb = -1.0;
	private HashMap<Integer, Double> oneProbByMass;
	private HashMap<Integer, Double> oneProbBySample;

	public LCMMSDataAdapter(File directory) throws IllegalArgumentException {
		this.directory = directory;
		this.deletedMasses = new TreeSet<Integer>();
		this.deletedSamples = new TreeSet<Integer>();

		try {
			// The order of ids in the two index files fixes the original sample and mass order of
			// every array filled below.
			this.sampleIds = loadIndexFile(getInstancesIndexesFile());
			this.massIds = loadIndexFile(getMassIndexesFile());
			this.classes = new String[this.sampleIds.length];
			this.data = new double[this.massIds.length][this.sampleIds.length];

			final Instances instances = ConverterUtils.DataSource.read(this.getDataFile()
					.getAbsolutePath());

			for (int i = 0; i < this.sampleIds.length; i++) {
				// Finds the instance whose nominal sample attribute matches the id; if none does,
				// the null result fails on the next read and surfaces as the
				// IllegalArgumentException below.
				final Instance sample = getInstance(instances, this.sampleIds[i]);

				for (int j = 0; j < this.massIds.length; j++) {
					final Attribute attr = instances.attribute(this.massIds[j]);

					this.data[j][i] = sample.value(attr);
				}

				final Attribute classAttr = instances.attribute("class");

				// The class attribute is nominal, so the stored double is the label's position,
				// turned back into its text.
				this.classes[i] = classAttr.value((int) sample
						.value(classAttr));
			}
		} catch (Exception e) {
			// Any exception while loading, such as a missing file or an unmatched sample, is
			// wrapped here with the directory in the message.
			throw new IllegalArgumentException("Invalid source directory: "
					+ this.directory, e);
		}
	}

	@Override
	public void deleteMass(int index) {
		// The argument is a visible index, mapped to its original first, so each deletion shifts
		// every later visible index down by one.
		this.deletedMasses.add(transformMassIndex(index));
	}

	@Override
	public void deleteSample(int index) {
		this.deletedSamples.add(transformSampleIndex(index));
	}

	private static final String[] loadIndexFile(File file)
			throws FileNotFoundException {
		Scanner scanner = null;
		final List<String> values = new LinkedList<>();

		try {
			scanner = new Scanner(file);
			scanner.useDelimiter("\\p{javaWhitespace}+");
			// A line whose first token is an integer contributes its second token; the integer is
			// discarded, so ids keep file order rather than the numbers beside them, and nextLine
			// drops the rest of the line.
			while (scanner.hasNextLine()) {
				if (scanner.hasNextInt()) {
					scanner.nextInt();
					final String value = scanner.next();
					values.add(value);
				}

				scanner.nextLine();
			}

			return values.toArray(new String[values.size()]);
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
	}

	protected File getDataFile() {
		return new File(directory, "data.arff");
	}

	protected File getInstancesIndexesFile() {
		return new File(directory, "InstancesIndexes.txt");
	}

	protected File getMassIndexesFile() {
		return new File(directory, "MassIndexes.txt");
	}

	protected File getLCMFile() {
		final File lcmFile = new File(directory, "LCM.data");

		if (lcmFile.exists()) {
			return lcmFile;
		} else {
			return new File(directory, "LCM.dat");
		}
	}

	protected static Instance getInstance(Instances instances, String sampleId) {
		final Attribute sampleAttr = instances.attribute("sample");

		for (Instance sample : instances) {
			if (sampleAttr.value((int) sample.value(sampleAttr)).equals(
					sampleId)) {
				return sample;
			}
		}

		return null;
	}

	/**
	 * Walks the sorted deleted originals, stepping past each one at or below the running index.
	 * Example: with masses 1 and 3 deleted, visible 2 becomes 3 after passing 1, then 4 after
	 * passing 3, the third remaining original of 0, 2, 4.
	 */
	private int transformMassIndex(int index) {
		int newIndex = index;

		for (Integer massIndex : deletedMasses) {
			if (newIndex < massIndex) {
				break;
			}

			newIndex++;
		}

		return newIndex;
	}

	private int transformSampleIndex(int index) {
		int newIndex = index;

		for (Integer sampleIndex : deletedSamples) {
			if (newIndex < sampleIndex) {
				break;
			}

			newIndex++;
		}

		return newIndex;
	}

	@Override
	public double getIntensity(int massIndex, int sampleIndex) {
		return this.data[transformMassIndex(massIndex)][transformSampleIndex(sampleIndex)];
	}

	public boolean hasPeak(int massIndex, int sampleIndex) {
		if (this.getIntensity(massIndex, sampleIndex) != 0)
			return true;
		return false;
	}

	public int getNumMasses() {
		return this.massIds.length - this.deletedMasses.size();
	}

	public int getNumSamples() {
		return this.sampleIds.length - this.deletedSamples.size();
	}

	/**
	 * Returns every id, deleted ones included, backed by the array, unlike getMassId which takes
	 * visible indexes.
	 */
	public List<String> getMasses() {
		return Arrays.asList(this.massIds);
	}

	public List<String> getSamples() {
		return Arrays.asList(this.sampleIds);
	}

	public String getMassId(int index) {
		return this.massIds[transformMassIndex(index)];
	}

	public String getSampleId(int index) {
		return this.sampleIds[transformSampleIndex(index)];
	}

	public String getSampleClass(int index) {
		return this.classes[transformSampleIndex(index)];
	}

	public void printSampleIndexes(PrintWriter pw) {
		for (int i = 0; i < this.getNumSamples(); i++) {
			pw.println(i + "\t" + this.getSampleId(i));
		}
	}

	public void printMassIndexes(PrintWriter pw) {
		for (int i = 0; i < this.getNumMasses(); i++) {
			pw.println(i + "\t" + this.getMassId(i));
		}
	}

	public void printLCM(PrintWriter pw) {
		// Writes one line per remaining sample listing the visible indexes of masses with a peak,
		// separated by single spaces; a sample without peaks yields an empty line.
		for (int sampleIndex = 0; sampleIndex < this.getNumSamples(); sampleIndex++) {
			boolean first = true;

			for (int massIndex = 0; massIndex < this.getNumMasses(); massIndex++) {
				if (this.hasPeak(massIndex, sampleIndex)) {
					if (first) {
						first = false;
					} else {
						pw.print(' ');
					}

					pw.print(massIndex);
				}
			}

			pw.println();
		}
	}

	/**
	 * Writes ARFF with each intensity reduced to 1 or 0 by hasPeak. The class declaration lists
	 * each distinct class once, in order of first appearance among the samples.
	 */
	public void printData(PrintWriter pw) {
		pw.println("@Relation LCM");
		pw.println();

		pw.print("@attribute sample {");
		for (int i = 0; i < this.getNumSamples(); i++) {
			if (i > 0) {
				pw.print(",");
			}

			pw.print(this.getSampleId(i));
		}
		pw.println("}");

		for (int i = 0; i < this.getNumMasses(); i++) {
			pw.print("@attribute ");
			pw.print(this.getMassId(i));
			pw.println(" numeric");
		}

		pw.print("@attribute class {");
		final Set<String> classLabels = new LinkedHashSet<String>();
		for (int i = 0; i < this.getNumSamples(); i++) {
			// add returns false for a label already seen, so each label prints once; a comma
			// precedes every label except the first, which is when the set already held one.
			if (!classLabels.add(this.getSampleClass(i))) {
				continue;
			}

			if (classLabels.size() > 1) {
				pw.print(",");
			}

			pw.print(this.getSampleClass(i));
		}
		pw.println("}");
		pw.println();

		pw.println("@data");
		for (int sampleIndex = 0; sampleIndex < this.getNumSamples(); sampleIndex++) {
			pw.print(this.getSampleId(sampleIndex));

			for (int massIndex = 0; massIndex < this.getNumMasses(); massIndex++) {
				pw.print(',');
				pw.print(this.hasPeak(massIndex, sampleIndex) ? 1 : 0);

			}
			pw.println("," + this.getSampleClass(sampleIndex));
		}
	}

	public double getZeroGlobalProb() {
		if (this.zeroGlobalProb == -1.0) {

			int count = 0;
			for (int massIndex = 0; massIndex < this.getNumMasses(); massIndex++) {
				for (int sampleIndex = 0; sampleIndex < this.getNumSamples(); sampleIndex++) {
					if (this.hasPeak(massIndex, sampleIndex) == false) {
						count++;
					}
				}
			}

			// Share of remaining cells without a peak, e.g. 2 of 8 gives 0.25; with no masses or
			// samples left this is 0/0, which is NaN and is kept like any other value.
			this.zeroGlobalProb = (double) count
					/ (double) (this.getNumMasses() * this.getNumSamples());

		}
		return this.zeroGlobalProb;
	}

	/**
	 * Maps each visible mass index to the share of remaining samples where it has a peak, e.g. 3
	 * peaks over 4 samples gives 0.75.
	 */
	public HashMap<Integer, Double> getOneProbByMass() {
		if (this.oneProbByMass == null) {
			this.oneProbByMass = new HashMap<Integer, Double>();

			for (int massIndex = 0; massIndex < this.getNumMasses(); massIndex++) {
				int count = 0;

				for (int sampleIndex = 0; sampleIndex < this.getNumSamples(); sampleIndex++) {
					if (this.hasPeak(massIndex, sampleIndex))
						count++;
				}

				this.oneProbByMass.put(massIndex, ((double) count)
						/ this.getNumSamples());
			}
		}

		return this.oneProbByMass;
	}

	/**
	 * Same as getOneProbByMass with roles swapped: for each visible sample, its peaks divided by
	 * the remaining mass count.
	 */
	public HashMap<Integer, Double> getOneProbBySample() {
		if (this.oneProbBySample == null) {
			this.oneProbBySample = new HashMap<Integer, Double>();

			for (int sampleIndex = 0; sampleIndex < this.getNumSamples(); sampleIndex++) {
				int count = 0;

				for (int massIndex = 0; massIndex < this.getNumMasses(); massIndex++) {
					if (this.hasPeak(massIndex, sampleIndex))
						count++;
				}

				this.oneProbBySample.put(sampleIndex, ((double) count)
						/ this.getNumMasses());
			}
		}

		return this.oneProbBySample;
	}
}
