/*
 * Wraps one biclustering result directory as an AIBench datatype. The constructor reads key=value
 * settings from BiclusteringInfo.txt, opens the dataset through LCMMSDataAdapter and gives the
 * object a numbered name. The biclusters are loaded lazily on the first getBiclusters call and,
 * when enabled, narrowed to single-class biclusters. If pvals.properties exists, they are then
 * annotated with p- and q-value metrics. The @Property getters expose the dataset sizes and the
 * algorithm, type and rows settings.
 */
package es.pelvefen.ei.sing.bims.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusterMetrics;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName", removable=true,
		renameable=false)
public class BiClustering {

	/**
	 * Shared counter that gives each constructed object its number, so names run Biclustering 1,
	 * Biclustering 2, and so on.
	 */
	public static int biclusteringID = 1;
	
	public static final String BC_INFO = "BiclusteringInfo.txt";
	public static final String BC_DATA_ARFF = "biclustering_input.arff";
	public static final String BC_DATA_ARFF_INSTANCES_INDEXES = "biclustering_instances.txt";
	public static final String BC_DATA_ARFF_ATTRIBUTES_INDEXES = "biclustering_attributes.txt";
	public static final String BICLUSTERS_FILE = "biclusters.txt";
	public static final String PVALS_FILE = "pvals.properties";
	
	private LCMMSDataAdapter data;
	private File biclusteringDir;
	private HashMap<String, String> biclusteringProperties;
	/**
	 * True only when the rows setting is exactly "samples"; any other value leaves it false, which
	 * massesInRows reports as masses in rows.
	 */
	private boolean samplesInRows;
	
	private BiClusters biClusters;
	
	/**
	 * Names of the metrics set on the biclusters, appended as p/q-values or Chi-scores are
	 * computed.
	 */
	private List<String> biclusterMetrics;

	private String algorithm;

	private String type;

	private String rows;
	private String name;

	private boolean classes;

	
	public BiClustering(File dir) {
		this.biclusterMetrics = new LinkedList<String>();
		this.biclusteringDir = dir;		
		this.biclusteringProperties = readBiclusteringProperties(new File(this.biclusteringDir, BC_INFO));
		this.data = new LCMMSDataAdapter(dir);	
		this.algorithm = this.biclusteringProperties.get("algorithm");
		this.type = this.biclusteringProperties.get("type");
		this.rows = this.biclusteringProperties.get("rows");
		// A classes setting that is missing or not exactly "true" disables the single-class filter
		// in getBiclusters.
		if(this.biclusteringProperties.get("classes")== null){
			this.classes = false;
		} else {
			this.classes=this.biclusteringProperties.get("classes").equals("true");
		}
		this.name = "Biclustering " + String.valueOf(biclusteringID++);
		if (this.biclusteringProperties.get("rows").equals("samples"))
			this.samplesInRows = true;
	}

	public List<String> getBiclusterMetrics() {
		return this.biclusterMetrics;
	}
	
