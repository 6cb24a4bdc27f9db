/*
 * Stand-in for jzy3d's vertical text alignment.
 */
package org.jzy3d.plot3d.text.align;

public enum Valign {
	TOP, CENTER, BOTTOM, GROUND
}
