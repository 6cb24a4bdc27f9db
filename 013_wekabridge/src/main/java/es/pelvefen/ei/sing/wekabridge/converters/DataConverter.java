package es.pelvefen.ei.sing.wekabridge.converters;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Converts Weka data sets into data.
 */
public final class DataConverter {
	private DataConverter() {
	}

	/**
	 * A new data named after the relation, with one variable per attribute: numeric attributes
	 * give <code>TYPE_FLOAT</code> variables, nominal ones <code>TYPE_STRING</code> variables
	 * limited to the labels, string ones <code>TYPE_STRING</code> and date ones
	 * <code>TYPE_DATE</code> variables. Each instance gives a sample identified by its index; the
	 * class attribute, if set, gives the target variable.
	 * 
	 * @throws IllegalArgumentException if an attribute is relation-valued.
	 */
	public static Data convertInstances(Instances instances) {
		final Data data = DataFactory.createData(instances.relationName());

		for (int i = 0; i < instances.numAttributes(); i++) {
			final Attribute attribute = instances.attribute(i);
			// Nominal is checked first. Date is checked before numeric because Weka's isNumeric is
			// also true for date attributes, so dates would otherwise become float variables.
			if (attribute.isNominal()) {
				// The labels keep Weka's order, so a label's position is the double Weka stores
				// for it.
				final List<Object> labels = new ArrayList<Object>(attribute.numValues());
				final Enumeration<?> values = attribute.enumerateValues();
				while (values.hasMoreElements()) {
					labels.add(values.nextElement());
				}
				new Variable(attribute.name(), Variable.TYPE_STRING, data, labels);
			} else if (attribute.isDate()) {
				new Variable(attribute.name(), Variable.TYPE_DATE, data);
			} else if (attribute.isNumeric()) {
				new Variable(attribute.name(), Variable.TYPE_FLOAT, data);
			} else if (attribute.isString()) {
				new Variable(attribute.name(), Variable.TYPE_STRING, data);
			} else {
				throw new IllegalArgumentException("unsupported attribute type: " + attribute);
			}
		}

		for (int i = 0; i < instances.numInstances(); i++) {
			final Instance instance = instances.instance(i);
			final List<Object> values = new ArrayList<Object>(instances.numAttributes());
			for (int j = 0; j < instances.numAttributes(); j++) {
				// Values are added in attribute order, matching the variables created above.
				values.add(VariableConverter.convertInstanceValue(instances.attribute(j), instance.value(j)));
			}
			// Samples are identified by their index: 0 to numInstances - 1.
			new Sample(i, values, data);
		}

		if (instances.classIndex() >= 0) {
			// This relies on variables having been created one per attribute, in attribute order.
			data.setTargetVariable(data.getVariableAt(instances.classIndex()));
		}

		return data;
	}
}
