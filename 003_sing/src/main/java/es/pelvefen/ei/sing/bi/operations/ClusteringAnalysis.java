package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.newick.Newick;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.bi.weka.NamedInstance;
import es.pelvefen.ei.sing.bi.weka.NamedSparseInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.Instances;

/**
 * Hierarchical clustering of the strains and of their peptides. The peptide matrix of the strains
 * is built as in the distance analysis; strains and peptides are then joined, nearest pair first,
 * into two trees. The matrix (ordered by the trees) and both trees are written in the directory
 * given, as the clustered data (.cdt), strains tree (.atr) and peptides tree (.gtr) files of a
 * dendrogram, with the clustering description (cluster.info).
 */
@Operation(
	name="Clustering Analysis",
	description="Performs a hierarchical clustering of the strains and their peptides.",
	enabled=false
)
public class ClusteringAnalysis {
	private static final Logger logger = Logger.getLogger(ClusteringAnalysis.class);
	
	public static final String DATA_FILE = "cluster.cdt";
	public static final String STRAINS_FILE = "cluster.atr";
	public static final String PEPTIDES_FILE = "cluster.gtr";
	
	private final ProgressBean progressBean = new ProgressBean();
	private LabeledData[] data;
	private DiscriminantPeptideList peptideList;
	/**
	 * These start values match the defaultValue each port declares.
	 */
	private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
	private float peptideTolerance = 150;
	private DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
	private DistanceFunctionType distance = DistanceFunctionType.EUCLIDEAN;
	private ExperimentalDataToInstance.ConversionValues conversionValues = ExperimentalDataToInstance.ConversionValues.POP;
	private float minimumPresence = 0;
	private double minimumVariance = 0.1;
	private boolean addClassToSampleName = true;
	private File directory;
	
	@Port(
		name="Data",
		description="Strains data to analyze",
		allowNull=false,
		direction=Direction.INPUT,
		order=1
	)
	public void setData(LabeledData[] data) {
		this.data = data;
	}
	
	@Port(
		name="Peptide List",
		description="If provided, only these peptides will be analyzed.",
		allowNull=true,
		direction=Direction.INPUT,
		order=2
	)
	public void setPeptideList(DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}
	
