package es.pelvefen.ei.sing.viewers.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in one of the given extensions,
 * ignoring case.
 */
public class ExtensionFileFilter extends FileFilter {
	private String description;
	private String[] extensions;

	public ExtensionFileFilter(String description, String[] extensions) {
		this.description = description;
		this.extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
			this.extensions[i] = "." + extensions[i].toLowerCase();
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass so the chooser can still browse into them.
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for (String ext : extensions)
			if (name.endsWith(ext))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
