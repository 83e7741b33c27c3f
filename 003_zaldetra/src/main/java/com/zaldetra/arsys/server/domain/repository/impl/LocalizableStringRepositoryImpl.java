/*
 * Repository for LocalizableString metadata, built on MetadataRepositoryImpl's cache, DAO manager
 * and configurator. At startup init either preloads every string into the cache in chunks or
 * defers to the base loader, keeping the cache's database fallback off only while that runs.
 * Searches go through getObjectLocators, which picks overlay group ids, optionally widens the
 * locale list with fallbacks, asks LocalizableStringDAOManager for locators and may drop those
 * that do not match the overlay group. The getObjects overloads turn those locators into objects,
 * and lookups by bundle, locale and string id resolve a name through LocalizableStringCacheImpl.
 * Several methods cast the inherited daoManager and cache to their LocalizableString-specific
 * types, so those fields must hold those types.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.LocalizableStringInfo;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.LocalizableStringCacheImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.LocalizableStringDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * MetadataRepository implementation for LocalizableString objects.
 * 
 */
public class LocalizableStringRepositoryImpl extends MetadataRepositoryImpl<LocalizableString, MetadataInfo> implements LocalizableStringRepository {

	// Join point static part of initAddToCache, used by the woven cache-only transaction advice
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		// Fills ajc$tjp_0 when the class is initialised, so it is set before any initAddToCache
		// call builds a join point from it.
		ajc$preClinit();
	}

	/**
	 * Constructor taking in the relationshipRepository, DAO, Object cache, and the configurator.
	 */
	public LocalizableStringRepositoryImpl(MetadataRelationshipRepository relationshipRepository, MetadataDAOManager<LocalizableString> manager,
			MetadataCache<MetadataInfo> cache, Configurator configurator) 
	{
		// The base class keeps these as the inherited daoManager, cache and configurator fields
		// that the methods below use.
		super(relationshipRepository, manager, cache, configurator);
	}
	
	/**
	 * Any ARException is wrapped in a RuntimeException so startup fails, and the finally block
	 * sets DB fallback back to true on success and on failure alike.
	 */
	@Override
	public void init() {
		try {
				initPreloadConfigSettings();
	
				// since we are preloading all the localizable strings into the cache at this time,
				// lets set the cache's useDBfallback to false since we do not fallback to DB anymore
				cache.setUseDBFallback(false);
	
				// Processing the cacheConfiguration.
				CacheConfiguration cacheSettings = configurator.getConfiguration(CacheConfiguration.class);
				int cacheStrategy = cacheSettings.getFormPreloadingStrategy();
				int cacheMode = cacheSettings.getCacheMode();
				// Either setting equal to 1 selects the full chunked preload; for example strategy
				// 0 with mode 1 still preloads, and only when neither is 1 does the base init run.
				if (1 == cacheStrategy || 1 == cacheMode) {
							
					STARTUP_LOGGER.info("Loading all LocalizableString into cache via chunking size " + maxChunkSize + " on " + numPreloadThreads + " threads");
					LocalizableStringDAOManager localizableStringDaoManager = ((LocalizableStringDAOManager) daoManager);
					// The highest stored id sets the upper end of the id range that cacheObjects
					// splits into chunks.
					int largestId = localizableStringDaoManager.getLastLocalizableStringId();
					STARTUP_LOGGER.info("Recache: Largest LocalizableString Id = " + largestId);
					cacheObjects(largestId, "RecachingThread - LocalizableString", true, numPreloadThreads, maxChunkSize);
					// Runs only on the preload path, after all strings are cached.
					initDisabledBundlesCache();
					STARTUP_LOGGER.info("Loading all LocalizableString into cache done");
					
				} else {
					super.init();
				}
		}
		catch (ARException e) {
			// At debug level the stack trace is logged; otherwise only a short error line, and in
			// both cases the cause travels in the thrown RuntimeException.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Failed to initialize", e);
			} else {
				LOGGER.error("Failed to initialize MetadataRepository");
			}
			// Throw a RunTimeException for any exception thrown and allow Spring to handle startup failures
			throw new RuntimeException(e);
		} finally {
			//Set DBFallback back to on
			cache.setUseDBFallback(true);
		}
	}
	
	/**
	 * Calls addToCache by name through ARTransactionalManager.manageCacheOnlyTransaction, which
	 * receives an AroundClosure that runs initAddToCache_aroundBody0. Any Throwable, including
	 * ARException, reaches the caller unchanged through rethrow$.
	 */
	@CacheOnlyTransactional (readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void initAddToCache(LocalizableStringInfo  stringInfo) throws ARException 
	{		
		try {
			// Run the add inside a cache-only transaction managed by ARTransactionalManager
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, stringInfo);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// Slot order must match the casts in LocalizableStringRepositoryImpl$AjcClosure1.run:
			// 0 is the repository, 1 the string info, 2 the join point.
			Object[] closureState = new Object[3];
			closureState[0] = this;
			closureState[1] = stringInfo;
			closureState[2] = point;
			manager.manageCacheOnlyTransaction(((AroundClosure) new LocalizableStringRepositoryImpl$AjcClosure1(closureState))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}
	
	/**
	 * Deletes a list of LocalizableStringObjects.
	 * 
	 * LocalizableStringLocators are passed in as parameter
	 * @param localizableStringLocators - list of LocalizableStringLocators to be deleted
	 */
	public void deleteLocalizableStringObjects(List<LocalizableStringLocator> localizableStringLocators) 
	{
		LocalizableStringDAOManager localizableStringDaoManager = ((LocalizableStringDAOManager) daoManager);
		localizableStringDaoManager.deleteObjects(localizableStringLocators);
	}
	
	@Override
	public String getNameByStringUniqueElem(String bundleName, String locale, String stringId) throws ARException 
	{
		// Lookup uses the cache only; the cast throws ClassCastException if the cache is not a
		// LocalizableStringCacheImpl.
		return ((LocalizableStringCacheImpl) cache).getNameByUniqueStringElem(bundleName, locale, stringId);
	}
	
	@Override
	public boolean isExistByStringUniqueElemAllTenants(CallContext callContext, String bundleName, String locale, String stringId) {
		// A missing name and an ARException during lookup both give false.
		try {
			String name = getNameByStringUniqueElem(bundleName, locale, stringId);
			return (name == null) ? false : true;
		} catch (ARException ae) {
			return false;
		}
	}
	
	@Override
	public LocalizableString getModifiableCopy(String bundleName, String locale, String stringId) throws ARException {
		// Resolves the object name from the three unique elements first, then copies by name
		// through the base class, which applies its own not-found handling to that name.
		return super.getModifiableCopy(getNameByStringUniqueElem(bundleName, locale, stringId));
	}

	///// Simple overrides of MetadataRepositoryImpl /////

	@Override
	protected void expandMetadataInfoProperties(Collection<MetadataInfo> metadataInfo) throws ARException {
		// nothing to expand
	}
	
	/**
	 * Error codes the base class reports for this type: 1741 for a duplicate, 1740 for a missing
	 * object and 1742 for no access.
	 */
	@Override
	protected int getDupErrorCode() {return 1741;}
	
	@Override
	protected int getObjectNotExistError() {return 1740;}
	
	@Override
	protected int getNoAccessError() {return 1742;}
	
	@Override
	protected String getInfoTypeString() {return "LocalizableString";}
	
	@Override
	protected String getTypeString() {return "LocalizableString";}

	///// Nested type specific overrides /////
	@Override
	public List<LocalizableStringLocator> getObjectLocators(long changedSince, List<String> bundleNames, List<String> locales, List<Integer> ownerObjectTypes, List<String> ownerNames, List<String> stringNames,
			int overlayGroupId, boolean includeOverlayGroups, boolean includeLocaleFallbacks,
			boolean filterLocaleFallbacksOverlayGroups) throws ARException {
		

		// The cast requires daoManager to be a LocalizableStringDAOManager.
		LocalizableStringDAOManager localizableStringDaoManager = ((LocalizableStringDAOManager) daoManager);
		int[] overlayGroupIds = null;
		// With overlay groups included, the search covers the whole family tree of the given
		// group; otherwise only that one group id.
		if(includeOverlayGroups) {
			overlayGroupIds = getOverlayGroupsFamilyTree(overlayGroupId);
		} else {
			overlayGroupIds = new int[1];
			overlayGroupIds[0] = overlayGroupId;
		}
		
		List<LocalizableStringLocator> localizedStringRequests = null;
		
		// With fallbacks, also search the "default" locale and the territory-less variants of the requested locales
		if(includeLocaleFallbacks && (locales != null && !locales.isEmpty())) {
			Map<String, HashSet<String>> elementsLocalizableStringMap = splitLocales(locales);
			List<String> possibleElements = addFallbackLocales(locales);
			localizedStringRequests = localizableStringDaoManager.getSearchMetadata(changedSince, bundleNames, locales, possibleElements, elementsLocalizableStringMap, 
					ownerObjectTypes, ownerNames, stringNames, overlayGroupIds);
		} else {
			localizedStringRequests = localizableStringDaoManager.getSearchMetadata(changedSince, bundleNames, locales, ownerObjectTypes, ownerNames, stringNames,
					overlayGroupIds);
		}
		
		// Removal goes through the iterator so the list can shrink while it is walked without a
		// ConcurrentModificationException; the DAO's list is changed in place.
		if(filterLocaleFallbacksOverlayGroups) {
			// Drop locators whose overlay version does not fit the requested overlay group
			Iterator<LocalizableStringLocator> iterator = localizedStringRequests.iterator();        
			while(iterator.hasNext()) 
			{
				LocalizableStringLocator locator = iterator.next();
				if(!checkSearchResultOverlayVersion(locator, overlayGroupId)) {
					iterator.remove();
				}
			}
		}
		return localizedStringRequests;
	}
	
	@Override
	public List<LocalizableStringLocator> getObjectLocators(long changedSince, List<String> bundleNames, List<String> locales, List<Integer> ownerObjectTypes, List<String> ownerNames, List<String> stringNames,
			int overlayGroupId, boolean includeOverlayGroups, boolean includeLocaleFallbacks) throws ARException {
		// Same search with overlay-version filtering always on.
		return getObjectLocators(changedSince, bundleNames, locales, ownerObjectTypes, ownerNames, stringNames, overlayGroupId, includeOverlayGroups, includeLocaleFallbacks, true);
	}
	/*
	 * Groups the locales by their territory-less locale. Each group holds the territory-less
	 * locale itself and every requested locale that maps to it.
	 */
	private Map<String, HashSet<String>> splitLocales(List<String> locales)
	{
		// Null input gives a null map, though the only caller passes a non-empty list.
		if(locales == null)
			return null;
		Map<String, HashSet<String>> mapOfAllLocalestoTerritories = new HashMap<String, HashSet<String>>();
		for(String locale : locales) 
		{
			String noTerritoryLocale = LocalizableStringRepository.getNoTerritoryLocale(locale);
			// Keyed by territory-less locale, so each requested locale ends up in exactly one
			// group and repeats are dropped by the set.
			HashSet<String> allTerritoryLocales = mapOfAllLocalestoTerritories.get(noTerritoryLocale);
			if(allTerritoryLocales == null) 
			{
				// allocate a new set to hold the territory locales
				allTerritoryLocales = new HashSet<String>();
				
				// always include the territory-less locale and the original search locale
				allTerritoryLocales.add(noTerritoryLocale);
				allTerritoryLocales.add(locale);
				
				// stuff it in
				mapOfAllLocalestoTerritories.put(noTerritoryLocale, allTerritoryLocales);
			} 
			else 
			{
				// this set existed already, stuff it into the set. Dups management handled by set
				allTerritoryLocales.add(locale);
			}
		}
		return mapOfAllLocalestoTerritories;
	}
	
	/**
	 * Copies the requested locales, appends default, then adds each territory-less form not
	 * already present. For example [en_US, en] gives [en_US, en, default] if en_US maps to en,
	 * because en is already listed.
	 */
	private List<String> addFallbackLocales(List<String> locales)
	{
		if(locales == null)
			return null;
		List<String> localesWithFallback = new ArrayList<String>();
		localesWithFallback.addAll(locales);
		localesWithFallback.add("default");
		for(String locale : locales) 
		{
			String noTerritoryLocale = LocalizableStringRepository.getNoTerritoryLocale(locale);
			if(!localesWithFallback.contains(noTerritoryLocale)) 
			{
				localesWithFallback.add(noTerritoryLocale);
			}
		}
		return localesWithFallback;
	}
	
	@Override
	public void setOverlayGroupService(OverlayGroupService overlayGroupService) {
		// Only delegates, so the base class holds the service.
		super.setOverlayGroupService(overlayGroupService);
	}
	
	/**
	 *  Not supported; always returns an empty list.
	 */
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {

		return new ArrayList<String>();
	}

	/**
	 * Not implemented; always returns null.
	 */
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
		return null;
	}

	@Override
	public List<LocalizableString> getObjects(CallContext callContext, long changedSince, List<String> bundleNames,
			List<Integer> ownerObjectTypes, List<String> ownerNames, List<String> stringNames, 
			List<String> locales, boolean includeAllOverlayGroups) throws ARException 
	{
		// Defaults includeLocales to true, so locale fallbacks are searched.
		return getObjects(callContext, changedSince, bundleNames, ownerObjectTypes, ownerNames, stringNames,
				locales, includeAllOverlayGroups, true);
	}

	@Override
	public List<LocalizableString> getObjects(CallContext callContext, long changedSince, List<String> bundleNames,
			List<Integer> ownerObjectTypes, List<String> ownerNames, List<String> stringNames, 
			List<String> locales, boolean includeAllOverlayGroups, boolean includeLocales) throws ARException 
	{
		// Group 0 is used when all overlay groups are wanted; otherwise the caller's overlay
		// group. The locator search always includes the group family tree and never filters by
		// overlay version.
		Integer overlayGroupId = new Integer(0);
		if(!includeAllOverlayGroups) {
			overlayGroupId = callContext.getOverlayGroup();
		}
		List<LocalizableStringLocator> localizableStringRequests = getObjectLocators(changedSince, bundleNames, locales, ownerObjectTypes, ownerNames,
				stringNames, overlayGroupId, true, includeLocales, false); 
				
        List<LocalizableString> localizableStringList = new ArrayList<LocalizableString>();
        
        if(localizableStringRequests != null && !localizableStringRequests.isEmpty()) {
    		if(!includeAllOverlayGroups) {
    			// Several locators can share one metadata def id; the LinkedHashSet keeps each id
    			// once in first-seen order before fetching for the caller's overlay group.
    			Set<Integer> metadataDefIds = new LinkedHashSet<Integer>(localizableStringRequests.size());
    			for(LocalizableStringLocator locator : localizableStringRequests) {
    				metadataDefIds.add(locator.getMetadataDefId());
    			}
    			localizableStringList = getObjects(0, metadataDefIds, callContext.getOverlayGroup());
    		} else {
    			// With all groups wanted, objects are loaded straight from every locator found.
    			localizableStringList = getObjectsByLocators(0, localizableStringRequests);
    		}
        }
		return localizableStringList;
	}
	
	@Override
	public void deleteAll(CallContext callContext,
			String bundleName, List<String>stringNames) throws ARException {
		// An empty locales list, not null, is passed, and fallbacks and overlay family are off, so
		// only the caller's overlay group is searched.
		List<String> bundleNames = new ArrayList<String>();
		bundleNames.add(bundleName);
		List<String> locales = new ArrayList<String>();
		// Locators are collected before the database delete, since their names are needed
		// afterwards to evict the matching cache entries.
		List<LocalizableStringLocator> locators = this.getObjectLocators (0, bundleNames, locales, null, null, stringNames, callContext.getOverlayGroup(), false, false);
		LocalizableStringDAOManager localizableStringDaoManager = ((LocalizableStringDAOManager) daoManager);
		// The DAO delete works on bundle and string names, while cache eviction uses the names of
		// the locators found above, so only those entries leave the cache.
		localizableStringDaoManager.deleteAllStrings(bundleName, stringNames);
		for (LocalizableStringLocator locator : locators) {
			((LocalizableStringCacheImpl) cache).remove(locator.getMetadataDefName());
		}
	}
	@Override
	public List<LocalizableString> getObjects(CallContext callContext, long changedSince, List<String> bundleNames,
			List<Integer> ownerObjectTypes, List<String> ownerNames, List<String> stringNames, 
			List<String> locales, int overlayGroup, boolean includeOverlayGroups) throws ARException
	{
		// Locale fallbacks are always on and overlay-version filtering is off; overlay family
		// inclusion follows the caller's flag.
		List<LocalizableStringLocator> localizableStringRequests = getObjectLocators(changedSince, bundleNames, locales, ownerObjectTypes, ownerNames,
				stringNames, overlayGroup, includeOverlayGroups, true, false); 
				
        List<LocalizableString> localizableStringList = new ArrayList<LocalizableString>();
        
        if(localizableStringRequests != null && !localizableStringRequests.isEmpty()) {
			localizableStringList = getObjectsByLocators(0, localizableStringRequests);
       }
		return localizableStringList;
	}
	
	// Body of initAddToCache, run by the closure inside the cache-only transaction
	static final void initAddToCache_aroundBody0(LocalizableStringRepositoryImpl ajc$this,
			LocalizableStringInfo stringInfo, JoinPoint point) {
		try {
			// Runs inside the cache-only transaction started by initAddToCache; any Throwable is
			// rethrown as is.
			ajc$this.addToCache(stringInfo, true /*using name*/);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		// Describes the execution of the private initAddToCache(LocalizableStringInfo) method that
		// may throw ARException; initAddToCache turns it into a join point on each call.
		Factory factory = new Factory("LocalizableStringRepositoryImpl.java", LocalizableStringRepositoryImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "initAddToCache",
				"com.zaldetra.arsys.server.domain.repository.impl.LocalizableStringRepositoryImpl",
				"com.zaldetra.arsys.domain.localizablestring.LocalizableStringInfo", "stringInfo",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 85);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown unchanged
		// without wrapping or a throws clause. The RuntimeException return type only lets callers
		// write throw rethrow$(t); the method never returns.
		throw (T) thrown;
	}
}
