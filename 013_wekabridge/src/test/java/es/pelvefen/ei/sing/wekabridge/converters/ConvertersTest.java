/*
 * Checks the conversions between Data and Weka data sets: DataConverter, VariableConverter and
 * SampleConverter, and the DataAdapter and SampleAdapter views over a Data. mixed() reads a small
 * ARFF file with Weka, and everyKind builds a one-sample Data with one variable of each kind, so
 * each test can check one direction of the type mapping, missing values, writing Weka values back,
 * or a full round trip.
 */
package es.pelvefen.ei.sing.wekabridge.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.wekabridge.adapters.DataAdapter;
import es.pelvefen.ei.sing.wekabridge.adapters.SampleAdapter;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * The rules of the conversions between data and Weka data sets.
 */
public class ConvertersTest {

	private static Instances mixed() throws Exception {
		final Instances instances = new Instances(new InputStreamReader(
				ConvertersTest.class.getResourceAsStream("/mixed.arff"), "UTF-8"));
		// Weka leaves the class index unset when reading a reader, so it is set to the fifth
		// attribute.
		instances.setClassIndex(4);
		return instances;
	}

	/**
	 * A data with a variable of each kind: float, string limited to values, free string, date,
	 * float limited to values, unknown; and the target "class".
	 */
	private static Data everyKind(Object... values) {
		final Data data = DataFactory.createData("kinds");
		new Variable("f", Variable.TYPE_FLOAT, data);
		new Variable("s", Variable.TYPE_STRING, data, Arrays.<Object>asList("x", "y"));
		new Variable("t", Variable.TYPE_STRING, data);
		new Variable("d", Variable.TYPE_DATE, data);
		new Variable("n", Variable.TYPE_FLOAT, data, Arrays.<Object>asList(1f, 2f));
		new Variable("u", Variable.TYPE_UNKNOWN, data);
		// The target is the seventh variable, index 6.
		data.setTargetVariable(new Variable("class", Variable.TYPE_STRING, data, Arrays.<Object>asList("a", "b")));
		// The values are given in variable order, one per variable.
		new Sample("one", new ArrayList<Object>(Arrays.asList(values)), data);
		return data;
	}

