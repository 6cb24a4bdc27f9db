/*
 * Merges several Weka datasets that describe the same samples into one, joining their feature
 * columns side by side for each sample. The port setters store the files, one prefix per file, and
 * the names of the id and class attributes. merge then reads each file in turn, checks it against
 * the first, and collects every sample's values in a map keyed by sample id. The first file alone
 * fixes the sample ids and class labels, and later files must have the same row count and the same
 * set of ids. The merged rows are written to the output file.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SparseInstance;
import weka.core.converters.ConverterUtils;

@Operation(
	name = "Merge Instances"
)
public class MergeInstances {
	/**
	 * Paired by position with prefixes: the prefix at index i goes in front of every feature name
	 * taken from file i.
	 */
	private File[] files;
	private String[] prefixes;
	private String idAttribute;
	private String classAttribute;
	
	@Port(
		name = "ARFF Files",
		direction = Direction.INPUT,
		allowNull = false,
		order = 1
	)
	public void setFiles(File[] files) {
		this.files = files;
	}

	@Port(
		name = "Prefixes",
		direction = Direction.INPUT,
		allowNull = false,
		order = 2
	)
	public void setPrefixes(String[] prefixes) {
		this.prefixes = prefixes;
	}
	
	@Port(
		name = "Id. Attribute",
		direction = Direction.INPUT,
		defaultValue = "sample",
		allowNull = false,
		order = 3
	)
	public void setIdAttribute(String idAttribute) {
		this.idAttribute = idAttribute;
	}
	
	@Port(
		name = "Class Attribute",
		direction = Direction.INPUT,
		defaultValue = "class",
		allowNull = false,
		order = 4
	)
	public void setClassAttribute(String classAttribute) {
		this.classAttribute = classAttribute;
	}
	
	@Port(
		name = "Output File",
		direction = Direction.INPUT,
		allowNull = false,
		order = 5
	)
	public void merge(File outputFile) throws Exception {
		if (this.files.length != this.prefixes.length) {
			throw new IllegalArgumentException("files and prefixes must have "
					+ "the same length");
		}
		
		final Instances[] origInstances = new Instances[this.files.length];
		
		// Sorted by sample id. Each list gets one value per kept feature, file by file in column
		// order, so every list ends with the same length and order as the attributes list.
		final Map<String, List<Double>> sampleValues = new TreeMap<>();
		final Map<String, String> sampleClass = new TreeMap<>();
		
		final List<String> attributes = new LinkedList<>();
		
		// Integer.MIN_VALUE marks that no file has been read yet, so the first pass through the
		// loop takes the branch that registers ids and classes.
		int numInstances = Integer.MIN_VALUE;
		for (int i=0; i<this.files.length; i++) {
			origInstances[i] = ConverterUtils.DataSource.read(this.files[i].getAbsolutePath());
			
			if (numInstances == Integer.MIN_VALUE) {
				final Attribute classAttr = origInstances[i].attribute(this.classAttribute);
				final Attribute idAttr = origInstances[i].attribute(this.idAttribute);
				
				if (classAttr == null || idAttr == null) {
					throw new IllegalArgumentException("Missing class or id attributes");
				}
				
				numInstances = origInstances[i].numInstances();
				
				for (Instance instance : origInstances[i]) {
					// Nominal values come back as an index into the attribute's labels, so the
					// cast and value() turn the id and class back into label strings.
					final String id = idAttr.value((int) instance.value(idAttr));
					sampleValues.put(id, new LinkedList<Double>());
					sampleClass.put(id, classAttr.value((int) instance.value(classAttr)));
				}
			} else {
				if (numInstances != origInstances[i].numInstances()) {
					throw new IllegalArgumentException("instance files must have the same length");
				}
				// getSampleIds also throws when a later file repeats an id.
				if (!sampleValues.keySet().equals(getSampleIds(origInstances[i]))) {
					throw new IllegalArgumentException("sample ids does not match");
				}
			}
			
			final Attribute idAttr = origInstances[i].attribute(this.idAttribute);
			for (int j=0; j<origInstances[i].numAttributes(); j++) {
				final Attribute attr = origInstances[i].attribute(j);
				final String attrName = attr.name();
				// The id and class columns are skipped here and rebuilt once around the merged
				// features. For example, prefixes "a_" and "b_" with columns sample,x,class and
				// sample,y,class give sample,a_x,b_y,class.
				if (!attrName.equals(this.classAttribute) && !attrName.equals(this.idAttribute)) {
					attributes.add(this.prefixes[i] + attrName);
					
					for (Instance instance : origInstances[i]) {
						// Rows are matched by id, not by position, so the files may list samples
						// in different orders.
						sampleValues.get(idAttr.value((int) instance.value(idAttr))).add(instance.value(attr));
					}
				}
			}
		}
		
		// Class labels are deduplicated through a HashSet, so their order in the output attribute
		// is not fixed; each row stores the index of its label in this list.
		final List<String> classes = new ArrayList<>(new HashSet<>(sampleClass.values()));
		final List<String> sampleIds = new ArrayList<>(sampleValues.keySet());
		
		// Create dataset with initial capacity of size(sampleValues)
		final Instances newInstances = new Instances("Merged", this.createAttributeList(attributes, classes, sampleIds), sampleValues.size());
		for (Map.Entry<String, List<Double>> entry : sampleValues.entrySet()) {
			final String sampleId = entry.getKey();
			final List<Double> values = entry.getValue();
			final String className = sampleClass.get(sampleId);
			
			// Puts the id's position among the sorted ids first and the class index last, matching
			// the attribute order from createAttributeList, so a row looks like [2, x, y, 1].
			values.add(0, (double) sampleIds.indexOf(sampleId));
			values.add((double) classes.indexOf(className));
			
			final double[] valuesArray = new double[values.size()];
			for (int j=0; j<values.size(); j++) {
				valuesArray[j] = values.get(j);
			}
			
			// Weight 1; a SparseInstance stores only the non-zero values internally.
			newInstances.add(new SparseInstance(1, valuesArray));
		}
		
		// DataSink chooses the output format from the file name extension.
		ConverterUtils.DataSink.write(outputFile.getAbsolutePath(), newInstances);
	}
	
	/**
	 * Builds the output header: a nominal id attribute over the sorted sample ids, one numeric
	 * attribute per prefixed feature name, and a nominal class attribute last.
	 */
	private ArrayList<Attribute> createAttributeList(List<String> attributeNames, List<String> classes, List<String> sampleIds) {
		final ArrayList<Attribute> attributes = new ArrayList<>();
		
		attributes.add(new Attribute(this.idAttribute, sampleIds));
		
		for (String attrName : attributeNames) {
			attributes.add(new Attribute(attrName));
		}
		
		attributes.add(new Attribute(this.classAttribute, classes));
		
		return attributes;
	}
	
	/**
	 * Reads a dataset's id labels into a set and throws when the id attribute is absent or an id
	 * appears twice, so the caller can compare id sets directly.
	 */
	private Set<String> getSampleIds(Instances instances) {
		final Set<String> ids = new HashSet<>();
		
		final Attribute idAttr = instances.attribute(this.idAttribute);
		if (idAttr == null) {
			throw new IllegalArgumentException("missing id attribute in instances " + instances.relationName());
		}
		
		for (Instance instance : instances) {
			final String value = idAttr.value((int) instance.value(idAttr));
			if (!ids.add(value)) {
				throw new IllegalArgumentException("repeated sample id");
			}
		}
		
		return ids;
	}
}
