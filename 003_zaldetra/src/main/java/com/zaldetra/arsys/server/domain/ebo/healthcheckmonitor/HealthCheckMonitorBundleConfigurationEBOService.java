package com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor;

import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Collection;

/**
 * Callers cannot tell a failed DB read from a form with no records, because errors are logged and
 * an empty result is returned.
 */
public interface HealthCheckMonitorBundleConfigurationEBOService extends EBOService<HealthCheckMonitorBundleConfiguration> {

    /**
     * This method returns a collection of HealthCheckMonitorBundleConfiguration records, taken from cache
     * or loaded from the DB when the cache is empty.
     *
     * @return Collection of records
     */
    Collection<HealthCheckMonitorBundleConfiguration> getAllHealthCheckMonitorBundleConfigurations();
}
