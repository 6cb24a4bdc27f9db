/*
 * Stand-in for jzy3d's rendering quality. The plain Swing drawing of this stand-in draws every
 * quality alike, smoothed.
 */
package org.jzy3d.plot3d.rendering.canvas;

public class Quality {
	public static final Quality Intermediate = new Quality("Intermediate");
	public static final Quality Nicest = new Quality("Nicest");

	private final String name;

	private Quality(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
