package nortator;

import es.cnio.bioinfo.pileline.tools.processing.RFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Runs RFilter on construction and keeps only the output file; a file that cannot be opened or
 * created is reported as an error, and other I/O errors are printed and processing goes on.
 */
public class RfilterProcessing {

	private File output;

	public RfilterProcessing(File inputFile, File intervalsFile,
			String outputFileName, boolean annote) {

		String coordinates = intervalsFile.getAbsolutePath();
		// Columns are zero-based: sequence in column 1 and position in column 2 of the input rows.
		int seqCol = 1;
		int posCol = 2;
		int startCol = 1 - 1;
		int endCol = 2 - 1;
		int seqColIntervals = 3 - 1;

		StringTokenizer fileTokenizer = new StringTokenizer(intervalsFile
				.getName());
		String extension = "";
		// Keeps the last dot-separated part of the name; "regions.bed" gives "bed".
		while (fileTokenizer.hasMoreTokens()) {
			extension = fileTokenizer.nextToken(".");
		}

		// Names whose last part contains "bed" or "gff" set their columns; any other keeps the
		// defaults above.
		if (extension.contains("bed")) {
			System.out.println("va un bed file "
					+ intervalsFile.getAbsolutePath());
			coordinates = intervalsFile.getAbsolutePath();
			seqColIntervals = 0;
			startCol = 1;
			endCol = 2;
		} else if (extension.contains("gff")) {
			coordinates = intervalsFile.getAbsolutePath();
			seqColIntervals = 0;
			startCol = 3;
			endCol = 4;
		}

		int window = 0;
		boolean annotate = annote;
		String input = inputFile.getAbsolutePath();

		BufferedReader toFilterReader = null;
		try {
			toFilterReader = new BufferedReader(new FileReader(new File(input)));
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}
		PrintStream out = System.out;

		BufferedReader coordinatesReader = null;
		try {
			coordinatesReader = new BufferedReader(new FileReader(coordinates));
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}

		// Get file extension
		fileTokenizer = new StringTokenizer(inputFile.getName());
		extension = "";
		try {
			// Takes the second dot-separated part; "sample.gp.txt" gives "gp", and a name without
			// a dot leaves extension empty.
			extension = fileTokenizer.nextToken(".");
			extension = fileTokenizer.nextToken();
		} catch (Exception ex) {
		}
		// For "sample.gp" and output name "out" the result is "out.gp.varfilter" in the input's
		// folder.
		output = new File(inputFile.getParent() + File.separator + outputFileName + "."
				+ extension + ".varfilter");
		// Open variantfilter output file
		try {
			out = new PrintStream(output);
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}

		try {
			RFilter.main(toFilterReader, coordinatesReader, seqCol, posCol,
					seqColIntervals, startCol, endCol, window, annotate,
					out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public File getOutputFile() {
		return output;
	}
}
