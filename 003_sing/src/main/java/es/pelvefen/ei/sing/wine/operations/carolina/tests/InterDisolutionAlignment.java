/*
 * Holds the result of an inter-disolution alignment: the POP and ppm used, and each intersection
 * stored twice, by id in id order and in a reverse map from intersection to id. addIntersection
 * keeps the two maps in step.
 */
package es.pelvefen.ei.sing.wine.operations.carolina.tests;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class InterDisolutionAlignment {
	private final double pop;
	private final double ppm;
	private final SortedMap<String, InterClassIntersection> intersections;
	private final Map<InterClassIntersection, String> names;

	public InterDisolutionAlignment(double pop, double ppm) {
		this.intersections = new TreeMap<String, InterClassIntersection>();
		this.names = new HashMap<InterClassIntersection, String>();
		this.pop = pop;
		this.ppm = ppm;
	}

	public double getPop() {
		return pop;
	}

	public double getPpm() {
		return ppm;
	}

	/**
	 * Returns the live map, so changes made by the caller also affect countIntersections.
	 */
	public SortedMap<String, InterClassIntersection> getIntersections() {
		return intersections;
	}

	/**
	 * Returns null for an intersection that was never added.
	 */
	public String getId(InterClassIntersection intersection) {
		return this.names.get(intersection);
	}

	public void addIntersection(String id, InterClassIntersection intersection) {
		this.intersections.put(id, intersection);
		this.names.put(intersection, id);
	}

	public int countIntersections() {
		return this.intersections.size();
	}
}
