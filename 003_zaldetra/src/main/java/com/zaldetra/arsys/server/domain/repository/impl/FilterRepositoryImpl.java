/*
 * Keeps filter workflow metadata in the shared metadata cache on top of the generic workflow
 * repository and adds filter-specific lookups. At startup, init either preloads every filter by id
 * range in parallel chunks, when configuration asks for a full preload, or defers to the parent's
 * init. reloadCache and recacheAllObjects repeat the range load later with the recache thread and
 * chunk settings. Lookups for error-handler references, guide calls, form renames and field
 * references go straight to the FilterDAOManager held as daoManager, while event lookups go to the
 * cache, which must be a FilterCacheImpl.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.FilterCacheImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FilterDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;

public class FilterRepositoryImpl
        extends WorkflowRepositoryImpl<Filter, FilterInfo>
        implements FilterRepository {

    public FilterRepositoryImpl(MetadataRelationshipRepository relationshipRepository,
                                FilterDAOManager filterDAOManager,
                                MetadataCache<FilterInfo> filterCache,
                                FormRepository formRepository,
                                Configurator configurator) {
        super(relationshipRepository, filterDAOManager, filterCache,
                formRepository, configurator);
    }

    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, rollbackFor = {ARException.class}, readOnly = true)
    public void init() {
        try {
            //init preload configuration settings
            initPreloadConfigSettings();

            // A full preload is chosen when either the form preloading strategy or the cache mode
            // equals 1. For example, strategy 0 with mode 1 still preloads everything, and any
            // other combination falls through to super.init().
            CacheConfiguration cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
            boolean fullPreload =
                    cacheConfig.getFormPreloadingStrategy() == 1 ||
                            cacheConfig.getCacheMode() == 1;

            if (fullPreload) {
                STARTUP_LOGGER.info("Loading all filters into cache via chunking size " + maxChunkSize + " on " + numPreloadThreads + " threads");
                // The cast holds because the constructor only accepts a FilterDAOManager. The
                // largest id is the upper bound of the range that cacheObjects splits into chunks
                // of maxChunkSize across numPreloadThreads.
                int largestId = ((FilterDAOManager) daoManager).getLastFilterId();
                STARTUP_LOGGER.info("Recache: Largest filter Id = " + largestId);

                /* Recache the objects */
                cacheObjects(largestId, "RecachingThread - Filters", true, numPreloadThreads, maxChunkSize);

                STARTUP_LOGGER.info("Loading all filters into cache done");
                // The disabled-bundles cache is built only after all filters are cached; this
                // branch does not call super.init(), so it must do this step itself.
                initDisabledBundlesCache();
                STARTUP_LOGGER.info("Finished loading all filters.");
            } else {
                super.init();
            }
        } catch (ARException e) {
            // With debug logging the stack trace is kept; otherwise only a generic message is
            // logged and the exception details are dropped.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to initialize", e);
            } else {
                LOGGER.error("Failed to initialize MetadataRepository");
            }
            // Rethrown unchecked because init declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        // Only invalidateCache can raise ARException here, since recacheAllObjects catches every
        // Exception itself. The exception is logged and not rethrown, so the caller returns
        // normally either way.
        try {
            if (invalidateBeforeReload) {
                invalidateCache();
            }
            recacheAllObjects();
        } catch (ARException arex) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to reload Filter cache", arex);
            } else {
                LOGGER.error("Failed to reload cache for objects of type " + getTypeString(), arex);
            }
        }
    }

    /**
     * Same range load as the full preload in init, but sized by numRecacheThreads and
     * maxRecacheChunkSize. Any failure is logged without its exception and the method returns
     * normally.
     */
    public void recacheAllObjects() {
        boolean isCacheOn = true;
        try {
            LOGGER.info("Recache: Starting to load all filters into cache");
            int largestId = ((FilterDAOManager) daoManager).getLastFilterId();
            LOGGER.info("Recache: Largest filter Id = " + largestId);

            /* Recache the objects */
            cacheObjects(largestId, "RecachingThread - Associations", isCacheOn, numRecacheThreads, maxRecacheChunkSize);

            LOGGER.info("Recache: DONE loading all filters into cache");
        } catch (Exception e) {
            LOGGER.error("Recache failed to load all filters");
        }
    }

    /**
     * Null input gives null and empty input gives an empty list. Locators for which getInfo
     * returns null are dropped, so the result can be shorter than the input and positions need not
     * line up.
     */
    @Override
    public List<FilterInfo> getInfos(Collection<MetadataDefLocator> filterLocators) throws ARException {

        if (filterLocators == null) {
            return null;
        }

        List<FilterInfo> result = new ArrayList<FilterInfo>();

        for (MetadataDefLocator filterLocator : filterLocators) {
            FilterInfo info = getInfo(filterLocator);
            if (info != null) {
                result.add(info);
            }
        }

        return result;
    }

    @Override
    public List<Filter> getReferencesForErrorHandler(String ehFilterName) throws ARException {
        // The name is resolved to an id first because the DAO looks up references by id.
        int ehFilterId = getIdByName(ehFilterName);
        final FilterDAOManager fDAOManager = (FilterDAOManager) daoManager;
        List<Integer> referenceFilterIds = fDAOManager.getReferencesForErrorHandler(ehFilterId);

        // Each referencing filter is returned as a modifiable copy, in the order the DAO lists the
        // ids.
        List<Filter> refFilters = new ArrayList<>(referenceFilterIds.size());

        for (Integer refId : referenceFilterIds) {
            refFilters.add(getModifiableCopy(refId.intValue()));
        }

        return refFilters;

    }

    @Override
    public List<String> getFiltersWithCallGuideAction(String guideName) throws ARException {
        FilterDAOManager fDAOManager = (FilterDAOManager) daoManager;
        return fDAOManager.getFiltersWithCallGuideAction(guideName);
    }

    @Override
    protected void expandMetadataInfoProperties(Collection<FilterInfo> metadataInfo) throws ARException {
        // Without an application repository the infos are left as they are.
        if (applicationRepository != null) {
            applicationRepository.expandFilterInfoProperties(metadataInfo);
        }
    }

    /**
     * Error codes the parent uses for a duplicate name, a missing object and denied access
     * respectively.
     */
    @Override
    protected int getDupErrorCode() {
        return 325;
    }

    @Override
    protected int getObjectNotExistError() {
        return 323;
    }

    @Override
    public int getNoAccessError() {
        return 355;
    }

    @Override
    protected String getInfoTypeString() {
        return "FilterInfo";
    }

    @Override
    protected String getTypeString() {
        return "Filter";
    }

    @Override
    public List<String> renameFormInFilterActions(String origFormName, String newFormName) throws ARException {
        FilterDAOManager fDAOManager = (FilterDAOManager) daoManager;
        return fDAOManager.renameFormInFilterActions(origFormName, newFormName);
    }

    @Override
    public List<Filter> getObjects(long changedSince, List<String> objectNames, Boolean enabled, ObjectPropertyMap keywords) throws ARException {
        // Filtering is done in place on the list from the two-argument getObjects, removing
        // through the iterator so the loop does not fail on concurrent modification.
        List<Filter> filterList = getObjects(changedSince, objectNames);
        Iterator<Filter> filterIterator = filterList.iterator();
        while (filterIterator.hasNext()) {
            Filter filter = filterIterator.next();
            // enabled is unboxed for the comparison, so values are compared, not references. A
            // null enabled skips this test; with TRUE, every disabled filter is removed. Filters
            // that pass must also carry all the given keywords.
            if (enabled != null && enabled != filter.isEnable()) {
                filterIterator.remove();
            } else if(!containAllProperties(keywords, filter)){
                filterIterator.remove();
            }
        }
        return filterList;
    }

    @Override
    public Set<Integer> getIdsByEvent(String eventName) throws ARException {
        // The cast requires the injected cache to be a FilterCacheImpl; any other MetadataCache
        // fails with ClassCastException.
        FilterCacheImpl filterCache = (FilterCacheImpl) this.cache;
        return filterCache.getIdsByEvent(eventName);
    }


    @Override
    public List<String> getObjectNames(long changedSince, ObjectPropertyMap keywords, Qualification qualification)
            throws ARException {
        return null;
    }

    @Override
    public List<Object[]> getFieldNameRefsInFilterActions(int schemaId, String origFieldName, String newFieldName) throws ARException {
        FilterDAOManager fDAOManager = (FilterDAOManager) this.daoManager;
        return fDAOManager.getFieldNameRefsInFilterActions(schemaId, origFieldName, newFieldName);
    }
}
