/*
 * Manages WebApi metadata on top of MetadataRepositoryImpl, adding name and locator searches
 * filtered by overlay group and by properties. It also adds an update that first deletes requests
 * missing from the cached copy. Startup goes through the ARTransactionalManager aspect: init
 * builds a join point and a closure, and the aspect runs the closure, which calls
 * init_aroundBody0. That body either loads the web APIs from the DAO manager straight into the
 * cache or falls back to the parent init. rethrow lets init pass any throwable out unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WebApiDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class WebApiRepositoryImpl
		extends MetadataRepositoryImpl<WebApi, MetadataInfo>
		implements WebApiRepository {

	/**
	 * Static description of the init method execution, built once in preClinit and shared by every
	 * init call to create its join point.
	 */
	private static JoinPoint.StaticPart initStaticPart;

	static {
		// Runs during class initialization, so initStaticPart is set before any init call reads
		// it.
		preClinit();
	}

	public WebApiRepositoryImpl(final MetadataRelationshipRepository relationshipRepository,
	                            final MetadataDAOManager<WebApi> daoManager,
	                            final MetadataCache<MetadataInfo> metadataCache,
	                            final Configurator configurator) {
		super(relationshipRepository, daoManager, metadataCache, configurator);
	}

	/**
	 * Runs the initialization body inside the cache-only transaction aspect.
	 */
	@CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = true, rollbackFor = ARException.class)
	@Override
	public void init() {
		try {
			// The repository is both this and target of the join point, which carries
			// initStaticPart to the aspect.
			final JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
			final ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
			// Layout must match what WebApiRepositoryImpl$AjcClosure1.run reads: the repository
			// first, then the join point.
			final Object[] state = new Object[2];
			state[0] = this;
			state[1] = joinPoint;
			// The aspect applies the cache-only transaction around the closure; anything thrown,
			// including the RuntimeException from a failed init body, lands in the catch below.
			transactionalManager.manageCacheOnlyTransaction(((AroundClosure) new WebApiRepositoryImpl$AjcClosure1(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// rethrow throws the original throwable itself, so nothing is returned; the throw
			// keyword only completes the statement for Java's flow analysis.
			throw rethrow(throwable);
		}
	}

	/**
	 * Gives init_aroundBody0 a way to run the inherited init when web APIs are not preloaded.
	 */
	void initializeParent() {
		super.init();
	}

	void initializeDisabledBundleCache() {
		initDisabledBundlesCache();
	}

	void addObjToCache(final WebApi object) throws ARException {
		addToCache(object, true);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		// A null qualification makes the search unqualified; the result is the name list of the
		// matching locators.
		return getObjectNames(changedSince, propsToSearch, null);
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
		final List<MetadataDefLocator> locators = getObjectLocators(changedSince, propsToSearch, queryQualification);
		// Names come out in the same order as the filtered locators.
		final List<String> names = MetadataDefLocatorImpl.toNamesList(locators);
		return names;
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		return getObjectLocators(changedSince, propsToSearch, null);
	}

	@Override
	public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
		// The current user's overlay group is expanded into its family tree so the DAO searches
		// every related group.
		int overlayGroup = getCurrentUserOverlayGroup();
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		// The DAO result may hold equal locators, for example one per overlay group searched.
		List<MetadataDefLocator> locators = getDAOManager().getSearchMetadata(changedSince, searchOverlayGroups, queryQualification);
		final boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		final List<MetadataDefLocator> locatorsToReturn = new ArrayList<MetadataDefLocator>();
		for (final MetadataDefLocator locator : locators) {
			// Duplicates are detected with MetadataDefLocator equality, so the first equal locator
			// is kept and later ones are skipped.
			if(locatorsToReturn.contains(locator)){
				continue;
			}
			// Only locators whose overlay version fits the user's group are kept.
			if (checkSearchResultOverlayVersion(locator, overlayGroup)) {
				if (usePropertyMap) {
					// With property filtering on, the info is loaded by id for the user's group,
					// and the locator is kept only if it holds every searched property.
					final MetadataInfo info = getInfo(locator.getMetadataDefId(), overlayGroup);
					final boolean isMatch = containAllProperties(propsToSearch, info);
					if (!isMatch) {
						continue;
					}
				}
				locatorsToReturn.add(locator);
			}
		}
		return locatorsToReturn;
	}

	/**
	 * The cast requires the constructor's daoManager to be a WebApiDAOManager; any other type
	 * throws ClassCastException here.
	 */
	WebApiDAOManager getDAOManager() {
		return (WebApiDAOManager) daoManager;
	}

	@Override
	protected void expandMetadataInfoProperties(Collection<MetadataInfo> metadataInfo) throws ARException {

	}

	/**
	 * These error numbers and the two type strings are handed to MetadataRepositoryImpl, which
	 * decides where they appear.
	 */
	@Override
	protected int getDupErrorCode() {
		return 5000;
	}

	@Override
	protected int getObjectNotExistError() {
		return 5001;
	}

	@Override
	protected int getNoAccessError() {
		return 5002;
	}

	@Override
	protected String getInfoTypeString() {
		return "WebApi";
	}

	@Override
	protected String getTypeString() {
		return "WebApi";
	}

	@Override
	public void update(final WebApi webApi) throws ARException {
		// Old requests are taken from the cached copy under the same name, not from storage.
		final WebApi cachedObj = getCachedObject(webApi.getName());
		List<String> deletedWebApiRequests = getDeletedWebApiRequests(cachedObj, webApi);
		// Removed requests are deleted by GUID before the web API itself is updated; an empty list
		// skips the DAO call.
		if (deletedWebApiRequests != null && !deletedWebApiRequests.isEmpty()) {
			getDAOManager().deleteWebApiRequests(deletedWebApiRequests);
		}
		updateWebApi(webApi);
	}

	void updateWebApi(final WebApi webApi) throws ARException {
		super.update(webApi);
	}

	/**
	 * Collects GUIDs of cached requests absent from the new object, using WebApiRequest equality;
	 * for example, old [A, B, C] and new [A, C] give [B's GUID]. It never returns null.
	 */
	private List<String> getDeletedWebApiRequests(final WebApi cachedObj, final WebApi webApi) {
		List<WebApiRequest> oldReqs = cachedObj.getRequests();
		List<WebApiRequest> newReqs = webApi.getRequests();
		List<String> deletedReqs = new ArrayList<>();
		for(WebApiRequest oldReq : oldReqs) {
			if (!newReqs.contains(oldReq)) {
				deletedReqs.add(oldReq.getGuid());
			}
		}

		return deletedReqs;
	}

	WebApi getCachedObject(final String name) throws ARException {
		return (WebApi) getFromCache(name);
	}

	/**
	 * Initialization body run by the transaction aspect: with complete caching all web APIs are
	 * loaded into the cache, otherwise the parent initialization is used.
	 */
	static final void init_aroundBody0(final WebApiRepositoryImpl repository, final JoinPoint joinPoint) {
		try {
			// The cache configuration is read each time init runs.
			final CacheConfiguration cacheConfig = repository.configurator.getConfiguration(CacheConfiguration.class);
			// Either setting equal to 1 triggers full preloading; otherwise the parent
			// initialization runs instead.
			if (cacheConfig.getFormPreloadingStrategy() == 1
					|| cacheConfig.getCacheMode() == 1) {
				// changedSince 0L asks the DAO manager for objects without a change-time limit.
				final List<WebApi> webapiObjects = repository.getDAOManager().getObjects(0L);
				if (STARTUP_LOGGER.isStartupTraceEnabled()) {
					STARTUP_LOGGER.info("Loading all webapis into cache.");
				}
				for (final WebApi webapiObject : webapiObjects) {
					repository.addObjToCache(webapiObject);
				}
				// The disabled-bundle cache is built only after all loaded web APIs are in the
				// cache.
				repository.initializeDisabledBundleCache();
			} else {
				repository.initializeParent();
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Failed to initialize", e);
			} else {
				LOGGER.error("Failed to initialize MetadataRepository");
			}
			// Either way the failure is wrapped unchecked, so init fails instead of leaving a
			// half-filled cache silently.
			throw new RuntimeException(e);
		}
	}

	private static void preClinit() {
		final Factory factory = new Factory("WebApiRepositoryImpl.java", WebApiRepositoryImpl.class);
		// The signature describes init as a void method of this class with no parameters; it is
		// the static part every init join point reports.
		initStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init", "com.zaldetra.arsys.server.domain.repository.impl.WebApiRepositoryImpl",
						"", "", "", "void"), 41);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
