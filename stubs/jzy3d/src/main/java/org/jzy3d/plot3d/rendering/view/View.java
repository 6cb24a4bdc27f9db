/*
 * Stand-in for jzy3d's view: the view point (azimuth and elevation in radians, distance) and the
 * bounds the chart shows, fitted to the scene (AUTO_FIT) or kept and zoomed (MANUAL).
 */
package org.jzy3d.plot3d.rendering.view;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.rendering.scene.Scene;
import org.jzy3d.plot3d.rendering.view.modes.ViewBoundMode;

public class View {
	private final Scene scene;
	private final Runnable onChange;
	private Coord3d viewPoint = new Coord3d(Math.PI / 3, Math.PI / 3, 2000);
	private ViewBoundMode boundMode = ViewBoundMode.AUTO_FIT;
	private BoundingBox3d bounds = new BoundingBox3d();

	public View(Scene scene, Runnable onChange) {
		this.scene = scene;
		this.onChange = onChange;
	}

	public void setViewPoint(Coord3d viewPoint) {
		this.setViewPoint(viewPoint, true);
	}

	public void setViewPoint(Coord3d viewPoint, boolean updateView) {
		this.viewPoint = viewPoint.clone();
		if (updateView) {
			this.onChange.run();
		}
	}

	public Coord3d getViewPoint() {
		return this.viewPoint.clone();
	}

	public Camera getCamera() {
		return new Camera(this.getViewPoint());
	}

	/** AUTO_FIT fits the bounds to the scene now and whenever it is drawn; MANUAL keeps them. */
	public void setBoundMode(ViewBoundMode mode) {
		this.boundMode = mode;
		this.bounds = this.getBounds();
		this.onChange.run();
	}

	public ViewBoundMode getBoundMode() {
		return this.boundMode;
	}

	public BoundingBox3d getBounds() {
		if (this.boundMode == ViewBoundMode.AUTO_FIT || this.bounds.isEmpty()) {
			return this.scene.getBounds();
		} else {
			return this.bounds;
		}
	}

	/**
	 * Scales the shown range of one axis (0 x, 1 y, 2 z) around its centre by the factor; the view
	 * keeps the zoomed bounds from then on.
	 */
	public void zoom(int axis, float factor, boolean updateView) {
		final BoundingBox3d current = this.getBounds();
		if (current.isEmpty()) {
			return;
		}
		final float[] min = { current.getMin().x, current.getMin().y, current.getMin().z };
		final float[] max = { current.getMax().x, current.getMax().y, current.getMax().z };
		final float center = (min[axis] + max[axis]) / 2f;
		final float half = (max[axis] - min[axis]) / 2f * factor;
		min[axis] = center - half;
		max[axis] = center + half;

		this.bounds = new BoundingBox3d();
		this.bounds.add(new Coord3d(min[0], min[1], min[2]));
		this.bounds.add(new Coord3d(max[0], max[1], max[2]));
		this.boundMode = ViewBoundMode.MANUAL;
		if (updateView) {
			this.onChange.run();
		}
	}
}
