package es.pelvefen.ei.sing;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.classifiers.updateable.hmm.THMM;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.operations.corpus.LoadCorpus;

import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.OpdfInteger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

/**
 * What the tests share: starting BioClass in the workbench, running its operations as their menu
 * entries do, and the test corpus.
 */
final class BioClass {
	static final String PLUGIN = "es.pelvefen.ei.sing.bioclass";

	private BioClass() {
	}

	static void startWithoutWindow() {
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { PLUGIN });
	}

	static void startWithWindow() {
		System.clearProperty("aibench.nogui");
		Launcher.main(new String[] { PLUGIN });
	}

	/** Runs the operation registered for the class with one value per input port. */
	static List<Object> run(Class<?> operation, Object... values) {
		Core core = Core.getInstance();
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null,
			CoreUtils.createParams(Arrays.asList(values)));
	}

	/** The clipboard item of the data, as the input dialogs pass it. */
	static ClipboardItem item(Object data) {
		ClipboardItem item = Core.getInstance().getClipboard().getClipboardItem(data);
		if (item == null)
			throw new AssertionError("not on the clipboard: " + data);
		return item;
	}

	/** The data of the newest clipboard item of the class, or null. */
	static <T> T newest(Class<T> type) {
		List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(type);
		return items.isEmpty() ? null : type.cast(items.get(items.size() - 1).getUserData());
	}

	static int count(Class<?> type) {
		return Core.getInstance().getClipboard().getItemsByClass(type).size();
	}

	static File corpus(String name) {
		try {
			return new File(BioClass.class.getResource("/corpus/" + name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Loads a test corpus file, without document identifier, as "Corpus_" + name. */
	static SparseCSVMatrixData load(String file, String name) {
		return (SparseCSVMatrixData) run(LoadCorpus.class, name, corpus(file), "PMID", false).get(0);
	}

	/** What the workbench reported on the error stream while the action ran. */
	static String errorsOf(Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return buffer.toString();
	}

	/** Probability that the state of the HMM emits the word. */
	static double emission(THMM hmm, int state, String word) {
		return ((OpdfInteger) hmm.getHmm().getOpdf(state)).probability(new ObservationInteger(hmm.attributeToInt(word)));
	}
}
