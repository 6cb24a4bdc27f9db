/*
 * Acts as one merged clustering group for a Neighbours pair, rebuilding the combined id and
 * distance lists from both groups on each call.
 */
package es.pelvefen.ei.sing.bi.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Group that joins the ids and distances of both groups of a Neighbours pair
class NeighboursGroup extends ClusteringAnalysis.Group {
	private final ClusteringAnalysis.Neighbours neighbours;
	
	NeighboursGroup(ClusteringAnalysis.Neighbours neighbours, String name, Map<String, Double> values) {
		super(name, values);
		
		this.neighbours = neighbours;
	}

	@Override
	public List<Map<String, Double>> getDistances() {
		final List<Map<String, Double>> distances = new ArrayList<>();
		// Group A's entries come first, then group B's; duplicates are kept.
		distances.addAll(this.neighbours.groupA.getDistances());
		distances.addAll(this.neighbours.groupB.getDistances());
		return distances;
	}

	@Override
	public List<String> getIds() {
		final List<String> ids = new ArrayList<>();
		// Uses the same A-then-B order as getDistances.
		ids.addAll(this.neighbours.groupA.getIds());
		ids.addAll(this.neighbours.groupB.getIds());
		return ids;
	}

	@Override
	public String getName() {
		// Returns the pair's name, not the name given to the constructor.
		return this.neighbours.getName();
	}
}
