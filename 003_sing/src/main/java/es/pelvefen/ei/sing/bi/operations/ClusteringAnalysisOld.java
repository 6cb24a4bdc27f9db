/*
 * Clusters labelled mass-spectrometry samples hierarchically by peptide presence, then clusters
 * the peptides themselves the same way. analysis takes the input LabeledData and a peptide mass
 * list, which is derived from an inter-class intersection when none is given. It turns each
 * experimental sample into a Weka instance of presence values plus a nominal class, drops
 * low-variance peptide attributes, builds a symmetric name-to-name Euclidean distance map and runs
 * average-linkage agglomerative clustering over it. The same distance and clustering steps then
 * run on the transposed data, and only the sample merge table is returned while the rest is
 * printed.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.newick.Newick;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.DistanceFunction;
import weka.core.EuclideanDistance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SparseInstance;

/**
 * Operation whose three input setters fill the fields below and whose analysis method produces the
 * output; analysis reads every field, so the setters must run before it.
 */
@Operation(name="Clustering Analysis")
@Deprecated
public class ClusteringAnalysisOld {
	/**
	 * Linkage rule for comparing a merged cluster with another: the smallest, mean or largest of
	 * the original pairwise distances between their members.
	 */
	public static enum DistanceStrategy {
		MIN, AVG, MAX	
	}
	
	/**
	 * Labelled sample groups; each group contributes one instance per experimental data item, and
	 * its class name becomes a nominal class value.
	 */
	private LabeledData[] data;
	/**
	 * Optional peptide masses used as attributes; when null, analysis derives them from an
	 * inter-class intersection of data.
	 */
	private DiscriminantPeptideList peptideList;
	/**
	 * Attributes whose variance across instances falls below this value are removed before any
	 * distance is computed.
	 */
	private double minimumVariance;

	@Port(
			name = "Data",
			allowNull = false,
			direction = Direction.INPUT,
			order = 1					
	)
	public void setData(LabeledData[] data) {
		this.data = data;
	}
	
	@Port(
			name = "Peptide List",
			allowNull = true,
			direction = Direction.INPUT,
			order = 2					
	)
	public void setPeptideList(DiscriminantPeptideList list) {
		this.peptideList = list;
	}
	
