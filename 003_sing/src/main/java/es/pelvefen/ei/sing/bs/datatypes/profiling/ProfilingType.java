/*
 * Tags a profiling side as either the normal or the altered data set.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

public enum ProfilingType {
	NORMAL, ALTERED
}
