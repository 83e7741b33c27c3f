/*
 * Logs an info line naming the tenant's id; no data is read or changed here.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import org.slf4j.Logger;

public class RxContainerBundleScopeUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxContainerBundleScopeUpgradeManager.class);
    private final SQLHelper sqlHelper;

    public RxContainerBundleScopeUpgradeManager(final SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * The tenant must not be null, because its id is read for the log message.
     */
    public void updateRxContainerBundleScope(final Tenant tenant) {
        LOGGER.info("Upgrading RxContainerBundleScope for tenant id [" + tenant.getTenantId() + "] ...");
    }

}
