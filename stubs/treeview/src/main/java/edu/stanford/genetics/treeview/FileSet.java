/*
 * Stand-in for TreeView's file set: a clustered data file (.cdt) named by its file name and its
 * directory, with the gene tree (.gtr) and array tree (.atr) files that share its base name.
 */
package edu.stanford.genetics.treeview;

import java.io.File;

public class FileSet {
	private final String cdt;
	private final String dir;

	public FileSet(String cdt, String dir) {
		this.cdt = cdt;
		this.dir = dir;
	}

	public File getCdt() {
		return new File(this.dir, this.cdt);
	}

	public File getGtr() {
		return new File(this.dir, baseName() + ".gtr");
	}

	public File getAtr() {
		return new File(this.dir, baseName() + ".atr");
	}

	private String baseName() {
		final int dot = this.cdt.lastIndexOf('.');
		return dot < 0 ? this.cdt : this.cdt.substring(0, dot);
	}
}
