package com.zaldetra.arsys.server.domain.ebo.rls;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * This interface defines the service methods specific to the {@link RLSAutoDiscovery
 * RLSAutoDiscovery} entry backed object.
 */
public interface RLSAutoDiscoveryService extends EBOService<RLSAutoDiscovery> {

    /**
     * This method creates a new record in RLS Auto Discovery form or updates the repeat count of an existing
     * record.
     *
     * @param sqlDuration
     *            SQL Duration
     *
     * @throws ARException
     *             An error occurred during call
     */
    void createUpdateAutoDiscoveryRecord(int sqlDuration) throws ARException;

    /**
     * This method shuts down the RLS auto discovery processing.
     */
    void shutdown();
}
