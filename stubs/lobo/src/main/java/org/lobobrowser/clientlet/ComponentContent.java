/*
 * Stand-in for the Lobo browser's rendered content type; callers only name it in method
 * signatures, so it declares no members.
 */
package org.lobobrowser.clientlet;

public interface ComponentContent {
}
