/*
 * Keeps view definitions and their nested component trees consistent across storage, the shared
 * metadata cache and an id-to-guid index of view components, building on the generic metadata
 * repository. On create and update, components whose id is 0 get new ids from the DAO manager
 * before the base class stores the view. Each view added to the cache has its components indexed
 * in both directions. An update that sets components first compares the incoming tree by guid with
 * the cached overlay version, then deletes stale components from storage and the index before the
 * normal update runs. Reads by id fill each component's localized strings unless the call is an
 * import or bundle deployment, and searches filter DAO results by overlay version and an optional
 * property map.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.ViewCacheImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ViewDAOManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.transaction.annotation.Propagation;

/**
 * The inherited daoManager and cache are cast to ViewDAOManager and ViewCacheImpl for component,
 * search and type operations, so the instances given to the constructor must be of those types or
 * those calls fail with a ClassCastException.
 */
public class ViewRepositoryImpl extends MetadataRepositoryImpl<View, MetadataInfo> implements ViewRepository {

	/**
	 * Shared by every instance; it logs a debug line on each cache add and a warning when a view
	 * has no localizable strings.
	 */
	private static final SqlLogger SQL_LOGGER = new SqlLogger(ViewRepositoryImpl.class);
	/**
	 * The only locale requested when strings are loaded, so only strings stored under this locale
	 * key ever reach components.
	 */
	private static final String DEFAULT_LOCALE_VALUE = "default";
	/**
	 * Set through the setter rather than the constructor; it must be set before any get(id,
	 * overlayGroupId) call that fills localized strings, because that lookup is its only use.
	 */
	private LocalizableStringRepository localizableStringRepository;

	public void setLocalizableStringRepository(LocalizableStringRepository localizableStringRepository) {
		this.localizableStringRepository = localizableStringRepository;
	}

	public ViewRepositoryImpl(MetadataRelationshipRepository relationshipRepository,
	                          MetadataDAOManager<View> daoManager,
	                          MetadataCache<MetadataInfo> cache,
	                          Configurator configurator) {
		super(relationshipRepository, daoManager, cache, configurator);
	}

	protected void expandMetadataInfoProperties(Collection<MetadataInfo> infos)
			throws ARException {
		// no properties need to be expanded for a view
	}

	protected String getInfoTypeString() {
		return "ViewInfo";
	}

	protected String getTypeString() {
		return "View";
	}

	/**
	 * The three error-code overrides give the view-specific numbers the base class reports for
	 * duplicate, missing and inaccessible objects; callers may match on these exact values.
	 */
	@SuppressWarnings("all")
	@Override
	protected int getDupErrorCode() {
		return 1701;
	}

	@SuppressWarnings("all")
	@Override
	protected int getObjectNotExistError() {
		return 1700;
	}


	@SuppressWarnings("all")
	@Override
	public int getNoAccessError() {
		return 1702;
	}

    /*
     * When components are being set, the components that exist in the cached view but are
     * missing from the view to be updated are deleted before the view itself is updated.
     */
    @Override
    public void update(View viewToBeUpdated, ViewSetCriteria viewSetCriteria) throws ARException {

        // Keyed by guid, so a component reached twice is deleted once; it stays empty when
        // components are not being set, which skips the delete step below.
        Map<String, ViewComponent> deletedComponentsByGuid = new HashMap<String, ViewComponent>();

        if (viewSetCriteria.shouldSetComponents()) {
            // The current definition is looked up in the cache by the incoming view's name, not by
            // id.
            View cachedView = (View) cache.get(viewToBeUpdated.getName());

            //get the overlayversion of the above cache
            View cachedOverlayVersionView = getOverlayVersion(cachedView, viewToBeUpdated.getOverlayGroupId());

            // The comparison uses the overlay version for the incoming view's overlay group, so
            // components of other overlay layers are never marked as stale.
            List<ViewComponent> componentsOfViewToBeUpdated = viewToBeUpdated.getComponents();
            List<ViewComponent> componentsOfCachedView = cachedOverlayVersionView.getComponents();

            // An empty incoming list marks every cached component and every descendant as stale;
            // for example, cached [A, B{C}] against [] yields {A, B, C}.
            if (componentsOfViewToBeUpdated.size() == 0) {
                populateGuidsOfAllComponents(componentsOfCachedView, deletedComponentsByGuid);
            } else {
                // Otherwise only the cached components with no guid match at the same nesting
                // level are marked, together with their subtrees.
                populateNestedComponentsToBeDeletedByGuid(componentsOfViewToBeUpdated, componentsOfCachedView, deletedComponentsByGuid);
            }

            // force the localizable strings to be repopulated
            viewToBeUpdated.setLocalizableStringsPopulated(false);
        }

        //if there are stale view components then delete them both from the db and from the cache
        if (deletedComponentsByGuid != null && deletedComponentsByGuid.size() > 0) {
            ((ViewDAOManager) daoManager).deleteExcessComponents(deletedComponentsByGuid.keySet(), viewToBeUpdated.getOverlayGroupId());
            ((ViewCacheImpl) cache).removeViewComponentsByGuid(deletedComponentsByGuid.keySet());
        }

        //now update
        update(viewToBeUpdated);

    }

