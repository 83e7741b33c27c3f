package com.zaldetra.arsys.server.domain.imports.data;

/**
 * The listener interface that an object must implement to receive users alert callbacks.
 */
public interface UserAlertListener {
	public static final int STOP = 0;
	public static final int SKIP = 1;
	public static final int STOP_AND_COPY = 2;
	
	/**
	 * The return value is meant to be one of STOP, SKIP or STOP_AND_COPY.
	 */
	public int handleUserAlert(int messageId, String title, String message);
}
