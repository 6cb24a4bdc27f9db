/*
 * Launches the peptide analysis, labeling and quantification, and shell plug-ins without a main
 * window. It then runs each job through the core on two direct and two inverse spectra and an
 * in-silico peptide list. Labeling and quantification experiments are created and executed, with
 * their results read back from the experiment, exported and turned into peptide tables. The script
 * generator is driven by a thread that answers its dialogs, and the script it writes is sourced in
 * the shell interpreter to create and run experiments. All tests share the core and clipboard set
 * up once.
 */
package es.pelvefen.ei.sing.dpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.sing.aibench.shell.AIBenchInterpreter;
import es.pelvefen.ei.sing.dpd.datatypes.IResult;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelingExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.ReproduciblePeptideData;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationPeptideData;
import es.pelvefen.ei.sing.dpd.gui.ExperimentViewer;
import es.pelvefen.ei.sing.dpd.gui.ResultViewer;
import es.pelvefen.ei.sing.dpd.operations.ExecuteExperiment;
import es.pelvefen.ei.sing.dpd.operations.ExportResult;
import es.pelvefen.ei.sing.dpd.operations.GenerateResults;
import es.pelvefen.ei.sing.dpd.operations.labeling.CreateLabelingExperiment;
import es.pelvefen.ei.sing.dpd.operations.labeling.LoadDirectExperimentalData;
import es.pelvefen.ei.sing.dpd.operations.labeling.LoadInverseExperimentalData;
import es.pelvefen.ei.sing.dpd.operations.quantification.CreateQuantificationExperiment;
import es.pelvefen.ei.sing.dpd.operations.quantification.LoadQuantificationData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LoadInSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the labeling and quantification plug-in, run through the core as its menu entry
 * runs it, on two direct and two inverse spectra of two labeled peptides.
 */
public class DpdJobsTest {
	static final String[] PLUGINS = { "es.pelvefen.ei.sing.peptideanalysis", "es.pelvefen.ei.sing.dpd", "es.pelvefen.ei.sing.aibench.shell" };

	@BeforeClass
	public static void startPlugins() {
		// Set before launching and never cleared, so the rest of the JVM runs without the main
		// window.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(PLUGINS);
	}

