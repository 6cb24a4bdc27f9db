/*
 * Joins several ARFF data sets column-wise into one row per sample label. The sample and class
 * come from the first data set, and each data set's other attributes are added as prefix_name,
 * using the prefix at the same index. The instance method reads the files and optionally writes
 * the result, while the static merge does the joining.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "Merge ARFFs")
public class MergeARFFs {

	private File[] files;
	
	/**
	 * Matched to files by index; fewer prefixes than files makes merge throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] prefix;
	
	private File resultFile;
	
	@Port(name = "Files", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setFiles(File[] files) {
		this.files = files;
	}

	@Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order = 2)
	public void setPrefix(String[] prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * When null, the merged data is only returned and not written.
	 */
	@Port(name = "Result File", allowNull = true, direction = Direction.INPUT, order = 3)
	public void setResultFile(File resultFile) {
		this.resultFile = resultFile;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public Instances merge() throws Exception {
		Instances[] instances = new Instances[this.files.length];
		
		for (int i = 0; i < this.files.length; i++) {
			instances[i] = ConverterUtils.DataSource.read(this.files[i].getAbsolutePath());
		}
		
		Instances mergedInstances = MergeARFFs.merge(this.prefix, instances);

		if (this.resultFile != null) {
			ConverterUtils.DataSink.write(this.resultFile.getAbsolutePath(), mergedInstances);
		}
		
		return mergedInstances;
	}
	
	/**
	 * Unboxes in list order because DenseInstance takes a primitive array.
	 */
	private static final double[] convert(List<Double> values) {
		double[] converted = new double[values.size()];
		
		for (int i = 0; i < values.size(); i++) {
			converted[i] = values.get(i).doubleValue();
		}
		
		return converted;
	}
	
	public static Instances merge(String[] prefixes, Instances[] inputInstances) {
		
		// The TreeMap keyed by sample label emits rows in sorted label order, not input order.
		// Each row lines up with the attribute list only if every sample appears once in every
		// data set.
		Map<String, List<Double>> instanceValues = new TreeMap<String, List<Double>>();
		SortedSet<String> attrNames = new TreeSet<String>();
		
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		
		for (int i = 0; i < inputInstances.length; i++) {
			
			Instances instances = inputInstances[i];
			Attribute sampleAttr = instances.attribute("sample");
			Attribute classAttr = instances.attribute("class");
	
			// The first data set's sample and class Attribute objects are reused, so the values
			// stored for them are that data set's internal value indexes.
			if (attributes.isEmpty()) {
				attributes.add(sampleAttr);
				attributes.add(classAttr);
			}
			
			for (int j = 0; j < instances.numInstances(); j++) {
				Instance instance = instances.get(j);
				String sample = sampleAttr.value((int) instance.value(sampleAttr));
				
				if (!instanceValues.containsKey(sample)) {
					instanceValues.put(sample, new LinkedList<Double>());
				}
				
				List<Double> values = instanceValues.get(sample);
				
				// Only the first data set supplies sample and class values; class values in later
				// data sets are ignored.
				if (i == 0) {
					values.add(instance.value(sampleAttr));
					values.add(instance.value(classAttr));
				}
				
				for (int k = 0; k < instances.numAttributes(); k++) {
					Attribute attribute = instances.attribute(k);
					String attrName = attribute.name();

					if (!attrName.equals("sample") && !attrName.equals("class")) {
						values.add(instance.value(attribute));
						
						String newAttributeName = prefixes[i] + "_" + attribute.name();
						// add returns false after the first instance, so each renamed attribute is
						// added once even though this loop runs per instance; prefix "A" with
						// attribute "m100" gives "A_m100".
						if (attrNames.add(newAttributeName)) {
							attributes.add(attribute.copy(newAttributeName));
						}
					}
				}
			}
		}
		
		// The initial capacity is the number of distinct samples; each row gets weight 1.0, and no
		// class index is set on the result.
		Instances mergedInstances = new Instances("Merged", attributes, instanceValues.size());
		
		for (List<Double> values : instanceValues.values()) {
			mergedInstances.add(new DenseInstance(1.0, convert(values)));
		}
		
		return mergedInstances;
	}
	
}
