package es.pelvefen.ei.sing.peptideanalysis;

import java.awt.Color;

/**
 * Colours shared by the viewers: presence (red) and absence (green) cells, their selected
 * variants (cyan and magenta), the two classes of a differential analysis (light blue and light
 * orange) and a palette for the class headers.
 */
public final class Constants {
	public static final Color COLOR_RED = new Color(255, 140, 140);
	public static final Color COLOR_GREEN = new Color(150, 230, 150);
	public static final Color COLOR_CYAN = new Color(140, 230, 240);
	public static final Color COLOR_MAGENTA = new Color(240, 150, 240);
	public static final Color COLOR_LIGHT_BLUE = new Color(180, 205, 255);
	public static final Color COLOR_LIGHT_ORANGE = new Color(255, 210, 150);

	/** Background colours of the class headers, reused in turn when there are more classes. */
	public static final Color[] COLORS = new Color[] {
		COLOR_LIGHT_BLUE, COLOR_LIGHT_ORANGE,
		new Color(200, 240, 180), new Color(240, 200, 230),
		new Color(255, 250, 170), new Color(200, 200, 200),
		new Color(190, 240, 240), new Color(230, 210, 190)
	};

	private Constants() {
	}
}
