package com.zaldetra.arsys.api;

/**
 * Receives the alerts an {@link AlertReceiver} reads from the server.
 */
public interface AlertCallbackHandler {

	/**
	 * Called for every alert received.
	 *
	 * @param alertInfo the alert
	 */
	void onAlertRecieved(AlertMessageInfo alertInfo);
}