    /**
     * The base class adds the view first, then every component in the tree is entered into the
     * id/guid index.
     */
    @Override
    protected void addToCache(View view, boolean local) throws ARException {

        SQL_LOGGER.debug(ThreadLocalStorage.getLogContext(), "Adding view to cache : " + view.getName() + ":" + view.getId());

        super.addToCache(view, local);
        populateViewComponentsCache(view);
    }

    /**
     * Puts every component and all its descendants into the map; when guids repeat, the later
     * component replaces the earlier entry.
     */
    public void populateGuidsOfAllComponents(List<ViewComponent> componentsOfCachedView, Map<String, ViewComponent> deletedComponentsByGuid) {
        for (ViewComponent cachedComponent : componentsOfCachedView) {
            deletedComponentsByGuid.put(cachedComponent.getGuid(), cachedComponent);
            // Only containers are walked into, since getNestedComponentGuids casts its argument to
            // ContainerViewComponent.
            if (cachedComponent.isContainer()) {
                getNestedComponentGuids(cachedComponent, deletedComponentsByGuid);
            }
        }
    }

    /*
     * This method should populate the map, keyed by guid, with all the components
     * that are present in the cached view and that are not present in the view to be updated
     */
    private void populateNestedComponentsToBeDeletedByGuid(List<ViewComponent> componentsOfViewToBeUpdated,
                                                           List<ViewComponent> componentsOfCachedView,
                                                           Map<String, ViewComponent> deletedComponentsByGuid) {

        // A null incoming child list returns without marking anything, so no cached child under
        // that container is deleted.
        if (componentsOfViewToBeUpdated == null) return;

        // Each cached component is searched for in the incoming list by guid; for example, cached
        // [A, B{C, D}] against incoming [B{C}] marks A, then recurses into B with [C] against [C,
        // D] and marks D, giving {A, D}.
        for (ViewComponent cachedComponent : componentsOfCachedView) {
            String guidOfCachedComponent = cachedComponent.getGuid();
            boolean isComponentPresentInViewToBeUpdated = false;
            for (ViewComponent componentToBeUpdated : componentsOfViewToBeUpdated) {
                String guidOfcomponentToBeUpdated = componentToBeUpdated.getGuid();
                if (guidOfCachedComponent.equals(guidOfcomponentToBeUpdated)) {
                    isComponentPresentInViewToBeUpdated = true;
                    // The container check is made on the incoming component, but both sides are
                    // cast, so the cached component with the same guid is expected to be a
                    // container as well.
                    if (componentToBeUpdated.isContainer()) {
                        List<ViewComponent> nestedComponentsOfViewToBeUpdated = ((ContainerViewComponent) componentToBeUpdated).getComponents();
                        List<ViewComponent> nestedComponentsOfCachedView = ((ContainerViewComponent) cachedComponent).getComponents();
                        populateNestedComponentsToBeDeletedByGuid(nestedComponentsOfViewToBeUpdated, nestedComponentsOfCachedView, deletedComponentsByGuid);
                    }
                    // The first guid match settles the cached component, and any later duplicate
                    // in the incoming list is ignored.
                    break;
                }
            }
            // An unmatched cached component is marked together with its whole subtree, because its
            // children go away with it.
            if (!isComponentPresentInViewToBeUpdated) {
                deletedComponentsByGuid.put(guidOfCachedComponent, cachedComponent);
                if (cachedComponent.isContainer()) {
                    getNestedComponentGuids(cachedComponent, deletedComponentsByGuid);
                }
            }
        }
    }

