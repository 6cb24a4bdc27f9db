/*
 * Reads biclusters from a text file of three-line records (id, masses, samples) into a list, and
 * writes any bicluster collection back in that form with fresh ids. Parsed biclusters pass through
 * a HashSet first, so the list order follows that set's iteration, not the file.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class SINGBiClusters extends ArrayList<BiCluster> implements BiClusters {
	private static final long serialVersionUID = 1L;

	public SINGBiClusters() {
	}

	public SINGBiClusters(File lcmFile) {
		this(lcmFile, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public SINGBiClusters(File lcmFile, int numMasses, int numSamples) {
		HashSet<SINGBiCluster> biclusters = new HashSet<>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(lcmFile));
			String line = null;

			// Each record takes three consecutive lines and keeps the text after each line's first
			// colon; a missing line or one with nothing after its colon throws, and the catch
			// below turns that into IllegalArgumentException.
			while ((line = br.readLine()) != null) {
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();

				// Id
				String biclusterId = line.split(":")[1].trim();
				// Masses
				line = br.readLine();
				String[] biclusterMasses = line.split(":")[1].trim().split(" ");
				// Samples
				line = br.readLine();
				String[] biclusterSamples = line.split(":")[1].trim().split(
						" ");

				// Saving masses and samples to the bicluster object
				int scanned = -1;

				for (String mass : biclusterMasses) {
					scanned = Integer.valueOf(mass);

					// Values past the limit are folded back by one limit: with numMasses 10, index
					// 13 becomes 3. The default Integer.MAX_VALUE leaves every value except
					// Integer.MAX_VALUE itself unchanged.
					if (scanned > numMasses - 1) {
						masses.add(scanned - numMasses);
					} else {
						masses.add(scanned);
					}
				}

				for (String sample : biclusterSamples) {
					scanned = Integer.valueOf(sample);

					if (scanned > numSamples - 1) {
						samples.add(scanned - numSamples);
					} else {
						samples.add(scanned);
					}
				}

				if ((!masses.isEmpty()) && (!samples.isEmpty())) {
					// Both lists are sorted ascending before the bicluster copies them.
					Collections.sort(masses);
					Collections.sort(samples);

					SINGBiCluster b = new SINGBiCluster(masses, samples,
							biclusterId);

					if (biclusters.contains(b)) {
						System.out.println("Repetido\n" + b);
					}

					biclusters.add(b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}

		this.addAll(Arrays.asList(biclusters.toArray(new BiCluster[biclusters
				.size()])));
		biclusters.clear();
		biclusters = null;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();

		for (BiCluster bc : this) {
			sb.append(bc.toString()).append('\n');
		}

		return sb.toString();
	}

	public static void storeAsSingBiclusters(BiClusters biclusters, File out)
			throws IOException {
		final BufferedWriter bw = new BufferedWriter(new FileWriter(out));
		int i = 0;
		SINGBiCluster current;

		// Ids are renumbered 0, 1, 2 and on in the collection's iteration order, and metrics are
		// not written; records follow one another with no blank line between, matching what the
		// constructor reads.
		for (BiCluster b : biclusters) {
			current = new SINGBiCluster(b.getMasses(), b.getSamples(),
					String.valueOf(i++));
			bw.append(current.toString());
		}

		bw.close();
	}
}
