/*
 * Extends the generic metadata repository for forms. It searches form locators by overlay group
 * and properties, and it keeps stored form metadata in step with each form's database tables,
 * indexes and views through create, update, delete and field or VUI id changes. Writes go through
 * performOperation, which strips join-only transient data and calls the base create or update.
 * updateWithCriteria compares the incoming form with the stored overlay version to decide which
 * columns, indexes and views the FormDataTableBuilder must change. Shared state is the per-form
 * NextIdBlockInfo map used by getNewEntryId, the in-use id set and the join uplink cache. Several
 * helpers walk join members, associations and field-inheritance links recursively.
 */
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
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import java.util.HashMap;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import java.util.LinkedHashMap;
import java.util.SortedSet;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.query.impl.VendorQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import java.util.LinkedHashSet;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.workflow.Filter;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.server.cache.impl.ehcache.FormCacheImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import java.util.stream.Collectors;
import org.apache.commons.collections.MapUtils;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import java.sql.Types;

/**
 * 
 * Implementation of Form Repository
 * 
 *
 */
public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> // NOSONAR
		implements FormRepository {

	/**
	 * Supplies the FormDataTableBuilder used for every DDL step in this class; it is set through
	 * setFormDataTableBuilderFactory, which also gives the factory a back reference to this
	 * repository.
	 */
	protected FormDataTableBuilderFactory tableBuilderFactory;


	/**
	 * Holds the in-memory block of entry ids for each form id that getNewEntryId hands out. An
	 * entry is seeded the first time a form passes through get or addToCache, and delete removes
	 * it. It is a concurrent map because request threads reach it at the same time, and each block
	 * also carries its own lock.
	 */
	private final ConcurrentHashMap<Integer, NextIdBlockInfo> nextIdInfoMap = new ConcurrentHashMap<Integer, NextIdBlockInfo>();

	/**
	 * Used as a concurrent set of form ids: only the keys matter, each value is a throwaway
	 * Object, and getFormInUseInfoSet exposes the live key view.
	 */
	private final ConcurrentHashMap<Integer, Object> formInUseInfoSet = new ConcurrentHashMap<>();

	/**
	 * Optional collaborator; every use is guarded by a null check, so the repository works without
	 * it.
	 */
	private LicenseTagService licenseTagService;

	/**
	 * Read once in the constructor and left null if that lookup throws; isCachingDisplayProperties
	 * then treats display properties as cached.
	 */
	private CacheConfiguration cacheConfig;

	/**
	 * Used only by the archive down-link walks to work out which associations to follow.
	 */
	private AssociationRepository associationRepository;

	/**
	 * Optional; when present it tracks pending row-level-security migrations, and
	 * deleteRLSFieldDataFromSTable casts it to AbstractEntryServiceListenerImpl to reach the entry
	 * repository.
	 */
	private RLSMigrationService rlsMigrationService;

	/**
	 * Caches join uplink lists per form and overlay group; a null result from it is treated as a
	 * cache miss in getJoinUpLinks.
	 */
	private JoinUplinkRepository joinUplinkRepository;

	/**
	 * Supplies the most-fetched form names for selective preloading, and getIdByName reports each
	 * name lookup to it.
	 */
	private CacheStatisticsService cacheStatisticsService;

	/**
	 * Set by injection; delete, getJoinUpLinks and the join-member change check all call it
	 * without a null guard.
	 */
	public void setJoinUplinkRepository(final JoinUplinkRepository joinUplinkRepository) {
		this.joinUplinkRepository = joinUplinkRepository;
	}

	/**
	 * Hands the collaborators to the base repository, then reads the cache configuration. An
	 * ARException from that read is swallowed and leaves cacheConfig null, so construction never
	 * fails on configuration.
	 */
	public FormRepositoryImpl(final MetadataRelationshipRepository relationshipRepository,
			final FormDAOManager daoManager, final MetadataCache<FormInfo> cache, final Configurator configurator) {
		super(relationshipRepository, daoManager, cache, configurator);
		try {
			this.cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
		} catch (final ARException e) {
			this.cacheConfig = null;
		} // NOSONAR
	}

	/**
	 * Wires both directions: the factory receives this repository through setFormRepository as
	 * soon as it is injected.
	 */
	public void setFormDataTableBuilderFactory(FormDataTableBuilderFactory tableBuilderFactory) {
		this.tableBuilderFactory = tableBuilderFactory;
		tableBuilderFactory.setFormRepository(this);
	}

	/**
	 * Runs the base initialisation, then decides whether full form objects in the cache must be
	 * dropped and whether to preload every form now. The block below is skipped only when the
	 * preload strategy is 1, the process is not running as upgrade utils and a preload count from
	 * statistics is configured.
	 */
	@Override
	public void initLocalCacheMode() throws ARException {
		super.initLocalCacheMode();
		// Treated as upgrade utils when the boot flavor property is unset or equals upgradeutils,
		// ignoring case and surrounding spaces; an unset property therefore also counts.
		boolean isDbUpgradeutils = false;
		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		if (bootFlavor == null || bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
			isDbUpgradeutils = true;
		}
		// A preload count of -1 means statistics-based preloading is off; any other value marks
		// forms as preloaded by initSelectedForms.
		boolean formsPreloaded = false;
		if (configurator != null
				&& configurator.getConfiguration(CommonConfiguration.class).getPreLoadFormsCountFromStats() != -1) {
			formsPreloaded = true;
		}

		// Example: strategy 1 with the boot flavor unset gives isDbUpgradeutils true, so the block
		// runs and, at the end, every form is loaded before startup completes.
		if (cacheConfig.getFormPreloadingStrategy() != 1 || isDbUpgradeutils || !formsPreloaded) {
			/* invalidate cached entries that hold full form objects */
			if (!isCachingDisplayProperties(null)) {
				// Collects only entries that are full FormImpl objects; plain info entries stay
				// cached because they hold no display properties.
				List<String> names = new ArrayList<String>();
				Collection<FormInfo> formInfos = this.getAllCached();
				if (formInfos != null) {
					for (FormInfo formInfo : formInfos) {
						if (formInfo instanceof FormImpl) {
							names.add(formInfo.getName());
						}
					}
				}
				// Invalidation is skipped when nothing matched, so no empty list is sent to the
				// base class.
				if (!names.isEmpty()) {
					invalidateFormInCache(names);
				}
			}

			/* Load form in cache upon startup if enabled */
			if (cacheConfig != null) {
				// Strategy 1 triggers the synchronous full preload; other strategies only had
				// their stale full entries removed above.
				if (cacheConfig.getFormPreloadingStrategy() == 1) {
					addAllToCacheBeforeStartup();
				}
			}
		}
	}

	/**
	 * Statistics-based preload: it runs only when a preload count is configured, reads the top
	 * fetched form names from the statistics form and loads those forms in background threads. It
	 * returns true only when such a load was started, and false when the feature is off, the
	 * statistics form can't be read or no names came back.
	 */
	public boolean initSelectedForms() throws ARException {
		if (configurator != null
				&& configurator.getConfiguration(CommonConfiguration.class).getPreLoadFormsCountFromStats() != -1) {
			Set<String> formNames = null;
			String statsFormName = SystemFormType.OBJECT_CACHE_ACCESS_STATS.getDefaultName();
			// A null or empty set here means nothing is preloaded and the method falls through to
			// return false.
			formNames = initializeStatisticsForm(statsFormName);
			if (formNames != null && !formNames.isEmpty()) {
				// The base form infos are initialised before the background load begins.
				initFormInfos();
				addAllToCacheInBackgroundThreads(formNames);
				return true;
			}
		}
		return false;
	}


	/**
	 * Makes sure the statistics form can be read before asking the statistics service for names.
	 * It first tries the normal lookup by name; if that throws, it resolves the id straight from
	 * the database and loads by id. It returns null when both attempts fail, which
	 * initSelectedForms treats as no names.
	 */
	@Transactional
	private Set<String> initializeStatisticsForm(String statsFormName) {
		Set<String> formNames = null;
		try {
			get(statsFormName);
			formNames = cacheStatisticsService.getTopNFormsByFetchCount();
		} catch (ARException ex) {
			try {
				int id = getIdByNameFromDb(statsFormName);
				get(id);
				formNames = cacheStatisticsService.getTopNFormsByFetchCount();
			} catch (ARException e1) {
				return null;
			}
		}
		return formNames;
	}

	/**
	 * Runs the base class init under a transaction.
	 */
	@org.springframework.transaction.annotation.Transactional
	private void initFormInfos() {
		super.init();
	}

	/**
	 * Optionally invalidates the whole cache, then reloads all forms. An ARException from
	 * invalidation is logged and not rethrown, and recacheAllObjects catches its own failures, so
	 * this method reports nothing to the caller.
	 */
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
	 * Reloads every form whose id is up to the largest form id in the database, using the base
	 * class recache thread count and chunk size. Any Exception is caught and written to the
	 * startup logger, so callers cannot see a failed reload.
	 */
	public void recacheAllObjects() {
		try {
			LOGGER.error("Recache: Starting to load all forms into cache");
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

		// Expands the requested overlay group into its family of groups, and the DAO searches all
		// of them together.
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);

		List<String> joinUplinks = joinUplinkRepository.getJoinUplinks(formName, searchOverlayGroups);

		// Null from the uplink cache means a miss; an empty list is a cached answer and is
		// returned as is.
		if (joinUplinks == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format("Getting join uplinks from DB for form: %s and overlayGroup: %s", formName,
						overlayGroup));
			}
			final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
			joinUplinks = formDAOManager.getJoinUpLink(formName, searchOverlayGroups);
			// Design calls are not cached
			if (!ContextUtils.getContext().isDesignCall()) {
				// The result is cached under the requested overlay group, not the expanded family.
				// Design calls still read the cache above but never write to it.
				joinUplinkRepository.setJoinUplinks(formName, overlayGroup, joinUplinks);
			}
		}

		return joinUplinks;
	}

	/**
	 * Passes the bundle-scope property value, as a string, to the DAO when the search map carries
	 * one, and null otherwise. propsToSearch must not be null, because get is called on it
	 * directly.
	 */
	@Override
	public List<String> getInheritableForms(final ObjectPropertyMap propsToSearch, final int overlayGroup)
			throws ARException {
		final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		String bundleScope = null;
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

	/**
	 * Delegates to the DAO; mIndex is passed through unchanged.
	 */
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

	/**
	 * Uses formQueryType 0, no field filter and the current user's overlay group.
	 */
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		return getObjectNames(changedSince, propsToSearch, 0, null, getCurrentUserOverlayGroup());
	}

	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch,
			Qualification queryQualification) throws ARException {
		
		return null;
	}
	/**
	 * This overload and the next two fill in uniqueIds false and a null qualification before
	 * reaching the full version.
	 */
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyMap propsToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup) throws ARException {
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
		// Gets the filtered locators first and only then reduces them to names; uniqueIds is
		// passed to toNamesList unchanged.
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

		// Candidate locators come from the DAO for the whole overlay family; the loop below
		// removes those that don't belong, working in place through the iterator so it can remove
		// while it walks.
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, formQueryType,
				fieldIds, searchOverlayGroups, queryQualification);
		// A null or empty map and a null or empty set both mean no filter of that kind.
		final boolean usePropertyMap = propsToSearch != null && !propsToSearch.isEmpty();
		final boolean useFieldIds = fieldIds != null && !fieldIds.isEmpty();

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
				// With a specific overlay group and only field ids, info is never loaded and the
				// locator is kept once its overlay version check has passed.
				if (usePropertyMap || overlayGroup == -2
						|| (useFieldIds && overlayGroup == -2)) {
					// The info is read in the requested overlay group, and its overlay property is
					// copied onto the locator so the result carries it.
					info = getInfo(locator.getMetadataDefId(), overlayGroup);
					if (info != null) {
						((OverlayPropertyAware) locator).setOverlayProperty(info.getOverlayProperty());
						// property has precedence over fieldIds
						if (usePropertyMap && !containAllProperties(propsToSearch, info)) {
							itr.remove();
							continue;
						}
						// Runs only in all-groups mode (-2) for overlay versions whose property is
						// 1 or 2. Example: fieldIds {7, 8} and the loaded form lacks 8, so the
						// locator is removed.
						if (useFieldIds && overlayGroup == -2
								&& (info.getOverlayProperty() == 1
										|| info.getOverlayProperty() == 2)) {
							// the full form is loaded since the overlay info
							// does not hold all of its fields
							Form form = get(locator);
							for (Integer fieldId : fieldIds) {
								if (!form.containsField(fieldId)) {
									itr.remove();
									// The break stops a second remove on the same element, which
									// an Iterator would refuse with IllegalStateException.
									break;
								}
							}
						}
					} else {
						// An unreadable info drops the locator instead of failing the whole
						// search.
						itr.remove();
						continue;
					}
				}
			} catch (final ARException ex) {
				// Every ARException for one locator is first passed to checkForNotExistError and
				// then drops just that locator, so the other results are still returned.
				checkForNotExistError(ex);
				itr.remove();
			}
		}
		return locators;
	}

	/**
	 * Loads the full form for every candidate locator and keeps the id of each form that carries
	 * every requested property name. Null or empty names keep every form, and the result is a set,
	 * so several locators for one form give one id.
	 */
	@Override
	public Set<Integer> getFormIds(final long changedSince, final Set<ObjectPropertyName> propNamesToSearch,
			final int formQueryType, final int overlayGroup) throws ARException {
		final Set<Integer> schemIds = new HashSet<Integer>();
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, formQueryType,
				null, searchOverlayGroups);
		for (final FormLocator locator : locators) {
			final Form info = get(locator.getMetadataDefId(), overlayGroup);

			if (this.containAllProperties(propNamesToSearch, info)) {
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
		// Server-managed variant: it filters on server-managed properties, takes a list of form
		// types and returns the ids as decimal strings, e.g. id 512 becomes "512".
		final Set<String> schemIds = new HashSet<String>();
		final int searchOverlayGroups[] = getOverlayGroupsFamilyTree(overlayGroup);
		final List<FormLocator> locators = ((FormDAOManager) daoManager).getSearchMetadata(changedSince, null,
				searchOverlayGroups, formQueryType);
		for (final FormLocator locator : locators) {
			final Form info = get(locator.getMetadataDefId(), overlayGroup);

			if (this.containAllInSMProperties(serverManagedPropNamesToSearch, info)) {
				schemIds.add(Integer.toString(info.getId()));
			}
		}
		return schemIds;
	}

	/**
	 * Returns true when no names are given or the form has no property map. Otherwise it returns
	 * false at the first missing name. Example: names {A, B} with properties {A} gives false.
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
		// As in containAllProperties, an absent server-managed map counts as a match, so forms
		// without one are kept.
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
		// The property filter applies only when at least one name is given; a null set passes
		// every form.
		final boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		final int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		final FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		final List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType, fieldIds,
				searchOverlayGroups);
		final List<String> names = new ArrayList<String>();

		for (final FormLocator locator : locators) {
			String formName = locator.getMetadataDefName();

			// Skips names already accepted from another locator of the same form, such as another
			// overlay version, so each name appears once.
			if (names.contains(formName)) {
				continue;
			}
			// A null info from getInfoForSearchResult skips this locator, leaving the name free
			// for a later locator of the same form.
			final FormInfo info = this.getInfoForSearchResult(locator, overlayGroup);
			if (info == null) {
				continue;
			}
			final SMObjectPropertyMap smProps = info.getServerManagedProperties();
			if (!usePropertyMap) {
				names.add(formName);
				continue;
			}

			// smProps is read without a null check, so a form without server-managed properties
			// would fail here once a property filter is given.
			Set<PropertyName> smPropsKeyset = smProps.keySet();

			// Example: search {A, B} and the form has {B}: kept only when containsAllProperties is
			// false, since one match is enough in that mode.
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

	/**
	 * Same filtering as the name version above, but it keeps locators; duplicates are detected
	 * through locator equality, not through the name.
	 */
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

	/**
	 * Wraps the single property in a set and requires it, so this is the containsAllProperties
	 * variant with one name.
	 */
	@Override
	public List<String> getObjectNames(final long changedSince, final ObjectPropertyName propToSearch,
			final int formQueryType, final Set<Integer> fieldIds, final int overlayGroup) throws ARException {
		final Set<ObjectPropertyName> propsToSearch = new HashSet<ObjectPropertyName>(1);
		propsToSearch.add(propToSearch);
		final List<String> names = this.getObjectNames(changedSince, propsToSearch, true, formQueryType, fieldIds,
				overlayGroup);
		return names;
	}

	/**
	 * Uses the current user's overlay group for the search.
	 */
	@Override
	public List<FormInfo> getObjectInfos(long changedSince, ObjectPropertyMap propsToSearch, int formQueryType,
			Set<Integer> fieldIds) throws ARException {
		final int overlayGroup = getCurrentUserOverlayGroup();
		return getObjectInfos(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup);
	}

    /**
     * Selects the branch taken in performOperation; the integer is exposed through operation() and
     * plays no part in this class.
     */
    public enum FormOperation {
        CREATE(0), UPDATE(1);

        FormOperation(Integer val) {
            this.value = val;
        }

        private Integer value;

        /**
         * @return Integer value associated with a FormOperation operation
         */
        public Integer operation() {
            return value;
        }
    }

    /**
     * Returns infos rather than names, leaves out placeholder forms and applies the property-map
     * check. Unlike the name searches, it does not remove duplicate forms.
     */
    protected List<FormInfo> getObjectInfos(long changedSince, ObjectPropertyMap propsToSearch,
                                            int formQueryType, Set<Integer> fieldIds,
                                            int overlayGroup) throws ARException {
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType,
                fieldIds, searchOverlayGroups);
        List<FormInfo> result = new ArrayList<>();

        for (FormLocator locator : locators) {
            FormInfo info = getInfoForSearchResult(locator, overlayGroup);

            if (info != null && info.getFormType() != Form.FormType.PLACEHOLDER &&
                    containAllProperties(propsToSearch, info)) {
                result.add(info);
                }
            }

        return result;
    }

    /**
     * Set-based variant that uses the current overlay group. With containsAllProperties every name
     * must be among the server-managed properties; otherwise one match is enough. Placeholders are
     * never returned.
     */
    @Override
    public List<FormInfo> getObjectInfos(long changedSince, Set<ObjectPropertyName> propsToSearch,
                                         boolean containsAllProperties, int formQueryType, Set<Integer> fieldIds) throws ARException {
        List<FormInfo> result = new ArrayList<>();
        int overlayGroup = getCurrentUserOverlayGroup();
        boolean usePropertyMap = (propsToSearch != null && !propsToSearch.isEmpty());

        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType,
                fieldIds, searchOverlayGroups);

        for (FormLocator locator : locators) {
            FormInfo info = getInfoForSearchResult(locator, overlayGroup);
            if (info != null && info.getFormType() != Form.FormType.PLACEHOLDER) {
                SMObjectPropertyMap smProps = info.getServerManagedProperties();

                if (!usePropertyMap) {
                    result.add(info);
                    continue;
                }

                Set<PropertyName> dbPropertyNames
                        = smProps.keySet();

                if (containsAllProperties) {
                    if (dbPropertyNames.containsAll(propsToSearch)) {
                        result.add(info);
                    }
                } else {
                    for (PropertyName propName : propsToSearch) {
                        if (dbPropertyNames.contains(propName)) {
                            result.add(info);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int getNewId() {
        return daoManager.getNewId();
    }

    /**
     * Creates the form's metadata and, except for placeholders, its data table. Join record-id
     * handling runs first, and the VUIs are flagged as carrying display properties, since the
     * incoming definition holds them.
     */
    @Override
    public void create(Form form) throws ARException {
        boolean returnClonedCopy = false;
        handleRecordIdForJoinForm(form, null);
        if (form instanceof FormImpl) {
            ((FormImpl) form).setVuiWithDispProps(true);
            }

        // Placeholder forms are stored as metadata only; no underlying DB table is created.
        if (form.getFormType() == Form.FormType.PLACEHOLDER) {
            performOperation(form,FormOperation.CREATE,returnClonedCopy);
            return;
        }

        // Names are normalised before the metadata is stored, so the stored SQL view and index
        // names are the ones createTable will use.
        FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);

        normalizeSQLViewNames(form, tableBuilder);
        tableBuilder.normalizeIndexNames(form.getIndexInfos(), form.getId());

        // The clone is what the table builder receives. performOperation strips join members from
        // the stored object but not from the clone, and copies the newly assigned id onto it.
        returnClonedCopy = true;
        form = performOperation(form, FormOperation.CREATE, returnClonedCopy);
        try {
                // CLOB storage options are settled on the fields before any column is created.
                updateFormClobStoreOptions(form.getUnmodifiableFields().values());
            tableBuilder.createTable(form);
        } catch (ARException e) {
            // Cleanup runs in this order: metadata first, then tables. A failure in either step is
            // only logged, and the original table error is what the caller sees.
            try {
                this.deleteMetadataOnly(form.getName());
            } catch (Throwable t) {
                ExceptionUtil.logException(t, "Error while cleaning metadata for a form",
                        LogLevel.ERROR, LogType.SQL, null);
                }
            try {
                    tableBuilder.deleteTable(form);
            } catch (Throwable t) {
                ExceptionUtil.logException(t, "Error while dropping tables and views",
                        LogLevel.ERROR, LogType.SQL, null);
                }
            throw e;
            }
        }

	/**
	 *  Creates the data tables of the form and, for a Regular form, the initial NEXT-ID entry.
	 *  On failure the tables are dropped (except for View forms) and the error is rethrown
	 *  with the call context appended.
	 */
    protected void createTables(Form form, FormDataTableBuilder tableBuilder) throws ARException {
        // The inner try drops partly created tables, except for View forms, and rethrows. The
        // outer catch appends the call context through returnError, which always throws.
        try {
            try {
                tableBuilder.createTable(form);
            } catch (ARException e) {
                try {
                    if (form.getFormType() != Form.FormType.VIEW) {
                        tableBuilder.deleteTable(form);
            }
                } catch (Throwable t) {
                    ExceptionUtil.logException(t, "Error while dropping tables and views",
                            LogLevel.ERROR, LogType.SQL, null);
        }
                throw e;
    }
            //Now, create the initial NEXT-ID entry.
            if (form instanceof RegularForm) {
                createInitialNextIdEntry(form);
        }
        }
        catch (ARException ex) {
            returnError (ThreadLocalStorage.getCallContext(), ex);
    }
    }

    /**
     * Appends ", " and the call context's string form to every status of ex, then throws a new
     * ARException built from them, so this method never returns normally. The StatusInfo objects
     * are changed in place, so ex carries the new text as well.
     */
    private void returnError (CallContext context, ARException ex) throws ARException {
        List<StatusInfo> errorsList = new LinkedList<>();
                for (StatusInfo statusInfo : ex.getLastStatus()) {
            String appendedText = statusInfo.getAppendedText() + ", "
                    + context.toString();
                    statusInfo.setAppendedText(appendedText);
                    errorsList.add(statusInfo);
                }
        throw new ARException(errorsList);
    }

    @Override
    public void createTables(String formName) throws ARException {
        // Works on the cached form; join member and vendor data are filled in before the builder
        // is chosen.
        Form form = get(formName);
	    populateJoinInformation(form);
        FormDataTableBuilder tableBuilder = tableBuilderFactory
                .getFormDataTypeBuilder(form);

        createTables(form, tableBuilder);
    }


    /**
     * Writes the starting next-entry-id row with the value 2 passed as given. A failure is logged
     * as a warning and swallowed, so table creation still counts as successful.
     */
    private void createInitialNextIdEntry(Form form) {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        try {
            formDAOManager.createInitialNextEntryId(form,
                    2);
        } catch (ARException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Next-Id entry creation failed for form '")
                    .append(form.getName()).append("'.");
            LOGGER.warn(builder.toString(), e);
        }
    }

    private void correctIndexNames(Form form, int origSchemaId) {
        List<IndexInfo> indexes = form.getIndexInfos();
        int newSchemaId = form.getId();

        if (indexes != null) {
            for (IndexInfo index : indexes) {
                // Replace the schema id embedded after the "I" and "T" prefixes
                String correctIndexName = index.getIndexName().replace(
                        "I" + newSchemaId, "I" + origSchemaId).replace(
                        "T" + newSchemaId, "T" + origSchemaId);

                index.setIndexName(correctIndexName);
            }
        }
    }

    /**
     * Only character fields still on the default CLOB option change, to in-row or out-row per the
     * database configuration; explicit choices are left alone. The configuration is read again for
     * each such field.
     */
    private void updateFormClobStoreOptions(Collection<Field> fields) throws ARException {
        for (Field field : fields) {
            if (field instanceof CharacterField) {
                CharacterField charField = (CharacterField) field;
                FieldCLOBStorageOptions storageOptionForCLOB = charField
                        .getStorageOptionForCLOB();

                if (storageOptionForCLOB == FieldCLOBStorageOptions.AR_STORE_OPT_DEFAULT) {
                    DBConfiguration dbConf = configurator
                            .getConfiguration(DBConfiguration.class);
                    if (dbConf.isOracleClobStorageInRow()) {
                        charField.setStorageOptionForCLOB(FieldCLOBStorageOptions.AR_STORE_OPT_INROW);
                    } else {
                        charField
                                .setStorageOptionForCLOB(FieldCLOBStorageOptions.AR_STORE_OPT_OUTROW);
                    }
                }
            }
        }

    }

    /**
     * Reports the database configuration's in-row CLOB setting; a failed configuration read
     * propagates as ARException.
     */
    public boolean isStoreClobInRow() throws ARException {
        DBConfiguration dbConf = configurator
                .getConfiguration(DBConfiguration.class);
        if (dbConf.isOracleClobStorageInRow()) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the form's data tables and then its metadata. The form is read first, because its
     * id, type and security flag are needed after its metadata is gone.
     */
    @Override
    public void delete(String formName) throws ARException {
        int overlayGroup = getCurrentUserOverlayGroup();
        Form form = super.getModifiableCopy(formName, overlayGroup);

        //Delete the pending migration lock on the form for RLS
        if (form.isSecurityTableEnabled() && rlsMigrationService != null) {
            rlsMigrationService.deletePendingMigration(form.getName());
        }

        // A failed table drop does not stop the delete: it is logged, its first status is recorded
        // in the thread's log context with message type 1, and the metadata removal below still
        // runs.
        try {
            FormDataTableBuilder tableBuilder = tableBuilderFactory
                    .getFormDataTypeBuilder(form);

            tableBuilder.deleteTable(form);
            if (licenseTagService != null) {
                licenseTagService.removeFormFromOpenLicenseSchemaTagMap(
                        formName);
                }
        } catch (ARException ex) {
            LOGGER.warn(ex.toString());
            LogContext logCtx = ThreadLocalStorage.getLogContext();
            StatusInfo statusInfo = ex.getLastStatus().first();
            statusInfo.setMessageType(1);
            if (logCtx != null) {
                logCtx.getMessages().add(statusInfo);
                }
            }

        // Metadata goes last, after the tables, followed by the next-id block and every cached
        // join uplink, since this form may have been a join member.
        super.delete(formName, overlayGroup);

        if (form != null) {
            nextIdInfoMap.remove(form.getId());
            }

        joinUplinkRepository.invalidateAllJoinUplinks();
    }

    @Override
    public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int formId, List<Integer> fieldIds) throws ARException {
        return getDependentJoinFieldIds(formName, formId, fieldIds, null);
    }

    /**
     * A null overlay group is passed to the DAO as is.
     */
    @Override
    public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int formId, List<Integer> fieldIds, Integer overlayGroup) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        return formDAOManager.getDependentJoinFieldIds(formName, formId, fieldIds, overlayGroup);
    }

    /**
     * Looks up, by form name, the table fields that depend on this form.
     */
    @Override
    public List<TableField> getDependentTableFieldIds(Form form) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<TableField> tableFields = formDAOManager.getDependentTableFieldIds(form.getName());
        return tableFields;
    }

    @Override
    public List<TableField> getDependentTableFieldIdsForChangeId(String formName,int schemaId) throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getDependentTableFieldIdsForChangeId(formName,schemaId);
	}

    /**
     * Mask 0 matches every field. Otherwise each bit selects one field class: 0x01 DataField, 0x02
     * TrimField, 0x04 ControlField, 0x08 PageField, 0x10 PageHolderField, 0x20 TableField, 0x40
     * ColumnField, 0x80 AttachmentField, 0x100 AttachmentPoolField. A field matches if it is an
     * instance of any selected class; e.g. mask 0x21 accepts a TableField or any DataField.
     */
    private boolean isMatchFieldQueryType(int mask, Field field)
    {
        if(mask==0) return true;
        boolean isTableTypeField = ((mask & 0x20) > 0 && (field instanceof TableField)),
                isColumnField = ((mask & 0x40) > 0 && (field instanceof ColumnField)),
                isTrimField = ((mask & 0x02) > 0 && (field instanceof TrimField)),
                isControlField = ((mask & 0x04) > 0 &&  (field instanceof ControlField)),
                isDataField = ((mask & 0x01) > 0 && (field instanceof DataField)),
                isPageHolderField = ((mask & 0x10) > 0 && (field instanceof PageHolderField)),
                isPageField = ((mask & 0x08) > 0 && (field instanceof PageField)),
                isAttachmentField = ((mask & 0x080) > 0 && (field instanceof AttachmentField)),
                isAttachmentPoolField = ((mask & 0x100) > 0 && (field instanceof AttachmentPoolField));
        return (isDataField || isTrimField || isControlField || isPageField
                || isPageHolderField || isAttachmentField || isAttachmentPoolField || isTableTypeField || isColumnField);
    }

    /**
     * Keeps the ids of fields in fieldList order that pass all four filters. Example: changedSince
     * 1000 and a field updated at 1000999 ms gives 1000, which is not greater than 1000, so the
     * field is excluded; at 1001000 ms it is kept.
     */
    @Override
    public List<Integer> getFieldIds(Form form, List<Field> fieldList,
            int fieldTypeMask, int changedSince, boolean includeDisplayOnly,
            ObjectPropertyMap propsToSearch) throws ARException {
        List<Integer> outputList = new ArrayList<>();
        for (Field f : fieldList) {
            // changedSince time is given in seconds and Field.lastUpdateTime
            // is in milliseconds
            if (((changedSince == 0) || ((f.getLastUpdateTime().getTime() / 1000) > changedSince)) &&
                // filter data fields
                    (isMatchFieldQueryType(fieldTypeMask, f)) &&
                    // filter DISPLAY-ONLY field
                    ((includeDisplayOnly) || (f.getFieldOption() != Field.FieldOption.DISPLAY)) &&
                    // filter properties
                    ((propsToSearch == null) || (propsToSearch.isEmpty()) ||
                            (f.getServerManagedProperties().containsAll(propsToSearch)))) {
                outputList.add(f.getId());
            }
        }
        return outputList;
    }


    /**
     * Whole-form update: no per-field modified set, excess fields and VUIs are deleted, and shared
     * views are not forced to rebuild.
     */
    @Override
    public void update(Form form) throws ARException{
        Set<Integer> fieldIds = null;
        boolean deleteExcessFields = true;
        boolean deleteExcessVuis = true;
        boolean rebuildSharedViews = false;
        this.update(form, fieldIds ,deleteExcessFields, deleteExcessVuis, rebuildSharedViews);
    }

    /**
     * Shorthand that treats no field as modified and deletes excess fields and VUIs.
     */
    private Form updateWithCriteria(Form form,
            FormSetCriteria setCriteria, boolean rebuildSharedViews) throws ARException {
        return updateWithCriteria(form, null,
                true, true, setCriteria, rebuildSharedViews);
    }

    @Override
    public Form update(Form form, FormSetCriteria setCriteria,
            boolean rebuildSharedViews) throws ARException {
        // The stored form is needed only for a type or name change, where renameView compares old
        // and new; otherwise existingForm stays null.
        Form existingForm = null;
        if (setCriteria.shouldSetFormType() || setCriteria.shouldSetNewName()) {
            FormInfo cachedForm = getFromCache(form.getId());
            if (cachedForm == null || cachedForm instanceof FormInfo) {
                cachedForm = get(form.getId());
            }

            // If no full Form is stored, the input is returned unchanged and nothing is written.
            if (cachedForm == null || !(cachedForm instanceof Form)) {
                return form;
            }
            existingForm = (Form) cachedForm;
        }

        // Field changes go through the full update, using every field of the incoming form as the
        // modified set.
        if (setCriteria.shouldSetFields()) {

            if (form instanceof FormImpl) {
                ((FormImpl) form).setVuiWithDispProps(true);
            }

            Map<Integer, Field> modifiedFields = form
                    .getUnmodifiableFields();
            form = update(form,
                    modifiedFields != null ? modifiedFields.keySet() : null,
                    setCriteria.shouldDeleteExcessFields(),
                    setCriteria.shouldDeleteExcessVuis(),
                    rebuildSharedViews);

            // Modify the table for a newer form type and rename the view
            // for a new form name.
            if (setCriteria.shouldSetFormType() || setCriteria.shouldSetNewName()) {
                FormDataTableBuilder tableBuilder = tableBuilderFactory
                        .getFormDataTypeBuilder(form);

                // Join forms skip modifyTable on a type change; the view rename below still
                // applies to them.
                if (setCriteria.shouldSetFormType()
                        && !(form instanceof JoinForm)) {
                    tableBuilder.modifyTable(form);
                }

                if (setCriteria.shouldSetNewName()) {
                    try {
                        // The rename needs existingForm, which holds the old name; a failed rename
                        // is swallowed and the update still succeeds.
                        tableBuilder.renameView(form, existingForm);
                    } catch (ARException e) {
                        // a failed view rename is ignored
                    }
                }
            }
            return form;
        } else {
            // Without field changes the criteria path runs with no modified fields, and the
            // criteria still steer new-field detection there.
            return updateWithCriteria(form, setCriteria, rebuildSharedViews);
        }
    }

    @Override
    public Form update(Form form, int modifiedField) throws ARException {
        Set<Integer> fieldIds = Collections.singleton(modifiedField);
        boolean deleteExcessFields = true;
        boolean deleteExcessVuis = true;
        boolean rebuildSharedViews = false;
        return this.update(form, fieldIds, deleteExcessFields, deleteExcessVuis, rebuildSharedViews);
    }

    /**
     * Changes a field id in the metadata and indexes, and only when a full stored Form exists;
     * otherwise it does nothing. The column itself is renamed separately through
     * modifyColumnForChangeId.
     */
    @Override
    public void changeFieldId(Form form, int fieldId, int newFieldId) throws ARException {
        int overlayGroup = form.getOverlayGroupId();
        Field newField = form.getField(newFieldId);

        FormInfo cacheObject = getFromCache(form.getId());
        if (cacheObject == null) {
            cacheObject = get(form.getId());
            }

        if (cacheObject != null && cacheObject instanceof Form) {
            // The overlay version is read before any metadata changes, so renameIndex sees the old
            // field id.
            Form cacheForm = getOverlayVersion((Form) cacheObject, form.getOverlayGroupId());
        deleteMetadataForOldFieldId (form, fieldId, overlayGroup, newField);
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
            if (form.getFormType() != Form.FormType.JOIN) {
            tableBuilder.renameIndex(cacheForm, form, fieldId, newFieldId);
            }
            // The stored form is written before the relationship rows are re-pointed from the old
            // id to the new one.
            boolean returnClonedCopy = true;
            form = performOperation(form, FormOperation.UPDATE, returnClonedCopy);
		updateFieldColumnARDefnRelforChangeId(newField, fieldId, form, overlayGroup);
        }


    }

    /**
     * change the column name in case of change_id
     */
    @Override
	public void modifyColumnForChangeId(Form form, int fieldId, Field newField) throws ARException {

		// Join forms reload member data and rebuild their table or view as a whole, while other
		// forms rename one column.
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
        if (form.getFormType() == Form.FormType.JOIN) {
            setJoinFormWithBaseFormInfo((JoinForm) form);
            tableBuilder.modifyTable(form);
        }else if (newField.getFieldOption() != Field.FieldOption.DISPLAY) { // display-only fields have no column
			tableBuilder.modifyColumnForChangeId(form, newField, fieldId);
        }

    }

    /**
     * On a form with overlay property 2 set, a field whose own overlay property is 0 keeps its
     * field row; every other case deletes the old id's row. Display properties for the old id are
     * removed in all cases, with VUI id 0 passed.
     */
    private void deleteMetadataForOldFieldId(Form form, int oldFieldId, int overlayGroup, Field newField) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager)daoManager;

        boolean baseFieldOnOverlayForm = form.isOverlayPropertySet (2) &&
                (newField.getOverlayProperty () == 0);

        if (!baseFieldOnOverlayForm) {
            formDAOManager.deleteField(form.getId(), oldFieldId, newField.getDataType (), overlayGroup);
            }

        deleteExcessFieldDisplayProperties(form, Arrays.asList(oldFieldId), 0);
        }

    /**
     * Writes the cache first, with join transient data stripped, then the modified time in seconds
     * and user, then the VUI id in the database. Display properties are then trimmed from the
     * cached object if configured.
     */
    @Override
    public void changeVuiId(Form form, int vuiId, int newVuiId) throws ARException {
        removeTransientInfo(form);
        addToCache(form, false);

        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        formDAOManager.updateLastModifiedTimeAndUser(form.getId(), form.getOverlayGroupId(),
                form.getLastChangedBy(), form.getLastUpdateTime().getTime() / 1000);
        formDAOManager.updateVuiForChangeId(form, vuiId, newVuiId);

        clearDisplayPropertiesIfConfigured(form);
        ((FormImpl) form).setVuiWithDispProps(false);
    }

    @Override
    public void deleteExcessFieldDisplayProperties(Form form,
        Collection<Integer> deletedFields, int vuiId) throws ARException {
        // Null or empty input does nothing. After the delete, the form is dropped from the
        // thread-local display-property store, so an import-time getFormWithDisplayProperties
        // reloads them and does not reuse stale ones.
        if (CollectionUtils.isNotEmpty(deletedFields)) {
            FormDAOManager formDAOManager = (FormDAOManager)daoManager;
            formDAOManager.deleteFieldDisplayProperty(form.getId(),
                    deletedFields, form.getOverlayGroupId(), vuiId);
            ThreadLocalStorage.removeFormWithDisplayProperties(form);
        }
    }

    private void updateFieldColumnARDefnRelforChangeId(Field field, int oldFieldId,
			Form form, int overlayGroup) throws ARException {
    		// Relationship rows move to the new id for non-display fields, and also for table
    		// fields even when they are display-only.
    		if (field.getFieldOption() != Field.FieldOption.DISPLAY
    				|| field instanceof TableFieldImpl) {
		FormDAOManager formDAOManager = (FormDAOManager)daoManager;
		formDAOManager.updateARDefnRelForChangeId(oldFieldId, form.getId(), field.getId(), overlayGroup);
    		}

	}

    /**
     * Deletes from the database every local VUI of the stored form that the new form no longer
     * has. The thread-local display-property copy is dropped once, on the first deletion, not per
     * VUI.
     */
    private void deleteExcessVui(Form existingForm, Form newForm) throws
            ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = existingForm.getOverlayGroupId();
        Map<Integer, Vui> existingVuis = ((FormImpl) existingForm).getLocalVuis();
        Set<Integer> keyset = existingVuis.keySet();
        boolean removeFromTLS = false;
        for (int existingVuiId : keyset) {
            if (!newForm.containsVui(existingVuiId)) {
                formDAOManager.deleteVui(existingForm.getId(), existingVuiId, overlayGroup);
                if (!removeFromTLS) {
                    ThreadLocalStorage.removeFormWithDisplayProperties(newForm);
                    removeFromTLS = true;
                }
            }
        }

}

    /**
     * Identify and delete fields that do not exist in the updated metadata.
     */
    private List<Field> deleteExcessFields(Form existingForm, Form newForm) throws ARException {
        // Returns only the deleted fields that had table columns, so updateTables can drop those
        // columns later. Display properties for all deleted ids are removed in one call at the
        // end. Example: a dropped trim field and a dropped character field both lose their
        // metadata, but only the character field is returned.
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = existingForm.getOverlayGroupId();
        List<Field> deletedFields = new ArrayList<>();
        List<Integer> deletedFieldIds = new ArrayList<>();

        for (Map.Entry<Integer, Field> mapEntry : existingForm.getUnmodifiableFields().entrySet()) {
            int existingId = mapEntry.getKey();

            // The record ID and core notifier listening fields are never deleted here
            if (!newForm.containsField(existingId) && (existingId != ReservedFieldId.RECORD_ID.id())
                    && (existingId != ReservedFieldId.CORE_NOTIFIER_LISTENING.id())) {
                Field existingField = mapEntry.getValue();
                formDAOManager.deleteField(newForm.getId(), existingId, existingField.getDataType(), overlayGroup);

                // Only non-display data fields have table columns to delete
                if ((existingField instanceof DataField) && (existingField.getFieldOption() != Field.FieldOption.DISPLAY)) {
                    deletedFields.add(existingField);
                }
                deletedFieldIds.add(existingId);
                // Relationship records are removed for every deleted field, whether or not it had
                // a column.
                relationshipRepository.onRemoveRecordMetadataRelationship(existingField);
            }
        }
        deleteExcessFieldDisplayProperties(newForm, deletedFieldIds, 0);
        return deletedFields;
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#updateMetadataOnly(Form)
     */
    @Override
    public void updateMetadataOnly(Form form) throws ARException {
        // Writes the passed object itself without cloning, and only when a full Form is already
        // cached; otherwise it returns silently.
        boolean returnClonedCopy = false;
        FormInfo cacheObject = getFromCache(form.getId());
        if (!(cacheObject instanceof Form)) {
            return;
        }
        performOperation(form, FormOperation.UPDATE, returnClonedCopy);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#updateMetadataWithOverlay(Form,
     *      int,int,int)
     */
    @Override
    public void updateMetadataWithOverlay(Form form, int newOverlayGroupId, int newOverlayProperty,
            int originalOverlayGroupId) throws ARException {
        // Moves a form's metadata to another overlay group. Relationship records of other objects
        // that point at this form in the original group are collected and re-targeted, the old
        // metadata is deleted, the form is recreated, and only then are the collected
        // relationships written back.
        if (form == null) {
            return;
        }
        List<MetadataRelationship> metadataRelationships = relationshipRepository.getRelationships(form);
        List<MetadataRelationship> updatedMetadaRelationships = new ArrayList<>();
        form.setOverlayGroupId(newOverlayGroupId);
        form.setOverlayProperty(newOverlayProperty);

        if ((metadataRelationships != null) && (metadataRelationships.size() > 0)) {
            for (MetadataRelationship metadataRel : metadataRelationships) {
                // Selects relationships of non-form objects whose related object is this form in
                // originalOverlayGroupId; a null related group never matches.
                if (((metadataRel.getObjectType() != MetadataType.FORM)
                        && (metadataRel.getRelatedObjId() == form.getId()))
                        && (metadataRel.getRelatedObjOverlayGroupId() != null)
                        && (metadataRel.getRelatedObjOverlayGroupId() == originalOverlayGroupId)) {
                    // Re-point relationships on this form to the new overlay group
                    ((MetadataRelationshipImpl)metadataRel).setRelationshipOverlayGroup(-1);

                    // Non-image relationships without a second related id point at the form
                    // directly. The others keep the form as the second related object and the
                    // field, if found, as the first, after moving that field to the new group.
                    if (((metadataRel.getObjectType() != MetadataType.IMAGE)
                            && (((MetadataRelationshipImpl)metadataRel).getRelatedObjId2() == null))) {
                        ((MetadataRelationshipImpl)metadataRel).setRelatedObject(form, MetadataType.FORM);
                    } else {
                        ((MetadataRelationshipImpl)metadataRel).setRelatedObject2(form);

                        Field relField = form.getField(((MetadataRelationshipImpl)metadataRel).getRelatedObjId());
                        if (relField != null) {
                            relField.setOverlayGroupId(newOverlayGroupId);
                            ((MetadataRelationshipImpl)metadataRel).setRelatedObject(relField, MetadataType.FIELD);
                        }
                    }
                    updatedMetadaRelationships.add(metadataRel);
                }
            }
        }

        // Recreate the form metadata under the new overlay group
        deleteMetadataOnly(form.getName(), originalOverlayGroupId);
        // Relationships are recreated after createMetadataOnly, so the form already exists under
        // its new group when they are written.
        createMetadataOnly(form);

        for (MetadataRelationship metadataRel : updatedMetadaRelationships) {
            relationshipRepository.createMetadataRelationship(metadataRel);
        }
    }

    @Override
    public void updateMetadataCacheOnly(Form form) throws ARException {
        // Cache only: nothing is written to the database.
        addToCache(form, false);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#createMetadataOnly(Form)
     */
    @Override
    public void createMetadataOnly(Form form) throws ARException {
        // Stores the form's metadata without cloning and without creating tables.
        boolean returnClonedCopy = false;
        performOperation(form, FormOperation.CREATE, returnClonedCopy);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteMetadataOnly(String)
     */
    @Override
    public void deleteMetadataOnly(String formName) throws ARException {
        // Base metadata delete only; data tables and views are left untouched.
        super.delete(formName);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteMetadataOnly(String, int)
     */
    @Override
    public void deleteMetadataOnly(String formName, int overlayGroup) throws ARException {
        super.delete(formName, overlayGroup);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteFieldMetadataOnly(
     *com.zaldetra.arsys.domain.form.Form, com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    public void deleteFieldMetadataOnly(Form form, Field field) throws ARException {
        // Deletes the field's metadata row. For non-join forms it also drops the column, but only
        // for a currency field with overlay property 2 set.
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = form.getOverlayGroupId();
        formDAOManager.deleteField(form.getId(), field.getId(), field.getDataType(), overlayGroup);
        if ((form.getFormType() != Form.FormType.JOIN) && (field.isOverlayPropertySet(2))
                && (field instanceof CurrencyField)) {
            FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
            tableBuilder.deleteColumnForOverlayField(form, field);
        }
    }

    @Override
    public void deleteVuiMetadataOnly(Form form, int vuiId) throws ARException {
        // Removes one VUI's metadata row for the form's overlay group.
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = form.getOverlayGroupId();
        formDAOManager.deleteVui(form.getId(), vuiId, overlayGroup);
    }

    @Override
    public void deleteFieldReferenceMetadataOnly(Form form, List<Integer> deletedFields) throws ARException {
        // Does nothing unless a full Form is cached; it removes only display properties, with VUI
        // id 0 passed, not the fields themselves.
        FormInfo cacheObject = getFromCache(form.getId());
        if ((cacheObject == null) || (!(cacheObject instanceof Form))) {
            return;
        }

        deleteExcessFieldDisplayProperties(form, deletedFields, 0);

    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#update(com.zaldetra.arsys.domain.form.Form,
     *      java.util.Set, boolean, boolean, boolean)
     */
    @Override
    public Form update(Form form, Set<Integer> modifiedFields, boolean deleteExcessFields, boolean deleteExcessVuis,
            boolean rebuildSharedViews) throws ARException {
        // Public entry to the update path with no set criteria.
        return updateWithCriteria(form, modifiedFields, deleteExcessFields, deleteExcessVuis, null, rebuildSharedViews);
    }

    /**
     * Core update path. It compares the incoming form with the stored overlay version of the same
     * form and removes dropped fields and VUIs. It then clears display properties removed from
     * modified fields, refreshes relationships and finds fields that need new columns. After
     * normalising view and index names and working out index changes, it stores the metadata and
     * passes everything to updateTables. It returns the input unchanged when no full stored Form
     * exists, and otherwise the clone from performOperation.
     */
    private Form updateWithCriteria(Form form, Set<Integer> modifiedFields, boolean deleteExcessFields,
            boolean deleteExcessVuis, FormSetCriteria setCriteria, boolean rebuildSharedViews) throws ARException {

        // Join member and vendor data must be present before the comparison, since
        // handleRecordIdForJoinForm and the table builder read the members.
        populateJoinInformation(form);

        Form cacheForm = null;
        FormInfo cacheObject = null;

        cacheObject = getFromCache(form.getId());
        if (cacheObject == null) {
            cacheObject = get(form.getId());
        }

        if ((cacheObject == null) || (!(cacheObject instanceof Form))) {
            return form;
        }

        cacheForm = (Form) cacheObject;

        // Use the overlay version matching the form being modified
        cacheForm = getOverlayVersion(cacheForm, form.getOverlayGroupId());

        // Changed join members invalidate every cached uplink before anything is written.
        if ((form instanceof JoinForm) && (cacheForm instanceof JoinForm)) {
            clearJoinUplinkCacheIfRequired((JoinForm) cacheForm, (JoinForm) form);
        }

        FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);

        // Identify and delete fields that do not exist in the updated metadata.
        List<Field> deletedFields = null;
        if (deleteExcessFields) {
            deletedFields = deleteExcessFields(cacheForm, form);
        }

        if (deleteExcessVuis) {
            deleteExcessVui(cacheForm, form);
        }

        // May drop the record-id field from a join and return a copied modified set without it.
        modifiedFields = handleRecordIdForJoinForm(form, modifiedFields);

        // For the modified fields, the removed VUIs must be removed from the data base
        if (modifiedFields != null) {

            DisplayPropertyMap newDispProps = null;
            Field field = null;

            // For each modified field, each VUI that held display properties for it in the stored
            // form is checked; if the new form has none there, that row is deleted. The stored
            // display instance is assumed non-null.
            for (int fieldId : modifiedFields) {
                FieldDisplayPropertyMap cacheDisplayInstance = cacheForm.getDisplayInstance(fieldId);
                for (int vuiId : cacheDisplayInstance.keySet()) {
                    newDispProps = form.getDisplayInstance(vuiId, fieldId);
                    if (newDispProps == null) {
                        // The field display property is removed
                        ((FormDAOManager) daoManager).deleteFieldDisplayProperty(form.getId(), fieldId,
                                form.getOverlayGroupId(), vuiId);
                    }
                }

                field = form.getField(fieldId);
                // Relationship refresh and newName reset apply only to fields that already
                // existed; brand-new ids are handled further down.
                if (cacheForm.containsField(fieldId)) {
                    // Refresh the relationships of the modified field
                    relationshipRepository.onUpdateRecordMetadataRelationship(field);
                    field.setNewName(null);
                }
            }
        }

        // Get the newly added fields
        List<Field> newFields = new ArrayList<Field>();
        Set<Integer> keyset = form.getUnmodifiableFields().keySet();
        boolean isNewField;
        for (int fid : keyset) {
            isNewField = false;
            // For a base form (group 0) with overlay property 1, a field is new only if no root
            // version exists across the overlays, so a field defined only on an overlay is not
            // treated as new here.
            if ((cacheForm.getOverlayGroupId() == 0)
                    && (cacheForm.isOverlayPropertySet(1))) {

                Field rootField = getRootField(cacheForm, fid, false);
                isNewField = (rootField == null);
            } else {
                Field cacheField = cacheForm.getField(fid);
                    if (cacheField == null) {
                        isNewField = true;
                    } else {
                        // Consider the new field as a newly added field if type change was requested by user.
                        if (setCriteria != null && setCriteria.shouldConvertFieldType()
                                && DataType.CHAR.equals(cacheField.getDataType())) {
                            Field newField = form.getField(fid);

                            if (newField != null) {
                                if (DataType.LOCALIZED_CHAR.equals(newField.getDataType())) {
                                    isNewField = true;
                                }
                            }
                        }

                    }
            }
            if (isNewField) {
                // Only non-display data fields need table columns
                Field newField = form.getField(fid);
                // A column is needed only for non-display data fields that are not already local
                // on another overlay group of this form, as checked by doesExistOnOtherOverlays.
                if ((newField instanceof DataField) && (newField.getFieldOption() != Field.FieldOption.DISPLAY)
                        && (!doesExistOnOtherOverlays(cacheForm, newField))) {
                    try {
                        // Clones are taken before performOperation runs, so this list keeps the
                        // field definitions as they are at this point.
                        newFields.add((Field) form.getField(fid).clone());
                    } catch (CloneNotSupportedException e) {
                        throw new ARException(2, 8790, e.toString());
                    }
                }

                // Relationship records are created for every new field, including display-only
                // ones.
                relationshipRepository.onCreateRecordMetadataRelationship(newField);
            }
       }

        // The SH view name is normalised only when it is missing; an existing name is kept.
        if (form.isSqlSHViewNameNull())
            normalizeSQLSHViewNames(form, tableBuilder);

        tableBuilder.normalizeIndexNames(form.getIndexInfos(), form.getId());
        Set<IndexInfo> createIndexList = null;
        Set<IndexInfo> deleteIndexList = null;
        // Index names are normalised for the form id and then mapped back to the stored form's id.
        correctIndexNames(form, cacheForm.getId());

        // Join forms get no index diff; both sets stay null and updateTables skips index work.
        if (form.getFormType() != Form.FormType.JOIN) {
            createIndexList = new HashSet<IndexInfo>();
            deleteIndexList = new HashSet<IndexInfo>();
            computeCreateAndDeleteIndexList(form, cacheForm, createIndexList, deleteIndexList);
        }

        // Store the updated form metadata and work on a cloned copy
        boolean returnClonedCopy = true;
        form = performOperation(form, FormOperation.UPDATE, returnClonedCopy);

        // The CLOB defaults are applied to the cloned fields that createColumn will receive.
        if (!newFields.isEmpty()) {
            updateFormClobStoreOptions(newFields);
        }

        updateTables(form, modifiedFields, cacheForm, cacheObject, deletedFields, newFields, tableBuilder, setCriteria, createIndexList, deleteIndexList, rebuildSharedViews);

        return form;
    }

    /**
     * If a join holds the record-id field but either member lacks it, the field is removed from
     * the join. The modified set is copied before the id is taken out, so the caller's set is not
     * changed. Other forms and joins whose members both have the field get the input back.
     */
    private Set<Integer> handleRecordIdForJoinForm(Form form, Set<Integer> modifiedFields) throws ARException {
        Set<Integer> newModifiedFields = modifiedFields;
        if (form instanceof JoinForm) {
            JoinForm joinForm = (JoinForm) form;

            if (joinForm.containsField(CoreField.RECORD_ID.id())
                    && (
                            joinForm.getMemberA().getField(CoreField.RECORD_ID.id()) == null
                                    || joinForm.getMemberB().getField(CoreField.RECORD_ID.id()) == null)
                    ) {

                joinForm.removeField(CoreField.RECORD_ID.id());
                if (modifiedFields != null) {
                    newModifiedFields = new HashSet<Integer>(modifiedFields);
                    newModifiedFields.remove(Integer.valueOf(CoreField.RECORD_ID.id()));
                }
            }
        }
        return newModifiedFields;
    }

    /**
     * If the members of the join form being modified are not same, as compared with the copy in cache,
     * the join uplink caches (all) need to be cleared.
     * @param cachedForm
     * @param modifiedForm
     * @throws ARException
     */
    private void clearJoinUplinkCacheIfRequired(JoinForm cachedForm, JoinForm modifiedForm)
            throws ARException {
        // StringUtils.equals treats two nulls as equal, so a member missing on both sides counts
        // as unchanged.
        String oldMemberA = cachedForm.getMemberAName();
        String oldMemberB = cachedForm.getMemberBName();

        String newMemberA = modifiedForm.getMemberAName();
        String newMemberB = modifiedForm.getMemberBName();

        boolean membersUnchanged = StringUtils.equals(oldMemberA, newMemberA) && StringUtils.equals(oldMemberB, newMemberB);

        if (!membersUnchanged) {
            joinUplinkRepository.invalidateAllJoinUplinks();
        }

    }

    /**
     * Applies the differences between the cached and the updated form to the data tables,
     * indexes, views and security tables.
     */
    public void updateTables(Form form, Set<Integer> modifiedFields, Form cacheForm, FormInfo cacheObject,
            List<Field> deletedFields, List<Field> newFields, FormDataTableBuilder tableBuilder,
            FormSetCriteria setCriteria, Set<IndexInfo> createIndexList, Set<IndexInfo> deleteIndexList,
            boolean rebuildSharedViews) throws ARException {


        // For non-join forms the steps run in a fixed order: delete old indexes, add columns,
        // create indexes that may use those columns, drop deleted columns, alter modified columns,
        // then truncate status history and rebuild views.
        if (form.getFormType() != Form.FormType.JOIN) {
            // Delete and create the indexes as per the difference between old and new definitions
            if (deleteIndexList != null) {
                // Index deletes run against the stored form, and a failure is logged as a warning
                // without stopping the update.
                for (IndexInfo deleteIndex : deleteIndexList) {
                    try {
                        tableBuilder.deleteIndex(cacheForm, deleteIndex);
                    } catch (ARException ex) {
                        MetadataRepositoryImpl.LOGGER.warn("Index '" + deleteIndex.getIndexName() + "' Deletion Failed: "
                                + ex.getCause().getMessage());
                    }
                }
            }

            boolean includeAttachments = false;
            boolean includeLocalizedFields = false;

            // New columns force a shared-view rebuild, and the attachment and localized flags
            // decide what that rebuild includes.
            if (newFields.size() > 0) {
                tableBuilder.createColumn(form, newFields, setCriteria);
                rebuildSharedViews = true;

                if (containsAttachmentField(newFields))
                    includeAttachments = true;
                if (containsLocalizedFields(newFields))
                    includeLocalizedFields = true;
            }

            boolean updateMetaData = false;
            // Need to build the indexes after the new field is created.
            if ((createIndexList != null) && (!createIndexList.isEmpty())) {

                DeferredSQL deferredOps = ThreadLocalStorage.getDeferredDDLSQLs();
                String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
                // Unlike initLocalCacheMode, an unset boot flavor here means false; only an
                // explicit upgradeutils value writes the metadata again after the index loop.
                boolean doIndexInline = (bootFlavor != null) ? (bootFlavor.trim().equalsIgnoreCase("upgradeutils")) : false;

                // Without a deferred DDL collector on the thread, indexes are created now;
                // otherwise they are queued under the form name for later execution.
                if (deferredOps == null) {
                    for (IndexInfo createIndex : createIndexList) {
                        try {
                            tableBuilder.createIndex(form, createIndex);
                        } catch (ARException ex) {
                            LogContext logContext = ThreadLocalStorage.getLogContext();
                            ExceptionUtil.handleException(ex, Integer.valueOf(552), "Index '" + createIndex.getIndexName() + "' Creation Failed: "
                                    + ex.getCause().getMessage(), LogLevel.WARN, LogType.SQL, logContext);
                            // should remove this index from metadata
                            List<IndexInfo> iInfo = form.getIndexInfos();
                            iInfo.remove(createIndex);
                            form.setIndexInfos(iInfo);
                            updateMetaData = true;
                        }
                    }
                    if (updateMetaData || doIndexInline)
                        updateMetadataOnly(form);
                } else {
                    deferredOps.addCreateIndexListForForm(form.getName(), createIndexList);
                }
            }

            // Delete the data table columns of the deleted fields
            if (CollectionUtils.isNotEmpty(deletedFields)) {

                // Columns are dropped from the updated form's table, while row-level-security data
                // is cleaned using the stored form's settings.
                tableBuilder.deleteColumn(form, deletedFields);

                deleteRLSFieldDataFromSTable(cacheForm, deletedFields);

                rebuildSharedViews = true;

                if (!includeAttachments)
                    includeAttachments = containsAttachmentField(deletedFields);

                if (!includeLocalizedFields)
                    includeLocalizedFields = containsLocalizedFields(deletedFields);
            }

            // Check for all the modified fields for any database related changes
            if (modifiedFields != null) {
                List<Field> newModifiedFields = new ArrayList<Field>();
                Field oldField = null;
                Field field = null;
                boolean recreateViews = false;
                boolean recreateSHViews = false;
                for (int fieldId : modifiedFields) {

                    if (form.containsField(fieldId)) {
                        try {
                            oldField = cacheForm.getField(fieldId);
                            if (oldField == null) {
                                // A field missing from the stored form is new, and its column was
                                // already added through newFields.
                                continue;
                            }
                            field = form.getField(fieldId);

                            if (!includeAttachments && field instanceof AttachmentField)
                                includeAttachments = true;

                            if (!includeLocalizedFields && field.getDataType() == DataType.LOCALIZED_CHAR) {
                                includeLocalizedFields = true;
                            }

                            // Check if field db name has changed which will require
                            // views to be modified to reflect that. Also in case
                            // status core field's schema is modified we need to
                            // modify SH views.
                            boolean viewsChanged = false;

                            field = form.getField(fieldId);
                            // A changed field name marks the views for a rebuild, and a renamed
                            // core status field also marks the SH views.
                            viewsChanged = checkFieldDbNameChange(fieldId, oldField, form);
                            if (viewsChanged) {
                                recreateViews = true;
                                if (oldField.getId() == ReservedFieldId.CORE_STATUS.id()) {
                                    recreateSHViews = true;
                                }
                            }

                            // Update the type/length of the field in the database.
                            if (!(field.getFieldOption() == Field.FieldOption.DISPLAY)) {
                                // Non-display fields are altered when they differ from the stored
                                // version, or always for password fields, as long as
                                // alterColumnInDB agrees.
                                if (!field.equals(oldField) || isPasswordField(field)) {
                                    if (alterColumnInDB(cacheObject, cacheForm, form, fieldId)) {
                                        newModifiedFields.add(field);
                                        tableBuilder.modifyColumn(form, oldField);
                                        rebuildSharedViews = true;
                                    }
                                }
                            }
                        } catch (ARException e) {
                            StatusInfo info = e.getLastStatus().first();
                            // Message 439, or a failure while raising a character field's length,
                            // is logged with the form, field and old and new lengths, and the loop
                            // continues. Any other error is rethrown. Example: a character field
                            // going from 100 to 200 code units gives "... 100 to 200: <sql
                            // error>".
                            if (info != null 
                                    && oldField != null
                                    && (info.getMessageNum() == 439 
                                       || charFieldLenRaised(oldField, field))) {
                                String appendedText = ARMessageFormatter
                                        .createFormAndFieldIdErrMsg(cacheForm.getName(), oldField.getId());
                                
                                int oldLength = 0;
                                int newLength = 0;
                                
                                if (oldField instanceof CharacterField && field instanceof CharacterField) {
                                    oldLength = CharacterCountUtil.getLengthInDBCodeUnits((CharacterField)oldField);
                                    newLength = CharacterCountUtil.getLengthInDBCodeUnits((CharacterField)field);
                                }
                                else if (oldField instanceof DecimalField && field instanceof DecimalField) {
                                    oldLength = ((DecimalField)oldField).getPrecision();
                                    newLength = ((DecimalField)field).getPrecision();
                                }
                                
                                String sqlError = info.getAppendedText();
                                info.setAppendedText(String.format("%s %d to %d: %s", appendedText, oldLength, newLength, sqlError));
                                MetadataRepositoryImpl.LOGGER.error(info.getMessageText());
                                MetadataRepositoryImpl.LOGGER.error(info.getAppendedText());
                            } else {
                                throw e;
                            }
                        }
                    }
                }
                // Views are rebuilt once, after every modified field has been processed.
                if (recreateViews) {
                    tableBuilder.generateRecreateFormSQLView(form, recreateSHViews);
                }
            }

            // If status history was disabled and it is also disabled on the other
            // overlays of this form, truncate the status history data
            if (!cacheForm.isStatusHistoryDisabled() && form.isStatusHistoryDisabled()) {
                if (isStatusHistoryDisabledOnOtherOverlays(form)) {
                    tableBuilder.truncateStatusHistory(form);
                }
            }

            // Rebuild the shared views of forms inheriting fields from other forms
            if (rebuildSharedViews) {
                // Only forms that inherit fields from other forms rebuild their shared view,
                // followed by the views of forms affected by it.
                if (form.isInheritingFieldsFromOtherForms()) {
                    tableBuilder.buildFormView((RegularForm) form, includeAttachments, includeLocalizedFields);

                    // Let's recreate the views which might have been using this field in overlays
                    List<String> buildAffectedFormsView = tableBuilder.buildAffectedFormsView(form);
                    tableBuilderFactory.getSqlHelper().executeDDLStatementList(buildAffectedFormsView);
                }
            }
        }
        // Join forms
        else {
            // Join forms have no columns or indexes of their own; the join table or view is
            // modified with the deleted fields.
            tableBuilder.modifyTable(form, deletedFields);
        }

        if (form.getFormType() != Form.FormType.JOIN) {

            // Security tables change only when the flag differs from the stored form and no base
            // or overlay version already has it enabled. A pending migration is recorded after
            // creation, and removed before the table is dropped.
            if ((cacheForm.isSecurityTableEnabled() != form.isSecurityTableEnabled()) &&
                !cacheForm.isSecurityTableEnabledOnBaseOrOverlay())
            {
                if (form.isSecurityTableEnabled()) {
                    tableBuilder.createSTable(form);

                    //Update RLS data Separately
                    if(rlsMigrationService!=null){
                        rlsMigrationService.createPendingMigration(form.getName());
                    }
                } else {
                    if(rlsMigrationService !=null){
                        rlsMigrationService.deletePendingMigration(form.getName());
                    }
                    tableBuilder.deleteSTable(form);
                }
            }
        }
    }

  /**
   * Null-safe; true as soon as one field has the attachment data type.
   */
  private boolean containsAttachmentField(List<Field> fields) {
    if (fields != null) {
      for (final Field field : fields) {
        if (field.getDataType() == DataType.ATTACHMENT) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Null-safe; true as soon as one field has the LOCALIZED_CHAR data type.
   */
  private boolean containsLocalizedFields(List<Field> fields) {
    if (fields != null) {
      for (final Field field : fields) {
        if (field.getDataType() == DataType.LOCALIZED_CHAR) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Fills join member forms and vendor sources; for non-join forms it does nothing.
   */
  private void populateJoinInformation(Form form) throws ARException {
    if (form.getFormType() == Form.FormType.JOIN) {
      setJoinFormWithBaseFormInfo((JoinForm) form);
      setJoinFormWithVendorFormInfo((JoinForm) form);
    }
  }

  /**
   * Override of the base hook for a name change: fresh normalised view names are computed on the
   * copy and copied onto the incoming form, so both carry the same names.
   */
  @Override
  protected void onNameChange(Form copy, Form in) throws ARException {
    if (in != null && copy != null) {

      final FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(copy);
      normalizeSQLViewNames(copy, tableBuilder);

      in.setSQLSHViewName(copy.getSQLSHViewName());
      in.setSQLViewName(copy.getSQLViewName());
    }
  }

  //removes data stored for deleted RLS fields from the s table
  private void deleteRLSFieldDataFromSTable(
      final Form form,
      final List<Field> deletedFields)
      throws ARException {
    // Runs only when the security table is effectively enabled. It collects the deleted fields
    // whose ids are reserved RLS field ids and asks the entry repository to remove their data;
    // with none found it does nothing.
    if (form.isSecurityTableEnabledEffective()) {
      List<Integer> rlsFieldIds = new ArrayList<>(deletedFields.size());
      for (Field deletedField : deletedFields) {
        if (ReservedFieldId.isRLSField(deletedField.getId())) {
          rlsFieldIds.add(deletedField.getId());
        }
      }
      if (!rlsFieldIds.isEmpty()) {
        ((AbstractEntryServiceListenerImpl) rlsMigrationService).getEntryRepository()
            .deleteFieldDataFromSTable(form, rlsFieldIds);
      }
    }
  }

  /**
   * True only when both the old and new field exist, the new one has a name and that name differs;
   * a null new name counts as no change.
   */
  private boolean checkFieldDbNameChange( int fieldId, Field oldField, Form form )
  {
    if(oldField != null) {
      Field newField = form.getField(fieldId);
      if(newField != null && newField.getName() != null) {
        return !newField.getName().equals(oldField.getName());
      }
    }
    return false;
  }

  /*
  * Decides whether the column of a char field needs to be altered.
  * 1. If field does not pre-exist on the base form, the old length is the one on the overlay form
  * 2. If field pre-exists, the old length is the greater one b/w 'base field' and 'Overlay field'
  */
  private boolean alterColumnInDB(FormInfo baseForm, Form overlayForm, Form form, int fieldId) {
    // The first argument is the object read from cache and the second is its overlay version. If
    // neither has a character field under this id, the column is always altered, leaving the
    // details to modifyColumn.
    if(!(((Form) baseForm).getField(fieldId) instanceof CharacterField) && !(overlayForm.getField(fieldId) instanceof CharacterField)) {
      return true;
    }

    int oldBaseLength = 0;
    int oldOverlayLength = 0;
    CharacterField baseField = (CharacterField) ((Form) baseForm).getField(fieldId);
    CharacterField overLayField = null;

    // Field present on the cached object: old lengths come from both versions, and the larger one
    // is used later.
    if( baseField != null ) {
      baseField = (CharacterField) ((Form) baseForm).getField(fieldId);
      oldBaseLength = CharacterCountUtil.getLengthInDBCodeUnits(baseField.getLengthUnits(), baseField.getMaxLength(),
          baseField.isEncryptionAtRestEnabled());
      overLayField = (CharacterField) overlayForm.getField(fieldId);
      oldOverlayLength = CharacterCountUtil.getLengthInDBCodeUnits(overLayField.getLengthUnits(), overLayField.getMaxLength(),
          overLayField.isEncryptionAtRestEnabled());
    } else {
      // Field absent from the cached object: the overlay version supplies both old lengths; if it
      // is absent too, the column is altered.
      overLayField = (CharacterField) overlayForm.getField(fieldId);
      baseField = overLayField;
      if( baseField == null ) {
        return true;
      }
      oldBaseLength = CharacterCountUtil.getLengthInDBCodeUnits( baseField.getLengthUnits(), baseField.getMaxLength(),
          baseField.isEncryptionAtRestEnabled());
      oldOverlayLength = oldBaseLength;
    }

    int maxCharSize = tableBuilderFactory.getSqlHelper().getMaxSqlVarCharSize();
    // A stored length of 0 is treated as one above the varchar maximum, so it counts as text.
    // Example: with a maximum of 4000 it becomes 4001.
    if(oldBaseLength == 0) {
      oldBaseLength = maxCharSize + 1; // to handle previously existing clob field (for old forms)
    }
    if(oldOverlayLength == 0) {
      oldOverlayLength = maxCharSize + 1; // to handle previously existing clob field (for old forms)
    }

    final CharacterField newField = (CharacterField) form.getField(fieldId);
    final int newLen = CharacterCountUtil.getLengthInDBCodeUnits(newField.getLengthUnits(), newField.getMaxLength(),
        newField.isEncryptionAtRestEnabled());
    boolean alterColumnLength = applyCharLengthChangeRules( form.getId(), fieldId, oldBaseLength, baseField.getOverlayGroupId(), oldOverlayLength,
        overLayField.getOverlayGroupId(), newLen, maxCharSize);

    return alterColumnLength;
  }

  /**
   * Decides whether a character column must change. The old length is the larger of base and
   * overlay, and reserved password and encrypted-string ids never go below 255. Equal lengths, or
   * text on both sides, need no change. Going from text to varchar is skipped only for a text base
   * field in group 0 with the overlay in group 1. Going from varchar to text always alters.
   * Varchar to varchar alters only when growing past the actual column size.
   */
  public boolean applyCharLengthChangeRules(int formId, int fieldId, int oldBaseLength, int baseGrpID, int oldOverlayLength,
      int overlayGrpID, int newLen, int maxCharSize) {
    final int oldLen = oldBaseLength > oldOverlayLength ? oldBaseLength : oldOverlayLength;
    boolean alterColumnLength = true;

    //password and encrypted string fields need a length of at least 255
    if (( ReservedFieldId.isReservedPasswordFieldId(fieldId) || (fieldId == ReservedFieldId.ENCRYPTED_STRING.id())) && (newLen < 255)) {
      newLen = 255;
    }

    if (oldLen == newLen) {
      alterColumnLength = false;
    } else {

      // A length counts as text when it is 0 or above the varchar maximum.
      final boolean oldText = oldLen == 0 || oldLen > maxCharSize;
      final boolean newText = newLen == 0 || newLen > maxCharSize;

      if (oldText && newText) {
        alterColumnLength = false;
      } else if (oldText && !newText) {

        if (oldBaseLength > maxCharSize && baseGrpID == 0 && overlayGrpID == 1) {
          alterColumnLength = false;
        }
      } else if (!oldText && !newText) {

        // Old is varchar new is varchar, alter column only if new length is greater than the column length
        Integer dbColumnLength = null;
        if(tableBuilderFactory.getSqlHelper() instanceof PostgreSQLSQLHelper)
        {
          dbColumnLength = oldLen;  // postgres uses the old field length instead of the column metadata
        }
        else
        {
          dbColumnLength = getDbColumnLen(formId, fieldId);
        }

        if (dbColumnLength == null || newLen <= dbColumnLength) {
          alterColumnLength = false;
        }

      }
    }
    return alterColumnLength;
  }

  /**
   * Reads the sizes of every column of the form's main data table and returns the one for this
   * field's column. It returns null when the column can't be mapped or the database reports no
   * sizes.
   */
  public Integer getDbColumnLen(int formId, int fieldId)
  {
    Integer dbColumnLength = null;
    final Table targetTable = MainDataTableSQLConvertor.convertToTable(formId);
    String targetTableName = targetTable.getName();

    Map<String, Integer> columnSizeMap = new HashMap<>();
    final Column col = MainDataTableSQLConvertor.convertToFieldColumn(targetTable, fieldId);
    if (col != null && col.getName() != null) {
      tableBuilderFactory.getSqlHelper().queryColumnMetadata(targetTableName, columnSizeMap);

      if (columnSizeMap != null && !columnSizeMap.isEmpty()) {
        dbColumnLength = columnSizeMap.get(col.getName());
      }
    }
    return dbColumnLength;
  }

  /**
   * The create map holds new indexes not contained in the existing list, and the delete map holds
   * existing ones not in the new list, both keyed by field-id list. Example: unique on [8]
   * becoming non-unique on [8] puts [8] in both maps. Parent, then child overlay indexes, then
   * filter the maps before they are copied into the output sets.
   */
  private void computeCreateAndDeleteIndexList(Form newForm, Form existingForm,
      Set<IndexInfo> createIndexList, Set<IndexInfo> deleteIndexList)
  {

    List<IndexInfo> existingIndices = existingForm.getIndexInfos();
    List<IndexInfo> newIndices  = newForm.getIndexInfos();

    // Compute a map of Indexes to be created and deleted(even unique constraints)
    Map <List<Integer>,IndexInfo> tempCreateMap = findNonIntersectingIndices(existingIndices, newIndices);
    Map<List<Integer>,IndexInfo> tempDeleteMap = findNonIntersectingIndices(newIndices, existingIndices);

    if (!tempCreateMap.isEmpty() || !tempDeleteMap.isEmpty()) {
      //Filter 1 - Compare delta against parent indices
      compareDeltaAgainstParentIndices(newForm, existingForm, tempCreateMap, tempDeleteMap);
    }

    if (!tempCreateMap.isEmpty() || !tempDeleteMap.isEmpty())
    {
      //Filter 2 - Compare delta against child indices
      compareDeltaAgainstChildIndices(existingForm, tempCreateMap, createIndexList, tempDeleteMap, deleteIndexList);
    }

    //Push the contents of the temporary create/delete index maps to create/delete index lists.
    createIndexList.addAll(tempCreateMap.values());
    deleteIndexList.addAll(tempDeleteMap.values());

  }

  /**
   * For each overlay version's index on the same fields: a pending create takes the child's index
   * name. If the uniqueness differs, the child index is scheduled for deletion unless the base
   * also deletes it; if it matches, the create is dropped. For a pending delete with different
   * uniqueness, the child index is scheduled for recreation unless it is being created anyway; a
   * matching one cancels the delete.
   */
  private void compareDeltaAgainstChildIndices(Form existingForm, Map<List<Integer>, IndexInfo> tempCreateMap,
      Set<IndexInfo> createIndexList, Map<List<Integer>, IndexInfo> tempDeleteMap, Set<IndexInfo> deleteIndexList)
  {
    // Get a handle on all the overlay forms.
    Map<Integer,MetadataInfo> overlayObjects = existingForm.getOverlayObjects();
    if (overlayObjects != null)
    {
      for (MetadataInfo overlayObject : overlayObjects.values())
      {
        if (overlayObject instanceof Form)
        {
          Form childForm = (Form) overlayObject;
          List<IndexInfo> childIndexList = childForm.getIndexInfos();
          if (childIndexList != null)
          {
            for (IndexInfo childIndex : childIndexList)
            {

              // Compare child indices with the delta on the same index fields.

              // First lets handle child indices to be created
              IndexInfo createIndex = tempCreateMap.get (childIndex.getIndexFields());

              // If child index was marked for creation
              if (createIndex != null)
              {
                // Give it the child's index name.
                createIndex.setIndexName(childIndex.getIndexName());
                // If the uniqueness differs the child index has to be deleted; otherwise
                // it can be removed from the create list.
                if (createIndex.isUnique() != childIndex.isUnique())
                {
                  // if the tempDeleteMap doesn't contain this index as well
                  if (!tempDeleteMap.containsKey(childIndex.getIndexFields()))
                  {
                    // add the child index to the delete list so that it can be deleted later on.
                    deleteIndexList.add(childIndex);
                  }
                  // This continue skips the delete check for this child index, so it is handled
                  // once.
                  continue;
                }
                else //same uniqueness so remove it from create list.
                {
                  tempCreateMap.remove(childIndex.getIndexFields());
                }
              }

              // Then lets handle child indices to be deleted
              IndexInfo deleteIndex = tempDeleteMap.get(childIndex.getIndexFields());
              // If child index was marked for deletion
              if (deleteIndex != null)
              {
                if (deleteIndex.isUnique() != childIndex.isUnique())
                {
                  // if the tempCreateMap doesn't contain this index as well
                  if (!tempCreateMap.containsKey(childIndex.getIndexFields()))
                  {
                    // add the child index to the create list so that it can be created with the correct
                    // new constraint later on.
                    createIndexList.add(childIndex);
                  }
                  continue;
                }
                else //same uniqueness so remove it from delete list.
                {
                  tempDeleteMap.remove(childIndex.getIndexFields());
                }
              }

            }
          }
        }
      }
    }
  }

  /**
   * For each of the parent's indexes, including inherited ones, any pending create on the same
   * fields is removed from the map. A uniqueness mismatch adds message 74 to the call context and
   * removes the index from the new form's definition; otherwise the index takes the parent's name.
   * A pending delete on those fields is cancelled as well, and the loop stops once both maps are
   * empty.
   */
  private void compareDeltaAgainstParentIndices(Form newForm, Form existingForm,
      Map<List<Integer>, IndexInfo> tempCreateMap, Map<List<Integer>, IndexInfo> tempDeleteMap)
  {
    // If this form is a child form
    Form parentFormDef = (Form) ((FormImpl)existingForm).getParentDef();
    if (parentFormDef != null)
    {
      // Get a list of all parent indices
      List<IndexInfo> parentFullIndexList = parentFormDef.getFullIndexInfos();

      if (parentFullIndexList != null)
      {
        // Loop through all the combined parent indices
        for (IndexInfo parentIndex : parentFullIndexList)
        {

          // Compare parent indices with the delta on the same index fields.

          // First lets handle parent indices to be created
          IndexInfo createIndex =  tempCreateMap.remove (parentIndex.getIndexFields());

          // If parent index was marked for creation
          if (createIndex != null)
          {
            // Uniqueness differs from the parent's index.
            if (createIndex.isUnique() != parentIndex.isUnique())
            {
              //Add message to call context
              CallContext context = ThreadLocalStorage.getCallContext();
              if (context != null)
              {
                context.addMessage(74, createIndex.getIndexName());
              }

              // We are modifying the uniqueness of the index so remove it from the new form.
              List<IndexInfo> newIndexInfos = newForm.getIndexInfos();
              if (newIndexInfos != null)
              {
                newIndexInfos.remove(createIndex);
              }
            }
            // It's safe to create the index. Give it the parent's index name.
            else
            {
              createIndex.setIndexName(parentIndex.getIndexName());
            }
          }
          // Then lets handle parent indices to be deleted
          tempDeleteMap.remove(parentIndex.getIndexFields());
          // Stop once nothing is left to compare
          if (tempCreateMap.isEmpty() && tempDeleteMap.isEmpty()){
            return;
          }
        }
      }
    }
  }

  /**
   * Returns the indexes of the second list that the first list does not contain, keyed by field-id
   * list. A null second list gives an empty map and a null first list keeps all of them. Two
   * indexes on the same field list keep only the later one.
   */
  private Map<List<Integer>, IndexInfo> findNonIntersectingIndices(final List<IndexInfo> compareIndices,
      final List<IndexInfo> indices) {

    final Map<List<Integer>, IndexInfo> nonIntersectingIndices = new HashMap<>();

    if (indices != null) {
      for ( final IndexInfo index : indices) {

        if ((compareIndices == null) || !compareIndices.contains(index)) {
          nonIntersectingIndices.put(index.getIndexFields(), index);
        }
      }
    }
    return nonIntersectingIndices;
  }

  /**
   * Compares database code-unit lengths; it returns false unless the old field is a character
   * field, and the new field is assumed to be one too.
   */
  private boolean charFieldLenRaised(Field oldField, Field field)
  {
    if(oldField == null || !(oldField instanceof CharacterField))
    {
      return false;
    }

    int oldLength = CharacterCountUtil.getLengthInDBCodeUnits( ((CharacterField) oldField).getLengthUnits(), ((CharacterField) oldField).getMaxLength(),
        oldField.isEncryptionAtRestEnabled());
    int newLength = CharacterCountUtil.getLengthInDBCodeUnits( ((CharacterField) field).getLengthUnits(), ((CharacterField) field).getMaxLength(),
        field.isEncryptionAtRestEnabled());

    return ( newLength > oldLength);
  }


  @Override
  public void modifyTable(final Form form) throws ARException {

    // Any ARException from the builder is rethrown with the call context appended.
    final FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
    try {

      tableBuilder.modifyTable(form);
    }
    catch (ARException ex) {
      returnError(ThreadLocalStorage.getCallContext(), ex);
    }
  }

  //checks if status history is disabled on all other overlays
  private boolean isStatusHistoryDisabledOnOtherOverlays(Form thisForm) throws ARException
  {
    // Returns true at once for forms with neither overlay property 1 nor 2. Otherwise the first
    // group's form is loaded and later groups are read as its overlay versions. The first other
    // group with status history enabled gives false.
    boolean isStatusHistoryDisabled = true;
    int overlayProp = thisForm.getOverlayProperty();
    if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
        !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
    {
      return isStatusHistoryDisabled;
    }
    int thisOverlayGroup;
    int overlayGroup;
    Form formToCheck;
    Form rootNode = null;

    int formId = thisForm.getId();
    thisOverlayGroup = thisForm.getOverlayGroupId();
    int[] overlayGroups = getObjectOverlayGroups(formId);

    for(int groupsToVisit : overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      if(overlayGroup != thisOverlayGroup)
      {
        isStatusHistoryDisabled = formToCheck.isStatusHistoryDisabled();
        if(!isStatusHistoryDisabled)
        {
          return isStatusHistoryDisabled;
        }
      }
    }
    return isStatusHistoryDisabled;
  }

  private boolean doesExistOnOtherOverlays(Form thisForm, Field field) throws ARException
  {
    // Returns false for forms with neither overlay property 1 nor 2, for field ids above
    // 536870911, and for fields whose own overlay property isn't 0. Otherwise it is true when any
    // other overlay group's version lists the id among its local fields.
    boolean doesExistOnOtherOverlay = false;
    int overlayProp = thisForm.getOverlayProperty();
    if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
        !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
    {
      return false;
    }
    int fieldId = field.getId();
    if(fieldId > 536870911 || field.getOverlayProperty() != 0)
    {
      return false;
    }
    int formId = thisForm.getId();
    int thisOverlayGroup = thisForm.getOverlayGroupId();
    int overlayGroup;
    Form formToCheck;
    Form rootNode = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    for(int groupsToVisit: overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      if(overlayGroup != thisOverlayGroup)
      {
        if(((FormImpl)formToCheck).getLocalFields().containsKey(fieldId))
        {
          doesExistOnOtherOverlay = true;
          break;
        }
      }
    }

    return doesExistOnOtherOverlay;
  }

  @Override
  public Form getFormWithFieldsOfAllOverlayGroups(final CallContext callContext, final String formName) throws ARException {

    Form form;
    // The merged view across all overlay groups is built only when the call context allows access
    // to all fields; otherwise the normal cached form is returned.
    if (callContext.isAccessAllFields())
    {
      form = getFormWithFieldsOfAllOverlayGroups(formName);
    }
    else
    {
      form = get(formName);
    }
    return form;
  }

  private Form getFormWithFieldsOfAllOverlayGroups(final String formName) throws ARException {
    Form form;
    // Starts from a modifiable copy and adds the local fields of every overlay group's version, so
    // fields defined only on overlays appear in one form object.
    form = getModifiableCopy(formName);
    int formId = form.getId();
    int overlayGroup;
    Form rootNode = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    for(int groupsToVisit : overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = get(formId, overlayGroup);
      }

      Map<Integer, Field> localFields = ((FormImpl)getOverlayVersion(rootNode, overlayGroup)).getLocalFields();
      for(Map.Entry<Integer, Field> integerFieldPair: localFields.entrySet())
      {
        Field field = integerFieldPair.getValue();
        form.addField(field, field.getFieldMap(), false);
      }
    }
    return form;

  }

  @Override
  @Transactional(
      readOnly = true,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED) // Execute within a transaction
  public Form getArchivableForm(final Form form) throws ARException {
    // Check if this form can be archived
    return getAuditableArchivableForm(form, false);
  }

  @Override
  public Form getAuditableForm(final Form form) throws ARException {

    return getAuditableArchivableForm(form, true);
  }


  /**
   * Overlay property 0 or 4: only the given form is checked. Otherwise every overlay group is
   * visited and the flag is overwritten each time, so the last group in getObjectOverlayGroups
   * order decides. Example: groups [0, 5] with 0 audited and 5 not gives null; the form returned
   * is that last version.
   */
  public Form getAuditableArchivableForm(final Form form, boolean getAuditable) throws ARException {


    boolean isAuditArchiveForm = false;
    int overlayProp = form.getOverlayProperty();
    if (overlayProp == 0
        || overlayProp == 4)  {

      if (getAuditable) {
        isAuditArchiveForm = form.isAuditEnabled()
            && (form.getAuditStyle() != AuditStyle.AUDIT_NONE);
      } else {
        isAuditArchiveForm = (form.getArchiveSourceDef() != null && form.getArchiveSourceDef().isArchiveEnabled());
      }

      return isAuditArchiveForm ? form : null;
    }
    int formId = form.getId();

    Form rootNode = null;
    Form formToCheck = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    int overlayGroup;

    for (int groupsToVisit : overlayGroups) {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      if (getAuditable) {
        isAuditArchiveForm = formToCheck.isAuditEnabled() && (formToCheck.getAuditStyle() != AuditStyle.AUDIT_NONE);
      } else {
        isAuditArchiveForm = (formToCheck.getArchiveSourceDef() != null && formToCheck.getArchiveSourceDef().isArchiveEnabled());
      }
    }
    return isAuditArchiveForm ? formToCheck : null;
  }


  /**
   * The full-text flag is recomputed from the fields before caching, the next-id block is seeded,
   * and the license map is refreshed when the service is present.
   */
  @Override
  protected void addToCache(final Form form, final boolean local) throws ARException {

    boolean containsFTSField = FTSUtil.containsAnyFTSField(form);
    form.setFtsEnabled(containsFTSField);
    super.addToCache(form, local);
    updateNextIdBlockInfoMap(form);
    if (licenseTagService != null) {
      licenseTagService.updateOpenLicenseSchemaTagMap(form);
    }
  }

  /**
   * Seeds a block whose next and last ids are both the form's next entry id, so the first
   * getNewEntryId finds it used up and fetches a real block. An existing entry is kept, so
   * re-caching the form doesn't reset a block in use.
   */
  private void updateNextIdBlockInfoMap(final Form form) {

    int formId = form.getId();
    if (!nextIdInfoMap.containsKey(formId)) {

      NextIdBlockInfo blockInfo = new NextIdBlockInfo(form.getNextEntryId(), form.getNextEntryId());
      nextIdInfoMap.putIfAbsent(formId, blockInfo);
    }
  }

	/**
	 * Overlaid forms use the largest block-size property across the root, loaded with -2, and all
	 * its overlay versions; e.g. base 0 and overlay 50 give 50. A result of 0 falls back to the
	 * configured default, and to 100 if the configuration can't be read.
	 */
	private int getNextIdBlockSize(Form form) throws ARException {
		int blockSize = 0;
		if ((form.isOverlayPropertySet(1))
				||
				(form.isOverlayPropertySet(2)))
		{
			Form rootObject = get(form.getId(), -2);
			int formBlockSize = rootObject.getNextIdBlockObjectProperty();
			if (formBlockSize > blockSize)
				blockSize = formBlockSize;
			if (rootObject.getOverlayObjects() != null)
			{
				Collection<MetadataInfo> infos = rootObject.getOverlayObjects().values();
				for (MetadataInfo info : infos)
				{
					formBlockSize = ((Form) info).getNextIdBlockObjectProperty();
					if (formBlockSize > blockSize)
						blockSize = formBlockSize;
				}
			}
		}
		else
		{
			blockSize = form.getNextIdBlockObjectProperty();
		}
		if (blockSize == 0)
			{
				try {
					DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
					blockSize = dbConf.getDefaultNextIDBlockSize();
				} catch (ARException e) {
					blockSize = 100;
				}
			}

		return blockSize;
	}

	/**
	 * Defaults to true when the database configuration can't be read.
	 */
	private boolean getNextIdCommit()
	{
		boolean nextIdCommit = true;
		try
		{
			DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
			nextIdCommit = dbConf.getNextIdCommit();
		}
		catch (ARException e)
		{
			nextIdCommit = true;
		}

		return nextIdCommit;
	}

	@Override
	public long getNewEntryId(Form form, Long inEntryId) throws ARException {
		// Ids come from the data-source form, so forms sharing data draw from one counter and one
		// block.
		Form dataSourceForm = getDataSourceForm(form);
		int formId = dataSourceForm.getId();

		int blockSize = getNextIdBlockSize(dataSourceForm);

		NextIdBlockInfo blockInfo = nextIdInfoMap.get(formId);

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		long nextId;

		// Normally seeded by get inside getDataSourceForm or by addToCache; a missing block raises
		// an error and no id is given out.
		if (blockInfo == null)
		{
			throw new ARException(2, 8790, "nextIdInfoMap");
		}

		// A block size of 1 bypasses the in-memory block: every id is read from, or written to,
		// the database.
		if (blockSize == 1)
		{
			if (inEntryId == null)
			{
				nextId = formDAOManager.getNextEntryId(formId, blockSize, null, getNextIdCommit());
			}
			else
			{
				formDAOManager.updateNextEntryId(formId, inEntryId, blockSize, null, getNextIdCommit());
				nextId = inEntryId;
			}
		}
		else
		{
			// The block's lock serialises threads on one form, while other forms' blocks stay
			// unlocked.
			blockInfo.getLock().lock();
			try {

				if (inEntryId == null)
				{
					//get id out of internal block info
					if (blockInfo.getNextIdInBlock() < blockInfo.getLastIdInBlock())
					{
						nextId = blockInfo.incrementNextEntryIdInBlock();
					}
					else
					{
						//id block elapsed

						//generate and fetch new id block info
						nextId = formDAOManager.getNextEntryId(formId, blockSize, blockInfo, getNextIdCommit());
					}
				}
				else
				{
					//entry comes with its ID specified
					if (inEntryId >= blockInfo.getNextIdInBlock())
					{
						blockInfo.setNextIdInBlock(inEntryId + 1);
						//persist the new id once the current block is used up
						if (blockInfo.getNextIdInBlock() >= blockInfo.getLastIdInBlock())
							formDAOManager.updateNextEntryId(formId, inEntryId, blockSize, blockInfo, getNextIdCommit());
					}
					nextId = inEntryId;

				}
			} finally {
				blockInfo.getLock().unlock();
			}
		}

		// The check runs after the id has been issued or persisted: any id at or above 9999999999
		// makes the call fail.
		if (nextId >= 9999999999L)
		{
			throw new ARException(2, 8790, "nextIdOutOfrange");
		}

		return nextId;
	}

	/**
	 * Returns the form itself when it doesn't share data and its data form name is its own name;
	 * otherwise it loads the named data form.
	 */
	private Form getDataSourceForm(Form form) throws ARException
	{
		if ((!form.isDataShared()) && (form.getDataFormName().equals(form.getName())) )
		{
			return form;
		}
		else
		{
			return get(form.getDataFormName());
		}
	}

	/**
	 * Synchronized on the repository instance, so all callers are serialised, not just those on
	 * the same form; true is passed to the DAO as is.
	 */
	@Override
	public synchronized int getNextGroupId(Form form, int idRangeType) throws ARException {

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getNextId(form.getId(), idRangeType, true);
	}

	@Override
	public Set<Integer> getArchiveForms(int overlayGroup) throws ARException {
		// Searches the overlay family of the given group.
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		return formDAOManager.getArchiveForms(searchOverlayGroups);
	}

	@Override
	public Set<Integer> getAuditShadowForms(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		return formDAOManager.getAuditShadowForms(searchOverlayGroups);
	}

	/**
	 * For a specific group, a source found in another group is kept only if the info resolved for
	 * the requested group comes from the source's own group. Example: a request for group 5 with a
	 * source in group 0, where the form has a version in group 5, removes that source.
	 */
	@Override
	public Set<ArchiveSourceDef> getArchiveSources(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		Set<ArchiveSourceDef> searchResult = formDAOManager.getArchiveSources(searchOverlayGroups);
		if(overlayGroup == -2) {
			return searchResult; // no need to filter if we asked for all objects
		} else {
			// now we need to check the found archive sources, if there is a change for another group that has priority
			Iterator<ArchiveSourceDef> itr = searchResult.iterator();
			while(itr.hasNext()) {
				ArchiveSourceDef archiveSource = itr.next();
				int archiveSrcOverlayGroup = archiveSource.getOverlayGroupId();
				if(archiveSrcOverlayGroup != overlayGroup) { // first, let's see if it's exactly what we asked
					FormInfo info = getInfo(archiveSource.getName(), overlayGroup); // let's get the info for that object
					if(info.getOverlayGroupId() != archiveSrcOverlayGroup) { // check if this archive source is right
						itr.remove(); // if we didn't get what we asked, and it had priority, let's kill it.
					}
				}
			}
			return searchResult;
		}
	}

	@Override
	public Set<ArchiveSourceDef> getArchiveSourcesOnlyForOverlayGroup(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = new int[]{overlayGroup};
		Set<ArchiveSourceDef> searchResult = formDAOManager.getArchiveSources(searchOverlayGroups);
		return searchResult;
	}

	/**
	 * Same precedence filter as getArchiveSources, applied to audit sources.
	 */
	@Override
	public Set<AuditSourceDef> getAuditSources(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		Set<AuditSourceDef> searchResult = formDAOManager.getAuditSources(searchOverlayGroups);
		if(overlayGroup == -2) {
			return searchResult; // no need to filter if we asked for all objects
		} else {
			// now we need to check the found audit sources, if there is a change for another group that has priority
			Iterator<AuditSourceDef> itr = searchResult.iterator();
			while(itr.hasNext()) {
				AuditSourceDef auditSource = itr.next();
				int auditSrcOverlayGroup = auditSource.getOverlayGroupId();
				if(auditSrcOverlayGroup != overlayGroup) { // first, let's see if it's exactly what we asked
					FormInfo info = getInfo(auditSource.getName(), overlayGroup); // let's get the info for that object
					if(info.getOverlayGroupId() != auditSrcOverlayGroup) { // check if this audit source is right
						itr.remove(); // if we didn't get what we asked, and it had priority, let's kill it.
					}
				}
			}
			return searchResult;
		}
	}

	@Override
	public List<Integer> getAuditLogMainForm(int formId) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getAuditLogMainForm(formId);
	}

	/**
	 * Replaces id-based locators with name-based ones in the same overlay group; a null input
	 * gives an empty list.
	 */
	private List<FormLocator> getFormNamesByIds(List<FormLocator> formIds) throws ARException
	{
		List<FormLocator> returnList = new ArrayList<FormLocator>();

		if(formIds != null) {
			for(FormLocator formLocator:formIds)
			{
				int formId = formLocator.getMetadataDefId();
				int overlayGroup = formLocator.getOverlayGroup();
				returnList.add(new FormLocatorImpl(getNameById(formId, overlayGroup),overlayGroup));
			}
			return returnList;
		}

		return returnList;
	}

	@Override
	public List<FormLocator> getFormsContainingReferencedImage(String imageName) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return getFormNamesByIds(formDAOManager.getFormsContainingReferencedImage(imageName));
	}

	@Override
	public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName) throws ARException{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getFieldsContainingReferencedMenu(menuName);
	}

	@Override
	public void invalidateFormInCache(Collection<String> formList) throws ARException {
		super.invalidateInCache(formList);
	}

	@Override
	public void invalidateInCache(Collection<String> formList) throws ARException {
		super.invalidateInCache(formList);
	}

	@Override
	public Map<String, Integer> getFormNameToVersionMap(List<String> formNames, int overlayGroup)
			throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getFormNameToVersionMap(formNames, overlayGroup);
	}

	/**
	 * Skipped when no application repository is set.
	 */
	@Override
	protected void expandMetadataInfoProperties(Collection<FormInfo> metadataInfo)
			throws ARException {
		if(applicationRepository != null)
			applicationRepository.expandFormInfoProperties(metadataInfo);
	}

	/**
	 * Supplies 317 as the duplicate error code the base class asks for.
	 */
	@Override
	protected int getDupErrorCode() {
		return 317;
	}

	/**
	 * Supplies 303 as the not-exist code the base class asks for.
	 */
	@Override
	protected int getObjectNotExistError() {
		return 303;
	}

	@Override
	public int getNoAccessError() {
		return 353;
	}

	/**
	 * A DAO id of 0 means no form has the tag, and null is returned without touching the cache.
	 */
	@Override
	public Form getObjectByDiaryTag(String tag) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int id = formDAOManager.getFormIdByDiaryTag(tag);
		return id != 0 ? super.getModifiableCopy(id, overlayGroup) : null;
	}

	@Override
	public Form getJoinByMembers(String baseA, String baseB) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		Integer id = formDAOManager.getJoinByMembers(baseA,baseB);
		return getModifiableCopy(id.intValue());
	}


	/**
	 * Lists non-placeholder forms of query type 1 in the current group and asks the DAO for those
	 * with the most entries. Each key has one prefix character before the form id, e.g. a key
	 * ending in 123 maps to form id 123. Keys that don't parse are logged and skipped, and the
	 * LinkedHashMap keeps the DAO's order.
	 */
	@Override
	public Map<String, Integer> getFormNamesWithRowCount(int formLimit)
			throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		List<FormInfo> formInfos = getObjectInfos(0L, null,
			1, null, overlayGroup);
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		Map<String, Integer> result = formDAOManager.getFormsWithMaxEntries(formLimit,formInfos);
		Map<String, Integer> finalResult = new LinkedHashMap<String, Integer>();
		Set<String> keys = result.keySet();
		for(String key : keys)
		{
			try {
				// keys carry a one-character prefix before the form id
				int frmId = Integer.parseInt(key.substring(1));
				finalResult.put(getNameById(frmId, overlayGroup),result.get(key));
			}
			catch(NumberFormatException e){
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.toString());
				} else {
					LOGGER.error("NumberFormatException Encountered in parsing key" + key);
				}
			}
		}
		return finalResult;
	}

	@Override
	public List<Integer> getVendorsInJoin() throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		List<Integer> vendorIds = formDAOManager.getVendorsInJoin();
		return vendorIds;
	}

	@Override
	public List<Integer> getVendorJoins() throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		List<Integer> vendorJoinIds = formDAOManager.getVendorJoins();
		return vendorJoinIds;
	}

	/**
	 * When display properties aren't cached for this form, it trims both field-level and VUI-level
	 * properties down to the server-only ones on the given object.
	 */
	private void clearDisplayPropertiesIfConfigured(Form form) {

		if (!isCachingDisplayProperties(form)) {

			clearFieldDisplayProperties((FormImpl) form);
			clearVuiDisplayProperties((FormImpl) form);
		}
	}

	/**
	 * A null configuration means display properties are treated as cached.
	 */
	private boolean isCachingDisplayProperties(Form form) {
		if (cacheConfig != null && !cacheConfig.shouldCacheDisplayProperties(form)) {
			return false;
		}
		return true;
	}

	/**
	 * Each VUI keeps only its server-only display properties; a VUI with none stays null.
	 */
	private void clearVuiDisplayProperties(FormImpl form) {

		Map<Integer, Vui> vuisMap = form.getLocalVuis();

		if (vuisMap != null) {
			Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {

				//clear all non-server-only display properties
				DisplayProperty []in = vui.getDisplayProperties();

				DisplayProperty []map = in == null ? null : DisplayPropertyUtil.getServerOnlyVuiDisplayProperties(in);
				vui.setDisplayProperties(map);
			}
		}

	}

	/**
	 * Each VUI's field display properties are replaced with a new map holding only server-only
	 * properties.
	 */
	private void clearFieldDisplayProperties(FormImpl form) {
		Map<Integer, Vui> vuisMap = form.getLocalVuis();

		if (vuisMap != null) {
			Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {
				VuiFieldDisplayPropertyMap serverDispProps = getServerOnlyDisplayInstanceList(vui.getFieldDisplayProperties());
				vui.setFieldDisplayProperties(serverDispProps);
			}
		}
	}

	/**
	 * Builds a new map and never changes the input; a null input gives an empty map.
	 */
	private VuiFieldDisplayPropertyMap getServerOnlyDisplayInstanceList(VuiFieldDisplayPropertyMap displayInstance) {

		VuiFieldDisplayPropertyMap serverDispProps = new VuiFieldDisplayPropertyMap();

		if(displayInstance != null){
			Set<Integer> fields = displayInstance.keySet();

			for(int field : fields) {
				DisplayProperty[] props = displayInstance.get(field);

				DisplayProperty[] map = DisplayPropertyUtil.getServerOnlyDisplayProperties(props);
				serverDispProps.put(field, map);
			}
		}
		return serverDispProps;
	}

	/**
	 * Only full Form objects carry VUIs; info-only objects are left alone.
	 */
	private void populateDisplayProperties(FormInfo form)  throws ARException {

		if (form instanceof Form) {
			populateFieldDisplayProperties((Form)form, null);
			populateVuiDisplayProperties((Form)form);
		}
	}

	/**
	 * Loads VUI display properties from the database only when they are not cached, then repeats
	 * for the parent definition until it is null, so every level of an overlay chain is filled
	 * with its own name, id and group.
	 */
	private void populateVuiDisplayProperties(Form form)  throws ARException{

		if (form == null) {
			return;
		}
		FormImpl formImpl = (FormImpl)form;
		if (!isCachingDisplayProperties(form)) { //dont cache and populate
			String formName = form.getName();
			int id = form.getId();
			int group = form.getOverlayGroupId();

			Map<Integer, DisplayProperty[]>  map = ((FormDAOManager) daoManager).getVuiDisplayProperties(formName, id, group);

			Map<Integer, Vui> vuiMap = formImpl.getLocalVuis();

			if (vuiMap != null) {
				Collection<Vui> vuis = vuiMap.values();

				for (Vui vui : vuis) {
					DisplayProperty[] dispProps = map.get(vui.getId());
					vui.setDisplayProperties(dispProps);
				}
			}
		}
		populateVuiDisplayProperties((Form) formImpl.getParentDef());
	}

	/**
	 * Same walk as the VUI version, but for field display properties; fieldIds is passed to the
	 * DAO to limit the fields read.
	 */
	private void populateFieldDisplayProperties(Form form, List<Integer> fieldIds) throws ARException {
		if (form == null) {
			return;
		}
		
		FormImpl formImpl = (FormImpl)form;

		if (!isCachingDisplayProperties(form)) { //dont cache and populate
			String formName = form.getName();
			int id = form.getId();
			int group = form.getOverlayGroupId();

			Map<Integer, Vui> vuisMap = formImpl.getLocalVuis();

			if (vuisMap != null) {
				Map<Integer, VuiFieldDisplayPropertyMap> map = ((FormDAOManager) daoManager).getFieldDisplayProperties(formName, id, group, fieldIds);

				Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {
				VuiFieldDisplayPropertyMap dispProps = map.get(vui.getId());
				vui.setFieldDisplayProperties(dispProps);
				}
			}
		}
		populateFieldDisplayProperties((Form)formImpl.getParentDef(), fieldIds);
	}


	/**
	 * Replaces the form's local VUIs with those of the other form, level by level up the parent
	 * chain. putAll copies references, so both forms share the same Vui objects afterwards.
	 */
	private void replaceDisplayProperties(Form form, Form formWithDisplayProperties) {

		if (form == null || formWithDisplayProperties == null) {
			return;
		}

		FormImpl formWithDisplayPropertiesImpl = (FormImpl)formWithDisplayProperties;
		FormImpl formImpl =  (FormImpl)form;

		Map<Integer, Vui> vuisMap = formWithDisplayPropertiesImpl.getLocalVuis();

		if (vuisMap != null && formImpl.getLocalVuis() != null) {

			formImpl.getLocalVuis().clear();
			formImpl.getLocalVuis().putAll(vuisMap);
		}

		Form formParentDef = (Form)formImpl.getParentDef();
		Form formWithDisplayPropertiesParentDef = (Form)formWithDisplayPropertiesImpl.getParentDef();
		replaceDisplayProperties(formParentDef, formWithDisplayPropertiesParentDef);

	}

	@Override
	public Form getFormWithDisplayProperties(String name, int overlayGroupId) throws ARException {

		// An empty or null name is rejected before any lookup.
		if(StringUtils.isEmpty(name)){
		     throw new ARException(2, 102);
	    }

        int id = getIdByName(name);
		return getFormWithDisplayProperties(id, overlayGroupId);
	}

	@Override
	public Form getFormWithDisplayProperties(String name) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		return getFormWithDisplayProperties(name, overlayGroup);
	}

	@Override
	public Form getFormWithDisplayProperties( int id) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		return getFormWithDisplayProperties(id, overlayGroup);
	}

	@Override
	public Form getFormWithDisplayProperties(int id, int overlayGroupId) throws ARException {

		Form ret = null;
		CallContext context = ThreadLocalStorage.getCallContext();

		// during import, reuse what was already loaded on this thread
		if (context != null && context.isImport()) {

			ret = get(id, overlayGroupId);

			ret = copy(ret);
			
			Form formWithDispalyProps = ThreadLocalStorage.getFormWithDisplayProperties(ret);

			if (formWithDispalyProps != null && ((FormImpl)formWithDispalyProps).isVuiWithDispProps()) {

				replaceDisplayProperties(ret, formWithDispalyProps);
			} else {
				ThreadLocalStorage.addFormWithDisplayProperties(ret);
				populateDisplayProperties(ret);
			}

			((FormImpl)ret).setVuiWithDispProps(true);
			return ret;
		}

		// Outside imports a fresh modifiable copy is filled every time.
		ret = getModifiableCopy(id, overlayGroupId);

		populateDisplayProperties(ret);

		((FormImpl)ret).setVuiWithDispProps(true);
		return ret;
	}

	@Override
	public Form getFormWithDisplayProperties(FormLocator locator) throws ARException {
		int id = locator.getMetadataDefId();
		int overlayGroup = locator.getOverlayGroup();
		// A positive id is preferred; otherwise the form is looked up by name.
		if(id > 0)
			return getFormWithDisplayProperties(id, overlayGroup);
		else
			return getFormWithDisplayProperties(locator.getFormName(), overlayGroup);
	}
	
	/**
	 * Fills only the field display properties of the given fields; VUI-level properties aren't
	 * loaded and the VUI flag stays false.
	 */
	@Override
	public Form getFormWithDisplayProperties( String name, List<Integer> fieldIds) throws ARException {

		if(StringUtils.isEmpty(name)){
	         throw new ARException(2, 102);
	    }

        int overlayGroup = getCurrentUserOverlayGroup();
        int id = getIdByName(name);
        Form form = getModifiableCopy(id, overlayGroup);
        populateFieldDisplayProperties(form, fieldIds);

		return form;
	}


	@Override
	protected Form getCompleteObject(String name, int overlayGroupId) throws ARException {
		// The base class gets its complete object with display properties loaded.
		return getFormWithDisplayProperties(name, overlayGroupId);
	}


	/**
	 * Null-safe clone; a clone failure becomes an ARException.
	 */
	private Field copyField(Field f) throws ARException {
		Field result = null;
		if (f != null) {
			try {
				result = (Field) f.clone();
			} catch (CloneNotSupportedException ex) {
				throw new ARException(2, 8790, ex.toString());
			}
		}
		return result;
	}

	/**
	 * Every modifiable copy starts with the VUI flag off, so callers must not assume display
	 * properties are loaded; the overloads below do the same.
	 */
	@Override
	public Form getModifiableCopy(int id) throws ARException {
			Form form = super.getModifiableCopy(id);
			((FormImpl)form).setVuiWithDispProps(false);
			return form;
	}

	@Override
	public Form getModifiableCopy(String name) throws ARException {
		Form form = super.getModifiableCopy(name);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}

	@Override
	public Form getModifiableCopy(MetadataDefLocator locator)
			throws ARException {
		Form form = super.getModifiableCopy(locator);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}

	@Override
	public Form getModifiableCopy(int id, int overlayGroup) throws ARException {
		Form form = super.getModifiableCopy(id, overlayGroup);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}


    @Override
    public Form getModifiableCopy(String name, int overlayGroup) throws ARException {
        Form form = super.getModifiableCopy(name, overlayGroup);
        ((FormImpl) form).setVuiWithDispProps(false);
        return form;
    }

    /**
     * @param
     *            Form form: current form object
     * @param
     *            int filed Id
     * @return Root Field found, or null if not found.
     * @throws ARException
     */
    @Override
    public Field getRootField(Form form, int fieldId, boolean needClone) throws ARException {
        // The root form is loaded at the parent overlay group when the form has overlay property
        // 2, and at its own group otherwise. If the field is missing there, the first overlay
        // version holding it without property 2 is used, in the order getOverlayObjects returns.
        // Returns null when none is found, and a clone only on request.
        if (form == null) {
            return null;
        }

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }
        Field rootField = rootForm.getField(fieldId);

        if (rootField == null && rootForm.getOverlayObjects() != null) {
            Collection<MetadataInfo> overlays = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlays) {
                Field field = ((Form)o).getField(fieldId);
                if (field == null || field.isOverlayPropertySet(2)) {
                    continue;
                } else {
                    rootField = field;
                    break;
                }
            }
        }

        return needClone ? copyField(rootField) : rootField;
    }

    /**
     * @param
     *            Form form: current form object
     * @param
     *            int filed Id
     * @return List All Field found in overlays and root,
     *           the root version first, followed by the custom overlay versions
     * @throws ARException
     */
    @Override
    public List<Field> getFieldOfAllOverlays(Form form, int fieldId,boolean needClone) throws ARException {
        // Overlays are scanned only when the root lacks the field or its field has property 1.
        // Versions inherited from another group are skipped. Custom versions (property 2) are
        // collected, and a non-custom one replaces the root, ending the scan when it lacks
        // property 1. The root comes first in the result, and null is returned when no root
        // exists.
        List<Field> result = null;

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }

        Field rootField = rootForm.getField(fieldId);
        List<Field> overlayFields = null;
        if(rootForm.getOverlayObjects() != null && (rootField == null || rootField.isOverlayPropertySet(1))){
            overlayFields = new ArrayList<Field>();
            Collection<MetadataInfo> overlayForms = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlayForms) {
                Field field = ((Form)o).getField(fieldId);
                if (field == null || field.getOverlayGroupId() != o.getOverlayGroupId()) {
                    continue;
                } else {
                    int fieldOverlayProp = field.getOverlayProperty();
                    boolean isCustom = SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2);
                    if (isCustom) {
                        overlayFields.add(needClone ? copyField(field) : field);
                    } else {
                        rootField = field;
                        if (!SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 1)) {
                            break;
                        }
                    }
                }
            }
        }
        if (rootField != null) {
            int numOverlayFields = overlayFields != null ?  overlayFields.size() : 0;
            result = new ArrayList<Field>(1 + numOverlayFields);
            result.add(needClone ? copyField(rootField) : rootField);
            if(overlayFields != null){
                result.addAll(overlayFields);
            }
        }
        return result;
    }

    /**
     * Null-safe VUI clone; a clone failure becomes an ARException.
     */
    private Vui copyVui(Vui v) throws ARException {
        Vui result = null;
        if (v != null) {
            try {
                result = (Vui) v.clone();
            } catch (CloneNotSupportedException ex) {
                throw new ARException(2,
                        8790, ex.toString());
            }
        }
        return result;
    }

    @Override
    public Vui getRootVui(Form form, int vuiId, boolean needClone) throws ARException {
        // Same lookup as getRootField, applied to VUIs.
        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }
        Vui rootVui = rootForm.getVui(vuiId);


        if (rootVui == null && rootForm.getOverlayObjects() != null) {
            Collection<MetadataInfo> overlays = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlays) {
                Vui vui = ((Form)o).getVui(vuiId);
                if (vui == null || vui.isOverlayPropertySet(2)) {
                    continue;
                } else {
                    rootVui = vui;
                    break;
                }
            }
        }

        return needClone ? copyVui(rootVui) : rootVui;
    }

    @Override
    public List<Vui> getVuiOfAllOverlays(Form form, int vuiId, boolean needClone) throws ARException {
        // Same rules as getFieldOfAllOverlays, applied to VUIs.
        List<Vui> result = null;

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }

        Vui rootVui = rootForm.getVui(vuiId);
        List<Vui> overlayVuis = null;
        if(rootForm.getOverlayObjects() != null && (rootVui == null || rootVui.isOverlayPropertySet(1))){
            overlayVuis = new ArrayList<Vui>();
            Collection<MetadataInfo> overlayForms = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlayForms) {
                Vui vui = ((Form)o).getVui(vuiId);
                if (vui == null || vui.getOverlayGroupId() != o.getOverlayGroupId()) {
                    continue;
                } else {
                    int vuiOverlayProp = vui.getOverlayProperty();
                    boolean isCustom = SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 2);
                    if (isCustom) {
                        overlayVuis.add(needClone ? copyVui(vui) : vui);
                    } else {
                        rootVui = vui;
                        if (!SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 1)) {
                            break;
                        }
                    }
                }
            }
        }
        if (rootVui != null) {
            int numOverlayVuis = overlayVuis != null ?  overlayVuis.size() : 0;
            result = new ArrayList<Vui>(1 + numOverlayVuis);
            result.add(needClone ? copyVui(rootVui) : rootVui);
            if(overlayVuis != null){
                result.addAll(overlayVuis);
            }
        }
        return result;
    }

    @Override
    public Field getFieldFullModeAware(Form form, int fieldId) throws ARException {
        Field field = null;
        // In full mode (-2) the root version is returned as a clone; otherwise the form's own
        // field, which may be null.
        boolean isFullMode = (this.getCurrentUserOverlayGroup() == -2);
        if (!isFullMode) {
            field = form.getField(fieldId);
        } else {
        	field = getRootField(form, fieldId, true);
        }
        return field;
    }

    @Override
    public List<Field> getFieldsFullModeAware(Form form, List<Integer> fieldIds) throws ARException {
        List<Field> returnFields = null;
        boolean isFullMode = this.getCurrentUserOverlayGroup() == -2;
        // With no ids it returns all fields, plus in full mode every overlay's local fields. With
        // ids outside full mode it returns form.getField per id, nulls included. In full mode
        // roots come first in id order, then all overlay versions, and ids with no version are
        // skipped. Example: ids [5, 6], where 5 has a custom overlay, give [root5, root6,
        // overlay5].
        if (fieldIds == null || fieldIds.isEmpty()) {
            returnFields = new ArrayList<Field>();
            returnFields.addAll(form.getUnmodifiableFields().values());
            if(isFullMode && form.getOverlayObjects() != null){
                Collection<MetadataInfo> overlays = form.getOverlayObjects().values();
                for (MetadataInfo o : overlays) {
                    returnFields.addAll(((FormImpl)o).getLocalFields().values());
                }
            }
        } else {
            returnFields = new ArrayList<Field>(fieldIds.size());
            if (!isFullMode || form.getOverlayObjects() == null) {
                for (Integer fieldId : fieldIds) {
                 	   returnFields.add(form.getField(fieldId));
                }
            } else {
                List<Field> overlays = new ArrayList<Field>();
                for (Integer fieldId : fieldIds) {
                    List<Field> allVersions = getFieldOfAllOverlays(form, fieldId, true);
                    if (CollectionUtils.isEmpty(allVersions)) {
                        continue;
                    }
                    Field rootField = allVersions.remove(0);
                      returnFields.add(rootField);
                    overlays.addAll(allVersions);
                }
                returnFields.addAll(overlays);
            }
        }
        return returnFields;
    }

    @Override
    public Form getFormContainsVui(Form form, int vuiId)
            throws ARException {
        Form foundForm = null;
        // If the VUI is not on this form, only full mode looks for it on another overlay version,
        // which is then loaded with display properties.
        if (form.containsVui(vuiId)) {
            foundForm = form;
        }else if(this.getCurrentUserOverlayGroup()==-2){
            Vui rootVui = getRootVui(form, vuiId, false);
            if(rootVui != null){
                foundForm = getFormWithDisplayProperties(
                		form.getId(),
                		rootVui.getOverlayGroupId());
            }
        }
        return foundForm;
    }

    @Override
    public boolean isFormInCache(String formName) {
        boolean inCache = false;
        // Lookup errors are swallowed and count as not cached; an info-only entry also counts as
        // not cached.
        try {
            FormInfo cachedForm = getFromCache(formName);
            if (cachedForm != null && cachedForm instanceof Form) {
                inCache = true;
            }
        } catch (ARException e) {
        }
        return inCache;
    }

    @Override
    protected String getInfoTypeString() {
        return "FormInfo";
    }

    @Override
    protected String getTypeString() {
        return "Form";
    }

    @Override
    public Set<String> getMenusForForms(List<String> formNames) throws ARException {
        // A menu counts only when its locator passes the overlay version check for the current
        // group.
        Set<String> menuNames = new HashSet<String>();
        if (CollectionUtils.isNotEmpty(formNames)){
            List<Integer> formIds = getIdsByNames(formNames);
            int currentOverlayGroup = getCurrentUserOverlayGroup();

            int overlayGroups[] = getOverlayGroupsFamilyTree(currentOverlayGroup);
            Map<FormLocator, List<String>> locators =
                    ((FormDAOManager)daoManager).getMenusForForms(formIds, overlayGroups);
            for(Map.Entry<FormLocator, List<String>> mapEntry : locators.entrySet()){
                if (checkSearchResultOverlayVersion(mapEntry.getKey(), currentOverlayGroup)) {
                    menuNames.addAll(mapEntry.getValue());
                }
            }
        }
        return menuNames;
    }

    /**
     * Names whose forms can't be read are passed to checkForNotExistError and left out of the
     * result.
     */
    @Override
    public List<FormInfo> getInfos(List<String> names) throws ARException {
        int overlayGroup = getCurrentUserOverlayGroup();

        List<FormInfo> infos = new ArrayList<FormInfo>();
        for (String name: names) {
            try {
                infos.add(getInfo(name, overlayGroup));
            } catch (ARException e) {
                //ignore exception if it related to object not found
                checkForNotExistError(e);
            }
        }
        return infos;
    }

    @Override
    public void getJoinUpLinks(String form, Set<String> returnSet, boolean recursive, int overlayGroup)
            throws ARException {
        // Depth-first: each uplink is added before its own uplinks are followed.
        List<String> depForms = getJoinUpLinks(form, overlayGroup);
        if (!depForms.isEmpty()) {
            if (recursive) {
                for (String f : depForms) {
                    returnSet.add(f);
                    getJoinUpLinks(f, returnSet, true, overlayGroup);
                }
            } else {
                returnSet.addAll(depForms);
            }
        }
    }

    @Override
    public void getJoinUpLinkAsLocator(String formName, Set<FormLocator> returnSet, boolean recursive, int overlayGroup)
            throws ARException {

        // Recursion uses each found locator's own overlay group, not the one passed in.
        List<FormLocator> depFormLocators = getJoinUpLinkAsLocator(formName, overlayGroup);
        if (!depFormLocators.isEmpty()) {
            if (recursive) {
                for (FormLocator formLocator : depFormLocators) {
                    returnSet.add(formLocator);
                    getJoinUpLinkAsLocator(formLocator.getFormName(), returnSet, true, formLocator.getOverlayGroup());
                }
            } else {
                returnSet.addAll(depFormLocators);
            }
        }
    }

    /**
     * Returns the locators of the forms that directly join
     * the given form.
     *
     * @param formName
     * @return List<FormLocator> form name and overlay group of each joining form.
     * @throws ARException
     */
    private List<FormLocator> getJoinUpLinkAsLocator(String formName, int overlayGroup) throws ARException {
        // Group 0 is widened to -2, so a base-group search covers all overlay groups.
        FormDAOManager formDAOManager = (FormDAOManager) this.daoManager;
        if (overlayGroup == 0) {
            overlayGroup = -2;
        }
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        return formDAOManager.getJoinUpLinkAsLocator(formName, searchOverlayGroups);
    }


    @Override
    public void getJoinUpLinksWithJoinLevelOrder(
            List<String> formList, Set<String> returnList, int overlayGroup) throws ARException {
        // Breadth-first by join level: all uplinks of one level are added before the next level is
        // searched, and the recursion stops at a level with none.
        List<String> depForms = new ArrayList<String>();
        for (String formName : formList) {
            depForms.addAll(getJoinUpLinks(formName, overlayGroup));
        }
        if (!depForms.isEmpty()) {
            returnList.addAll(depForms);
            getJoinUpLinksWithJoinLevelOrder(depForms, returnList, overlayGroup);
        }
    }

    @Override
    /**
     * Given a join find all member forms it
     * is joined from, recursively.
     */
    public void getJoinDownLinks(String form, Set<String> returnSet) throws ARException {
        // Non-join forms end the walk; for joins, both members are added and then walked, so
        // nested joins add their own members too.
        FormInfo sourceInfo = getInfo(form);
        if (sourceInfo.getFormType() != Form.FormType.JOIN) {
            return;
        }
        Form source = get(form);
        JoinForm join = (JoinForm) source;

        String memberA = join.getMemberAName();
        returnSet.add(memberA);
        getJoinDownLinks(memberA, returnSet);

        String memberB = join.getMemberBName();
        returnSet.add(memberB);
        getJoinDownLinks(memberB, returnSet);
    }

    @Override
    /**
     * return the list of regular forms that join.
     */
    public void getJoinDownLinkRegularForms(
            JoinForm joinform,
            List<String> returnAList,
            List<String> returnBList) throws ARException {
        // The copy-cache flag is forced on for the walk and restored in the finally block. Nested
        // joins put both their sides into the list of the side they hang from. Example: join J
        // with A = join(X, Y) and B = Z gives A list [X, Y] and B list [Z].
        CallContext tlsContext = ThreadLocalStorage.getCallContext();
        boolean oldCacheCopyOk = true;
        if(tlsContext != null) {
	        oldCacheCopyOk = tlsContext.isCopyCacheOk();
	        if (!oldCacheCopyOk) {
	            tlsContext.setCopyCacheOk(true);
	        }
        }
        try {
            FormInfo memberAInfo = getInfo(joinform.getMemberAName());
            if (memberAInfo.getFormType() == Form.FormType.JOIN) {
                Form memberA = get(joinform.getMemberAName());
                getJoinDownLinkRegularForms(
                    (JoinForm)memberA,
                    returnAList,
                    returnAList);
            } else {
                returnAList.add(memberAInfo.getName());
            }
            FormInfo memberBInfo = getInfo(joinform.getMemberBName());
            if (memberBInfo.getFormType() == Form.FormType.JOIN) {
                Form memberB = get(joinform.getMemberBName());
                getJoinDownLinkRegularForms(
                    (JoinForm)memberB,
                    returnBList,
                    returnBList);
            } else {
                returnBList.add(memberBInfo.getName());
            }
        } catch (ARException e) {
            throw e;
        } finally {
            if (tlsContext != null && !oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(false);
            }
        }
    }

    @Override
    /**
     * "Dereference" a join field to the regular/base field
     * it is mapped to.
     */
    public Field getJoinFieldDownLinkRegularField(
            JoinForm joinform,
            Field joinField
            ) throws ARException {
        // Follows a JOIN mapping to member A for PRIMARY and to member B otherwise, recursing
        // through nested joins. Fields without a JOIN mapping come back unchanged, and a member
        // lacking the field gives null.
        Field baseField = joinField;
        Form form = null;
        Field field = null;
        int baseFieldId;

        try {
            FieldMapping fmapping = joinField.getFieldMap();
            if (fmapping != null &&
                fmapping.getMappingType() == FieldMapping.MappingType.JOIN) {
                JoinFieldMapping joinFieldMapping =
                    (JoinFieldMapping)fmapping;
                baseFieldId = joinFieldMapping.getFieldId();
                Form memberForm = null;
                if (joinFieldMapping.getIndex() ==
                    JoinFieldMapping.JoinMapIndex.PRIMARY) {
                    memberForm = get(joinform.getMemberAName());
                } else {
                    memberForm = get(joinform.getMemberBName());
                }
                if (memberForm != null) {
                    if (memberForm.getFormType() == Form.FormType.JOIN) {
                        form = (JoinForm)memberForm;
                        field = form.getField(baseFieldId);
                        baseField =
                            getJoinFieldDownLinkRegularField(
                                (JoinForm)form, field);
                    } else {
                        baseField =
                            memberForm.getField(baseFieldId);
                    }
                }
            }
            return baseField;
        } catch (ARException e) {
            throw e;
        }
    }

    /**
     * @param join
     *            join form to get metadata from base forms from its DB
     */
    @Override
    public void setJoinFormWithBaseFormInfo(JoinForm join) throws ARException {
        // Members are set as modifiable copies, and the counts are the number of non-join forms
        // reached on each side by getJoinDownLinkRegularForms.
        Form memberA = getModifiableCopy(join.getMemberAName());
        Form memberB = getModifiableCopy(join.getMemberBName());
        join.setMemberA(memberA);
        join.setMemberB(memberB);

        List<String> returnListA = new ArrayList<String>();
        List<String> returnListB = new ArrayList<String>();
        getJoinDownLinkRegularForms(join, returnListA, returnListB);
        join.setMemberACount(returnListA.size());
        join.setMemberBCount(returnListB.size());
    }

    /**
     * @param joinForm
     *            join form to get metadata from vendor forms from its DB
     */
    @Override
    public void setJoinFormWithVendorFormInfo(JoinForm joinForm) throws ARException {
        // Vendor sources are set only when at least one vendor form is found under the join.
        List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
        getJoinVendorSources(joinForm, vendors);
        if (!vendors.isEmpty()) {
            joinForm.setVendorSources(vendors);
        }
    }

    /**
     * A vendor member becomes one query source and replaces the member. A join member is walked
     * recursively, gets its own vendor list and passes that list up; other member types add
     * nothing.
     */
    private void getJoinVendorSources(JoinForm joinForm,
                                             List<VendorQuerySource> retVendors) throws ARException {
        FormInfo memberAInfo = getInfo(joinForm.getMemberAName());
        if (memberAInfo.getFormType() == Form.FormType.VENDOR) {
            Form form = get(memberAInfo.getId());
            VendorQuerySource vendorSource = new
                    VendorQuerySource((VendorForm)form, form.getName(), new VendorQuery());
            joinForm.setMemberA(form);
            retVendors.add(vendorSource);
        } else if (memberAInfo.getFormType() == Form.FormType.JOIN) {
            JoinForm form = (JoinForm)get(memberAInfo.getId());
            List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
            getJoinVendorSources(form, vendors);
            form.setVendorSources(vendors);
            joinForm.setMemberA(form);
            retVendors.addAll(vendors);
        }

        FormInfo memberBInfo = getInfo(joinForm.getMemberBName());
        if (memberBInfo.getFormType() == Form.FormType.VENDOR) {
            Form form = get(memberBInfo.getId());
            VendorQuerySource vendorSource = new
                    VendorQuerySource((VendorForm)form, form.getName(), new VendorQuery());
            joinForm.setMemberB(form);
            retVendors.add(vendorSource);
        } else if (memberBInfo.getFormType() == Form.FormType.JOIN) {
            JoinForm form = (JoinForm)get(memberBInfo.getId());
            List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
            getJoinVendorSources(form, vendors);
            form.setVendorSources(vendors);
            joinForm.setMemberB(form);
            retVendors.addAll(vendors);
        }
    }

    /**
     * Resets the preload bookkeeping and keeps preloadInProgress true while the background load
     * runs, which makes get and getObjectsNoCopy wait for preload threads. The finally clears the
     * flag even on failure, and a failure is rethrown as RuntimeException.
     */
    @Override
    public void addAllToCacheInBackgroundThreads(Set<String> formNames) {
        try {
            preLoaded = new LinkedHashSet<>();
            inProgress = new LinkedHashSet<>();
            STARTUP_LOGGER.info("Starting to load all forms into cache");
            List<Integer> ids = buildIdList(formNames, null);
            STARTUP_LOGGER.info("Number of forms to load = " + ids.size());
            preloadInProgress = true;
            preloadInBackgroundThreadsAfterStartup(ids, "StartupFormPreloadingThread");
            STARTUP_LOGGER.info("DONE loading all forms into cache");
        } catch (Exception e) {
            STARTUP_LOGGER.error(null, "Startup failed to load all Forms");
            throw new RuntimeException("Startup to load all Forms", e);
        } finally {
            preloadInProgress = false;
        }
    }

    /**
     * Loads every id up to the largest form id with the preload thread count and chunk size. The
     * true flag is passed to cacheObjects as is, and failures are only logged.
     */
    public void addAllToCacheBeforeStartup() {
        try {
            STARTUP_LOGGER.info("Starting to load all forms into cache");
            int largestId = ((FormDAOManager)daoManager).getLastFormId();
            STARTUP_LOGGER.info("Largest schema Id = " + largestId);

            cacheObjects(largestId,"StartupFormPreloadingThread", true, numPreloadThreads, maxChunkSize);
            STARTUP_LOGGER.info("DONE loading all forms into cache");
        } catch (Exception e) {
            STARTUP_LOGGER.error(null, "Startup failed to load all Forms");
        }
    }

	/**
	 * Four cases. No names and no types gives every locator id, without removing duplicates. Types
	 * without names gives unique ids of forms of those types. Names without types resolves each
	 * name. Names with types keeps unique ids of matching forms. Null names and names that can't
	 * be resolved are skipped.
	 */
	@Transactional
	protected List<Integer> buildIdList(Set<String> formNames, List<Integer> formTypes) throws ARException {
		List<Integer> ids = null;
		if (formNames == null) {
			if (formTypes == null) {
				List<MetadataDefLocator> objLocators = daoManager.getSearchMetadata(0L, null);
				ids = new ArrayList<Integer>();
				for (MetadataDefLocator objLocator : objLocators) {
					ids.add(objLocator.getMetadataDefId());
				}
				return ids;
			} else {
				List<FormLocator> objLocators = ((FormDAOManager) daoManager)
						.getSearchMetadata(0L, null, null, formTypes);
				ids = new ArrayList<Integer>();
				for (MetadataDefLocator objLocator : objLocators) {
					int id = objLocator.getMetadataDefId();
					if (!ids.contains(id)) {
						ids.add(id);
					}
				}
				return ids;
			}
		} else {
			ids = new ArrayList<Integer>(formNames.size());
			for (String name : formNames) {
				if (name == null) {
					continue;
				}
				try {
					if (formTypes == null) {
						ids.add(getIdByName(name));
						continue;
					}

					FormInfo formInfo = getInfo(name);
					if (formInfo != null) {
						int id = formInfo.getId();
						if (formTypes != null) {
							Form.FormType formType = formInfo.getFormType();
							if (formTypes.contains(formType.value())) {
								if (!ids.contains(id)) {
									ids.add(id);
								}
							}
						}
					}
				} catch (ARException ex) {
					// forms that cannot be resolved are skipped
				}
			}
		}
		return ids;
	}

    /**
     * Retrieves a subset of objects that will be added to the cache.
     *
     * @param subset
     * @throws ARException
     */
    @Override
    protected List<Form> addSubsetToCache(Set<Integer> subset) throws ARException {
        // Loads the subset without filter scripts in its own read-only transaction, then adds each
        // form to the local cache.
        List<Form> objects = getFormsWithoutFilterscripts(new ArrayList<Integer>(subset));

        // Add objects to cache
        addToCacheInTransaction(objects);
        return objects;

    }

	
	/**
	 * Locks the root and every overlay version in the current transaction, clears each overlay's
	 * filter cache and writes the root back; the root's own filter cache is handled by the
	 * callers.
	 */
	private void updateFormCache(FormInfo rootObject) throws ARException {
		markObjectAsLockedinCurrentTransaction(rootObject.getId(), rootObject.getName(), this.getTypeString(), rootObject
				.getOverlayGroupId());
		if (rootObject.getOverlayObjects() != null) {
			for (MetadataInfo overlayObject : rootObject.getOverlayObjects().values()) {
				((FormImpl) overlayObject).clearFilterCache();
				markObjectAsLockedinCurrentTransaction(overlayObject.getId(), overlayObject.getName(), this
						.getTypeString(), overlayObject.getOverlayGroupId());
			}
		}
		this.cache.set(rootObject, false);
	}

	/**
	 * Adds each of the given forms to the local cache.
	 */

	protected void addToCacheInTransaction(List<Form> cachedForms) throws ARException {

		// Each form goes through this class's addToCache with local true, so the FTS flag, next-id
		// block and license map are updated too.
		for (Form obj : cachedForms) {
			(this).addToCache(obj, true);
		}
	}

	
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private List<Form> getFormsWithoutFilterscripts(List<Integer> subset) throws ARException {
		// All the forms of the subset, whatever their change time.
		List<Form> forms = ((FormDAOManager) daoManager).getFormsWithoutFilterScripts(0L, new HashSet<Integer>(subset));
		for (Form form : forms) {
			// The RLS field order property is brought in line with the ordered RLS field ids
			// before the forms are cached.
			form.fixRLSFieldIdOrderProperty(form.getOrderedRLSFieldIds());
		}
		return forms;
	}
	
	/**
	 * Clears the join-only data: member forms, member counts and vendor sources. Other form types
	 * are untouched.
	 */
	private void removeTransientInfo(Form form) {
		if (form instanceof JoinForm) {
			((JoinForm) form).setMemberA(null);
			((JoinForm) form).setMemberB(null);
			((JoinForm) form).setMemberACount(0);
			((JoinForm) form).setMemberBCount(0);
			((JoinForm) form).setVendorSources(null);
		}
	}
	
	/**
	 * The stored object is always the passed form, stripped of join data. The clone, when
	 * requested, is taken before stripping and so keeps it. On UPDATE the stored form's timestamp,
	 * changer and owner, and on rename its view names, are copied to the returned object. On
	 * CREATE with a clone, the assigned id is copied to it.
	 */
	private Form performOperation(final Form form, FormOperation operation, boolean returnClonedCopy) throws ARException {
		Form formToReturn;
		if (returnClonedCopy) {
			try {
				formToReturn = (Form) form.clone();
			} catch (CloneNotSupportedException e) {
				throw new ARException(2, 8790, e.toString());
			}
		} else {
			formToReturn = form;
		}
		// Remove the joinform related ephemeral information
		removeTransientInfo(form);
		form.fixRLSFieldIdOrderProperty(form.getOrderedRLSFieldIds());
		
		if(operation == FormOperation.CREATE) {
			super.create(form);
		} else if (operation == FormOperation.UPDATE) {
			super.update(form);
			updateTimestampLastChangedByAndOwnerProperty(formToReturn, form);
			if (StringUtils.isNotEmpty(form.getNewName())) {
				formToReturn.setSQLViewName(form.getSQLViewName());
				formToReturn.setSQLSHViewName(form.getSQLSHViewName());
			}
		}
		// Display-property trimming and the flag reset apply to the stored object, not to the
		// clone returned.
		clearDisplayPropertiesIfConfigured(form);
		((FormImpl) form).setVuiWithDispProps(false);
		if (returnClonedCopy && operation == FormOperation.CREATE) {
			formToReturn.setId(form.getId());
		}
		return formToReturn;
	}
	
	private void updateTimestampLastChangedByAndOwnerProperty(Form formToReturn, Form sformHavingAllProperties) throws ARException {
		formToReturn.setLastChangedBy(sformHavingAllProperties.getLastChangedBy());
		formToReturn.setLastUpdateTime(sformHavingAllProperties.getLastUpdateTime());
		formToReturn.setOwner(sformHavingAllProperties.getOwner());
	}
	
	@Override
	public Form get(int id, int overlayGroupId) throws ARException {
		// While preloading, a request for a form that a preload thread is loading waits up to 60
		// seconds. Timeout, interruption or any other error falls through to a normal load.
		if (preloadInProgress) {
			// waiting for the preload is best effort; any failure falls back to a normal load
			try {
				CountDownLatch lock = addObjectToClientRequestList(id);
				if (lock != null) {
					STARTUP_LOGGER.info("Waiting for preload threads to complete loading form: " + id);
					try {
						if (!lock.await(60, TimeUnit.SECONDS)) {
							STARTUP_LOGGER.warn(null, "Wait for preload thread timedout.  Loading form from DB: " + id);
						} else {
							STARTUP_LOGGER.info("Received signal indicating preload completed for form: " + id);
						}
					} catch (InterruptedException e) {
						STARTUP_LOGGER.warn(null, "Wait for preload thread interrupted.  Loading form from DB: " + id);
					}
				}
			} catch (Throwable e) {
			}
		}
		Form form = super.get(id, overlayGroupId);
		// Every form read through here seeds its next-id block if it has none.
		updateNextIdBlockInfoMap(form);

		if (preloadInProgress) {
			super.addObjectToDoneList(id);
		}

		return form;
	}

	@Override
	protected List<Form> getObjectsNoCopy(long changedSince, Set<Integer> ids, int overlayGroupId) throws ARException {
		// Bulk variant that waits up to 100 seconds. Errors from registering the request propagate
		// here, unlike in get.
		if (preloadInProgress) {
			CountDownLatch lock = addObjectsToClientRequestList(ids);
			if (lock != null) {
				try {
					STARTUP_LOGGER.info("Waiting for preload threads to complete loading "+ids.toString());
					if (!lock.await(100, TimeUnit.SECONDS)) {
						STARTUP_LOGGER.warn(null, "Wait for preload thread timedout.  Loading forms from DB: " + ids.toString());
					} else {
						STARTUP_LOGGER.info("Received signal indicating preload completed for "+ids.toString());
					}
				} catch (InterruptedException e) {
					STARTUP_LOGGER.warn(null, "Wait for preload thread interrupted.  Loading forms from DB: " + ids.toString());
				}
			}
		}
		List<Form> forms = super.getObjectsNoCopy(changedSince, ids, overlayGroupId);
		if (preloadInProgress) {
			super.addObjectsToDoneList(ids);
		}
		return forms;
	}
	
	@Override
	public void recreateFormView(Form form) throws ARException {
		// Errors are rethrown with the call context appended.
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		try {
			tableBuilder.recreateFormSQLView(form);
		} catch (ARException ex) {
			CallContext context = ThreadLocalStorage.getCallContext();
			returnError(context, ex);
		}
	}
	
	@Override
	public void normalizeAndRecreateFormUserFriendlyAndSHView(Form modifiableForm, CallContext context) throws ARException {
		// The order matters: the views are dropped under their current names before the names are
		// normalised and the views recreated under the new ones.
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(modifiableForm);
		try {
			//drop currently created views
			tableBuilder.dropFormViewAndSHSQLView(modifiableForm);
			
			//normalize viewnames
			normalizeSQLViewNames(modifiableForm, tableBuilder);
			
			//create views with newViewName
			tableBuilder.createFormViewAndSHSQLView(modifiableForm);
		} catch (ARException ex) {
			returnError(context, ex);
		}
	}
	
	@Override
	public List<FormLocator> getFormLocators(Set<String> formNames, int overlayGroup) throws ARException {
		// In all-groups mode (-2) a locator is also added for every overlay version of each form.
		List <FormLocator> formLocators = new ArrayList<FormLocator>();
		for (String formName : formNames) {
			FormInfo formInfo = this.getInfo(formName, overlayGroup);
			formLocators.add(getFormLocator(formInfo, overlayGroup));
			if (overlayGroup == -2) { //Get all flavors
				Map<Integer, MetadataInfo> overlayObjectMap =formInfo.getOverlayObjects();
				if(overlayObjectMap != null){
					Collection<MetadataInfo> overlayObjects = overlayObjectMap.values();
					for (MetadataInfo overlayObject :overlayObjects) {
						formLocators.add(getFormLocator(overlayObject, overlayGroup));
					}
				}
			}
		}
		return formLocators;
		
	}
	
	/**
	 * Full forms supply their own locator, and infos get a new one. In all-groups mode the overlay
	 * property is copied onto it.
	 */
	private FormLocator getFormLocator(MetadataInfo formInfo, int overlayGroup) {
		FormLocator formLocator = null;
		if(formInfo instanceof Form) {
			formLocator = ((Form) formInfo).getMetadataDefLocator();
		} else {
			formLocator = new FormLocatorImpl(formInfo.getName(), formInfo.getId(), formInfo.getOverlayGroupId());
		}
		if (overlayGroup == -2) { //Get all flavors
			((OverlayPropertyAware)formLocator).setOverlayProperty(formInfo.getOverlayProperty());
		}

		return formLocator;
	}
	
	@Override
	public void invalidateFilterCacheForForm(Collection<String> formList) throws ARException {
		// Only cached full definitions are touched: their filter cache is cleared and written
		// back; other names are skipped.
		for (String formName : formList) {
			FormInfo rootObject = getFromCache((this.getIdByName(formName)));
			if (rootObject == null || !(rootObject instanceof MetadataDef))
				continue;
			((FormImpl) rootObject).clearFilterCache();
			updateFormCache(rootObject);
		}
	}
	
    

	/**
	 * Removes filterId from the lists of the old events and adds it to the lists of the new
	 * events, creating missing lists. The form is written back only if something changed. Example:
	 * moving a filter from one event to another updates two lists and writes once.
	 */
	@Override
	public void invalidateFilterCacheForForm(int overlayGroup, Collection<String> formList, int filterId,
		Collection<Filter.ExecutionEvent> eventsToInvalidate, Collection<Filter.ExecutionEvent> newEvents) throws ARException {
		for (String formName : formList) {
			FormInfo rootObject = getFromCache(this.getIdByName(formName));
			if (!(rootObject instanceof MetadataDef))
				continue;

			boolean isFormCacheUpdated = false;
			if (eventsToInvalidate != null && !eventsToInvalidate.isEmpty()) {
				for (Filter.ExecutionEvent event : eventsToInvalidate) {
					LinkedHashSet<Integer> filterIds = ((FormImpl) rootObject).getFromFilterCache(overlayGroup, event);
					if (filterIds != null && filterIds.contains(filterId)) {
						filterIds.remove(filterId);
						isFormCacheUpdated = true;
					}
				}
			}

			if (newEvents != null && !newEvents.isEmpty()) {
				for (Filter.ExecutionEvent event : newEvents) {
					LinkedHashSet<Integer> filterIds = ((FormImpl) rootObject).getFromFilterCache(overlayGroup, event);
					if (filterIds == null) {
						filterIds = new LinkedHashSet<Integer>();
						((FormImpl) rootObject).addToFilterCache(overlayGroup, event, filterIds);
					}
					filterIds.add(filterId);
					isFormCacheUpdated = true;
				}
			}

			if (isFormCacheUpdated) {
				updateFormCache(rootObject);
			}
		}
	}

	/**
	 * Updates the cache first, then the VUI rows. Import calls skip both the form and the field
	 * modified-time updates. Times are stored in seconds.
	 */
	@Override
	public void updateVuis(Form form, List<Integer> vuiIds, Date currentTime, String changedBy,
			List<Integer> updatedFieldIds) throws ARException {
		removeTransientInfo(form);
		addToCache(form, false);
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		boolean isImportContext = isImportContext();
		
		if (!isImportContext) {
			formDAOManager.updateLastModifiedTimeAndUser(form.getId(), form.getOverlayGroupId(), changedBy, currentTime
					.getTime() / 1000);
		}
		
		for (Integer vuiId : vuiIds) {
			formDAOManager.updateVui(form, vuiId);
		}

		if (updatedFieldIds != null) {
			for (Integer fieldId : updatedFieldIds) {
				if (!isImportContext) {
					formDAOManager.updateLastModifiedTimeAndUserForField(form.getId(), form.getField(fieldId)
							.getOverlayGroupId(), fieldId, changedBy, currentTime.getTime() / 1000);
				}
			}
		}
		clearDisplayPropertiesIfConfigured(form);
		((FormImpl) form).setVuiWithDispProps(false);
	}

	/**
	 * With no call context on the thread, the call is not an import.
	 */
	private boolean isImportContext() {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext != null) {
			return  callContext.isImport();
		}
		return false;
	}
	
	/**
	 * Normalises the user-friendly view name first, then the SH view name.
	 */
	private void normalizeSQLViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		normalizeSQLUserFriendlyViewNames(form, tableBuilder);
		normalizeSQLSHViewNames(form, tableBuilder);
		
	}
	
	/**
	 * If the normalised name is already taken, its last characters are replaced by the form id, as
	 * many as the id has digits. Example: "MyView" with id 512 becomes "MyV512", while "AB" is not
	 * longer than "512" and becomes "AB512".
	 */
	private void normalizeSQLUserFriendlyViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		String viewName = tableBuilder.normalizeViewName(form.getSQLViewName());
		String formId = Integer.toString(form.getId()).trim();
		int formIdsize = formId.trim().length();
		if (formDAOManager.isDuplicateSQLViewName(false, viewName, formId)) {
			int nExtraCharsToDelete = viewName.length()>formIdsize  ? formIdsize:0;
			viewName = viewName.substring(0, viewName.length()-nExtraCharsToDelete ) + formId;
		}
		form.setSQLViewName(viewName);
	}
	
	/**
	 * Same duplicate rule as the user-friendly view, checked against SH view names.
	 */
	private void normalizeSQLSHViewNames(Form form, FormDataTableBuilder tableBuilder) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		String shViewName = tableBuilder.normalizeViewName(form.getSQLSHViewName());
		String formId = Integer.toString(form.getId()).trim();
		int formIdsize = formId.trim().length();
		if (formDAOManager.isDuplicateSQLViewName(true, shViewName, formId)) {
			int nExtraCharsToDelete = shViewName.length()>formIdsize  ? formIdsize:0;
			shViewName = shViewName.substring(0, shViewName.length()-nExtraCharsToDelete ) + formId;
		}
		form.setSQLSHViewName(shViewName);
	}
	
    /**
     * Same user modified timestamp across all overlay objects
     * @param form
     * @throws ARException
     */
	public void updateTimestampOfAllOverlayForms(Form form) throws ARException {
		// Runs only for forms with overlay property 1. The first overlay group is skipped, and
		// each other version gets the form's time and user in cache and in the database, with the
		// time stored in seconds.
		if (!form.isOverlayPropertySet(1))
			return;
		int formId = form.getId();
		int[] overlayGroups = getObjectOverlayGroups(formId);
		for (int i = 1; i < overlayGroups.length; i++) { // skips the first overlay group
			Form overlayForm = getModifiableCopy(formId, overlayGroups[i]);
			overlayForm.setLastUpdateTime(form.getLastUpdateTime());
			overlayForm.setLastChangedBy(form.getLastChangedBy());
			super.addToCache(overlayForm, false);
			FormDAOManager formDAOManager = (FormDAOManager) daoManager;
			formDAOManager.updateLastModifiedTimeAndUser(overlayForm.getId(), overlayForm.getOverlayGroupId(),
					overlayForm.getLastChangedBy(), overlayForm.getLastUpdateTime().getTime() / 1000);
		}
	}

	/**
	 * @param formName object name
	 * @param archiveDownLinkSet collects the forms that the archive job must follow for archive down links
	 * @throws ARException
	 */
	@Override
	public void getArchiveDownLinks( String formName, Set<String> archiveDownLinkSet) throws ARException {
		// Join forms are not archived through down links, so nothing is added for them.
		Form form = get(formName);
		
		if(form.getFormType() == Form.FormType.JOIN) {
			return;
		}
		getArchiveDownLinks(formName, form.getFullAssociationsToFollowForArchive(), archiveDownLinkSet);
	}

	/**
	 * Depth-first with the result set as the visited set, so each form is walked once. Null,
	 * disabled, invalid, many-to-many, non-primary and join-secondary associations are skipped.
	 * For indirect associations the association form is also added.
	 */
	void getArchiveDownLinks( String formName, AssociationsToFollow assocsToFollow, Set<String> archiveDownLinkSet ) throws ARException
	{
		if(archiveDownLinkSet.contains(formName)) {
			return;
		}
		
		archiveDownLinkSet.add(formName);
		
		List<Association> associations = associationRepository.calculateAssociationsToFollow(
				getIdByName(formName), assocsToFollow);
		
		for(Association assoc : associations) {
			if(assoc == null || 
					!assoc.isEnabled() ||
					!assoc.isValid() ||
					!assoc.getPrimaryForm().equals(formName) ||
					assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY)
			{
				continue;
			}
			Form secondaryForm = get(assoc.getSecondaryForm());
			if(secondaryForm.getFormType() == Form.FormType.JOIN) {
				continue;
			}
			if(assoc.getAssociationType() == AssociationType.INDIRECT) {
				archiveDownLinkSet.add(((IndirectAssociation)assoc).getAssociationForm());
			}
			// The child uses its own follow settings unless their selection type is NONE, in which
			// case the parent's settings carry on.
			getArchiveDownLinks(assoc.getSecondaryForm(), getChildAssociationToFollow(secondaryForm.getFullAssociationsToFollowForArchive(), assocsToFollow), archiveDownLinkSet);
			
		}
	}
	
	/**
	 * @param formName object name
	 * @param archiveDownLink collects association names that are not followed, with the reason
	 * @throws ARException
	 */
	@Override
	public void getAssociationNotFollowedArchiveDownLinks( String formName, Map<String,String> archiveDownLink) throws ARException {
		// Join forms are not walked. A separate visited set keeps the result map free of form
		// names.
		Form form = get(formName);
		if(form.getFormType() == Form.FormType.JOIN) {
			return;
		}
		Set<String> formsToFollowAssociation=new HashSet<String>();
		getAssociationNotFollowedArchiveDownLinks(formName, form.getFullAssociationsToFollowForArchive(), archiveDownLink,formsToFollowAssociation);
	}

	/**
	 * Unlike getArchiveDownLinks, this walk recurses through every association with a non-join
	 * secondary form, including skipped ones. Each association records only the first reason that
	 * applies, and a later visit can overwrite an entry with the same name.
	 */
	public void getAssociationNotFollowedArchiveDownLinks( String formName, AssociationsToFollow assocsToFollow, Map<String,String> archiveDownLink , Set<String> formsToFollowAssociation) throws ARException
	{
		if(formsToFollowAssociation.contains(formName)) {
			return;
		}
		formsToFollowAssociation.add(formName);
		
		List<Association> associations = associationRepository.calculateAssociationsToFollow(
				getIdByName(formName), assocsToFollow);
		
		for(Association assoc : associations) {
			Form secondaryForm = get(assoc.getSecondaryForm());
			if(secondaryForm.getFormType() == Form.FormType.JOIN) {
				continue;
			}
			if(!assoc.isEnabled()){
				archiveDownLink.put(assoc.getName(),"it is disabled");
			}
			else if(!assoc.isValid()){
				archiveDownLink.put(assoc.getName(),"it is invalid");
			}
			else if(!assoc.getPrimaryForm().equals(formName)){
				archiveDownLink.put(assoc.getName(),"parent form is not a primary form in this association");
			}
			else if(assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
				archiveDownLink.put(assoc.getName(),"many to many associations are not followed for archiving");
			}
			getAssociationNotFollowedArchiveDownLinks(assoc.getSecondaryForm(), getChildAssociationToFollow(secondaryForm.getFullAssociationsToFollowForArchive(), assocsToFollow), archiveDownLink,formsToFollowAssociation);
		}
	}
	
	/**
	 * NONE on the child means it has no settings of its own, so the parent's are used.
	 */
	private AssociationsToFollow getChildAssociationToFollow(AssociationsToFollow childAssoc, AssociationsToFollow parentAssocToFollow)
	{
		if(childAssoc.getSelectionType() != AssociationSelectionType.NONE) {
			return childAssoc;
		}
		else {
			return parentAssocToFollow;
		}
	}

	public void setAssociationRepository(AssociationRepository associationRepository) {
		this.associationRepository = associationRepository;
	}
	
	@Override
	public void deleteOverlayIndexesAndRecreateParentIndexes(Form form) throws ARException{
		deleteFormIndexes(form);
		if(form instanceof FormImpl){
			Form parentForm = (Form) ((FormImpl)form).getParentDef();
			FormDataTableBuilder parentFormTableBuilder = deleteFormIndexes(parentForm);
			if(parentFormTableBuilder != null){
				parentFormTableBuilder.createIndex(parentForm, parentForm.getIndexInfos());
			}
		}
	}

	
	/**
	 * Steers the inheritance walks: NONE follows every link, Workflow only links that inherit
	 * workflow, Association only links that inherit associations.
	 */
	public enum InheritanceFilter
	{
		NONE(0), Workflow(1), Association(2);
		
		InheritanceFilter(Integer val)
		{
			value = val;
		}

		public Integer operation()
		{
			return value;
		}
		private Integer value;
	}
	
	/**
	 * Deletes the indexes of the form, ignoring failures on single indexes.
	 * 
	 * @param form
	 */
	private FormDataTableBuilder deleteFormIndexes(final Form form)
	{
		// Drops each listed index and ignores failures one by one. Returns null when the form has
		// no index list, which callers use to skip recreation.
		List<IndexInfo> indexList = form.getIndexInfos();
		FormDataTableBuilder tableBuilder = null;
		
		if(indexList != null)
		{
			tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
			
			for(IndexInfo index : indexList)
			{
					try {
						tableBuilder.deleteIndex(form,index);
					} catch (ARException e) {
						//do nothing
					}
			}
		}
		return tableBuilder;		
	}
	
	@Override
	public Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;

		return formDAOManager.getDataTableIdsFromMasterCopy();
	}
	
	@Override
	public void updateMessageCatalog(int schemaId, String formName, int oldFieldId, int newFieldId, String modifiedBy, Date currentTime) throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;

		formDAOManager.updateMessageCatalogForChangeId(schemaId, formName, oldFieldId, newFieldId, modifiedBy, currentTime);
	}
		
	@Override
	public void getFieldInheritanceAllSourceForms(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, FormRepositoryImpl.InheritanceFilter.NONE);
	}

	@Override
	public void getFieldInheritanceAllSourceFormsInheritingWorkflow(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, InheritanceFilter.Workflow);
	}
	
	@Override
	public void getFieldInheritanceAllSourceFormsInheritingWorkflow(Form form, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(form, sourceForms, InheritanceFilter.Workflow);
	}
	
	private void getFieldInheritanceAllSourceForms(String formName, Set<String> sourceForms, InheritanceFilter sourceFormFilter) throws ARException
	{
		Form form = get(formName);
		getFieldInheritanceAllSourceForms(form, sourceForms, sourceFormFilter);
	}
	
	/**
	 * Only regular and display-only forms are walked. Each source passing the filter is added and
	 * then walked by name; the set is not checked before recursing.
	 */
	private void getFieldInheritanceAllSourceForms(Form form, Set<String> sourceForms, InheritanceFilter sourceFormFilter) throws ARException
	{
		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return;
		}
		Map<String,FieldInheritanceInfo> sourceFormsAtCurrentLevel = form.getFieldInheritanceSourceForms();
		if (sourceFormsAtCurrentLevel == null || sourceFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		for(Map.Entry<String, FieldInheritanceInfo> sourceFormInfo: sourceFormsAtCurrentLevel.entrySet())
		{
			if (sourceFormFilter == InheritanceFilter.Workflow && !sourceFormInfo.getValue().isInheritingWorkflow())
			{
				continue;
			}
			else if (sourceFormFilter == InheritanceFilter.Association && !sourceFormInfo.getValue().isInheritingAssociations())
			{
				continue;
			}
			
			sourceForms.add(sourceFormInfo.getKey());
			getFieldInheritanceAllSourceForms(sourceFormInfo.getKey(), sourceForms, sourceFormFilter);
		}
	}

	 @Override
	 @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	 public void getFieldInheritanceAllInheritorFormsInheritingWorkflow(String formName, Set<String> inheritorFormNames) throws ARException
	 {
		 // Visible groups are the current user's overlay family; inheritors in other groups are
		 // ignored.
		 int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		 List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		 getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.Workflow);
	 }
	 
	 @Override
	 @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	 public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName, Set<String> inheritorFormNames) throws ARException
	 {
		 int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		 List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		 getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.Association);
	 }
	 
	@Override
	public void getFieldInheritanceAllInheritorForms(String formName, Set<String> inheritorFormNames) throws ARException
	{
		int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorFormNames, InheritanceFilter.NONE);
	}

	/**
	 * Collects inheritor names with their groups, adds the form itself, and then loads each one in
	 * its own overlay group by switching the call context temporarily. Each GUID is added as a
	 * StringOperand, and the context is restored and thread storage cleaned after each load.
	 */
	@Override
	public List<Operand> getFieldInheritanceAllInheritorForms(Form form, Map<String, Integer> inheritorForms, List<Operand> uuidOperandList) throws ARException
	{
		int[] overlays = getOverlayGroupsFamilyTree(form.getOverlayGroupId());
		List<Integer> visibleOverlayGroups = Arrays.stream( overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, form.getName(), inheritorForms, InheritanceFilter.NONE);
		inheritorForms.put(form.getName(), form.getOverlayGroupId());
		for(Map.Entry<String, Integer> inheritorFormName : inheritorForms.entrySet())
		{
			CallContext context = ThreadLocalStorage.getCallContext();
			int origOverlayGroup = context.getOverlayGroup();
			try{
					context.setOverlayGroup(inheritorFormName.getValue());
					ThreadLocalStorage.initialize(context);
					Form inheritorForm = get(inheritorFormName.getKey(), inheritorFormName.getValue());
					uuidOperandList.add(new StringOperand(inheritorForm.getGuid()));
			} finally 
			{
					context.setOverlayGroup(origOverlayGroup);
					ThreadLocalStorage.cleanUp();
			}
		}
		return uuidOperandList;
	}

	/**
	 * The map records the overlay group of each inheritor. Before recursing, the call context is
	 * switched to that group so get reads the right version, and it is restored in finally.
	 */
	void getFieldInheritanceAllInheritorForms(List<Integer> visibleOverlayGroups, String formName, Map<String, Integer> inheritorForms, InheritanceFilter filter) throws ARException
	{
		Form form = get(formName);		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return ;
		}
		Map<FormLocator,FieldInheritanceInfo> inheritorFormsAtCurrentLevel = ((FormImpl)form).getFieldInheritorForms();
		if (inheritorFormsAtCurrentLevel == null || inheritorFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		
		for(Map.Entry<FormLocator, FieldInheritanceInfo> inheritorInfo: inheritorFormsAtCurrentLevel.entrySet())
		{
			FormLocator inheritorFormLocator = inheritorInfo.getKey();
			if (visibleOverlayGroups.contains(inheritorFormLocator.getOverlayGroup()) &&
			   (filter != InheritanceFilter.Workflow || inheritorInfo.getValue().isInheritingWorkflow()) &&
			   (filter != InheritanceFilter.Association || inheritorInfo.getValue().isInheritingAssociations()))
			{
				inheritorForms.put(inheritorFormLocator.getFormName(), inheritorFormLocator.getOverlayGroup());
				CallContext context = ThreadLocalStorage.getCallContext();
				int origOverlayGroup = context.getOverlayGroup();
				try{
						context.setOverlayGroup(inheritorFormLocator.getOverlayGroup());
						ThreadLocalStorage.initialize(context);
						getFieldInheritanceAllInheritorForms(visibleOverlayGroups, inheritorFormLocator.getFormName(), inheritorForms, filter);
				} finally {
						context.setOverlayGroup(origOverlayGroup);
						ThreadLocalStorage.cleanUp();
				}
			}
		}
}
	/**
	 * Set variant: the same filters, but without switching the call context, so recursion reads
	 * every inheritor in the current group.
	 */
	void getFieldInheritanceAllInheritorForms(List<Integer> visibleOverlayGroups, String formName, Set<String> inheritorForms, InheritanceFilter filter) throws ARException
	{
		Form form = get(formName);		
		// terminate immediately for forms other than regular and display-only
		if (!(form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY))
		{
			return ;
		}
		Map<FormLocator,FieldInheritanceInfo> inheritorFormsAtCurrentLevel = ((FormImpl)form).getFieldInheritorForms();
		if (inheritorFormsAtCurrentLevel == null || inheritorFormsAtCurrentLevel.isEmpty())
		{
			return;
		}
		
		for(Map.Entry<FormLocator, FieldInheritanceInfo> inheritorInfo: inheritorFormsAtCurrentLevel.entrySet())
		{
			FormLocator inheritorFormLocator = inheritorInfo.getKey();
			if (visibleOverlayGroups.contains(inheritorFormLocator.getOverlayGroup()) &&
			   (filter != InheritanceFilter.Workflow || inheritorInfo.getValue().isInheritingWorkflow()) &&
			   (filter != InheritanceFilter.Association || inheritorInfo.getValue().isInheritingAssociations()))
			{
				inheritorForms.add(inheritorFormLocator.getFormName());
				getFieldInheritanceAllInheritorForms(visibleOverlayGroups, inheritorFormLocator.getFormName(), inheritorForms, filter);
			}
			 
		}
	}
	
	@Override
	public void updateFlashboardForChangeId(String formName, int oldFieldId, int newFieldId) throws ARException
	{

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		formDAOManager.updateFlashboardForChangeId(formName, oldFieldId, newFieldId);
	}

	/*
	 * This function will check if the form is at least one of the forms in the hierarchy of shared forms
	 */
	@Override
	public boolean isPartOfSharedDataFormHierarchy(Form form) throws ARException {
		// True if this form shares data or any source form, followed recursively, does.
		boolean isDataShared = form.isDataShared();
		if (isDataShared)
		{
			return true;
		}
		
		Set<String> sourceFormNames = form.getSourceFormNames();
		
		if (sourceFormNames != null)
		{
			for (String sourceFormName : sourceFormNames)
			{
				Form sourceForm = get(sourceFormName);
				if (isPartOfSharedDataFormHierarchy(sourceForm))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public void cacheFormInfo(String formName) throws ARException
	{
		// Resolves the id through the DAO and reads the info by id; the returned info is
		// discarded.
		int id = daoManager.getIdByName(formName);
		getInfo(id);
	}

	/**
	 * These three methods rely on the cache being a FormCacheImpl.
	 */
	@Override
	public void addFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		((FormCacheImpl)cache).addFormAsNotifierListeningForReference(formId, reference);
	}

	@Override
	public Set<String> getFormNotifierReferences(int formId) throws ARException {
		return ((FormCacheImpl)cache).getFormNotifierReferences(formId);
	}

	@Override
	public void removeFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		((FormCacheImpl)cache).removeFormAsNotifierListeningForReference(formId, reference);
	}

    @Override
    public Set<String> getFormsContainingApplicationNameField(final CallContext context) {
	    Set<String> formNames = new HashSet<>();

	    // Thread storage is set from the given context for the scan and cleaned in finally. Forms
	    // flagged SaaS-admin-only are excluded. Rx definitions are excluded when the client is one
	    // of the two checked predefined types. A form qualifies if it, or a version whose overlay
	    // group exists by GUID, has the application name field.
	    try {
		    ThreadLocalStorage.initialize(context);

		    Collection<FormInfo> formInfos = getAllCached();

		    if (formInfos != null) {
				formInfos.forEach(formInfo -> {
					if(formInfo instanceof FormImpl && !((FormImpl) formInfo).isSaaSAdminOnly()) {
						FormImpl form = (FormImpl) formInfo;
						if(!(form.isRxDefinition() && context.getClientType() != null && (context.getClientType().equals(PredefinedClientType.DevStudio) || context.getClientType().equals(PredefinedClientType.ARMigrator))) &&
								(form.isAppNameFieldPresent() || isAppNameFieldPresentForTenant(context, form.getOverlayObjects()))){
							formNames.add(form.getName());
						}
					}
				});
		    }
	    } finally {
		    ThreadLocalStorage.cleanUp();
	    }

	    return formNames;
    }

    private boolean isAppNameFieldPresentForTenant(final CallContext context, final Map<Integer, MetadataInfo> overlayObjects) {
	    if(MapUtils.isEmpty(overlayObjects)) {
		    return false;
	    }

	    // The overlay group key is checked as a string against the overlay group service before
	    // that version is inspected.
	    for (final Integer overlayGroup : overlayObjects.keySet()) {
		    if (overlayGroupService.isExistByGUID(String.valueOf(overlayGroup))) {
			    FormInfo formInfo = (FormInfo) overlayObjects.get(overlayGroup);

			    if (formInfo instanceof FormImpl) {
				    FormImpl form = (FormImpl) formInfo;

				    if (form.isAppNameFieldPresent()) {
					    return true;
				    }
			    }
		    }
	    }

	    return false;
    }

	@Override
	public void getFieldInheritanceAllSourceFormsSharingAssociations(String formName, Set<String> sourceForms) throws ARException
	{
		getFieldInheritanceAllSourceForms(formName, sourceForms, InheritanceFilter.Association);
	}

	@Override
	public boolean isClobField(Field field)
	{
		return ((FormDAOManager) daoManager).isClobField(field);
	}

	@Override
	public void updateNextFieldId(int nextFieldId, String schemaName, long templateId) throws ARException
	{
		((FormDAOManager) daoManager).updateNextFieldId(nextFieldId, schemaName, templateId);
	}

	@Override
	public void updateNextFieldId(List<String> formIdList, int nextFieldId, String schemaName, long templateId) throws ARException
	{
		((FormDAOManager) daoManager).updateNextFieldId(formIdList, nextFieldId, schemaName, templateId);
	}

    @Override
    public void setInCache(Form form) throws ARException {
		// Calls the base addToCache with two false flags, so this class's FTS, next-id and license
		// steps are not run.
		super.addToCache(form, false, false);
    }

	/**
	 * True for the encrypted-string id and for reserved password ids; updateTables always rewrites
	 * these columns.
	 */
	public static boolean isPasswordField(Field field) {
		if (field.getId() == ReservedFieldId.ENCRYPTED_STRING.id() || ReservedFieldId.isReservedPasswordFieldId(field.getId())) {
			return true;
		}
		return false;
	}
	
	private List<Field> getExcessFields(Form existingForm, Form newForm) throws ARException {
		List<Field> deletedFields = new ArrayList<>();
		for (Map.Entry<Integer, Field> mapEntry : existingForm.getUnmodifiableFields().entrySet()) {
			int existingId = mapEntry.getKey();
			if (!newForm.containsField(existingId)) {
				Field existingField = mapEntry.getValue();
				if (existingField instanceof DataField && existingField.getFieldOption() != Field.FieldOption.DISPLAY) {
					deletedFields.add(existingField);
				}
			}
		}
		return deletedFields;
	}
	
	@Override
	public void buildFormView(RegularForm form) throws ARException
	{
		// Builds the shared view through the form's table builder.
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		tableBuilder.buildFormView(form);
	}
	
	@Override
	public void recreateUserFriendlyView(Form form) throws ARException
	{
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
		tableBuilder.recreateUserFriendlyView(form);
	}

    /**
     * Add a unique index for the provided fieldid to the index infos of the form.
     *
     * @param form
     * @param fieldId
     */
   @Override
   public void addUniqueIndexForField(Form form, int fieldId)
	{
	  // Proceeds unless the form both inherits fields and shares data, and only for RegularForm. A
	  // unique single-field index is added when no existing index contains the field; e.g. an
	  // index on [3, 9] already covers field 9, so nothing is added.
	  if (!form.isInheritingFieldsFromOtherForms() || !form.isDataShared())
	   {
		  if (!(form instanceof RegularForm))
		  {
			  return;
		  }
		   List<IndexInfo> updatedIndexInfos = null;
		   IndexInfo fieldIdIndexInfo = null;
		   updatedIndexInfos =  form.getIndexInfos();
		   if (updatedIndexInfos == null) {
			   updatedIndexInfos = new ArrayList<IndexInfo>();
		   }
		   // check if index already exist on the field
		   boolean indexExists = checkIfIndexExistsOnForm(form, fieldId);
		   if (!indexExists) {
			   fieldIdIndexInfo = createNewFieldIndexInfo(form, fieldId);
			   updatedIndexInfos.add(fieldIdIndexInfo);
			   form.setIndexInfos(updatedIndexInfos);
		   }
	   }
	}

   @Override
   public void removeInvalidIndexes(Form form)
	{
	       // PostgreSQL and SQL Server keep every index. Elsewhere each index's field list is
	       // pruned in place, and an index left with no fields is removed.
	       SQLHelper.DatabaseType databaseType = tableBuilderFactory.getSqlHelper().getDatabaseType();
        if ((databaseType == SQLHelper.DatabaseType.PostgreSQL || databaseType == SQLHelper.DatabaseType.SQLServer))
        {
			return;
		}
	        List<IndexInfo> indexInfos = form.getIndexInfos();
       if (indexInfos != null)
      	{
				Iterator<IndexInfo> indexIter = indexInfos.iterator();
				while (indexIter.hasNext())
				{
					IndexInfo indexInfo = indexIter.next();
					List<Integer> indexFields = indexInfo.getIndexFields();
					if (indexFields != null)
					{
						removeInvalidFieldsForIndex(form, indexFields);
						
						if (indexFields.isEmpty())
						{
										// No valid field is left in the index.
										// So remove the index altogether.
										indexIter.remove();
						}
					}
				}
       }
	}

   /**
    * Builds a unique index on the one field and names it with the form's unique-index naming.
    */
   private IndexInfo createNewFieldIndexInfo(Form form, int fieldId) {
      IndexInfo fieldIdIndexInfo = new IndexInfoImpl();
      fieldIdIndexInfo.setUnique(true);
      List<Integer> indexFieldIds = new ArrayList<Integer>();
      indexFieldIds.add(fieldId);
      fieldIdIndexInfo.setIndexFields(indexFieldIds);
      String indexName = form.getUniqueIndexName(fieldIdIndexInfo);
      fieldIdIndexInfo.setIndexName(indexName);
      return fieldIdIndexInfo;
   }

   @Override
   public boolean checkIfIndexExistsOnForm(Form form, int fieldId) {
      // Checks only the form's own indexes, unique or not, for any index that includes the field.
      List<IndexInfo> indexInfos = form.getIndexInfos();
      if(indexInfos == null || indexInfos.isEmpty()) {
         return false;
      }

      for (IndexInfo indexInfo : indexInfos) {
         if(!indexInfo.getIndexFields().isEmpty() && indexInfo.getIndexFields().contains(fieldId)) {
            return true;
         }
      }
      return false;
   }
   
   @Override
   public boolean checkIfUniqueIndexExistsOnForm(Form form, int fieldId) {
      // Uses the full index list, inherited ones included, and matches only a unique index on
      // exactly this field.
      List<IndexInfo> indexInfos = form.getFullIndexInfos();
      if(indexInfos == null || indexInfos.isEmpty()) {
         return false;
      }

      for (IndexInfo indexInfo : indexInfos) {
         if(!indexInfo.getIndexFields().isEmpty() && indexInfo.getIndexFields().size() == 1 && indexInfo.getIndexFields().contains(fieldId) && indexInfo.isUnique()) {
            return true;
         }
      }
      return false;
   }

	@Override
	public void invalidateJoinUplinksInCache(CallContext callContext) throws ARException {
		// Clears every cached uplink; the call context is not used.
		joinUplinkRepository.invalidateAllJoinUplinks();
	}

	@Override
	public List<FieldInheritanceEntity> buildInheritorFormMap(Form form) throws ARException {
		// Only base-group (0) forms are handled; any other group gets an empty list. All
		// child-tree groups except the form's own are searched, and overlaid duplicates are then
		// removed.
		int overlayGroup = 0;
		List<FieldInheritanceEntity> inheritorForms = null;

		overlayGroup = form.getOverlayGroupId();
		if (overlayGroup != 0) {
			return Collections.emptyList();
		}

		List<Integer> visibleOverlayGroups = new ArrayList<>();
		int[] overlayGroups = overlayGroupService.getOverlayGroupsChildTree(overlayGroup);
		inheritorForms = new ArrayList<FieldInheritanceEntity>();

		for (int i : overlayGroups) {

			if (form.getOverlayGroupId() != i) {
				visibleOverlayGroups.add(i);
			}
		}

		int[] overlays = visibleOverlayGroups.stream().mapToInt(i -> i).toArray();
		inheritorForms = ((FormDAOManager) daoManager).getInheritorFormInfo(overlays, form);
		inheritorForms = removeOverlaidForms(inheritorForms);
		return inheritorForms;
	}

	/**
	 * Entries in group "0" are all kept. Others are kept only when no base entry has the same
	 * inheritor and source ids. Example: a custom entry for inheritor 40 from source 12 is dropped
	 * when a base entry for 40 from 12 exists. Base entries come first in the result.
	 */
	@Override
	public List<FieldInheritanceEntity> removeOverlaidForms(List<FieldInheritanceEntity> inheritorForms) {
		List<FieldInheritanceEntity> baseInheritorForms = new ArrayList<FieldInheritanceEntity>();
		List<FieldInheritanceEntity> customInheritorForms = new ArrayList<FieldInheritanceEntity>();
		for (FieldInheritanceEntity fie : inheritorForms) {
			if (fie.getInheritorSchemaOverlayGroup().equals("0")) {
				baseInheritorForms.add(fie);
			}
		}

		for (FieldInheritanceEntity customFie : inheritorForms) {
			if (!customFie.getInheritorSchemaOverlayGroup().equals("0")) {
				boolean overlayFormInTenant = false;
				for (FieldInheritanceEntity baseFie : baseInheritorForms) {
					if (customFie.getInheritorSchemaId() == baseFie.getInheritorSchemaId()) {
						if (customFie.getSourceSchemaId() == baseFie.getSourceSchemaId()) {
							overlayFormInTenant = true;
							break;
						}
					}
				}
				if (!overlayFormInTenant) {
					customInheritorForms.add(customFie);
				}
			}
		}
		baseInheritorForms.addAll(customInheritorForms);
		return baseInheritorForms;
	}

	/**
	 * removeInvalidFieldsForIndex - not all the fields can be set for indexing
	 * on database level, some of the fields are invalid: missing fields, and
	 * CLOB fields on Oracle.
	 */
	private void removeInvalidFieldsForIndex(Form form, List<Integer> indexFields) {

		// Works on the index's own list in place, removing ids whose fields fail
		// isInvalidFieldForIndex.
		Field field;
		Iterator<Integer> indexFieldsIter = indexFields.iterator();
		while (indexFieldsIter.hasNext()) {
			field = form.getField(indexFieldsIter.next().intValue());
			if (isInvalidFieldForIndex(field)) {
				indexFieldsIter.remove();
			}
		}
	}

	/**
	 * A missing field is always invalid. On Oracle a field whose JDBC type is CLOB is invalid too;
	 * on other databases every existing field is valid.
	 */
	private boolean isInvalidFieldForIndex(Field field) {
		if (field == null) {
			return true;
		}
		boolean invalid = false;
		SQLHelper.DatabaseType databaseType = tableBuilderFactory.getSqlHelper().getDatabaseType();
		if (databaseType == SQLHelper.DatabaseType.ORACLE) {
			invalid = (Types.CLOB == tableBuilderFactory.getSqlHelper().getJDBCType(field));
		}
		return invalid;
	}

	@Override
	public Set<Integer> getFormInUseInfoSet() {
		// Returns the live key view of the concurrent map, so later puts and removes show through.
		return formInUseInfoSet.keySet();
	}

	@Override
	public void putFormInUseInfoSet(Integer key) {
		// The value is a throwaway Object; only the key records that the form is in use.
		formInUseInfoSet.put(key, new Object());
	}

	@Override
	public void removeFormInUseInfoSet(Integer key) {
		formInUseInfoSet.remove(key);
	}

	@Override
	public void deleteSTable(Form form) throws ARException {
		// Drops the security table only for non-join forms where it is enabled on this form and
		// not on its base or an overlay. Any pending migration is removed first.
		if (form.getFormType() != Form.FormType.JOIN && form.isSecurityTableEnabled()
				&& !form.isSecurityTableEnabledOnBaseOrOverlay()) {
			if (rlsMigrationService != null) {
				rlsMigrationService.deletePendingMigration(form.getName());
			}
			FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
			tableBuilder.deleteSTable(form);
		}
	}

	@Override
	public int getIdByName(String str) throws ARException {
		// The id comes from the base lookup. Statistics and debug logging follow, and their
		// failures are logged and never change the returned id.
		int returnId = super.getIdByName(str);
		try {
			/* update the form's cache hit statistics */
			if (cacheStatisticsService != null) {
				cacheStatisticsService.updateObjectCacheStatistics(str);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder(" getIdByName from cache called for : ").append(str).toString());
			}
		} catch (Exception ex) {
			LOGGER.error("Failed to initialize MetadataRepository", ex);
		}
		return returnId;
	}

}
