/*
 * Stand-in for jzy3d's scatter: points with one colour each, drawn as dots of the given width.
 */
package org.jzy3d.plot3d.primitives;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;

public class Scatter {
	protected Coord3d[] coordinates;
	protected Color[] colors;
	protected float width = 1f;

	public Scatter(Coord3d[] coordinates, Color[] colors) {
		this.coordinates = coordinates;
		this.colors = colors;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getWidth() {
		return this.width;
	}

	public Coord3d[] getData() {
		return this.coordinates;
	}

	/** The colour a point is drawn with: its own, black when it has none. */
	public Color getColor(int index) {
		final Color color = this.colors == null || index >= this.colors.length ? null : this.colors[index];
		return color == null ? Color.BLACK : color;
	}

	public BoundingBox3d getBounds() {
		final BoundingBox3d bounds = new BoundingBox3d();
		for (Coord3d coord : this.coordinates) {
			bounds.add(coord);
		}
		return bounds;
	}
}
