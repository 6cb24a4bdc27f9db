/*
 * Stand-in for jzy3d's bound modes: AUTO_FIT fits the view to the drawn points, MANUAL keeps the
 * bounds the view has.
 */
package org.jzy3d.plot3d.rendering.view.modes;

public enum ViewBoundMode {
	AUTO_FIT, MANUAL
}
