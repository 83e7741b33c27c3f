package com.zaldetra.arsys.services.v1.internal;

import com.zaldetra.arsys.domain.bundle.BundleLifecycleListener;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;

import java.util.List;

/**
 * Starts and stops deployed service bundles in the platform container, with the bundles that
 * depend on them, and tells listeners of their life-cycle changes.
 */
public interface BundleLifecycleService {

    /**
     * Starts the bundles.
     *
     * @return the bundles started along with them because they depend on them
     */
    List<ServiceBundle> start(List<ServiceBundle> serviceBundles);

    /**
     * Stops the bundles.
     *
     * @return the bundles stopped along with them because they depend on them
     */
    List<ServiceBundle> stop(List<ServiceBundle> serviceBundles);

    void registerLifecycleListener(BundleLifecycleListener listener);

    void unRegisterLifecycleListener(BundleLifecycleListener listener);
}
