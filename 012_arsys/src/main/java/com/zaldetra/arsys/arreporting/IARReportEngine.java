/*
 * Contract for configuring, starting and stopping a report engine, and for asking whether it is
 * initialized.
 */
package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.ARException;

public interface IARReportEngine {
	void startup() throws ARException;

	void shutdown();

	void setEngineHome(String engineHomeDir);

	void setTemp();

	boolean isInitialized();
}
