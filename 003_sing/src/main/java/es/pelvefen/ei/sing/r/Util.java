package es.pelvefen.ei.sing.r;

import org.rosuda.JRI.Rengine;

/**
 * Puts Java arrays into the shared R engine as named variables.
 */
public class Util {

	/**
	 * Assigns the values to an R variable of the given name, a plain numeric vector (one column),
	 * which MALDIquant's constructors take as it is.
	 */
	public static void createMatrix(double[] values, String name) {
		Rengine engine = RengineFactory.getEngine();
		engine.assign(name, values);
	}

	/**
	 * Assigns a two-column matrix to an R variable of the given name: the masses in the first
	 * column, the intensities in the second.
	 */
	public static void createMatrix(double[] mz, double[] intensities, String name) {
		Rengine engine = RengineFactory.getEngine();
		engine.assign(name, mz);
		engine.assign(name + ".intensities", intensities);
		// The masses vector under name is replaced by an n×2 matrix: masses (1, 2) and intensities
		// (5, 6) give rows (1, 5) and (2, 6).
		engine.eval(name + " <- cbind(" + name + ", " + name + ".intensities)");
		// The helper variable is removed, so only name is left in R's workspace.
		engine.eval("rm(" + name + ".intensities)");
	}
}