	static List<Object> run(Class<?> operation, Object... inputs) {
		final Core core = Core.getInstance();
		// Operation ids are lower-cased class names; inputs go to the ports by position.
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null, CoreUtils.createParams(Arrays.asList(inputs)));
	}

	static File file(String name) throws Exception {
		return new File(DpdJobsTest.class.getResource("/dpd/" + name).toURI());
	}

	static InSilicoData inSilicoData() throws Exception {
		// The 5f here matches the "5.0" typed in by the script generator test.
		return (InSilicoData) run(LoadInSilicoData.class, 5f, file("insilico.csv")).get(0);
	}

	static LabelingExperiment labelingExperiment() throws Exception {
		// Both loaders get 2f, the first peak intensity of the script test's "2.0, 10.0".
		final DirectExperimentalData direct = (DirectExperimentalData) run(LoadDirectExperimentalData.class, 2f, new File[] { file("d1.csv"), file("d2.csv") }).get(0);
		final InverseExperimentalData inverse = (InverseExperimentalData) run(LoadInverseExperimentalData.class, 2f, new File[] { file("i1.csv"), file("i2.csv") }).get(0);
		// The 0.3f, 0.15f and 1f match the answers "0.3", "0.15" and "1" given to the script
		// generator.
		return (LabelingExperiment) run(CreateLabelingExperiment.class, "Labeling", inSilicoData(), direct, inverse, 0.3f, 0.15f, 1f).get(0);
	}

	@Test
	public void loadDirectAndInverseData() throws Exception {
		// Asks for a peak intensity of 150 on a single file.
		final DirectExperimentalData direct = (DirectExperimentalData) run(LoadDirectExperimentalData.class, 150f, new File[] { file("d1.csv") }).get(0);
		// The noise level is at most 100
		assertEquals(100f, direct.getPeakIntensity(), 0f);
		assertEquals("DIRECT", direct.getId());

		final InverseExperimentalData inverse = (InverseExperimentalData) run(LoadInverseExperimentalData.class, 2f, new File[] { file("i1.csv"), file("i2.csv") }).get(0);
		// One entry per inverse file.
		assertEquals(2, inverse.size());
		assertEquals("INVERSE", inverse.getId());
	}

	@Test
	public void createAndExecuteLabelingExperiment() throws Exception {
		final LabelingExperiment experiment = labelingExperiment();
		// Two direct plus two inverse spectra.
		assertEquals(4, experiment.countTotalSpectras());
		assertNotNull(experiment.getInverseData());

		// The 50f matches the "50.0" answer of the script test; the result is read from the
		// experiment afterwards.
		run(ExecuteExperiment.class, 50f, experiment);

		final List<IResult> results = experiment.getResults().listElements();
		assertEquals(1, results.size());
		final ReproduciblePeptideData peptides = (ReproduciblePeptideData) results.get(0).getFinalResult();
		// Both peptides are labeled in the four spectra
		assertEquals(2, peptides.size());
		// The result points back to the experiment it came from.
		assertSame(experiment, results.get(0).getExperiment());

		// A temporary file that is removed when the JVM exits.
		final File log = File.createTempFile("result", ".log");
		log.deleteOnExit();
		// The output file comes first, then the result to write.
		run(ExportResult.class, log, results.get(0));
		assertTrue(Files.size(log.toPath()) > 0);

		assertTrue(new ExperimentViewer(experiment).getComponentCount() > 0);
		assertTrue(new ResultViewer(results.get(0)).getComponentCount() > 0);
	}

	@Test
	public void quantificationExperiment() throws Exception {
		// Quantification data are loaded from the same direct files.
		final QuantificationExperimentalData data = (QuantificationExperimentalData) run(LoadQuantificationData.class,
			2f, new File[] { file("d1.csv"), file("d2.csv") }).get(0);
		final QuantificationExperiment experiment = (QuantificationExperiment) run(CreateQuantificationExperiment.class,
			"Quantification", inSilicoData(), data, 1f, 0.3f, 0.15f, 1f).get(0);

		// The same execution job as for labeling, here on a quantification experiment.
		run(ExecuteExperiment.class, 50f, experiment);

		final IResult result = experiment.getResults().listElements().get(0);
		assertTrue(result.getFinalResult() instanceof QuantificationPeptideData);
		assertEquals(2, ((QuantificationPeptideData) result.getFinalResult()).size());
	}

	@Test
	public void generateResults() throws Exception {
		final LabelingExperiment experiment = labelingExperiment();
		run(ExecuteExperiment.class, 50f, experiment);
		final ExperimentIntersec intersec = experiment.getResults().listElements().get(0).getIntersec();

		// With counts {2, 2} the intersection yields reproducible peptide data, and with {4}
		// quantification data.
		final MatrixData labeling = (MatrixData) run(GenerateResults.class, intersec, new int[] { 2, 2 }).get(0);
		assertTrue(labeling instanceof ReproduciblePeptideData);
		final MatrixData quantification = (MatrixData) run(GenerateResults.class, intersec, new int[] { 4 }).get(0);
		assertTrue(quantification instanceof QuantificationPeptideData);
	}

	/**
	 * A depth-first search returning the first JOptionPane found, or null; a match's own children
	 * are not searched.
	 */
	static JOptionPane optionPane(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			} else if (child instanceof Container) {
				final JOptionPane pane = optionPane((Container) child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	/**
	 * The same search for a JFileChooser.
	 */
	static JFileChooser fileChooser(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JFileChooser) {
				return (JFileChooser) child;
			} else if (child instanceof Container) {
				final JFileChooser chooser = fileChooser((Container) child);
				if (chooser != null) {
					return chooser;
				}
			}
		}
		return null;
	}

	/** Answers the dialogs of the script generator, in their order, as a user would. */
	static Thread answer(final Object... answers) {
		final Thread thread = new Thread() {
			@Override
			public void run() {
				// next advances only when a showing dialog took the current answer, so each answer
				// waits for a dialog of its kind.
				int next = 0;
				while (next < answers.length) {
					final Object answer = answers[next];
					final boolean[] answered = { false };
					try {
						// Polls every 100 ms.
						Thread.sleep(100);
						// Swing components are touched only on the event thread.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window window : Window.getWindows()) {
									// Every showing dialog is tried against the same answer;
									// answered records whether any took it.
									if (window instanceof JDialog && window.isShowing()) {
										final JFileChooser chooser = fileChooser((JDialog) window);
										final JOptionPane pane = optionPane((JDialog) window);
										// A File[] answers a multi-selection chooser, a File a
										// single one, and a String an input pane, set as its input
										// value before OK closes it.
										if (chooser != null && answer instanceof File[]) {
											chooser.setSelectedFiles((File[]) answer);
											chooser.approveSelection();
											answered[0] = true;
										} else if (chooser != null && answer instanceof File) {
											chooser.setSelectedFile((File) answer);
											chooser.approveSelection();
											answered[0] = true;
										} else if (pane != null && answer instanceof String) {
											pane.setInputValue(answer);
											pane.setValue(JOptionPane.OK_OPTION);
											answered[0] = true;
										}
									}
								}
							}
						});
					} catch (Exception e) {
						// Any exception, an interrupt included, ends the thread and leaves later
						// dialogs unanswered.
						return;
					}
					if (answered[0]) {
						next++;
					}
				}
			}
		};
		// A daemon thread, so a dialog that never appears cannot keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Test
	public void bshConfigurationScriptRunsInTheShell() throws Exception {
		final File script = File.createTempFile("labeling", ".bsh");
		script.deleteOnExit();

		// Answers in the generator's order: the in-silico file, the direct files, the inverse
		// files, then the typed values, the same 5.0, 0.3, 0.15, 1 and 50.0 the jobs above take,
		// with peak intensities 2.0 and 10.0, then the script file and a closing OK.
		final Thread user = answer(
			file("insilico.csv"),
			new File[] { file("d1.csv"), file("d2.csv") },
			new File[] { file("i1.csv"), file("i2.csv") },
			"5.0", "Simple", "2.0, 10.0", "0.3", "0.15", "1", "50.0",
			script,
			"OK"
		);
		// Runs the generator on the test thread; its dialogs are answered by the thread above.
		BSHConfiguration.main(new String[0]);
		// Waits at most ten seconds for every answer to be given.
		user.join(10000);

		final String text = new String(Files.readAllBytes(script.toPath()), "UTF-8");
		// The script names a handler for each step with a running number and writes floats as new
		// Float(...).
		assertTrue(text.contains("handler_load_direct_0"));
		assertTrue(text.contains("handler_create_labeling_experiment_4"));
		assertTrue(text.contains("new Float(2.0f)"));

		// Counted first, since earlier tests may already have left experiments on the shared
		// clipboard.
		final int experiments = Core.getInstance().getClipboard().getItemsByClass(LabelingExperiment.class).size();
		AIBenchInterpreter.getInstance().getInterpreter().source(script.getAbsolutePath());

		// One experiment per peak intensity, each executed
		assertEquals(experiments + 2, Core.getInstance().getClipboard().getItemsByClass(LabelingExperiment.class).size());
		// The interpreter keeps each handler as a variable; _5 is the experiment of the second
		// peak intensity, 10.0.
		final LabelingExperiment last = (LabelingExperiment) AIBenchInterpreter.getInstance().getInterpreter().get("handler_create_labeling_experiment_5");
		assertEquals("Labeling Experiment 2", last.getName());
		assertEquals(1, last.getResults().listElements().size());
		assertEquals(10f, last.getDirectData().getPeakIntensity(), 0f);
	}
}
