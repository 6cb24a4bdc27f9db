/*
 * Checks WekaUtils' mapping between Weka option arrays and maps keyed by option name without its
 * dash. Flags map to "true" or "false" and valued options to their strings; the WithRelations form
 * keeps a nested option's value and sub-options as one String[]; mapToOptions and setOptions go
 * back from a map to an array or an object.
 */
package es.pelvefen.ei.sing.wekabridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.trees.J48;
import weka.core.Option;
import weka.core.OptionHandler;

/**
 * The mapping between Weka option arrays and option maps, keyed by the options' names.
 */
public class WekaUtilsTest {

	@Test
	public void mapToOptionsLeavesOutEmptyValues() {
		// Insertion order is kept, so the array's order can be asserted.
		final Map<String, String> options = new LinkedHashMap<String, String>();
		options.put("C", "1.0");
		// An empty value yields the bare flag "-U" with nothing after it.
		options.put("U", "");
		options.put("M", "2");

		assertArrayEquals(new String[] { "-C", "1.0", "-U", "-M", "2" }, WekaUtils.mapToOptions(options));
	}

	@Test
	public void flagsMapToTrueOrFalseAndUnsetOnesOnlyWhenAsked() throws Exception {
		final J48 j48 = new J48();
		j48.setOptions(new String[] { "-U", "-M", "3" });

		final Map<String, String> set = WekaUtils.mapOptionValues(j48);
		assertEquals("true", set.get("U"));
		assertEquals("3", set.get("M"));
		// Without the second argument, only options present in getOptions are mapped, so the unset
		// flag A is absent.
		assertFalse(set.containsKey("A"));

		// Passing true also maps every unset flag, as "false".
		final Map<String, String> all = WekaUtils.mapOptionValues(j48, true);
		assertEquals("false", all.get("A"));
		assertEquals("true", all.get("U"));
	}

	@Test
	public void subOptionsFollowTheirValue() throws Exception {
		final AdaBoostM1 adaBoost = new AdaBoostM1();
		// What follows "--" are J48's own options.
		adaBoost.setOptions(new String[] { "-I", "7", "-W", "weka.classifiers.trees.J48", "--", "-M", "4" });

		final Map<String, Object> relations = WekaUtils.mapOptionValuesWithRelations(adaBoost);
		assertEquals("7", relations.get("I"));
		final String[] classifier = (String[]) relations.get("W");
		assertEquals("weka.classifiers.trees.J48", classifier[0]);
		// Utils.getOption blanks the option it finds in the array it is given, so it gets a copy.
		assertEquals("4", weka.core.Utils.getOption('M', classifier.clone()));

		// The plain map joins the class name and its sub-options into one space-separated string.
		final String joined = WekaUtils.mapOptionValues(adaBoost).get("W");
		assertTrue(joined, joined.startsWith("weka.classifiers.trees.J48 ") && joined.contains("-M 4"));
	}

	@Test
	public void eachOfSeveralNestedOptionsKeepsAllItsSubOptions() {
		// Two nested options, each followed by its own "--" block of sub-options.
		final OptionHandler twoNested = new OptionHandler() {
			public Enumeration<Option> listOptions() {
				final Vector<Option> options = new Vector<Option>();
				options.add(new Option("first", "A", 1, "-A <name>"));
				options.add(new Option("second", "B", 1, "-B <name>"));
				return options.elements();
			}

			public void setOptions(String[] options) {
			}

			public String[] getOptions() {
				return new String[] { "-A", "one", "--", "-p", "1", "-B", "two", "--", "-q", "2" };
			}
		};

		final Map<String, Object> relations = WekaUtils.mapOptionValuesWithRelations(twoNested);
		// Each option keeps only the sub-options after its own "--", up to the next option.
		assertArrayEquals(new String[] { "one", "-p", "1" }, (String[]) relations.get("A"));
		assertArrayEquals(new String[] { "two", "-q", "2" }, (String[]) relations.get("B"));
	}

	@Test
	public void setOptionsAppliesAMapOfTheCurrentValues() throws Exception {
		final J48 j48 = new J48();
		// Maps the current values, changes two of them and applies the whole map back.
		final Map<String, String> options = WekaUtils.mapOptionValues(j48);
		options.put("M", "5");
		options.put("C", "0.1");

		WekaUtils.setOptions(j48, options);

		assertEquals(5, j48.getMinNumObj());
		assertEquals(0.1f, j48.getConfidenceFactor(), 0);
	}
}
