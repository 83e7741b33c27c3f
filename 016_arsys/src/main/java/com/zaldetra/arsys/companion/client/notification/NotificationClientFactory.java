/*
 * Creates NotificationClientImpl instances. The shorter create overloads supply defaults, with
 * trace-id logging on and no unique client name, and delegate to the five-argument form.
 */
package com.zaldetra.arsys.companion.client.notification;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.notification.impl.NotificationClientImpl;

/**
 * Notification client factory to create client
 */
public class NotificationClientFactory {

	public NotificationClientFactory() {
	}

	public NotificationClient create(String serverName, ARServerUser serverUser, int interval) {
		return this.create(serverName, serverUser, interval, true);
	}

	public NotificationClient create(String serverName, ARServerUser serverUser, int interval,boolean shouldAPILogTraceId) {
		return this.create(serverName, serverUser, interval, shouldAPILogTraceId, null);
	}

	public NotificationClient create(String serverName, ARServerUser serverUser, 
			int interval, boolean shouldAPILogTraceId, String uniqueClientName) {
		// Each call builds a new client; nothing is cached or shared between calls.
		return new NotificationClientImpl(serverName, serverUser, interval, shouldAPILogTraceId, uniqueClientName);
	}
}
