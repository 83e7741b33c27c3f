package com.zaldetra.arsys.companion.client.bundlelifecycle;

import java.util.Collection;

/**
 * Defines the behavior of a listener for bundle lifecycle state changes.
 * A listener registered with a {@link BundleLifecycleApiClient} will be invoked in case the state
 * of a service bundle changes.
 */
public interface BundleLifecycleListener {

    /**
     * When the client tracks a list of bundles, only those names are passed and the collection is
     * never empty; enabled is true only for a START event.
     */
    void bundleStateChanged(Collection<String> serviceBundle, boolean enabled);
}
