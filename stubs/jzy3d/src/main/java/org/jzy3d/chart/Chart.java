/*
 * Stand-in for jzy3d's chart: a scene of scatters, a view and an axe layout, drawn plainly on a
 * Swing canvas (no OpenGL): the bounds of the view become a cube seen from the view point
 * (orthographic), with its edges, axe labels and end values, and the points as dots, farthest
 * first. The quality, windowing toolkit and OpenGL capabilities are taken and not used.
 */
package org.jzy3d.chart;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.media.opengl.GLCapabilities;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jzy3d.chart.controllers.mouse.camera.CameraMouseController;
import org.jzy3d.colors.Color;
import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Scatter;
import org.jzy3d.plot3d.primitives.axes.layout.AxeBoxLayout;
import org.jzy3d.plot3d.primitives.axes.layout.IAxeLayout;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.jzy3d.plot3d.rendering.canvas.Quality;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.View;

public class Chart {
	private final Quality quality;
	private final Scene scene;
	private final View view;
	private final IAxeLayout axeLayout;
	private final ChartCanvas canvas;
	private final List<CameraMouseController> controllers = new ArrayList<CameraMouseController>();

	public Chart() {
		this(Quality.Intermediate);
	}

	public Chart(Quality quality) {
		this(quality, "awt");
	}

	public Chart(Quality quality, String windowingToolkit) {
		this(quality, windowingToolkit, null);
	}

	public Chart(Quality quality, String windowingToolkit, GLCapabilities capabilities) {
		this.quality = quality;
		this.canvas = new ChartCanvas();
		final Runnable repaint = new Runnable() {
			@Override
			public void run() {
				Chart.this.canvas.repaint();
			}
		};
		this.scene = new Scene(repaint);
		this.view = new View(this.scene, repaint);
		this.axeLayout = new AxeBoxLayout();
	}

	public Quality getQuality() {
		return this.quality;
	}

	public Scene getScene() {
		return this.scene;
	}

	public View getView() {
		return this.view;
	}

	public IAxeLayout getAxeLayout() {
		return this.axeLayout;
	}

	public ICanvas getCanvas() {
		return this.canvas;
	}

	public void addController(CameraMouseController controller) {
		controller.register(this);
		this.canvas.addMouseListener(controller);
		this.canvas.addMouseMotionListener(controller);
		this.canvas.addMouseWheelListener(controller);
		this.controllers.add(controller);
	}

	public void clearControllerList() {
		for (CameraMouseController controller : this.controllers) {
			this.canvas.removeMouseListener(controller);
			this.canvas.removeMouseMotionListener(controller);
			this.canvas.removeMouseWheelListener(controller);
			controller.dispose();
		}
		this.controllers.clear();
	}

	/** The component the chart is drawn on. */
	private final class ChartCanvas extends JComponent implements ICanvas {
		private static final long serialVersionUID = 1L;

		private ChartCanvas() {
			this.setPreferredSize(new Dimension(400, 400));
			this.setOpaque(true);
		}

