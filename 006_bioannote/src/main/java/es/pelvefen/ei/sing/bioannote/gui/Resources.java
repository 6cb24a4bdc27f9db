package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.GraphicsEnvironment;

import javax.swing.ImageIcon;

/**
 * Icons and font choices shared by the viewer, its tabs and its dialogs.
 */
public class Resources {

	/**
	 * Each icon is loaded once, when the class is first used, and the same instance is shared by
	 * every component showing it.
	 */
	public static final ImageIcon ICON_TAB_TEXT = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/text.png"));
	public static final ImageIcon ICON_TAB_ANNOTATED = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/annotated.png"));
	public static final ImageIcon ICON_TASK_SAVE = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/save.png"));
	public static final ImageIcon ICON_SETTINGS = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/settingstrack.png"));
	public static final ImageIcon ICON_FIND = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/find.png"));
	public static final ImageIcon ICON_CLEAR = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/24-em-cross.png"));
	public static final ImageIcon ICON_ON = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/on.png"));
	/**
	 * The dialog icons are at the root of /icons, unlike the others, which are under
	 * BioTextViewer.
	 */
	public static final ImageIcon DIALOG_OK = new ImageIcon(Resources.class.getResource("/icons/dialog-ok-apply.png"));
	public static final ImageIcon DIALOG_CANCEL = new ImageIcon(Resources.class.getResource("/icons/dialog-close.png"));
	public static final ImageIcon COLOR_CHOOSER = new ImageIcon(Resources.class.getResource("/icons/BioTextViewer/color.png"));

	/**
	 * The font families of this machine, as the font combos list them.
	 */
	public static final String[] FONTS = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

	/**
	 * Sizes offered by the font combos; each parses as an int.
	 */
	public static final String[] FONT_SIZES = {"8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24", "28", "32"};
}