    /**
     * Component guids are gathered from a modifiable copy before the base delete, while the tree
     * can still be read, and are removed from the id/guid index afterwards.
     */
    @Override
    public void delete(String name) throws ARException {
        View view = getModifiableCopy(name);
        Set<String> viewComponentGuidsBeforeDelete = new HashSet<String>();
        collectViewComponentsguids(view, viewComponentGuidsBeforeDelete);
        super.delete(name);
        ((ViewCacheImpl) cache).removeViewComponentsByGuid(viewComponentGuidsBeforeDelete);
    }

    /**
     * Gathers every guid in the view's tree into the set, which also removes duplicates.
     */
    private void collectViewComponentsguids(View view, Set<String> viewComponentGuids) {
        List<ViewComponent> components = view.getComponents();
        for (ViewComponent component : components) collectViewComponentsguids(component, viewComponentGuids);
    }

    /**
     * Post-order walk: the guids of nested components are added before their container's own guid.
     */
    private void collectViewComponentsguids(ViewComponent component, Set<String> viewComponentGuids) {
        //collect the guids of nested components first
        if (component.isContainer()) {
            ContainerViewComponent containerViewComponent = (ContainerViewComponent) component;
            for (ViewComponent nestedComponent : containerViewComponent.getComponents())
                collectViewComponentsguids(nestedComponent, viewComponentGuids);
        }
        viewComponentGuids.add(component.getGuid());
    }

    /**
     * The caller must pass a container; every descendant is added, but not the component passed
     * in.
     */
    private void getNestedComponentGuids(ViewComponent cachedComponent,
                                         Map<String, ViewComponent> deletedComponentsByGuid) {
        List<ViewComponent> components = ((ContainerViewComponent) cachedComponent).getComponents();
        for (ViewComponent component : components) {
            deletedComponentsByGuid.put(component.getGuid(), component);
            if (component.isContainer()) {
                getNestedComponentGuids(component, deletedComponentsByGuid);
            }
        }
    }

    /**
     * Loads every stored view into the cache at startup with database fallback turned off, and the
     * finally block turns it back on whether loading succeeds or fails.
     */
    @Override
    public void init() {
        try {
            // turn off the DBFallback
            cache.setUseDBFallback(false);

            // get all of the definitions
            List<View> objects = getObjects();

            // loop through them, and add them to the cache
            if (STARTUP_LOGGER.isStartupTraceEnabled()) {
                // Startup tracing is logged only when it is enabled, so normal startups stay
                // quiet.
                STARTUP_LOGGER.info("Loading all view objects into cache.");
            }

            // Each view is added separately, which also fills the component id/guid index before
            // the disabled bundles are handled.
            for (View view : objects) {
                initAddToCache(view);
            }

            //after loading views handle the disabled bundles for them
            initDisabledBundlesCache();

        } catch (ARException e) {
            // Any ARException stops loading; debug logging keeps the stack trace, otherwise only a
            // one-line error is logged, and the exception is rethrown unchecked.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to initialize", e);
            } else {
                LOGGER.error("Failed to initialize MetadataRepository");
            }
            throw new RuntimeException(e);

        } finally {
            // now turn the DBFallback back on
            cache.setUseDBFallback(true);
        }
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private List<View> getObjects() throws ARException {
        // A changedSince of 0L asks the DAO manager for every view definition.
        return daoManager.getObjects(0L);
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void initAddToCache(View view) throws ARException {
        // The view is added with local set to true.
        addToCache(view, true);
    }

    @Override
    public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        // Same search with no query qualification.
        return getObjectLocators(changedSince, propsToSearch, null);
    }

    @Override
    public List<MetadataDefLocator> getObjectLocators(long changedSince,
                                                      ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
        // The caller's overlay group and its family tree set which overlay groups the DAO search
        // covers.
        int overlayGroup = getCurrentUserOverlayGroup();
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);

        // now get hold of matching objects
        List<MetadataDefLocator> locators = ((ViewDAOManager) daoManager).getSearchMetadata(changedSince, searchOverlayGroups,
                queryQualification);

        // if we can, get the object information objects
        boolean usePropertyMap = (propsToSearch != null && propsToSearch.size() > 0);

