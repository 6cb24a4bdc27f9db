package es.pelvefen.ei.sing.pileline.gui.rfilter;

import es.cnio.bioinfo.pileline.tools.processing.RFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Runs RFilter once, inside the constructor. getOutputFile then returns the file it wrote.
 */
public class RfilterProcessing {

	private File output;
	
	
	public RfilterProcessing(final File inputFile, final File intervalsFile, 
			final String outputFileName, final boolean annote) {
		
		String coordinates = intervalsFile.getAbsolutePath();
		
		int seqCol=1;
		int posCol = 2;
		int seqColIntervals = 3;
		int startCol = 1;
		int endCol = 2;
	
		// These defaults survive only when the intervals name matches neither bed nor gff, since
		// both branches below overwrite them.
		
		//Extensión del archivo de intervalos
		StringTokenizer fileTokenizer = new StringTokenizer(intervalsFile.getName());
		// Takes the last dot-separated token, so "genes.bed" gives "bed". The match uses contains,
		// so any extension holding "bed" or "gff" selects that layout.
		String extension = "";
		while (fileTokenizer.hasMoreTokens()){
			extension = fileTokenizer.nextToken(".");
		}
		//Si la anotación que se usa como filtro es un BED o GFF los valores de las columnas donde se encuentra cada uno son
		if ( extension.contains("bed") ){
			System.out.println("va un bed file "+intervalsFile.getAbsolutePath());
			coordinates = intervalsFile.getAbsolutePath();
			// BED keeps sequence, start and end in columns 1 to 3; GFF keeps them in columns 1, 4
			// and 5.
			seqColIntervals = 1;
			startCol = 2;
			endCol = 3;
		}
		else if ( extension.contains("gff") ){
			coordinates = intervalsFile.getAbsolutePath();
			seqColIntervals = 1;
			startCol = 4;
			endCol = 5;
		}

		int window = 0;

		
		// Set input and output streams.
		String input = inputFile.getAbsolutePath();
		BufferedReader toFilterReader = null;
		try {
			toFilterReader = new BufferedReader( new FileReader( new File( input )));
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}
		// An output file that cannot be opened below is reported as an error.
		PrintStream out = System.out;
		BufferedReader coordinatesReader = null;
		try {
			coordinatesReader = new BufferedReader( new FileReader( coordinates ));
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}

		//Creación de la extensión de archivo de salida
		fileTokenizer = new StringTokenizer(inputFile.getName());
		extension = "";
		try {
			// The first call returns the base name and the second returns the next dot-separated
			// token, so "s.pileup.varfilter" gives "pileup". With no dot, the second call throws
			// and "reads" stays the extension.
			extension = fileTokenizer.nextToken(".");
			extension = fileTokenizer.nextToken();
		} catch (Exception e){
			
		}
		
		output=new File(outputFileName+"."+extension );
		
		try {
			// Creates or truncates the output file.
			out = new PrintStream( output );
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(e1);
		}
		
		try {
			RFilter.main(toFilterReader, coordinatesReader,
					seqCol, posCol,
					seqColIntervals, startCol, endCol,
					window,
					annote, 
					out);
			
		} catch (IOException e) {
			e.printStackTrace();
	}
	}

	public File getOutputFile() {
		return output;
	}

}
