/*
 * Holds 3D points grouped by class name and keeps them sorted by name, so classes and their points
 * come back in name order. getCoords with a name returns that class's points, or null for an
 * unknown name. Without a name it concatenates the points of all classes in name order.
 */
package es.pelvefen.ei.sing.wine.operations;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jzy3d.maths.Coord3d;

public class PCA3DData {
	private final SortedMap<String, List<Coord3d>> coords;
	
	public PCA3DData(Map<String, List<Coord3d>> coords) {
		this.coords = new TreeMap<>(coords);
	}
	
	public List<String> getClasses() {
		return new ArrayList<>(this.coords.keySet());
	}
	
	public Coord3d[] getCoords(String className) {
		if (this.coords.containsKey(className)) {
			return this.coords.get(className)
							  .toArray(new Coord3d[0]);
		} else {
			return null;
		}
	}
	
	public Coord3d[] getCoords() {
		final List<Coord3d> coords = new LinkedList<>();
		for (Map.Entry<String, List<Coord3d>> entry : this.coords.entrySet()) {
			coords.addAll(entry.getValue());
		}
		
		return coords.toArray(new Coord3d[coords.size()]);
	}
}
