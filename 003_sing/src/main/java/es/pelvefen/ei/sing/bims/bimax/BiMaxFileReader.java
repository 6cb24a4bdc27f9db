/*
 * Parses a BiMax output file one bicluster block at a time, turning its tab-separated 1-based id
 * lines into sorted 0-based mass and sample index lists wrapped in a BiBitBiCluster. The
 * constructor opens the file once. Each readBiCluster call continues from where the previous one
 * stopped, and it returns null when the file is exhausted or when a read or parse fails.
 */
package es.pelvefen.ei.sing.bims.bimax;

import es.pelvefen.ei.sing.bims.bibit.BiBitBiCluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BiMaxFileReader {
	
	private File dataFile;
	private boolean massesInRows;
	private int numMasses;
	private int numSamples;
	private BufferedReader fileReader;
	
	public BiMaxFileReader(File data, int numMasses, int numSamples, boolean massesInRows) {
		this.dataFile = data;
		this.numSamples = numSamples;
		this.numMasses = numMasses;
		this.massesInRows = massesInRows;
		
		try {
			this.fileReader = new BufferedReader(new FileReader(this.dataFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each block is four lines: one consumed by the loop test, one skipped, then two id lines. The
	 * loop body always returns, so at most one block is read per call.
	 */
	public BiBitBiCluster readBiCluster() {
		try {
			String line = null;
			while ((line = fileReader.readLine()) != null) {
				line = fileReader.readLine(); // Evito la linea con el numero de genes y samples
				// Spaces are stripped so only tabs separate ids. A block cut short makes readLine
				// return null, and the resulting exception is caught below, so the call returns
				// null.
				String line1 = fileReader.readLine().replaceAll(" ", "");;
				String line2 = fileReader.readLine().replaceAll(" ", "");;
				
				String massesString;
				String samplesString;
				// Without massesInRows the first id line holds samples and the second holds
				// masses.
				if (!this.massesInRows) {
					massesString = line2;
					samplesString = line1;
				} else {
					massesString = line1;
					samplesString = line2;
				}
				
				String[] massesIds = massesString.split("\t");
				String[] samplesIds = samplesString.split("\t");
							
							
				List<Integer> massesIdsList = new ArrayList<Integer>();
				for (String mass : massesIds) {
					int massValue = Integer.valueOf(mass) - 1;
					// Ids past the count wrap down by it: with numMasses 61, id 65 becomes 64,
					// which exceeds 60, so 3 is stored.
					if (massValue > this.numMasses-1)
						massValue = massValue - this.numMasses;
					massesIdsList.add(massValue);
				}
				List<Integer> samplesIdsList = new ArrayList<Integer>();
				for (String sample : samplesIds) {
					int sampleValue = Integer.valueOf(sample) - 1;
					if (sampleValue > this.numSamples-1)
						sampleValue = sampleValue - this.numSamples;
					samplesIdsList.add(sampleValue);
				}
				
				// Sorting makes the index lists ascending whatever order the file lists them in.
				Collections.sort(massesIdsList);
				Collections.sort(samplesIdsList);
				
				return new BiBitBiCluster(massesIdsList, samplesIdsList, false);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
		return null;
	}
	
	
	public static void main(String[] args) {
		File f = new File("C:\\Users\\alice\\Investigacion\\Tesis\\Biclustering\\BiMax\\biclusters_simple.txt");
		BiMaxFileReader reader = new BiMaxFileReader(f, 61, 70, false);
		System.out.println(reader.readBiCluster());

	}

}
