/*
 * Loads a biclustering result from a directory. The constructor reads key=value properties from
 * the info file, wraps the directory in a data adapter and takes a sequential name from a static
 * counter. getBiclusters reads the biclusters file on its first call, using the adapter's mass and
 * sample counts and the row orientation, and caches the result. When a classes property is
 * present, only biclusters whose samples all share one class are kept. The annotated getters
 * expose counts and info values as datatype properties.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMMSDataAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@Datatype(namingMethod="getName", structure = Structure.COMPLEX, renameable = false, removable = true)
public class BiClustering {
	
	/**
	 * Shared by all instances and bumped once per constructor call, so successive objects get
	 * increasing numbers.
	 */
	public static int biclusteringID = 1;
	
	public static final String BC_INFO = "BiclusteringInfo.txt";
	public static final String BC_DATA_ARFF = "biclustering_input.arff"; 
	public static final String BC_DATA_ARFF_INSTANCES_INDEXES = "biclustering_instances.txt";
	public static final String BC_DATA_ARFF_ATTRIBUTES_INDEXES = "biclustering_attributes.txt"; 
	
	public static final String BICLUSTERS_FILE = "biclusters.txt"; 
	
	private LCMMSDataAdapter data;
	private File biclusteringDir;
	private HashMap<String, String> biclusteringProperties;

	/**
	 * True only when the rows property equals samples; otherwise masses are taken to be in rows.
	 */
	private boolean samplesInRows;
	
	private BiClusters biClusters;
	
	
	private String algorithm; 
	private String type;
	private String rows;
	private String name;
	private boolean classes;
	
	public BiClustering(File dir) {
		this.biclusteringDir = dir;
		this.biclusteringProperties = readBiclusteringProperties(new File(
				this.biclusteringDir, BC_INFO));
		this.data = new LCMMSDataAdapter(dir);
		
		this.algorithm = this.biclusteringProperties.get("algorithm");
		this.type = this.biclusteringProperties.get("type");
		this.rows = this.biclusteringProperties.get("rows");
		// Only the presence of the classes key matters; its value is never read.
		this.classes = this.biclusteringProperties.get("classes") != null;
		// Post-increment: when the counter is 1, this object is named Biclustering 1 and the
		// counter becomes 2.
		this.name = "Biclustering " + String.valueOf(BiClustering.biclusteringID++);
		
		// The info file must contain a rows entry; without one, get returns null and equals throws
		// NullPointerException.
		if (this.biclusteringProperties.get("rows").equals("samples")){
			this.samplesInRows = true;	
		}
	}

	// Read the properties of the BC analysis (in the biclustering directory)
	private HashMap<String, String> readBiclusteringProperties(File info) {
		// Maps each info line to a key and value, e.g. the line rows=samples maps rows to samples.
		HashMap<String, String> toret = new HashMap<String, String>();
		try (BufferedReader bw = new BufferedReader(new FileReader(info))) {
			String[] lineArray;
			String line = null;
			while ((line = bw.readLine()) != null) {
				lineArray = line.split("=");
				// Only the first two pieces of the split are used, so text after a second '=' is
				// dropped; a line with no '=' throws ArrayIndexOutOfBoundsException.
				toret.put(lineArray[0], lineArray[1]);
			}
		} catch (IOException e) {
			// A read failure is only printed, and the map keeps whatever lines were read before
			// it.
			e.printStackTrace();
		}
		return toret;
	}
	
	public LCMMSDataAdapter getDataset() {
		return this.data;
	}
	
	public BiClusters getBiclusters() {
		// Lazy load: the file is parsed once, and later calls return the same cached object.
		if (this.biClusters == null) {
			// The orientation flag passed in comes from massesInRows, the inverse of
			// samplesInRows.
			this.biClusters = new BiBitBiClusters(
					new File(this.biclusteringDir + "/" + BICLUSTERS_FILE),
					this.data.getNumMasses(),
					this.data.getNumSamples(),
					massesInRows());
			// Filtering replaces the cached collection, so later calls also see only the
			// single-class biclusters.
			if (this.classes)
				this.biClusters = filterClassBiclusters(this.biClusters, this.data);
		
		}
		return this.biClusters;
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
	public String getMassesProperty() {
		return String.valueOf(this.data.getNumMasses());
	}
	
	@Property(name="#samples")
	public String getSamplesProperty() {
		return String.valueOf(this.data.getNumSamples());
	}

	@Property(name="algorithm")
	public String getAlgorithmProperty() {
		return this.algorithm;
	}
	
	@Property(name="type")
	public String getTypeProperty() {
		return this.type;
	}
	
	@Property(name="rows")
	public String getRowsProperty() {
		return this.rows;
	}
	
	/**
	 * Keeps, in their original order, the biclusters whose samples all belong to one class. For
	 * each class it records the largest sample count among the kept biclusters and prints it to
	 * standard output as the class, a tab, then the count.
	 */
	private BiClusters filterClassBiclusters (BiClusters biClusters, LCMMSDataAdapter data) {
		
		Set<String> identifiedClasses = new HashSet<String>();
		HashMap<String, Integer> count = new HashMap<String, Integer>();
		BiClusters toret = new LCMBiClusters();
		for(BiCluster b : biClusters){
			Set<String> classes = new HashSet<String>();
			// Example: samples with classes A, A and B give a set of size 2, so the bicluster is
			// dropped; a bicluster with no samples gives size 0 and is dropped too, which keeps
			// get(0) below in range.
			for(int s : b.getSamples()){
				classes.add(data.getSampleClass(s));
			}
			//Only biclusters that have just one class are kept.. 
			if (classes.size() == 1){
				toret.add(b);
				identifiedClasses.add(data.getSampleClass(b.getSamples().get(0)));
				// The first kept bicluster of a class sets its count, and later ones replace it
				// only when larger; sizes 3, 5 and 4 leave 5.
				if (count.get(data.getSampleClass(b.getSamples().get(0)))==null){
					count.put(data.getSampleClass(b.getSamples().get(0)),b.getSamples().size()); 
				}else{
					if (b.getSamples().size()>count.get(data.getSampleClass(b.getSamples().get(0)))){
						count.put(data.getSampleClass(b.getSamples().get(0)),b.getSamples().size());
					}					
				}
			}
		}	
		for (String s:identifiedClasses){
			System.out.println(s+"\t"+count.get(s));
		}
		return toret;
	}
}
