/*
 * Stand-in for the workbench host framework: the direction of an operation port.
 */
package es.pelvefen.ei.aibench.core.operation.annotation;

public enum Direction {
	INPUT, OUTPUT, BOTH
}