	@Port(
		name="Peptide Mass Tolerance Type",
		description="Type of peptide mass tolerace used: absolute, relative or ppm.",
		allowNull=true,
		direction=Direction.INPUT,
		defaultValue="PPM",
		order=3
	)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}
	
	@Port(
		name="Peptide Mass Tolerance",
		description="Acceptable difference between two measurements of the same mass.",
		allowNull=true,
		direction=Direction.INPUT,
		defaultValue="150",
		order=4
	)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(
		name="DistanceFunctionType Reference",
		description="Which value use when comparing two clusters.",
		direction=Direction.INPUT,
		allowNull=false,
		defaultValue="Average",
		order=5
	)
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.distanceStrategy = distanceStrategy;
	}
	
	@Port(
		name="DistanceFunctionType Function",
		description="Function used to measure the distance between to clusters.",
		direction=Direction.INPUT,
		allowNull=false,
		defaultValue="Euclidean",
		order=6
	)
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(
		name="Conversion Values",
		description="",
		direction=Direction.INPUT,
		allowNull=false,
		defaultValue="Percentage Of Presence",
		order=7
	)
	public void setConversionValues(ExperimentalDataToInstance.ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
	
	@Port(
		name="Minimum Presence",
		description="",
		direction=Direction.INPUT,
		allowNull=false,
		defaultValue="0",
		order=8
	)
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}
	
	@Port(
		name="Minimum Variance",
		description="Peptides whose values vary less than this among the strains are left out.",
		direction=Direction.INPUT,
		allowNull=false,
		defaultValue="0.1",
		order=9
	)
	public void setMinimumVariance(double minimumVariance) {
		this.minimumVariance = minimumVariance;
	}
	
	@Port(
		name="Directory",
		description="Directory where the clustering results are stored.",
		direction=Direction.INPUT,
		allowNull=false,
		order=10
	)
	public void setDirectory(File directory) {
		this.directory = directory;
	}
	
	/**
	 * Whether the sample names carry their class, as in "id[class]".
	 */
	public void setAddClassToSampleName(boolean addClassToSampleName) {
		this.addClassToSampleName = addClassToSampleName;
	}
	
	@Port(
		direction=Direction.OUTPUT,
		order=1000
	)
	public Clustering analysis() throws Exception {
		progressBean.clear();
		
		// With no list given, the conversion takes the reference masses of the inter-class
		// intersection of the data.
		final Instances instances = ExperimentalDataToInstance.convertClassifiedData(
			data,
			peptideList,
			peptideToleranceType,
			peptideTolerance,
			progressBean,
			minimumPresence,
			conversionValues,
			addClassToSampleName
		);
		// Filtering comes before the ids are made, so dropped peptides appear in neither tree nor
		// in the data file.
		filterInstances(instances, minimumVariance);
		
		progressBean.setAction("Clustering strains...");
		progressBean.setProgress(0);
		final String[] sampleIds = new String[instances.numInstances()];
		final Map<String, String> sampleNames = new HashMap<String, String>();
		for (int i = 0; i < sampleIds.length; i++) {
			// The trees and data file refer to strains by these ids, ARRY0X, ARRY1X and so on. The
			// instance names appear only in the data file's header row.
			sampleIds[i] = String.format("ARRY%dX", i);
			sampleNames.put(sampleIds[i], ((NamedInstance) instances.instance(i)).getName());
		}
		final List<Neighbours> samplesTree = calculateNeighbours(
			distanceStrategy, distance.isBiggerNearer(),
			distancesMap(instances, sampleIds, distance)
		);
		
		progressBean.setAction("Clustering peptides...");
		progressBean.setProgress(0.5f);
		// Transposing makes each peptide an instance, so the same distance and join code builds
		// the peptide tree.
		final Instances peptides = transposeInstances(instances);
		final String[] peptideIds = new String[peptides.numInstances()];
		final Map<String, String> peptideNames = new HashMap<String, String>();
		for (int i = 0; i < peptideIds.length; i++) {
			peptideIds[i] = String.format("GENE%dX", i);
			peptideNames.put(peptideIds[i], ((NamedInstance) peptides.instance(i)).getName());
		}
		final List<Neighbours> peptidesTree = calculateNeighbours(
			distanceStrategy, distance.isBiggerNearer(),
			distancesMap(peptides, peptideIds, distance)
		);
		
		progressBean.setAction("Saving results...");
		progressBean.setProgress(1);
		logger.info("Saving clustering in " + directory);
		
		// The directory is made first. The four files are written into it, and any file of the
		// same name is overwritten.
		directory.mkdirs();
		final File dataFile = new File(directory, DATA_FILE);
		final File strainsFile = new File(directory, STRAINS_FILE);
		final File peptidesFile = new File(directory, PEPTIDES_FILE);
		
		// Both trees use the similarity scale of the chosen distance function.
		writeTree(strainsFile, samplesTree, distance.isBiggerNearer());
		writeTree(peptidesFile, peptidesTree, distance.isBiggerNearer());
		
		// Rows and columns follow the leaf order of the trees, so that no branch crosses another.
		final List<String> sampleOrder = leafOrder(samplesTree, sampleIds);
		final List<String> peptideOrder = leafOrder(peptidesTree, peptideIds);
		// These map an id back to its instance. Peptide ids follow the order of the transposed
		// instances, so a peptide id's index is its instance there.
		final Map<String, Integer> sampleIndex = new HashMap<String, Integer>();
		for (int i = 0; i < sampleIds.length; i++) {
			sampleIndex.put(sampleIds[i], i);
		}
		final Map<String, Integer> peptideIndex = new HashMap<String, Integer>();
		for (int i = 0; i < peptideIds.length; i++) {
			peptideIndex.put(peptideIds[i], i);
		}
		
		final PrintWriter cdt = new PrintWriter(new FileWriter(dataFile));
		try {
			// The data file has a row of sample names, an AID row of sample ids, then one row per
			// peptide holding its id, "-" and its name before the values.
			cdt.print("GID\tUID\tNAME");
			for (String sample : sampleOrder) {
				cdt.print('\t');
				cdt.print(sampleNames.get(sample));
			}
			cdt.println();
			
			cdt.print("AID\t\t");
			for (String sample : sampleOrder) {
				cdt.print('\t');
				cdt.print(sample);
			}
			cdt.println();
			
			for (String peptide : peptideOrder) {
				cdt.print(peptide);
				cdt.print("\t-\t");
				cdt.print(peptideNames.get(peptide));
				
				final int peptideAttribute = peptideIndex.get(peptide);
				for (String sample : sampleOrder) {
					cdt.print('\t');
					// The value is read from the transposed instances, where the instance is the
					// peptide and the attribute is the strain.
					cdt.print(peptides.instance(peptideAttribute).value(sampleIndex.get(sample)));
				}
				cdt.println();
			}
		} finally {
			cdt.close();
		}
		
		// This is built after the files are written. Its text is what cluster.info holds.
		final Clustering clustering = new Clustering(
			directory, strainsFile, peptidesFile, dataFile,
			minimumVariance, peptideToleranceType, peptideTolerance,
			distanceStrategy, distance
		);
		
		final PrintWriter info = new PrintWriter(new FileWriter(new File(directory, Clustering.CLUSTER_INFO_FILE)));
		try {
			info.print(clustering.toString());
		} finally {
			info.close();
		}
		
		progressBean.clear();
		
		return clustering;
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return progressBean;
	}
	
	/**
	 * Removes the peptide attributes whose variance is lower than minimumVariance. The class
	 * attribute is kept.
	 */
	private static final void filterInstances(Instances instances, double minimumVariance) {
		// The loop runs backwards, so deleting an attribute never shifts one still to be checked.
		// The class attribute is never removed.
		for (int i = instances.numAttributes() - 1; i >= 0; i--) {
			if (i != instances.classIndex() && instances.variance(i) < minimumVariance) {
				instances.deleteAttributeAt(i);
			}
		}
	}
	
	/**
	 * One instance per peptide attribute, named after it, with one attribute per strain. The class
	 * attribute is left out.
	 */
	private static final Instances transposeInstances(Instances instances) {
		// One attribute per strain, S0, S1 and so on, in instance order.
		final int numInstances = instances.numInstances();
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(numInstances);
		for (int i = 0; i < numInstances; i++) {
			attributes.add(new Attribute(String.format("S%d", i)));
		}
		
		final Instances transposed = new Instances("Peptides", attributes, instances.numAttributes());
		for (int i = 0; i < instances.numAttributes(); i++) {
			if (i != instances.classIndex()) {
				final double[] values = new double[numInstances];
				for (int j = 0; j < numInstances; j++) {
					values[j] = instances.instance(j).value(i);
				}
				
				// Named after the peptide attribute, so the name reaches the data file.
				transposed.add(new NamedSparseInstance(instances.attribute(i).name(), values));
			}
		}
		
		return transposed;
	}
	
	/**
	 * The distances between every two instances, keyed by the ids given (one per instance, in
	 * order). A distance that can not be measured (NaN) is taken as the largest one of the
	 * function.
	 */
	static final Map<String, Map<String, Double>> distancesMap(Instances instances, String[] ids, DistanceFunctionType distanceType) {
		final DistanceFunction function = distanceType.getFunction();
		function.setInstances(instances);
		
		// A linked map keeps the groups, and with them the tie rule of the join search, in id
		// order.
		final Map<String, Map<String, Double>> distances = new LinkedHashMap<String, Map<String, Double>>();
		for (String id : ids) {
			distances.put(id, new HashMap<String, Double>());
		}
		
		for (int i = 0; i < ids.length; i++) {
			for (int j = i + 1; j < ids.length; j++) {
				// Each pair is measured once and stored both ways. No id gets an entry for itself.
				double d = function.distance(instances.instance(i), instances.instance(j));
				if (Double.isNaN(d)) {
					// NaN fails every comparison in the join search, so it is replaced here.
					d = distanceType.getMaxDistance();
				}
				
				distances.get(ids[i]).put(ids[j], d);
				distances.get(ids[j]).put(ids[i], d);
			}
		}
		
		return distances;
	}
	
	/**
	 * Agglomerative clustering: each step joins the two nearest groups into a new one named NODE1X,
	 * NODE2X... The distance of the new group to the others is taken from the distances of their
	 * members, as the strategy says. Returns the joins in order; n groups give n - 1 joins.
	 */
	static final List<Neighbours> calculateNeighbours(
		DistanceStrategy strategy, boolean biggerNearer, Map<String, Map<String, Double>> distances
	) {
		final List<Group> groups = new ArrayList<Group>(distances.size());
		// Groups keep the original rows, which hold only single ids. The cache gets copies, so
		// distances added for merged groups never reach the rows Group.distance reads.
		final Map<String, Map<String, Double>> cache = new HashMap<String, Map<String, Double>>();
		for (Map.Entry<String, Map<String, Double>> row : distances.entrySet()) {
			groups.add(new Group(row.getKey(), row.getValue()));
			cache.put(row.getKey(), new HashMap<String, Double>(row.getValue()));
		}
		
		final List<Neighbours> neighbours = new ArrayList<Neighbours>();
		int idCount = 1;
		
		// Each pass removes two groups and adds one, so n groups take n - 1 passes. With one group
		// or none, no join is made.
		while (groups.size() > 1) {
			Neighbours nearest = null;
			
			for (int i = 0; i < groups.size() - 1; i++) {
				final Group groupA = groups.get(i);
				
				for (int j = i + 1; j < groups.size(); j++) {
					final Group groupB = groups.get(j);
					// The cache holds every pair of live groups: the first rows come from
					// distancesMap and the rest are added at each merge below.
					final double d = cache.get(groupA.getName()).get(groupB.getName());
					
					// On equal distances the first pair found stays.
					if (nearest == null || (biggerNearer ? d > nearest.distance : d < nearest.distance)) {
						nearest = new Neighbours(groupA, groupB, d);
					}
				}
			}
			
			// Names follow join order, so the last join is the root.
			nearest.setName(String.format("NODE%dX", idCount++));
			neighbours.add(nearest);
			
			// The two parts are removed before the new distances are made, so the merged group is
			// never measured against its own parts.
			groups.remove(nearest.groupA);
			groups.remove(nearest.groupB);
			
			final Group merged = nearest.toGroup();
			final Map<String, Double> mergedDistances = new HashMap<String, Double>();
			for (Group group : groups) {
				// Example, smaller nearer: members a and b lie at 2 and 4 from c. AVG gives 3,
				// NEAREST gives 2 and FARTHEST gives 4.
				final double d = merged.distance(group, strategy, biggerNearer);
				
				mergedDistances.put(group.getName(), d);
				// Stored both ways, as in distancesMap.
				cache.get(group.getName()).put(merged.getName(), d);
			}
			cache.put(merged.getName(), mergedDistances);
			
			groups.add(merged);
		}
		
		return neighbours;
	}
	
	/**
	 * The leaves of the tree from left to right, or the only id when there was nothing to join.
	 */
	private static final List<String> leafOrder(List<Neighbours> neighbours, String[] ids) {
		// With one id the order is that id alone; with none the order is empty.
		if (neighbours.isEmpty()) {
			final List<String> order = new ArrayList<String>();
			Collections.addAll(order, ids);
			return order;
		}
		
		final Map<String, Newick> nodes = new HashMap<String, Newick>();
		Newick root = null;
		for (Neighbours join : neighbours) {
			// Joins come in order, so each child is already a node or is a leaf. The last node
			// built is the root.
			root = new Newick(join.distance);
			root.setName(join.getName());
			
			for (Group group : new Group[] { join.groupA, join.groupB }) {
				Newick child = nodes.get(group.getName());
				// A name with no node yet is a single id, so it becomes a leaf.
				if (child == null) {
					child = new Newick(group.getName());
				}
				child.setParent(root);
				root.addChild(child);
			}
			
			nodes.put(join.getName(), root);
		}
		
		final List<String> order = new ArrayList<String>();
		// Pre-order lists the leaves left to right, with groupA's side before groupB's.
		for (Newick node : root.toPlainList()) {
			if (node.getChildren().isEmpty()) {
				order.add(node.getName());
			}
		}
		
		return order;
	}
	
	/**
	 * Writes one line per join: node, left, right and the similarity of the join, from 1 (same)
	 * down to 0 for the farthest join of the tree.
	 */
	private static final void writeTree(File file, List<Neighbours> neighbours, boolean biggerNearer) throws IOException {
		// This stays 0 when there are no joins or no join distance is positive.
		double maxDistance = 0;
		for (Neighbours join : neighbours) {
			maxDistance = Math.max(maxDistance, join.distance);
		}
		
		final PrintWriter writer = new PrintWriter(new FileWriter(file));
		try {
			for (Neighbours join : neighbours) {
				final double similarity;
				if (biggerNearer) {
					similarity = join.distance;
				} else {
					// Example: joins at 1 and 4 are written as 0.75 and 0. When all distances are
					// 0, every join is written as 1. When bigger is nearer, the distance is
					// written as it stands.
					similarity = maxDistance == 0 ? 1 : 1 - join.distance / maxDistance;
				}
				
				writer.print(join.getName());
				writer.print('\t');
				writer.print(join.groupA.getName());
				writer.print('\t');
				writer.print(join.groupB.getName());
				writer.print('\t');
				writer.println(similarity);
			}
		} finally {
			writer.close();
		}
	}
	
	/**
	 * Two groups joined at a distance. The join is itself a group ({@link #toGroup()}) whose
	 * members are those of both.
	 */
	public static final class Neighbours {
		public final Group groupA;
		public final Group groupB;
		public final double distance;
		
		private String name;
		
		public Neighbours(Group a, Group b, double distance) {
			this.groupA = a;
			this.groupB = b;
			this.distance = distance;
			this.name = "";
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}
		
		public Group toGroup() {
			// The group takes the join's name, which is the key of its distances in the cache.
			return new NeighboursGroup(this, this.name, Collections.<String, Double>emptyMap());
		}
	}
	
	/**
	 * A cluster: the ids of its members, each with its distances to the other single members.
	 * A group built with a name and its distances holds that one member.
	 */
	public static class Group {
		private final String name;
		private final Map<String, Double> distances;
		
		public Group(String name, Map<String, Double> distances) {
			this.name = name;
			this.distances = distances;
		}
		
		public String getName() {
			return this.name;
		}
		
		/**
		 * A single group's only member is itself.
		 */
		public List<String> getIds() {
			return Collections.singletonList(this.name);
		}
		
		public List<Map<String, Double>> getDistances() {
			return Collections.singletonList(this.distances);
		}
		
		/**
		 * The distance to another group from the distances between their members: their mean, or
		 * that of the nearest or farthest two members. When bigger values are nearer, the nearest
		 * members are those with the biggest value.
		 */
		public double distance(Group group, DistanceStrategy strategy, boolean biggerNearer) {
			// min and max start as NaN, so the first distance found sets them. When no distance is
			// found, every strategy returns NaN.
			double sum = 0, min = Double.NaN, max = Double.NaN;
			int count = 0;
			
			for (Map<String, Double> memberDistances : this.getDistances()) {
				for (String id : group.getIds()) {
					// An id missing from a member's row is skipped and does not count towards the
					// mean.
					final Double d = memberDistances.get(id);
					
					if (d != null) {
						sum += d;
						count++;
						if (Double.isNaN(min) || d < min) min = d;
						if (Double.isNaN(max) || d > max) max = d;
					}
				}
			}
			
			switch (strategy) {
				case NEAREST:
					return biggerNearer ? max : min;
				case FARTHEST:
					return biggerNearer ? min : max;
				default:
					return count == 0 ? Double.NaN : sum / count;
			}
		}
	}
}
