package es.pelvefen.ei.sing.bioannote;

/**
 * Implemented by view components so a click on a nested clipboard node can be rendered inside the
 * view of an enclosing item. Returning false from showClipboardItem makes the tree listener try
 * the next view.
 */
public interface ClipboardItemView {
	
	/**
	 * Return true if the view can show the clipboard item object
	 * @param userData user data of the clipboard item
	 */
	public boolean canShowClipboardItem(Object userData);
	
	/**
	 * Return true if the view has showed the clipboard item object.
	 * Return false if the view can't show the clipboard item object,
	 * in this case, the tree clipboard view listener needs to show the user
	 * data object in a different view than this. 
	 * @param userData User data of the clipboard item
	 */
	public boolean showClipboardItem(Object userData);

}
