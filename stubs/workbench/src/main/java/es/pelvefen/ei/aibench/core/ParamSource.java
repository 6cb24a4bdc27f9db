/*
 * Stand-in for the workbench host framework: how the value of a ParamSpec becomes the port value.
 */
package es.pelvefen.ei.aibench.core;

public enum ParamSource {
	/** new T(String) of the value's text (valueOf for primitives and their wrappers). */
	STRING_CONSTRUCTOR,
	/** Enum.valueOf of the value's text. */
	ENUM,
	/** The value is a ClipboardItem; the port gets its user data. */
	CLIPBOARD,
	/** The value's text. */
	STRING
}
