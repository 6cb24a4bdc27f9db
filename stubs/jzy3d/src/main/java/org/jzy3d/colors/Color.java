/*
 * Stand-in for jzy3d's colour: red, green, blue and alpha as floats between 0 and 1, built from
 * 0-255 channels, convertible to an AWT colour.
 */
package org.jzy3d.colors;

public class Color {
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color BLUE = new Color(0, 0, 255);
	public static final Color GRAY = new Color(128, 128, 128);
	public static final Color GREEN = new Color(0, 255, 0);
	public static final Color RED = new Color(255, 0, 0);
	public static final Color WHITE = new Color(255, 255, 255);

	public float r;
	public float g;
	public float b;
	public float a;

	/**
	 * Only 0-255 int channels here; jzy3d's Color also takes float channels in 0-1.
	 */
	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		this.r = r / 255f;
		this.g = g / 255f;
		this.b = b / 255f;
		this.a = a / 255f;
	}

	public java.awt.Color awt() {
		return new java.awt.Color(this.r, this.g, this.b, this.a);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Color)) {
			return false;
		}
		final Color other = (Color) obj;
		return this.r == other.r && this.g == other.g && this.b == other.b && this.a == other.a;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { this.r, this.g, this.b, this.a });
	}

	@Override
	public String toString() {
		return "Color(" + this.r + ", " + this.g + ", " + this.b + ", " + this.a + ")";
	}
}
