/*
 * Declares a background client that reports pending application records of one category, both on
 * demand through a time-bounded query and through notifications.
 */
package com.zaldetra.arsys.companion.client.applicationpending;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

import java.util.List;

public interface ApplicationPendingClient extends BackgroundClient, NotificationCapable {
  String getCategory();
  List<ApplicationPending> getAllApplicationPending(long timeSince) throws ARException;
}
