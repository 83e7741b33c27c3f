package com.zaldetra.arsys.companion.client.bundlelifecycle;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.bundlelifecycle.impl.BundleLifecycleApiClientImpl;

/**
 * The <code>BundleLifecycleClientFactory</code> is used for creating a new <code>BundleLifecycleApiClient</code>
 * instances.
 */
public class BundleLifecycleClientFactory {

    /**
     * Creates a new <code>BundleLifecycleApiClient</code> with the associated parameters.
     *
     * @param serverName      The name of the server
     * @param serverUser      The ARServerUser instance
     * @param lifecycleListener The listener listening for changes to bundle lifecycle state
     * @param serviceBundles The array of bundles to track for notifications
     * @param interval Request polling frequency
     * @return A new <code>BundleLifecycleApiClient</code> instance
     */
    public static BundleLifecycleApiClient createBundleLifecycleClient(String serverName,
                                                                       ARServerUser serverUser,
                                                                 BundleLifecycleListener lifecycleListener,
                                                                 String[] serviceBundles,
                                                                 int interval) {

        // A null or empty serviceBundles array reports every bundle named in a message; otherwise
        // only the listed names are reported.
        return new BundleLifecycleApiClientImpl(serverName,  serverUser, lifecycleListener, serviceBundles, interval);
    }


}