		@Override
		public void repaint() {
			if (SwingUtilities.isEventDispatchThread()) {
				super.repaint();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ChartCanvas.super.repaint();
					}
				});
			}
		}

		@Override
		public BufferedImage screenshot() {
			final BufferedImage image = new BufferedImage(Math.max(1, this.getWidth()), Math.max(1, this.getHeight()), BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = image.createGraphics();
			this.draw(g, image.getWidth(), image.getHeight());
			g.dispose();
			return image;
		}

		@Override
		protected void paintComponent(Graphics g) {
			this.draw((Graphics2D) g, this.getWidth(), this.getHeight());
		}

		private void draw(Graphics2D g, int width, int height) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, width, height);

			final BoundingBox3d bounds = Chart.this.view.getBounds();
			if (bounds.isEmpty()) {
				return;
			}
			final Projection projection = new Projection(bounds, Chart.this.view.getViewPoint(), width, height);

			// The box: its 12 edges join the corners that differ in one coordinate
			g.setColor(Chart.this.axeLayout.getGridColor().awt());
			g.setStroke(new BasicStroke(1f));
			for (int corner = 0; corner < 8; corner++) {
				for (int axis = 0; axis < 3; axis++) {
					final int other = corner | (1 << axis);
					if (other != corner) {
						final double[] a = projection.corner(corner);
						final double[] b = projection.corner(other);
						g.drawLine((int) a[0], (int) a[1], (int) b[0], (int) b[1]);
					}
				}
			}

			// Labels and end values of the three axes, along the edges from the first corner
			final String[] labels = {
				Chart.this.axeLayout.getXAxeLabel(), Chart.this.axeLayout.getYAxeLabel(), Chart.this.axeLayout.getZAxeLabel()
			};
			final Coord3d min = bounds.getMin(), max = bounds.getMax();
			final float[][] ends = { { min.x, max.x }, { min.y, max.y }, { min.z, max.z } };
			g.setColor(Chart.this.axeLayout.getXTickColor().awt());
			for (int axis = 0; axis < 3; axis++) {
				final double[] start = projection.corner(0);
				final double[] end = projection.corner(1 << axis);
				g.drawString(labels[axis], (int) ((start[0] + end[0]) / 2), (int) ((start[1] + end[1]) / 2));
				g.drawString(String.format("%.2f", ends[axis][0]), (int) start[0], (int) start[1] + 12);
				g.drawString(String.format("%.2f", ends[axis][1]), (int) end[0], (int) end[1] + 12);
			}

			// The points, the farthest first
			final List<double[]> points = new ArrayList<double[]>();
			for (Scatter scatter : Chart.this.scene.getDrawables()) {
				final Coord3d[] coords = scatter.getData();
				for (int i = 0; i < coords.length; i++) {
					final double[] point = projection.project(coords[i]);
					final Color color = scatter.getColor(i);
					points.add(new double[] { point[0], point[1], point[2], scatter.getWidth(), color.r, color.g, color.b, color.a });
				}
			}
			Collections.sort(points, new Comparator<double[]>() {
				@Override
				public int compare(double[] p1, double[] p2) {
					return Double.compare(p1[2], p2[2]);
				}
			});
			for (double[] point : points) {
				final int size = Math.max(2, (int) point[3]);
				g.setColor(new java.awt.Color((float) point[4], (float) point[5], (float) point[6], (float) point[7]));
				g.fillOval((int) point[0] - size / 2, (int) point[1] - size / 2, size, size);
			}
		}
	}

	/**
	 * Maps the bounds to a cube of side 2 centred on the origin and projects it seen from the
	 * view point (x azimuth, y elevation) onto the canvas; the third value is the depth, larger
	 * nearer the eye.
	 */
	private static final class Projection {
		private final float[] min, range;
		private final double sinAz, cosAz, sinEl, cosEl, scale, centerX, centerY;

		private Projection(BoundingBox3d bounds, Coord3d viewPoint, int width, int height) {
			final Coord3d min = bounds.getMin(), max = bounds.getMax();
			this.min = new float[] { min.x, min.y, min.z };
			this.range = new float[] { max.x - min.x, max.y - min.y, max.z - min.z };
			this.sinAz = Math.sin(viewPoint.x);
			this.cosAz = Math.cos(viewPoint.x);
			this.sinEl = Math.sin(viewPoint.y);
			this.cosEl = Math.cos(viewPoint.y);
			// viewPoint.z, the distance in jzy3d, is not used here: the cube of side 2 always
			// spans half the smaller canvas side, so a 400 by 400 canvas gives 100 pixels per
			// unit, 200 across.
			this.scale = Math.min(width, height) / 4.0;
			this.centerX = width / 2.0;
			this.centerY = height / 2.0;
		}

		private double normalize(int axis, float value) {
			return this.range[axis] == 0f ? 0 : 2.0 * (value - this.min[axis]) / this.range[axis] - 1.0;
		}

		private double[] projectNormalized(double x, double y, double z) {
			final double sx = -this.sinAz * x + this.cosAz * y;
			final double sy = -this.sinEl * this.cosAz * x - this.sinEl * this.sinAz * y + this.cosEl * z;
			final double depth = this.cosEl * this.cosAz * x + this.cosEl * this.sinAz * y + this.sinEl * z;
			return new double[] { this.centerX + this.scale * sx, this.centerY - this.scale * sy, depth };
		}

		double[] project(Coord3d coord) {
			return this.projectNormalized(this.normalize(0, coord.x), this.normalize(1, coord.y), this.normalize(2, coord.z));
		}

		/** Corner i of the cube: bit 0 selects the x end, bit 1 the y end, bit 2 the z end. */
		double[] corner(int i) {
			return this.projectNormalized((i & 1) == 0 ? -1 : 1, (i & 2) == 0 ? -1 : 1, (i & 4) == 0 ? -1 : 1);
		}
	}
}
