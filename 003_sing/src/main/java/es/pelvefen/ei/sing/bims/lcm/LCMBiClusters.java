/*
 * Parses a two-line-per-record bicluster text file into a list of distinct LCMBiCluster objects.
 * Each record has a line of plain integers followed by a line of parenthesised integers;
 * isMassesFirst says whether the first line holds masses or samples. Any id above its group's
 * count minus one is shifted down by that count. Records are gathered in a HashSet to drop
 * duplicates and then copied into this list.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class LCMBiClusters extends ArrayList<BiCluster> implements BiClusters{

	private static final long serialVersionUID = 1L;
	public LCMBiClusters(){
		super();
	}

	/**
	 * Construct from a LCM output file.
	 */
	public LCMBiClusters(File lcmFile, boolean isMassesFirst) {
		// With MAX_VALUE counts, only an id equal to MAX_VALUE is shifted, so in effect ids are
		// kept as read.
		this(lcmFile, isMassesFirst, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	public LCMBiClusters(File lcmFile, boolean isMassesFirst, int numMasses, int numSamples) {
		HashSet<LCMBiCluster> biclusters = new HashSet<LCMBiCluster>();
		Scanner scanner = null;
		try {
			scanner = new Scanner(lcmFile);
			// Spaces and parentheses both separate tokens, so "(1 2)" is read as the integers 1
			// and 2.
			scanner.useDelimiter("[ \\(\\)]+");
			
			while (scanner.hasNextLine()) {
				
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
						// Example with numMasses 10: 12 is stored as 2, while 9 stays 9.
						if (scanned > numMasses-1) {
							masses.add(scanned-numMasses);
						}
						else
							masses.add(scanned);
					}
					else{
						if (scanned > numSamples-1) {
							samples.add(scanned-numSamples);
						}
						else
							samples.add(scanned);
					}
				}
				// Moves past the end of the first line so the next loop reads the parenthesised
				// line.
				scanner.nextLine();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
						if (scanned > numSamples-1) {
							samples.add(scanned-numSamples);
						}
						else
							samples.add(scanned);
					}
					else{
						if (scanned > numMasses-1) {
							masses.add(scanned-numMasses);
						}
						else
							masses.add(scanned);
					}
				}
				// Records lacking either group are dropped; both lists are sorted so equal records
				// compare equal.
				if (!masses.isEmpty() && !samples.isEmpty()) {
					Collections.sort(masses);
					Collections.sort(samples);
					LCMBiCluster b = new LCMBiCluster(masses, samples, isMassesFirst);
					// A duplicate is reported on standard output, and the set keeps only one copy.
					if (biclusters.contains(b)) {
						System.out.println("Repetido\n" + b);
					}
					biclusters.add(new LCMBiCluster(masses, samples, isMassesFirst));
				}
				// Skips to the start of the next record.
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}

			}
		}
		catch (Exception e) {
			// Any failure, such as a missing file, is rethrown as IllegalArgumentException naming
			// the file.
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		// List order follows HashSet iteration, not the order of the file.
		this.addAll(Arrays.asList(biclusters.toArray(new BiCluster[biclusters.size()])));
		biclusters.clear();
		biclusters=null;

	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		for (BiCluster bc : this) {
			// Each bicluster's two-line text is followed by a newline.
			sb.append(bc).append('\n');
		}
		return sb.toString();
	}

}
