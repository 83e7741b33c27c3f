package com.zaldetra.arsys.server.rx.services.internal;

import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;

/**
 * Internal use of BundleDeployService
 */
public interface InternalBundleDeployService extends BundleDeployService
{
    /**
     * Clean up the entries for this bundle
     */
    void cleanUp( String bundleId );
}
