package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.InheritableDef;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.InvalidateTransactionalCache;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Subclasses supply the error codes, type strings and info property expansion through the abstract
 * methods near the end. The class also listens for configuration changes so it can switch the
 * cache between local and shared mode.
 */
public abstract class MetadataRepositoryImpl<T extends MetadataDef, V extends MetadataInfo> implements MetadataRepository<T, V>, ConfigurationChangeListener
{
	protected static final Logger LOGGER = PlatformLogFactory.getLogger(MetadataRepositoryImpl.class);
	/**
	 * Startup progress messages go to this named trace logger. init checks isStartupTraceEnabled
	 * before building its messages, while the loader tasks below log to it without that check.
	 */
	protected static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
	private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(MetadataRepositoryImpl.class);
	private static final SqlLogger SQL_LOGGER = new SqlLogger(MetadataRepositoryImpl.class);

	/**
	 * The persistent store. Every cache miss, create, update and delete ends up here.
	 */
	protected MetadataDAOManager<T> daoManager;
	/**
	 * Holds infos and definitions keyed by id and name, along with the id-to-name, guid and
	 * disabled-bundle mappings used by the lookups below.
	 */
	protected MetadataCache<V> cache;
	protected ApplicationRepository applicationRepository;
	protected MetadataRelationshipRepository relationshipRepository;
	protected final Configurator configurator;
	protected OverlayGroupService overlayGroupService;
	protected TenantService tenantService;
	protected ObjectVersionService objectVersionService;
	/**
	 * Every modification-list entry made by create, update and delete is recorded with this
	 * INDIRECT action type.
	 */
	protected final ActionType actionType = ActionType.INDIRECT;
	int INVALID_OBJECT_ID = -1;

	// all overlay groups
	private static final int[] ALL_OVERLAY_GROUPS = null;

	//********* Configurable parameters *************
	protected int maxChunkSize = 25;
	/**
	 * Worker count for the after-startup preload pool. initPreloadConfigSettings replaces it, and
	 * maxChunkSize, with any non-zero value from CacheConfiguration.
	 */
	protected int numPreloadThreads = 10;

	/**
	 * Defaults meant for recache runs. initPreloadConfigSettings does not change them, and
	 * cacheObjects takes its thread count and chunk size as parameters.
	 */
	protected int maxRecacheChunkSize = 10;
	protected int numRecacheThreads = 5;

	/**
	 * PreloadSignalingTask keeps polling while this is true. Once it turns false, the task
	 * releases every client latch still registered.
	 */
	protected boolean preloadInProgress;

	/**
	 * A count-1 latch created by invalidateAndReloadNameIdCache for the length of a name/id
	 * rebuild. waitForRecache blocks on it, so cache reads and writes made during the rebuild wait
	 * until it is counted down.
	 */
	private CountDownLatch recacheLatch;
	
	//************* Preload Recache specifics ***********************
	private Map<String, AtomicLong> lmtCheckedTimeByName = new ConcurrentHashMap<String, AtomicLong>();

	//min, seconds, millis interval
	private static final int LMT_CHECK_INTERVAL_MILLIS = 5 * 60 * 1000;

	/**
	 * Cursor for the fixed-range loader: setPreloadLimits moves the window from..to forward by one
	 * chunk, capped at largestId, and startThreadPoolExecutorAndTasks turns each window into a
	 * task.
	 */
	private int largestId;
	private int from;
	private int to;
	
	/**
	 * Ids still waiting for the after-startup preload. getNextChunkToPreload cuts chunks from its
	 * head, and the done and client-request methods remove ids from it. It is shared by all
	 * workers and only touched inside synchronized methods.
	 */
	private List<Integer> tobeLoaded;
	/**
	 * Ids handed to a worker or claimed by a request thread but not yet finished.
	 * addObjectsToDoneList moves them to preLoaded.
	 */
	protected Set<Integer> inProgress;
	/**
	 * Ids whose preload finished. signalThreadsIfRequestedPreloadCompleted compares each waiting
	 * thread's ids against this set.
	 */
	protected Set<Integer> preLoaded;
	private Set<Integer> clientRequested; //clients initiated call, actually loading in benign processes which will finish.
	/**
	 * Maps a request thread's id to the ids it is waiting for. The locks map holds the latch for
	 * the same thread id. A thread that registers again replaces its earlier entry in both maps.
	 */
	private Map<Long, Collection<Integer>> clientRequestMap;
	private Map<Long, CountDownLatch> locks;
	
	/**
	 * Number of chunks handed out so far. It is used only to compute the from and to indexes that
	 * the loader tasks print in their log lines.
	 */
	private int numChunks;
	
    /**
     * Collaborators injected after construction. applicationRepository may be left null;
     * addToCache, getOverlayObjectAsDef and update check it for null before use.
     */
    @Override
	public void setApplicationRepository(ApplicationRepository applicationRepository) {
		this.applicationRepository = applicationRepository;
	}

    @Override
	public void setOverlayGroupService(OverlayGroupService overlayGroupService) {
		this.overlayGroupService = overlayGroupService;
	}

    @Override
	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

    @Override
	public void setObjectVersionService(ObjectVersionService objectVersionService) {
		this.objectVersionService = objectVersionService;
	}

    @Override
	public ObjectVersionService getObjectVersionService() {
		return objectVersionService;
	}

    @Override
	public MetadataRelationshipRepository getRelationshipRepository()
    {
        return relationshipRepository;
    }

    /**
     * The four collaborators every operation depends on. The configurator is final because
     * listener registration in initLocalCacheMode keeps a reference to this instance.
     */
    public MetadataRepositoryImpl(MetadataRelationshipRepository relationshipRepository, MetadataDAOManager<T> daoManager, MetadataCache<V> cache, Configurator configurator)
    {
        this.relationshipRepository = relationshipRepository;
        this.daoManager = daoManager;
        this.cache = cache;
        this.configurator = configurator;
    }

    /**
     * Full startup load: every info the DAO returns is cached as a local entry, then the
     * disabled-bundle names are recorded. An ARException is logged, with its stack at debug level
     * and as an error otherwise, and is rethrown unchecked so startup fails.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void init()
    {
    	try
    	{
			initPreloadConfigSettings();
	        // The DAO returns infos of a wider element type; the double cast through Collection<?>
	        // reinterprets the same collection as V without copying it.
	        Collection<V> infos = (Collection<V>) (Collection<?>) daoManager.getInfos();
	        if (STARTUP_LOGGER.isStartupTraceEnabled())
	        {
	        	STARTUP_LOGGER.info( "Loading all " + getInfoTypeString() + " into cache. Total number of objects are : [" + infos.size() + "]" );
	        }
	        for (V metadataInfo : infos)
	        {
	            cache.set(metadataInfo, true);
	        }

			// Runs after the infos are cached. Its own failures are logged and swallowed, so a
			// problem here does not abort init.
			initDisabledBundlesCache();
	        
			if (STARTUP_LOGGER.isStartupTraceEnabled())
			{
				STARTUP_LOGGER.info( "Finished loading all " + getInfoTypeString() + " into cache.");
			}
    	}
    	catch (ARException e)
    	{
    		if (LOGGER.isDebugEnabled())
    		{
    			LOGGER.debug("Failed to initialize", e);
    		}
    		else
    		{
    			LOGGER.error("Failed to initialize MetadataRepository", e);
    		}
    		throw new RuntimeException(e);
    	}
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private void initSetCache(V metadataInfo) throws ARException {
		cache.set(metadataInfo, true);
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    private Collection<V> getMetadataInfo() throws ARException {
    	return (Collection<V>) (Collection<?>) daoManager.getInfos();
    }

	/**
	 * Asks the DAO for locators in the DISABLED bundle state, passing null as the scope list. For
	 * each locator that has both a non-blank bundle scope and a non-blank name, it records
	 * scope-by-name in the cache. getIdByNameInternal later uses that mapping to raise the
	 * disabled-bundle error instead of not-found. Any exception is reduced to its message in the
	 * log.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	protected void initDisabledBundlesCache() {
		try {
			List<BundleScopeAwareMetadataDefLocator> bundleScopeAwareMetadataDefLocators = daoManager.getSearchMetadata(null, BundleState.DISABLED);
			if (bundleScopeAwareMetadataDefLocators != null && bundleScopeAwareMetadataDefLocators.size() > 0) {
				for (BundleScopeAwareMetadataDefLocator scopeAwareMetadataDefLocator : bundleScopeAwareMetadataDefLocators) {
					String bundleScope = scopeAwareMetadataDefLocator.getBundleScope();
					MetadataDefLocator metadataDefLocator = scopeAwareMetadataDefLocator.getMetadataDefLocator();
					if (metadataDefLocator != null && !StringUtils.isBlank(bundleScope)) {
						String metaDatadefName = metadataDefLocator.getMetadataDefName();
						if (!StringUtils.isBlank(metaDatadefName)) {
							cache.putDisabledBundleScopeByName(bundleScope, metaDatadefName);
						}
					}
				}
			}
		}
		catch (Exception ex) {
			LOGGER.error(ex.getMessage());
		}
	}

    /**
     * Registers for both CommonConfiguration and ServerGroupConfiguration changes, then applies
     * the rule once. The cache runs locally only when this server is a server group member and AR
     * signals are disabled: a member with signals enabled, or a non-member, gets false.
     */
    @Override
    public void initLocalCacheMode() throws ARException
    {
    	configurator.registerConfigurationChangeListener( CommonConfiguration.class, this, false, true );
    	//Listen to Server Group configuration changes in addition to Common Configuration for cache mode.
    	configurator.registerConfigurationChangeListener( ServerGroupConfiguration.class, this, false, true );

    	ServerGroupConfiguration sgConf = configurator.getConfiguration( ServerGroupConfiguration.class );
    	CommonConfiguration commonConf = configurator.getConfiguration( CommonConfiguration.class );
		boolean cacheLocally = sgConf.isServerGroupMember()
			&& commonConf.isDisableARSignals();
		cache.setLocalCacheMode( cacheLocally );
    }

    /**
     * Called for a change to either registered configuration. The passed info is not read; both
     * configurations are fetched again and the same AND rule is applied, so the order of the two
     * change events does not matter.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException
    {
    	ServerGroupConfiguration sgConf = configurator.getConfiguration( ServerGroupConfiguration.class );
    	CommonConfiguration commonConf = configurator.getConfiguration( CommonConfiguration.class );
		boolean cacheLocally = sgConf.isServerGroupMember() && commonConf.isDisableARSignals();
		cache.setLocalCacheMode( cacheLocally );
    }

    /**
     * Clears every cache entry, then restores only the id-to-name mappings from a DAO locator
     * search with changedSince 0. Full infos and definitions come back lazily on later get calls.
     * On failure the error is logged and rethrown, and the cache keeps only the mappings added
     * before the failure.
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void invalidateCache() throws ARException
    {
		cache.removeAll();
		try
		{
			Collection<MetadataDefLocator> locators = daoManager.getSearchMetadata(0L, ALL_OVERLAY_GROUPS);

			for (MetadataDefLocator locator : locators)
			{
				cache.putIdToNameMapping(locator.getMetadataDefId(),
						locator.getMetadataDefName());
			}
		}
		catch (Throwable e)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug(
						"Failed to reload cache", e);
			} else
			{
				LOGGER.error("Failed to reload name to id cache for objects of type "
						+ getTypeString(), e);

			}
			throw e;

		}

    }

    /**
     * Invalidates name by name through invalidateAllInCache, unlike invalidateCache, which calls
     * removeAll and rebuilds the name mappings.
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public void invalidateCacheInTransaction() throws ARException {
		invalidateAllInCache();

	}

    /**
     * Waits up to 20 minutes for a previous rebuild's latch, ignoring interruption, then installs
     * a fresh latch and rebuilds. The finally block counts the latch down even when
     * invalidateCache throws, so threads blocked in waitForRecache are always released.
     */
    @Override
	public void invalidateAndReloadNameIdCache() throws ARException {
		try {
			try {
				if (recacheLatch != null) {
					recacheLatch.await(20, TimeUnit.MINUTES);
				}
			} catch (InterruptedException e) {
				//ignore
			}
			recacheLatch = new CountDownLatch(1);
			invalidateCache();
		} finally {
			recacheLatch.countDown();
		}
	}

    /**
     * Every cache helper below calls this first. With no latch or a latch already at zero it
     * returns at once. Otherwise it blocks for at most 10 minutes and then continues anyway.
     */
    private void waitForRecache() {
		if (recacheLatch != null) {
			try {
				/* The current timeout is set to 10 minutes.
				 * Though this can be discussed, the advantage of moving on
				 * exists as the timeout will immediately mean something
				 * has gone wrong and hence there is no real benefit to waiting
				 * here.
				 * At the same time, the user is waiting on an API
				 * call to finish. If we don't wait for the recache to
				 * finish we potentially could cause the entire API call
				 * to fail in the middle of the transaction.
				 */
				boolean countDown = recacheLatch.await(10, TimeUnit.MINUTES);
				if (!countDown) {
					LOGGER.error("Wait for the in-progress recache timed out. Moving on with cache operation. ThreadId: " + Thread.currentThread().getId());
				}
			} catch (InterruptedException e) {
				//ignore
			}
		}
	}

	/**
	 * Optionally empties the cache, then pulls every info from the DAO and sets each one as a
	 * local entry. Unlike invalidateCache, any failure, including one from the invalidation step,
	 * is only logged, so the caller returns normally with a cache that may be incomplete.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			if (invalidateBeforeReload) {
				invalidateCache();
			}

			Collection<V> infos = (Collection<V>) (Collection<?>) daoManager.getInfos();
			for (V metadataInfo : infos) {
				addInfoToCacheInNewtransaction(metadataInfo);
			}
		}
		catch (Throwable e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(
						"Failed to reload cache", e);
			} else {
				LOGGER.error("Failed to reload cache for objects of type "
						+ getTypeString(), e);

			}
		}
	}

	/**
	 * All cache writes that go through addToCache end here: the name and id are traced to the SQL
	 * logger, any rebuild is awaited, and the local flag is passed straight to the cache.
	 */
	protected void setInCache(V metadataInfo, boolean local) throws ARException
    {
		SQL_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Setting metadata in cache : "+metadataInfo.getName()+":"+metadataInfo.getId());
		waitForRecache();
        cache.set(metadataInfo, local);
    }

