/*
 * Stand-in for the Lobo browser's navigation entry: one visited address of a BrowserPanel.
 */
package org.lobobrowser.ua;

import java.net.URL;

public class NavigationEntry {
	private final URL url;

	public NavigationEntry(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return this.url;
	}
}