	private void loadSignificances() {
		File pvals = new File(this.biclusteringDir, PVALS_FILE);
		if (pvals.exists()) {
			// The metric names are added before the file is read, so they stay listed even if
			// loading then fails.
			biclusterMetrics.add("p-val");
			biclusterMetrics.add("q-val");
			Properties pVals = new Properties();
			try {
				pVals.load(new FileInputStream(pvals.getAbsolutePath()));
				List<Integer> pValsList = new LinkedList<Integer>();
				for (Object o:pVals.keySet()) {
					pValsList.add(Integer.valueOf((String) o));
				}
				int maxSamplesSize = Collections.max(pValsList);
				int minSamplesSize = Collections.min(pValsList);
				for (BiCluster b : this.getBiclusters()) {
					// The lookup key is the bicluster's sample count. Sizes absent from the table
					// get 0.0 above the largest key, 1.0 below the smallest and NaN in between;
					// with keys 3 to 8 and no 6, a 6-sample bicluster gets NaN.
					String pVal = pVals.getProperty(String.valueOf(b.getSamples().size()));
					if (pVal == null) {
						if (b.getSamples().size() > maxSamplesSize)
							pVal = "0.0";
						else if (b.getSamples().size() < minSamplesSize)
							pVal = "1.0";
						else
							pVal = "NaN";
					}
					Double pValDouble = Double.valueOf(pVal); 
					// The q-value is the p-value times the number of biclusters: p 0.001 over 50
					// biclusters gives 0.05. It is not capped at 1.
					Double qValDouble = pValDouble * (this.getBiclusters().size());
					b.setMetric("p-val", pValDouble);
					b.setMetric("q-val", qValDouble);
				}
			} catch (FileNotFoundException e) {
				return;
			} catch (IOException e) {
				return;
			}
		}
	}
	
	
	/**
	 * Each line is split on "=": the key is the text before the first "=" and the value is the
	 * text between the first and the second. A later line with the same key overwrites an earlier
	 * one, and after a read failure the entries read so far are returned.
	 */
	private HashMap<String, String> readBiclusteringProperties(File info) {
		HashMap<String, String> toret = new HashMap<String, String>();
		try {
			BufferedReader bw = new BufferedReader(new FileReader(info));
			String line = null;
			while ((line = bw.readLine()) != null) {
				String[] lineArray = line.split("=");
				toret.put(lineArray[0], lineArray[1]);
			}
			return toret;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toret;		
	}

	public LCMMSDataAdapter getDataset() {	
		return this.data;
	}
	
	public BiClusters getBiclusters() {
		if (this.biClusters == null) {
			this.biClusters = new BiBitBiClusters(new File(this.biclusteringDir +"/"+BICLUSTERS_FILE), 
					this.data.getNumMasses(),
					this.data.getNumSamples(),
					this.massesInRows());
			if (this.classes)
				this.biClusters = this.filterClassBiclusters(this.biClusters, this.data);
			// biClusters is assigned before this call, which matters because loadSignificances
			// calls getBiclusters again and would otherwise recurse.
			this.loadSignificances();
		}
		return this.biClusters;
	}

	/**
	 * Iterates the biClusters field directly, so the biclusters must already have been loaded
	 * through getBiclusters.
	 */
	private void calculateChiScores() {		
		biclusterMetrics.add("Chi-score");
		for (BiCluster b: this.biClusters) {
			b.setMetric("Chi-score", BiClusterMetrics.chiSquare(b, this.getDataset()));
		}
	}

	public boolean samplesInRows() {
		return this.samplesInRows;
	}
	
	public boolean massesInRows() {
		return !this.samplesInRows;
	}

	public String getName() {
		return name;
	}
	
	@Property(name="#masses")
	public String getMassesProperty(){
		return String.valueOf(this.data.getNumMasses());
	}
	
	@Property(name="#samples")
	public String getSamplesProperty(){
		return String.valueOf(this.data.getNumSamples());
	}
	
	@Property(name="algorithm")
	public String getAlgorithmProperty(){
		return this.algorithm;
	}

	@Property(name="type")
	public String getTypeProperty(){
		return this.type;
	}

	@Property(name="rows")
	public String getRowsProperty(){
		return this.rows;
	}
	
	/**
	 * Keeps only biclusters whose samples all map to one class in data2; one with no samples
	 * yields an empty class set and is dropped. For each class it tracks the largest kept sample
	 * count: kept sizes 4 and 9 for class A print A with 9.
	 */
	private BiClusters filterClassBiclusters(BiClusters biClusters, LCMMSDataAdapter data2) {
		
		Set<String> identifiedClasses = new HashSet<String>();
		HashMap<String, Integer> count = new HashMap<String, Integer>();
		
		BiClusters toret = new LCMBiClusters();
		for (BiCluster b: biClusters) {
			Set<String> classes = new HashSet<String>();
			for (int s:b.getSamples()) {
				classes.add(data2.getSampleClass(s));
			}
			if (classes.size() == 1) {
				toret.add(b);
				identifiedClasses.add(data2.getSampleClass( b.getSamples().get(0) ));
				if (count.get(data2.getSampleClass( b.getSamples().get(0) ))==null) {									
					count.put(data2.getSampleClass( b.getSamples().get(0)), b.getSamples().size());
				}else if (b.getSamples().size()> count.get(data2.getSampleClass( b.getSamples().get(0)))) {
					count.put(data2.getSampleClass( b.getSamples().get(0) ), b.getSamples().size());
				}				
			}
			
		}
		
		for (String s: identifiedClasses) {
			System.out.println(s +"\t"+ count.get(s));
		}
		
		return toret;
	}

}
