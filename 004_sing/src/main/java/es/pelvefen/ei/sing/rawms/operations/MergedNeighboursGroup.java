/*
 * Presents two merged neighbouring groups as one group: distances and ids are new lists built on
 * every call, with groupA's entries followed by groupB's, and the name comes from the neighbours
 * object instead of the name given to the constructor.
 */
package es.pelvefen.ei.sing.rawms.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MergedNeighboursGroup extends UnclassifiedClusteringAnalysis.Group { 
	
	final UnclassifiedClusteringAnalysis.Neighbours neighbours;
	
	MergedNeighboursGroup(
			UnclassifiedClusteringAnalysis.Neighbours neighbours,
			String name, 
			Map data) {
						
		super(name, data);		

		this.neighbours = neighbours;
	}
	
	@Override
	public List<Map<String, Double>> getDistances() {
		
		List<Map<String, Double>> distances = new ArrayList<Map<String, Double>>();
		
		distances.addAll(this.neighbours.groupA.getDistances());
		distances.addAll(this.neighbours.groupB.getDistances());
		
		return distances;		
	}	
	
	@Override
	public List<String> getIds() {
		
		List<String> ids = new ArrayList<String>();
		
		ids.addAll(this.neighbours.groupA.getIds());
		ids.addAll(this.neighbours.groupB.getIds());
		
		return ids;		
	}
	
	@Override
	public String getName() {
		return this.neighbours.getName();
	}
}
