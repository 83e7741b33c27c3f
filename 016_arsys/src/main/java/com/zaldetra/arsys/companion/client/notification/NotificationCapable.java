package com.zaldetra.arsys.companion.client.notification;

/**
 * Interface to provide notification for messages.
 * This interface can be implemented by various clients
 * so as to provide topic(destination) and corresponding listener
 */

public interface NotificationCapable {

	/**
	 * Returns the topic(destination) and corresponding listener for message receiving
	 *
	 */
	public abstract String getTopic();

	public abstract Object getListener();
}
