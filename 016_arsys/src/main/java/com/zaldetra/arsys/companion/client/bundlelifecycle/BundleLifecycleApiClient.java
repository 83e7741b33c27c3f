package com.zaldetra.arsys.companion.client.bundlelifecycle;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

/**
 * The <code>BundleLifecycleApiClient</code> interface defines the behavior of a bundle lifecycle client.
 * A client created from this interface is used for notifications related to changes to bundle lifecycle
 * states.
 */
public interface BundleLifecycleApiClient extends BackgroundClient, NotificationCapable {

    /**
     * Reports whether the named bundle is enabled; a bundle with no registry entry counts as
     * enabled. Throws ARException when the server query fails.
     */
    boolean isServiceBundleEnabled(String bundleSymbolicName) throws ARException;
}