	/**
	 * Each wrapper from here to getAllIdsFromDomainKeyCache waits for any in-flight name/id
	 * rebuild and then delegates to the cache operation of the same name.
	 */
	protected V getFromCache(int id) throws ARException {
		waitForRecache();
		return cache.get(id);
	}

	protected V getFromCache(String name) throws ARException {
		waitForRecache();
		return cache.get(name);
	}

	protected void removeFromCache(String name) throws ARException {
		waitForRecache();
		cache.remove(name);
	}

	protected void invalidateFromCache(String name) throws ARException {
		waitForRecache();
		cache.invalidate(name);
	}

	protected void removeFromCache(int id) throws ARException {
		waitForRecache();
		cache.remove(id);
	}

	protected void removeAllFromCache() throws ARException {
		waitForRecache();
		cache.removeAll();
	}

	protected Collection<V> getAllFromCache() throws ARException {
		waitForRecache();
		Collection<V> allCached = cache.getAllCached();
		return allCached;
	}

	/***
	 * Looks up the id of the named object in the cache.
	 *
	 * As Apps upgrade is in progress, server objects
	 * might be missing from cache. When admin operations are disabled and
	 * an Apps upgrade is in progress, the id is read from the database
	 * and the object is loaded.
	 *
	 * @throws ARException
	 */
	protected int getIdByNameFromCache(String name) throws ARException {
		// The cache reports a missing name as -1. The database fallback runs only when all three
		// conditions hold: the name is missing, admin operations are disabled, and an apps upgrade
		// is in progress. If the database knows the id, getInfo(objId) loads the info for the
		// current user's overlay group and caches it before the id is returned. Otherwise -1 is
		// returned.
		waitForRecache();
		int objId = cache.getIdByName(name);
		if ((objId == -1)
				&& configurator.getConfiguration(AuthConfiguration.class).getDisableAdminOps()
				&& configurator.isAppsUpgradeInProgress()) {

			LOGGER.info(MessageFormat.format("[Apps ZDT Upgrade] Object {0} is missing from cache, trying to load it from database.", name));

			objId = getIdByNameFromDb(name);
			if (objId != -1) {
				getInfo(objId);
			}
		}
		return objId;
	}

	protected void removeIdToNameMappingFromCache(int id) throws ARException {
		waitForRecache();
		cache.removeIdToNameMapping(id);
	}

	protected void removeGuidToIdMappingFromCache(String guid)
			throws ARException {
		waitForRecache();
		cache.removeIdByGuid(guid);
	}

	protected Collection<Integer> getAllIdsFromDomainKeyCache()
	{
		waitForRecache();
		return cache.getAllIdsFromDomainKeyCache();
	}

	/**
	 * Used by reloadCache so that each info is set as a local entry under a REQUIRES_NEW
	 * cache-only transaction annotation.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    private void addInfoToCacheInNewtransaction(V metadataInfo) throws ARException {
		setInCache(metadataInfo,true);
	}

	/**
	 * Passes every cached info to the subclass's expandMetadataInfoProperties in one call. An
	 * ARException is logged and rethrown unchecked.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void expandAppOwnerForCachedMetas()
	{
		try
		{
			Collection<V> allCached = getAllFromCache();
			expandMetadataInfoProperties(allCached);
		}
		catch (ARException e)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Failed to expand application owner", e);
			}
			else
			{
				LOGGER.error("Failed to expand application owner");

			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * If this transaction has already locked the object by name and type, the entry is invalidated
	 * in the current context. Otherwise the work goes through the REQUIRES_NEW-annotated variant.
	 */
	@Override
	public void invalidateInCache(String name) throws ARException {
		if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(name,
				getTypeString())) {
			invalidateObject(name);
		} else {
			invalidateInCacheWithTransaction(name);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    public void invalidateInCacheWithTransaction(String name) throws ARException {
		invalidateObject(name);
	}

	/**
	 * An uncached name is a no-op. Both the lookup and the invalidation wait for any rebuild.
	 */
	private void invalidateObject(String name) throws ARException {
		V cachedObject = getFromCache(name);
		if (cachedObject == null) {
			return;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Invalidate object \"" + name + "\""
					+ " from "
					+ cache.getClass().getSimpleName());
		}
		invalidateFromCache(name);

	}

	/**
	 * A null collection is ignored. Each name is handled independently through the single-name
	 * variant, so the transaction choice is made per name.
	 */
	@Override
	public void invalidateInCache(Collection<String> names)
			throws ARException {
		if (names == null) {
			return;
		}
		for (String name : names) {
			invalidateInCache(name);
		}
	}

	/**
	 * Walks a snapshot from getAllCached, which is null when reading the cache failed. The names
	 * list makes sure a name that appears in several cached entries is invalidated only once. Any
	 * failure is logged and swallowed, so the remaining names are skipped.
	 */
	@Override
	public void invalidateAllInCache() throws ARException {
		try {
			List<String> names = new ArrayList<String>();
			Collection<V> metadataInfos = getAllCached();
			if (metadataInfos == null) {
				return;
			}
			for (MetadataInfo metadataInfo : metadataInfos) {
				String name = metadataInfo.getName();
				if (!names.contains(name)) {
					invalidateInCache(name);
					names.add(name);
				}
			}
		} catch (Throwable e) {
			LOGGER.error("Failed to invalidate cache before recache for objects of type "
					+ getTypeString(), e);

		}
	}

	@InvalidateTransactionalCache
	private String invalidateTemporaryCache(String name) {
		return name;
	}

	/**
	 * True only when the id lookup yields a positive id. A not-found or disabled-bundle
	 * ARException maps to false. The lookup can also trigger the upgrade-time database fallback in
	 * getIdByNameFromCache.
	 */
	@Override
    public boolean isExist(String name)
    {
        boolean result = false;
        try
        {
            int id = getIdByName(name);
            if (id > 0)
            {
                result = true;
            }
        }
        catch (ARException e)
        {
            // if id is not found, false is returned
            result = false;
        }
        return result;
    }

	/**
	 * Resolves the name to an id, then applies the strict per-group check of isExist(int, int). An
	 * unknown name gives false.
	 */
	@Override
	public boolean isExist(String name, int overlayGroup) {
		boolean result = false;
		try {
			int id = getIdByName(name);
			result = isExist(id, overlayGroup);
		} catch (ARException e) {
			// if id is not found, false is returned
			result = false;
		}
		return result;
	}

	/**
	 * The guid is mapped to a name in the cache, then the name-only existence check applies, so
	 * the overlay group is not considered.
	 */
	@Override
	public boolean isExistGUID(String guid) {
		boolean result = false;
		try {
			String name = getNameByGuid(guid);
			result = isExist(name);
		} catch (ARException e) {
			// if id is not found, false is returned
			result = false;
		}
		return result;
	}

	/**
	 * For -2 only the name is checked. For other groups the id must be positive, and the version
	 * getInfo resolves must belong to exactly the requested group. For example, with the root in
	 * group 0, no overlay in group 5, and 0 an ancestor of 5, getInfo returns the root, and 0 != 5
	 * gives false. Ids of 0 or less give false.
	 */
	@Override
	public boolean isExist(int id, int overlayGroup) {
		boolean result = false;
		try {
			if (overlayGroup == -2)
			// -2 selects all overlay groups.
			// TODO: to prevent long execution time, temporary implementation
			// check name instead of bottom implementation (check object's
			// overlay version)
			{
				return isExist(getNameById(id, overlayGroup));
			}
			if (id > 0) {
				V o = getInfo(id, overlayGroup);
				result = (o != null && o.getOverlayGroupId() == overlayGroup);
			}
		} catch (ARException e) {
			// if id is not found, false is returned
			result = false;
		}
		return result;
	}

	/**
	 * Same rules as the other overloads: -2 checks by name, a positive locator id checks by id and
	 * group, and otherwise the locator's name is resolved first.
	 */
	@Override
	public boolean isExist(MetadataDefLocator locator) {
		int id = locator.getMetadataDefId();
		int overlayGroup = locator.getOverlayGroup();

		if (overlayGroup == -2) // TODO: to
																// prevent long
																// execution
																// time,
																// temporary
																// implementation
																// check name
																// instead of
																// bottom
																// implementation
																// (check
																// object's
																// overlay
																// version)
		{
			return isExist(locator.getMetadataDefName());
		}

		if (id > 0) {
			return isExist(id, overlayGroup);
		} else {
			return isExist(locator.getMetadataDefName(), overlayGroup);
		}
	}

	/**
	 * an object is added in cache only if it is new.
	 */
	protected void addToCacheForGetOperation(T in, boolean local) throws ARException
	{
		// Nothing is cached when the boot-flavor system property, trimmed and compared
		// case-insensitively, is upgradeutils. Otherwise the object is merged in place when this
		// transaction already locked it, or through the REQUIRES_NEW-annotated path when it did
		// not. Both branches pass local=true whatever the caller passes.
		boolean isUpgradeUtils = false;
		// if this operation is through Upgradeutils, do not update and cache.
		// In this case, we are getting a modifiable copy of a more
		// recent object from database and then exporting it,
		// so the cache should be up to date, and
		// we don't want to spend additional time re-fetching objects that may have not changed from db -> cache
		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		if ((bootFlavor != null) && (bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
			isUpgradeUtils = true;
		}
		if (!isUpgradeUtils) {
			if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(
					in.getId(), getTypeString())) {
				addToCache(in, true);
			} else {
				addToCacheInNewTransaction(in, true);
			}
		}
	}

	/**
	 * Same as the three-argument form with assignOwnership set to true.
	 */
	protected void addToCache(T in, boolean local) throws ARException
	{
		addToCache(in, local, true);
	}

	/**
	 * The definition is merged into the cache through the V overload first. Application ownership
	 * is then assigned only when a repository is wired in.
	 */
	protected void addToCache(T in, boolean local, boolean assignOwnership) throws ARException
	{
		addToCache((V) in, local);

		if (assignOwnership && (applicationRepository != null)) {
			assignAppOwnership(in);
		}
	}

	/**
	 * Same merge as addToCache, under a REQUIRES_NEW cache-only transaction annotation.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	protected void addToCacheInNewTransaction(T in, boolean local) throws ARException
	{
		addToCache(in, local);
	}

	/**
	 * Overlay versions get their owner before the root. An object with a null overlay map gets
	 * only its root assigned.
	 */
	private void assignAppOwnership(T in) throws ARException {
		if (in.getOverlayObjects() != null) {
			Map<Integer, MetadataInfo> overlays = in.getOverlayObjects();
			Collection<MetadataInfo> allOverlays = overlays.values();

			for (MetadataInfo overlay : allOverlays) {
				applicationRepository.assignAppOwnership(overlay);
			}
		}
		applicationRepository.assignAppOwnership(in);
	}

	/**
	 * Re-adds a clone of the cached object to the cache and marks it
	 * as locked in the current transaction.
	 * @param name
	 * @throws ARException
	 */
	@Override
	public void reAddToCache(String name) throws ARException{
		// A name that does not resolve, or an id that is not cached, leaves this as a no-op. The
		// cached entry is cloned and re-added as a non-local entry, then marked locked in this
		// transaction, so later cache additions for it in the same transaction take the in-place
		// path.
		V fromCache = null;
		try {
			int id = getIdByName(name);
			fromCache = getFromCache(id);
		} catch (ARException e1) {
			fromCache = null;
			// ignore e1
		}
		if (fromCache != null) {
			//Clone the fromCache object, so that the newly added object
			// and cached object will
			// be different object reference.
			try {
				V localCopy = (V) fromCache.clone();

				// A cloned definition goes through the T overload, which also assigns application
				// ownership. A cloned info goes through the V overload.
				if (localCopy instanceof MetadataDef) {
					addToCache((T)localCopy, false);
				} else {
					addToCache(localCopy, false);
				}

				ThreadLocalStorage.markobjectAsLockedInTransaction(localCopy.getId(),
						localCopy.getName(), getTypeString(), localCopy.getOverlayGroupId());

			} catch (CloneNotSupportedException e) {
				LOGGER.debug(
						"unexpected error when cloning an object: " + name, e);
			}

		}
	}

	/**
	 * Central merge rule. With nothing cached for the id, the input is stored as is. With the same
	 * overlay group as the cached entry, the input replaces it. With a different group, the input
	 * becomes an overlay version of the cached root.
	 */
	protected void addToCache(V in, boolean local) throws ARException
	{
		V cachedObject = getFromCache(in.getId());
		if (cachedObject == null)
		{
			setInCache(in, local);
		}
		else
		{
			int cachedObjOverlayGroup = cachedObject.getOverlayGroupId();
			int inputObjOverlayGroup = in.getOverlayGroupId();
			if (cachedObjOverlayGroup == inputObjOverlayGroup)
			{
				// When a full definition with overlays is replaced by an object of the same group,
				// the new object takes a copy of the old overlay map so the cached overlay
				// versions are not lost. The copy keeps two cached objects from sharing one map
				// instance.
				if ((cachedObject instanceof MetadataDef) && (cachedObject.getOverlayObjects() != null))
				{
					Map<Integer, MetadataInfo> overlays = cachedObject.getOverlayObjects();
					if (overlays != null)
					{
						// clone the map, so that we don't reference the same map in multiple objects
						overlays = new HashMap<>(overlays);
					}
					in.setOverlayObjects(overlays);
				}
				setInCache(in, local);
			}
			else
			{
				// An input that is not a MetadataDefImpl, or a cached root that is not a full
				// definition, gets the overlay added directly on the cached instance.
				if (! (in instanceof MetadataDefImpl && cachedObject instanceof MetadataDef)) {
					cachedObject.addOverlayObject(in);
				} else {
					try {
						Map<Integer, MetadataInfo> overlays=cachedObject.getOverlayObjects();
						// When both are definitions, the root is cloned and given its own copy of
						// the overlay map before the overlay is added, so code holding the
						// previously cached root does not see the new overlay. Example: root id 7
						// in group 0 cached, incoming id 7 in group 5, so the clone's map gains an
						// entry for group 5 and the clone replaces the cached root.
						cachedObject = (V) ((MetadataDefImpl)cachedObject).clone();
						if (overlays != null) {
							cachedObject.setOverlayObjects(new HashMap<Integer, MetadataInfo>(overlays));
						}
					} catch (CloneNotSupportedException e) {
						//ignore, we already know the object is MetadataDefImpl
					}
					cachedObject .addOverlayObject(in);
				}
				setInCache(cachedObject, local);
			}
		}
	}

