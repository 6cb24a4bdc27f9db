/*
 * Stand-in for the workbench plug-in engine: the life cycle of a plug-in. The launcher calls
 * start() once all descriptors are loaded (and the main window is built, unless aibench.nogui).
 */
package org.platonos.pluginengine;

public abstract class PluginLifecycle {
	protected void start() {
	}

	protected void stop() {
	}
}
