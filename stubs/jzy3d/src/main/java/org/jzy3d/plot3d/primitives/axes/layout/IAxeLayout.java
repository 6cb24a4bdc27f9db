/*
 * Stand-in for jzy3d's axe layout: the colours, labels and shown parts of a chart's axe box.
 */
package org.jzy3d.plot3d.primitives.axes.layout;

import org.jzy3d.colors.Color;

public interface IAxeLayout {
	public void setGridColor(Color color);

	public Color getGridColor();

	public Color getQuadColor();

	public boolean isFaceDisplayed();

	public void setXAxeLabel(String label);

	public void setYAxeLabel(String label);

	public void setZAxeLabel(String label);

	public String getXAxeLabel();

	public String getYAxeLabel();

	public String getZAxeLabel();

	public Color getXTickColor();

	public Color getYTickColor();

	public Color getZTickColor();

	public boolean isXTickLabelDisplayed();

	public boolean isYTickLabelDisplayed();

	public boolean isZTickLabelDisplayed();
}
