package es.pelvefen.ei.sing.peptideanalysis.utils;

import java.awt.Color;

/**
 * Colour helpers for charts: a palette of thirty distinct colours and the readable text colour
 * over a background.
 */
public final class ColorUtils {
	private static final Color[] THIRTY_COLORS = new Color[30];

	static {
		// Ten hues spaced around the colour wheel, each at three brightness levels.
		for (int i = 0; i < THIRTY_COLORS.length; i++) {
			final float hue = (i % 10) / 10f;
			// Indexes 0-9, 10-19 and 20-29 get brightness 1.0, 0.75 and 0.5. For example, index 23
			// is hue 0.3 at brightness 0.5.
			final float brightness = 1f - (i / 10) * 0.25f;
			THIRTY_COLORS[i] = Color.getHSBColor(hue, 0.85f, brightness);
		}
	}

	private ColorUtils() {
	}

	/**
	 * Returns the index-th colour of the palette; indexes past thirty start over.
	 */
	public static Color getThirtyColor(int index) {
		// For example, index 31 gives the same colour as index 1.
		return THIRTY_COLORS[index % THIRTY_COLORS.length];
	}

	/**
	 * Black over light backgrounds and white over dark ones, by perceived luminance.
	 */
	public static Color calculateBestForeground(Color background) {
		final double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();

		// 128 is half of 255. Pure red gives 0.299 * 255 = 76.2, so its text is white.
		return luminance >= 128 ? Color.BLACK : Color.WHITE;
	}
}
