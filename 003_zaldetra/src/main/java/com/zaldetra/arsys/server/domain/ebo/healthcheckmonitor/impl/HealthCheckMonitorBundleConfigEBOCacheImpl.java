/*
 * Binds the generic entry-backed-object cache to bundle configuration records, passing the main
 * cache, the domain-key cache and the selector unchanged to the base class.
 */
package com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfiguration;

import net.sf.ehcache.Ehcache;

public class HealthCheckMonitorBundleConfigEBOCacheImpl extends EBOCacheImpl<HealthCheckMonitorBundleConfiguration> {

    public HealthCheckMonitorBundleConfigEBOCacheImpl(Ehcache cache, Ehcache domainKeyCache, String selector) {
        super(cache, domainKeyCache, selector);
    }
}
