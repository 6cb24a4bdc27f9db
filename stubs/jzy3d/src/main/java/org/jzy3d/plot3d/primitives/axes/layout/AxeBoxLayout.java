/*
 * Stand-in for jzy3d's default axe layout: grey grid, black ticks with their labels shown, no
 * faces, axes labelled X, Y and Z until set.
 */
package org.jzy3d.plot3d.primitives.axes.layout;

import org.jzy3d.colors.Color;

/**
 * Only the grid colour and the axis labels can change here; the quad colour, face display, tick
 * colours and tick labels are fixed values, whereas jzy3d's layout has setters for them.
 */
public class AxeBoxLayout implements IAxeLayout {
	private Color gridColor = Color.GRAY;
	private String xLabel = "X", yLabel = "Y", zLabel = "Z";

	@Override
	public void setGridColor(Color color) {
		this.gridColor = color;
	}

	@Override
	public Color getGridColor() {
		return this.gridColor;
	}

	@Override
	public Color getQuadColor() {
		return Color.WHITE;
	}

	@Override
	public boolean isFaceDisplayed() {
		return false;
	}

	@Override
	public void setXAxeLabel(String label) {
		this.xLabel = label;
	}

	@Override
	public void setYAxeLabel(String label) {
		this.yLabel = label;
	}

	@Override
	public void setZAxeLabel(String label) {
		this.zLabel = label;
	}

	@Override
	public String getXAxeLabel() {
		return this.xLabel;
	}

	@Override
	public String getYAxeLabel() {
		return this.yLabel;
	}

	@Override
	public String getZAxeLabel() {
		return this.zLabel;
	}

	@Override
	public Color getXTickColor() {
		return Color.BLACK;
	}

	@Override
	public Color getYTickColor() {
		return Color.BLACK;
	}

	@Override
	public Color getZTickColor() {
		return Color.BLACK;
	}

	@Override
	public boolean isXTickLabelDisplayed() {
		return true;
	}

	@Override
	public boolean isYTickLabelDisplayed() {
		return true;
	}

	@Override
	public boolean isZTickLabelDisplayed() {
		return true;
	}
}
