package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.MetaBiCluster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static file-to-file transforms over LCM output, plus an instance merge step for biclusters.
 */
public class LCMBiClustersOperations {

	
	/**
	 * This operation creates and prints to the output PrintStream (already
	 * opened) a normalized version of the biclusters in the lcmFile (i.e.
	 * removing the bias of 0 or 1 masses index when isMassesFirst is true or
	 * 0 or 1 samples when isMassesFirst is false).
	 * 
	 * 
	 * @param lcmFile
	 * @param isMassesFirst
	 * @param numMasses
	 *           : number of total masses including the 0 or 1 mass.
	 * @param numSamples
	 *           : number of total samples including the 0 or 1 sample.
	 * @param output : Each line of the LCM file is normalized and printed to
	 * the output PrintStream (Note that if repeated biclusters exist in the
	 * same file, they will also be repeated in the output.).
	 */
	public static void normalizeBiclusters(File lcmFile, boolean isMassesFirst, int numMasses, int numSamples,
			PrintStream output) {
		
		Scanner scanner = null;
		try {
			scanner = new Scanner(lcmFile);
			scanner.useDelimiter("[ \\(\\)]+");
			
			while (scanner.hasNextLine()) {
				
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
						// Same shift as the reader: with numMasses 10, index 10 maps to 0 and 9
						// stays 9.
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
				if (!masses.isEmpty() && !samples.isEmpty()) {
					Collections.sort(masses);
					Collections.sort(samples);
					output.append(new LCMBiCluster(masses, samples, isMassesFirst).toString()).append("\n");
				}
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}

			}
			// The output stream is closed here, so it cannot be reused by the caller afterwards.
			output.close();
			
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		

	}
	/**
	 * This operation creates and prints to the output PrintStream (already
	 * opened) only the biclusters in the lcmFile that have both isolates in both
	 * classes supporting the extracted patterns. Because of that, only biclusters
	 * whose second row is a mixture of Os and 1s will be printed to the output.
	 * The biclusters are normalized (i.e. removing the bias of 0 or 1 masses
	 * index when isMassesFirst is true or 0 or 1 samples when isMassesFirst is
	 * false).
	 * 
	 * 
	 * @param lcmFile
	 * @param isMassesFirst
	 * @param numMasses
	 *           : number of total masses including the 0 or 1 mass.
	 * @param numSamples
	 *           : number of total samples including the 0 or 1 sample.
	 * @param output : Each line of the LCM file is filtered, normalized and
	 * printed to the output PrintStream (Note that if repeated biclusters exist
	 * in the same file, they will also be repeated in the output.).
	 */
	public static void filterBiclusters(File lcmFile, boolean isMassesFirst, int numMasses, int numSamples,
			PrintStream output) {
		
		Scanner scanner = null;
		try {
			scanner = new Scanner(lcmFile);
			scanner.useDelimiter("[ \\(\\)]+");
			
			while (scanner.hasNextLine()) {
				
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();
				// Counts of second-dimension sample indices above and below the shift threshold; a
				// bicluster passes only if both are positive.
				int samplesZero=0;
				int samplesOne=0;
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
						if (scanned > numMasses-1) {
							masses.add(scanned-numMasses);
						}
						else
							masses.add(scanned);
					}
					else{
						if (scanned > numSamples-1) {
							samples.add(scanned-numSamples);
							// Shifted indices are counted as samplesZero, unshifted as samplesOne.
							samplesZero++;
						}
						else{
							samples.add(scanned);
							samplesOne++;
						}
					}
				}
				scanner.nextLine();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
						if (scanned > numSamples-1) {
							samples.add(scanned-numSamples);
							samplesZero++;
						}
						else{
							samples.add(scanned);
							samplesOne++;
						
						}
					}
					else{
						if (scanned > numMasses-1) {
							masses.add(scanned-numMasses);
						}
						else
							masses.add(scanned);
					}
				}
				// Requires samples from both sides of the threshold, not just non-empty lists.
				if (!masses.isEmpty() && !samples.isEmpty() && (samplesOne>0 && samplesZero>0)) {
					Collections.sort(masses);
					Collections.sort(samples);
					output.append(new LCMBiCluster(masses, samples, isMassesFirst).toString()).append("\n");
				}
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}

			}
			output.close();
			
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		
	}
	/**
	 * This operation prints to the output PrintStream (already opened) the
	 * distribution of masses and samples in biclusters (Distribution-cube). 
	 * 
	 * @param lcmFile
	 * @param isMassesFirst
	 * @param numMasses
	 *           : number of total masses including the 0 or 1 mass.
	 * @param numSamples
	 *           : number of total samples including the 0 or 1 sample.
	 * @param output : The distribution tables are printed to the output
	 * PrintStream.
	 */
	public static void summary(File lcmFile, boolean isMassesFirst, int numMasses, int numSamples,
			PrintStream output) {
		
		Scanner scanner = null;
		// Arrays are sized count+1 so a bicluster using every mass or sample still has a slot.
		int[] massesArray = new int[numMasses+1];
		int[] samplesArray = new int[numSamples+1];
		HashMap<Integer, int[]> massToSamples = new HashMap<Integer, int[]>();
		for (int i = 0; i <= numMasses; i++) {
			massToSamples.put(i, new int[numSamples+1]);
		}
		HashMap<Integer, int[]> samplesToMasses = new HashMap<Integer, int[]>();
		for (int i = 0; i <= numSamples; i++) {
			samplesToMasses.put(i, new int[numMasses+1]);
		}
		
		
		try {
			scanner = new Scanner(lcmFile);
			scanner.useDelimiter("[ \\(\\)]+");
			
			while (scanner.hasNextLine()) {
				
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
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
				if (!masses.isEmpty() && !samples.isEmpty()) {
					massesArray[masses.size()]++;
					samplesArray[samples.size()]++;
					// Cross tabulations indexed by list sizes, which are at most numMasses or
					// numSamples when indices are distinct.
					massToSamples.get(masses.size())[samples.size()]++;
					samplesToMasses.get(samples.size())[masses.size()]++;
				}
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}

			}
			StringBuilder outputInfo = new StringBuilder();
			outputInfo.append("Masses suporting").append("\t").append("count").append("\n");
			// Starts at 1 because a kept bicluster always has at least one mass and one sample.
			for (int i = 1; i < massesArray.length; i++) {
				outputInfo.append(i).append("\t").append(massesArray[i]).append("\n");
			}
			outputInfo.append("\n").append("Num samples").append("\t").append("count").append("\n");
			for (int i = 1; i < samplesArray.length; i++) {
				outputInfo.append(i).append("\t").append(samplesArray[i]).append("\n");
			}
			outputInfo.append("\n").append("Num masses supporting--> Num samples");
			outputInfo.append("\n").append("Masses supporting").append("\t");
			for (int i = 0; i <= numSamples; i++) {
				outputInfo.append(i).append(" samples").append("\t");
			}
			outputInfo.append("\n");
			List<Integer> massesList = Arrays.asList(massToSamples.keySet().toArray(new Integer[massToSamples.keySet().size()]));  
			Collections.sort(massesList);
			for (int i :  massesList) {
				outputInfo.append(i).append("\t");
				for (int x : massToSamples.get(i)){
					outputInfo.append(x).append("\t");
				}
				outputInfo.append("\n");
			}
			outputInfo.append("\n").append("Num samples --> Num masses");
			outputInfo.append("\n").append("Num samples").append("\t");
			for (int i = 0; i <= numMasses; i++) {
				outputInfo.append(i).append(" masses").append("\t");
			}
			outputInfo.append("\n");
			List<Integer> samplesList = Arrays.asList(samplesToMasses.keySet().toArray(new Integer[samplesToMasses.keySet().size()]));  
			Collections.sort(samplesList);
			for (int i :  samplesList) {
				outputInfo.append(i).append("\t");
				for (int x : samplesToMasses.get(i)){
					outputInfo.append(x).append("\t");
				}
				outputInfo.append("\n");
			}
			// Unlike the other operations, this one does not close output.
			output.println(outputInfo.toString());
			
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		

	}
	/**
	 * This operation creates a folder in the indicated place (outputDirectory).
	 * If splitSamples is true, then for each number of supporting samples, a file
	 * is created and the biclusters with this number of supporting samples are
	 * printed to the corresponding file, e.g --> 1-samples.txt.
	 * If splitSamples is false, then for each number of supporting masses, a file
	 * is created and the biclusters with this number of supporting masses are
	 * printed to the corresponding file, e.g --> 1-masses.txt. 
	 * 
	 * @param lcmFile
	 * @param isMassesFirst
	 * @param numMasses
	 *           : number of total masses including the 0 or 1 mass.
	 * @param numSamples
	 *           : number of total samples including the 0 or 1 sample.
	 * @param outputDirectory: The biclusters are saved to some files in this
	 * directory.
	 * @param splitSamples: if true, each file will have biclusters with the same
	 * number of supporting samples. If false, each file will have biclusters
	 * with the same number of supporting masses.
	 */
	public static void splitBiclusters(File lcmFile, boolean isMassesFirst, int numMasses, int numSamples, File outputDirectory, boolean splitSamples) throws FileNotFoundException {
		
		Scanner scanner = null;
		File[] files;
		PrintStream[] print;
		// Created if absent; mkdirs failing is not checked here.
		if (!outputDirectory.isDirectory())
			outputDirectory.mkdirs();
		if (splitSamples) {
			// One file per size from 1 to count, stored at index size-1.
			files = new File[numSamples];
			print = new PrintStream[numSamples];
			for (int i = 0; i < numSamples; i++) {
				files[i] = new File(outputDirectory, (i+1)+"-samples.txt");				
				print[i] = new PrintStream(new FileOutputStream(files[i]));
			}
		}
		else{
			files = new File[numMasses];
			print = new PrintStream[numMasses];
			for (int i = 0; i < numMasses; i++) {
				files[i] = new File(outputDirectory, (i+1)+"-masses.txt");				
				print[i] = new PrintStream(files[i]);
			}
		}
		try {
			scanner = new Scanner(lcmFile);
			scanner.useDelimiter("[ \\(\\)]+");
			
			while (scanner.hasNextLine()) {
				
				List<Integer> masses = new LinkedList<Integer>();
				List<Integer> samples = new LinkedList<Integer>();
				while (scanner.hasNextInt()) {
					int scanned = scanner.nextInt();
					if (isMassesFirst) {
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
				if (!masses.isEmpty() && !samples.isEmpty()) {
					Collections.sort(masses);
					Collections.sort(samples);
					if (splitSamples) {
						// Routes each bicluster to the file matching its sample count, or its mass
						// count when splitSamples is false.
						print[samples.size()-1].append(new LCMBiCluster(masses, samples, isMassesFirst).toString()).append("\n");
					}
					else
						print[masses.size()-1].append(new LCMBiCluster(masses, samples, isMassesFirst).toString()).append("\n");
				}
				if (scanner.hasNextLine()) {
					scanner.nextLine();
				}

			}
			// Streams are closed only on success; on an exception they stay open.
			if (splitSamples) {
				for (int i = 0; i < numSamples; i++) {
					print[i].close();
				}
			}else{
				for (int i = 0; i < numMasses; i++) {
					print[i].close();
				}
			}
			
			
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Invalid source LCM file: "
					+ lcmFile, e);
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		

	}
	/**
	 * Repeatedly merges pairs until a round yields no new merged bicluster; each new candidate
	 * within error is printed to out.
	 */
	public Set<BiCluster> mergeBiClusters(BiClusters biclusters, double error, LCMMSDataAdapter data, PrintStream out){
		/** All biclusters are put into a set for comparison*/
		Set<BiCluster> toCompare = new LCMSortedBiClusters(biclusters);
		Set<BiCluster> nexToCompare = new LCMSortedBiClusters();
		/** Biclusters will be put into a set for comparison*/
		Set<BiCluster> sortedBiclusters = new LCMSortedBiClusters(biclusters);
		while (!toCompare.isEmpty()) {
			int b1Count = 0;
			System.out.println("### Comparing " + sortedBiclusters.size() + " vs. " + toCompare.size());
			for (BiCluster b1 : sortedBiclusters)
			{
				b1Count++;
				boolean breakB = false;
				int b2Count = 0;
				for (BiCluster b2 : toCompare)
				{
					b2Count++;
					 // Sum of both sample counts minus one; with 2 and 3 samples this gives 4, and
					 // 1/4 is compared to error.
					 double faltantes = (double) b1.getSamples().size() + b2.getSamples().size() - 1;
					 double abs = faltantes;
					// Once 1/abs exceeds error the inner loop stops for this b1, relying on
					// LCMSortedBiClusters iteration order.
					if ((1d / abs) > error){//si la distancia entre dos samples ya es mayor que el error, salir
						breakB = true;
						break;
					}
					MetaBiCluster candidate = mergeBiClusters(b1, b2);
					// Candidates already present or already queued this round are not re-added,
					// which lets the loop end.
					if (computeBiClusterError(candidate, data) <= error && !sortedBiclusters.contains(candidate) && !nexToCompare.contains(candidate)) {
						nexToCompare.add(candidate);
						out.println(candidate.toString());
						System.out.println(b1Count + " vs. " + b2Count);
					}
				}
			}
			sortedBiclusters.addAll(nexToCompare);
			// Next round compares everything only against the candidates just produced.
			toCompare	= nexToCompare;
			nexToCompare = new LCMSortedBiClusters();
			nexToCompare = new LCMSortedBiClusters();

		}
		return sortedBiclusters;
	}
	/**
	 * Fraction of new cells whose peak presence differs from the shared pattern; 1 when the two
	 * share no mass or no sample.
	 */
	private double computeBiClusterError(MetaBiCluster candidate, LCMMSDataAdapter data) {
		BiCluster bicluster1 = candidate.getBicluster1();
		BiCluster bicluster2 = candidate.getBicluster2();
		Set<Integer> masses1 = new TreeSet<Integer>(bicluster1.getMasses());
		masses1.retainAll(bicluster2.getMasses());
		Set<Integer> samples1 = new TreeSet<Integer>(bicluster1.getSamples());
		samples1.retainAll(bicluster2.getSamples());
		Set<Integer> samplesUnion = new TreeSet<Integer>(bicluster1.getSamples());
		samplesUnion.addAll(bicluster2.getSamples());
		if (masses1.isEmpty() || samples1.isEmpty()){
			return 1;
		}
		HashMap<Integer, Boolean> pattern = new HashMap<Integer, Boolean>();
		// The pattern is taken from the first shared mass across all samples of either bicluster.
		Integer mass = masses1.iterator().next();
		for (Integer sample : samplesUnion) {
			pattern.put(sample, data.hasPeak(mass, sample));
		}
		int total = 0;
		int errors = 0;
		List<Integer> masses = new LinkedList<Integer>(candidate.getMasses());
		// Only masses and samples outside the intersection are scored.
		masses.removeAll(masses1);
		List<Integer> samples = new LinkedList<Integer>(candidate.getSamples());
		samples.removeAll(samples1);
		for (Integer m : masses) {
			for (Integer s : samples) {
				// cells covered by either original bicluster are never counted as errors
				if (!(bicluster2.getMasses().contains(m) && bicluster2.getSamples().contains(s))
						&& !(bicluster1.getMasses().contains(m) && bicluster1.getSamples().contains(s))
						&& !(pattern.get(s).equals(data.hasPeak(m, s)))) {
					errors++;
				}
				total++;
			}
		}

		// If every candidate mass or sample is shared, total is 0 and this yields NaN, which fails
		// the <= error test.
		return (double) errors / (double) total;
	}
		
	/**
	 * Builds the union of masses and samples, keeping b1's orientation.
	 */
	private MetaBiCluster mergeBiClusters(BiCluster b1, BiCluster b2) {
		Set<Integer> masses1 = new TreeSet<Integer>(b1.getMasses());
		Set<Integer> masses2 = new TreeSet<Integer>(b2.getMasses());
		//Union of the sets of masses and samples
		masses1.addAll(masses2);
		Set<Integer> samples1 = new TreeSet<Integer>(b1.getSamples());
		Set<Integer> samples2 = new TreeSet<Integer>(b2.getSamples());
		samples1.addAll(samples2);
		//The merged bicluster holds both unions and remembers the two source biclusters.
		MetaLCMBiCluster meta = new MetaLCMBiCluster(Arrays.asList(masses1.toArray(new Integer[masses1.size()])),Arrays.asList(samples1.toArray(new Integer[samples1.size()])), b1.massesFirst());
		meta.setBiCluster1(b1);
		meta.setBiCluster2(b2);
		return meta;
	}

	
	public static void main(String[] args) throws FileNotFoundException {
	}
	
}
