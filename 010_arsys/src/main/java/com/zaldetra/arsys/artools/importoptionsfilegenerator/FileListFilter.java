package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of a directory whose name starts with the given prefix and ends with the given
 * extension, both compared without regard to case. A null prefix or extension accepts any.
 * For example new FileListFilter(null, "xml") lists the XML files of a directory.
 */
public class FileListFilter implements FilenameFilter {

	private final String prefix;
	private final String extension;

	public FileListFilter(String prefix, String extension) {
		this.prefix = (prefix == null) ? null : prefix.toLowerCase();
		// The extension may be given with or without its dot.
		if (extension == null) {
			this.extension = null;
		} else {
			String ext = extension.toLowerCase();
			this.extension = ext.startsWith(".") ? ext : "." + ext;
		}
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name == null) return false;
		String lowerName = name.toLowerCase();
		if (prefix != null && !lowerName.startsWith(prefix)) return false;
		if (extension != null && !lowerName.endsWith(extension)) return false;
		// Directories named like a file are not files to read.
		return dir == null || !new File(dir, name).isDirectory();
	}
}
