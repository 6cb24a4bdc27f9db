package es.pelvefen.ei.sing.wekabridge.converters;

import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weka.core.Attribute;
import weka.core.Utils;

/**
 * Converts variables into Weka attributes, and single values between a variable's sample values
 * and Weka's internal doubles.
 * <ul>
 *  <li>A variable with limited possible values becomes a nominal attribute whose labels are the
 *  possible values as strings; a nominal value converts back to its label.</li>
 *  <li>Otherwise a <code>TYPE_FLOAT</code> variable becomes a numeric attribute (values are
 *  <code>Float</code>), a <code>TYPE_DATE</code> one a date attribute (values are
 *  <code>Date</code>) and any other a string attribute.</li>
 *  <li>A null value (or NaN) is Weka's missing value; a missing value converts back to null, or to
 *  <code>Float.NaN</code> for a numeric attribute.</li>
 * </ul>
 */
public final class VariableConverter {
	/**
	 * The format of the date attributes made from date variables.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private VariableConverter() {
	}

	public static Attribute convertVariableIntoAttribute(Variable variable) {
		// This check comes first, so a float variable with limited values also becomes nominal,
		// its labels being the values' string forms.
		if (variable.hasLimitedPossibleValues()) {
			final List<String> labels = new ArrayList<String>(variable.getPossibleValues().size());
			for (Object value : variable.getPossibleValues()) {
				labels.add(String.valueOf(value));
			}
			return new Attribute(variable.getName(), labels);
		}

		switch (variable.getType()) {
		case Variable.TYPE_FLOAT:
			return new Attribute(variable.getName());
		case Variable.TYPE_DATE:
			// A date attribute reads and writes its dates in this format.
			return new Attribute(variable.getName(), DATE_FORMAT);
		default:
			// A null label list gives a string attribute; the cast selects the List overload.
			return new Attribute(variable.getName(), (List<String>) null);
		}
	}

	/**
	 * The Weka value of a sample value: a nominal label's index, a number, a date's milliseconds
	 * or a string's index in the attribute (added to it when new).
	 * 
	 * @throws IllegalArgumentException if the value is not one of a nominal attribute's labels.
	 */
	public static double convertSampleValue(Attribute attribute, Object value) {
		if (value == null) {
			return Utils.missingValue();
		}

		if (attribute.isNominal()) {
			final int index = attribute.indexOfValue(String.valueOf(value));
			if (index == -1) {
				throw new IllegalArgumentException("value " + value + " is not defined for the nominal attribute "
						+ attribute.name());
			}
			return index;
		} else if (attribute.isNumeric() && !attribute.isDate()) {
			// The value must be a Number; any other type fails the cast.
			return ((Number) value).doubleValue();
		} else if (attribute.isDate()) {
			return ((Date) value).getTime();
		} else if (attribute.isString()) {
			// This returns the string's index and adds the string to the attribute if it is new,
			// so it changes the attribute.
			return attribute.addStringValue(value.toString());
		} else {
			throw new IllegalArgumentException("unsupported attribute type: " + attribute);
		}
	}

	/**
	 * The sample value of a Weka value of the attribute.
	 */
	public static Object convertInstanceValue(Attribute attribute, double value) {
		// This comes before the missing check, so a missing numeric value becomes Float.NaN
		// instead of null.
		if (attribute.isNumeric() && !attribute.isDate()) {
			return (float) value;
		} else if (Utils.isMissingValue(value)) {
			return null;
		} else if (attribute.isNominal() || attribute.isString()) {
			// The double is an index into the attribute's values.
			return attribute.value((int) value);
		} else if (attribute.isDate()) {
			// The double holds milliseconds since the epoch.
			return new Date((long) value);
		} else {
			throw new IllegalArgumentException("unsupported attribute type: " + attribute);
		}
	}
}
