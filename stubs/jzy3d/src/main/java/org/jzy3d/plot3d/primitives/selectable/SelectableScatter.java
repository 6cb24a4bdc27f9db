/*
 * Stand-in for jzy3d's selectable scatter: a scatter whose points can be highlighted, highlighted
 * points being drawn in the highlight colour.
 */
package org.jzy3d.plot3d.primitives.selectable;

import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Scatter;

/**
 * Keeps one highlight flag per point, which setData and clear reset but setColors does not;
 * getColor gives the highlight colour for a flagged point.
 */
public class SelectableScatter extends Scatter {
	private Color highlightColor = Color.RED;
	private boolean[] highlighted;

	public SelectableScatter(Coord3d[] coordinates, Color[] colors) {
		super(coordinates, colors);
		this.highlighted = new boolean[coordinates.length];
	}

	public void setData(Coord3d[] coordinates) {
		this.coordinates = coordinates;
		this.highlighted = new boolean[coordinates.length];
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
	}

	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public void setHighlighted(int index, boolean highlighted) {
		this.highlighted[index] = highlighted;
	}

	public boolean isHighlighted(int index) {
		return this.highlighted[index];
	}

	/** Removes every point. */
	public void clear() {
		this.coordinates = new Coord3d[0];
		this.colors = new Color[0];
		this.highlighted = new boolean[0];
	}

	@Override
	public Color getColor(int index) {
		return this.highlighted[index] ? this.highlightColor : super.getColor(index);
	}
}
