/*
 * A standalone program that collects labeling-experiment parameters through a sequence of Swing
 * dialogs and writes them out as a BeanShell script. Cancelling any file chooser or number prompt
 * ends the process through System.exit(0). The script is assembled from bracketed placeholder
 * templates loaded from classpath resources, in this order: the direct and inverse file arrays,
 * the in-silico load block, the direct and inverse load blocks, one experiment block per
 * direct/inverse pairing, and one execute block per experiment. A single running id numbers every
 * generated block across all stages, and later blocks use those ids to refer to earlier handlers
 * by name.
 */
package es.pelvefen.ei.sing.bi;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;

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
	 * This stream is opened once when the class loads and is read to its end by the single
	 * in-silico parse; the other templates are opened fresh for each block, because a parse
	 * consumes its stream.
	 */
	private static final InputStream LOAD_INSILICO_FILE =
		BSHConfiguration.class.getResourceAsStream("LoadInsilico.bsh");
	
	/**
	 * The dialogs appear in the order of these calls, so the user picks the input files before
	 * entering any numbers.
	 */
	public static void main(String[] args) {
		final String fileInsilico = loadFile("In-Silico File");
		final String filesDirect = loadFiles("Direct Data Files");
		final String filesInverse = loadFiles("Inverse Data Files");
		final float overlappingMass = readFloatParam("Overlapping Mass", "5.0");
		float[] simplePeakIntensities;
		float[] directPeakIntensities;
		float[] inversePeakIntensities;
		// "Simple" reuses one intensity list for both direct and inverse loads, while "Crossed"
		// asks for separate lists; the lists for the mode not chosen are left null, and that null
		// is how the mode is detected later.
		if (JOptionPane.showInputDialog(null,
				"Peak Intensity Test Type", "Peak Intensity Type",
				JOptionPane.QUESTION_MESSAGE, null,
				new String[] { "Simple", "Crossed" }, "Simple").equals("Simple")) {
			simplePeakIntensities =
				readFloatArrayParam("Peak Intensity (Multiple Allowed)", "5.0");
			directPeakIntensities = null;
			inversePeakIntensities = null;
		} else {
			simplePeakIntensities = null;
			directPeakIntensities =
				readFloatArrayParam("Direct Peak Intensity (Multiple Allowed)", "5.0");
			inversePeakIntensities =
				readFloatArrayParam("Inverse Peak Intensity (Multiple Allowed)", "5.0");
		}
		
		final float peptideTolerance = readFloatParam("Peptide Tolerance", "0.3");
		final float ratioI4I0 = readFloatParam("Ratio I4/I0", "0.15");
		final float experimentalOverlapping =
			readFloatParam("Experimental Overlapping", "1");
		final float rsdThreshold = readFloatParam("BSD Threshold", "50.0");
		final File fileOutput = saveFile("Select output file", "labeling.bsh");

		// These lists record the ids given to each kind of block, so later blocks can build
		// handler names such as handler_load_direct_0.
		final ArrayList<Integer> directIds = new ArrayList<Integer>();
		final ArrayList<Integer> inverseIds = new ArrayList<Integer>();
		final ArrayList<Integer> experimentIds = new ArrayList<Integer>();
		final ArrayList<Integer> executesIds = new ArrayList<Integer>();
		try {
			final PrintWriter pw = new PrintWriter(fileOutput);
			
			// Each entry in filesDirect already begins with a newline and is quoted, so the output
			// is a multi-line array literal.
			pw.println(
				"String[] param_direct_files = new String[] {" + filesDirect +
				"\n};");
			pw.println(
				"String[] param_inverse_files = new String[] {" + filesInverse +
				"\n};");
			pw.println();
			
			// Each placeholder is written in brackets in the template, for example [OVERLAPING
			// MASS].
			FileParser parserLoadInSilico = new FileParser(LOAD_INSILICO_FILE);
			parserLoadInSilico.
				addReplacement("OVERLAPING MASS", Float.toString(overlappingMass));
			parserLoadInSilico.
				addReplacement("INSILICO FILE", fileInsilico);
			parserLoadInSilico.parse(pw);
			pw.println();
			
			// One counter shared by every stage below; for example, crossed direct {5,10} with
			// inverse {5} gives direct ids 0 and 1, inverse id 2, experiments 3 (0 with 2) and 4
			// (1 with 2), and executes 5 and 6.
			int id = 0;
			
			if (simplePeakIntensities == null) {
				for (float directPI : directPeakIntensities) {
					final FileParser parserLoadDirect =
						new FileParser(BSHConfiguration.class.getResourceAsStream("LoadDirect.bsh"));
					
					directIds.add(id);
					parserLoadDirect.addReplacement("ID", Integer.toString(id));
					parserLoadDirect.addReplacement(
						"DIRECT PEAK INTENSITY", Float.toString(directPI));
					parserLoadDirect.parse(pw);
					pw.println();
					
					++id;
				}
				pw.println();
				
				for (float inversePI : inversePeakIntensities) {
					final FileParser parserLoadInverse =
						new FileParser(BSHConfiguration.class.getResourceAsStream("LoadInverse.bsh"));
					
					inverseIds.add(id);
					parserLoadInverse.addReplacement("ID", Integer.toString(id));
					parserLoadInverse.addReplacement(
						"INVERSE PEAK INTENSITY", Float.toString(inversePI));
					parserLoadInverse.parse(pw);
					pw.println();
					
					++id;
				}
				pw.println();
				
				// Crossed mode forms the full cartesian product of direct and inverse loads, with
				// experiment numbers counting from 1 separately from the ids.
				int experimentNumber = 1;
				for (Integer directId : directIds) {
					for (Integer inverseId : inverseIds) {
						final FileParser parserExperiment =
							new FileParser(BSHConfiguration.class.getResourceAsStream("CreateLabelingExperiment.bsh"));
						
						experimentIds.add(id);
						parserExperiment.addReplacement("ID", Integer.toString(id));
						parserExperiment.addReplacement(
							"EXPERIMENT NUMBER", Integer.toString(experimentNumber++));
						parserExperiment.addReplacement(
							"HANDLER LOAD DIRECT", "handler_load_direct_" + directId);
						parserExperiment.addReplacement(
							"HANDLER LOAD INVERSE", "handler_load_inverse_" + inverseId);
						parserExperiment.addReplacement(
							"PEPTIDE TOLERANCE", Float.toString(peptideTolerance));
						parserExperiment.addReplacement(
							"RATIO I4I0", Float.toString(ratioI4I0));
						parserExperiment.addReplacement(
							"EXPERIMENTAL OVERLAPING", Float.toString(experimentalOverlapping));
						parserExperiment.parse(pw);
						pw.println();
						
						++id;
					}
				}
				pw.println();
			} else {
				// In simple mode each intensity produces a direct block and then an inverse block
				// with consecutive ids; for example {5,10} gives direct 0, inverse 1, direct 2,
				// inverse 3.
				for (float peakIntensity : simplePeakIntensities) {
					final FileParser parserLoadDirect =
						new FileParser(BSHConfiguration.class.getResourceAsStream("LoadDirect.bsh"));					
					final FileParser parserLoadInverse =
						new FileParser(BSHConfiguration.class.getResourceAsStream("LoadInverse.bsh"));
					
					directIds.add(id);
					parserLoadDirect.addReplacement("ID", Integer.toString(id));
					parserLoadDirect.addReplacement(
						"DIRECT PEAK INTENSITY", Float.toString(peakIntensity));
					parserLoadDirect.parse(pw);
					pw.println();
					++id;
					
					inverseIds.add(id);
					parserLoadInverse.addReplacement("ID", Integer.toString(id));
					parserLoadInverse.addReplacement(
						"INVERSE PEAK INTENSITY", Float.toString(peakIntensity));
					parserLoadInverse.parse(pw);
					pw.println();
					++id;
				}
				pw.println();
				
				int experimentNumber = 1;
				// The two lists are the same length by construction, and pairing by index joins
				// each direct load with the inverse load of the same intensity; in the example
				// above, experiment 4 joins 0 with 1 and experiment 5 joins 2 with 3.
				for (int i = 0; i < directIds.size(); ++i) {
					final int directId = directIds.get(i);
					final int inverseId = inverseIds.get(i);
					
					final FileParser parserExperiment =
						new FileParser(BSHConfiguration.class.getResourceAsStream("CreateLabelingExperiment.bsh"));
					
					experimentIds.add(id);
					parserExperiment.addReplacement("ID", Integer.toString(id));
					parserExperiment.addReplacement(
						"EXPERIMENT NUMBER", Integer.toString(experimentNumber++));
					parserExperiment.addReplacement(
						"HANDLER LOAD DIRECT", "handler_load_direct_" + directId);
					parserExperiment.addReplacement(
						"HANDLER LOAD INVERSE", "handler_load_inverse_" + inverseId);
					parserExperiment.addReplacement(
						"PEPTIDE TOLERANCE", Float.toString(peptideTolerance));
					parserExperiment.addReplacement(
						"RATIO I4I0", Float.toString(ratioI4I0));
					parserExperiment.addReplacement(
						"EXPERIMENTAL OVERLAPING", Float.toString(experimentalOverlapping));
					parserExperiment.parse(pw);
					pw.println();
					
					++id;
				}
				pw.println();
			}
			
			
			// One execute block for each experiment, in both modes, each referencing its
			// experiment's handler by id and sharing the single threshold value.
			for (Integer experimentId : experimentIds) {
				final FileParser parserExecute =
					new FileParser(BSHConfiguration.class.getResourceAsStream("ExecuteExperiment.bsh"));
				
				executesIds.add(id);
				parserExecute.addReplacement("ID", Integer.toString(id));
				parserExecute.addReplacement("THRESHOLD", Float.toString(rsdThreshold));
				parserExecute.addReplacement(
					"HANDLER CREATE LABELLING EXPERIMENT", "handler_create_labeling_experiment_" + experimentId);
				parserExecute.parse(pw);
				pw.println();
				
				++id;
			}

			pw.close();
			JOptionPane.showMessageDialog(null,
					"BeanShell script created on file: " + fileOutput.getAbsolutePath());
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null,
					"Error: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			// The shared chooser is hidden on every exit path from the try block.
			getSingleFileChooser().setVisible(false);
		}
	}
	
	/**
	 * Returns the shared single-file chooser from Common, reset to files-only each time because
	 * the same instance is reused by other callers.
	 */
	private static JFileChooser getSingleFileChooser() {
		final JFileChooser fc = Common.SINGLE_FILE_CHOOSER;
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		return fc;
	}
	
	/**
	 * Preselects the default file name; cancelling exits the process, and the return after exit
	 * only satisfies the compiler.
	 */
	private final static File saveFile(String title, String defaultValue) {
		final JFileChooser fc = getSingleFileChooser();
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(false);
		fc.setSelectedFile(new File(defaultValue));
		final int result = fc.showSaveDialog(null);
		switch (result) {
			case JFileChooser.APPROVE_OPTION: {
				File file = fc.getSelectedFile();
				return file;
			}
			default: {
				System.exit(0);
				return null;
			}
		}
	}
	
	private final static String loadFile(String title) {
		final JFileChooser fc = getSingleFileChooser();
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(false);
		final int result = fc.showOpenDialog(null);
		switch (result) {
			case JFileChooser.APPROVE_OPTION: {
				final File file = fc.getSelectedFile();
				// Backslashes are doubled so the path can sit inside a script string literal; for
				// example C:\a becomes C:\\a.
				return file.getAbsolutePath().replace("\\", "\\\\");
			}
			default: {
				System.exit(0);
				return null;
			}
		}
	}
	
	/**
	 * Builds a comma-separated list of quoted, escaped paths, each preceded by a newline; for
	 * example two files give \n"p1",\n"p2", and no selected files gives an empty string.
	 */
	private final static String loadFiles(String title) {
		String files = "";
		final JFileChooser fc = Common.MULTIPLE_FILE_CHOOSER;
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		final int result = fc.showOpenDialog(null);
		switch (result) {
			case JFileChooser.APPROVE_OPTION: {
				boolean first = true;
				for (File file : fc.getSelectedFiles()) {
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
			} break;
			default: {
				System.exit(0);
			} break;
		}
		return files;
	}
	
	/**
	 * Keeps prompting until the input parses as a float, showing the parse error after each
	 * failure; cancelling exits.
	 */
	private final static float readFloatParam(String message, String defaultValue) {
		Float value = null;
		
		do {
			final String input = JOptionPane.showInputDialog(message, defaultValue);
			if (input == null) {
				System.exit(0);
			} else {
				try {
					value = Float.parseFloat(input);
				} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(null,
							nfe.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
					value = null;
				}
			}
		} while (value == null);
		
		return value;
	}
	
	/**
	 * Splits the input on commas, so "5,10" gives {5.0, 10.0}; if any entry fails to parse, the
	 * whole array is discarded and the prompt repeats, and empty input fails the same way.
	 */
	private final static float[] readFloatArrayParam(String message, String defaultValue) {
		float[] array = null;
		do {
			final String input = JOptionPane.showInputDialog(message, defaultValue);
			if (input == null) {
				System.exit(0);
			} else {
				final String[] values = input.split(",");
				array = new float[values.length];
				for (int i=0; i<values.length; ++i) {
					try {
						array[i] = Float.parseFloat(values[i]);
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(null,
								nfe.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
						array = null;
						break;
					}
				}
			}
		} while (array == null);
		
		return array;
	}
	
	/**
	 * Copies a template stream line by line to a writer, replacing bracketed placeholders along
	 * the way; each instance can be parsed only once, since parse reads its stream to the end.
	 */
	private final static class FileParser {
		private final InputStream inputFile;
		private final HashMap<String, String> replacements;
		
		public FileParser(InputStream inputFile) {
			this.inputFile = inputFile;
			this.replacements = new HashMap<String, String>();
		}
		
		public void addReplacement(String target, String replacement) {
			// The target is wrapped in escaped brackets so that a regex such as \[ID\] matches the
			// literal text [ID].
			this.replacements.put("\\[" + target + "\\]", replacement);
		}
		
		public void parse(PrintWriter pw) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(this.inputFile));
				String line;
				while ((line = br.readLine()) != null) {
					for (String target : this.replacements.keySet()) {
						// quoteReplacement keeps backslashes and dollar signs in values, such as
						// the doubled path separators, from being read as regex group syntax.
						line = line.replaceAll(target, Matcher.quoteReplacement(this.replacements.get(target)));
					}
					pw.println(line);
				}
				// The writer is flushed but not closed, because the same writer receives every
				// following block.
				pw.flush();
			} catch (IOException e) {
				// Read errors are only printed, so the script may be left with a partial block.
				e.printStackTrace();
			} finally {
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
