/*
 * Stand-in for TreeView's load exception: a file set that cannot be read.
 */
package edu.stanford.genetics.treeview;

public class LoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoadException(String message) {
		super(message);
	}

	public LoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
