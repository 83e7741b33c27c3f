package com.zaldetra.arsys.companion.client.notification;

import com.zaldetra.arsys.companion.client.BackgroundClient;

/**
 * Notification Client is a background task originated on ARServerUser instance
 * and watching AR Server for MessageBroker's URL changing.
 *
 */
public interface NotificationClient extends BackgroundClient {

    /**
     * Use this method to add a listener.
     */
    void addListener(NotificationCapable listener);

    /**
     * Remove a listener from the client.
     */
    void removeListener(NotificationCapable listener);

}
