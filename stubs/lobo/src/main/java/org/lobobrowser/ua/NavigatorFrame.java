/*
 * Stand-in for the Lobo browser's navigator frame type; callers only name it in method
 * signatures, so it declares no members.
 */
package org.lobobrowser.ua;

public interface NavigatorFrame {
}
