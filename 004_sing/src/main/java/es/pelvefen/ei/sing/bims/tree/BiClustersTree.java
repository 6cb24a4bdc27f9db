/*
 * Builds a prefix tree over the ordered mass lists of biclusters, so that biclusters with the same
 * mass sequence share one node. Each mass list is a path from the root, and the bicluster indices
 * are stored at the node where the path ends. Jaccard similarity between the paths of two nodes is
 * computed lazily and cached in a map keyed by node. computeDistances or printDistancesMatrix fill
 * that cache, and getNearBiClusters and printCachedDistancesMatrix read only what is already
 * cached.
 */
package es.pelvefen.ei.sing.bims.tree;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.lcm.LCMBiClusters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BiClustersTree {

	/**
	 * Prints up to four decimal places and drops trailing zeros, so 0.5 prints as 0.5 and 1/3 as
	 * 0.3333.
	 */
	private final static NumberFormat VALUES_FORMAT = new DecimalFormat("0.####");
	
    private final BiClusterNode root;
    
    /**
     * Each value is stored under only the first node it was computed for, and lookups check both
     * orders.
     */
    private final Map<BiClusterNode, HashMap<BiClusterNode, Double>> distances;
    
    public BiClustersTree() {
        super();
        this.distances = new HashMap<BiClusterNode, HashMap<BiClusterNode,Double>>();
        // The root carries element -1 and never receives bicluster ids, so getBiClusterNodes skips
        // it.
        this.root = new BiClusterNode(-1, null);
    }

    public BiClustersTree(BiClusters biclusters) {
    	this();
        for (int i = 0; i < biclusters.size(); i++) {
            // Tree ids are the list positions 0..size-1, which main uses later to fetch each
            // bicluster again.
            addBiCluster(i, biclusters.get(i));
        }
	}

	/**
	 * Precondition: b has at least one mass. First-level children are created with a null parent,
	 * so their getIds path starts at their own mass and omits the root's -1.
	 */
	public void addBiCluster(int biclusterId, BiCluster b) {
        int elem = b.getMasses().get(0);
        if (root.getChild(elem) == null) {
            root.insertChild(elem, null);
        }
        if (b.getMasses().size() > 1) {
            // A list like [3,5,8] creates or reuses child 3 of the root, and the remaining [5,8]
            // descends from there with the id stored at node 8.
            root.getChild(elem).add(biclusterId, b.getMasses().subList(1, b.getMasses().size()));    
        } else {
            root.getChild(elem).addBiclusterId(biclusterId);
        }
    }

    /**
     * Walks one child per mass, so the sequence must be a path that was added; an unknown mass
     * yields a null child and the next step fails. Mass order matters: [1,2] and [2,1] are
     * different nodes.
     */
    public BiClusterNode findBiclusterNode(List<Integer> sequence) {
        BiClusterNode toret = root;
        for (Integer mass : sequence) {
            toret = toret.getChild(mass);
        }
        return toret;
    }

    public double getDistance(BiCluster b1, BiCluster b2) {
        List<Integer> masses1 = b1.getMasses();
        List<Integer> masses2 = b2.getMasses();
        BiClusterNode node1 = findBiclusterNode(masses1);
        BiClusterNode node2 = findBiclusterNode(masses2);
        return getDistance(node1, node2);
    }
    
    /**
     * The value is a Jaccard similarity of the two node paths, so larger values mean more overlap
     * and identical paths give 1.
     */
    public double getDistance(BiClusterNode node1, BiClusterNode node2) {
    	
    	if (this.distances.get(node1) != null && this.distances.get(node1).get(node2) != null) {
    		return this.distances.get(node1).get(node2);
    	} else if (this.distances.get(node2) != null && this.distances.get(node2).get(node1) != null) {
    		return this.distances.get(node2).get(node1);
    	} else {
    		// Only the node1 to node2 entry is stored; a later call with the nodes swapped finds
    		// it through the second branch.
    		Double distance = jaccard(node1.getIds(), node2.getIds());
    		if (this.distances.get(node1) == null) {
    			this.distances.put(node1, new HashMap<BiClustersTree.BiClusterNode, Double>());
    		}
    		this.distances.get(node1).put(node2, distance);
    		return distance;
    	}
    }

    /**
     * Duplicates in either list are ignored because both sets are TreeSets. Example: [1,2,3] and
     * [2,3,4] give intersection {2,3} and union {1,2,3,4}, so 2/4 = 0.5. Two empty lists give 0/0,
     * which is NaN.
     */
    public static double jaccard(List<Integer> l1, List<Integer> l2) {
        TreeSet<Integer> intersection = new TreeSet<Integer>(l1);
        intersection.retainAll(l2);
        TreeSet<Integer> union = new TreeSet<Integer>(l1);
        union.addAll(l2);
        return (double) intersection.size() / (double) union.size();
    }

    /**
     * Fills the cache for every ordered pair of id-holding nodes, including each node with itself,
     * which costs a quadratic number of Jaccard computations.
     */
    public void computeDistances() {
    	List<BiClusterNode> tree = this.getBiClusterNodes();
    	for (BiClusterNode bN : tree) {
    		for (BiClusterNode bNCol : tree) {
    			this.getDistance(bN, bNCol);
    		}
    	}
	}
    
    /**
     * Only cached pairs are examined, so computeDistances normally runs first. Pairs whose nodes
     * are equal, meaning they hold the same bicluster id set, are skipped.
     */
    public Map<List<BiClusterNode>, Double> getNearBiClusters(double threshold) {
    	Map<List<BiClusterNode>, Double> map = new HashMap<List<BiClusterNode>, Double>();
    	for (BiClusterNode bN : this.distances.keySet()) {
    		for (BiClusterNode bNCol : this.distances.get(bN).keySet()) {
    			double distance = this.distances.get(bN).get(bNCol);
				if (!bN.equals(bNCol) && distance >= threshold) {
					List<BiClusterNode> set = new LinkedList<BiClustersTree.BiClusterNode>();
					set.add(bN);
					set.add(bNCol);
					// Sorting by path puts each pair in one fixed order, so the entries cached as
					// (a,b) and (b,a) produce the same list key and collapse into a single map
					// entry.
					Collections.sort(set, new Comparator<BiClustersTree.BiClusterNode>() {
						@Override
						public int compare(BiClusterNode o1, BiClusterNode o2) {
							return o1.compareTo(o2);
						}
					});
					map.put(set, distance);
				}
			}
    	}
    	return map;
    }
    
    /**
     * Breadth-first walk, one level at a time, that keeps only nodes holding at least one
     * bicluster id. The order within a level follows HashMap iteration.
     */
    public List<BiClusterNode> getBiClusterNodes() {
    	List<BiClusterNode> toret = new ArrayList<BiClustersTree.BiClusterNode>();
    	List<BiClusterNode> nodes = new ArrayList<BiClusterNode>();
        nodes.add(root);
        while(!nodes.isEmpty()) {
            List<BiClusterNode> childs = new ArrayList<BiClusterNode>();

            for(BiClusterNode b : nodes) {
            	if (b.getBiClusterIds().size() > 0) {
            		toret.add(b);
            	}
                childs.addAll(b.getChilds());
            }
            nodes = childs;
        }
        return toret;
    }

    /**
     * Prints only cached entries: the header lists every node that has a cache row, but each row
     * holds only the columns cached for that node, so rows can differ in length and order.
     */
    public void printCachedDistancesMatrix(PrintStream out) {

		out.print("\t");
    	for (BiClusterNode bN : this.distances.keySet()) {
    		out.print(bN.getIds() + "\t");
    	}
		out.println();
		for (BiClusterNode bN : this.distances.keySet()) {
			out.print(bN.getIds() + "\t");
    		for (BiClusterNode bNCol : this.distances.get(bN).keySet()) {
        		out.print(VALUES_FORMAT.format(this.distances.get(bN).get(bNCol)) + "\t");
    		}
    		out.println();
		}
	
	}
    
    /**
     * Prints a full square matrix over getBiClusterNodes, computing and caching any missing value,
     * and writes each row as a single string.
     */
    public void printDistancesMatrix(PrintStream out) {
    	
    	StringBuilder outSB = new StringBuilder();
    	List<BiClusterNode> tree = this.getBiClusterNodes();
    	outSB.append("\t");
    	for (BiClusterNode bN : tree) {
    		outSB.append(bN.getIds()).append("\t");
    	}
		outSB.append("\n");
		out.print(outSB.toString());
		for (BiClusterNode bN : tree) {
			outSB = new StringBuilder();
			outSB.append(bN.getIds()).append("\t");
    		for (BiClusterNode bNCol : tree) {
        		outSB.append(VALUES_FORMAT.format(this.getDistance(bN, bNCol))).append("\t");
    		}
    		outSB.append("\n");
    		out.print(outSB.toString());
		}
	
	}

	/**
	 * Prints each depth as a numbered level; level 0 shows only the root with element -1.
	 */
	public void printTree() {
        List<BiClusterNode> nodes = new ArrayList<BiClusterNode>();
        nodes.add(root);
        int level = 0;
        while(!nodes.isEmpty()) {
            System.out.println(level++ + ": ");
            List<BiClusterNode> childs = new ArrayList<BiClusterNode>();

            for(BiClusterNode b : nodes) {
                System.out.println("\t" + b.getElem() + "| Ids = (" + b.getIds() + ") | Biclusters = " + b.getBiClusterIds());
                childs.addAll(b.getChilds());
            }
            System.out.println();
            nodes = childs;
        }
    }
    
    /**
     * One element of a mass path. The childs map is keyed by the next mass, and biclusterIDs holds
     * the positions of the biclusters whose path ends here.
     */
    class BiClusterNode {
        
        int elem;
        HashMap<Integer, BiClusterNode> childs;
        Set<Integer> biclusterIDs;
        BiClusterNode parent;
        
        public BiClusterNode(int e, BiClusterNode parent) {
            super();
            this.parent = parent;
            this.elem = e;
            this.childs = new HashMap<Integer, BiClustersTree.BiClusterNode>();
            this.biclusterIDs = new HashSet<Integer>();
        }
        
        public BiClusterNode getChild(Integer e) {
            return this.childs.get(e);
        }
        
        public void insertChild(int e, BiClusterNode parent) {
            childs.put(e, new BiClusterNode(e, parent));
        }
        
        public void addBiclusterId(int id) {
            biclusterIDs.add(id);
        }

        /**
         * Recursive counterpart of addBiCluster that consumes the list from the front.
         * Precondition: l is not empty.
         */
        public void add(int e, List<Integer> l) {
            int elem = l.get(0);
            if (getChild(elem) == null) {
                insertChild(elem, this);
            }
            if (l.size() > 1) {
                getChild(elem).add(e, l.subList(1, l.size()));
            } else {
                getChild(elem).addBiclusterId(e);
            }
            
        }
        
        public Set<Integer> getBiClusterIds() {
            return biclusterIDs;
        }
        
        // Path of elements from the topmost ancestor down to this node
        public List<Integer> getIds() {
            // A new list is built on every call by recursing up the parent chain, so callers can
            // change it freely.
            List<Integer> ids = parent != null ? parent.getIds() : new ArrayList<Integer>();
            ids.add(elem);
            return ids;
        }
        
        public int getElem() {
            return elem;
        }
        
        public Collection<BiClusterNode> getChilds() {
            return childs.values();
        }
        
        @Override
        public boolean equals(Object aThat) {
          if ( this == aThat ) return true;
          if ( !(aThat instanceof BiClusterNode) ) return false;
          BiClusterNode that = (BiClusterNode)aThat;
          // Nodes count as equal when they hold the same bicluster id set, even if their paths
          // differ, so two distinct nodes without ids are equal.
          return this.getBiClusterIds().equals(that.getBiClusterIds());
        }
        
        /**
         * Lexicographic order on paths, with a proper prefix sorting first. For example [2,5] is
         * before [2,7], and [2] is before [2,5].
         */
        public int compareTo(BiClusterNode aThat) {
        	if (aThat.getIds().equals(this.getIds())) return 0;
        	int i1 = 0;
        	int i2 = 0;
        	for (; i1 < this.getIds().size() && i2 < aThat.getIds().size(); i1++, i2++) {
				if (!this.getIds().get(i1).equals(aThat.getIds().get(i2))) {
					return this.getIds().get(i1).compareTo(aThat.getIds().get(i2));
				}
			}
        	if (i1 == this.getIds().size()) return -1;
        	return 1;
        }
        
        @Override
        public String toString() {
        	return this.getIds().toString();
        }
        
    }
    
    public static void main(String[] args) throws FileNotFoundException {
    	// The second file replaces the first, so only biclusters-tree-2.out is used.
    	BiClusters biClusters = new LCMBiClusters(new File("test_data-noCVS/biclusters-tree.out"), false, 4, 7);
        biClusters = new LCMBiClusters(new File("test_data-noCVS/biclusters-tree-2.out"), false, 4, 7);
        
    	long start = System.currentTimeMillis();
    	System.out.println("Construyendo el \u00e1rbol");
    	BiClustersTree tree = new BiClustersTree(biClusters);
    	long end = System.currentTimeMillis();
    	System.out.println("Tiempo en construir el \u00e1rbol: "+(end-start)+"\n\n");
    	
    	start = System.currentTimeMillis();
    	System.out.println("Calculando distancias");
    	tree.computeDistances();
    	end = System.currentTimeMillis();
    	System.out.println("Tiempo en clacular las distancias: "+(end-start)+"\n\n");
    	
    	tree.printDistancesMatrix(System.out);
    	
    	// filePrint is System.out itself, so the close at the end closes standard output.
    	PrintStream filePrint = System.out;
    	start = System.currentTimeMillis();
    	System.out.println("Buscando biclusters ");
    	Map<List<BiClusterNode>, Double> nearBiclusters = tree.getNearBiClusters(0.9);
    	for (List<BiClusterNode> set : nearBiclusters.keySet()) {
    		StringBuilder sb = new StringBuilder();
    		sb.append("-----------------------------").append("\n");
    		for (BiClusterNode b : set) {
    			for (int id : b.getBiClusterIds()) {
    				sb.append("BiCluster: ").append(biClusters.get(id)).append("\n");
    			}
    		}
    		// Each block lists the biclusters of both nodes in a pair, then their similarity,
    		// which is at least 0.9.
    		sb.append("Se distancian en ").append(nearBiclusters.get(set)).append("\n");
    		filePrint.append(sb.toString());
    	}
    	end = System.currentTimeMillis();
    	System.out.println("Tiempo en clacular buscar los biclusters: "+(end-start)+"\n\n");
    	filePrint.close();
	}
}
