/*
 * Converts a clustering's tab-separated data file into Weka instances with one instance per
 * sample, optionally saving them to a file. The first line read gives sample names from column 4
 * onward, and each name's class is the text before its first '['. Every later line starting with
 * "PEP" adds one attribute, named after column 2, whose values come from column 4 onward. The
 * final layout is a nominal sample attribute, then one attribute per peptide, then a nominal class
 * attribute.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.Clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import weka.core.Attribute;
import weka.core.Instances;
import weka.core.SparseInstance;
import weka.core.converters.ConverterUtils;

@Operation(name = "Clustering to Weka")
public class ClusteringToWeka {
	private Clustering clustering;
	private boolean discrete = false;
	private File file;

	@Port(
		name = "Clustering", 
		direction = Direction.INPUT, allowNull = false,
		order = 1
	)
	public void setClustering(Clustering clustering) {
		this.clustering = clustering;
	}

	@Port(
		name = "Discrete", 
		direction = Direction.INPUT, defaultValue = "true", allowNull = false,
		order = 2
	)
	public void setDiscrete(boolean discrete) {
		this.discrete = discrete;
	}

	@Port(
		name = "Clustering", 
		direction = Direction.INPUT, allowNull = true,
		order = 3
	)
	public void setFile(File file) {
		this.file = file;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public Instances convert() throws Exception {
		final BufferedReader br =
			new BufferedReader(new FileReader(clustering.getDataFile()));
		
		final LinkedHashMap<String, List<Double>> instanceValues =
			new LinkedHashMap<>();
		
		final Map<String, String> instanceClass = new HashMap<>();
		
		final ArrayList<Attribute> attributes = new ArrayList<>();
		final List<String> discreteValues = Arrays.asList("no", "yes");
		final List<String> classValues = new ArrayList<>();
		
		String line = null;
		while ((line = br.readLine()) != null) {
			String[] split = line.split("\\t");
			
			// The header is detected by the map still being empty. A header with no sample columns
			// therefore leaves the next line to be read as a header too.
			if (instanceValues.isEmpty()) { // read sample names and classes
				for (int i = 4; i < split.length; i++) {
					final String instanceName = split[i];
					// A name without '[' makes indexOf return -1, and substring then throws.
					final String className = 
						instanceName.substring(0, instanceName.indexOf('['));
					
					final LinkedList<Double> values = new LinkedList<>();
					instanceValues.put(instanceName, values);
					// The first value is the sample's 0-based position, which later serves as its
					// index in the nominal "sample" attribute. This works because the
					// LinkedHashMap keeps header order for both.
					values.add((double) i - 4);
					
					if (!classValues.contains(className)) {
						classValues.add(className);
					}
					
					instanceClass.put(instanceName, className);
				}
			} else {
				if (split[0].startsWith("PEP")) {
					int index = 4;
					
					if (discrete) {
						attributes.add(new Attribute(split[2], discreteValues));
					} else {
						attributes.add(new Attribute(split[2]));
					}
					
					// Columns are consumed in the same order the samples were inserted, so column
					// 4 goes to the first sample. A row shorter than the header throws.
					for (List<Double> values : instanceValues.values()) {
						double value = Double.parseDouble(split[index++]);
						// In discrete mode any non-zero value becomes 1, the index of "yes", and 0
						// stays "no". For example, a row value of 3.5 is stored as yes.
						if (discrete && value != 0d) value = 1d;
						
						values.add(value);
					}
				}
			}
		}
		
		attributes.add(0, new Attribute("sample", new ArrayList<>(instanceValues.keySet())));
		attributes.add(new Attribute("class", classValues));

		final Instances instances =
			new Instances("Clustering", attributes, instanceValues.size());
		
		for (Entry<String, List<Double>> entry : instanceValues.entrySet()) {
			final String instanceName = entry.getKey();
			final List<Double> values = entry.getValue();
			
			// Appends the class as its index in classValues, which matches the value order of the
			// class attribute built just above.
			values.add((double) classValues.indexOf(instanceClass.get(instanceName)));
			
			final double[] aValues = new double[values.size()];
			for (int i = 0; i < values.size(); i++) {
				aValues[i] = values.get(i);
			}
			
			instances.add(new SparseInstance(1d, aValues));
		}
		
		System.out.println(instances);
		
		if (file != null) {
			ConverterUtils.DataSink.write(file.getAbsolutePath(), instances);
		}
		
		return instances;
	}
}
