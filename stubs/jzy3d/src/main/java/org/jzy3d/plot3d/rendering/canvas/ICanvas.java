/*
 * Stand-in for jzy3d's canvas: the Swing component a chart draws on (callers add it to their
 * panels), with its mouse listeners and an image of what it shows.
 */
package org.jzy3d.plot3d.rendering.canvas;

import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

public interface ICanvas {
	public void addMouseListener(MouseListener listener);

	public BufferedImage screenshot();
}
