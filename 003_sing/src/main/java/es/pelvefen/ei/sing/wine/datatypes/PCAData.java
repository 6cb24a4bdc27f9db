/*
 * Stores the result of a principal component analysis: per-sample coordinates with free-form
 * string metadata, the variance covered, an optional class key, a summary and optional
 * eigenvalues. The constructor checks that every sample has as many components as the first one.
 * It also gathers the sorted union of all metadata keys once, and later metadata lookups search
 * that sorted array. Only the name has a setter.
 */
package es.pelvefen.ei.sing.wine.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

@Datatype(namingMethod="getName", setNameMethod="setName", structure=Structure.SIMPLE)
public class PCAData {
	public static class PCASample {
		private final String id;
		private final double[] data;
		private final Map<String, String> metadata;
		
		public PCASample(String id, double[] data) {
			// Gives the sample its own empty metadata map, whereas the three-argument form keeps
			// the caller's map, so the caller and the sample both see later changes to it.
			this(id, data, new HashMap<String, String>());
		}
		
		public PCASample(String id, double[] data, Map<String, String> metadata) {
			this.id = id;
			this.data = data;
			this.metadata = metadata;
		}
		
		public String getId() {
			return id;
		}
		
		public double[] getData() {
			return data;
		}
		
		public int getComponentsCount() {
			return data.length;
		}
		
		public Set<String> getMetadataKeys() {
			// A read-only view that still reflects later putMetadata calls.
			return Collections.unmodifiableSet(metadata.keySet());
		}
		
		public void putMetadata(String key, String value) {
			// Keys added here after a PCAData is built do not appear in that PCAData's key list,
			// which is fixed at construction.
			this.metadata.put(key, value);
		}
		
		public String getMetadata(String key) {
			return this.metadata.get(key);
		}
		
		public boolean hasMetadata(String key) {
			return this.metadata.containsKey(key);
		}
	}
	
	/**
	 * Holds the three numbers as given; the constructor takes them in the order value, proportion,
	 * cummulative.
	 */
	public static class EigenValue {
		private double cummulative;
		private double proportion;
		private double value;
		
		public EigenValue(double value, double proportion, double cummulative) {
			this.value = value;
			this.proportion = proportion;
			this.cummulative = cummulative;
		}
		
		public double getValue() {
			return value;
		}
		
		public double getProportion() {
			return proportion;
		}
		
		public double getCummulative() {
			return cummulative;
		}
	}
	
	private String name;
	private final double varianceCovered;
	private final PCASample[] samples;
	private final String[]   metadataKeys;
	private final int        componentsCount;
	private final String     classKey;
	private final String	 summary;
	private List<EigenValue> eigenValues;
	
	public PCAData(String name, double varianceCovered, PCASample[] samples) {
		// Leaves the class key null, so getClasses throws; the summary is empty and the
		// eigenvalues are null.
		this(name, varianceCovered, samples, null, "", null);
	}
	
	public PCAData(String name, double varianceCovered, PCASample[] samples, String classKey, String summary, List<EigenValue> eigenValues) {
		// An empty array is rejected here, and a null array fails on the length read with
		// NullPointerException.
		if (samples.length == 0) {
			throw new IllegalArgumentException("samples must have, at least, one sample");
		}
		
		this.name = name;
		this.varianceCovered = varianceCovered;
		
		PCASample firstSample = samples[0];
		this.componentsCount = firstSample.getComponentsCount();
		
		// The TreeSet keeps keys in natural String order, which the binarySearch in
		// getMetadataValues needs; for example, keys {b, a} and {c} become [a, b, c].
		SortedSet<String> metadataKeys = new TreeSet<String>(firstSample.getMetadataKeys());
		
		for (int i=1; i<samples.length; i++) {
			PCASample sample = samples[i];
			
			if (sample.getComponentsCount() != this.componentsCount) {
				throw new IllegalArgumentException("Samples don't have the same number of components");
			}
			
			metadataKeys.addAll(sample.getMetadataKeys());
		}
		
		this.samples = samples;
		this.metadataKeys = metadataKeys.toArray(new String[metadataKeys.size()]);
		this.classKey = classKey;
		this.summary = summary;
		this.eigenValues = eigenValues;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public double getVarianceCovered() {
		return varianceCovered;
	}
	
	public PCASample[] getSamples() {
		return samples;
	}
	
	public String[] getMetadataKeys() {
		return metadataKeys;
	}
	
	public int getComponentsCount() {
		return componentsCount;
	}
	
	public int getSampleCount() {
		return samples.length;
	}
	
	public String getClassKey() {
		return classKey;
	}
	
	/**
	 * A key that is known overall may be absent on some samples; their null value is skipped, since
	 * the TreeSet with natural ordering does not accept null.
	 */
	public String[] getMetadataValues(String key) {
		// binarySearch gives a negative index for any key not gathered at construction.
		if (Arrays.binarySearch(this.metadataKeys, key) < 0) {
			throw new IllegalArgumentException("Unknown metadata key: " + key);
		}
		
		SortedSet<String> values = new TreeSet<String>();
		
		for (PCASample sample : samples) {
			String value = sample.getMetadata(key);
			if (value != null) {
				values.add(value);
			}
		}
		
		return values.toArray(new String[values.size()]);
	}
	
	public String[] getClasses() {
		// Without a class key there is nothing to look up; otherwise the classes are the sorted
		// distinct values of that key, so red, white and red give [red, white].
		if (this.getClassKey() == null) {
			throw new NullPointerException("No class key");
		}
		
		return this.getMetadataValues(this.getClassKey());
	}
	
	public String getSummary() {
		return summary;
	}
	
	public List<EigenValue> getEigenValues() {
		return eigenValues;
	}
}
