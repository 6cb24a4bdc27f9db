/*
 * Builds a BeanShell script by asking the user, through Swing dialogs, for input files and numeric
 * parameters, then filling bracketed placeholders in bundled .bsh templates and writing the
 * results to one output file. main collects every value first. It then writes the direct and
 * inverse path arrays and the in-silico load block, followed by one load block per direct and per
 * inverse intensity, one experiment block per pairing and one execute block per experiment. A
 * single counter numbers every generated block, and later blocks name earlier ones through those
 * numbers, so the emission order matters. All file dialogs share one static chooser whose title
 * and selection mode each helper resets before showing it.
 */
package es.pelvefen.ei.sing.dpd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class BSHConfiguration {
	/**
	 * Opened once when the class loads, so it can feed only one parse; the other templates are
	 * reopened for every block.
	 */
	private final static InputStream LOAD_INSILICO_FILE = BSHConfiguration.class.getResourceAsStream("LoadInsilico.bsh");
	/**
	 * Starts in the working directory and is reused by saveFile, loadFile and loadFiles.
	 */
	private final static JFileChooser FILE_CHOOSER = new JFileChooser(new File("."));
	
	static {
		FILE_CHOOSER.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	
	public static void main(String[] args) {
		final String fileInsilico = loadFile("In-Silico File");
		final String filesDirect = loadFiles("Direct Data Files");
		final String filesInverse = loadFiles("Inverse Data Files");
		
		final float overlappingMass = readFloatParam("Overlapping Mass", "5.0");
		final float[] simplePeakIntensities,
		              directPeakIntensities,
		              inversePeakIntensities;
		// "Simple" uses one intensity list for both the direct and the inverse loads. "Crossed"
		// reads two lists and pairs every direct load with every inverse load. Only one of the two
		// modes leaves its arrays non-null, which is what the branch at the write stage tests.
		if (JOptionPane.showInputDialog(
			null,
			"Peak Intensity Test Type",
			"Peak Intensity Type",
			JOptionPane.QUESTION_MESSAGE,
			null,
			new String[] {"Simple","Crossed"},
			"Simple"
		).equals("Simple")) {
			simplePeakIntensities = readFloatArrayParam("Peak Intensity (Multiple Allowed)", "5.0");
			directPeakIntensities = null;
			inversePeakIntensities = null;
		} else {
			simplePeakIntensities = null;
			
			directPeakIntensities = readFloatArrayParam("Direct Peak Intensity (Multiple Allowed)", "5.0");
			inversePeakIntensities = readFloatArrayParam("Inverse Peak Intensity (Multiple Allowed)", "5.0");
		}
		final float peptideTolerance = readFloatParam("Peptide Tolerance", "0.3");
		final float ratioI4I0 = readFloatParam("Ratio I4/I0", "0.15");
		final float experimentalOverlapping = readFloatParam("Experimental Overlapping", "1");
		
		final float rsdThreshold = readFloatParam("BSD Threshold", "50.0");
		
		final File fileOutput = saveFile("Select output file", "labeling.bsh");
		
		// These record the id each block received, so later blocks can name it, e.g.
		// handler_load_direct_<id>.
		final ArrayList<Integer> directIds = new ArrayList<Integer>();
		final ArrayList<Integer> inverseIds = new ArrayList<Integer>();
		final ArrayList<Integer> experimentIds = new ArrayList<Integer>();
		final ArrayList<Integer> executesIds = new ArrayList<Integer>();
		
		try {
			PrintWriter pw = new PrintWriter(fileOutput);
			
			// filesDirect already starts each quoted path with a newline, so the array literal
			// lists one path per line.
			pw.println(new StringBuilder().append("String[] param_direct_files = new String[] {").append(filesDirect).append("\n};").toString());
			pw.println(new StringBuilder().append("String[] param_inverse_files = new String[] {").append(filesInverse).append("\n};").toString());
			pw.println();
			
			FileParser parserLoadInSilico = new FileParser(LOAD_INSILICO_FILE);
			parserLoadInSilico.addReplacement("OVERLAPING MASS", Float.toString(overlappingMass));
			parserLoadInSilico.addReplacement("INSILICO FILE", fileInsilico);
			parserLoadInSilico.parse(pw);
			pw.println();
			
			// Numbers every block in emission order. Crossed with 2 direct and 3 inverse
			// intensities gives direct ids 0-1, inverse 2-4, experiments 5-10 and executes 11-16.
			// Simple with 2 intensities gives direct 0, inverse 1, direct 2, inverse 3,
			// experiments 4-5 and executes 6-7.
			int id = 0;
			
			if (simplePeakIntensities == null) {
				for (float directPI : directPeakIntensities) {
					// A fresh stream per block is needed because parse reads its stream to the end
					// and closes it.
					FileParser parserLoadDirect = new FileParser(BSHConfiguration.class.getResourceAsStream("LoadDirect.bsh"));
					directIds.add(id);
					parserLoadDirect.addReplacement("ID", Integer.toString(id));
					parserLoadDirect.addReplacement("DIRECT PEAK INTENSITY", Float.toString(directPI));
					parserLoadDirect.parse(pw);
					pw.println();
					id++;
				}
				pw.println();
				for (float inversePI : inversePeakIntensities) {
					FileParser parserLoadInverse = new FileParser(BSHConfiguration.class.getResourceAsStream("LoadInverse.bsh"));
					inverseIds.add(id);
					parserLoadInverse.addReplacement("ID", Integer.toString(id));
					parserLoadInverse.addReplacement("INVERSE PEAK INTENSITY", Float.toString(inversePI));
					parserLoadInverse.parse(pw);
					pw.println();
					id++;
				}
				pw.println();
				
				int experimentNumber = 1;
				// Cartesian product of the two lists; experiment numbers run from 1 to direct
				// count times inverse count.
				for (Integer directId : directIds) {
					for (Integer inverseId : inverseIds) {
						FileParser parserExperiment = new FileParser(BSHConfiguration.class.getResourceAsStream("CreateLabelingExperiment.bsh"));
						experimentIds.add(id);
						parserExperiment.addReplacement("ID", Integer.toString(id));
						parserExperiment.addReplacement("EXPERIMENT NUMBER", Integer.toString(experimentNumber++));
						parserExperiment.addReplacement("HANDLER LOAD DIRECT", "handler_load_direct_" + directId);
						parserExperiment.addReplacement("HANDLER LOAD INVERSE", "handler_load_inverse_" + inverseId);
						parserExperiment.addReplacement("PEPTIDE TOLERANCE", Float.toString(peptideTolerance));
						parserExperiment.addReplacement("RATIO I4I0", Float.toString(ratioI4I0));
						parserExperiment.addReplacement("EXPERIMENTAL OVERLAPING", Float.toString(experimentalOverlapping));
						parserExperiment.parse(pw);
						pw.println();
						id++;
					}
				}
				pw.println();
			} else {
				for (float peakIntensity : simplePeakIntensities) {
					FileParser parserLoadDirect = new FileParser(BSHConfiguration.class.getResourceAsStream("LoadDirect.bsh"));
					FileParser parserLoadInverse = new FileParser(BSHConfiguration.class.getResourceAsStream("LoadInverse.bsh"));
					
					directIds.add(id);
					parserLoadDirect.addReplacement("ID", Integer.toString(id));
					parserLoadDirect.addReplacement("DIRECT PEAK INTENSITY", Float.toString(peakIntensity));
					parserLoadDirect.parse(pw);
					pw.println();
					id++;
					
					inverseIds.add(id);
					parserLoadInverse.addReplacement("ID", Integer.toString(id));
					parserLoadInverse.addReplacement("INVERSE PEAK INTENSITY", Float.toString(peakIntensity));
					parserLoadInverse.parse(pw);
					pw.println();
					id++;
				}
				pw.println();
				
				int experimentNumber = 1;
				// Both id lists have the same size here because each intensity adds one entry to
				// each, so index i pairs the two loads built from the same intensity.
				for (int i = 0; i < directIds.size(); i++) {
					int directId = directIds.get(i);
					int inverseId = inverseIds.get(i);
					
					FileParser parserExperiment = new FileParser(BSHConfiguration.class.getResourceAsStream("CreateLabelingExperiment.bsh"));
					experimentIds.add(id);
					parserExperiment.addReplacement("ID", Integer.toString(id));
					parserExperiment.addReplacement("EXPERIMENT NUMBER", Integer.toString(experimentNumber++));
					parserExperiment.addReplacement("HANDLER LOAD DIRECT", "handler_load_direct_" + directId);
					parserExperiment.addReplacement("HANDLER LOAD INVERSE", "handler_load_inverse_" + inverseId);
					parserExperiment.addReplacement("PEPTIDE TOLERANCE", Float.toString(peptideTolerance));
					parserExperiment.addReplacement("RATIO I4I0", Float.toString(ratioI4I0));
					parserExperiment.addReplacement("EXPERIMENTAL OVERLAPING", Float.toString(experimentalOverlapping));
					parserExperiment.parse(pw);
					pw.println();
					id++;
				}
				pw.println();
			}
			
			// One execute block per experiment, in creation order; ids continue from where the
			// experiment blocks stopped.
			for (Integer experimentId : experimentIds) {
				FileParser parserExecute = new FileParser(BSHConfiguration.class.getResourceAsStream("ExecuteExperiment.bsh"));
				executesIds.add(id);
				parserExecute.addReplacement("ID", Integer.toString(id));
				parserExecute.addReplacement("THRESHOLD", Float.toString(rsdThreshold));
				parserExecute.addReplacement("HANDLER CREATE LABELLING EXPERIMENT", "handler_create_labeling_experiment_" + experimentId);
				parserExecute.parse(pw);
				pw.println();
				id++;
			}
			
			pw.close();
			
			JOptionPane.showMessageDialog(null, "BeanShell script created on file: " + fileOutput.getAbsolutePath());
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, "Error: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			FILE_CHOOSER.setVisible(false);
		}
	}
	
	/**
	 * Presets the suggested file name. Approving returns the chosen File; cancelling or closing
	 * the dialog exits with status 0. The return after System.exit only satisfies the compiler.
	 */
	private final static File saveFile(String title, String defaultValue) {
		FILE_CHOOSER.setDialogTitle(title);
		FILE_CHOOSER.setMultiSelectionEnabled(false);
		
		FILE_CHOOSER.setSelectedFile(new File(defaultValue));
		
		switch (FILE_CHOOSER.showSaveDialog(null)) {
		case JFileChooser.APPROVE_OPTION:
			return FILE_CHOOSER.getSelectedFile();
		default:
			System.exit(0);
			return null;
		}
	}
	
	/**
	 * Returns an absolute path, its backslashes doubled for a script string literal. Cancelling
	 * exits the program.
	 */
	private final static String loadFile(String title) {
		FILE_CHOOSER.setDialogTitle(title);
		FILE_CHOOSER.setMultiSelectionEnabled(false);
		
		switch (FILE_CHOOSER.showOpenDialog(null)) {
		case JFileChooser.APPROVE_OPTION:
			return FILE_CHOOSER.getSelectedFile().getAbsolutePath().replace("\\", "\\\\");
		default:
			System.exit(0);
			return null;
		}
	}
	/**
	 * Returns the chosen absolute paths as quoted script strings, each preceded by a newline and
	 * separated by commas, with backslashes doubled. Two files A and B give "\n\"A\",\n\"B\"". The
	 * first flag keeps a comma from leading the list. Cancelling exits the program.
	 */
	private final static String loadFiles(String title) {
		String files = "";
		FILE_CHOOSER.setDialogTitle(title);
		FILE_CHOOSER.setMultiSelectionEnabled(true);
		
		switch (FILE_CHOOSER.showOpenDialog(null)) {
		case JFileChooser.APPROVE_OPTION:
			boolean first = true;
			for (File file : FILE_CHOOSER.getSelectedFiles()) {
				if (first) {
					first = false;
				} else {
					files += ",";
				}
				files += "\n";
				files += "\"";
				files += file.getAbsolutePath().replace("\\", "\\\\");
				files += "\"";
			}
			break;
		default:
			System.exit(0);
			break;
		}
		
		return files;
	}
	
	/**
	 * Prompts until the text parses as a float. A null input (cancel) exits, and bad text shows
	 * the parser's message and asks again. The boxed Float lets null mean "no valid value yet".
	 */
	private final static float readFloatParam(String message, String defaultValue) {
		Float value = null;
		do {
			String input = JOptionPane.showInputDialog(message, defaultValue);
			if (input == null) {
				System.exit(0);
			} else {
				try {
					value = Float.parseFloat(input);
				} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(
						null,
						nfe.getMessage(),
						"ERROR",
						JOptionPane.ERROR_MESSAGE
					);
					value = null;
				}
			}
		} while (value == null);
		
		return value;
	}
	/**
	 * Splits on commas and parses each piece. Float.parseFloat trims whitespace, so "5.0, 7.5"
	 * gives {5.0, 7.5}. One bad piece discards the whole array and asks again. Empty input splits
	 * to a single empty string, which fails to parse and so also re-prompts.
	 */
	private final static float[] readFloatArrayParam(String message, String defaultValue) {
		float[] array = null;
		do {
			String input = JOptionPane.showInputDialog(message, defaultValue);
			if (input == null) {
				System.exit(0);
			} else {
				String[] values = input.split(",");
				array = new float[values.length];
				for (int i=0; i<values.length;i++) {
					try {
						array[i] = Float.parseFloat(values[i]);
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(
							null,
							nfe.getMessage(),
							"ERROR",
							JOptionPane.ERROR_MESSAGE
						);
						array = null;
						break;
					}
				}
			}
		} while (array == null);
		
		return array;
	}
	
	/**
	 * Holds one template stream and its placeholder map. An instance can parse only once, because
	 * parse closes the stream.
	 */
	private final static class FileParser {
		private final InputStream inputFile;
		private final HashMap<String, String> replacements;
		
		public FileParser(InputStream inputFile) {
			this.inputFile = inputFile;
			this.replacements = new HashMap<String, String>();
		}

		public void addReplacement(String target, String replacement) {
			// The brackets are escaped so the key works as a regular expression matching the
			// literal "[KEY]". Replacement values are quoted because replaceAll gives '\' and '$'
			// special meaning.
			this.replacements.put("\\[" + target + "\\]", Matcher.quoteReplacement(replacement));
		}
		
		public void parse(PrintWriter pw) {
			BufferedReader br = null;
			
			try {
				br = new BufferedReader(new InputStreamReader(this.inputFile));
				String line;
				
				while ( (line = br.readLine()) != null) {
					for (String target : this.replacements.keySet()) {
						// replaceAll substitutes every occurrence on the line, so a line holding
						// [ID] twice gets both replaced.
						line = line.replaceAll(target, this.replacements.get(target));
					}
					pw.println(line);
				}
				// Flushing after each template pushes its text out even though the writer stays
				// open for later blocks. On an IOException the trace is printed and whatever lines
				// were already written remain.
				pw.flush();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
