/*
 * Reports a task's progress as a float value.
 */
package es.pelvefen.ei.sing.bioannote.utils;

public interface ProgressBean {
	public float getProgress();
}
