package es.pelvefen.ei.sing.bi.data.newick;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree in Newick terms: a name, a distance and its children. Leaves are built with
 * their name, inner nodes with the distance at which their children were joined.
 */
public class Newick implements Cloneable {
	private String name;
	private double distance;
	private Newick parent;
	/**
	 * Children keep the order they were added in; toPlainList, and so the leaf order, follows it.
	 */
	private final List<Newick> children;

	public Newick() {
		this("", 0d);
	}

	public Newick(String name) {
		this(name, 0d);
	}

	public Newick(double distance) {
		this("", distance);
	}

	private Newick(String name, double distance) {
		this.name = name;
		this.distance = distance;
		this.children = new ArrayList<Newick>();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDistance() {
		return this.distance;
	}

	public void setParent(Newick parent) {
		this.parent = parent;
	}

	public List<Newick> getChildren() {
		return this.children;
	}

	public void addChild(Newick child) {
		this.children.add(child);
	}

	/**
	 * Turns the joining distance of each node into the length of the branch that links it to its
	 * parent: the parent's distance minus its own. The root keeps its distance.
	 */
	public void relativize() {
		// Children are done first, so each child still holds its joining distance while its own
		// children are computed from it. For example, root 5, child 2 and leaf 0 become 5, 3 and
		// 2.
		for (Newick child : this.children) {
			child.relativize();
		}

		for (Newick child : this.children) {
			child.distance = this.distance - child.distance;
		}
	}

	/**
	 * This node and all its descendants, each node before its children.
	 */
	public List<Newick> toPlainList() {
		final List<Newick> list = new ArrayList<Newick>();

		list.add(this);
		for (Newick child : this.children) {
			list.addAll(child.toPlainList());
		}

		return list;
	}

	/**
	 * Copies this node and its whole subtree. The copy has no parent.
	 */
	@Override
	public Newick clone() {
		// The parent is not copied, so the copy is a new root.
		final Newick clone = new Newick(this.name, this.distance);

		for (Newick child : this.children) {
			final Newick childClone = child.clone();
			childClone.setParent(clone);
			clone.addChild(childClone);
		}

		return clone;
	}
}
