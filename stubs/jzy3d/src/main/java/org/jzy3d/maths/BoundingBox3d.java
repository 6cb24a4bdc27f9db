/*
 * Stand-in for jzy3d's bounding box: the smallest box holding the points and boxes added to it;
 * empty after reset.
 */
package org.jzy3d.maths;

public class BoundingBox3d {
	private float xmin, xmax, ymin, ymax, zmin, zmax;

	public BoundingBox3d() {
		this.reset();
	}

	public void reset() {
		this.xmin = this.ymin = this.zmin = Float.POSITIVE_INFINITY;
		this.xmax = this.ymax = this.zmax = Float.NEGATIVE_INFINITY;
	}

	public void add(Coord3d coord) {
		this.xmin = Math.min(this.xmin, coord.x);
		this.xmax = Math.max(this.xmax, coord.x);
		this.ymin = Math.min(this.ymin, coord.y);
		this.ymax = Math.max(this.ymax, coord.y);
		this.zmin = Math.min(this.zmin, coord.z);
		this.zmax = Math.max(this.zmax, coord.z);
	}

	public void add(BoundingBox3d box) {
		if (!box.isEmpty()) {
			this.add(new Coord3d(box.xmin, box.ymin, box.zmin));
			this.add(new Coord3d(box.xmax, box.ymax, box.zmax));
		}
	}

	public boolean isEmpty() {
		return this.xmin > this.xmax;
	}

	public Coord3d getMin() {
		return new Coord3d(this.xmin, this.ymin, this.zmin);
	}

	public Coord3d getMax() {
		return new Coord3d(this.xmax, this.ymax, this.zmax);
	}
}
