/*
 * Exposes the current task name of a public, per-instance progress handler.
 */
package es.pelvefen.ei.sing.rawms.util;

public class ProgressBean {
	public DefaultProgressHandler handler = new DefaultProgressHandler();
	public String getTask() {
		return handler.getTask();
	}
}
