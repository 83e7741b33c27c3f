/*
 * Shared constants: an install location name, pool size, shutdown wait in seconds, and numeric job
 * status codes.
 */
package com.zaldetra.arsys.plugins.processors;

public interface Constants {
	
	public static final String EXEC_INSTALL_LOCATION = "execinstallpath";
	public static final int THREAD_POOL_SIZE = 5;
	public static final int BLOCK_UNTIL_SHUTDOWN = 60;
	
	public static final int STATUS_PROCESSING = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_FAILURE = 3;

}
