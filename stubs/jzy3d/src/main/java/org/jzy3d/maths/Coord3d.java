/*
 * Stand-in for jzy3d's 3-D coordinate: public x, y and z floats.
 */
package org.jzy3d.maths;

public class Coord3d {
	public float x;
	public float y;
	public float z;

	public Coord3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Coord3d(double x, double y, double z) {
		this((float) x, (float) y, (float) z);
	}

	@Override
	public Coord3d clone() {
		return new Coord3d(this.x, this.y, this.z);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Coord3d)) {
			return false;
		}
		final Coord3d other = (Coord3d) obj;
		return this.x == other.x && this.y == other.y && this.z == other.z;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { this.x, this.y, this.z });
	}

	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ", " + this.z + ")";
	}
}
