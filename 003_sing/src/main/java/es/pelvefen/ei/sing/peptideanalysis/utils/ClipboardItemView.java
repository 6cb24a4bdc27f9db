package es.pelvefen.ei.sing.peptideanalysis.utils;

/**
 * Interface that must be implemented by the views of a data type that should
 * be able to show objects contained inside that data type when they are
 * selected in the clipboard tree. It is used by
 * {@link ClipboardViewsMouseListener}: when a nested node of a clipboard item
 * is clicked, the views of the enclosing clipboard items are asked to show the
 * selected object.
 */
public interface ClipboardItemView {

	/**
	 * Returns whether this view can show the provided object.
	 */
	public boolean canShowClipboardItem(Object obj);

	/**
	 * Shows the provided object if possible. Returns <code>false</code> if
	 * this view cannot display it.
	 */
	public boolean showClipboardItem(Object obj);

	/**
	 * Former name of showClipboardItem, kept for the views that still override it.
	 */
	@Deprecated
	public default boolean showData(Object obj) {
		return this.showClipboardItem(obj);
	}
}
