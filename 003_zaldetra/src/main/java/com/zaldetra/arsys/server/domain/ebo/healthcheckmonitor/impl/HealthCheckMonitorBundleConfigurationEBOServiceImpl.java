/*
 * Keeps bundle configuration records in an entry-backed-object cache and serves them to callers.
 * init runs the base initialization, reads the records through getObjects and caches them.
 * getAllHealthCheckMonitorBundleConfigurations returns the cached set and falls back to the same
 * read-and-cache path when the cache is empty. afterSetEntry runs the base hook, fetches the
 * changed record by entry id and puts it into the cache. Read and cache failures are logged rather
 * than thrown, so callers get an empty result instead of an exception.
 */
package com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfiguration;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfigurationEBOService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class HealthCheckMonitorBundleConfigurationEBOServiceImpl extends EBOServiceImpl<HealthCheckMonitorBundleConfiguration>
        implements HealthCheckMonitorBundleConfigurationEBOService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(HealthCheckMonitorBundleConfigurationEBOServiceImpl.class);
    /**
     * Separate startup trace log named arstartup_trace; init writes the number of cached records
     * here.
     */
    private static final StartupTraceLogger STARTUP_TRACE_LOGGER = new StartupTraceLogger("arstartup_trace");

    /**
     * Sets the cache object to use for caching the HealthCheckMonitorBundleConfiguration objects.
     *
     * @param cache - EBO cache
     */
    public HealthCheckMonitorBundleConfigurationEBOServiceImpl(final EBOCache<HealthCheckMonitorBundleConfiguration> cache) {
        // Passes the system form type for bundle configuration records to the base service along
        // with the cache.
        super(cache, SystemFormType.HEALTH_CHECK_MONITOR_BUNDLE_CONFIGURATION);
    }

    /**
     * Initializes the service and loads all HealthCheckMonitorBundleConfiguration objects into cache.
     *
     * @throws ARException
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {

        // The base initialization runs first, before any record is read or cached below.
        super.init();
        Collection<HealthCheckMonitorBundleConfiguration>  configurations = retrieveBundleConfigurationsFromDB();
        addAllToCache(configurations);
        // The null check covers a null list from getObjects; after a read failure the list is
        // empty and the logged count is 0.
        STARTUP_TRACE_LOGGER.info(String.format("Loaded HealthCheckMonitorBundleConfiguration objects. No. of configurations cached : %s",
                configurations != null ? configurations.size() : 0));
    }

    /**
     * Returns the cached configurations, loading them from the DB into cache when the cache is empty.
     */
    @Override
    public Collection<HealthCheckMonitorBundleConfiguration> getAllHealthCheckMonitorBundleConfigurations() {

        Collection<HealthCheckMonitorBundleConfiguration> configurations = super.getAllCached();
        // An empty cache is treated the same as a missing one, so while the form has no records
        // every call goes to the database again.
        if (CollectionUtils.isNotEmpty(configurations)) {
            return configurations;
        } else {
            configurations = retrieveBundleConfigurationsFromDB();
            // Records read here are also cached so later calls are served from the cache; if
            // caching fails, the freshly read list is still returned.
            addAllToCache(configurations);
        }
        return configurations;
    }

    /**
     * The following method is called whenever a HealthCheckMonitorBundleConfiguration record is set.
     * The updated record is put into the cache.
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext updatePreloadContext, Entry entry, Date preClientTimeStamp, Filter.ExecutionEvent executedPath) throws ARException {
        // The base hook runs first; the record is then fetched by entry id, so the cache holds the
        // typed object rather than the raw Entry passed in.
        super.afterSetEntry(updatePreloadContext, entry, preClientTimeStamp, executedPath);
        HealthCheckMonitorBundleConfiguration config = super.getByEntryId(entry.getEntryId());
        LOGGER.debug("Updating HealthCheckMonitorBundleConfiguration objects in cache. config : {}", config);
        addToCache(config);
    }

    /**
     * Utility method to add the entire list of HealthCheckMonitorBundleConfiguration
     * configurations into cache.
     */
    private void addAllToCache(Collection<HealthCheckMonitorBundleConfiguration> configList) {
        // Null and empty lists are skipped, which covers a null result from getObjects.
        if (CollectionUtils.isNotEmpty(configList)) {
            try {
                for (HealthCheckMonitorBundleConfiguration config : configList) {
                    super.addToCache(config);
                }
                LOGGER.debug("Successfully added HealthCheckMonitorBundleConfiguration objects into cache. configList : {}", configList);
            } catch (final Exception e) {
                LOGGER.error("Exception while caching HealthCheckMonitorBundleConfiguration objects. configList : {}",
                        configList, e);
            }
        }
    }

    /**
     * Retrieves the list of HealthCheckMonitorBundleConfiguration objects from DB.
     * Returns an empty list when the retrieval fails.
     */
    private Collection<HealthCheckMonitorBundleConfiguration> retrieveBundleConfigurationsFromDB() {
        try {
            List<HealthCheckMonitorBundleConfiguration> bundleConfigList = super.getObjects(null);
            LOGGER.debug("Retrieved HealthCheckMonitorBundleConfiguration objects from DB. No. of objects : {}",
                    bundleConfigList != null ? bundleConfigList.size() : 0);
            return bundleConfigList;
        } catch (final Exception e) {
            LOGGER.error("Exception while retrieving HealthCheckMonitorBundleConfiguration objects from DB", e);
            // Any read failure becomes an empty list, so init and the cache fallback carry on with
            // nothing cached instead of failing.
            return Collections.emptyList();
        }
    }
}
