/*
 * Runs a NotificationControllerImpl through the inherited background polling loop. Listeners are
 * recorded by topic, and the controller attaches them to the broker connection whenever it
 * connects or reconnects.
 */
package com.zaldetra.arsys.companion.client.notification.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;

/**
 * Implementation class to deliver notification from ARSystem server
 */
public class NotificationClientImpl extends AbstractBackgroundClient implements NotificationClient {

	private final NotificationController controller;

	/**
	 * Constructor
	 * 
	 * @param serverName
	 * @param serverUser
	 * @param interval
	 */
	public NotificationClientImpl(String serverName, ARServerUser serverUser, int interval) {
		// Defaults: trace-id logging on and no unique client name.
		this(serverName, serverUser, interval, true, null);	
	}
	
	/**
	 * Constructor
	 * 
	 * @param serverName
	 * @param serverUser
	 * @param interval
	 * @param shouldAPILogTraceId
	 * @param uniqueClientName
	 */
	
	public NotificationClientImpl(String serverName, ARServerUser serverUser,
			int interval, boolean shouldAPILogTraceId, String uniqueClientName) {
		super(serverName, interval, serverUser);
		// serverConfiguration was already filled by the superclass constructor, so the controller
		// starts with the server's messaging settings.
		controller = new NotificationControllerImpl(serverUser, shouldAPILogTraceId, serverConfiguration, uniqueClientName);
	}


	@Override
	public void addListener(NotificationCapable listener) {
		// Only records the topic and listener; it takes effect at the controller's next connect or
		// reconnect.
		controller.addListener(listener.getTopic(), listener.getListener());
	}

	@Override
	public void removeListener(NotificationCapable listener) {
		// Lookup is by topic alone; when the controller has a live client, it reconnects so the
		// remaining topics are resubscribed without this one.
		controller.removeListener(listener.getTopic());
	}


	@Override
	public Controller getController() {
		return controller;
	}

}