	@Test
	public void instancesBecomeDataOfTheMatchingTypes() throws Exception {
		final Data data = DataConverter.convertInstances(mixed());

		assertEquals("mixed", data.getName());
		final int[] types = { Variable.TYPE_FLOAT, Variable.TYPE_STRING, Variable.TYPE_STRING, Variable.TYPE_DATE,
				Variable.TYPE_STRING };
		for (int i = 0; i < types.length; i++) {
			assertEquals(data.getVariableAt(i).getName(), types[i], data.getVariableAt(i).getType());
		}
		assertEquals(Arrays.<Object>asList("red", "green"), data.getVariableAt(1).getPossibleValues());
		assertNull(data.getVariableAt(2).getPossibleValues());
		assertEquals(Arrays.asList(data.getVariableAt(4)), data.getTargetVariables());

		final Sample first = data.getSampleAt(0);
		// Sample identifiers follow instance order, starting at 0.
		assertEquals(0, first.getSampleIdentifier());
		assertEquals(1.5f, first.getValueAt(0));
		assertEquals("red", first.getValueAt(1));
		assertEquals("first one", first.getValueAt(2));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), first.getValueAt(3));
		assertEquals("a", first.getValueAt(4));
	}

	@Test
	public void missingValuesBecomeNullOrNaN() throws Exception {
		final Sample second = DataConverter.convertInstances(mixed()).getSampleAt(1);

		// A missing numeric value becomes NaN, while missing string and date values become null.
		assertEquals(Float.NaN, second.getValueAt(0));
		assertEquals("green", second.getValueAt(1));
		assertNull(second.getValueAt(2));
		assertNull(second.getValueAt(3));

		// With all seven values null, every attribute, the class included, must read as missing.
		final DataAdapter instances = new DataAdapter(everyKind(null, null, null, null, null, null, null));
		for (int i = 0; i < instances.numAttributes(); i++) {
			assertTrue(instances.attribute(i).name(), instances.instance(0).isMissing(i));
		}
	}

	@Test
	public void variablesBecomeAttributesOfTheMatchingTypes() {
		// 86400000 ms is one day after the epoch.
		final Date day = new Date(86400000L);
		final DataAdapter instances = new DataAdapter(everyKind(2.5f, "y", "free", day, 2f, "what", "b"));

		assertTrue(instances.attribute(0).isNumeric() && !instances.attribute(0).isDate());
		assertTrue(instances.attribute(1).isNominal());
		assertTrue(instances.attribute(2).isString());
		assertTrue(instances.attribute(3).isDate());
		assertTrue(instances.attribute(4).isNominal());
		// A float limited to values becomes nominal with the floats' text as labels, so 2f is
		// "2.0" at index 1.
		assertEquals("2.0", instances.attribute(4).value(1));
		assertTrue(instances.attribute(5).isString());
		assertEquals(6, instances.classIndex());

		final Instance instance = instances.instance(0);
		assertEquals(2.5, instance.value(0), 0);
		assertEquals("y", instance.stringValue(1));
		assertEquals("free", instance.stringValue(2));
		assertEquals(day.getTime(), instance.value(3), 0);
		// The value 2f is stored as its label index, 1.
		assertEquals(1, instance.value(4), 0);
		assertEquals("what", instance.stringValue(5));
		// "b" is index 1 of the class values a, b.
		assertEquals(1, instance.classValue(), 0);
	}

	@Test
	public void aValueOutsideTheLimitedValuesIsRejected() {
		// "z" is not among s's values x, y; the failure appears only when the value is read, not
		// when the adapter is built.
		final DataAdapter instances = new DataAdapter(everyKind(0f, "z", "t", null, 1f, null, "a"));
		try {
			instances.instance(0).value(1);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("value z is not defined for the nominal attribute s", e.getMessage());
		}
	}

	@Test
	public void wekaValuesAreWrittenBackAsSampleValues() {
		final Data data = everyKind(0f, "x", "t", null, 1f, null, "a");
		final DataAdapter instances = new DataAdapter(data);
		final SampleAdapter instance = instances.instance(0);

		// Weka-side writes go back into the sample: label index 1 becomes "y", 1000 ms becomes a
		// Date, class index 1 becomes "b", and NaN becomes Float.NaN.
		instance.setValue(1, 1);
		instance.setValue(3, 1000);
		instance.setClassValue(1);
		instance.setValue(0, Double.NaN);

		final Sample sample = data.getSampleAt(0);
		assertEquals("y", sample.getValueAt(1));
		assertEquals(new Date(1000), sample.getValueAt(3));
		assertEquals("b", sample.getValueAt(6));
		assertEquals(Float.NaN, sample.getValueAt(0));
		// A numeric attribute value comes back as a Float.
		assertEquals(Float.valueOf(1f), VariableConverter.convertInstanceValue(new Attribute("n"), 1));
	}

	@Test
	public void convertedSamplesAreIndependentInstances() {
		final Data data = everyKind(4f, "y", "t", null, 2f, "u", "b");
		final DataAdapter instances = new DataAdapter(data);

		final Instance instance = SampleConverter.convertSampleIntoInstance(data.getSampleAt(0), instances);
		// Changing the sample after conversion leaves the instance at the old value 4, so the
		// instance holds its own copy.
		data.getSampleAt(0).setVariableValueAt(0, 5f);

		assertSame(instances, instance.dataset());
		assertEquals(4, instance.value(0), 0);
		assertEquals("y", instance.stringValue(1));
		assertEquals(1, instance.classValue(), 0);
		// A converted instance has weight 1.
		assertEquals(1, instance.weight(), 0);
	}

	@Test
	public void dataSurvivesARoundTrip() {
		final Data data = everyKind(3f, "x", "t", new Date(5000), 1f, "u", "b");

		final Data back = DataConverter.convertInstances(new DataAdapter(data));

		// The limited float n returns as the string "1.0", because it passed through a nominal
		// attribute, which converts back to a string variable; every other value comes back equal.
		assertEquals(Arrays.<Object>asList(3f, "x", "t", new Date(5000), "1.0", "u", "b"),
				Arrays.asList(back.getSampleAt(0).getValueAt(0), back.getSampleAt(0).getValueAt(1),
						back.getSampleAt(0).getValueAt(2), back.getSampleAt(0).getValueAt(3),
						back.getSampleAt(0).getValueAt(4), back.getSampleAt(0).getValueAt(5),
						back.getSampleAt(0).getValueAt(6)));
		assertEquals("class", back.getTargetVariables().get(0).getName());
	}
}
