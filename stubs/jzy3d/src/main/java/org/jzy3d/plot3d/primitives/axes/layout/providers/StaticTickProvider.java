/*
 * Stand-in for jzy3d's tick provider that always gives the same tick values.
 */
package org.jzy3d.plot3d.primitives.axes.layout.providers;

public class StaticTickProvider {
	private final float[] values;

	public StaticTickProvider(float[] values) {
		this.values = values;
	}

	public float[] generateTicks(float min, float max) {
		return this.values.clone();
	}
}
