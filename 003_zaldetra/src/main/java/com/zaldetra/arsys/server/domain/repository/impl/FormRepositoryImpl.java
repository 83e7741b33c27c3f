package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatisticsService;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * Implementation of Form Repository
 * 
 *
 */
public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> // NOSONAR
		implements FormRepository {

	protected FormDataTableBuilderFactory tableBuilderFactory;

	/**
	 * Cache for storing nextId(block information) for every field in every form
	 */
	private final ConcurrentHashMap<Integer, NextIdBlockInfo> nextIdInfoMap = new ConcurrentHashMap<Integer, NextIdBlockInfo>();

	/*
	 * Cache to handle form in used marker for form commands.
	 */
	private final ConcurrentHashMap<Integer, Object> formInUseInfoSet = new ConcurrentHashMap<Integer, Object>();

	private LicenseTagService licenseTagService;

	private CacheConfiguration cacheConfig;

	private AssociationRepository associationRepository;

	private RLSMigrationService rlsMigrationService;

	private JoinUplinkRepository joinUplinkRepository;

	private CacheStatisticsService cacheStatisticsService;

	public void setJoinUplinkRepository(final JoinUplinkRepository joinUplinkRepository) {
		this.joinUplinkRepository = joinUplinkRepository;
	}

	public FormRepositoryImpl(final MetadataRelationshipRepository relationshipRepository,
			final FormDAOManager daoManager, final MetadataCache<FormInfo> cache, final Configurator configurator) {
		super(relationshipRepository, daoManager, cache, configurator);
		try {
			// A failed configuration lookup leaves cacheConfig null, so code that reads it must
			// handle null.
			this.cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
		} catch (final ARException e) {
			this.cacheConfig = null;
		} // NOSONAR
	}

	/**
	 * The factory must be non-null because it gets a back-reference to this repository.
	 */
	public void setFormDataTableBuilderFactory(FormDataTableBuilderFactory tableBuilderFactory) {
		this.tableBuilderFactory = tableBuilderFactory;
		tableBuilderFactory.setFormRepository(this);
	}

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void initLocalCacheMode() throws ARException {
		LOGGER.info("==== NOTE: Cache only mode is setup ======");
	}

	/**
	 * A pre-load count of -1 turns statistics-driven preloading off. The method returns true only
	 * when the stats form yielded at least one name and the background load was started.
	 */
	public boolean initSelectedForms() throws ARException {
		if (configurator != null
				&& configurator.getConfiguration(CommonConfiguration.class).getPreLoadFormsCountFromStats() != -1) {
			Set<String> formNames = null;
			String statsFormName = SystemFormType.OBJECT_CACHE_ACCESS_STATS.getDefaultName();
			formNames = initializeStatisticsForm(statsFormName);
			if (formNames != null && !formNames.isEmpty()) {
				// Form infos are cached first, then the forms named in the statistics are loaded
				// by background threads.
				initFormInfos();
				addAllToCacheInBackgroundThreads(formNames);
				return true;
			}
		}
		return false;
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private Set<String> initializeStatisticsForm(String statsFormName) {
		Set<String> formNames = null;
		if (statsFormName != null) {
			formNames = cacheStatisticsService.getCacheAccessTopStats(statsFormName);
		}
		return formNames;
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void initFormInfos() {
		try {
			// Changed-since 0 with no properties, query type 0 and no field ids goes through the
			// overload that uses the current user's overlay group.
			List<FormInfo> formInfos = getObjectInfos(0, null, 0, null);
			if (formInfos != null) {
				for (FormInfo fInfo : formInfos) {
					// Only infos for which the server-managed check returns false are put into the
					// cache.
					if (!serverManagedProperitiesInitialized(fInfo)) {
						put(fInfo);
					}
				}
			}
		} catch (final ARException e) {
			// A failure here is logged only, and initSelectedForms still goes on to the background
			// load.
			LOGGER.error("Failed to initialize form infos", e);
		}
	}

	@Override
	public void reloadCache(final boolean invalidateBeforeReload) throws ARException {
		try {
			if (invalidateBeforeReload) {
				invalidateCache();
			}
			recacheAllObjects();
		} catch (final ARException e) {
			LOGGER.error("Failed to reload cache for objects of type " + getTypeString(), e);
		}
	}

	/**
	 * Every exception is caught, so a failed recache only leaves a startup log entry. The progress
	 * messages are logged at error level so they show up at default log settings.
	 */
	public void recacheAllObjects() {
		try {
			LOGGER.error("Recache: Starting to load all forms into cache");
			// The largest form id sets the upper bound for the chunked load across
			// numRecacheThreads threads.
			int largestId = ((FormDAOManager) daoManager).getLastFormId();
			LOGGER.error("Recache: Largest schema Id = " + largestId);
			cacheObjects(largestId, "RecachingThread - Forms", false, numRecacheThreads, maxRecacheChunkSize);
			LOGGER.error("Recache: DONE loading all forms into cache");
		} catch (Exception e) {
			STARTUP_LOGGER.error(null, "Startup failed to load all Forms");
		}
	}

	public void setLicenseTagService(final LicenseTagService licenseTagService) {
		this.licenseTagService = licenseTagService;
	}

	public void setRlsMigrationService(final RLSMigrationService rlsMigrationService) {
		this.rlsMigrationService = rlsMigrationService;
	}

	
	@Override
	public List<String> getJoinUpLinks(final String formName, final int overlayGroup) throws ARException {

		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);

		List<String> joinUplinks = joinUplinkRepository.getJoinUplinks(formName, searchOverlayGroups);

		// Null means nothing is cached for this form, while an empty list is a cached result and
		// skips the DB.
		if (joinUplinks == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format("Getting join uplinks from DB for form: %s and overlayGroup: %s", formName,
						overlayGroup));
			}
			final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
			joinUplinks = formDAOManager.getJoinUpLink(formName, searchOverlayGroups);
			// Design calls are not cached
			if (!ContextUtils.getContext().isDesignCall()) {
				// The result is cached under the caller's overlay group, but it was looked up over
				// that group's whole family tree.
				joinUplinkRepository.setJoinUplinks(formName, overlayGroup, joinUplinks);
			}
		}

		return joinUplinks;
	}

	@Override
	public List<String> getInheritableForms(final ObjectPropertyMap propsToSearch, final int overlayGroup)
			throws ARException {
		final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		String bundleScope = null;
		// Bundle scope is passed only when the property is present, otherwise null reaches the
		// DAO.
		if (propsToSearch.get(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE) != null) {
			bundleScope = propsToSearch.get(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE).getValue().toString();
		}
		return formDAOManager.getInheritableForms(searchOverlayGroups, bundleScope);
	}

	public CacheStatisticsService getCacheStatisticsService() {
		return cacheStatisticsService;
	}

	public void setCacheStatisticsService(CacheStatisticsService cacheStatisticsService) {
		this.cacheStatisticsService = cacheStatisticsService;
	}

	@Override
	public List<Integer> getJoinMemberFieldIds(int joinFormId, int mIndex) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getJoinMemberFieldIds(joinFormId, mIndex);
	}

	@Override
	public void resetArchiveReferenceForJoinForm() throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		formDAOManager.resetArchiveReferenceForJoinForm();
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		// This delegates with query type 0, no field ids and the current user's overlay group.
		return getObjectNames(changedSince, propsToSearch, 0, null, getCurrentUserOverlayGroup());
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch,
			Qualification queryQualification) throws ARException {
		
		return null;
	}
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup) throws ARException {
		// Form names are not made unique by id on this path (uniqueIds false).
		return getObjectNames(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup, false);
	}
	
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup, final Qualification queryQualification) throws ARException {
		return getObjectNames(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup, false, queryQualification);
	}
	
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup, boolean uniqueIds) throws ARException {
		return getObjectNames(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup, uniqueIds, null);
	}
	
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup, boolean uniqueIds, Qualification queryQualification)
			throws ARException {
		// Locator order and duplicates carry through to the names, except where uniqueIds asks
		// toNamesList to collapse them.
		List<FormLocator> locators = getObjectLocators(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup, queryQualification);
		List<String> names = MetadataDefLocatorImpl.toNamesList(locators, uniqueIds);
		return names;
	}


	@Override
	public List<FormLocator> getObjectLocators(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup) throws ARException {
		return getObjectLocators(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup, null);
	}
		
	@Override
	public List<FormLocator> getObjectLocators(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup, Qualification queryQualification)
			throws ARException {

		// The DAO searches the whole overlay family tree, so a form can appear once per overlay
		// version before pruning.
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, formQueryType,
				fieldIds, searchOverlayGroups, queryQualification);
		final boolean usePropertyMap = propsToSearch != null && !propsToSearch.isEmpty();
		final boolean useFieldIds = fieldIds != null && !fieldIds.isEmpty();

		// The DAO list is filtered in place and returned, so it must be modifiable, and removal
		// goes through the iterator to avoid ConcurrentModificationException.
		for (Iterator<FormLocator> itr = locators.iterator(); itr.hasNext();) {
			FormLocator locator = itr.next();
			try {
				// Prune the overlays if they exist (we do it first in case a
				// version check fails)
				if (checkSearchResultOverlayVersion(locator, overlayGroup) == false) {
					itr.remove();
					continue;
				}
				// The 'info' is only needed when filtering by properties or
				// when all overlay groups (-2) are requested
				FormInfo info = null;
				// The info is loaded only for property filtering or for overlay group -2. Every
				// other locator that passed the version check is kept without loading its info.
				if (usePropertyMap || overlayGroup == -2
						|| (useFieldIds && overlayGroup == -2)) {
					info = getInfo(locator.getMetadataDefId(), overlayGroup);
					// A missing info drops the locator, so any search that loads info also drops
					// forms it cannot resolve.
					if (info != null) {
						((OverlayPropertyAware) locator).setOverlayProperty(info.getOverlayProperty());
						// property has precedence over fieldIds
						if (usePropertyMap && !containAllProperties(propsToSearch, info)) {
							itr.remove();
							continue;
						}
						if (useFieldIds && overlayGroup == -2
								&& (info.getOverlayProperty() == 1
										|| info.getOverlayProperty() == 2)) {
							// the full form is loaded since the overlay info
							// does not hold all of its fields
							Form form = get(locator);
							// A locator is dropped as soon as one requested field is absent from
							// the full form, so all listed field ids must be present to keep it.
							for (Integer fieldId : fieldIds) {
								if (!form.containsField(fieldId)) {
									itr.remove();
									// The break is required because calling remove twice on the
									// same iterator position throws IllegalStateException.
									break;
								}
							}
						}
					} else {
						itr.remove();
						continue;
					}
				}
			} catch (final ARException ex) {
				// The locator is removed only after checkForNotExistError has returned for this
				// exception.
				checkForNotExistError(ex);
				itr.remove();
			}
		}
		return locators;
	}

	@Override
	public Set<Integer> getFormIds(final long changedSince, final Set<ObjectPropertyName> propNamesToSearch,
			final int formQueryType, final int overlayGroup) throws ARException {
		final Set<Integer> schemIds = new HashSet<Integer>();
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, formQueryType,
				null, searchOverlayGroups);
		for (final FormLocator locator : locators) {
			// The full form is loaded for every locator, so this costs one form fetch per search
			// hit.
			final Form info = get(locator.getMetadataDefId(), overlayGroup);

			if (this.containAllProperties(propNamesToSearch, info)) {
				// A Set is used, so a form that appears under several overlay versions yields its
				// id once.
				schemIds.add(info.getId());
			}
		}
		return schemIds;
	}

	/**
	 * Get formIds based on server management properties.
	 */
	@Override
	public Set<String> getFormIds(final long changedSince, final Set<ObjectPropertyName> serverManagedPropNamesToSearch,
			final List<Integer> formQueryType, final int overlayGroup) throws ARException {
		final Set<String> schemIds = new HashSet<String>();
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, null,
				searchOverlayGroups, formQueryType);
		for (final FormLocator locator : locators) {
			final Form info = get(locator.getMetadataDefId(), overlayGroup);

			if (this.containAllInSMProperties(serverManagedPropNamesToSearch, info)) {
				// The ids are returned as decimal strings so they match the String set type.
				schemIds.add(Integer.toString(info.getId()));
			}
		}
		return schemIds;
	}

	/**
	 * An empty or null search set, or a form with no property map, counts as a match, so such
	 * forms are never filtered out.
	 */
	private boolean containAllProperties(final Set<ObjectPropertyName> propNamesToSearch, final Form info) {
		if (CollectionUtils.isEmpty(propNamesToSearch)) {
			return true;
		}
		// If property map is null
		final ObjectPropertyMap obProps = info.getProperties();
		if (obProps != null) {
			for (final ObjectPropertyName propName : propNamesToSearch) {
				if (!obProps.containsKey(propName)) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}
	
	/**
	 * Checks if all the properties contained in the serverManagedPropNamesToSearch exist on
	 * the {@link Form}.  Used for filtering the {@link Form}s.
	 * 
	 * @return boolean or {@code false} if the {@link Form} does not contain all the properties
	 */
	@SuppressWarnings("boxing")
	private boolean containAllInSMProperties(final Set<ObjectPropertyName> serverManagedPropNamesToSearch, final Form info) {
		// If server managed propNamesToSearch set is empty return true
		if (CollectionUtils.isEmpty(serverManagedPropNamesToSearch)) {
			return true;
		}
		// If property map is null
		final SMObjectPropertyMap obProps = info.getServerManagedProperties();
		if (obProps != null) {		
			for (final ObjectPropertyName propName : serverManagedPropNamesToSearch) {
				if (!obProps.containsKey(propName)) {
					return false;
				}
			}
		} else {
			return true;
		}
		return true;
	}

	@Override
	public List<String> getObjectNames(final long changedSince, final Set<ObjectPropertyName> propsToSearch,
			final boolean containsAllProperties, final int formQueryType, final Set<Integer> fieldIds,
			final int overlayGroup) throws ARException {
		final boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		final List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType, fieldIds,
				searchOverlayGroups);
		final List<String> names = new ArrayList<String>();

		for (final FormLocator locator : locators) {
			String formName = locator.getMetadataDefName();

			// Names are deduplicated because several overlay versions of one form can come back.
			// The list lookup is linear, so the cost grows with the square of the result size.
			if (names.contains(formName)) {
				continue;
			}
			final FormInfo info = this.getInfoForSearchResult(locator, overlayGroup);
			if (info == null) {
				continue;
			}
			final SMObjectPropertyMap smProps = info.getServerManagedProperties();
			if (!usePropertyMap) {
				names.add(formName);
				continue;
			}

			// This point is reached only when a property filter exists, and the server-managed
			// property keys are matched against it.
			Set<PropertyName> smPropsKeyset = smProps.keySet();

			// True keeps a form only if it has every requested property. False keeps it if any one
			// matches, and the break adds it at most once.
			if (containsAllProperties) {
				if (smPropsKeyset.containsAll(propsToSearch)) {
					names.add(formName);
				}
				continue;
			}

			// !containsAllProperties
			for (PropertyName propName : propsToSearch) {
				if (smPropsKeyset.contains(propName)) {
					names.add(formName);
					break;
				}
			}
		}
		return names;
	}

	@Override
	public List<FormLocator> getObjectLocators(final long changedSince, final Set<ObjectPropertyName> propsToSearch,
			final boolean containsAllProperties, final int formQueryType, final Set<Integer> fieldIds,
			final int overlayGroup)
			throws ARException {
		final boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		final List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType, fieldIds,
				searchOverlayGroups);
		final List<FormLocator> locatorList = new ArrayList<>();

		for (final FormLocator locator : locators) {

			// In the case there are multiple versions of the overlaid form
			// returned, we need to be sure we do not add the locator twice
			if (locatorList.contains(locator)) {
				continue;
			}
			final FormInfo info = this.getInfoForSearchResult(locator, overlayGroup);
			if (info == null) {
				continue;
			}
			// If we do not need any property metadata, we are done
			final SMObjectPropertyMap smProps = info.getServerManagedProperties();
			if (!usePropertyMap) {
				locatorList.add(locator);
				continue;
			}

			Set<PropertyName> smPropsKeyset = smProps.keySet();
			if (containsAllProperties) {				
				if (smPropsKeyset.containsAll(propsToSearch)) {
					locatorList.add(locator);
				}
				continue;
			}

			// !containsAllProperties
			for (PropertyName propName : propsToSearch) {
				if (smPropsKeyset.contains(propName)) {
					locatorList.add(locator);
					break;
				}
			}
		}
		return locatorList;

	}

	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyName propToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup) throws ARException {
		// A single property is wrapped in a set and searched with containsAll semantics, so it
		// acts as a required property.
		final Set<ObjectPropertyName> propsToSearch = new HashSet<ObjectPropertyName>(1);
		propsToSearch.add(propToSearch);
		final List<String> names = this.getObjectNames(changedSince, propsToSearch, true, formQueryType, fieldIds,
				overlayGroup);
		return names;
	}

	@Override
	public List<FormInfo> getObjectInfos(long changedSince, ObjectPropertyMap propsToSearch, int formQueryType,
			Set<Integer> fieldIds) throws ARException {
		// The overlay group is taken from the current user context, so results depend on who is
		// calling.
		final int overlayGroup = getCurrentUserOverlayGroup();
		return getObjectInfos(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup);
	}

}