	@Port(
			name = "Minimum Variance",
			direction = Direction.INPUT,
			defaultValue = "0.1",
			order = 3					
	)
	public void setMinimumVariance(double minimumVariance) {
		this.minimumVariance = minimumVariance;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public String analysis() throws Exception {		
		final DiscriminantPeptideList peptideList;
		
		if (this.peptideList == null) {
			// Masses are unified across classes with an absolute tolerance of 0.5 and averaged
			// reference peaks, the same settings convertData uses for each sample fingerprint.
			InterClassIntersecStrain intersection = new InterClassIntersecStrain();
			
			intersection.setData(data);
			intersection.setMassPeptideToleraceType(MassPeptideToleranceType.ABSOLUTE);
			intersection.setMassPeptideTolerance(0.5f);			
			intersection.setReferenceType(PeakUnification.ReferenceType.AVG);			
			
			final InterClassIntersection result = intersection.intersecStrains();
			
			peptideList = new DiscriminantPeptideList(
				"ALL", result.getReferenceMasses()
			);
		} else peptideList = this.peptideList;
				
		Instances instances = convertData(data, peptideList);
		
		// Filtering changes instances in place, so every later step sees only the surviving
		// peptide attributes.
		filterInstances(instances, minimumVariance);
		
		System.out.println(instances);
		
		Map<String, Map<String, Double>> distancesMap = distancesMap(instances, new EuclideanDistance());
		
		// The result lists the n-1 merges in the order they happen, each naming its two joined
		// groups.
		final List<Neighbours> neighbours = calculateNeighbours(DistanceStrategy.AVG, distancesMap);
		
		final String toStringTable = toStringTable(neighbours);
		
		System.out.println(toStringTable);
		
		// Clusters peptides instead of samples: each surviving non-class attribute becomes an
		// instance described by its value in each sample.
		Instances transposedInstances = transposeInstances(instances);
		
		System.out.println(transposedInstances);
		
		
		Map<String, Map<String, Double>> transposedDistancesMap = distancesMap(transposedInstances, new EuclideanDistance());
		
		final List<Neighbours> transposedNeighbours = calculateNeighbours(DistanceStrategy.AVG, transposedDistancesMap);
		
		final String transposedStringTable = toStringTable(transposedNeighbours);
		
		System.out.println(transposedStringTable);
		
		// Only the sample clustering table is returned; the peptide table is just printed.
		return toStringTable;
	}

	/**
	 * Renders a Newick tree in the same table layout as the merge-list version: it works on a
	 * relativized clone, names each unnamed node NODE1X, NODE2X and so on in plain-list order,
	 * then writes one row per node with exactly two children.
	 */
	private static final String toStringTable(Newick newick) {
		final Newick root = newick.clone();
		
		root.relativize();
		
		final List<Newick> orderedNodes = root.toPlainList();
		int nodeId = 1;
		
		for (Newick node : orderedNodes) {
			// Names are assigned in a first pass so the child columns written below can refer to
			// internal nodes by name.
			if (node.getName() == null || node.getName().equals("")) {
				node.setName(String.format("NODE%dX", nodeId++));
			}
		}
		
		StringBuffer strTable = new StringBuffer("NODEID\tLEFT\tRIGHT\tCORRELATION\tNODECOLOR\n");
		
		for (Newick node : orderedNodes) {
			if (node.getChildren().size() == 2) {
				strTable.append(node.getName()).append('\t');
				strTable.append(node.getChildren().get(0).getName()).append('\t');
				strTable.append(node.getChildren().get(1).getName()).append('\t');
				strTable.append(node.getDistance()).append('\t');
				strTable.append("#000000").append('\n');
			}
		}
		
		return strTable.toString();
	}
	
	/**
	 * One row per merge in merge order: the new node name, the names of the two joined groups
	 * (instance names or earlier NODEk names), the linkage distance in the CORRELATION column and
	 * a fixed black colour.
	 */
	private static final String toStringTable(List<Neighbours> neighbours) {
		StringBuffer strTable = new StringBuffer("NODEID\tLEFT\tRIGHT\tCORRELATION\tNODECOLOR\n");
		
		for (Neighbours node : neighbours) {
			strTable.append(node.getName()).append('\t');
			strTable.append(node.groupA.getName()).append('\t');
			strTable.append(node.groupB.getName()).append('\t');
			strTable.append(node.distance).append('\t');
			strTable.append("#000000").append('\n');
		}
		
		return strTable.toString();
	}
	
	/**
	 * Swaps rows and columns: each instance name becomes a numeric attribute and each non-class
	 * attribute becomes an instance named after it. With 3 samples and 5 peptide attributes plus
	 * class, the result has 3 attributes and 5 instances and no class set. Any instance that is
	 * not a NamedSparseInstance raises IllegalArgumentException.
	 */
	private static final Instances transposeInstances(Instances instances) {
		int numInstances = instances.numInstances();
		ArrayList<Attribute> attributeList = new ArrayList<Attribute>(numInstances);
		
		for (Instance instance : instances) {
			if (instance instanceof NamedSparseInstance) {
				NamedSparseInstance namedInstance =  (NamedSparseInstance) instance;				
				attributeList.add(new Attribute(namedInstance.getName()));
			} else throw new IllegalArgumentException(
					"All the instances must be of type NamedDenseInstance"
				);
		}
		
		Instances transposedInstances = new Instances(
			"Clustering", attributeList, instances.numAttributes()
		);
		
		// The class column is skipped so nominal class indices never become peptide values.
		for (int i = 0; i < instances.numAttributes(); i++) {
			if (i != instances.classIndex()) {
				Attribute attribute = instances.attribute(i);
				
				double[] attributeValues = new double[numInstances];
				
				for (int j = 0; j < numInstances; j++) {
					attributeValues[j] = 
						instances.instance(j).value(attribute);					
				}
				
				transposedInstances.add(new NamedSparseInstance(
					attribute.name(), attributeValues
				));
			}
		}
		
		return transposedInstances;
	}
	
	/**
	 * Removes in place each non-class attribute whose variance is below minimumVariance, and
	 * reports how many went on standard error.
	 */
	private static final void filterInstances(Instances instances, double minimumVariance) {
		List<Integer> badAttributes = new ArrayList<Integer>();
		
		for (int i = 0; i < instances.numAttributes(); i++) {
			if (i != instances.classIndex()) {
				if (instances.variance(i) < minimumVariance)
					badAttributes.add(i);
			}
		}
		
		// Deleting from the highest index down keeps the stored positions valid: with bad indices
		// 2 and 5, removing 5 then 2 hits both, while removing 2 first would shift the old 5 to 4.
		Collections.sort(badAttributes, Collections.reverseOrder());
		
		for (Integer badAttributePosition : badAttributes)
			instances.deleteAttributeAt(badAttributePosition);
		
		System.err.println("Attributes Removed: " + badAttributes.size());
	}
	
	/**
	 * Builds one instance per experimental data item: one numeric attribute per peptide mass in
	 * list order, named by the mass, followed by a nominal CLASS attribute whose values are the
	 * class names in first-seen order.
	 */
	private static final Instances convertData(LabeledData[] data, DiscriminantPeptideList peptideList) {
		// Genereting needed atributes
		LinkedHashMap<Float, Attribute> attributes = new LinkedHashMap<Float, Attribute>();

		for (Float peptide : peptideList)
			attributes.put(peptide, new Attribute(peptide.toString()));
		
		// Generating class attribute
		ArrayList<String> labels = new ArrayList<String>();
		int countInstances = 0;
		
		// The instance count only presizes the dataset.
		for (LabeledData cData : data) {
			if (!labels.contains(cData.getClassName())) {
				labels.add(cData.getClassName());
			}
			countInstances += cData.countExperimentalData();
		}
		
		Attribute classAttribute = new Attribute("CLASS", labels);
		
		// Instances cration
		ArrayList<Attribute> attributeList = new ArrayList<Attribute>(attributes.values());
		attributeList.add(classAttribute);
		
		// One configured IntersecSpectra is reused for every sample; only its experimental data
		// changes between calls.
		IntersecSpectra intersecSpectra = new IntersecSpectra();
				
		intersecSpectra.setReferenceType(PeakUnification.ReferenceType.AVG);
		intersecSpectra.setMassPeptideToleraceType(MassPeptideToleranceType.ABSOLUTE);
		intersecSpectra.setMassPeptideTolerance(0.5f);
		
		Instances instances = new Instances("Clustering", attributeList, countInstances);
		
		// Marking CLASS as the class lets filterInstances and transposeInstances leave it out.
		instances.setClass(classAttribute);
		
		for (LabeledData cData : data) {			
			for (ExperimentalData eData : cData.getExperimentalData()) {
				intersecSpectra.setExperimentalData(eData);
					
				final IntersectedSpectraResult intersection = intersecSpectra.intersecSpectra(); 
			
				Fingerprint fingerprint = intersection.getFingerprint();
			
				// Values follow peptideList order, matching the attribute order, with the class
				// slot last.
				double[] attributeValues = new double[peptideList.size() + 1];
				
				int attributeIndex = 0;
				
				for (Float peptideMass : peptideList) {
					Float presence = fingerprint.getPercentageOfPresence(peptideMass);
					
					// A mass absent from the sample fingerprint counts as 0 presence.
					attributeValues[attributeIndex++] = 
						presence == null ? 0d : presence;
				}
				
				// The class value is the position of the class name among the nominal labels, e.g.
				// 1.0 for the second class seen.
				attributeValues[attributeIndex] = classAttribute
					.indexOfValue(cData.getClassName());
				
				// Names of the form ClassName[id] become the keys of distancesMap and the leaf
				// names in the output tables.
				String instanceName = String.format("%s[%s]", cData.getClassName(), eData.getId());
				
				instances.add(new NamedSparseInstance(instanceName, attributeValues));
			}
		}
		
		System.out.println(instances.toString());
		
		return instances;
	}
	
	/**
	 * Full n by n matrix of pairwise distances with a zero diagonal; unlike distancesMap it calls
	 * the distance function for both orders of each pair.
	 */
	private static final double[][] distancesMatrix(Instances instances, DistanceFunction distance) {
		int countInstances = instances.size();
		
		double[][] distances = new double[countInstances][countInstances];
				
		distance.setInstances(instances);
				
		for (int i = 0; i < countInstances; i++) {
			Instance referenceInstance = instances.instance(i);
			
			for (int j = 0; j < countInstances; j++) {
				if (i == j) {
					distances[i][j] = 0d;
				} else {
					distances[i][j] = 
						distance.distance(referenceInstance, instances.instance(j));
				}
			}
		}
		
		return distances;
	}
	
	/**
	 * Returns, for each instance name in dataset order, a map from every other instance name to
	 * its distance. The first pass skips non-named instances but the second pass casts them, so
	 * all must be NamedSparseInstance. Each unordered pair is computed once and stored under both
	 * names, so n instances need n(n-1)/2 distance calls.
	 */
	private static final Map<String, Map<String, Double>> distancesMap(Instances instances, DistanceFunction distance) {
		int numInstances = instances.numInstances();
				
		Map<String, Map<String, Double>> distances = new LinkedHashMap<String, Map<String,Double>>();
				
		distance.setInstances(instances);
		
		// Prefilling each entry with 0 makes both directions exist before the triangular pass
		// writes them.
		for(Instance instanceA : instances) {
			if (instanceA instanceof NamedSparseInstance) {
				NamedSparseInstance namedInstanceA = (NamedSparseInstance) instanceA;
				Map<String, Double> aDistances = new LinkedHashMap<String, Double>();
			
				distances.put(namedInstanceA.getName(), aDistances);
				
				for (Instance instanceB : instances) {
					// Reference inequality leaves only the instance itself out of its own map.
					if (instanceA != instanceB && instanceB instanceof NamedSparseInstance) {
						NamedSparseInstance namedInstanceB = (NamedSparseInstance) instanceB;
						aDistances.put(namedInstanceB.getName(), 0d);
					}
				}
			}
		}
		
		// Upper triangle only: row i handles partners after i, and the symmetric entry goes
		// through the partner's map.
		for (int i = 0; i < numInstances - 1; i++) {
			long time = System.currentTimeMillis();
			
			NamedSparseInstance referenceInstance = (NamedSparseInstance)instances.instance(i);
			
			// Reuse the prefilled map so the distances stored by earlier iterations are kept
			Map<String, Double> instanceDistances = distances.get(referenceInstance.getName());
			
			for (int j = i + 1; j < numInstances; j++) {
				NamedSparseInstance instance = (NamedSparseInstance)instances.instance(j);
				double pairDistance = distance.distance(referenceInstance, instances.instance(j));
				
				instanceDistances.put(instance.getName(), pairDistance);				
				distances.get(instance.getName()).put(referenceInstance.getName(), pairDistance);
			}
			
			// Progress line; the elapsed milliseconds are printed as a Date.
			System.out.println(i + "/" + numInstances + ": " + new Date(System.currentTimeMillis() - time));
		}
		
		return distances;
	}

	private static final Newick calculateNewick(Map<String, Map<String, Double>> distances) {
		Newick newick = new Newick();
		
		Set<String> used = new HashSet<String>(); 
		List<String> nodeList = new LinkedList<String>();
		
		while (!used.containsAll(distances.keySet()));
				
		
		return null;
	}
	
	/**
	 * Turns a merge list into a tree. Each merge makes an internal node carrying the merge
	 * distance, with the two groups' current nodes as children, and stores it under the merged
	 * group so a later merge joining that group finds it. The last merge's node is returned as
	 * root; an empty list fails on get(-1).
	 */
	private static final Newick convertNeighboursList(List<Neighbours> neighbourhood) {
		Map<Group, Newick> singletonNodes = new HashMap<Group, Newick>();
		List<Newick> nodes = new ArrayList<Newick>();
		
		for (Neighbours neighbours : neighbourhood) {
			if (neighbours.groupA.isSingleton()) {
				String id = neighbours.groupA.getName();
				
				if (!singletonNodes.containsKey(id)) {
					singletonNodes.put(
						neighbours.groupA, new Newick(id)
					);
				}
			}
			
			if (neighbours.groupB.isSingleton()) {
				String id = neighbours.groupB.getName();
				
				if (!singletonNodes.containsKey(id)) {
					singletonNodes.put(
						neighbours.groupB, new Newick(id)
					);
				}
			}
			
			Newick nodeA = singletonNodes.get(neighbours.groupA);
			Newick nodeB = singletonNodes.get(neighbours.groupB);
			Newick newNode = new Newick(neighbours.distance);
															
			nodeA.setParent(newNode);
			nodeB.setParent(newNode);
			newNode.addChild(nodeA);
			newNode.addChild(nodeB);
			
			singletonNodes.put(neighbours.toGroup(), newNode);
			nodes.add(newNode);
		}
		
		Newick root = nodes.get(nodes.size()-1);
		
		return root;
	}
	
	/**
	 * Agglomerative clustering: starting with one group per map key, it repeatedly joins the
	 * closest pair, names the join NODE1, NODE2 and so on, and records it until one group remains.
	 * n keys give n-1 merges and one key gives none, while an empty map fails at the negative
	 * initial capacity.
	 */
	private static final List<Neighbours>  calculateNeighbours(DistanceStrategy strategy, Map<String, Map<String, Double>> distances) {
		List<Group> groups = new ArrayList<Group>(distances.size());
		// Shallow copy: new names go into this map, but distances stored under existing names land
		// in the caller's inner maps too.
		Map<String, Map<String, Double>> distanceCache = new HashMap<String, Map<String,Double>>(distances);
		int idCount = 1;
				
		for (Map.Entry<String, Map<String, Double>> distance : distances.entrySet())
			groups.add(new Group(distance.getKey(), distance.getValue()));
		
		List<Neighbours> neighbours = new ArrayList<Neighbours>(groups.size()-1);
		
		while (groups.size() > 1) {
			Neighbours nearest = null;
			
			// Scans every pair of current groups; the strict less-than keeps the first pair found
			// on ties, in list order.
			for (int i = 0; i < groups.size()-1; i++) {
				Group groupA = groups.get(i);
				
				for (int j = i + 1; j < groups.size(); j++) {
					Group groupB = groups.get(j);
					double d = distanceCache.get(groupA.getName()).get(groupB.getName());				
					
					if (nearest == null || d < nearest.distance) {
						nearest = new Neighbours(groupA, groupB, d);						
					}
				}
			}
			
			// The name must be set before toGroup is called, since the merged group uses it as its
			// key in distanceCache.
			nearest.setName(new StringBuilder("NODE").append(idCount++).toString());
			neighbours.add(nearest);
						
			// Removal matches groups by member ids through Group.equals.
			groups.remove(nearest.groupA);
			groups.remove(nearest.groupB);
			
			for (Group group : groups) {
				// Linkage comes from the members' original pairwise distances, not from cached
				// merge distances; with average linkage, joining {a1,a2} to b where d(a1,b)=2 and
				// d(a2,b)=4 gives 3.
				Neighbours n = Neighbours.calculate(strategy, nearest.toGroup(), group);
				
				if (!distanceCache.containsKey(nearest.getName())) {
					distanceCache.put(nearest.getName(), new HashMap<String, Double>());
				}
				
				// Both directions are stored so the next pair scan can look up either order.
				distanceCache.get(nearest.getName()).put(group.getName(), n.distance);
				
				if (!distanceCache.containsKey(group.getName())) {
					distanceCache.put(group.getName(), new HashMap<String, Double>());
				}
				
				distanceCache.get(group.getName()).put(nearest.getName(), n.distance);				
			}
			
			// The merged group goes last, so later scans meet it after the remaining older groups.
			groups.add(nearest.toGroup());
							
			System.out.println(groups.size());
		}		
		
		return neighbours;
	}
	
	/**
	 * Dense instance of weight 1 that carries a name; copy is overridden so copies keep the name
	 * and the dataset link.
	 */
	private static final class NamedDenseInstance extends DenseInstance {
		private static final long serialVersionUID = 1L;
		
		private final String name;

		public NamedDenseInstance(String name, double[] attributeValues) {
			super(1d, attributeValues);			
			this.name = name; 
		}
		
		private NamedDenseInstance(NamedDenseInstance instance) {
			super(instance);
			this.name = instance.getName();	
		}
		
		public String getName() {
			return name;
		}
		
		@Override
		public NamedDenseInstance copy() {
			NamedDenseInstance result = new NamedDenseInstance(this);
			result.m_Dataset = m_Dataset;
			
			return result;
		};		
	}
	
	/**
	 * Sparse counterpart used for every instance built here. Instances.add stores a copy, so the
	 * overridden copy keeps the subclass, name and dataset link that the casts in distancesMap and
	 * transposeInstances depend on.
	 */
	private static final class NamedSparseInstance extends SparseInstance {
		private static final long serialVersionUID = 1L;
		
		private final String name;

		public NamedSparseInstance(String name, double[] attributeValues) {
			super(1d, attributeValues);			
			this.name = name; 
		}
		
		private NamedSparseInstance(NamedSparseInstance instance) {
			super(instance);
			this.name = instance.getName();	
		}
		
		public String getName() {
			return name;
		}
		
		@Override
		public NamedSparseInstance copy() {
			NamedSparseInstance result = new NamedSparseInstance(this);
			result.m_Dataset = m_Dataset;
			
			return result;
		};		
	}
	
	/**
	 * Holds member groups and their distance maps in parallel lists; merge appends the other
	 * group's members and maps after this one's.
	 */
	private static final class DistanceGroup {
		private final List<Group> ids;
		private final List<Map<String, Double>> distances;
		private final List<DistancePoint> distancePoints;

		public DistanceGroup(Group id, Map<String, Double> distances) {
			ids = new ArrayList<Group>();
			distancePoints = new ArrayList<DistancePoint>();
			this.ids.add(id);
			this.distances = new ArrayList<Map<String,Double>>();
			this.distances.add(distances);
		}
		
		public void merge(DistanceGroup group) {
			ids.addAll(group.ids);
			distances.addAll(group.distances);
		}
		
	}
	
	/**
	 * A pair of key arrays with the distance between them; the single-key constructor wraps each
	 * key in a one-element array.
	 */
	private static final class DistancePoint {
		public final String[] a;
		public final String[] b;
		public final double distance;
		
		public DistancePoint(String a, String b, double distance) {
			this.a = new String[] { a };
			this.b = new String[] { b };
			this.distance = distance;
		}

		public DistancePoint(String[] a, String[] b, double distance) {
			this.a = a;
			this.b = b;
			this.distance = distance;
		}
		
		public static final DistancePoint nearestPoint(Map<String, Map<String, Double>> distances) {
			return nearestPoint(distances, new HashSet<String>());
		}
		
		/**
		 * Returns the closest pair over the map's keys in iteration order, comparing each key with
		 * every later key. Pairs whose later key is in ignore are skipped, ties keep the first
		 * pair found, and fewer than two keys give null.
		 */
		public static final DistancePoint nearestPoint(Map<String, Map<String, Double>> distances, Set<String> ignore) {
			DistancePoint nearest = null;			
			String[] keys = distances.keySet().toArray(new String[distances.size()]);
			
			for (int i = 0; i < keys.length - 1; i++) {
				String referenceKey = keys[i]; 
				
				for (int j = i + 1; j < keys.length; j++) {
					String key = keys[j];
					
					if (!ignore.contains(key)) {
						double distance = distances.get(referenceKey).get(key);
						
						if (nearest == null || nearest.distance > distance)
							nearest = new DistancePoint(referenceKey, key, distance); 
					}
				}
			}
			
			return nearest;
		}
	}
	
	/**
	 * Two groups with the distance between them, used for candidate pairs and chosen merges alike;
	 * the name stays empty until setName.
	 */
	private static final class Neighbours {
		public final Group groupA;
		public final Group groupB;
		public final double distance;
		
		private String name;

		public Neighbours(Group a, Group b, double distance) {
			this("", a, b, distance);
		}

		public Neighbours(String name, Group a, Group b, double distance) {
			this.groupA = a;
			this.groupB = b;
			this.distance = distance;
			this.name = name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return this.name;
		}

		/**
		 * True when any member id of either group also belongs to the given group.
		 */
		public boolean contains(Group group) {
			for (String id : groupA.getIds())
				if (group.getIds().contains(id)) return true;
			
			for (String id : groupB.getIds())
				if (group.getIds().contains(id)) return true;
			
			return false;
		}
		
		/**
		 * Merged group named after this pair, with groupA's members first and then groupB's.
		 */
		public Group toGroup() {
			return Group.merge(getName(), groupA, groupB);
		}
		
		/**
		 * MIN gives single linkage, MAX complete linkage, and any other strategy average linkage.
		 */
		public static final Neighbours calculate(DistanceStrategy strategy, Group a, Group b) {
			switch (strategy) {
				case MIN: return new Neighbours(a, b, a.minDistance(b));
				case MAX: return new Neighbours(a, b, a.maxDistance(b));
				default: return new Neighbours(a, b, a.avgDistance(b));
			}
		}
	}
	
	/**
	 * A cluster: a name, its member ids and, in the same order, each member's map of distances to
	 * other names, all wrapped as unmodifiable lists.
	 */
	private static final class Group {
		private final String name;
		private final List<String> ids;
		private final List<Map<String, Double>> distances;
		
		/**
		 * Singleton whose name is also its only member id.
		 */
		public Group(String id, Map<String, Double> distances) {
			this(id, Collections.singletonList(id), Collections.singletonList(distances));
		}
		
		private Group(String name, List<String> ids, List<Map<String, Double>> distances) {
			this.ids = Collections.unmodifiableList(ids);
			this.distances = Collections.unmodifiableList(distances);
			this.name = name;
		}
		
		public boolean isSingleton() {
			if (ids.size() == 1) return true;
			else return false;
		}
		
		public String getName() {
			return name;			
		}
		
		public List<String> getIds() {
			return ids;
		}
		
		public List<Map<String, Double>> getDistances() {
			return distances;
		}
		
		/**
		 * Two groups are equal when their member ids match as sets, whatever their order.
		 */
		@Override		
		public boolean equals(Object obj) {
			if (obj instanceof Group) {
				if (ids.containsAll(((Group) obj).getIds()) && ((Group) obj).getIds().containsAll(ids))
					return true;
				else
					return false;
			} else return super.equals(obj);
		}
		
		@Override
		public int hashCode() {
			return ids.hashCode() + distances.hashCode();
		}
		
		/**
		 * Mean over every member pair found in this group's distance maps; the NaN start makes no
		 * matches return NaN. Maps a1:{b:2} and a2:{b:4} against {b} give (2+4)/2 = 3.
		 */
		public double avgDistance(Group group) {			
			double avg = Double.NaN; 
			int count = 0;
			
			for (String id : group.getIds()) {
				for (Map<String, Double> distance : getDistances()) {
					if (distance.containsKey(id)) {
						if (Double.isNaN(avg))
							avg = distance.get(id);
						else
							avg += distance.get(id);
						
						count++;
					}
				}
			}
			
			if (count > 0) avg /= count;
			
			return avg;
		}
		
		/**
		 * Smallest member-pair distance, or NaN when no pair is found.
		 */
		public double minDistance(Group group) {
			double min = Double.NaN; 
			
			for (String id : group.getIds()) {
				for (Map<String, Double> distance : getDistances()) {
					if (distance.containsKey(id)) {
						if (Double.isNaN(min) || distance.get(id) < min) min = distance.get(id);
					}
				}
			}
						
			return min;
		}
		
		/**
		 * Largest member-pair distance, or NaN when no pair is found.
		 */
		public double maxDistance(Group group) {
			double max = Double.NaN; 
			
			for (String id : group.getIds()) {
				for (Map<String, Double> distance : getDistances()) {
					if (distance.containsKey(id)) {
						if (Double.isNaN(max) || distance.get(id) > max) max = distance.get(id);
					}
				}
			}			
			
			return max;
		}

		
		public static final Group merge(Group groupA, Group groupB) {
			return merge("", groupA, groupB);			
		}
		
		/**
		 * New group with the given name whose ids and distance maps are groupA's followed by
		 * groupB's, keeping the two lists in parallel order.
		 */
		public static final Group merge(String id, Group groupA, Group groupB) {
			List<String> ids = new ArrayList<String>(groupA.getIds().size() + groupB.getIds().size());
			
			ids.addAll(groupA.getIds());
			ids.addAll(groupB.getIds());
			
			List<Map<String, Double>> distances = 
				new ArrayList<Map<String,Double>>(groupA.getDistances().size() + groupB.getDistances().size());
			
			distances.addAll(groupA.getDistances());
			distances.addAll(groupB.getDistances());
			
			return new Group(id, ids, distances);
		}
	}
}
