/*
 * Reads options naming a biclusters input file, mass and sample counts, two flags and an output
 * directory, then passes them to LCMBiClustersOperations.splitBiclusters, which writes the split
 * parts into that directory.
 */
package es.pelvefen.ei.sing.bims.tools;

import es.pelvefen.ei.sing.bims.lcm.LCMBiClustersOperations;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

public class SplitBiclustersFile {
	
	public static void main(String[] args) throws IOException {
		OptionParser parser = new OptionParser() {
			{
				acceptsAll(Arrays.asList("i"), "Input file[required]").withRequiredArg().ofType(File.class);
				acceptsAll(Arrays.asList("samples"), "Num. samples").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses"), "Num. masses").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses-first"), "masses/samples");
				acceptsAll(Arrays.asList("split-samples"), "Split by samples. Default: split by masses");
				acceptsAll(Arrays.asList("o"), "Output directory").withRequiredArg().ofType(File.class);
			}
		};
		OptionSet options = parser.parse(args);

		// The run stops with help only when all five options are absent; -o has no default here,
		// so leaving it out passes a null directory.
		if (!options.has("i") && !options.has("samples") && !options.has("masses") && !options.has("rows") && !options.has("o")) {
			parser.printHelpOn(System.err);
			return;
		}
		File inputFile = (File) options.valueOf("i");
		Integer masses = (Integer) options.valueOf("masses");
		Integer samples = (Integer) options.valueOf("samples");
		File output = (File) options.valueOf("o");
		// Both flags take no argument; each becomes true only when present, and split-samples
		// chooses the splitting dimension.
		LCMBiClustersOperations.splitBiclusters(inputFile, options.has("masses-first"), masses, samples, output, options.has("split-samples"));
		
	}

}
