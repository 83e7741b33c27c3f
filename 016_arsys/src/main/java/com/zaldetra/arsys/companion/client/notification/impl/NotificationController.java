package com.zaldetra.arsys.companion.client.notification.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;

/**
 * Interface definition of actual `Controller` for Notification client
 * 
 */
public interface NotificationController extends Controller {
	public void addListener(String topicName, Object listener);

	public void removeListener(String topicName);
}
