/*
 * Configuration that carries a single integer export version, which reads 0 until set, alongside
 * whatever ARConfiguration provides.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class ExportConfiguration extends ARConfiguration {
	private static final long serialVersionUID = 6364326474306277127L;

	private int exportVersion;

	public ExportConfiguration() {
	}

	public int getExportVersion() {
		return exportVersion;
	}

	public void setExportVersion(int exportVersion) {
		this.exportVersion = exportVersion;
	}
}
