package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small data sets made for the tests, and readers of their contents.
 */
public final class TestData {
	private TestData() {
	}

	/**
	 * Samples s0..s5 with x = i, y = 10 * i and the target "class": "yes" for even i, "no" for odd
	 * i.
	 */
	public static Data sixSamples() {
		Data data = DataFactory.createData("six");
		new Variable("x", Variable.TYPE_FLOAT, data);
		new Variable("y", Variable.TYPE_FLOAT, data);
		Variable target = new Variable("class", Variable.TYPE_STRING, data,
				Arrays.<Object>asList("yes", "no"));
		for (int i = 0; i < 6; i++) {
			// Values follow the variable order x, y, class. For example, s3 gets 3.0, 30.0 and
			// "no".
			new Sample("s" + i, new ArrayList<Object>(Arrays.<Object>asList((float) i,
					(float) (10 * i), i % 2 == 0 ? "yes" : "no")), data);
		}
		// Set after the samples exist. It replaces any earlier target.
		data.setTargetVariable(target);
		return data;
	}

	public static List<String> names(Data data) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < data.getVariableCount(); i++) {
			names.add(data.getVariableAt(i).getName());
		}
		return names;
	}

	public static List<Object> ids(Data data) {
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; i < data.getSampleCount(); i++) {
			ids.add(data.getSampleAt(i).getSampleIdentifier());
		}
		return ids;
	}

	/**
	 * The values of the named variable, in sample order.
	 */
	public static List<Object> column(Data data, String name) {
		// The index is looked up in the data's current variable order, so it follows removals.
		int index = names(data).indexOf(name);
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < data.getSampleCount(); i++) {
			values.add(data.getSampleAt(i).getValueAt(index));
		}
		return values;
	}
}
