/*
 * Callbacks a long task uses to report its task name and step counts and to poll for a stop
 * request.
 */
package es.pelvefen.ei.sing.rawms.util;

public interface ProgressHandler {
	public void currentTask(String task);
	public void totalSteps(int steps);
	public void finishedSteps(int steps);
	public boolean shouldStop();
	public void finished();
}
