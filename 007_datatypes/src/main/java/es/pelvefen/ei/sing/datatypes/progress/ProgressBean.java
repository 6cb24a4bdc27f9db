/*
 * Common contract for anything that reports a float progress value.
 */
package es.pelvefen.ei.sing.datatypes.progress;

public interface ProgressBean {
	public float getProgress();
}
