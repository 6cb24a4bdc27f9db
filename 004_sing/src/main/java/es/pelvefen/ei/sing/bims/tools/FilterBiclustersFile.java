/*
 * Reads options naming a biclusters input file, mass and sample counts, a layout flag and an
 * optional output file, then passes them to LCMBiClustersOperations.filterBiclusters, which
 * filters the biclusters and writes the result to the chosen stream.
 */
package es.pelvefen.ei.sing.bims.tools;

import es.pelvefen.ei.sing.bims.lcm.LCMBiClustersOperations;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

public class FilterBiclustersFile {
	
	public static void main(String[] args) throws IOException {
		OptionParser parser = new OptionParser() {
			{
				acceptsAll(Arrays.asList("i"), "Input file[required]").withRequiredArg().ofType(File.class);
				acceptsAll(Arrays.asList("samples"), "Num. samples").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses"), "Num. masses").withRequiredArg().ofType(Integer.class);
				acceptsAll(Arrays.asList("masses-first"), "masses/samples");
				acceptsAll(Arrays.asList("o"), "Output file. Default: standard output").withRequiredArg().ofType(File.class);
			}
		};
		OptionSet options = parser.parse(args);

		// Help is printed and the run stops only when none of these options appears; if any one is
		// given, the absent values reach the operation as null.
		if (!options.has("i") && !options.has("samples") && !options.has("masses") && !options.has("rows")) {
			parser.printHelpOn(System.err);
			return;
		}
		File inputFile = (File) options.valueOf("i");
		Integer masses = (Integer) options.valueOf("masses");
		Integer samples = (Integer) options.valueOf("samples");
		// The stream is the -o file when that option is given, and otherwise a PrintStream
		// wrapping standard output.
		PrintStream output = null;
		if (options.has("o")) {
			output = new PrintStream((File) options.valueOf("o"));	
		} else {
			output = new PrintStream(System.out);
		}
		// --masses-first takes no argument, so only whether it was given is passed on, as a
		// boolean.
		LCMBiClustersOperations.filterBiclusters(inputFile, options.has("masses-first"), masses, samples, output);
		
	}

}
