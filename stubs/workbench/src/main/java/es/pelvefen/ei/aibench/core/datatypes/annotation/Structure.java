/*
 * Stand-in for the workbench host framework: the structure of a datatype.
 */
package es.pelvefen.ei.aibench.core.datatypes.annotation;

public enum Structure {
	SIMPLE, LIST, COMPLEX
}
