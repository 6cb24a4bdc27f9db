package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small data sets made for the tests, and running the plug-ins' operations as their menu entries
 * run them.
 */
public final class TestData {
	private TestData() {
	}

	/**
	 * Starts the workbench without window with the datatypes and Weka bridge plug-ins.
	 */
	public static void startWorkbench() {
		// Set before Launcher.main so that the workbench starts without a window.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { "es.pelvefen.ei.sing.datatypes", "es.pelvefen.ei.sing.wekabridge" });
	}

	/**
	 * Runs the operation of the given id with one value per input port, in port order; a null
	 * value leaves the port to its default value.
	 */
	public static List<Object> run(String id, Object... values) {
		// One slot per value keeps each value at the position of its port; fewer values than ports
		// leaves the remaining ports to their defaults.
		final ParamSpec[] params = new ParamSpec[values.length];
		for (int i = 0; i < values.length; i++) {
			// A null value has no class to build a ParamSpec from, so its slot stays null and the
			// port takes its default.
			if (values[i] != null) {
				// The runtime class of the boxed value is used, e.g. Integer for 3 and Float for
				// 0.1f.
				params[i] = new ParamSpec(null, values[i].getClass(), values[i], null);
			}
		}
		final Core core = Core.getInstance();
		return core.executeOperation(core.getOperationById(id), null, params);
	}

	/**
	 * Samples s0..s11, "yes" for even i and "no" for odd i (the target "class"): "x" separates the
	 * classes (1 for "yes", 3, 4 or 5 for "no"), "noise" does not (it cycles 0, 1, 2 in both).
	 */
	public static Data twelveSamples() {
		final Data data = DataFactory.createData("twelve");
		new Variable("x", Variable.TYPE_FLOAT, data);
		new Variable("noise", Variable.TYPE_FLOAT, data);
		final Variable target = new Variable("class", Variable.TYPE_STRING, data,
				Arrays.<Object>asList("yes", "no"));
		for (int i = 0; i < 12; i++) {
			final boolean yes = i % 2 == 0;
			// Worked values: s1 gives x = 3 + 0 = 3, s3 gives 4, s5 gives 5, s7 wraps to 3 again;
			// noise for s0..s5 is 0, 0, 1, 1, 2, 2.
			new Sample("s" + i, new ArrayList<Object>(Arrays.<Object>asList((float) (yes ? 1 : 3 + i / 2 % 3),
					(float) (i / 2 % 3), yes ? "yes" : "no")), data);
		}
		data.setTargetVariable(target);
		return data;
	}

	/**
	 * The values of the variable at the index, in sample order.
	 */
	public static List<Object> column(Data data, int index) {
		final List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < data.getSampleCount(); i++) {
			values.add(data.getSampleAt(i).getValueAt(index));
		}
		return values;
	}
}
