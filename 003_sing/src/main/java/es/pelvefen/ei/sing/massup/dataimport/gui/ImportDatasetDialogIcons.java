/*
 * Holds the icon image paths used for the dialog's list buttons. Class.getResource resolves these
 * names relative to the calling class's package, because they have no leading slash.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

public class ImportDatasetDialogIcons {
	public static final String ICON_REMOVE_ONE = "icons/removeOne.png";
	public static final String ICON_CLEAR = "icons/clear.png";
	public static final String ICON_ADD = "icons/add.png";
	public static final String ICON_ADD_ONE = "icons/addOne.png";
	public static final String ICON_REMOVE = "icons/remove.png";
	public static final String ICON_ADD_ALL = "icons/addAll.png";
	public static final String ICON_DISTRIBUTE = "icons/distribute.png";
	public static final String ICON_MOVE = "icons/moveAll.png";
	public static final String ICON_MOVE_ONE = "icons/moveOne.png";
}
