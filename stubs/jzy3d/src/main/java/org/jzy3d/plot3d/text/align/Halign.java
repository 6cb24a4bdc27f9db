/*
 * Stand-in for jzy3d's horizontal text alignment.
 */
package org.jzy3d.plot3d.text.align;

public enum Halign {
	LEFT, CENTER, RIGHT
}
