/*
 * Stand-in for jzy3d's scene: the scatters a chart draws.
 */
package org.jzy3d.plot3d.rendering.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jzy3d.maths.BoundingBox3d;
import org.jzy3d.plot3d.primitives.Scatter;

/**
 * Holds scatters in a copy-on-write list and runs onChange after each add; its bounds join those
 * of every scatter.
 */
public class Scene {
	private final List<Scatter> drawables = new CopyOnWriteArrayList<Scatter>();
	private final Runnable onChange;

	public Scene(Runnable onChange) {
		this.onChange = onChange;
	}

	public void add(Scatter drawable) {
		this.drawables.add(drawable);
		this.onChange.run();
	}

	public List<Scatter> getDrawables() {
		return this.drawables;
	}

	public BoundingBox3d getBounds() {
		final BoundingBox3d bounds = new BoundingBox3d();
		for (Scatter drawable : this.drawables) {
			bounds.add(drawable.getBounds());
		}
		return bounds;
	}
}
