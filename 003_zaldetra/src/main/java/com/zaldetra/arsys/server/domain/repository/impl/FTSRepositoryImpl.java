/*
 * Keeps a per-form cache of full-text search metadata and stores the pending indexing tasks and
 * per-form scan times through the DAO manager. A form's FTSFormInfo is built by merging every
 * overlay version of each field into one FTSFieldInfo per field. That merge folds together the
 * full-text option, the cognitive search bit, the category and the strip-tag setting. The result
 * is cached under the form id, with a lock mark when the current transaction already holds one for
 * that form. Preloading splits form ids into chunks run on a short-lived pool, and a latch lets
 * getAllFTSFormInfos wait up to a minute before filling any gaps itself. Creating a pending task
 * first removes superseded rows for the same form, field or entry, then inserts the new row on the
 * calling thread or on a fixed pool whose result the caller waits for.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.FTSSchedule;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.FTSServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.persistence.dao.fts.manager.FTSDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registers itself with the configuration repository during construction. The Spring application
 * context arrives afterwards through setApplicationContext and serves the lazy bean lookups of
 * getTenantService and getOverlayGroupService.
 */
public class FTSRepositoryImpl implements FTSRepository, ApplicationContextAware {
	
	/**
	 * Log output from this class is categorized under FTSServiceImpl, so filter on that name when
	 * tracing it.
	 */
	private final static FtsLogger LOGGER = new FtsLogger(FTSServiceImpl.class);
	
	private final FTSDAOManager ftsDAOManager;
	private final FormRepository formRepository;
	/**
	 * Built FTSFormInfo objects keyed by form id. Entries are added through setFTSFormInfo and
	 * setFTSFormInfoInNewTransaction and removed by deleteFTSFormInfo or flushFTSCache.
	 */
	private final IdOnlyObjectCache<FTSFormInfo> cache;
	private final Configurator configurator;
	/**
	 * Resolved lazily from the application context by getTenantService, so it stays null until
	 * first requested.
	 */
	private TenantService tenantService;
	private OverlayGroupService overlayGroupService;
	private final EntryRepository entryRepository;
	private final SystemFormService systemFormService;
	
	/**
	 * This field record whether the preloading is done or not.
	 */
	private CountDownLatch doneSignal;
	
	/**
	 * Runs FTPendingThread tasks for createFTSPending. Core and maximum size are both
	 * maxftPenindgCreateThreads and the queue is unbounded, so extra tasks wait in the queue
	 * rather than being rejected.
	 */
	private final ThreadPoolExecutor ftPenindgCreateThreadPool;
	
	private final int maxftPenindgCreateThreads = 20;
	private ApplicationContext applicationContext;
	
	public FTSRepositoryImpl(IdOnlyObjectCache<FTSFormInfo> cache, FTSDAOManager ftsPendingDAOManager, FormRepository formRepository,
	                         ConfigurationRepository configurationRepository, Configurator configurator,EntryRepository entryRepository, SystemFormService systemFormService) {
		this.cache = cache;
		this.ftsDAOManager = ftsPendingDAOManager;
		this.formRepository = formRepository;
		this.configurator = configurator;
		// The cast requires the configuration repository to be a ConfigurationRepositoryImpl,
		// otherwise construction fails with ClassCastException. That repository then holds a
		// reference back to this one.
		ConfigurationRepositoryImpl confRepositoryImpl=(ConfigurationRepositoryImpl)configurationRepository;
		confRepositoryImpl.setFTSRepository(this);
		BlockingQueue<Runnable> asyncCreateQueue = new LinkedBlockingQueue<Runnable>();
		// The zero keep-alive has no effect, because core and maximum sizes are equal and core
		// threads do not time out by default.
		ftPenindgCreateThreadPool = new ThreadPoolExecutor(maxftPenindgCreateThreads, maxftPenindgCreateThreads, 0L, TimeUnit.SECONDS,
		        asyncCreateQueue, new ARContextThreadFactory("FTS-FTPending", 0));
        this.entryRepository = entryRepository;
        this.systemFormService = systemFormService;
	}
	
	/**
	 * Type label that, together with the form name, identifies FTSFormInfo objects in the
	 * per-transaction lock records of ThreadLocalStorage.
	 */
	protected String getTypeString() {
		return "FTSFORMINFO";
	}
	
