/*
 * Stand-in for jzy3d's camera: the eye of a view (azimuth, elevation and distance as a view
 * point). The plain drawing of this stand-in reads it from the view; OpenGL drawers get it passed.
 */
package org.jzy3d.plot3d.rendering.view;

import org.jzy3d.maths.Coord3d;

public class Camera {
	private final Coord3d eye;

	public Camera(Coord3d eye) {
		this.eye = eye;
	}

	public Coord3d getEye() {
		return this.eye;
	}
}
