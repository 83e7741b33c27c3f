package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatisticsService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.springframework.transaction.annotation.Transactional;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

	protected FormDataTableBuilderFactory tableBuilderFactory;
	/**
	 * The map is used as a concurrent set. Only keys matter, and each value is a placeholder
	 * object.
	 */
	private final ConcurrentHashMap<Integer, Object> formInUseInfoSet = new ConcurrentHashMap<>();
	private CacheConfiguration cacheConfig;
	private RLSMigrationService rlsMigrationService;
	private JoinUplinkRepository joinUplinkRepository;
	private CacheStatisticsService cacheStatisticsService;

	@Override
	public void invalidateJoinUplinksInCache(CallContext callContext) throws ARException {
		joinUplinkRepository.invalidateAllJoinUplinks();
	}

	@Override
	public List<FieldInheritanceEntity> buildInheritorFormMap(Form form) throws ARException {
		int overlayGroup = 0;
		List<FieldInheritanceEntity> inheritorForms = null;

		overlayGroup = form.getOverlayGroupId();
		// Only forms in overlay group 0 get inheritors. Any other group returns an empty list, so
		// below this check overlayGroup is always 0.
		if (overlayGroup != 0) {
			return Collections.emptyList();
		}

		List<Integer> visibleOverlayGroups = new ArrayList<>();
		int[] overlayGroups = overlayGroupService.getOverlayGroupsChildTree(overlayGroup);
		inheritorForms = new ArrayList<FieldInheritanceEntity>();

		// Leaves out the form's own overlay group, which here is always 0, so only the other
		// groups in the child tree are searched.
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

	@Override
	public List<FieldInheritanceEntity> removeOverlaidForms(List<FieldInheritanceEntity> inheritorForms) {
		List<FieldInheritanceEntity> baseInheritorForms = new ArrayList<FieldInheritanceEntity>();
		List<FieldInheritanceEntity> customInheritorForms = new ArrayList<FieldInheritanceEntity>();
		for (FieldInheritanceEntity fie : inheritorForms) {
			// Entries whose inheritor overlay group is "0" are base entries, and all of them are
			// kept.
			if (fie.getInheritorSchemaOverlayGroup().equals("0")) {
				baseInheritorForms.add(fie);
			}
		}

		// A custom entry is dropped when a base entry has the same inheritor schema id and the
		// same source schema id. The result lists base entries first, then the remaining custom
		// entries in input order.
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

		Field field;
		// Removal goes through the iterator, which avoids ConcurrentModificationException. The
		// list is changed in place, so it must be mutable.
		Iterator<Integer> indexFieldsIter = indexFields.iterator();
		while (indexFieldsIter.hasNext()) {
			field = form.getField(indexFieldsIter.next().intValue());
			if (isInvalidFieldForIndex(field)) {
				indexFieldsIter.remove();
			}
		}
	}

	private boolean isInvalidFieldForIndex(Field field) {
		// A null field is a missing field, which cannot be indexed.
		if (field == null) {
			return true;
		}
		boolean invalid = false;
		SQLHelper.DatabaseType databaseType = tableBuilderFactory.getSqlHelper().getDatabaseType();
		// Only on Oracle are CLOB fields excluded. On other databases every present field is
		// valid.
		if (databaseType == SQLHelper.DatabaseType.ORACLE) {
			invalid = (Types.CLOB == tableBuilderFactory.getSqlHelper().getJDBCType(field));
		}
		return invalid;
	}

	@Override
	public Set<Integer> getFormInUseInfoSet() {
		// This is a live key view of the map, not a copy. Removing through it removes from the
		// map.
		return formInUseInfoSet.keySet();
	}

	@Override
	public void putFormInUseInfoSet(Integer key) {
		formInUseInfoSet.put(key, new Object());
	}

	@Override
	public void removeFormInUseInfoSet(Integer key) {
		formInUseInfoSet.remove(key);
	}

	@Override
	public void deleteSTable(Form form) throws ARException {
		// Join forms never get a security table deleted, and neither does a form whose base or
		// overlay also has one enabled. A pending row-level security migration is cleared before
		// the table is deleted. Without a migration service, only the table is deleted.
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
		int returnId = super.getIdByName(str);
		// Statistics and logging failures are logged and swallowed, so the id from the superclass
		// is still returned. Lookup failures from the superclass still propagate.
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

	@Override
	public void initLocalCacheMode() throws ARException {
		super.initLocalCacheMode();
		boolean isDbUpgradeutils = false;
		String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
		// A missing boot flavor property counts the same as "upgradeutils".
		if (bootFlavor == null || bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
			isDbUpgradeutils = true;
		}
		boolean formsPreloaded = false;
		if (configurator != null
				&& configurator.getConfiguration(CommonConfiguration.class).getPreLoadFormsCountFromStats() != -1) {
			formsPreloaded = true;
		}

		// Skipped only when strategy is 1, this is not an upgrade-utility boot, and a preload
		// count is set. Preloading at 213 therefore runs only on upgrade-utility boots or when no
		// preload count is set.
		if (cacheConfig.getFormPreloadingStrategy() != 1 || isDbUpgradeutils || !formsPreloaded) {
			/* invalidate cached entries that hold full form objects */
			if (!isCachingDisplayProperties(null)) {
				List<String> names = new ArrayList<String>();
				Collection<FormInfo> formInfos = this.getAllCached();
				if (formInfos != null) {
					for (FormInfo formInfo : formInfos) {
						if (formInfo instanceof FormImpl) {
							names.add(formInfo.getName());
						}
					}
				}
				if (!names.isEmpty()) {
					invalidateFormInCache(names);
				}
			}

			/* Load form in cache upon startup if enabled */
			if (cacheConfig != null) {
				if (cacheConfig.getFormPreloadingStrategy() == 1) {
					addAllToCacheBeforeStartup();
				}
			}
		}
	}


	@Transactional
	private Set<String> initializeStatisticsForm(String statsFormName) {
		Set<String> formNames = null;
		try {
			get(statsFormName);
			formNames = cacheStatisticsService.getTopNFormsByFetchCount();
		} catch (ARException ex) {
			// Falls back to resolving the id from the database and loading by id. Returns null if
			// that also fails.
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

	@org.springframework.transaction.annotation.Transactional
	private void initFormInfos() {
		super.init();
	}

	@Override
	@org.springframework.transaction.annotation.Transactional
	public Form getArchivableForm(Form form) throws ARException {
		return getAuditableArchivableForm(form, false);
	}

	@Override
	@Transactional
	protected List<Integer> buildIdList(Set<String> formNames, List<String> formTypes) throws ARException {
		List<Integer> ids = null;
		// With no names and no types, every metadata id is returned as listed, without removing
		// duplicates. With types, duplicate ids are removed.
		if (formNames == null) {
			if (formTypes == null) {
				List<MetadataDefLocator> objLocators = daoManager.getSearchMetadata(0L, null);
				ids = new ArrayList<Integer>();
				for (MetadataDefLocator objLocator : objLocators) {
					ids.add(objLocator.getMetadataDefId());
				}
				return ids;
			} else {
				List<MetadataDefLocator> objLocators = ((FormDAOManager) daoManager)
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
				// Each name lookup goes through getIdByName, which also updates cache statistics.
				// Null names and names that fail to resolve are skipped silently.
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
							// A form is kept only if its type code is in formTypes, and each id is
							// added once.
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
	 * Adds each of the given forms to the local cache.
	 */

	@Override
	protected void addToCacheInTransaction(List<Form> cachedForms) throws ARException {

		for (Form obj : cachedForms) {
			(this).addToCache(obj, true);
		}
	}

	@Transactional
	private List<Integer> getFormsWithoutFilterscripts(List<Integer> subset) throws ARException {
		// The LinkedHashSet drops duplicate ids and keeps the order of the subset.
		List<Integer> formIds = ((FormDAOManager) daoManager).getFormsWithoutFilterScripts(0L,
				new LinkedHashSet<Integer>(subset));
		return formIds;
	}

	@Override
	public void getFieldInheritanceAllInheritorFormsInheritingWorkflow(String formName,
			Set<String> inheritorworkflowFormNames) throws ARException {
		// Searches the whole overlay family tree of the current user's group. Matching names are
		// added to the caller's set.
		int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());

		List<Integer> visibleOverlayGroups = Arrays.stream(overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorworkflowFormNames,
				InheritanceFilter.Workflow);
	}

	@Override
	public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName,
			Set<String> inheritorAssociationFormNames) throws ARException {
		int[] overlays = getOverlayGroupsFamilyTree(getCurrentUserOverlayGroup());
		List<Integer> visibleOverlayGroups = Arrays.stream(overlays).boxed().collect(Collectors.toList());
		getFieldInheritanceAllInheritorForms(visibleOverlayGroups, formName, inheritorAssociationFormNames,
				InheritanceFilter.Association);
	}

	public enum FormOperation {
		/**
		 * operation() returns the numeric code, 0 for CREATE and 1 for UPDATE.
		 */
		CREATE(0), UPDATE(1);

		private Integer value;

		FormOperation(Integer val) {
			this.value = val;
		}

		public Integer operation() {
			return value;
		}
	}

	public enum InheritanceFilter {
		/**
		 * operation() returns the numeric code, from 0 for NONE to 2 for Association.
		 */
		NONE(0), Workflow(1), Association(2);

		private Integer value;

		InheritanceFilter(Integer val) {
			this.value = val;
		}

		public Integer operation() {
			return value;
		}
	}

}
