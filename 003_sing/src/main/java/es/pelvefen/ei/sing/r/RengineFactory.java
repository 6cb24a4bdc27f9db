package es.pelvefen.ei.sing.r;

import org.rosuda.JRI.Rengine;

/**
 * Gives the one R engine (JRI) of this program; R runs in-process and can be started only once,
 * so every caller shares it. R needs R_HOME in the environment and libjri in java.library.path.
 */
public class RengineFactory {

	private static Rengine engine = null;

	public static synchronized Rengine getEngine() {
		if (engine == null) {
			// This reuses an engine already started in this process, since a second Rengine cannot
			// be created.
			Rengine started = Rengine.getMainEngine();
			if (started == null) {
				if (!Rengine.versionCheck()) {
					throw new IllegalStateException("The JRI native library does not match the JRI classes");
				}
				// No R main loop and no console callbacks. --vanilla skips R's startup files.
				started = new Rengine(new String[] { "--vanilla" }, false, null);
			}
			if (!started.waitForR()) {
				throw new IllegalStateException("R could not be started");
			}
			engine = started;
		}
		return engine;
	}
}
