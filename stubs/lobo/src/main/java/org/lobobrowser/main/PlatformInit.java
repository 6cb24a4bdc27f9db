/*
 * Stand-in for the Lobo browser platform's start-up: the plain browser panel of this stand-in uses
 * the JDK's own URL protocols and needs no extensions, so only the logging switch does something.
 */
package org.lobobrowser.main;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformInit {
	private static final PlatformInit INSTANCE = new PlatformInit();

	public static PlatformInit getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets how much the browser classes log: everything with debugOn, warnings only otherwise.
	 */
	public void initLogging(boolean debugOn) {
		Logger.getLogger("org.lobobrowser").setLevel(debugOn ? Level.ALL : Level.WARNING);
	}

	/**
	 * Nothing to set: the plain panel reads no platform properties.
	 */
	public void initOtherProperties() {
	}

	/**
	 * Nothing to register: the JDK's http, https, file and jar handlers are the ones used.
	 */
	public void initProtocols() {
	}

	/**
	 * Nothing to load: this stand-in has no extensions.
	 */
	public void initExtensions() {
	}
}
