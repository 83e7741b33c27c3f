package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.HealthCheckBundleConfig;

import java.util.Collection;

/**
 * Read-only: there is no way to change a bundle configuration here, only to fetch all of them at
 * once.
 */
public interface HealthCheckMonitorBundleConfigurationService {
    /**
     * Returns the configurations of all health check bundles.
     * 
     * @return a collection of {@link HealthCheckBundleConfig}
     * 
     * @throws ARException
     *           in case internal error occurred
     */
	Collection<HealthCheckBundleConfig> getAllHealthCheckBundleConfigurations() throws ARException;
}
