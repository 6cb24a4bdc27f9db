/*
 * Stand-in for TreeView's color extractor: maps a value to the heat map colour, red above zero and
 * green below, saturated at the contrast; optionally on the log (in the given base) of the value
 * over a centre. Missing values are grey.
 */
package edu.stanford.genetics.treeview.plugin.dendroview;

import java.awt.Color;

public class ColorExtractor {
	private static final Color MISSING = Color.GRAY;

	private double contrast = 3.0;
	private double logBase = 2.0;
	private double logCenter = 1.0;
	private boolean logTransform = false;

	public void setContrast(double contrast) {
		this.contrast = contrast;
	}

	public void setLogBase(double logBase) {
		this.logBase = logBase;
	}

	public void setLogCenter(double logCenter) {
		this.logCenter = logCenter;
	}

	public void setLogTransform(boolean logTransform) {
		this.logTransform = logTransform;
	}

	public Color getColor(double value) {
		if (this.logTransform) {
			value = Math.log(value / this.logCenter) / Math.log(this.logBase);
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return MISSING;
		}
		final double level = Math.min(1.0, Math.abs(value) / this.contrast);
		final int channel = (int) Math.round(255 * level);
		return value >= 0 ? new Color(channel, 0, 0) : new Color(0, channel, 0);
	}
}