        // create a list to return
        List<MetadataDefLocator> locatorsToReturn = new ArrayList<MetadataDefLocator>();

        // A locator is kept once, only if its overlay version fits the caller's group, and, when a
        // property map is given, only if the view info holds all of those properties.
        for (MetadataDefLocator locator : locators) {
            // make certain that we aren't already handling a view with this locator
            if (!locatorsToReturn.contains(locator)) {
                // now check the overlay version to make certain that we use the correct one
                if (checkSearchResultOverlayVersion(locator, overlayGroup)) {
                    boolean addItem = true;

                    // make certain that the members of the object match what we are
                    // searching for if we have a propsToSearch to go by.
                    if (usePropertyMap) {
                        // The info is fetched for each candidate only when filtering by
                        // properties, so searches without properties skip these lookups.
                        MetadataInfo info = getInfo(locator.getMetadataDefId(), overlayGroup);
                        addItem = containAllProperties(propsToSearch, info);
                    }

                    // if we are still good to go, add the item
                    if (addItem)
                        locatorsToReturn.add(locator);
                }

            }
        }

        // return this list to the caller
        return locatorsToReturn;
    }

    @Override
    public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        return getObjectNames(changedSince, propsToSearch, null);
    }

    @Override
    public List<String> getObjectNames(long changedSince,
                                       ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
        // Names come from the filtered locators and keep their order.
        List<MetadataDefLocator> locators = getObjectLocators(changedSince, propsToSearch,
                queryQualification);
        List<String> names = MetadataDefLocatorImpl.toNamesList(locators);
        return names;
    }

    @Override
    public List<String> getViewsForType(String viewType) throws ARException {
        // Served directly by the DAO manager, not from the cache.
        return ((ViewDAOManager) daoManager).getViewsForType(viewType);
    }

    @Override
    public void create(View in) throws ARException {
        // A null view is ignored; otherwise ids are assigned before the base create so the stored
        // components carry non-zero ids.
        if (in != null) {
            //before creating the view, generate ids for the view components
            List<ViewComponent> components = in.getComponents();
            for (ViewComponent component : components) populateComponentId(component);
            super.create(in);
        }
    }

    /**
     * Walks every top-level component of the view into the id/guid index.
     */
    private void populateViewComponentsCache(View in) throws ARException {
        List<ViewComponent> components = in.getComponents();
        for (ViewComponent component : components) populateViewComponentCache(component);
    }

    /**
     * Children are indexed before their container; a component whose id is already indexed is
     * skipped, so repeated cache adds leave existing entries unchanged.
     */
    private void populateViewComponentCache(ViewComponent component) throws ARException {
        if (component.isContainer()) {
            ContainerViewComponent containerViewComponent = (ContainerViewComponent) component;
            for (ViewComponent nestedComponent : containerViewComponent.getComponents())
                populateViewComponentCache(nestedComponent);
        }
        //if entry not found in cache, populate cache
        if (((ViewCacheImpl) cache).getViewComponentGuidById(component.getId()) == null) {
            ((ViewCacheImpl) cache).putViewComponentGuidById(component);
            ((ViewCacheImpl) cache).putViewComponentIdByGuid(component);
        }
    }

    /**
     * An id of 0 marks a component that has none yet; children are handled first, and non-zero ids
     * are kept. For example, a container with id 0 holding children with ids 5 and 0 gives the
     * second child a new id, then the container.
     */
    private void populateComponentId(ViewComponent component) {
        if (component.isContainer()) {
            ContainerViewComponent containerViewComponent = (ContainerViewComponent) component;
            for (ViewComponent nestedComponent : containerViewComponent.getComponents())
                populateComponentId(nestedComponent);
        }
        // Each assignment asks the DAO manager for a fresh component id.
        if (component.getId() == 0) component.setId(((ViewDAOManager) daoManager).getNewComponentId());
    }

    @Override
    public void update(View in) throws ARException {
        // Like create, ids are assigned before the base update; clearing the flag afterwards makes
        // the next read by id reload the localized strings.
        if (in != null) {
            //before updating the view, generate ids for view components
            List<ViewComponent> components = in.getComponents();
            for (ViewComponent component : components) populateComponentId(component);

            super.update(in);

            // make certain that the localized strings of this view are repopulated
            in.setLocalizableStringsPopulated(false);
        }
    }

    @Override
    public String getViewComponentGuidById(int id) throws ARException{
        // Answered from the cache index alone, which init, create and update fill through
        // addToCache.
        return ((ViewCacheImpl) cache).getViewComponentGuidById(id);
    }

    @Override
    public int getViewComponentIdByGuid(String guid) throws ARException{
        // Reverse lookup from the same cache index.
        return ((ViewCacheImpl) cache).getViewComponentIdByGuid(guid);
    }

    @Override
    public View get(int id, int overlayGroupId)
            throws ARException {
        // The base class resolves the view for the given overlay group before any strings are
        // added.
        final View view = super.get(id, overlayGroupId);

        CallContext callContext = ContextUtils.getContext();

        // During imports and bundle deployments the view is returned without localized strings.
        if(!isImportOrBundleDeployment()) {
            return getViewWithLocalizableStringsPopulated(callContext, view);
        }

        return view;
    }

    /**
     * Strings are loaded only for a non-null view that is not yet marked populated and has at
     * least one component; a view with no components is returned unchanged and stays unmarked.
     */
    private View getViewWithLocalizableStringsPopulated(CallContext context, View view) throws ARException {
        View viewToReturn = view;
        if(view != null && !view.isLocalizableStringsPopulated()) {
            Set<ViewComponent> viewComponents = getAllViewComponents(view.getComponents());
            if(CollectionUtils.isNotEmpty(viewComponents)) {
                viewToReturn = populateViewLocalizableStrings(context, view, viewComponents);
            }
        }
        return viewToReturn;
    }

    /**
     * True when either the request context from ContextUtils or the thread-local call context
     * marks the call as an import or a bundle deployment.
     */
    private boolean isImportOrBundleDeployment() {
        // checks both the request context and the thread-local call context
        boolean isImportOrBundleDeployment = false;

        CallContext callContext = ContextUtils.getContext();
        isImportOrBundleDeployment |= callContext!=null && callContext.isImport();
        isImportOrBundleDeployment |= callContext!=null && callContext.isBundleDeploymentCall();

        callContext = ThreadLocalStorage.getCallContext();
        isImportOrBundleDeployment |= callContext!=null && callContext.isImport();
        isImportOrBundleDeployment |= callContext!=null && callContext.isBundleDeploymentCall();

        return isImportOrBundleDeployment;
    }

    /**
     * Flattens the tree into one set holding containers and all their descendants; membership
     * relies on ViewComponent equality.
     */
    private Set<ViewComponent> getAllViewComponents(List<ViewComponent> viewComponents) {
        Set<ViewComponent> allViewComponents = new HashSet<ViewComponent>();
        if (CollectionUtils.isNotEmpty(viewComponents)) {
            for (ViewComponent viewComponent : viewComponents) {
                if (viewComponent.isContainer()) {
                    ContainerViewComponent containerViewComponent = (ContainerViewComponent) viewComponent;
                    allViewComponents.addAll(getAllViewComponents(containerViewComponent.getComponents()));
                }
                allViewComponents.add(viewComponent);
            }
        }
        return allViewComponents;
    }

    /**
     * The context's overlay group and the thread-local skip flag are saved, switched so strings
     * are read in the view's own overlay group, and restored in the finally block even when the
     * lookup fails.
     */
    private View populateViewLocalizableStrings(CallContext context, View view, Set<ViewComponent> viewComponents) throws ARException {
        View viewToReturn = view;
        // preserve old values we are going to tweak before executing finally
        int originalOverlayGroupInContext = context.getOverlayGroup();
        boolean originalOverlayRestrictions = ThreadLocalStorage.isSkipOverlayRestrictions();

        try {
            // read the strings in the overlay group of the view
            ThreadLocalStorage.setSkipOverlayRestrictions(true);
            int viewOverlayGroup = view.getOverlayGroupId();
            context.setOverlayGroup(viewOverlayGroup);

            Map<String, ViewComponent> viewComponentsByGuid = getViewComponentsByGuid(viewComponents);
            // Owner ids passed to the string lookup are the component guids.
            List<LocalizableString> localizableStrings = getLocalizableStringsByOwnerIds(context, new ArrayList<String>(viewComponentsByGuid.keySet()));
            Map<String, Map<String, String>> stringByIdByOwnerId = getLocalizableStringsByOwnerId(localizableStrings);
            // Every component ends up with a map, either its own strings or an empty map, so none
            // keeps strings from an earlier load.
            if (MapUtils.isNotEmpty(stringByIdByOwnerId)) {
                for (ViewComponent viewComponent : viewComponents) {
                    if (stringByIdByOwnerId.get(viewComponent.getGuid()) != null) {
                        viewComponent.setLocalizedStrings(stringByIdByOwnerId.get(viewComponent.getGuid()));
                    } else {
                        viewComponent.setLocalizedStrings(new HashMap<String, String>());
                    }
                }
            } else {
                for (ViewComponent viewComponent : viewComponents) {
                    viewComponent.setLocalizedStrings(new HashMap<String, String>());
                }
                // When no strings come back at all, each component gets an empty map and a warning
                // names the view.
                SQL_LOGGER.warn(ThreadLocalStorage.getLogContext(), "No localizable strings found for view: " + view.getName());
            }

            // The flag is set on the same object passed in, and only when the lookup finished
            // without an exception.
            viewToReturn.setLocalizableStringsPopulated(true);
        } finally {
            // restore original values.
            context.setOverlayGroup(originalOverlayGroupInContext);
            ThreadLocalStorage.setSkipOverlayRestrictions(originalOverlayRestrictions);
        }
        return viewToReturn;
    }

    /**
     * Maps the given view components by their guid.
     */
    private Map<String, ViewComponent> getViewComponentsByGuid(Set<ViewComponent> existingViewComponents) {
        // When two components share a guid, the later one in iteration order replaces the earlier
        // one.
        Map<String, ViewComponent> viewComponentByGuid = new HashMap<String, ViewComponent>();
        if (CollectionUtils.isNotEmpty(existingViewComponents)) {
            for (ViewComponent viewComponent : existingViewComponents) {
                viewComponentByGuid.put(viewComponent.getGuid(), viewComponent);
            }
        }
        return viewComponentByGuid;
    }

    private List<LocalizableString> getLocalizableStringsByOwnerIds(CallContext context, List<String> ownerIds) throws ARException {
        // Queries from changedSince 0, restricted to the view-component metadata type, the given
        // owner ids and the default locale only.
        return localizableStringRepository.getObjects(context, 0L, Collections.emptyList(),
                Collections.singletonList(Integer.valueOf(MetadataType.VIEWCOMPONENT.getValue())), ownerIds,
                Collections.emptyList(), Collections.singletonList(DEFAULT_LOCALE_VALUE), false);
    }

    /**
     * Builds ownerId to (stringId to string); a string with several owners is copied under each.
     * For example, stringId "title" with value "Hello" owned by g1 and g2 gives {g1: {title:
     * Hello}, g2: {title: Hello}}.
     */
    private Map<String, Map<String, String>> getLocalizableStringsByOwnerId(List<LocalizableString> localizableStrings) {
        Map<String, Map<String, String>> stringByIdByOwnerId = new HashMap<String, Map<String, String>>();
        if (CollectionUtils.isNotEmpty(localizableStrings)) {
            for (LocalizableString localizableString : localizableStrings) {
                List<String> ownerIds = getOwnerIds(localizableString);
                if (CollectionUtils.isNotEmpty(ownerIds)) {
                    for (String ownerId : ownerIds) {
                        if (stringByIdByOwnerId.get(ownerId) == null) {
                            stringByIdByOwnerId.put(ownerId, new HashMap<String, String>());
                        }
                        // A repeated stringId for the same owner is overwritten by the later
                        // string.
                        stringByIdByOwnerId.get(ownerId).put(localizableString.getStringId(), localizableString.getString());
                    }
                }
            }
        }
        return stringByIdByOwnerId;
    }

    /**
     * Returns an empty list when the string has no owners, so that string is placed under no
     * component.
     */
    private List<String> getOwnerIds(LocalizableString localizableString) {
        List<String> ownerIds = new ArrayList<String>();
        List<LocalizableStringOwnerObject> owners = localizableString.getAllOwnerObjects();

        if (CollectionUtils.isNotEmpty(owners)) {
            for (LocalizableStringOwnerObject owner : owners) {
                ownerIds.add(owner.getOwnerId());
            }
        }

        return ownerIds;
    }

}