	/**
	 * Each element goes through the T overload, so application ownership is assigned as well.
	 */
	public void addToCache(Collection<T> ins, boolean local) throws ARException
	{
		for (T in : ins)
		{
			addToCache(in, local);
		}
	}

	/**
	 * an object is added in cache only if it is new.
	 */
	private void addToCacheForGetOperation(Collection<T> ins, boolean local) throws ARException
	{
		// Applies the single-object get-operation rule to each element, so the upgradeutils skip
		// and the lock check are made per object.
		for (T in : ins)
		{
			addToCacheForGetOperation(in, local);
		}
	}

    /**
     * Bulk insert that goes straight to the cache, without waiting for a name/id rebuild.
     */
    protected void putMetadataInfos(Collection<V> list, boolean local) throws ARException
    {
        cache.putMetadataInfos(list, local);
    }

    /**
     * Records CREATE in the modification list before anything else. It rejects a second object
     * with the same name in the same overlay group, assigns an id if none was set, caches the
     * object as non-local, marks it locked in this transaction, records relationships and finally
     * writes it to the database. A failure in the cache or relationship step is logged and the
     * database write still happens.
     */
    @Override
    public void create(T in) throws ARException
    {
		getObjectVersionService().addObjectToModificationList(in, ModificationType.CREATE, actionType );

        // when overlay group id is set, forms
        // as well as their fields share overlay group ids of the their
        // overlaid objects. Therefore, we cannot easily configure db to
        // prohibit creating forms with duplicated names.
        // However, we should still prohibit creation of a duplicated form
        // for the same overlay group with proper error code
        if (isExist(in.getName(), in.getOverlayGroupId()))
        {
			String message = String.format("%s(overlayGrop %d)", in.getName(), in.getOverlayGroupId());
            throw new ARException(2, getDupErrorCode(), message);
        }
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Add object \"" + in.getName() + "\"" + " to " + daoManager.getClass().getSimpleName() + " and " + cache.getClass().getSimpleName());
        }
        // An id of 0 or below means none was assigned yet. The DAO supplies a fresh one, which is
        // also the id used as the cache key.
        if (in.getId() <= 0)
        {
            int newId = daoManager.getNewId();
            in.setId(newId);
        }
        try
        {
            addToCache(in, false);
		    markObjectAsLockedinCurrentTransaction( in.getId(), in.getName(), getTypeString(), in.getOverlayGroupId() );
            relationshipRepository.onCreateRecordMetadataRelationship( in );
        }
        catch (ARException ex)
        {
            // this should never happen
            LOGGER.warn("cannot add the object to the cache", ex);

        }
        daoManager.create(in);
    }

    /**
     * Deletes every object the DAO lists for the group, one by one, through delete(name, group).
     * One failing object is logged and the loop continues with the rest.
     */
    @Override
    public void delete(int overlayGroup) throws ARException
    {
        Collection<MetadataDefLocator> locators = daoManager.getSearchMetadata(overlayGroup, (OverlayProperty) null);
        for (MetadataDefLocator locator : locators)
		{
            try
            {
                delete(locator.getMetadataDefName(), locator.getOverlayGroup());
            }
            catch (ARException ex)
            {
                String message = String.format("Cannot delete object %s for overlay group %d", locator.getMetadataDefName(), locator.getOverlayGroup());
                LOGGER.warn(message, ex);

            }
		}
    }

    @Override
    public Collection<MetadataDefLocator> getAll(int overlayGroup) throws ARException
    {
        return daoManager.getSearchMetadata(overlayGroup, (OverlayProperty) null);
    }

    /**
     * Deletes in the calling user's overlay group, or in the configured overlay mode when no user
     * context is set.
     */
    @Override
    public void delete(String name) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();

        delete(name, overlayGroup);
    }

    /**
     * Removes the object from the database only. Cache entries and the transaction lock mark are
     * left as they are.
     */
    @Override
	public void deleteFromDB(String name) throws ARException {
		daoManager.remove(name);
    }

    /**
     * An uncached object is loaded first when it exists, so the overlay data below is available. A
     * name the repository does not know returns silently. The version for the group, plus its
     * overlay objects when isOverlayPropertySet(1) holds, is added to the modification list before
     * anything is removed.
     */
    @Override
    public void delete(String name, int overlayGroup) throws ARException
    {
        V cachedObj = getFromCache(name);
        if (cachedObj == null)
        {
            if (isExist(name))
            {
				getInfo(name); // update cached map
				cachedObj = getFromCache(name);
            }
			else
            {
                return;
            }
        }

		if (null != getObjectVersionService()) {

			V overlayVerObject = getOverlayVersion( cachedObj, overlayGroup );
			if( overlayVerObject != null ){
				getObjectVersionService().addObjectToModificationList(overlayVerObject, ModificationType.DELETE, actionType );
				if(overlayVerObject.isOverlayPropertySet( 1 )) {
					Map<Integer, MetadataInfo> overlayObjects = overlayVerObject.getOverlayObjects();
					if( overlayObjects != null ) {
						for (MetadataInfo overlayObj : overlayObjects.values()) {
							getObjectVersionService()
									.addObjectToModificationList(overlayObj, ModificationType.DELETE, actionType);
						}
					}
				} 
			}
		}

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Delete object \"" + name + "\"" + " from " + daoManager.getClass().getSimpleName() + " and " + cache.getClass().getSimpleName());
        }

        // Relationships are removed using the full definition for the requested group, read before
        // the database rows are removed.
        if (relationshipRepository.isEnabled())
        {
			T info = get(name, overlayGroup);
            if (info != null)
            {
                relationshipRepository.onRemoveRecordMetadataRelationship( info );
            }
        }

        IntermediateCacheObject intermediateCacheObject = new IntermediateCacheObject(null,  cachedObj.getId() + cachedObj.getName(), cachedObj.getId(), cachedObj.getName(), null);
        intermediateCacheObject.setOverlayGroup(cachedObj.getOverlayGroupId());

		int cacheObjOverlayGroup = cachedObj.getOverlayGroupId();
		// When the group differs from the root's group and is not -2, only an overlay version is
		// deleted. Example: root in group 0 with an overlay in group 5: delete(name, 5) takes this
		// branch, while delete(name, 0) removes the whole object. The overlay branch acts only
		// when group 5 has its own version or group 0 is its ancestor, and does nothing otherwise.
		if (cacheObjOverlayGroup != overlayGroup && overlayGroup != -2)
        {
			/* No Need to clear the cache if the overlay group is a child, since then any object in a parent 
			 * will exist only if matching the parent id- it cannot be removed; if not present, the group
			 * will inherit from the parent */ 
			if( hasOverlayVersion(cachedObj, overlayGroup) || overlayGroupService.isAncestor(cacheObjOverlayGroup, overlayGroup))
			{
				// Removes the overlay row, drops it from the cached root's overlay map and caches
				// the root again as non-local.
				daoManager.remove(name, overlayGroup);
				cachedObj.removeOverlayObject( overlayGroup );
				setInCache(cachedObj, false);

				// create the relationship entries for the overlay to be transparently preserved in db
				T b = getCompleteObject(name, cacheObjOverlayGroup);
				// The root definition, read at its own group, is written back with the cached
				// root's overlay property so the database entries for the root stay consistent
				// after the overlay is gone.
				b.setOverlayProperty(cachedObj.getOverlayProperty());
				daoManager.set(b);
				markObjectAsLockedinCurrentTransaction( cachedObj.getId(), cachedObj.getName(), getTypeString(), cachedObj.getOverlayGroupId() );
			}
			else
			{
				// no object of the specified overlay group exists or is inherited by any parent overlay group- do nothing
			}

		}
		else
        {
            // non-overlaid object delete
            daoManager.remove(name);
            // A non-overlay delete drops every cache entry for the name and marks the object
            // locked, after the database row is removed.
            removeFromCache(name);
            markObjectAsLockedinCurrentTransaction( cachedObj.getId(), cachedObj.getName(), getTypeString(), cachedObj.getOverlayGroupId() );
        }
    }

    @Override
    public V getInfo(String name) throws ARException
    {
        return getInfo(name, false);
    }

	/**
	 * Resolves in the calling user's overlay group. With onlyIfExists, a missing name gives null
	 * instead of an error.
	 */
	@Override
    public V getInfo(String name, boolean onlyIfExists) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getInfo(name, overlayGroup, onlyIfExists);
    }

	@Override
	public V getInfo(String name, int overlayGroup) throws ARException
	{
		return getInfo(name, overlayGroup, false);
	}

	/**
	 * A null or empty name is rejected with error 102. When onlyIfExists swallowed a not-found
	 * error the id is null, and null is returned without any cache or DAO access.
	 */
	@Override
	public V getInfo(String name, int overlayGroup, boolean onlyIfExists)
			throws ARException
	{
		if ((name == null) || (name.length() == 0))
		{
			throw new ARException(2,
					102);
		}

		Integer id = null;
		V info = null;
		id = getIdByName(name, onlyIfExists);

		if (id != null) {
			info = getInfo(id, overlayGroup);
		}
		return info;
	}

	/**
	 * A null or empty guid is rejected with error 102. Otherwise the guid is mapped to a name in
	 * the cache, and the info is resolved for the given group.
	 */
	@Override
	public V getInfoByGUID(String guid, int overlayGroup) throws ARException
	{
		if ((guid == null) || (guid.length() == 0))
		{
			throw new ARException(2,
					102);
		}

		String name = null;
		V info = null;
		name = getNameByGuid(guid);
		info = getInfo(name, overlayGroup);

		return info;
	}

    @Override
    public V getInfo(int id) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getInfo(id, overlayGroup);
    }

    /**
     * Returns the cached entry when there is one, whether it is an info or a full definition. On a
     * miss the info is read from the DAO and added through the get-info path, which also expands
     * its properties. A failure while caching is logged and the info is still returned. The
     * version for the requested overlay group is then resolved.
     */
    @Override
    public V getInfo(int id, int overlayGroupId) throws ARException
    {
        V info = null;
        V cachedObj = getFromCache(id);
        if (cachedObj != null)
        {
            info = cachedObj;
        }
        else
        {
            info = (V) daoManager.getInfoById(id);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Add object summary \"" + info.getName() + "\"" + " to " + cache.getClass().getSimpleName());
            }
            try
            {
				addToCacheForGetInfoOperation(info, true);
            }
            catch (Exception ex)
            {
                // this should never happen when the system is running
                // fine
                LOGGER.warn("cannot add the object to the cache", ex);

            }
        }

        info = getOverlayVersion(info, overlayGroupId);

        return info;
    }

	/**
	 * Sets the info and expands its properties under a REQUIRES_NEW cache-only transaction
	 * annotation.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	private void addInfoToCacheInNewTransaction(V in, boolean local) throws ARException
	{
		addInfoToCache(in, local);
	}

	/**
	 * Properties are expanded after the set, on the same instance that was handed to the cache.
	 */
	private void addInfoToCache(V in, boolean local) throws ARException
	{
		setInCache(in, local);
		expandMetadataInfoProperties(in);
	}

	/**
	 * an object is added in cache only if it is new.
	 */
	private void addToCacheForGetInfoOperation(V in, boolean local) throws ARException
	{
		// Same rule as addToCacheForGetOperation: the upgradeutils boot flavor skips caching, and
		// the transaction lock decides between the in-place path and the new-transaction path.
		boolean isUpgradeUtils = false;
		// if this operation is through Upgradeutils, do not update and cache.
		// In this case, we are getting a modifiable copy of a more
		// recent object from database and then exporting it,
		// so the cache should be up to date, and
		// we don't want to spend additional time re-fetching objects that may have not changed from db -> cache
		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		if ((bootFlavor != null) && (bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
			isUpgradeUtils = true;
		}
		if (!isUpgradeUtils) {
			if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(
					in.getId(), getTypeString())) {
				addInfoToCache(in, true);
			} else {
				addInfoToCacheInNewTransaction(in, true);
			}
		}
	}

	/**
	 * A positive locator id is used directly. Otherwise the locator's name is resolved in the
	 * locator's own overlay group.
	 */
	@Override
    public V getInfo(MetadataDefLocator locator, boolean onlyIfExists) throws ARException
    {
        int id = locator.getMetadataDefId();
        int overlayGroup = locator.getOverlayGroup();
        if (id > 0)
        {
            return getInfo(id, overlayGroup);
        }
        else
        {
            return getInfo(locator.getMetadataDefName(), overlayGroup, onlyIfExists);
        }
    }

    @Override
    public V getInfo(MetadataDefLocator locator) throws ARException
    {
    	return getInfo(locator, false);
    }

    @Override
    public T get(String name) throws ARException
    {
    	return get(name, false);
    }

	@Override
    public T get(String name, int overlayGroupId) throws ARException
    {
    	return get(name, overlayGroupId, false);
    }

    @Override
    public T get(String name, boolean onlyIfExists) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return get(name, overlayGroup, onlyIfExists);
    }

	/**
	 * Same contract as getInfo(name, group, onlyIfExists), but returns the full definition through
	 * get(id, group).
	 */
	@Override
	public T get(String name, int overlayGroupId, boolean onlyIfExists)
			throws ARException
	{
		if ((name == null) || (name.length() == 0))
		{
			throw new ARException(2,
					102);
		}

        Integer id = getIdByName(name, onlyIfExists);
        T object = null;
        if (id != null) {
        	object = get(id, overlayGroupId);
        }
        return object;
    }

    /**
     * Only not-found results are turned into null: the not-exist code, the disabled-bundle code
     * 8672, and message 556 in FilterRepositoryImpl. Any other ARException is rethrown even when
     * onlyIfExists is set.
     */
    private Integer getIdByName(String name, boolean onlyIfExists) throws ARException
    {
    	try
    	{
			return getIdByName(name);
    	}
    	catch (ARException ex)
    	{
    		if (onlyIfExists)
    		{
				checkForNotExistError(ex);
				return null;
    		}
    		else
    		{
    			throw ex;
    		}
    	}
    }

    @Override
    public T get(int id) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return get(id, overlayGroup);
    }

    @Override
    public T get(MetadataDefLocator locator) throws ARException
    {
        return get(locator, false);
    }

    @Override
    public T get(MetadataDefLocator locator, boolean onlyIfExists) throws ARException
    {
        int id = locator.getMetadataDefId();
        int overlayGroup = locator.getOverlayGroup();
        if (id > 0)
        {
            return get(id, overlayGroup);
        }
        else
        {
            return get(locator.getMetadataDefName(), overlayGroup, onlyIfExists);
        }
    }

    /**
     * Returns a clone so that caller edits do not change the object kept in the cache. copy also
     * duplicates the overlay map when the current group is -2.
     */
    @Override
    public T getModifiableCopy(String name) throws ARException
    {

		if ((name == null) || (name.length() == 0))
		{
			throw new ARException(2,
					102);
		}

        int id = getIdByName(name);
		int overlayGroup = getCurrentUserOverlayGroup();
        T object = get(id, overlayGroup);
        return copy(object);
    }

	/**
	 * Same as the name-only variant, but for an explicit overlay group, and without the
	 * onlyIfExists handling.
	 */
	@Override
	public T getModifiableCopy(String name, int overlayGroup)
			throws ARException {

		if ((name == null) || (name.length() == 0)) {
			throw new ARException(2,
					102);
		}

		int id = getIdByName(name);
		T object = get(id, overlayGroup);
		return copy(object);
	}

    @Override
    public T getModifiableCopy(int id) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        T object = get(id, overlayGroup);
        return copy(object);
    }

	@Override
	public T getModifiableCopy(int id, int overlayGroup) throws ARException {

		T object = get(id, overlayGroup);
		return copy(object);
	}

    /**
     * A positive locator id picks the id-based copy. Otherwise the locator's name is resolved
     * first.
     */
    @Override
    public T getModifiableCopy(MetadataDefLocator locator) throws ARException
    {
		int id = locator.getMetadataDefId();
		int overlayGroup = locator.getOverlayGroup();
        if (id > 0)
        {
            return getModifiableCopy(id, overlayGroup);
        }
        else
        {
            return getModifiableCopy(locator.getMetadataDefName(), overlayGroup);
        }
    }

    @Override
    public T getModifiableCopyFromObject(T object) throws ARException
    {
        return copy(object);
    }

    /**
     * A cached full definition is used as is. A cached info-only entry, or a miss, loads the
     * definition from the DAO and merges it into the cache. While the load runs, the call
     * context's copyCacheOk flag is forced to true and then set back to false if that was its
     * earlier value.
     */
    @Override
    public T get(int id, int overlayGroupId) throws ARException
    {
        T object = null;
        V cachedObj = getFromCache(id);
        CallContext context = null;
        boolean oldCopyCacheOk = true;

        if (cachedObj instanceof MetadataDef)
        {
            object = (T) cachedObj;
        }
        else
        {
            
            context = ThreadLocalStorage.getCallContext();
            if ((context != null)) {

                oldCopyCacheOk = context.isCopyCacheOk();
                if (!oldCopyCacheOk) {
                    context.setCopyCacheOk(true);
                }
            }

            // A null result from the DAO is raised as error 556 carrying the id.
            object = daoManager.get(id);
            if (object == null)
            {
                throw new ARException(2,
                    556, "Object id = "+Integer.toString(id));
            }
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Add object \"" + object.getName() + "\"" + " to " + cache.getClass().getSimpleName());
            }
            try
            {
				addToCacheForGetOperation(object, true);
            }
            catch (Exception ex)
            {
                // this should never happen when the system is running
                // fine
                LOGGER.warn("cannot add the object to the cache", ex);

            }
            
            if ((context != null) && !oldCopyCacheOk) {
                context.setCopyCacheOk(false);
            }
        }
        // No clone is made here; callers that need to modify the result use getModifiableCopy.
        return getOverlayVersion(object, overlayGroupId);
    }

	
	/**
	 * Reads straight from the DAO: no cache lookup, no cache update and no overlay resolution.
	 */
	@Override
	public T getFromDBOnly(int id) throws ARException {
		T object = daoManager.get(id);
		return object;
	}

	// Retieve the complete object from a definition
    protected T getCompleteObject(String name, int overlayGroupId) throws ARException
    {
		// Resolves through get(name, group), so the cache and overlay rules apply.
		return get(name, overlayGroupId);
    }

	/**
	 * Helper method that retrieves an overlay version of the specified object.
	 *
	 * A next-to-immediate parent's overlay object is returned, whenever they are
	 * not available for the overlayGroupId specified.
	 *
	 * When no other overlay options can be found in the overlay families tree,
	 * the specified object is returned.
	 *
	 * @param root
	 *            top-most object with all overlay versions.
	 * @param overlayGroup
	 *            the requested overlay version.
	 * @return overlay version for the requested object in the specified overlay
	 *         group.
	 * @throws ARException
	 */
	private V getOverlayCandidate(V root, int overlayGroup) throws ARException {
		// The overlay map is keyed by overlay group id. The lookup order is the exact group, then
		// the first ancestor in the order getAncestorOverlayGroups returns that has an entry, then
		// the root itself.
		Map<Integer, V> overlays = (Map<Integer, V>) (Map) root.getOverlayObjects();

		// Look for an object version for the requested overlay group or any parent.
		V candidate = null;
		if (overlays != null) {
			candidate = overlays.get(new Integer(overlayGroup));
			if (candidate == null) {
				//Look for the next immediate overlay group
				// to the left in the tree that can 
				// satisfy a request for this overlayGroup.
				int[] ancestors = overlayGroupService.getAncestorOverlayGroups(overlayGroup);
				if (ancestors != null) {
					for (int ancestor : ancestors) {
						if (overlays.containsKey(ancestor)) {
							candidate =  overlays.get(ancestor);
							break;
						}
					}
				}
			}
		}

		if (candidate == null) {

			//if cannot find any overlay group
			//candidate should be the root node object
			candidate = root;
		}

		// When the candidate is an inheritable overlay, a parent chain is built from the root down
		// to it. Example: root in group 0, overlays in groups 3 and 5, request for 5. If the
		// ancestors of 5 come back as [3, 0], the reversed list is [0, 3]: group 0 has no map
		// entry, overlay 3 gets the root as parent, and the candidate gets overlay 3, giving 5 ->
		// 3 -> root.
		if (candidate != root
				&& candidate instanceof InheritableDef) {
			// Overlay candidates for the root obj may belong to diverse overlay
			// groups.
			// To support properties' inheritance along the overlay groups
			// family
			// tree, we need to enforce that all of these overlay objects are
			// linked accordingly.

			int[] candidateAncestors = overlayGroupService.getAncestorOverlayGroups(candidate.getOverlayGroupId());
			ArrayUtils.reverse(candidateAncestors);

			@SuppressWarnings("unchecked")
			InheritableDef<V> overlaid = (InheritableDef) root;

			//Set the parenthood
			if (candidateAncestors != null && overlays != null) {
				for (Integer ancestor : candidateAncestors) {
					V def = overlays.get(ancestor);
					if (def instanceof InheritableDef) {

						@SuppressWarnings("unchecked")
						InheritableDef<V> overlay = (InheritableDef) def;

						// A parent is linked only when both sides are info implementations or both
						// are definition implementations. The links are written onto the overlay
						// instances held in the root's map.
						if (overlay instanceof MetadataInfoImpl && overlaid instanceof MetadataInfoImpl
								|| overlay instanceof MetadataDefImpl && overlaid instanceof MetadataDefImpl) {
							((InheritableDef) overlay).setParentDef((MetadataInfo) overlaid);
						}
						overlaid = overlay;
					}
				}
			}

			//Also set parent to root def
			if (candidate instanceof MetadataInfoImpl && overlaid instanceof MetadataInfoImpl
					|| candidate instanceof MetadataDefImpl && overlaid instanceof MetadataDefImpl) {
				((InheritableDef) candidate).setParentDef((MetadataInfo) overlaid);
			}
		}

		return candidate;
	}
	
	/**
	 * Returns the overlay object for this root.
	 * 
	 * This impl returns the overlay object passed in (incresing type to MetadataDef),
	 * but will first fetch the object from DB, if the obj passed in is not a definition
	 * 
	 * A definition fetched from the DB is added to the overlay objects of the root.
	 * 
	 * @param root
	 * @param overlay
	 */
	private T getOverlayObjectAsDef(T root, V overlay) throws ARException {
		// An overlay held only as an info is loaded from the DAO at its own id and group, given an
		// application owner when a repository is present, and added to the root's overlay map. An
		// overlay that is already a definition is returned as is.
		MetadataDef overlayDef;
		if (!(overlay instanceof MetadataDef)) {
			overlayDef = daoManager.get(overlay.getId(), overlay.getOverlayGroupId());
			if (applicationRepository != null) {
				applicationRepository.assignAppOwnership(overlayDef);
			}
			root.addOverlayObject(overlayDef);
		} else {
			overlayDef = (MetadataDef) overlay;
		}
		return (T)overlayDef;
	}

	/**
     * This method retrieves the overlay version of the input object.
     * It is used by derived classes to retrieve an overlay version of an object (F.i.locatores).
     * @param in the input object
     * @param overlayGroupId the overlay group id which is requested
     * @throws ARException
     */
	protected T getOverlayVersion(T in, int overlayGroupId) throws ARException
	{
		// Same group: the input is returned. For -2 the root is returned after every overlay in
		// its map has been loaded as a full definition. Other groups need either an overlay
		// version of their own or the root's group as an ancestor, and otherwise raise the
		// not-exist error with text such as name(overlayGroup 5). The chosen candidate is then
		// loaded as a definition.
		T returnObject = null;
    	int inputObjOverlayGroup = in.getOverlayGroupId();
		if (inputObjOverlayGroup == overlayGroupId)
		{
			returnObject = in;
		}
		else if (overlayGroupId == -2)
		{
			returnObject = in;
			Map<Integer, MetadataInfo> overlayMap = in.getOverlayObjects();
			if (overlayMap != null)
			{
				Collection<MetadataInfo> overlays = overlayMap.values();
				for (MetadataInfo o : overlays)
				{

					getOverlayObjectAsDef(in, (V)o);

				}
			}
		}
		else
		{
			if (hasOverlayVersion((V) in, overlayGroupId)
					|| overlayGroupService.isAncestor(inputObjOverlayGroup,
							overlayGroupId)) {
				V candidate = getOverlayCandidate((V) in, overlayGroupId);
				returnObject = getOverlayObjectAsDef(in, candidate);
			} else {
				String message = String.format("%s(overlayGroup %d)",
						in.getName(), overlayGroupId);
				throw new ARException(2,
						getObjectNotExistError(), message);
			}
		}
		return returnObject;
	}

	/**
	 * This method retrieves the overlay version of the input object.
	 * It is used by derived classes to retrieve an overlay version of an object (F.i.locatores).
	 * @param in the input object
	 * @param overlayGroupId the overlay group id which is requested
	 * @throws ARException
	 */
	private V getOverlayVersion(V in, int overlayGroupId) throws ARException
	{
		// The info variant returns the root for -2 without loading any overlay, and resolves other
		// groups through getOverlayCandidate without turning the candidate into a definition.
		V returnObject = null;
		int inputObjOverlayGroup = in.getOverlayGroupId();
		if ((inputObjOverlayGroup == overlayGroupId)
				|| (overlayGroupId == -2))
		{
			returnObject = in;
		}
		else
		{
			if (hasOverlayVersion(in, overlayGroupId) || overlayGroupService
					.isAncestor(inputObjOverlayGroup, overlayGroupId)) {
				returnObject = getOverlayCandidate(in, overlayGroupId);
			} else {
				String message = String.format("%s(overlayGroup %d)",
						in.getName(), overlayGroupId);
				throw new ARException(2,
						getObjectNotExistError(), message);
			}
		}
		return returnObject;
	}

	/**
	 * An empty list is returned as the same instance, not a new list. Null elements keep their
	 * positions in the result.
	 */
	protected List<T> copy(List<T> toCopy) throws ARException
	{
		if (toCopy.size() == 0) {
			return toCopy;
		}
		List<T> result = new ArrayList<T>(toCopy.size());
		for (T o : toCopy)
		{
			if (o != null)
			{
                result.add(copy(o));
            }
            else
            {
               result.add(null);
            }
		}
		return result;
	}

	/**
     * This method returns a clone of the input <code>toCopy</code> object.
     * When all overlay groups are requested, the overlay map is copied as well.
     *
     * @param toCopy the object to copy
     * @return the copy of the input <code>toCopy</code> object
     */
	protected T copy(T toCopy) throws ARException
	{
        System.identityHashCode(toCopy);
        T copyObj = null;
        try
        {
        	//TODO better way to do this?
			copyObj = (T) toCopy.clone();
			// Only when the current group is -2 is the overlay map duplicated into a new HashMap,
			// so the copy's overlay entries can be changed without touching the original's map. A
			// failed clone becomes error 8790.
			int overlayGroup = getCurrentUserOverlayGroup();
			if ((overlayGroup == -2)
					&& (toCopy.getOverlayObjects() != null)) {
				Map<Integer, MetadataInfo> overlays = new HashMap<Integer, MetadataInfo>(toCopy.getOverlayObjects());
				copyObj.setOverlayObjects(overlays);
			}
		}
		catch (CloneNotSupportedException e)
		{
			throw new ARException(2, 8790, e.toString());
		}

        return copyObj;
    }

    /**
     * Records MODIFY when a version service is set. A non-empty new name triggers the rename path.
     * Either way, the object is marked locked afterwards and its relationships are updated with
     * the original input.
     */
    @Override
    public void update(T in) throws ARException
    {
		if (null != getObjectVersionService()) {
			getObjectVersionService().addObjectToModificationList(in, ModificationType.MODIFY, actionType );
		}
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Change object \"" + in.getName() + "\"" + " in " + daoManager.getClass().getSimpleName() + " and " + cache.getClass().getSimpleName());
        }

        // The renaming of object need not be a rename form only operation, as ServerObjects and Cofoing can also need to perform a name  change.
		if ((null != in.getNewName()) && (in.getNewName().length() > 0)) {
			// On rename, the old id-to-name mapping and the old guid mapping are removed before
			// the renamed copy is stored. Without this, lookups by the old name would still find
			// the id.
			removeIdToNameMappingFromCache(in.getId());
			//Update the guid only if the object is a form object.
			updateGuidForARFormRename(in);

            // The renamed copy, not the input, is persisted and cached. The input keeps its old
            // name for onNameChange, for the form reference rename and for the relationship
            // update.
            T copy = copy(in);
            copy.setName(in.getNewName());
            copy.setNewName(null);

            onNameChange(copy, in);
			// For a form, each deployable application whose id equals the form's application owner
			// has its form reference renamed. This casts the repository to
			// ApplicationRepositoryImpl.
			if ((applicationRepository != null) && (in instanceof FormInfo) ) {
				Collection<ApplicationContainer> applications = applicationRepository.getDeployableApplications();
				for (ApplicationContainer container : applications) {
					if (((FormInfo) in).getAppOwner() == container.getId()) {
						((ApplicationRepositoryImpl) applicationRepository).renameFormReference(container, in.getName(), in.getNewName());
					}
				}
			}

			daoManager.set(copy);
			addToCache(copy, false);
		} else {
            daoManager.set(in);
			addToCache(in, false);
		}
		markObjectAsLockedinCurrentTransaction( in.getId(), in.getName(), getTypeString(), in.getOverlayGroupId() );
		relationshipRepository.onUpdateRecordMetadataRelationship( in );
    }

	/**
	 * Reads the cache directly, without waiting for a rebuild, to find the guid the object had
	 * before the rename. The guid mapping is dropped only for objects that are not Rx definitions.
	 */
	private void updateGuidForARFormRename(T in) throws ARException {
		if (!in.isRxDefinition()) {
			V obj = cache.get(in.getId());
			if (obj != null) {
				removeGuidToIdMappingFromCache(obj.getGuid());
			}
		}
	}

    /**
     * Hook called during a rename with the renamed copy and the original, after the name mappings
     * are cleared and before the copy is persisted. This class does nothing here.
     */
    protected void onNameChange(T copy, T in) throws ARException
    {
      // implemented by derived class.
    }

    /**
     * lastUpdate is converted from milliseconds to whole seconds by integer division: 12,345 ms
     * becomes 12. The cached entry for the id is removed entirely before the returned definition
     * is added, so no overlay map from the old entry is carried over.
     */
    @Override
    public T updateCofo(String name, int oldOverlayGroup, int newOverlayGroup, int overlayProp, String lastChanged, Date lastUpdate) throws ARException
    {
        int id = getIdByName(name);
        T out = daoManager.updateCofo( id, oldOverlayGroup, newOverlayGroup, overlayProp, lastChanged, lastUpdate.getTime() / 1000L );
		removeFromCache(id);
        addToCache(out, false);
        return out;
    }

	/**
	 * Helper method to find out whether the specified properties exist and have
	 * the desired values for the provided information object.
	 *
	 * @param propsToSearch
	 *            the list of requested properties to be matched against the
	 *            information object.
	 * @param info
	 *            the information object.
	 * @return true if all requested properties exist for this object.
	 */
    protected static boolean containAllProperties(ObjectPropertyMap propsToSearch, MetadataInfo info )
    {
        // A null or empty filter matches every object. Otherwise the object's server-managed
        // properties must contain every requested property, and an object with none fails.
        if ((propsToSearch == null) || (propsToSearch.size() == 0))
        {
            return true;
        }

        SMObjectPropertyMap smProps = info.getServerManagedProperties();

        if ((smProps != null) && smProps.containsAll(propsToSearch))
        {
            return true;
        }

        return false;
    }

    @Override
    public List<MetadataDefLocator> getLocators(int overlayGroup, OverlayProperty overlayProperty) throws ARException
    {
        return daoManager.getSearchMetadata(overlayGroup, overlayProperty);
    }

    /**
     * Ids come from the cache's domain key index, not from the database.
     */
    @Override
    public Collection<Integer> getAllIds() throws ARException
    {
    	return getAllIdsFromDomainKeyCache();
    }

	//Get non SaaS admin objects
    public Set<Integer> getNonSaaSAdminObjectIdsInOverlayGroup(long changedSince, int overlayGroup) throws ARException
	{
		// Searches only the given overlay group, without its family tree and without any
		// overlay-version filtering. Ids keep the order the DAO returned.
		int[] searchOverlayGroups = new int[1];
		List<MetadataDefLocator> locators;
		Set<Integer> tReturnIds = new LinkedHashSet<Integer>();
		searchOverlayGroups[0] = overlayGroup;
		locators = daoManager.getSearchMetadata(changedSince, searchOverlayGroups);
		for (MetadataDefLocator locator : locators)
		{
			tReturnIds.add(locator.getMetadataDefId());
		}
		return tReturnIds;
	}

    /**
     * Searches the whole family tree of the group. Each id is kept once, and only when the
     * locator's group is the version the requested group resolves to.
     */
    protected Set<Integer> getObjectIds(long changedSince, int overlayGroup) throws ARException
    {
        Set<Integer> tReturnIds = new LinkedHashSet<Integer>();
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        List<MetadataDefLocator> locators = daoManager.getSearchMetadata(changedSince, searchOverlayGroups);

        for (MetadataDefLocator locator : locators)
        {
            int metadataId = locator.getMetadataDefId();

            if (tReturnIds.contains(metadataId))
            {
                continue; // this is ok; search normally returns a locator for each and evry overlay version
            }

            if (!checkSearchResultOverlayVersion(locator, overlayGroup)) {
                continue;
            }

            tReturnIds.add(metadataId);
        }
        return tReturnIds;
    }

    @Override
    public List<T> getObjects(long changedSince) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getObjects(changedSince, (Set<Integer>) null, overlayGroup);
    }

    @Override
    public List<T> getObjects(long changedSince, List<String> names) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getObjects(changedSince, names, overlayGroup);
    }

    /**
     * Unknown names are skipped silently. If names were given but none resolved, an empty list is
     * returned, because passing on an empty id set would mean fetching every changed object.
     */
    @Override
	public List<T> getObjects(long changedSince, List<String> names, int overlayGroupId) throws ARException
    {
        Set<Integer> ids = null;
        if (names != null)
        {
            ids = new LinkedHashSet<Integer>(names.size());

            for (String name : names)
            {
                try
                {
                    ids.add(getIdByName(name));
                }
                catch (ARException e)
                {
                    checkForNotExistError(e);
                }
            }

            if (ids.size() == 0)
            {
                return new ArrayList<T>();
            }
        }

        return getObjects(changedSince, ids, overlayGroupId);
    }

    @Override
    public List<T> getObjects(long changedSince, Set<Integer> ids) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getObjects(changedSince, ids, overlayGroup);
    }

    /**
     * The shared cached definitions are cloned element by element before they are returned.
     */
    @Override
	public List<T> getObjects(long changedSince, Set<Integer> ids, int overlayGroupId) throws ARException
    {
        List<T> metaDataObjects = getObjectsNoCopy(changedSince, ids, overlayGroupId);
        return copy(metaDataObjects);
    }

    /**
     * Combines id and group into one lookup key: id 7 and group 5 give 31 * (31 + 7) + 5 = 1183.
     * Different pairs can give the same key.
     */
    private static int createHashKey(int id, int overlayGroupId)
    {
        int result = 1;
        result = 31 * result + id;
        result = 31 * result + overlayGroupId;
        return result;
    }

	/**
	 * One get per locator in order, without cloning and without swallowing not-found errors.
	 */
	@Override
	public List<T> getObjectsByLocatorsAppVersion(
			List<? extends MetadataDefLocator> locators) throws ARException {
		List<T> metaDataObjects = new ArrayList<T>();
		for(MetadataDefLocator locator : locators){
			T obj = get(locator.getMetadataDefId(), locator.getOverlayGroup());
			metaDataObjects.add(obj);
		}
		return metaDataObjects;
	}

    /**
     * Ids are resolved from the locators, by name when the id is 0 or below, with missing names
     * skipped, and one id-plus-group key is recorded per locator in order. Every overlay version
     * is then fetched with -2. A null or empty locator list leaves ids null, which fetches every
     * object matching changedSince.
     */
    @Override
    public List<T> getObjectsByLocators(long changedSince, List<? extends MetadataDefLocator> locators) throws ARException
    {
        Set<Integer> ids = null;
		List<Integer> hashValues = null;

        if ((locators != null) && (!(locators.isEmpty())))
        {
            ids = new LinkedHashSet<Integer>();
			hashValues = new ArrayList<Integer>(locators.size());

            for (MetadataDefLocator locator : locators)
            {
                int id = locator.getMetadataDefId();
                if (id <= 0)
                {
                    try
                    {
                        id = getIdByName(locator.getMetadataDefName());
                    }
                    catch (ARException e)
                    {
                        checkForNotExistError(e);
                    }
                }
                if (id > 0)
                {
                    ids.add(id);
					int hash = createHashKey(id, locator.getOverlayGroup());

					hashValues.add(hash);
                }
            }
        }

		List<T> metaDataObjects = getObjectsNoCopy(changedSince, ids,
				-2);

		List<T> results = metaDataObjects;

		// The results are reordered to follow the locators. A fetched version with no matching key
		// is dropped, and a locator whose version was not fetched is skipped.
		if ((hashValues != null) && (!hashValues.isEmpty()) && metaDataObjects != null
				&& !metaDataObjects.isEmpty()) {

			results = new ArrayList<>(hashValues.size());
			
			Map<Integer,T> outMap = new HashMap<>();

			// Fill map
			for (T metadataDef : metaDataObjects) {
				int hash = createHashKey(metadataDef.getId(),
						metadataDef.getOverlayGroupId());
				outMap.put(hash, metadataDef);
			}

			// Sort according to hashValues
			for (Integer hash : hashValues) {
				if (outMap.containsKey(hash)) {
					T value = outMap.get(hash);
					results.add(value);
				}
			}
		}
		return copy(results);
	}

	/**
	 * Works on a copy of the ids so the caller's set is never changed. A positive changedSince, or
	 * no ids at all, restricts the ids to those the family-tree search returns, or fills the set
	 * with them.
	 */
	protected List<T> getObjectsNoCopy(long changedSince, Set<Integer> ids, int overlayGroupId) throws ARException
    {
        Set<Integer> origIds = ids;

        if (ids != null)
        {
            ids = new LinkedHashSet<Integer>(ids);
        }
        else
        {
            ids = new LinkedHashSet<Integer>();
        }

        if ((changedSince > 0) || (ids.isEmpty()))
        {
            Set<Integer> queryIds = getObjectIds(changedSince, overlayGroupId);
            if (ids.isEmpty())
            {
                ids.addAll(queryIds);
            }
            else
            {
                ids.retainAll(queryIds);
            }
        }

        int numIds = ids.size();
        List<T> metaDataObjects = new ArrayList<>(numIds);
        Iterator<Integer> idItr = ids.iterator();
        while (idItr.hasNext())
        {
            Integer id = idItr.next();

            // Cache hits with a full definition are resolved in place and their ids removed from
            // the working set. Misses get a null placeholder, so the list keeps the id order. For
            // -2 each root is resolved at its own group.
            V rootNode = getFromCache(id);

            if (rootNode instanceof MetadataDef)
            {
                int overlayVersionToGet = overlayGroupId;
				if (overlayGroupId == -2)
				{
					overlayVersionToGet = rootNode.getOverlayGroupId();
				}

                try
                {
                    T objectDef = getOverlayVersion((T)rootNode, overlayVersionToGet);
                    metaDataObjects.add(objectDef);
                }
                catch (ARException e)
                {
                    // definitionNode was not found
                    checkForNotExistError(e);
                }

                idItr.remove();

            }
            else
            {
                metaDataObjects.add(null); // if was looking for an objectref and its not in the cache, so this satisfies conditionFetchAll below
            }
        }

        // The ids left over are the misses. When nothing came from the cache, the original ids and
        // changedSince go to the DAO in one fetch. Otherwise changedSince is reset to 0 and only
        // the missing ids are fetched.
        if (ids.size() > 0)
        {
            Set<Integer> idsToFill = ids;

            if (ids.size() == numIds)
            {
                // if no objects were retrieved
                // from cache, we can do a bfetchall.
                ids = origIds;
            }
            else
            {
            	// If objects were retrieved from
            	// the cache, then do the fetch one by one because
            	// it means we already have the children loaded
            	// and we should not double-load them during the
            	// fetch.
                changedSince = 0;
            }

            List<T> dbObjs = daoManager.getObjects(changedSince, ids);
            try
            {
				addToCacheForGetOperation(dbObjs, true);
            }
            catch (Exception ex)
            {
                // this should never happen when the system is running
                // fine
                LOGGER.info("cannot add fetched objects to the cache", ex);

            }
            // Fills the null placeholders in order with the missing ids, now served by get from
            // the cache. Example: ids {1, 2, 3} with only 2 cached gives [null, def2, null], and
            // slots 0 and 2 receive ids 1 and 3. A not-found id removes its slot and steps the
            // index back.
            Iterator<Integer> itr = idsToFill.iterator();
            for (int i = 0; i < metaDataObjects.size(); i++)
            {

                if (!itr.hasNext())
                {
                    break;
                }

                if (metaDataObjects.get(i) == null)
                {

                    int id = itr.next();
                    int overlayVersionToGet = overlayGroupId;
					// For -2 the group is read from the definition the fetch above just cached.
					if (overlayGroupId == -2)
					{
						// Get the overlay group Id of the object from the object
						// preloaded in cache.
                        overlayVersionToGet = getFromCache(id).getOverlayGroupId();
                    }

                    try
                    {
                        metaDataObjects.set(i, get(id, overlayVersionToGet));
                    }
                    catch (ARException e)
                    {
                        checkForNotExistError(e);
                        metaDataObjects.remove(i);
                        i--;
                    }
                }
            }
        }

		// if overlayGroupId selects all overlay groups, we need to get the
        // overlay objects too
		if (overlayGroupId==-2) {
            // TODO: OK to make a DB call for each object here?
	     	List<T> overlays = new ArrayList<T>();

            // For -2, every root's overlay versions are loaded as definitions and appended after
            // all the roots.
            for (T root : metaDataObjects)
            {
                if (root.getOverlayObjects() != null)
                {
                    Collection<MetadataInfo> ovs = root.getOverlayObjects().values();
                    for (MetadataInfo o : ovs)
                    {

						overlays.add(getOverlayObjectAsDef(root, (V)o));

                    }
                }
            }
	        metaDataObjects.addAll(overlays);
	        return metaDataObjects;
        } else {
        	return metaDataObjects;
        }
	}

    /**
     * Swallows only expected not-found results: message 556 in FilterRepositoryImpl, which is also
     * logged as a missing filter, the subclass's not-exist code, and code 8672, which
     * getIdByNameInternal raises for a name in a disabled bundle. Anything else, including an
     * exception with no status, is rethrown.
     */
    protected void checkForNotExistError(ARException e) throws ARException
    {
        // object was not found - expected error, swallow the exception,
        // but do not swallow the error for Filter which indicates
        // a missing filter and is relevant for the DefinitionPump.
    	// WFDEFINTION and FORM should not throw the error to the client
        if ((e.getLastStatus() != null) && (e.getLastStatus().last().getMessageNum() == 556) && (this instanceof FilterRepositoryImpl) )
        {
            LOGGER.warn(e.getMessage() + ". Missing filter definition. Ignoring...");
            return;
        }
        else if ((e.getLastStatus() != null) && (e.getLastStatus().last().getMessageNum() == getObjectNotExistError() || e.getLastStatus().last().getMessageNum() == 8672))
        {
            return;
        }
        else
        {
            throw e;
        }
    }

    /**
     * Resolves through getInfo, so an id without a version in the user's overlay group raises the
     * not-exist error instead of returning the name.
     */
    @Override
    public String getNameById(int id) throws ARException
    {
        int overlayGroup = getCurrentUserOverlayGroup();
        return getInfo(id, overlayGroup).getName();
    }

	@Override
	public String getNameById(int id, int overlayGroup)
			throws ARException {
		return getInfo(id, overlayGroup).getName();
	}

	/**
	 * Reads the name from the database, bypassing the cache and the overlay rules.
	 */
	@Override
	public String getNameByIdFromDB(int id) throws ARException {
		return daoManager.getNameById(id);
	}

    @Override
	public int getIdByName(String name) throws ARException {
		return getIdByNameInternal(name, true);
	}

	@Override
	public int getIdByNameSilent(String name) throws ARException {
		return getIdByNameInternal(name, false);
	}


	/**
	 * When a second cache lookup also misses and raiseException is set, a name listed under a
	 * disabled bundle scope gets code 8672 naming that bundle, and any other name gets the
	 * not-exist error. The silent variant returns the negative id unchanged.
	 */
	private int getIdByNameInternal(String name, boolean raiseException)
			throws ARException {
		int id = getIdByNameFromCache(name);
		if (id <= -1) {
			id = getIdByNameFromCache(name);
			if (id <= -1) {
				String bundleName = checkForDisabledBundle(name);
				if (raiseException) {
					if (!StringUtils.isEmpty(bundleName)) {
						throw new ARException(2,
								8672, String.format(" for bundle %s ", bundleName));
					}
					throw new ARException(2,
							getObjectNotExistError(), name);
				} 
			} 
		}
		
		return id;
	}

	/**
	 * Guid lookups go straight to the cache without waiting for a rebuild.
	 */
	@Override
	public int getIdByGuid(String guid) throws ARException {
		return cache.getIdByGuid(guid);
	}

	@Override
	public String getNameByGuid(String guid) throws ARException {
		return cache.getNameByGuid(guid);
	}

	/**
	 * Returns the bundle scope recorded for the name by initDisabledBundlesCache or by bundle
	 * invalidation, or an empty value when none is recorded.
	 */
	protected String checkForDisabledBundle(String name) throws ARException
	{
		return cache.getDisabledBundleScopeByName( name );
	}

	@Override
	public int getIdByNameFromDb(String name) throws ARException {
		return daoManager.getIdByName(name);
	}

    /**
     * Uses the overlay group of the thread's user context. Threads without one, such as the
     * background loaders, fall back to the configured overlay mode.
     */
    protected int getCurrentUserOverlayGroup() throws ARException
    {
		int overlayGroup;
		UserContext userContext = ThreadLocalStorage.getUserContext();

		if (userContext != null) {
			overlayGroup = userContext.getOverlayGroup();
		} else {
			CommonConfiguration commonConfig = configurator
					.getConfiguration(CommonConfiguration.class);
			overlayGroup = commonConfig.getOverlayMode();
		}

		return overlayGroup;
    }

    /**
     * An explicit context wins. Otherwise the thread's context is used, and without either an
     * internal admin context for the base overlay group is created.
     */
    protected CallContext getCurrentCallContext(CallContext callContext) throws ARException
    {
	if (callContext != null){
	    return callContext;
	}
	
        CallContext context = ThreadLocalStorage.getCallContext();
        if (context == null)
        {
            context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, Constants.AR_OVERLAY_GROUP_BASE_STR);
        }
        return context;
    }

	/**
	 * For -2 the shared ALL_OVERLAY_GROUPS value is returned instead of asking the overlay group
	 * service.
	 */
	@Override
	public int[] getOverlayGroupsFamilyTree(int overlayGroup)
			throws ARException {
		if (overlayGroup == -2) {
			// TODO: to prevent long execution time, below implementation generates all existed overlay groups.
			return ALL_OVERLAY_GROUPS;
		}

		return overlayGroupService.getOverlayGroupsFamilyTree( overlayGroup );
	}

	@Override
	public int[] getOverlayGroupsChildTree(int overlayGroup) throws ARException {
		if (overlayGroup == -2) {
			// TODO: to prevent long execution time, below implementation generates all existed overlay groups.
			return ALL_OVERLAY_GROUPS;
		}

		return overlayGroupService.getOverlayGroupsChildTree( overlayGroup );
	}

    /**
     * Helper method that asks whether a specific overlay version from the requested root object, is available or not.
     * @param root the root object to be asked for any class derived from MetadataInfo.
     * @param overlayGroup the requested overlay version
     * @return true when the object overlay-version is available.
     */
    private boolean hasOverlayVersion(V root, int overlayGroup) {
		// Only direct overlay entries of the root count; ancestors are not consulted, which is why
		// callers pair this with isAncestor.
		Map<Integer, MetadataInfo> overlays = root.getOverlayObjects();
		if ((overlays != null) && overlays.containsKey(new Integer(overlayGroup))) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the root with -2 and returns its own group followed by its child overlay groups in
	 * the collection's order: root 0 with children 3 and 5 gives [0, 3, 5].
	 */
	@Override
	public int[] getObjectOverlayGroups(int metadataId)throws ARException{
		V o =null;
		o = getInfo(metadataId, -2);
		if(o == null){
			throw new ARException(2, getObjectNotExistError(), metadataId + "");
		}
		Collection<Integer> overlays= o.getChildOverlayGroupIds();
		int numOverlays= (overlays!=null) ? overlays.size() : 0;
		int[] result=new int[numOverlays+1];
		result[0]= o.getOverlayGroupId();
		if(overlays!=null){
			int i=1;
			for(int oid: overlays)
				result[i++]=oid;
			return result;
		}
		else{
			return result;
		}
	}

	@Override
	public int[] getObjectOverlayGroups(int metadataId, int currentOverlayGroup) throws ARException{
		V o =null;
		o = getInfo(metadataId, -2);
		return getObjectOverlayGroups(String.valueOf(metadataId), currentOverlayGroup, o);
	}

	/**
	 * Children are filtered by the overlay groups the tenant service marks as visible for the
	 * current group, but the array keeps its full length: root 0, children 3 and 5, visible {5}
	 * gives [0, 5, 0].
	 */
	private int[] getObjectOverlayGroups(String identifier, int currentOverlayGroup, V o) throws ARException {
		if(o == null){
			throw new ARException(2, getObjectNotExistError(), identifier);
		}
		Collection<Integer> overlays= o.getChildOverlayGroupIds();
		int numOverlays= (overlays!=null) ? overlays.size() : 0;
		int[] result=new int[numOverlays+1];
		result[0]= o.getOverlayGroupId();
		if(numOverlays == 0){
			return result;
		}

		Set<Integer> visibleOverlayGroups=new HashSet<Integer>();
		visibleOverlayGroups = tenantService.getVisibleOverlayGroups(currentOverlayGroup);
		int i=1;
		for(int oid: overlays){
			if(visibleOverlayGroups.contains(oid)){
				result[i++]=oid;
			}
		}
		return result;
	}

	@Override
	public int[] getObjectOverlayGroups(String name, int currentOverlayGroup) throws ARException{
		V o =null;
		o = getInfo(name, -2);
		return getObjectOverlayGroups(name, currentOverlayGroup, o);
	}

	@Override
	public int[] getObjectGUIDOverlayGroups(String guid, int currentOverlayGroup) throws ARException{
		V o =null;
		o = getInfoByGUID(guid, -2);
		return getObjectOverlayGroups(guid, currentOverlayGroup, o);
	}

	/**
	 * Keeps a locator when the request is -2 or names the locator's own group. Otherwise it keeps
	 * the locator only if the version resolved for the requested group lives in the locator's
	 * group. Example: id 7 has locators in groups 0 and 3, and group 5 inherits from 3, so the
	 * group-3 locator is kept and the group-0 one is dropped.
	 */
	protected boolean checkSearchResultOverlayVersion(MetadataDefLocator locator, int overlayGroup) throws ARException {
		if ((overlayGroup == -2)
				|| (locator.getOverlayGroup() == overlayGroup)) {
			return true;
		}
		{
			int id = locator.getMetadataDefId();
			MetadataInfo info;
			info = getInfo(id, overlayGroup);
			if (info.getOverlayGroupId() == locator.getOverlayGroup()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as checkSearchResultOverlayVersion, but returns the info, or null when the
	 * resolved version belongs to another group than the locator's.
	 */
	protected V getInfoForSearchResult(MetadataDefLocator locator, int overlayGroup) throws ARException {
		V info = null;
		int id = locator.getMetadataDefId();

		if (overlayGroup == -2
				|| locator.getOverlayGroup() == overlayGroup) {
			info = getInfo( locator );
		}
		else
		{
				info = getInfo(id, overlayGroup);
				if (locator.getOverlayGroup() != info.getOverlayGroupId()) {
					// overlay version matters
					info = null;
				}
		}

		return info;
	}

	/**
	 * Returns null instead of throwing when the cache read fails, which is why
	 * invalidateAllInCache checks for null.
	 */
	@Override
	public Collection<V> getAllCached() {
		Collection<V> metadataInfos = null;
		try {
			metadataInfos = getAllFromCache();
		}
		catch(Throwable e)
		{
			LOGGER.error("Failure in getAllCached ", e);
		}
		return metadataInfos;
	}

	protected void expandMetadataInfoProperties(V metadataInfo) throws ARException
	{
		List<V> infoList = new ArrayList<V>(1);
		infoList.add(metadataInfo);
		expandMetadataInfoProperties(infoList);
	}

	/**
	 * Returns raw cache ids in the names' order, with -1 for a name that is not cached and no
	 * exception, apart from the upgrade-time database fallback.
	 */
	@Override
	public List<Integer> getIdsByNames(List<String> names) throws ARException {
		List<Integer> ids = new ArrayList<Integer>(names.size());
		for(String name : names)
			ids.add(getIdByNameFromCache(name));
		return ids;
	}

	/**
	 * Subclass hooks: property expansion after infos are cached, and the error codes and type
	 * labels used in messages and lock marks.
	 */
	protected abstract void expandMetadataInfoProperties(Collection<V> infos) throws ARException;
	protected abstract int getDupErrorCode();
	protected abstract int getObjectNotExistError();
	protected abstract int getNoAccessError();
	protected abstract String getInfoTypeString();
	protected abstract String getTypeString();

	protected List<T> addSubsetToCache(Set<Integer> subset) throws ARException
	{
		return addSubsetToCache(subset, true);
	}

    /**
     * Fetches the whole subset from the DAO with changedSince 0, in the set's order, and caches
     * each as a local entry. assignOwnership=false lets init(serviceBundles) assign owners for the
     * whole list afterwards.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
    protected List<T> addSubsetToCache(Set<Integer> subset, boolean assignOwnership) throws ARException
	{
		List<T> objects = daoManager.getObjects(0L, new LinkedHashSet<Integer>(subset));
		for (T obj : objects)
		{
			addToCache(obj, true, assignOwnership);
		}

		return objects;
	}

	/**
	 * Loads the DAO's from..to range and caches every object as local, under one REQUIRES_NEW
	 * cache-only transaction annotation.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    protected List<T> addSubsetToCache(int from, int to) throws ARException
	{
		List<T> objects = daoManager.getObjects(from, to);
		for (T obj : objects)
		{
			addToCache(obj, true);
		}
		return objects;
	}

	/**
	 * Same range load, but each object goes through addToCacheInNewTransaction.
	 */
	protected List<T> addSubsetToCacheEachInNewTransaction(int from, int to) throws ARException {
		List<T> objects = daoManager.getObjects(from, to);
		for (T obj : objects)
		{
			addToCacheInNewTransaction(obj, true);
		}
		return objects;
	}

	/**
	 * Blocks the caller until the chunked preload ends. The order is: read the config, set the
	 * work list, start numPreloadThreads strategy-2 workers, start the monitor, wait up to one
	 * hour for the workers, then clear the tracking sets.
	 */
	protected void preloadInBackgroundThreadsAfterStartup(List<Integer> ids, String type) throws ARException
	{
		initPreloadConfigSettings();
		setObjectsToBePreloaded(ids);
		ExecutorService executor = startBackgroundPreloadThreadPoolExecutor(type, 2);
		startPreloadMonitoringThreadPoolExecutor(type);
		shutdownPreloadThreadPoolExecutor(executor, type);
		cleanupPreloadData();
	}

	/**
	 * Splits ids 0..largestId into chunkSize ranges, one strategy-1 task per range, and waits for
	 * the pool to finish.
	 */
	protected void cacheObjects(int largestId, String type, boolean isRecache, int numThreads, int chunkSize) {
		this.largestId = largestId;
		ExecutorService executor = startThreadPoolExecutorAndTasks(type, 1, isRecache, numThreads, chunkSize);
		shutdownPreloadThreadPoolExecutor(executor, type);
	}

	/**
	 * Clears and nulls the work sets. Afterwards addObjectToClientRequestList returns null at
	 * once, because preLoaded is null.
	 */
	private void cleanupPreloadData() {
		if(preLoaded != null)
			preLoaded.clear();
		if(tobeLoaded != null)
			tobeLoaded.clear();
		if(inProgress != null)
			inProgress.clear();

		preLoaded = null;
		tobeLoaded = null;
		inProgress = null;

		if(clientRequested != null)
		{
			clientRequested.clear();
			clientRequested = null;
		}
	}

	/**
	 * The single monitor thread runs PreloadSignalingTask. shutdown only stops new submissions, so
	 * this method returns right away while the task keeps running, and the stopped message is
	 * logged at that point.
	 */
	private void startPreloadMonitoringThreadPoolExecutor(String type) {
		ExecutorService signalexecutor = Executors.newFixedThreadPool(1, new ARContextThreadFactory(type + "Monitor",
				8));
		if (THREAD_LOGGER.isInfoEnabled()) {
			THREAD_LOGGER.info(
					null,
					"Preload thread started of type:" + type + "Monitor");
		}
		signalexecutor.execute(new PreloadSignalingTask());
		signalexecutor.shutdown();
		if (THREAD_LOGGER.isInfoEnabled()) {
			THREAD_LOGGER.info(
					null,
					"Preload thread stopped of type:" + type + "Monitor");
		}
	}

	/**
	 * Waits up to 3600 seconds for the submitted tasks, then calls shutdownNow. An interrupt while
	 * waiting also calls shutdownNow. The log line reports numPreloadThreads even when the pool
	 * was sized differently.
	 */
	private void shutdownPreloadThreadPoolExecutor(ExecutorService executor, String type) {
		executor.shutdown();
		if (THREAD_LOGGER.isInfoEnabled()) {
			THREAD_LOGGER.info(
					null,
					"Preload threads stopped of type:"
							+ type
							+ ", Number of threads stopped:"
							+ numPreloadThreads);
		}
		try {
			if (!executor.awaitTermination(3600, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
		}
	}

	/**
	 * Each worker keeps pulling chunks from the shared list until none are left, so the thread
	 * count sets the parallelism, not the number of chunks.
	 */
	private ExecutorService startBackgroundPreloadThreadPoolExecutor(String type, int preloadStrategy) {
		ExecutorService executor = Executors.newFixedThreadPool(numPreloadThreads,
				new ARContextThreadFactory(type, 8));

		for (int i = 0; i < numPreloadThreads; i++)
		{
			Runnable runnable = new StartupMetadataLoaderTask(preloadStrategy);
			executor.execute(runnable);
		}
		
		return executor;
	}

	/**
	 * Example: largestId 23 and chunkSize 10 give tasks for (0, 10), (10, 20) and (20, 23). The
	 * next window is (23, 23), which ends the loop. largestId 0 creates no task.
	 */
	private ExecutorService startThreadPoolExecutorAndTasks(String type, int preloadStrategy, boolean isRecache, int numThreads, int chunkSize) {
		ExecutorService executor = Executors.newFixedThreadPool(numThreads,
				new ARContextThreadFactory(type, 11));

		from = 0;
		to = 0;
		setPreloadLimits(chunkSize);
		while (from < to && to <= largestId)
		{
			StartupMetadataLoaderTask runnable = new StartupMetadataLoaderTask(preloadStrategy, isRecache);
			runnable.setFromIndex(from);
			runnable.setToIndex(to);
			executor.execute(runnable);

			setPreloadLimits(chunkSize);
		}

		return executor;
	}

	/**
	 * Zero settings keep the current values, a null configuration keeps the defaults, and a
	 * failure to read the configuration is ignored.
	 */
	protected void initPreloadConfigSettings() {
		try
		{
			CacheConfiguration cacheConfig = configurator.getConfiguration( CacheConfiguration.class );
			if (cacheConfig != null)
			{
				this.numPreloadThreads = (cacheConfig.getNumPreloadThreads() == 0) ? numPreloadThreads :  cacheConfig.getNumPreloadThreads();
				this.maxChunkSize = (cacheConfig.getMaxChunkSize() == 0) ? maxChunkSize : cacheConfig.getMaxChunkSize();

			}
		} catch (ARException ex)
		{
		}
		

	}

	/**
	 * Moves the window forward: the old to becomes from, and to grows by chunkSize but never past
	 * largestId.
	 */
	protected void setPreloadLimits(int chunkSize) {
		from = to;
		int max = to + chunkSize;
		to = (max < largestId) ? max : largestId;
	}


	/**
	 * Inner task that shares the repository's state. Its own from and to hide the outer fields and
	 * are used for loading only by strategy 1 and by recache; strategy 2 uses them for log text.
	 */
	protected class StartupMetadataLoaderTask implements Runnable
	{
		protected int preloadStrategy;
		protected boolean isRecache;
		protected int from;
		protected int to;

		/**
		 * Strategy 2 pulls chunks from the shared work list; strategy 1 loads the fixed range set
		 * through setFromIndex and setToIndex.
		 */
		public StartupMetadataLoaderTask(int preloadStrategy)
		{
			this.preloadStrategy = preloadStrategy;
		}

		public StartupMetadataLoaderTask(int preloadStrategy, boolean isRecache) {
			this.preloadStrategy = preloadStrategy;
			this.isRecache = isRecache;
		}

		public void setFromIndex(int from) {
			this.from = from;
		}

		public void setToIndex(int to) {
			this.to = to;
		}

		@Override
		public void run(){
 			// The recache flag takes precedence over the strategy. A strategy other than 1 or 2
 			// only writes the start and exit log lines.
 			if (isRecache)
 			{
				if (THREAD_LOGGER.isInfoEnabled()) {
					THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(),
							"Recache Thread Id " + Thread.currentThread().getId() + " started.");
				}
				recacheObjects();
				if (THREAD_LOGGER.isInfoEnabled()) {
					THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(),
							"Recache Thread Id " + Thread.currentThread().getId() + " exited normally.");
				}
			}
 			else {
				if (THREAD_LOGGER.isInfoEnabled())
				{
					THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Preload Tables Thread Id " + Thread.currentThread().getId()
							+ " started.");
				}
				if (preloadStrategy == 2) {
					preloadAfterStartup();
				} else if (preloadStrategy == 1) {
					preloadBeforeStartup();
				}
				if (THREAD_LOGGER.isInfoEnabled())
				{
					THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Preload Tables Thread Id " + Thread.currentThread().getId()
							+ " exited normally.");
				}
			}
		}

		/**
		 * Loads the objects between the from and to indexes of this task.
		 */
		private void preloadBeforeStartup() {
			// One DAO call for the whole range. A failure is logged, and the task ends without
			// retrying.
			try
			{
				STARTUP_LOGGER.info("Loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
				addSubsetToCache(from, to);
				STARTUP_LOGGER.info("DONE loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
			}
			catch (Exception e)
			{
				STARTUP_LOGGER.error(null, "ERROR loading " + getTypeString() + " list, from index " + (from + 1) + " to " + to, e);
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug("Failed to load objects of type " + getTypeString(), e);
				}
				else
				{
					LOGGER.error("Failed to load objects of type " + getTypeString());
				}

			}
		}

		/**
		 * Unlike preloadBeforeStartup, each object in the range goes through
		 * addToCacheInNewTransaction. The first exception stops the rest of the range and is
		 * logged.
		 */
		@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
		private void recacheObjects() {
			try
			{
				STARTUP_LOGGER.info("Recache: Loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
				addSubsetToCacheEachInNewTransaction(from, to);
				STARTUP_LOGGER.info("Recache: DONE loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
			}
			catch (Exception e)
			{
				STARTUP_LOGGER.error(null, "Recache: ERROR loading " + getTypeString() + " list, from index " + (from + 1) + " to " + to, e);
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug("Recache: Failed to load objects of type " + getTypeString(), e);
				}
				else
				{
					LOGGER.error("Recache: Failed to load objects of type " + getTypeString());
				}

			}
		}

		/**
		 * Loads chunks of the objects still to be preloaded until none are left.
		 */
		private void preloadAfterStartup()
		{
			// Marking each chunk done right after it is cached lets the monitor release request
			// threads waiting on those ids. An exception ends this worker, and the ids of a chunk
			// that failed stay in inProgress.
			try
			{
				Set<Integer> chunk = getNextChunkToPreload(this);
				while (chunk != null && !chunk.isEmpty())
				{
					//TODO convert this to debug logging
					STARTUP_LOGGER.info("Loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
					addSubsetToCache(chunk);
					STARTUP_LOGGER.info("DONE loading " + getTypeString() + " list, from index = " + (from + 1) + " to " + to);
					
					addObjectsToDoneList(chunk);
					
					chunk = getNextChunkToPreload(this);
				} 
				

			}
			catch (Exception e)
			{
				STARTUP_LOGGER.error(null, "ERROR loading " + getTypeString() + " list, from index " + (from + 1) + " to " + to, e);
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug(
							"Failed to load objects of type " + getTypeString(), e);
				}
				else
				{
					LOGGER.error("Failed to load objects of type " + getTypeString());
				}

			}
		}
	}

	/*
	 * Goes through the client requested objects list if exists.
	 * 
	 * Takes client requested elements first, up to maxChunkSize.
	 * 
	 * Remove elements from list tobeloaded
	 * 
	 * Add elements to the in-progress set.
	 * 
	 * */
	public synchronized Set<Integer> getNextChunkToPreload(MetadataRepositoryImpl<T, V>.StartupMetadataLoaderTask task) throws ARException
	{
		// An empty work list means preloading is finished, and null is returned. Requested ids are
		// taken first, up to maxChunkSize, and the chunk is filled up from the head of tobeLoaded:
		// with a limit of 25 and 10 requested ids, 15 more are taken.
		if(tobeLoaded.isEmpty())
		{
			//Done with preloading thread tables.
			return null;
		}
	
		Set<Integer> out = new LinkedHashSet<Integer>();
		int fromIndex =0;
		// These indexes exist only for log text: from is maxChunkSize times numChunks, and to adds
		// the ids taken. The third chunk (numChunks 2) with 10 requested and 15 queued ids logs 51
		// to 75.
		task.setFromIndex(maxChunkSize * numChunks);
		int total = 0;
		int  toIndex = 0;
		List<Integer> chunk = null;
		int toFetch = maxChunkSize;
		int crSize = 0;
		
		if(clientRequested != null)
		{
			Set<Integer> priorityList = null;
			priorityList = getNextRequestedList(clientRequested);
			if((priorityList != null) && (!priorityList.isEmpty()))
			{
				out.addAll(priorityList);
				crSize = priorityList.size();
				toFetch = (maxChunkSize - priorityList.size());
				STARTUP_LOGGER.info("Client requested list found. Loading them first: " + priorityList.toString());
			}
			
		}
		
		if(toFetch > 0)
		{
			total = tobeLoaded.size();
			toIndex = (total > toFetch) ? toFetch : total;
			task.setToIndex((maxChunkSize * numChunks) + toIndex + crSize);
			// subList is a view, so clear removes the taken ids from tobeLoaded itself.
			chunk = tobeLoaded.subList(fromIndex, toIndex);
			out.addAll(chunk);
			chunk.clear();
		}

		if(inProgress == null)
		{
			inProgress = new LinkedHashSet<Integer>();
		}
		inProgress.addAll(out);
		numChunks++;
		
		return out;
	}

	/**
	 * Fewer than maxChunkSize requested ids are taken all at once. Otherwise the first
	 * maxChunkSize are taken in insertion order and removed: with 30 requested and a limit of 25,
	 * 5 stay queued.
	 */
	private Set<Integer> getNextRequestedList(Set<Integer> clientRequested2)
	{
		Set<Integer> out = null;
		
		if(clientRequested2.size() < maxChunkSize)
		{
			out = new LinkedHashSet<Integer>(clientRequested2);
			clientRequested2.clear();	
		}
		else
		{
			out = new LinkedHashSet<Integer>();
			Iterator<Integer> iter = clientRequested2.iterator();
			int count = 0;
			while(iter.hasNext() && (count < maxChunkSize))
			{
				out.add(iter.next());
				iter.remove();
				count++;
			}
		}
		
		return out;
	}

	/**
	 * Returns a latch for the calling thread to wait on, or null when there is nothing to wait
	 * for: a null collection or ids that are all preloaded. The ids are kept per thread so the
	 * monitor can tell when all of them are done.
	 */
	protected synchronized CountDownLatch addObjectsToClientRequestList(Collection<Integer> coll)
	{
		if( (coll == null) || (preLoaded.containsAll(coll))) 
		{
			return null;
		}
		
		if(locks == null)
		{
			locks = new LinkedHashMap<Long, CountDownLatch>();
		}
		
		if(clientRequestMap == null)
		{
			clientRequestMap = new HashMap<Long, Collection<Integer>>();
		}

		if(clientRequested == null)
		{
			clientRequested = new LinkedHashSet<Integer>();
		}
		
		CountDownLatch lock = null;
		long threadid = Thread.currentThread().getId();
		// When every id is already being loaded, only a latch is registered; nothing is queued.
		if(inProgress.containsAll(coll))
		{
			lock = new CountDownLatch(1);
			locks.put(threadid, lock);
			clientRequestMap.put(threadid, coll);
			return lock;
		}

		// Ids not yet started are queued as client requests so the next chunk picks them up. A mix
		// of finished and in-progress ids with none unstarted returns null.
		Collection<Integer> notInProgressAndNotLoaded = getNotInProgressAndNotLoaded(coll);
		if(!notInProgressAndNotLoaded.isEmpty())
		{		
			lock = new CountDownLatch(1);
			clientRequested.addAll(notInProgressAndNotLoaded);
			clientRequestMap.put(threadid, coll);
			locks.put(threadid, lock);
			return lock;
		}
		
		return null;
	}

	/**
	 * Keeps, in input order, the ids that are neither preloaded nor in progress.
	 */
	private Collection<Integer> getNotInProgressAndNotLoaded(Collection<Integer> coll)
	{
		List<Integer> list = new ArrayList<Integer>();
		for(int i : coll)
		{
			if(!(preLoaded.contains(i)) && !(inProgress.contains(i)))
			{
				list.add(Integer.valueOf(i));
			}
		}
		return list;
	}

	/**
	 * Returns null before any chunk has finished and after cleanup, since preLoaded is null then,
	 * and for an id already preloaded. An id being loaded elsewhere gets a latch to wait on.
	 */
	protected synchronized CountDownLatch addObjectToClientRequestList(int id)
	{
		if( (preLoaded == null) 
			|| (preLoaded.contains(Integer.valueOf(id)))) {
			return null;
		}
		CountDownLatch lock = null;
		if(inProgress.contains(Integer.valueOf(id)))
		{
			lock = new CountDownLatch(1);
			long threadid = Thread.currentThread().getId();
			List<Integer> list = new ArrayList<Integer>();
			list.add(id);

			if(clientRequestMap == null)
			{
				clientRequestMap = new HashMap<Long, Collection<Integer>>();
			}

			clientRequestMap.put(threadid, list);
			if(locks == null)
			{
				locks = new LinkedHashMap<Long, CountDownLatch>();
			}

			locks.put(threadid, lock);
		}
		else
		{
			// An id nobody has started is claimed by the caller: it moves to inProgress and out of
			// tobeLoaded, and null tells the caller to load it itself. addObjectToDoneList later
			// moves it to preLoaded.
			inProgress.add(id);
			if(tobeLoaded != null)
			{
				tobeLoaded.remove(new Integer(id));
			}
		}

		return lock;
	}
	
	/**
	 * Moves the ids to preLoaded and removes them from every other tracking collection, so no
	 * worker or client request picks them up again.
	 */
	protected synchronized void addObjectsToDoneList(Collection<Integer> done) throws ARException  {
		if(preLoaded == null)
		{
			preLoaded = new LinkedHashSet<Integer>();
		}
		preLoaded.addAll(done);
		if(inProgress != null)
		{
			inProgress.removeAll(done);
		}
		if(clientRequested != null)
		{
			clientRequested.removeAll(done);
		}
		if(tobeLoaded != null)
		{
			tobeLoaded.removeAll(done);
		}
	}

	/**
	 * Single-id form of addObjectsToDoneList.
	 */
	protected synchronized void addObjectToDoneList(int id) throws ARException {
		if (preLoaded == null) {
			preLoaded = new LinkedHashSet<Integer>();
		}
		preLoaded.add(id);
		if (inProgress != null) {
			inProgress.remove(new Integer(id));
		}
		if (clientRequested != null) {
			clientRequested.remove(new Integer(id));
		}
		if (tobeLoaded != null) {
			tobeLoaded.remove(new Integer(id));
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy, and removes ids already preloaded. The list is
	 * cut down later by getNextChunkToPreload, so it must be modifiable.
	 */
	public synchronized void setObjectsToBePreloaded(List<Integer> allObjects) throws ARException  {	
		tobeLoaded = allObjects;
		if(preLoaded != null)
		{
			tobeLoaded.removeAll(preLoaded);
		}
	}

	/**
	 * Records the object in ThreadLocalStorage's lock marks, which later decide whether cache
	 * additions for it stay in the current transaction.
	 */
	protected void markObjectAsLockedinCurrentTransaction(int objectId, String objectName, String objectType, int overlayGroup)
	{
		ThreadLocalStorage.markobjectAsLockedInTransaction(objectId, objectName,	objectType ,overlayGroup);
	}

	/**
	 * Every 20 seconds, releases request threads whose ids are all preloaded. When preloading
	 * ends, it releases every latch still registered so no request thread waits forever.
	 */
	private class PreloadSignalingTask implements Runnable
	{
		@Override
        public void run()
        {
			// The flag is checked only between sleeps, so the end of preloading is noticed up to
			// 20 seconds late.
			while(preloadInProgress)
			{
                try
                {
					Thread.sleep(20000);
                }
                catch (InterruptedException ex)
                {
                }
                signalThreadsIfRequestedPreloadCompleted();
			}

			// when shutdown, signal all threads
			if(locks != null)
			{
				// The final release happens once, after the loop, and then both maps are cleared
				// and set to null.
				Collection<CountDownLatch> allLocks = locks.values();

                for (CountDownLatch lock : allLocks)
				{
					lock.countDown();
				}

				if(clientRequestMap != null)
				{
					clientRequestMap.clear();
				}

				if(locks != null)
				{
					locks.clear();
				}

				locks = null;
				clientRequestMap = null;

			}
        }
	}

	/**
	 * A thread is released only when every id it asked for is in preLoaded. Its latch is removed
	 * and counted down here.
	 */
	public synchronized void signalThreadsIfRequestedPreloadCompleted()
	{
		if(clientRequestMap == null)
		{
			return;
		}

        Set<Long> threads = clientRequestMap.keySet();
		List<Long> toCleanup = new ArrayList<Long>();
        for (Long threadid : threads)
        {
        	Collection<Integer> requested  = clientRequestMap.get(threadid);
            if (requested != null && preLoaded != null && preLoaded.containsAll(requested) && locks != null)
            {
                CountDownLatch lock = locks.remove(threadid);
                if (lock != null)
                {
                    lock.countDown();
                    toCleanup.add(threadid);
                }
            }
        }

        // Entries are removed after the loop rather than during iteration over the key set.
        for (Long cleanupId : toCleanup)
        {
            long cleanupValue = cleanupId;
            clientRequestMap.remove(cleanupValue);
        }
    }

	/**
	 * Reloads the definition for the call context's overlay group from the DAO and merges it into
	 * the cache as a non-local entry.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshObjectInCache(CallContext callContext, int id) throws ARException {

		int overlayGroup = callContext.getOverlayGroup();
		MetadataDef metadataDef = daoManager.get(id, overlayGroup);

		addToCache((T)metadataDef, false);
	}

	/**
	 * Helper method to fetch object names from cache using input object locators.
	 * Based on Overlay group info, this function computes the locators which need to be
	 * excluded from the result list and create a list of valid object names.
	 * Will use {@code propsToSearch} as a condition to build a list of object names
	 * which have specific properties.
	 *
	 * @param propsToSearch
	 *            object properties filter
	 * @param overlayGroup
	 *            ovrlayGrop for which we need to find the names.
	 * @param locators
	 *            the object locators to be filtered
	 * @return list of string names 
	 * @throws ARException
	 */
	protected List<String> getObjectNames(ObjectPropertyMap propsToSearch,
			int overlayGroup, List<MetadataDefLocator> locators)
			throws ARException {

		// Names are kept once, in locator order, and only for locators whose overlay version fits
		// the requested group. With a property filter, each candidate's info is loaded and must
		// contain every requested property.
		List<String> returnNames = new ArrayList<String>();
		boolean usePropertyMap = (propsToSearch != null && propsToSearch.size() > 0);

		for (MetadataDefLocator locator : locators) {
			String workflowName = locator.getMetadataDefName();

			if (returnNames.contains(workflowName)) {
				continue; // this is ok; search normally returns a locator for
							// each and evry overlay version
			}

			if (!checkSearchResultOverlayVersion(locator, overlayGroup)) {
				continue;
			}

			if (usePropertyMap) {

				MetadataInfo info = getInfo(locator.getMetadataDefId(),
						overlayGroup);

				if (!containAllProperties(propsToSearch, info)) {
					continue;
				}
			}

			returnNames.add(workflowName);
		}

		return returnNames;
	}

	/**
	 * The bundles are marked ENABLED in the database first. Their definitions are then cached
	 * without per-object ownership, and application owners are assigned for the whole list in one
	 * call.
	 */
	@Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    public void init(List<ServiceBundle> serviceBundles) throws ARException
    {
        updateBundleScopeStateForMultipleTenants(serviceBundles, BundleState.ENABLED);
        //dao will internally retrieve all the definition ids related to this service bundle.
        Set<Integer> ids = getObjectIds(serviceBundles);
        if (ids.size() > 0) {
        	//Add these to cache
			List<T> addSubsetToCache = addSubsetToCache(ids, false);
			// The cast to Object makes the call pick an assignAppOwnership overload that accepts a
			// plain Object, with the list as argument.
			applicationRepository.assignAppOwnership((Object) addSubsetToCache);
			//remove entries from disabled bundle cache
			for (T t : addSubsetToCache) {
				addOrRemoveNameByDisabledBundleScope((V) t, false);
			}
        }
    }

	/**
	 * Uses the cached entry when there is one, and otherwise loads the info for the current user's
	 * overlay group.
	 */
	protected void addOrRemoveNameByDisabledBundleScope(int id, boolean addFlag) throws ARException {
		V t = getFromCache( id );
		if( t == null ) {
			t = getInfo( id );
		}
		addOrRemoveNameByDisabledBundleScope( t, addFlag );
	}

	/**
	 * Adding records the object's bundle scope under its name. Removing needs only the name.
	 */
	private void addOrRemoveNameByDisabledBundleScope( V t, boolean addFlag ) throws ARException
	{
		String bundleScope = t.getBundleScope();
		String medataDataName = t.getName();
		if (addFlag)
		{
			cache.putDisabledBundleScopeByName( bundleScope, medataDataName );
		}
		else
		{
			cache.removeDisabledBundleScopeByName( medataDataName );
		}
	}

	/**
	 * Each object's name is marked disabled before its cache entry is removed, because marking
	 * reads the scope and name from the cached or loaded info. The database state is set to
	 * DISABLED last.
	 */
	@Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    public void invalidate(List<ServiceBundle> serviceBundles) throws ARException
    {
        Set<Integer> ids = getObjectIds(serviceBundles);
        for (Integer id : ids)
        {
        	// Must run before removeFromCache, while the object is still cached.
        	addOrRemoveNameByDisabledBundleScope( id, true ); 
            removeFromCache(id);
        }
        
        updateBundleScopeStateForMultipleTenants(serviceBundles, BundleState.DISABLED);
    }

	/**
	 * Bundles are de-duplicated into a set before the state update is handed to the DAO.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class })
	private void updateBundleScopeStateForMultipleTenants(List<ServiceBundle> serviceBundles, BundleState bundleState) throws ARException {
		Set<ServiceBundle> hashSet = new HashSet<>(serviceBundles);
		daoManager.updateBundleScopeState(hashSet, bundleState);
	}

	/**
	 * The same definition found through several locators or bundles appears once in the set.
	 */
	@Override
	public Set<Integer> getObjectIds(List<ServiceBundle> serviceBundles)
			throws ARException {
		List<MetadataDefLocator> searchMetadata = getSearchMetaData(serviceBundles);
		return searchMetadata
				.stream()
				.map(e->e.getMetadataDefId())
				.collect( Collectors.toSet() );
	}

	/**
	 * The bundles' scopes are searched with null as the state argument, and the locators are
	 * unwrapped from their scope-aware form.
	 */
	protected List<MetadataDefLocator> getSearchMetaData(
			List<ServiceBundle> serviceBundles) throws ARException {
		List<String> bundleScopes = serviceBundles.stream()
				.map(e->e.getBundleScope())
				.collect( Collectors.toList() );
		List<BundleScopeAwareMetadataDefLocator> searchMetadata = daoManager.getSearchMetadata(bundleScopes, null);
		List<MetadataDefLocator> locators = searchMetadata.stream()
				.map(BundleScopeAwareMetadataDefLocator::getMetadataDefLocator)
				.collect( Collectors.toList() );
		return locators;
	}

	/**
	 * Pass-through to the DAO. Container references are not cached here.
	 */
	@Override
	public Map<Integer, String> getAllReferencedObjectsForContainer(
			int containerId, int refType) throws ARException
	{
		return daoManager.getAllReferencedObjectsForContainer(containerId,
				refType);
	}

	@Override
    public Map<Integer, String> getAllReferencedObjectsForContainerSilent(int containerId, int refType)
	{
		return daoManager.getAllReferencedObjectsForContainerSilent(containerId, refType);
	}

	@Override
	public Set<String> getObjectNamesByBundle(String bundleName,
			String appVersionId, boolean readOnly) throws ARException {
		return daoManager.getObjectNamesByBundle(bundleName, appVersionId, readOnly);
	}

	/**
	 * The flag is stored by the cache; this repository only forwards it.
	 */
	@Override
    public void setUseDBFallback(boolean value) {
		cache.setUseDBFallback(value);

	}

}
