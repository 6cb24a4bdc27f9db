/*
 * String constants giving relative PNG paths for the add and remove icons, covering one, all and
 * plain variants, shared by callers needing them.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

public class AlignmentDialogIcons {
	
	public static final String ICON_REMOVE_ONE = "icons/removeOne.png";
	public static final String ICON_REMOVE_ALL = "icons/removeAll.png";
	public static final String ICON_ADD = "icons/add.png";
	public static final String ICON_ADD_ONE = "icons/addOne.png";
	public static final String ICON_REMOVE = "icons/remove.png";
	public static final String ICON_ADD_ALL = "icons/addAll.png";

}
