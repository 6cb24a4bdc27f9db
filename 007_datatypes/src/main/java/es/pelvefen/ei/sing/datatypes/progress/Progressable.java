/*
 * Marks objects that expose a progress bean describing their work.
 */
package es.pelvefen.ei.sing.datatypes.progress;

public interface Progressable { 
	public ProgressBean getProgressBean();
}