	/**
	 * This implementation will fetch object from cache if present. Else it will rebuild {@link FTSFormInfo} using the {@link FormImpl} and denormalize
	 * data related to FTS fields in it.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public FTSFormInfo getFTSFormInfo(String serverName, int schemaId) throws ARException {
		// A miss rebuilds the info from the stored form through buildAndAddFTSFormInfoToCache, so
		// the first call for a form reads the form repository and may throw ARException.
		FTSFormInfo ftsFormInfo = cache.get(schemaId);
		if (ftsFormInfo == null) {
			ftsFormInfo = buildAndAddFTSFormInfoToCache(serverName, schemaId);
		}		
		return ftsFormInfo;
	}
	
	/**
	 * The transaction choice depends on whether this form's FTSFormInfo is already marked locked
	 * in the current transaction. If it is, the write joins that transaction through
	 * setFTSFormInfo; otherwise setFTSFormInfoInNewTransaction caches it without recording a lock.
	 */
	private FTSFormInfo buildAndAddFTSFormInfoToCache(String serverName, int schemaId) throws ARException {
		FTSFormInfo ftsFormInfo = buildFTSFormInfo(serverName, schemaId, null);
		if (ftsFormInfo != null) {
			if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(ftsFormInfo.getFormName(), getTypeString())) {
				setFTSFormInfo(ftsFormInfo);
			} else {
				setFTSFormInfoInNewTransaction(ftsFormInfo);				
			}
		}
		return ftsFormInfo;
	}
	
	/**
	 * Marks the form's FTSFormInfo as locked in the current transaction before writing it. That
	 * mark is what later lets buildAndAddFTSFormInfoToCache take the joining path for the same
	 * form. A null argument does nothing.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void setFTSFormInfo(FTSFormInfo ftsFormInfo) throws ARException {
		if (ftsFormInfo != null) {
			ThreadLocalStorage.markobjectAsLockedInTransaction(ftsFormInfo.getFormId(), ftsFormInfo.getFormName(), getTypeString(), 0);
			cache.set(ftsFormInfo);
		}
	}
	
	/**
	 * Caches without recording a lock in ThreadLocalStorage; a null argument is ignored.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void setFTSFormInfoInNewTransaction(FTSFormInfo ftsFormInfo) throws ARException {
		if (ftsFormInfo != null) {
			cache.set(ftsFormInfo);
		}
	}
	
	/**
	 * Records the lock exactly as setFTSFormInfo does, then removes the entry by form id, so later
	 * reads rebuild it.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFTSFormInfo(Form form) throws ARException {
		ThreadLocalStorage.markobjectAsLockedInTransaction(form.getId(), form.getName(), getTypeString(), 0);
		cache.remove(form.getId());
	}
	
	/**
	 * Full rebuild: null field ids make buildFTSFormInfo recompute every field of the form.
	 */
	@Override
	public FTSFormInfo rebuildAndUpdateFTSCache(String serverName, Form form) throws ARException {
		return rebuildAndUpdateFTSCache(serverName, form, null);
	}
	
	/**
	 * With non-null fieldIds and an existing cached entry, only those fields are rebuilt on a
	 * clone; otherwise the whole form is rebuilt. The result replaces the cached entry and is
	 * marked locked in the current transaction.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public FTSFormInfo rebuildAndUpdateFTSCache(String serverName, Form form, List<Integer> fieldIds) throws ARException {
		FTSFormInfo ftsFormInfo = buildFTSFormInfo(serverName, form, fieldIds);
		if (ftsFormInfo != null) {
			setFTSFormInfo(ftsFormInfo);
		}
		return ftsFormInfo;
	}
	
	/**
	 * Returns without waiting for the load. Each call creates its own fixed pool of
	 * numPreLoadThread threads, and every chunk task counts doneSignal down when it ends. With no
	 * forms to load, doneSignal keeps its previous value.
	 */
	@Override
	public void preloadFTSCacheInBackgroundThread(String serverName, int numPreLoadThread, int maxChunkSize, boolean isRecache) throws ARException {
		ExecutorService executorService = Executors.newFixedThreadPool(numPreLoadThread, new ARContextThreadFactory("FTSCache", 390602));
		List<Integer> allFormIds = getFormIdsToLoadFTSFormInfoInCache();
		int totalNoOfForms = allFormIds.size();
		if (totalNoOfForms != 0) {
			// Ceiling division, so maxChunkSize must be positive. Example: 45 forms with
			// maxChunkSize 20 give (45 + 19) / 20 = 3 chunks, covering indexes 0-20, 20-40 and
			// 40-45 once toIndex is clamped.
			int noOfChunks = (totalNoOfForms + maxChunkSize - 1) / maxChunkSize;
			int fromIndex = 0;
			int toIndex = maxChunkSize;
			// One count per chunk, so the latch reaches zero only after every chunk task has
			// finished.
			doneSignal = new CountDownLatch(noOfChunks);
			for (int chunkNo = 0; chunkNo < noOfChunks; chunkNo++) {
				toIndex = toIndex > totalNoOfForms ? totalNoOfForms : toIndex;
				// subList is a view over allFormIds, so that list must not change structurally
				// while the tasks read it.
				List<Integer> subSet = allFormIds.subList(fromIndex, toIndex);
				FTSCachePreLoaderTask ftsCachePreloaderTask = new FTSCachePreLoaderTask(doneSignal, subSet, chunkNo, serverName, isRecache);
				executorService.execute(ftsCachePreloaderTask);
				fromIndex += maxChunkSize;
				toIndex += maxChunkSize;
			}
			// shutdown accepts no new tasks but lets the queued chunk tasks run to completion
			// before the pool threads exit.
			executorService.shutdown();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(ThreadLocalStorage.getLogContext(),
				        "Preloading threads started to load all FTSFormInfo into cache. No of preloading threads :" + numPreLoadThread);
			}
			return;
		}
	}
	
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void flushFTSCache() throws ARException {
		// Clears every cached FTSFormInfo; later reads through getFTSFormInfo rebuild entries on
		// demand.
		cache.removeAll();
	}
	
	@Override
	public void proceedIfFTSCacheLoadedOrTimeOut() {
		// Null means no preload has started, so there is nothing to wait for. Otherwise the call
		// blocks for at most 60 seconds and then continues whether or not loading finished. An
		// interrupt is logged and the method returns.
		if (doneSignal != null) {
			try {
				doneSignal.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				LOGGER.error(null, "Intrrupt while waiting for cache to be preloaded", e);
			}
		}
	}
	
	/**
	 * Walks every form id the form repository knows and builds and caches, in a new transaction,
	 * each missing FTSFormInfo. Afterwards the cache holds an entry for every form, including
	 * forms without indexed fields.
	 */
	protected void ensureCompleteFTSCache(String serverName) throws ARException {
		Collection<Integer> allFormIds = formRepository.getAllIds();
		for (Integer integer : allFormIds) {
			int formId = integer;
			FTSFormInfo ftsFormInfo = cache.get(formId);
			if (ftsFormInfo == null) {
				FTSFormInfo newFtsFormInfo = buildFTSFormInfo(serverName, formId, null);
				setFTSFormInfoInNewTransaction(newFtsFormInfo);				
			}
		}
	}
	
	/**
	 * Return list of ids of forms to be loaded under preloading
	 */
	private List<Integer> getFormIdsToLoadFTSFormInfoInCache() throws ARException {
		List<Integer> formIdList = new ArrayList<Integer>();
		CacheConfiguration cacheConfiguration = configurator.getConfiguration(CacheConfiguration.class);
		int preLoadingStrategy = cacheConfiguration.getFormPreloadingStrategy();
		// When the preloading strategy value is 1 and the cache mode is 0, every form currently in
		// the form cache is preloaded. Any other combination narrows the list to forms the DAO
		// reports as relevant to full-text search.
		if (preLoadingStrategy == 1 && cacheConfiguration.getCacheMode() == 0) {
			Collection<FormInfo> allFormInfos = formRepository.getAllCached();
			for (FormInfo formInfo : allFormInfos) {
				formIdList.add(formInfo.getId());
			}
			return formIdList;
		}
		// The DAO's set is extended in place with forms whose fields carry the multi-form search
		// index-table or category property. Because it is a set, a form found by both queries
		// appears once.
		Set<Integer> formIdSet = ftsDAOManager.getFormsWithIndexedFields();
		Set<ObjectPropertyName> propNames = EnumSet.noneOf(ObjectPropertyName.class);
		propNames.add(ObjectPropertyName.INDEX_TABLE_FIELD_MULTI_FORM_SEARCH);
		propNames.add(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
		Set<Integer> ftsFormIds = ftsDAOManager.getFormIdsWithFieldProperties(propNames);
		for (Integer integer : ftsFormIds) {
			int schemaId = integer;
			formIdSet.add(schemaId);
		}
		if (formIdSet != null) {
			formIdList.addAll(formIdSet);
		}
		return formIdList;
	}
	
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public Collection<FTSFormInfo> getAllFTSFormInfos(String serverName) throws ARException {
		// Order matters: the call first waits for a running preload, then fills any remaining
		// gaps, so the cache is complete before it is read. Forms whose field map is null or empty
		// are left out of the result, though they stay cached.
		proceedIfFTSCacheLoadedOrTimeOut();
		ensureCompleteFTSCache(serverName);
		Collection<FTSFormInfo> allCachedObjects = cache.getAllCached();
		Collection<FTSFormInfo> allFTSFormInfos = new LinkedList<FTSFormInfo>();
		for (FTSFormInfo ftsFormInfo : allCachedObjects) {
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFieldInfoMap != null && !ftsFieldInfoMap.isEmpty()) {
				allFTSFormInfos.add(ftsFormInfo);
			}
		}
		return allFTSFormInfos;
	}
	
	/**
	 * Plain cache lookup: unlike getFTSFormInfo, a miss returns null and nothing is built.
	 */
	private FTSFormInfo getFTSFormInfoIfExists(int schemaId) throws ARException {
		return cache.get(schemaId);
	}
	
	/**
	 * Builds the info but does not cache it; callers store it through setFTSFormInfo or
	 * setFTSFormInfoInNewTransaction.
	 */
	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public FTSFormInfo buildFTSFormInfo(String serverName, Form form, List<Integer> fieldIds) throws ARException {
		int overlayProp = form.getOverlayProperty();
		// When isOverlayPropertySet reports 2 or 1 for the form's overlay property, the form is
		// reloaded by id with -2 as the second argument. Later steps then read that loaded version
		// and its overlay objects.
		if (SMObjectPropertyMap.isOverlayPropertySet(2, overlayProp)
		        || SMObjectPropertyMap.isOverlayPropertySet(1, overlayProp)) {
			form = formRepository.get(form.getId(), -2);
		}
		FTSFormInfo ftsFormInfo = getFTSFormInfoIfExists(form.getId());
		// Partial rebuild path: the cached object is cloned and only the fields in fieldIds are
		// updated on the clone. A failed clone surfaces as ARException with code 8790.
		if (fieldIds != null && ftsFormInfo != null) {
			try {
				ftsFormInfo = ftsFormInfo.clone();
			} catch (CloneNotSupportedException e) {
				throw new ARException(2, 8790, e.toString());
			}
		} else {
			// Full rebuild path: the last scan time is carried over from the cached entry. For
			// uncached join, view and vendor forms it is read from the stored schedule, giving 0
			// when none exists; other uncached forms start at 0.
			int oldLastFTScanTime = 0;
			if (ftsFormInfo != null) {
				oldLastFTScanTime = ftsFormInfo.getLastFtsScanTime();
			} else if (doesFormTypeHaveFullTextScanHistory(form)) {
				oldLastFTScanTime = getFtsScanTime(serverName, form.getId());
			}
			// A fresh object starts with no field entries, so every field is added anew.
			ftsFormInfo = new FTSFormInfo(form.getId());
			ftsFormInfo.setFormName(form.getName());
			ftsFormInfo.setLastFtsScanTime(oldLastFTScanTime);
			ftsFormInfo.setFormType(form.getFormType());
			boolean isMFSAllowed = isMFSAllowedConsideringOverlayHierarchy(form);
			ftsFormInfo.setMFSAllowed(isMFSAllowed);
			// Clearing fieldIds makes updateFtsFieldInfo process every field, since the new object
			// has nothing to patch.
			fieldIds = null;
		}
		
		updateFtsFieldInfo(ftsFormInfo, form, fieldIds);
		
		// Empty maps are stored as null, so readers must test for null as well as emptiness. The
		// weighted relevancy map is kept only while at least one FTS field remains.
		if (ftsFormInfo.getFtsFieldInfoMap() != null && !ftsFormInfo.getFtsFieldInfoMap().isEmpty()) {
			EnumMap<WeightedFieldType, Integer> weightedFieldMap = FTSUtil.getWeightRelevancyFieldMap(form);
			ftsFormInfo.setWeightedTypeFieldsMap(weightedFieldMap);
		} else {
			ftsFormInfo.setFtsFieldInfoMap(null);
			ftsFormInfo.setWeightedTypeFieldsMap(null);
		}
		// Same normalization for the cognitive search map: an empty map becomes null.
		if (ftsFormInfo.getCognitiveSearchFieldInfoMap() == null
		        || ftsFormInfo.getCognitiveSearchFieldInfoMap().isEmpty()) {
			ftsFormInfo.setCognitiveSearchFieldInfoMap(null);
		}
		return ftsFormInfo;
	}
	
	/**
	 * For a partial rebuild, an id in fieldIds that no longer appears in any overlay version is
	 * removed from the FTS field map. Each field that does appear then gets its entries replaced
	 * or removed.
	 */
	private void updateFtsFieldInfo(FTSFormInfo ftsFormInfo, Form form, List<Integer> fieldIds) throws ARException {
		
		Map<Integer, List<Field>> localFieldsSetForOverlays = getAllVersionsOfAllFieldsInOverlayHierarchy(form, fieldIds);
		Set<Integer> fieldsToBeRebuilt = localFieldsSetForOverlays.keySet();
		if (fieldIds != null && fieldsToBeRebuilt != null) {
			for (Integer integer : fieldIds) {
				int fieldId = integer;
				if (!fieldsToBeRebuilt.contains(Integer.valueOf(fieldId))) {
					ftsFormInfo.removeFtsFieldInfo(fieldId);
				}
			}
		}
		
		// A field yields an entry in the FTS map, the cognitive search map, both or neither. A
		// null build removes any stale entry for that id, so a field that lost its settings drops
		// out.
		for (Integer fid : fieldsToBeRebuilt) {
			List<Field> overlayFields = localFieldsSetForOverlays.get(fid);
			FTSFieldInfo ftsFieldInfo = buildFTSFieldInfo(form, overlayFields);
			if (ftsFieldInfo != null) {
				ftsFormInfo.addFTSFieldInfo(ftsFieldInfo);
			} else {
				ftsFormInfo.removeFtsFieldInfo(fid);
			}
			FTSFieldInfo cognitiveSearchFieldInfo = buildCognitiveSearchFieldInfo(form, overlayFields);
			if (cognitiveSearchFieldInfo != null) {
				ftsFormInfo.addCognitiveSearchFieldInfo(cognitiveSearchFieldInfo);
			} else {
				ftsFormInfo.removeCognitiveSearchFieldInfo(fid);
			}
			// The weighted map comes from the form and not from the current field. Only whether it
			// is set or cleared depends on the FTS map, so the state after the last field is what
			// remains.
			if (ftsFormInfo.getFtsFieldInfoMap() != null && !ftsFormInfo.getFtsFieldInfoMap().isEmpty()) {
				EnumMap<WeightedFieldType, Integer> weightedFieldMap = FTSUtil.getWeightRelevancyFieldMap(form);
				ftsFormInfo.setWeightedTypeFieldsMap(weightedFieldMap);
			} else {
				ftsFormInfo.setFtsFieldInfoMap(null);
				ftsFormInfo.setWeightedTypeFieldsMap(null);
			}
		}
		
	}
	
	/**
	 * Loads the form with the same -2 argument that isMFSAllowedConsideringOverlayHierarchy uses,
	 * then delegates to the Form overload.
	 */
	private FTSFormInfo buildFTSFormInfo(String serverName, int schemaId, List<Integer> fieldIds) throws ARException {
		Form form = formRepository.get(schemaId, -2);
		return buildFTSFormInfo(serverName, form, fieldIds);
	}
	
	/**
	 * Merges all versions of one field into a single FTSFieldInfo. The first list element supplies
	 * the id, data type and field kind; that is the base form's version whenever the base defines
	 * the field.
	 */
	private FTSFieldInfo buildFTSFieldInfo(Form form, List<Field> allOveralyFields) throws ARException {
		if (allOveralyFields == null || allOveralyFields.isEmpty()) {
			return null;
		}
		FTSFieldInfo ftsFieldInfo = null;
		Map<Integer, Integer> overlayFullTextOptionMap = new HashMap<Integer, Integer>();
		// get cumulative fullTextOption for all the overlaid fields
		int fullTextOption = getCumulativeFullTextOption(allOveralyFields, overlayFullTextOptionMap);
		
		String category = null;
		boolean stripTags = false;
		// Category and strip-tag settings are read only for character and diary fields. Other
		// field types keep a null category and stripTags false.
		Field field = allOveralyFields.get(0);
		if (field instanceof CharacterField) {
			stripTags = getStripTag(allOveralyFields);
			category = getCategoryString(allOveralyFields);
		} else if (field instanceof DiaryField) {
			stripTags = getStripTag(allOveralyFields);
		}
		// No FTS entry is made for a form with cognitive search enabled. Otherwise an entry is
		// made when any version has a category or a nonzero option; the cognitive side is built
		// separately by buildCognitiveSearchFieldInfo.
		if (!form.isCognitiveSearchEnabled() && (category != null || fullTextOption != 0)) {
			ftsFieldInfo = new FTSFieldInfo(field.getId(), field.getDataType(), fullTextOption, category, stripTags);
			// Table fields also carry their qualifier on the entry.
			if (field instanceof TableField) {
				TableField tField = (TableField) field;
				ftsFieldInfo.setTableFieldQual(tField.getQualifier());
			}
			ftsFieldInfo.setOverlayFullTextOptionMap(overlayFullTextOptionMap);
		}
		return ftsFieldInfo;
	}
	
	/**
	 * Counterpart of buildFTSFieldInfo for the cognitive search bit. It does not check
	 * form.isCognitiveSearchEnabled and does not copy a table qualifier.
	 */
	private FTSFieldInfo buildCognitiveSearchFieldInfo(Form form, List<Field> allOveralyFields) throws ARException {
		if (allOveralyFields == null || allOveralyFields.isEmpty()) {
			return null;
		}
		FTSFieldInfo cognitiveSearchFieldInfo = null;
		Map<Integer, Integer> overlayFullTextOptionMap = new HashMap<Integer, Integer>();
		// get cumulative cognitive search option for all the overlaid fields
		int cognitiveSearchOption = getCumulativeCognitiveSearchOption(allOveralyFields, overlayFullTextOptionMap);
		
		Field field = allOveralyFields.get(0);
		String category = null;
		boolean stripTags = false;
		if (field instanceof CharacterField) {
			stripTags = getStripTag(allOveralyFields);
			category = getCategoryString(allOveralyFields);
		} else if (field instanceof DiaryField) {
			stripTags = getStripTag(allOveralyFields);
		}
		
		if (cognitiveSearchOption != 0) {
			cognitiveSearchFieldInfo = new FTSFieldInfo(field.getId(), field.getDataType(), cognitiveSearchOption, category, stripTags);
			cognitiveSearchFieldInfo.setOverlayFullTextOptionMap(overlayFullTextOptionMap);
		}
		return cognitiveSearchFieldInfo;
	}
	
	/**
	 * Returns cumulative fullTextOption and populates overlayFullTextOptionMap to contain overlay group id to fullTextOption mapping
	 */
	private int getCumulativeFullTextOption(List<Field> allOveralyFields, Map<Integer, Integer> overlayFullTextOptionMap) {
		// Example: versions with masks 0x41 and 0x02. The first becomes 0x01 after masking, sets
		// the result to 1 and the loop continues; the second has bit 2 set, so the result becomes
		// 2 and the loop stops. Versions after that break are not recorded in
		// overlayFullTextOptionMap.
		int cumulativeFtsOption = 0;
		// If any version is encrypted at rest, every version counts as 0. The result is then 0,
		// and each overlay group is recorded with 0 because no break occurs.
		boolean isEncryptionAtRestEnabled = isEncryptionAtRestEnabled(allOveralyFields);
		for (Field field : allOveralyFields) {
			int ftsOption = FTSUtil.getFullTextOptionAsMask(field);
			
			// Mask off the cognitive search bit
			ftsOption = ftsOption & ~0x40;
			
			if (isEncryptionAtRestEnabled) {
				ftsOption = 0;
			}
			if (overlayFullTextOptionMap != null) {
				// Keyed by overlay group id, so two versions in the same group overwrite each
				// other's entry.
				overlayFullTextOptionMap.put(field.getOverlayGroupId(), ftsOption);
			}
			if ((ftsOption & 2) != 0) {
				cumulativeFtsOption = ftsOption;
				break;
			} else if ((ftsOption & 1) != 0) {
				cumulativeFtsOption = ftsOption;
			}
		}
		return cumulativeFtsOption;
	}
	
	/**
	 * Unlike the full-text variant there is no early exit. Every version is recorded with only its
	 * cognitive bit, and the result is 0x40 if any version has that bit, else 0.
	 */
	private int getCumulativeCognitiveSearchOption(List<Field> allOveralyFields,
	        Map<Integer, Integer> overlayFullTextOptionMap) {
		int cumulativeFtsOption = 0;
		boolean isEncryptionAtRestEnabled = isEncryptionAtRestEnabled(allOveralyFields);
		for (Field field : allOveralyFields) {
			int ftsOption = FTSUtil.getFullTextOptionAsMask(field);
			if (isEncryptionAtRestEnabled) {
				ftsOption = 0;
			}
			if (overlayFullTextOptionMap != null) {
				overlayFullTextOptionMap.put(field.getOverlayGroupId(), ftsOption & 0x40);
			}
			if ((ftsOption & 0x40) != 0) {
				cumulativeFtsOption = 0x40;
			}
		}
		return cumulativeFtsOption;
	}
	
	/**
	 * A null list counts as not encrypted, and one encrypted version is enough to return true.
	 */
	private boolean isEncryptionAtRestEnabled(List<Field> allOveralyFields) {
		if (allOveralyFields == null) {
			return false;
		}
		for (Field f : allOveralyFields) {
			if (f.isEncryptionAtRestEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for encrypted fields. Otherwise the base version's category wins; if it has
	 * none, the first version in list order with a category is used, so versions [none, A, B] give
	 * A.
	 */
	private String getCategoryString(List<Field> allOveralyFields) {
		boolean isEncryptionAtRestEnabled = isEncryptionAtRestEnabled(allOveralyFields);
		if (isEncryptionAtRestEnabled) {
			return null;
		}
		if (allOveralyFields != null && !allOveralyFields.isEmpty()) {
			Field baseField = allOveralyFields.get(0);
			String category = FTSUtil.getCategoryString(baseField);
			if (category == null) {
				for (Field field : allOveralyFields) {
					category = FTSUtil.getCategoryString(field);
					if (category != null) {
						return category;
					}
				}
			}
			return category;
		}
		return null;
	}
	
	/**
	 * The version with the highest overlay group id decides. Because the test is >=, ties go to
	 * the later version in the list and a lone group 0 version still counts. Example: groups 0, 2,
	 * 1 give the group 2 version's setting.
	 */
	private boolean getStripTag(List<Field> allOverlayFields) {
		int maxOverlayGroupId = 0;
		boolean stripTag = false;
		for (Field field : allOverlayFields) {
			int overlayGroupId = field.getOverlayGroupId();
			if (overlayGroupId >= maxOverlayGroupId) {
				stripTag = FTSUtil.isStripTagsOn(field);
				maxOverlayGroupId = overlayGroupId;
			}
		}
		return stripTag;
	}
	
	/**
	 * Same rule as getStripTag, applied to multi-form search. The root form's setting is the
	 * default, and the FormImpl overlay with the highest overlay group id overrides it. The form
	 * is reloaded by id, so the argument only supplies its id.
	 */
	@Override
	public boolean isMFSAllowedConsideringOverlayHierarchy(Form form) throws ARException {
		int maxOverlayGroupId = 0;
		Form rootForm = formRepository.get(form.getId(), -2);
		boolean mfsAllowed = FTSUtil.isMultiFormSearchAllowed(rootForm);
		Map<Integer, MetadataInfo> allVersionOfForms = rootForm.getOverlayObjects();
		if (allVersionOfForms != null) {
			Collection<MetadataInfo> values = allVersionOfForms.values();
			for (MetadataInfo metaDataInfo : values) {
				if (metaDataInfo instanceof FormImpl) {
					FormImpl formImpl = (FormImpl) metaDataInfo;
					int overlayGroupId = formImpl.getOverlayGroupId();
					if (overlayGroupId >= maxOverlayGroupId) {
						mfsAllowed = FTSUtil.isMultiFormSearchAllowed(formImpl);
						maxOverlayGroupId = overlayGroupId;
					}
				}
			}
		}
		return mfsAllowed;
	}
	
	/**
	 * Join, view and vendor forms get their earlier scan time from the stored schedule in
	 * buildFTSFormInfo; other form types start at 0 when uncached.
	 */
	private boolean doesFormTypeHaveFullTextScanHistory(Form form) {
		if (form instanceof JoinForm || form instanceof ViewForm || form instanceof VendorForm) {
			return true;
		}
		return false;
	}
	
	/**
	 * Collects all versions of the fields from the given form and from the {@link FormImpl} objects among its
	 * {@link Form#getOverlayObjects()}.
	 * 
	 * @param baseForm
	 * @param fieldIds
	 *            - if null ignored
	 * @return Field Id to List of all versions of field
	 * @throws ARException
	 */
	private Map<Integer, List<Field>> getAllVersionsOfAllFieldsInOverlayHierarchy(Form baseForm, List<Integer> fieldIds)
	        throws ARException {
		// Base-form versions are added first, so each list starts with the base version when the
		// base defines the field. Overlay versions follow in the iteration order of the copied
		// HashMap, which is not defined.
		Map<Integer, List<Field>> allVersionsOfFields = new HashMap<Integer, List<Field>>();
		// The cast requires a FormImpl. The local-field map is copied before retainAll, so the
		// form's own map is not trimmed.
		Map<Integer, Field> baseLocalFields = ((FormImpl) baseForm).getLocalFields();
		if (baseLocalFields != null) {
			baseLocalFields = new HashMap<Integer, Field>(baseLocalFields);
			if (fieldIds != null) {
				baseLocalFields.keySet().retainAll(fieldIds);
			}
			Set<Integer> keySet = baseLocalFields.keySet();
			for (Integer fieldId : keySet) {
				Field field = baseLocalFields.get(fieldId);
				List<Field> fields = allVersionsOfFields.get(fieldId);
				if (fields == null) {
					fields = new ArrayList<Field>();
					allVersionsOfFields.put(fieldId, fields);
				}
				fields.add(field);
			}
		}
		Map<Integer, MetadataInfo> overlayVersions = baseForm.getOverlayObjects();
		
		if (overlayVersions != null) {
			// Iteration runs over a copy of the overlay map rather than the form's own map.
			overlayVersions = new HashMap<Integer, MetadataInfo>(overlayVersions);
			
			Collection<MetadataInfo> overlayMetaObjects = overlayVersions.values();
			
			for (MetadataInfo metaObject : overlayMetaObjects) {
				// Overlay objects that are not FormImpl contribute no fields.
				if (!(metaObject instanceof FormImpl)) {
					continue;
				}
				Map<Integer, Field> localFieldsFromOverlay = ((FormImpl) metaObject).getLocalFields();
				if (localFieldsFromOverlay != null) {
					
					localFieldsFromOverlay = new HashMap<Integer, Field>(localFieldsFromOverlay);
					if (fieldIds != null) {
						localFieldsFromOverlay.keySet().retainAll(fieldIds);
					}
					Set<Integer> keySet = localFieldsFromOverlay.keySet();
					
					for (Integer fieldId : keySet) {
						Field field = localFieldsFromOverlay.get(fieldId);
						List<Field> fields = allVersionsOfFields.get(fieldId);
						if (fields == null) {
							fields = new ArrayList<Field>();
							allVersionsOfFields.put(fieldId, fields);
						}
						fields.add(field);
					}
				}
			}
		}
		
		return allVersionsOfFields;
	}
	
	/**
	 * Returns true only when a row was inserted. Failures from the count lookup and from the
	 * insert are logged or swallowed rather than thrown, so callers learn of them only through
	 * false.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public boolean createFTSPending(String serverName, int formId, String entryId, String recordId, int fieldId,
	        FTSActionType actionType, int seqNumber, String indexServerName, boolean isFromGlobalReindexing,
	        String generatedEntryId) {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		boolean bulkTransactionFlag = false;
		int numberOfEntriesPendingToReindex = 0;
		if (callContext != null) {
			bulkTransactionFlag = callContext.isWithinBulkEntryTransaction();
		}
		boolean entryCreated = false;
		// A schema reindex first fetches the current entry count so it can be stored on the
		// pending row. Error 556, logged as the form being unavailable, ends the call with false;
		// other errors leave the count at 0 and continue.
		if (actionType == FTSActionType.SCHEMA_REINDEX) {
			try {
				numberOfEntriesPendingToReindex = getNumberOfEntriesToReindex(formId);
			} catch (ARException e) {
				final List<Integer> errorsToIgnore = Arrays.asList(556);
				final LogContext logContext = ThreadLocalStorage.getLogContext();
				if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
					LOGGER.error(logContext, "It seems form with id  " + Math.abs(formId) + " not available now");
					return entryCreated;
				} else {
					LOGGER.error(logContext, "Error fetching number of entries to reindex", e);
				}
			}
		}
		// Takes the direct path for a non-entry operation that is not INDEX_FORM_UPDATED_SINCE or
		// comes from global reindexing, and for any call inside a bulk entry transaction. An entry
		// operation outside a bulk transaction, or INDEX_FORM_UPDATED_SINCE outside global
		// reindexing, goes to the pool instead.
		if ((!FTSActionType.isEntryOperation(actionType)
		        && (actionType != FTSActionType.INDEX_FORM_UPDATED_SINCE || isFromGlobalReindexing)) || bulkTransactionFlag) {
			try {
				entryCreated = createFTPendingNewTX(serverName, formId, entryId, recordId, fieldId, actionType, seqNumber, indexServerName,
				        isFromGlobalReindexing, generatedEntryId, numberOfEntriesPendingToReindex);
			} catch (Exception ex) {
				final LogContext logContext = ThreadLocalStorage.getLogContext();
				// Error 382, logged as an existing record, is only debug-logged. Failures that are
				// not ARException are also only debug-logged, and entryCreated stays false.
				if (ex instanceof ARException) {
					ARException e = (ARException) ex;
					final List<Integer> errorsToIgnore = Arrays.asList(382);
					if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore)) {
						LOGGER.debug(logContext, "Record already exists for formID " + Math.abs(formId) + " and entryId "
						        + absEntryId(entryId));
					} else {
						LOGGER.error(logContext, "Error creating ft_pending record", e);
					}
				} else {
					LOGGER.debug(logContext, "Could not insert record to ft_pending, proceeding anyways...");
				}
			}
		} else {
			// The core id and counter are captured from the caller's call context, with null and 0
			// when it is absent. FTPendingThread uses them to initialize thread-local storage on
			// the pool thread.
			String coreId = callContext != null ? callContext.getCoreId() : null;
			int counter = callContext != null ? callContext.getCounter() : 0;
			
			Callable<Boolean> thread = new FTPendingThread(serverName, formId, entryId, recordId, fieldId, actionType, seqNumber, indexServerName,
			        isFromGlobalReindexing, generatedEntryId, numberOfEntriesPendingToReindex, coreId, counter);
			FutureTask<Boolean> task = new FutureTask<Boolean>(thread);
			try {
				ftPenindgCreateThreadPool.execute(task);
				// task.get() blocks until the pool thread finishes, so the call stays synchronous
				// for the caller. Interruption or a task exception leaves entryCreated false.
				entryCreated = task.get();
			} catch (Exception e) {
				// Proceed anyway
			}
		}
		return entryCreated;
	}
	
	/**
	 * Thin wrapper through which both the direct path and FTPendingThread reach
	 * createFTPendingLocal.
	 */
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private boolean createFTPendingNewTX(String serverName, int formId, String entryId, String recordId, int fieldId,
	        FTSActionType actionType, int seqNumber, String indexServerName, boolean isFromGlobalReindexing,
	        String generatedEntryId, int numberOfEntriesPendingToReindex) {
		return createFTPendingLocal(serverName, formId, entryId, recordId, fieldId, actionType, seqNumber, indexServerName, isFromGlobalReindexing,
		        generatedEntryId, numberOfEntriesPendingToReindex);
	}
	
	/**
	 * Starts at true and becomes false only when an ARException is caught. A failure while
	 * creating the management-form entry is caught separately and does not change the result.
	 */
	private boolean createFTPendingLocal(String serverName, int formId, String entryId, String recordId, int fieldId,
	        FTSActionType actionType, int seqNumber, String indexServerName, boolean isFromGlobalReindexing,
	        String generatedEntryId, int numberOfEntriesPendingToReindex) {
		boolean isCreated = true;
		try {
			// Seconds since the epoch, truncated to int, stored as the row's time.
			int currentTimeSec = (int) (System.currentTimeMillis() / 1000);
			switch (actionType) {
				case DELETE_ENTRY:
					// Removes earlier rows for this entry before queuing the delete. The form id
					// is made positive here, and deleteOnlyNegEntriId is passed as false.
					cleanupUnrequiredTasksForEntry(Math.abs(formId), entryId, indexServerName, false);
					break;
				case SCHEMA_DELETE_INDEX:
				case SCHEMA_REINDEX:
					// Clears the schema's earlier rows unless the request is part of global
					// reindexing; -1 is passed as the sequence number.
					if (!isFromGlobalReindexing) {
						cleanupUnrequiredTasksForSchema(formId, serverName, -1, indexServerName);
					}
					break;
				case FIELD_REINDEX:
					cleanupUnrequiredTasksForFields(formId, serverName, -1, indexServerName);
					break;
				case FIELD_DELETE_INDEX:
					// If a pending row already exists for this entry id on the index server,
					// generatedEntryId is used in place of entryId; otherwise entryId is kept.
					entryId = getEntryIdBasedOnCategory(indexServerName, formId, entryId, generatedEntryId);
					break;
				default:
					break;
			}
			
			String traceId = null;
			// The trace id comes from the thread's call context when present and is null
			// otherwise.
			if (ThreadLocalStorage.getCallContext() != null) {
				traceId = ThreadLocalStorage.getCallContext().getTraceId();
			}
			FTSPending ftsPending = new FTSPending(serverName, formId, fieldId, entryId, actionType, currentTimeSec, seqNumber, indexServerName,
			        traceId, recordId);
			
			// create entry in form on schema reindex action-type
			if (actionType == FTSActionType.SCHEMA_REINDEX) {
				ftsPending.setCount(numberOfEntriesPendingToReindex);
				String managementFormName = systemFormService.getFormName(SystemFormType.FTS_MANAGEMENT);
				if(managementFormName != null){
					try {
						createEntryInFTSManagementForm(managementFormName, ftsPending);
					}catch(ARException e){
						LOGGER.warn(ThreadLocalStorage.getLogContext(),"Error creating entry into FTS management form",e);
					}
				}
			}
			ftsDAOManager.create(ftsPending);
		} catch (ARException e1) {
			isCreated = false;
			final List<Integer> errorsToIgnore = Arrays.asList(382);
			final LogContext logContext = ThreadLocalStorage.getLogContext();
			if (ExceptionUtil.isExceptionIgnorable(e1, errorsToIgnore)) {
				LOGGER.debug(logContext, "Record already exists for formID " + Math.abs(formId) + " and entryId " + absEntryId(entryId));
			} else {
				LOGGER.error(logContext, "Error creating ft_pending record", e1);
			}
		}
		return isCreated;
	}
	
	/**
	 * Creates the entry with the internal ARSERVER admin context returned by
	 * createInternalAdminUser, using an entry locator with a null entry id. The total count goes
	 * into both 40008 and 40010, and the same timestamp into 40016 and 40017.
	 */
	private void createEntryInFTSManagementForm(String managementFormName, FTSPending ftsPending) throws ARException {
		
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		WorkflowExecutorContext filterContext = new WorkflowExecutorContext(context);
		
		LinkedHashMap<FieldLocator, Value> values = new LinkedHashMap<FieldLocator, Value>();
		EntryLocator locator = new EntryLocatorImpl(managementFormName, (String) null);
		Value indexServerName = new ValueImpl(ftsPending.getIndexServerName());
		Value totalEntriesToProcess = new ValueImpl(ftsPending.getCount());
		// The form name is looked up from the schema id stored on the pending row.
		Value formName = new ValueImpl(formRepository.getNameById(ftsPending.getSchemaId()));
		Value currentTime = new ValueImpl(new Date());
		
		values.put(new FieldLocatorImpl(1790), indexServerName);
		values.put(new FieldLocatorImpl(40008), totalEntriesToProcess);
		values.put(new FieldLocatorImpl(40010), totalEntriesToProcess);
		values.put(new FieldLocatorImpl(40000), formName);
		values.put(new FieldLocatorImpl(40001), new ValueImpl(ftsPending.getSchemaId()));
		values.put(new FieldLocatorImpl(40016), currentTime);
		values.put(new FieldLocatorImpl(40017), currentTime);
		Entry entry = new EntryImpl(locator, values);
		entryRepository.createEntry(filterContext, context, entry, true);
	}
	
	/**
	 * Counts stored entries of the form under the caller's call context; lookup errors reach
	 * createFTSPending as ARException.
	 */
	private int getNumberOfEntriesToReindex(int formId) throws ARException {
		return entryRepository.getNumberOfEntriesInDB(ThreadLocalStorage.getCallContext(),formRepository.get(formId),null);
	}
	
	private String getEntryIdBasedOnCategory(String indexServerName, int formId, String entryId, String generatedEntryId) throws ARException {
		FTSPending ftsPending = ftsDAOManager.getFTPendingByEntryId(indexServerName, formId, entryId);
		if (ftsPending == null) {
			return entryId;
		} else {
			return generatedEntryId;
		}
	}
	
	/**
	 * Strips one leading minus for log messages, so "-000123" becomes "000123". Null and ids
	 * without a leading minus are returned unchanged.
	 */
	private String absEntryId(String entryId) {
		return entryId != null && entryId.startsWith("-") ? entryId.substring(1) : entryId;
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	public List<FTSPending> getFTSPendingByServerName(String serverName) throws ARException {
		return ftsDAOManager.getByServerName(serverName);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	public FTSPending getFTSPending(String serverName, int seqNumber, String indexServerName) throws ARException {
		return ftsDAOManager.get(serverName, seqNumber, indexServerName);
	}
	
	/**
	 * Unlike most readers here it carries no transaction annotation, so it runs in whatever
	 * transaction the caller has.
	 */
	@Override
	public int getFTSPendingReindexingTaskCount(String serverName) throws ARException {
		return ftsDAOManager.getReindexTaskCountByServerName(serverName);
	}
	
	@Override
	public List<FTSPending> getFTSPendingByUpdateTime(int updateTime) throws ARException {
		return ftsDAOManager.getByUpdateTime(updateTime);
	}
	
	@Override
	public int getNonRecoveryRowCount(String indexServerName) throws ARException {
        return ftsDAOManager.getNonRecoveryRowCount(indexServerName);
	}
	
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public List<FTSPending> getFTPendingByState(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, int start, int maxEntries, String indexServerName,
	        long uptoTimestamp, Map<String, Long> fromTimePerSearcher, Set<Integer> unpickedOperationTypes, long unpickedTillTimestamp)
	        throws ARException {
		return ftsDAOManager.getFTPendingByState(ftPendingStates, start, maxEntries, indexServerName, uptoTimestamp, fromTimePerSearcher,
		        unpickedOperationTypes, unpickedTillTimestamp);
	}
	
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public Map<Integer, Integer> getIndexingSchemasWithServerCount() throws ARException {
		return ftsDAOManager.getIndexingSchemasWithServerCount();
	}
	
	/**
	 * Convenience overload with no per-searcher times, no unpicked operation types and an unpicked
	 * cutoff of 0.
	 */
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, String indexServerName, long uptoTimeStamp)
	        throws ARException {
		return getFTPendingByStateRowCount(ftPendingStates, indexServerName, uptoTimeStamp, null, null, 0L);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void cleanupUnrequiredTasksForSchema(int formId, String serverName, int seqNum, String indexServerName) throws ARException {
		if (LOGGER.isInfoEnabled(ThreadLocalStorage.getLogContext())) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "FTS action: SCHEMA_REINDEX/SCHEMA_DELETE_INDEX - [ft_pending optimization] going to delete all entries "
			                + "with all operation types, if any, for indexServer: " + indexServerName + ", schema: " + Math.abs(formId)
			                + ". Indexing for the deleted entries will still take place as a result of current task.");
		}
		// The log line only describes the effect; the rows removed are chosen by the DAO from
		// these four arguments.
		ftsDAOManager.cleanupUnrequiredTasksForSchema(formId, serverName, seqNum, indexServerName);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void cleanupUnrequiredTasksForFields(int formId, String serverName, int seqNum, String indexServerName) throws ARException {
		if (LOGGER.isInfoEnabled(ThreadLocalStorage.getLogContext())) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "FTS action: FIELD_REINDEX - [ft_pending optimization] going to delete all previous entries with field "
			                + "reindex/delete index operation types and all entry operation types (except deleted entries), if any, for "
			                + "indexServer: " + indexServerName + ", schema: " + Math.abs(formId)
			                + ". Indexing for the deleted entries will still take place as a result of current task.");
		}
		ftsDAOManager.cleanupUnrequiredTasksForFields(formId, serverName, seqNum, indexServerName);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void cleanupUnrequiredTasksForEntry(int formId, String entryId, String indexServerName, boolean deleteOnlyNegEntriId)
	        throws ARException {
		if (LOGGER.isInfoEnabled(ThreadLocalStorage.getLogContext())) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "FTS action: DELETE_ENTRY - [ft_pending optimization] going to delete all previous entries with entry "
			                + "operation types, if any, for indexServerName: " + indexServerName + ", schemaId: " + Math.abs(formId)
			                + " and entryId: " + absEntryId(entryId));
		}
		ftsDAOManager.cleanupUnrequiredTasksForEntry(formId, entryId, indexServerName, deleteOnlyNegEntriId);
	}
	
	/**
	 * Removes every pending row for the index server; the log labels this as a global reindex
	 * action.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void cleanupFTPending(String indexServerName) throws ARException {
		if (LOGGER.isInfoEnabled(ThreadLocalStorage.getLogContext())) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "FTS action: GLOBAL_REINDEX - [ft_pending optimization] going to delete all entries with all operation types, if any, for "
			                + "indexServer: " + indexServerName);
		}
		ftsDAOManager.cleanupFTPending(indexServerName);
	}
	
	@Transactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public int getFTPendingByStateRowCount(EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates, String indexServerName, long uptoTimeStamp,
	        Map<String, Long> maxUpdateTimePerSearcher, Set<Integer> unpickedOperationTypes, long unpickedTillTimestamp) throws ARException {
		return ftsDAOManager.getFTPendingByStateRowCount(ftPendingStates, indexServerName, uptoTimeStamp,
		        maxUpdateTimePerSearcher, unpickedOperationTypes, unpickedTillTimestamp);
	}
	
	@Override
	public int getLastSeqNumber(String serverName) throws ARException {
		return ftsDAOManager.getLastSeqNumber(serverName);
	}
	
	@Override
	public void updateFTSPending(FTSPending ftsPending) throws ARException {
		ftsDAOManager.set(ftsPending);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void updateServerName(String oldServerName, String newServerName) throws ARException {
		ftsDAOManager.setServerName(oldServerName, newServerName);
	}
	
	@Override
	public int updateFTPending(FTSPending ftPending, FTSConstants.FTSPendingColumns columnToUpdate) throws ARException {
		return ftsDAOManager.updateFTPending(ftPending, columnToUpdate);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFTSPending(String serverName, int seqNumber, String indexServerName) throws ARException {
		ftsDAOManager.delete(serverName, seqNumber, indexServerName);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFTSPendingBySchemaId(int schemaId, String indexServerName) throws ARException {
		ftsDAOManager.deleteBySchemaId(schemaId, indexServerName);
	}
	
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFTSPendingByEntryId(String entryId, String indexServerName) throws ARException {
		ftsDAOManager.deleteByEntryId(entryId, indexServerName);
	}
	
	/**
	 * A sequence number of -1 removes every row for that schema on the index server. Any other
	 * value removes the one row matching server name, sequence number and index server.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFTSPendingInBulk(List<FTSPending> ftPendingEntries) throws ARException {
		for (FTSPending entry : ftPendingEntries) {
			if (entry.getSeqNum() == -1) {
				this.deleteFTSPendingBySchemaId(entry.getSchemaId(), entry.getIndexServerName());
			} else {
				this.deleteFTSPending(entry.getServerName(), entry.getSeqNum(), entry.getIndexServerName());
			}
		}
	}
	
	/**
	 * Upsert of the last scan time for a form on an index server: an existing schedule is updated,
	 * otherwise one is created. synchronized keeps two threads of this instance from both finding
	 * no schedule and creating it twice. Errors are logged, with the stack trace only at debug
	 * level, and not thrown.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public synchronized void updateFtsScanTime(String indexServerName, int schemaId, int ftsScanTime) throws ARException {
		try{
			FTSSchedule ftsSchedule = ftsDAOManager.get(indexServerName, schemaId);
			if (ftsSchedule != null) {
				ftsSchedule.setLastScanTime(ftsScanTime);
				ftsDAOManager.set(ftsSchedule);
			} else {
				ftsSchedule = new FTSSchedule(indexServerName, schemaId, ftsScanTime);
				ftsDAOManager.create(ftsSchedule);
			}
		}catch(ARException e){
			if(LOGGER.isDebugEnabled()){
				LOGGER.error(ThreadLocalStorage.getLogContext(), "Unable to update last scan time for schema Id"+schemaId, e);
			}else {
				LOGGER.error(ThreadLocalStorage.getLogContext(), "Unable to update last scan time for schema Id"+schemaId);
			}
		}
		
	}
	
	/**
	 * Returns 0 when no schedule exists, the same value buildFTSFormInfo uses for uncached forms
	 * without scan history.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public int getFtsScanTime(String indexServerName, int formId) throws ARException {
		FTSSchedule ftsSchedule = ftsDAOManager.get(indexServerName, formId);
		return ftsSchedule == null ? 0 : ftsSchedule.getLastScanTime();
	}
	
    /**
     * Failures are logged, not thrown; the message appends the index server name directly after
     * the schema id.
     */
    @Override
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void deleteFtsScanTime(String indexServerName, int schemaId) throws ARException {
		try {
			ftsDAOManager.deleteFTSchedule(indexServerName, schemaId);
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.error(ThreadLocalStorage.getLogContext(),
				        "Unable to delete last scan time for schema Id" + schemaId + indexServerName, e);
			} else {
				LOGGER.error(ThreadLocalStorage.getLogContext(),
				        "Unable to delete last scan time for schema Id" + schemaId + indexServerName);
			}
		}
	}
    
	/**
	 * Returns null instead of throwing when the DAO fails, so callers must handle null.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly=true)
	public List<String> getAllServerNames(){
		try {
			return ftsDAOManager.getAllServerNames();
		} catch (ARException e) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "Error getting server names from ft_pending table : " + e);
			return null;
		}
	}

	/**
	 * Same null-on-error contract as getAllServerNames.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly=true)
	public Map<String, Long> getServerMaxTime(){
		try {
			return ftsDAOManager.getServerMaxTime();
		} catch (ARException e) {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
			        "Error getting server update times from ft_pending table : " + e);
			return null;
		}
	}
	
	/**
	 * Lazy lookup through the application context, which setApplicationContext must have set
	 * first; the bean is kept for later calls.
	 */
	public TenantService getTenantService() {
		if (tenantService == null) {
			tenantService = applicationContext.getBean(TenantService.class);
		}
		return tenantService;
	}
	
	public OverlayGroupService getOverlayGroupService() {
		if (overlayGroupService == null) {
			overlayGroupService = applicationContext.getBean(OverlayGroupService.class);
		}
		return overlayGroupService;
	}
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	@Override
	public FTSPending getFTPendingSchemaIdByType(List<FTSActionType> actionTypes, String indexerServerName, int schemaId) {
		return ftsDAOManager.getFTPendingSchemaIdByType(actionTypes, indexerServerName, schemaId);
	}
	
	/**
	 * Carries one createFTSPending request onto a pool thread, together with the caller's core id
	 * and counter for thread-local setup.
	 */
	private class FTPendingThread implements Callable<Boolean> {
		private final String serverName;
		private final boolean isFromGlobalReindexing;
		private final int formId;
		private final String entryId;
		private final int fieldId;
		private final FTSActionType actionType;
		private final int seqNumber;
		private final String indexServerName;
		private final String generatedEntryId;
		private final int numberOfEntriesPendingToReindex;
		private final String coreId;
		private final int counter;
		private final String recordId;
		
		public FTPendingThread(String serverName, int formId, String entryId, String recordId, int fieldId, FTSActionType actionType, int seqNumber,
		        String indexServerName, boolean isFromGlobalReindexing, String generatedEntryId, int numberOfEntriesPendingToReindex,
		        String coreId, int counter) {
			super();
			this.serverName = serverName;
			this.formId = formId;
			this.entryId = entryId;
			this.fieldId = fieldId;
			this.actionType = actionType;
			this.seqNumber = seqNumber;
			this.indexServerName = indexServerName;
			this.isFromGlobalReindexing = isFromGlobalReindexing;
			this.generatedEntryId = generatedEntryId;
			this.numberOfEntriesPendingToReindex = numberOfEntriesPendingToReindex;
			this.coreId = coreId;
			this.counter = counter;
			this.recordId = recordId; 
		}
		
		@Override
		public Boolean call() throws Exception {
			// Cleanup runs in finally and only when InitializeThreadLocalStorage returned true.
			boolean initialized = FTSUtil.InitializeThreadLocalStorage(coreId, counter);
			try {
				return createFTPendingNewTX(serverName, formId, entryId, recordId, fieldId, actionType, seqNumber, indexServerName,
				        isFromGlobalReindexing, generatedEntryId, numberOfEntriesPendingToReindex);
			} finally {
				if (initialized) {
					FTSUtil.cleanupThreadLocalStorage();
				}
			}
		}
	}
	
	/**
	 * Loads one chunk of form ids into the cache and counts down the shared latch when the chunk
	 * ends.
	 */
	class FTSCachePreLoaderTask implements Runnable {
		
		private final CountDownLatch doneSignal;
		private final List<Integer> formIdSubSet;
		private final int chunkNumber;
		private final String serverName;
		private final boolean isRecache;
		
		public FTSCachePreLoaderTask(CountDownLatch doneSignal, List<Integer> formIdSubSet, int chunkNumber, String serverName, boolean isRecache) {
			super();
			this.doneSignal = doneSignal;
			this.formIdSubSet = formIdSubSet;
			this.chunkNumber = chunkNumber;
			this.serverName = serverName;
			this.isRecache = isRecache;
		}
		
		@Override
		public void run() {
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace(null, "Started Preloading FTSFormInfo in cache for Chunk # " + this.chunkNumber + ". Schema id set : "
				        + this.formIdSubSet);
			}
			// countDown in finally makes the latch advance even if the chunk fails, so a failed
			// chunk does not hold waiters for the full 60-second timeout.
			try {
				preLoadFTSCache(serverName, isRecache);
			} finally {
				doneSignal.countDown();
			}
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace(null, "Finished Preloading FTSFormInfo in cache for Chunk # " + this.chunkNumber + ".");
			}
			// Whichever task sees a count of zero logs completion, and more than one thread can
			// see zero.
			if (doneSignal.getCount() == 0) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(ThreadLocalStorage.getLogContext(), "Finished preloading for FTS Cache.");
				}
			}
		}
		
		/**
		 * Each form is loaded on its own: any Throwable is logged and the loop moves to the next
		 * form. With isRecache every form is rebuilt even if cached; otherwise only cache misses
		 * are built.
		 */
		@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
		private void preLoadFTSCache(String serverName, boolean isRecache) {
			if (formIdSubSet != null) {
				for (int formId : formIdSubSet) {
					try {
						if (isRecache) {
							buildAndAddFTSFormInfoToCache(serverName, formId);
						} else {
							getFTSFormInfo(serverName, formId);
						}
					} catch (Throwable e) {
						LOGGER.error(null, "Error while loading FTSFormInfo in cache;" + " FormId : " + formId, e);
					}
				}
			}
		}
		
	}
}
