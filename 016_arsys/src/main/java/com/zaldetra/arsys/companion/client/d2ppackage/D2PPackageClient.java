/*
 * Joins the background-client and notification contracts and exposes the D2P type the client
 * serves.
 */
package com.zaldetra.arsys.companion.client.d2ppackage;

import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

public interface D2PPackageClient extends BackgroundClient, NotificationCapable {
    String getType();
}
