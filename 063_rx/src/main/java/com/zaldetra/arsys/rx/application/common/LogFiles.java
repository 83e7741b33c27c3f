package com.zaldetra.arsys.rx.application.common;

import java.util.Set;

/**
 * Request body of the server log download: the names of the log files to download.
 */
public class LogFiles {

	private Set<String> fileNames;

	public Set<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(Set<String> fileNames) {
		this.fileNames = fileNames;
	}
}
