/*
 * Stand-in for the workbench host framework: a named object on the clipboard.
 */
package es.pelvefen.ei.aibench.core.clipboard;

public interface ClipboardItem {
	String getName();

	void setName(String name);

	Object getUserData();

	Class<?> getRegisteredUserClass();
}
