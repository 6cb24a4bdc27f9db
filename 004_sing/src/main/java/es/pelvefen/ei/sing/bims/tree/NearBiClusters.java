/*
 * Lists every pair of biclusters whose mass lists reach a given Jaccard similarity, comparing all
 * pairs directly rather than through the tree. It loads the biclusters from the input file with
 * LCMBiClusters, checks each unordered pair once with BiClustersTree.jaccard, and writes a block
 * for each pair that passes to the output file or to standard output.
 */
package es.pelvefen.ei.sing.bims.tree;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

public class NearBiClusters {
	
	public static void main(String[] args) throws IOException {
		OptionParser parser = new OptionParser() {
			{
				acceptsAll(Arrays.asList("i"), "Input file[required]").withRequiredArg().ofType(File.class);
				acceptsAll(Arrays.asList("samples"), "Num. samples").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses"), "Num. masses").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses-first"), "masses/samples");
				acceptsAll(Arrays.asList("distance"), "Distance").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("o"), "Output file. Default: standard output").withRequiredArg().ofType(File.class);
			}
		};
		OptionSet options = parser.parse(args);

		// Help is printed only when all four options are missing; if any one is given, a missing
		// --distance leaves a null that the conversion below cannot unbox.
		if (!options.has("i") && !options.has("samples") && !options.has("masses") && !options.has("distance")) {
			parser.printHelpOn(System.err);
			return;
		}
		File inputFile = (File) options.valueOf("i");
		Integer masses = (Integer) options.valueOf("masses");
		Integer samples = (Integer) options.valueOf("samples");
		// The distance is given as a percentage
		Double distance = (((Integer)options.valueOf("distance")) / 100.0);
		PrintStream output = null;
		if (options.has("o")) {
			output = new PrintStream((File) options.valueOf("o"));	
		} else {
			output = new PrintStream(System.out);
		}
		
		// Progress and timing messages always go to System.out, even when -o names a file.
		System.out.println("Loading BiClusters");
		BiClusters biClusters = new LCMBiClusters(inputFile, options.has("masses-first"), masses, samples);
		System.out.println("Computing near biclusters");
		long start = System.currentTimeMillis();
    	// Each unordered pair i<j is visited once, so with n biclusters there are n(n-1)/2
    	// comparisons, and none when n is 0 or 1.
    	for (int i = 0; i < biClusters.size() - 1; i++) {
    		BiCluster b1 = biClusters.get(i);
    		for (int j = i+1; j < biClusters.size(); j++) {
    			BiCluster b2 = biClusters.get(j);
    			// Only masses are compared; samples play no part. For example, masses [1,2] and
    			// [2] give 1/2 = 0.5.
    			Double distanceB = BiClustersTree.jaccard(b1.getMasses(), b2.getMasses());
    			if (distanceB >= distance) {
    				StringBuilder sb = new StringBuilder();
    				sb.append("---------------------\n");
    				sb.append(b1.toString()).append("\n");
    				sb.append(b2.toString()).append("\n");
    				sb.append("Se distancian en ").append(distanceB);
    				sb.append("\n");
    				output.append(sb.toString());
    			}
			}
		}
    	// The stream is closed before the elapsed time is printed, and the timing excludes
    	// loading.
    	output.close();
    	long end = System.currentTimeMillis();
    	System.out.println("Tiempo en clacular buscar los biclusters: "+(end-start)+"\n\n");
		
	}
	
}
