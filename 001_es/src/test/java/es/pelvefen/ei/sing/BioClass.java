package es.pelvefen.ei.sing;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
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
		// Tells the workbench to start with no window; startWithWindow clears it again for a
		// windowed start.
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
		// Operations are found by their class name in lower case; the values fill the input ports
		// in the order given.
		return core.executeOperation(core.getOperationById(operation.getName().toLowerCase()), null,
			CoreUtils.createParams(Arrays.asList(values)));
	}

	/** The clipboard items and the elements of the clipboard lists, as the input dialogs offer them. */
	static List<ClipboardItem> offered() {
		Clipboard clipboard = Core.getInstance().getClipboard();
		List<ClipboardItem> items = clipboard.getAllItems();
		// After the top-level items come the elements of every clipboard list, so models held in
		// the ModelLists can be found too.
		for (ClipboardItem list : clipboard.getAllItems())
			items.addAll(clipboard.getListElements(list));
		return items;
	}

	/** The clipboard item of the data (or of the list element), as the input dialogs pass it. */
	static ClipboardItem item(Object data) {
		for (ClipboardItem item : offered())
			if (item.getUserData() == data)
				return item;
		throw new AssertionError("not on the clipboard: " + data);
	}

	/** The data of the newest offered item of the class, or null. */
	static <T> T newest(Class<T> type) {
		T newest = null;
		for (ClipboardItem item : offered())
			if (type.isInstance(item.getUserData()))
				newest = type.cast(item.getUserData());
		return newest;
	}

	static int count(Class<?> type) {
		int n = 0;
		for (ClipboardItem item : offered())
			if (type.isInstance(item.getUserData()))
				n++;
		return n;
	}

	static File corpus(String name) {
		try {
			// Works only while the resource is a plain file; a jar: URI cannot be turned into a
			// File.
			return new File(BioClass.class.getResource("/corpus/" + name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Loads a test corpus file, without document identifier, as "Corpus_" + name. */
	static SparseCSVMatrixData load(String file, String name) {
		// Ports: name, file, identifier attribute, whether the file has that identifier.
		return (SparseCSVMatrixData) run(LoadCorpus.class, name, corpus(file), "PMID", false).get(0);
	}

	/** What the workbench reported on the error stream while the action ran. */
	static String errorsOf(Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, so everything printed is in the buffer when it is read.
		System.setErr(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			// Restored even if the action throws, so later tests still print to the real error
			// stream.
			System.setErr(err);
		}
		return buffer.toString();
	}

	/** Probability that the state of the HMM emits the word. */
	static double emission(THMM hmm, int state, String word) {
		// attributeToInt gives the integer symbol that the state's OpdfInteger is indexed by.
		return ((OpdfInteger) hmm.getHmm().getOpdf(state)).probability(new ObservationInteger(hmm.attributeToInt(word)));
	}
}
