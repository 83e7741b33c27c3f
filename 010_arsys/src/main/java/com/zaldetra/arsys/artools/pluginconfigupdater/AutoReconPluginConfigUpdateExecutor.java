/*
 * Entry point that logs start and end around one PluginServerConfigTask run and passes the
 * command-line arguments through unchanged; the first argument chooses between adding and deleting
 * plugin entries.
 */
package com.zaldetra.arsys.artools.pluginconfigupdater;

import com.zaldetra.arsys.logger.ARLogger;

public class AutoReconPluginConfigUpdateExecutor {

	private static final ARLogger LOGGER = ARLogger
			.getLogger(AutoReconPluginConfigUpdateExecutor.class);

	public static void main(String[] args) {
		LOGGER.info("Auto Recon Plugin Executor Task  Start");
		PluginServerConfigTask serverConfigTask = new PluginServerConfigTask();
		LOGGER.info("Calling Plugin Server Updater Task");
		serverConfigTask.execute(args);
		LOGGER.info("Auto Recon Plugin Executor Task  End");
	}
}
