/*
 * Measures, over a grid of PPM tolerance and presence threshold values, how well a Weka EM
 * clustering of the samples matches their known classes. For each grid point, analyze() sets up
 * one shared exporter, optionally feeding it data realigned by AlignAndMerge. It then reads the
 * ARFF file named after the parameters, strips the class and sample attributes, clusters the
 * remaining attributes and scores the result with purity(). All runs are gathered into a CSV
 * table, saved as Summary.csv and returned.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import weka.clusterers.EM;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "Test Ana Optimize Biofilm Parameters")
public class TestAnaOptimizeBiofilmParams {
	private LabeledData[] data;
	/**
	 * Both ranges are inclusive grids: a value is visited while it is not greater than the
	 * maximum.
	 */
	private float minPPM, maxPPM, stepPPM;
	private float minPOP, maxPOP, stepPOP;
	private File resultsDirectory;
	private boolean alignAndMerge;

	@Port(name = "Classified Data", direction = Direction.INPUT, order = 1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}
	
	@Port(name = "Min. PPM", direction = Direction.INPUT, defaultValue = "500", order = 2)
	public void setMinPPM(float minPPM) {
		this.minPPM = minPPM;
	}

	@Port(name = "Max. PPM", direction = Direction.INPUT, defaultValue = "1000", order = 3)
	public void setMaxPPM(float maxPPM) {
		this.maxPPM = maxPPM;
	}

	@Port(name = "Step PPM", direction = Direction.INPUT, defaultValue = "100", order = 4)
	public void setStepPPM(float stepPPM) {
		this.stepPPM = stepPPM;
	}
	
	@Port(name = "Min. POP", direction = Direction.INPUT, defaultValue = "0.6", order = 5)
	public void setMinPOP(float minPOP) {
		this.minPOP = minPOP;
	}

	@Port(name = "Max. POP", direction = Direction.INPUT, defaultValue = "1", order = 6)
	public void setMaxPOP(float maxPOP) {
		this.maxPOP = maxPOP;
	}

	@Port(name = "Step POP", direction = Direction.INPUT, defaultValue = "0.2", order = 7)
	public void setStepPOP(float stepPOP) {
		this.stepPOP = stepPOP;
	}

	@Port(name = "Align and Merge", direction = Direction.INPUT, defaultValue = "false", order = 8)
	public void setAlignAndMerge(boolean alignAndMerge) {
		this.alignAndMerge = alignAndMerge;
	}
	
	@Port(name = "Results Directory", direction = Direction.INPUT, order = 9)
	public void setResultsDirectory(File resultsDirectory) {
		this.resultsDirectory = resultsDirectory;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public String analyze() throws Exception {
		// The directory must exist before ARFF files and Summary.csv are placed in it.
		if (!this.resultsDirectory.isDirectory()) {
			this.resultsDirectory.mkdirs();
		}
		
		// One exporter is reused across every grid point; only tolerance, data, file and presence
		// change between iterations.
		ExportMergedClassifiedDataSampleToWeka export = new ExportMergedClassifiedDataSampleToWeka();
		export.setData(this.data);
		export.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		
		// Keys are parameter strings in a TreeMap, so rows sort lexicographically; for example,
		// "PPM1000_..." comes before "PPM500_...".
		Map<String, Map<String,Integer>> clusters = new TreeMap<String, Map<String,Integer>> ();
		Map<String, Double> purity = new TreeMap<String, Double>();
		
		// This is the union of sample names over all runs, used in sorted order as the CSV
		// columns.
		SortedSet<String> sampleNames = new TreeSet<>();
		
		// With the defaults, PPM takes 500 to 1000 in steps of 100 (6 values) and POP takes 0.6,
		// 0.8 and 1.0, giving 18 combinations.
		for (float ppm = this.minPPM; ppm <= this.maxPPM; ppm += this.stepPPM) {
			export.setMassPeptideTolerance(ppm);

			for (float pop = this.minPOP; pop <= this.maxPOP; pop += this.stepPOP) {
				// When enabled, the classified data is realigned for each combination using that
				// same tolerance and threshold, with unaligned peaks discarded.
				if (alignAndMerge) {
					AlignAndMerge aam = new AlignAndMerge();
					aam.setClassifiedData(this.data);
					aam.setDiscardUnaligned(true);
					aam.setMassPeptideToleraceType(MassPeptideToleranceType.PPM);
					aam.setMassPeptideTolerance(ppm);
					aam.setThreshold(pop);
					
					export.setData(aam.alignAndMerge());
				}

				// For example, ppm 500 and pop 0.6 give "PPM500_POP60", which names both the ARFF
				// file and the summary row.
				final String parameters = String.format("PPM%d_POP%d", (int) ppm, (int) (pop * 100));
				final File file = new File(this.resultsDirectory, parameters + ".arff");
				
				export.setExportFile(file);
				export.setIntraSamplePresence(pop);
				
				Instances instances = ConverterUtils.DataSource.read(file.getAbsolutePath());

				String[] classes = new String[instances.numInstances()];
				String[] samples = new String[instances.numInstances()];
				final Attribute classAttribute = instances.attribute("class");
				final Attribute sampleAttribute = instances.attribute("sample");
				
				for (int i = 0; i < instances.numInstances(); i++) {
					Instance instance = instances.instance(i);
					// For nominal attributes Weka stores the index of the value, so the cast
					// recovers the label text.
					classes[i] = classAttribute.value((int) instance.value(classAttribute));
					samples[i] = sampleAttribute.value((int) instance.value(sampleAttribute));
					sampleNames.add(samples[i]);
				}
				
				// Class and sample are removed so that EM clusters only on the remaining
				// attributes.
				instances.deleteAttributeAt(classAttribute.index());
				instances.deleteAttributeAt(sampleAttribute.index());
				
				try {
					EM clustering = new EM();
					// A value of -1 makes Weka's EM choose the number of clusters itself by
					// cross-validation.
					clustering.setNumClusters(-1);
					clustering.buildClusterer(instances);
					
					Map<String,Integer> instanceClusters = new TreeMap<> ();
					for (int i = 0; i < instances.numInstances(); i++) {
						// The map is keyed by sample name, so when several instances share a
						// sample, the last one's cluster is kept.
						instanceClusters.put(samples[i], clustering.clusterInstance(instances.instance(i)));
					}
					
					clusters.put(parameters, instanceClusters);
					purity.put(parameters, purity(samples, classes, instanceClusters));
				} catch (Exception e) {
					// A failed combination is only logged, so it gets no row in the summary.
					System.err.println("Error clustering " + parameters);
				}
			}
		}

		StringBuilder sb = new StringBuilder("Clustering");
		
		for (String sampleName : sampleNames) {
			sb.append(',').append(sampleName);
		}
		sb.append(",Purity\n");
		
		for (Map.Entry<String,Map<String,Integer>> entryClusters : clusters.entrySet()) {
			sb.append(entryClusters.getKey());
			
			for (String sampleName : sampleNames) {
				// A sample missing from this run's map is written as "null".
				sb.append(',').append(entryClusters.getValue().get(sampleName));
			}
			sb.append(',').append(purity.get(entryClusters.getKey()));
			sb.append('\n');
		}
		
		Utils.saveStringAsFile(new File(this.resultsDirectory, "Summary.csv"), sb.toString());
		
		System.out.println(sb);
		
		return sb.toString();
	}
	
	private static final int countClass(final String className, final List<String> cluster) {
		int count = 0;
		
		for (String cn : cluster) {
			if (cn.equals(className)) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Returns the class of the first instance with that sample name, or null when the name does
	 * not occur.
	 */
	private static final String sampleClass(String sample, String[] samples, String[] classes) {
		for (int i = 0; i < samples.length; i++) {
			if (samples[i].equals(sample)) {
				return classes[i];
			}
		}
		
		return null;
	}
	
	// Fraction of samples that belong to the majority class of their cluster
	private static final double purity(String[] samples, String[] classes, Map<String, Integer> sampleClusters) {
		// Groups class labels by cluster. For example, clusters {0: [A, A, B], 1: [B]} give
		// majority counts 2 + 1 = 3 out of 4 samples, so the purity is 0.75.
		final Map<Integer,List<String>> clustering = new HashMap<> ();
		
		for (Map.Entry<String,Integer> entry : sampleClusters.entrySet()) {
			if (!clustering.containsKey(entry.getValue())) {
				clustering.put(entry.getValue(), new ArrayList<String>());
			}
			
			clustering.get(entry.getValue()).add(sampleClass(entry.getKey(), samples, classes));
		}
		
		int totalCount = 0;
		int maxSum = 0;
		for (Map.Entry<Integer,List<String>> cluster : clustering.entrySet()) {
			if (cluster.getValue().isEmpty()) {
				continue;
			}
			totalCount += cluster.getValue().size();
			
			int maxCount = Integer.MIN_VALUE;
			for (String className : new HashSet<> (cluster.getValue())) {
				maxCount = Math.max(maxCount, countClass(className, cluster.getValue()));
			}
			
			maxSum += maxCount;
		}
		
		// With no clustered samples this is 0.0 / 0, which yields NaN.
		return (double) maxSum / totalCount;
	}
}
