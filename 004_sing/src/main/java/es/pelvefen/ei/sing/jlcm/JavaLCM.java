/*
 * Command-line entry point. It reads the input file, the minimum support, the itemset-size bounds
 * and an optional output file with jopt-simple, and rejects a maximum size below the minimum. It
 * then echoes the settings, builds an LCM miner and times its run. The LCM constructor loads the
 * whole input file, so the reported time covers only the mining step.
 */
package es.pelvefen.ei.sing.jlcm;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * Java Implementation of LCM (Linear time Closed itemset Miner)
 *  
 */
public class JavaLCM {

	private static void printUsage(PrintStream out) {
		out.println("JavaLCM version 1.00 - Java Linear time Closed itemset Miner.");
		out.println("usage: JavaLCM -i < file> --min <min> --max <max>" + "\n");
	}

	public static void main(String[] argv) throws IOException,
			InterruptedException {

		// Reading parameters
		OptionParser parser = new OptionParser() {
			{
				acceptsAll(Arrays.asList("i"), "Input file[required]")
						.withRequiredArg().ofType(File.class);

				acceptsAll(Arrays.asList("min-sup"),
						"Minimum support for LCM").withRequiredArg()
						.ofType(Integer.class).defaultsTo(1);

				acceptsAll(Arrays.asList("max-pat"),
						"Maximum itemset size. Default: infinity")
						.withRequiredArg().ofType(Integer.class).defaultsTo(0);

				acceptsAll(Arrays.asList("min-pat"),
						"Minimum itemset size. Default: 0").withRequiredArg()
						.ofType(Integer.class).defaultsTo(1);

				acceptsAll(Arrays.asList("o"),
						"Output file. Default: standard output").withRequiredArg()
						.ofType(File.class);
			}
		};

		// Options left off the command line take their defaultsTo values: support 1, maximum size
		// 0 and minimum size 1.
		OptionSet options = parser.parse(argv);

		if (!options.has("i")) {
			// Input file is mandatory
			printUsage(System.err);
			parser.printHelpOn(System.err);
			return;
		} else {
			File inputFile = (File) options.valueOf("i");
			Integer min_sup = (Integer) options.valueOf("min-sup");
			Integer max_pat = (Integer) options.valueOf("max-pat");
			Integer min_pat = (Integer) options.valueOf("min-pat");
			File outputFile = (File) options.valueOf("o");

			// Checking if max_pat is correct
			if (max_pat != 0 && max_pat < min_pat) {
				// This is reached only for a positive max-pat, since 0 stands for no upper limit;
				// for example --max-pat 2 --min-pat 3 ends here.
				System.err.println("Error: max_pat must be greater or equal than min-pat");
				parser.printHelpOn(System.err);
				return;
			}

			// Printing information about the execution
			printInfo(inputFile, min_sup, max_pat, min_pat, outputFile);

			// Without -o, LCM prints to standard output; with it, LCM writes to that file.
			LCM lcm = null;
			if(outputFile == null)
				lcm = new LCM(inputFile,min_sup, max_pat, min_pat);
			else
				lcm = new LCM(inputFile,min_sup, max_pat, min_pat, outputFile);
			
			// Timing starts after the constructor, which has already read and parsed every
			// transaction.
			long start = System.currentTimeMillis();
			
			lcm.runLcm();
			
			long end = System.currentTimeMillis();
			// The extra separator closes the printed itemsets only when they went to standard
			// output; with -o, the time follows the info block directly.
			if(outputFile == null)
				System.out.println("================================");
			System.out.println("Time: "+(end-start)+"ms");
			System.out.println("================================\n");
		}

	}

	private static void printInfo(File f, int min_sup, int max_pat, int min_pat, File outputFile) {

		StringBuilder info = new StringBuilder();
		info.append("================================").append("\n");
		info.append("Input file: ").append(f.getName()).append("\n");
		info.append("Minimum support: ").append(min_sup).append("\n");
		info.append("Maximum itemset size: ").append(max_pat).append("(0 means infinity)").append("\n");
		info.append("Minimum itemset size: ").append(min_pat).append("\n");
		if(outputFile != null)
			info.append("Output file: ").append(outputFile.getName()).append("\n");
		info.append("================================");

		System.out.println(info.toString());

	}

}
