package es.pelvefen.ei.sing.pileline.gui;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the PileLine and Datatypes plug-ins without a window and runs operations as their menu
 * entries do; copies the test data into a folder of the test.
 */
public class PileLineTestSupport {

	public static final String PLUGIN = "es.pelvefen.ei.sing.pileline";

	public static void start() {
		// This must be set before the launcher starts, so the plug-ins come up without a window.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { PLUGIN, "es.pelvefen.ei.sing.datatypes" });
	}

	/**
	 * Runs the operation with one value per input port, in port order.
	 */
	public static List<Object> run(String uid, Object... values) {
		Core core = Core.getInstance();
		// The values become parameters in the order given, which must be the order of the
		// operation's input ports.
		return core.executeOperation(core.getOperationById(uid), null, CoreUtils.createParams(Arrays.asList(values)));
	}

	/**
	 * Runs the operation whose uid is its lower-cased class name.
	 */
	public static List<Object> run(Class<?> operation, Object... values) {
		// getName gives the fully qualified name, so the uid is the package and class name, all in
		// lower case.
		return run(operation.getName().toLowerCase(), values);
	}

	public static File copy(String name, File dir) throws IOException {
		File f = new File(dir, name);
		InputStream in = PileLineTestSupport.class.getResourceAsStream("/data/" + name);
		try {
			// REPLACE_EXISTING lets the same name be copied twice into one folder.
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return f;
	}

	public static List<String> lines(File f) throws IOException {
		// Reads with the default charset, the one the tests write with.
		return Files.readAllLines(f.toPath(), Charset.defaultCharset());
	}

	/**
	 * Removes every clipboard item.
	 */
	public static void clearClipboard() {
		for (es.pelvefen.ei.aibench.core.clipboard.ClipboardItem item : Core.getInstance().getClipboard().getAllItems()) {
			Core.getInstance().getClipboard().removeClipboardItem(item);
		}
	}

	public static ParamSpec[] params(Object... values) {
		return CoreUtils.createParams(Arrays.asList(values));
	}
}
