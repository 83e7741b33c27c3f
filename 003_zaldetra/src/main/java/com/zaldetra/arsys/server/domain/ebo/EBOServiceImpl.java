/*
 * Reads, writes and caches entry-backed objects of one system form, using entryService for form
 * access and an optional EBOCache for fast lookups. Reads try the cache first, fall back to a
 * qualified form query, and put what they load into the cache; get methods hand back clones, while
 * getNoCopy variants return the instance the cache holds. Writes merge through entryService and
 * then refresh the cache, and the after* listener callbacks evict or add entries when the form
 * changes elsewhere. Cache reloads run on one background thread, coordinated by cacheReloadLock, a
 * CountDownLatch and isReloadCacheStarted, and every cache accessor first waits for an in-progress
 * reload. init must run after systemFormService and the registrar are set, or no listeners get
 * registered.
 */
package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class EBOServiceImpl<T extends EntryBackedObject> extends AbstractEntryServiceListenerImpl implements EBOService<T> {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(EBOServiceImpl.class);
	private static final ThreadLogger THREAD_LOGGER= new ThreadLogger(EBOServiceImpl.class);

	protected static final String AR_CACHE_DELETE_ALL = "@@@";

	/**
	 * Null means the service runs without a cache: every helper below checks it, and reads go
	 * straight to the form while evictions become no-ops.
	 */
	protected final EBOCache<T> cache;
	public FormRepository formRepository;
	protected FormServiceListenerRegistrar formServiceListenerRegistrar;
	protected SystemFormType systemFormType;
	/**
	 * Created once in the constructor and registered for the EBO form in
	 * initializeForSystemFormType, so renaming the form re-adds cached objects under the new name.
	 */
	private final FormRenameListener formListener;

	/**
	 * Pending reload futures; scheduleCacheReload peeks the head to decide whether to keep or
	 * cancel it, and each finished run polls one off. Created lazily in initializeScheduler.
	 */
	private ConcurrentLinkedQueue<ScheduledFuture<?>> reloadCacheFutures;
	/**
	 * Single-threaded and created on the first schedule request, so reloads never run in parallel
	 * with each other.
	 */
	private ScheduledExecutorService reloadCacheScheduler;
	/**
	 * Holds a count of 1 while a reload is pending or running and is counted down in
	 * CacheReloadRunnable's finally block; isCacheCurrent and getCurrrentCacheCount wait on it. A
	 * new latch is only made when none exists or the last one is already released.
	 */
	private CountDownLatch cacheReloadLatch;
	/**
	 * OR-ed across all schedule requests under cacheReloadLock, so if any request since the last
	 * run asked for a full reload, the next run performs it; the run resets it afterwards.
	 */
	private volatile boolean performBackgroundReload;
	/**
	 * Guards creation of the latch and callback queue, and is held by CacheReloadRunnable for its
	 * whole run, which lets getCurrrentCacheCount detect a running reload with tryLock.
	 */
	private final Lock cacheReloadLock;
	/**
	 * Signals handed to scheduleCacheReload, queued until the next reload run drains them through
	 * delayedCacheCallbacks before reloading.
	 */
	protected ConcurrentLinkedQueue<ReloadCacheCallbackTask> reloadCacheCallbackTasks;
	protected ServerGroupService serverGroupService;
	private ServerGroupMessagingManager serverGroupMessagingManager;
	protected MessagePublisher messagePublisher;
	protected ARObjectTimestampManager objectTimestampManager;
	/**
	 * True only while CacheReloadRunnable is inside reloadCache; waitForRecache blocks other
	 * threads only while this is set.
	 */
	private boolean isReloadCacheStarted = false;

	/**
	 * The cache may be null; systemFormType chooses the backing form and its EBO properties for
	 * every query this class builds.
	 */
	public EBOServiceImpl(EBOCache<T> cache, SystemFormType systemFormType) {
		this.cacheReloadLock = new ReentrantLock();
		this.cache = cache;
		this.systemFormType = systemFormType;
		this.formListener = new FormRenameListener();
	}

	/**
	 * No-op when the service is uncached.
	 */
	protected void setLocalCacheMode(boolean localCacheMode) {
		if (cache != null) {
			cache.setLocalCacheMode(localCacheMode);
		}
	}
	
	@Override
	public boolean usesEBOCache() {
		// afterCreateEntry relies on this to skip entry adaptation entirely when there is no
		// cache.
		if (cache != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void setFormServiceListenerRegistrar(FormServiceListenerRegistrar formServiceListenerRegistrar) {
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
	}

	/**
	 * Also captures the messaging manager, which broadcastMessageToOtherServer uses, so that
	 * method only works after this setter has run.
	 */
	public void setServerGroupService(final ServerGroupService serverGroupService) throws ARException
	{
		this.serverGroupService = serverGroupService;
		this.serverGroupMessagingManager = serverGroupService.getMessagingManager();
	}

	public ServerGroupService getServerGroupService() {
		return serverGroupService;
	}

	@Override
	@Transactional(readOnly=true, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void init() throws ARException {
		// Resolves the form type through the thread's current context, so a subclass that
		// overrides getSystemFormType(CallContext) can register for a different form.
		SystemFormType sysFormType = getSystemFormType();
		initializeForSystemFormType(sysFormType);
	}

	/**
	 * Registers this service as entry listener on its form so the after* callbacks below fire, and
	 * registers the rename listener; with no systemFormService nothing is registered, and the
	 * entry listener is skipped when the form name lookup returns null.
	 */
	private void initializeForSystemFormType(final SystemFormType systemFormType)
	{
		if (systemFormService != null) {
			final String ebFormName = systemFormService.getFormName(systemFormType);
			if (ebFormName != null) {
				systemFormService.registerEntryServiceListener(ebFormName, this);
			}
			if (this.formServiceListenerRegistrar != null) {
				this.formServiceListenerRegistrar.registerListener(ebFormName, formListener);
			}
		}
	}

	@Override
	public void invalidateCache() throws ARException {
		// Goes through removeAllFromCache, which first waits for any reload running on another
		// thread.
		removeAllFromCache();
	}

	@Override
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void invalidateCacheInTransaction() throws ARException {
		// Same invalidation, wrapped in a cache-only read-write transaction.
		invalidateCache();
	}

	/**
	 * This method is for overriding
	 *
	 * @throws ARException
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		// The base version only clears the cache when asked; CacheReloadRunnable calls it with
		// true, so subclasses that repopulate build on an empty cache.
		if (invalidateBeforeReload) {
			invalidateCache();
		}
	}
	
	@Override
	public void reloadCacheInShortTransactions(boolean invalidateBeforeReload) {
		// Unlike reloadCache, this clears entry by entry, each removal in its own short
		// transaction, and does not wait for a running reload.
		if(invalidateBeforeReload) {
			removeAllInShortTransactions();
		}
	}

	@Override
	public void invalidateAndReloadNameIdCache() throws ARException {}

	@Override
	public void performCacheOperation(MessagingSignalType messagingSignalType, Object object) throws ARException {
		// Default do nothing.
	}

	/**
	 * Drains the queue in arrival order; a failing signal is logged at info level and skipped so
	 * the rest still run. The queue is created lazily in initializeScheduler, and
	 * CacheReloadRunnable calls this before any reload.
	 */
	public void delayedCacheCallbacks() {
		ReloadCacheCallbackTask reloadTask;
		while (!reloadCacheCallbackTasks.isEmpty()) {
			reloadTask = reloadCacheCallbackTasks.poll();
			try {
				performCacheOperation(reloadTask.getType(), reloadTask.getData());
			} catch (final Throwable e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Error while performing cache operation for signal: " + reloadTask.getType() + " because of "
							+ e.getMessage());
				}
			}
		}
	}

	protected void setSystemFormType(SystemFormType systemFormType) {
		this.systemFormType = systemFormType;
	}

	public final SystemFormType getSystemFormType() {
		// Final and delegating to the context overload, so overriding
		// getSystemFormType(CallContext) changes both entry points.
		return getSystemFormType(ContextUtils.getContext());
	}
	
	public SystemFormType getSystemFormType(CallContext context) {
		// The base implementation ignores the context and always answers the form type given at
		// construction or by setSystemFormType.
		return systemFormType;
	}

	@Override
	public String afterCreateEntry(String response, WorkflowExecutorContext filterExecutorContext, final Entry entry) throws ARException {
		// The new entry is adapted to the object type registered for its form; only results that
		// are EntryBackedObject instances are cached, and they go in with localCache false.
		if (this.usesEBOCache()) {
			final Entry potentiallyAdaptedEntry = systemFormService.adaptEntryFor(entry.getParentLocator().getFormName(), entry);
			if (potentiallyAdaptedEntry instanceof EntryBackedObject) {
				this.addToCache((T)potentiallyAdaptedEntry);
			}
		}
		return response;
	}

	@Override
	public String afterCreateEntry(String response, WorkflowExecutorContext filterExecutorContext, final Entry entry, boolean localCache) throws ARException {
		// Same as the overload above but passes the caller's localCache flag through to the cache.
		if (this.usesEBOCache()) {
			final Entry potentiallyAdaptedEntry = systemFormService.adaptEntryFor(entry.getParentLocator().getFormName(), entry);
			if (potentiallyAdaptedEntry instanceof EntryBackedObject) {
				this.addToCache((T) potentiallyAdaptedEntry, localCache);
			}
		}
		return response;
	}

	@Override
	public void afterDeleteEntry(WorkflowExecutorContext filterExecutorContext, EntryLocator entryLocator) throws ARException {
		// Eviction happens only when the deleted entry's form is recognised as a system form
		// candidate and a cache exists; otherwise the call does nothing.
		String formWithIssue = entryLocator.getFormLocator().getFormName();

		SystemFormType isCandidate = systemFormService.checkIfSystemFormCandidate(formWithIssue);

		if (isCandidate != null && this.cache != null) {
			this.removeFromCacheByEntryId(entryLocator.getEntryId());
		}
	}

	protected EBOCache<T> getCache() {
		return cache;
	}

	@Override
	public Entry afterGetEntry(Entry response, WorkflowExecutorContext filterExecutorContext, EntryLocator entryLocator, List<Integer> associations) throws ARException {
		return super.afterGetEntry(response, filterExecutorContext, entryLocator, associations);
	}

	@Override
	public List<Entry> afterGetEntries(List<Entry> response, CallContext callContext, String arSchema, Qualification qualification, List<Integer> associations, List<SortInfo> sortOpt, int startAt, int retrieveCount, boolean useLocale, Value total) throws ARException {
		return super.afterGetEntries(response, callContext, arSchema, qualification, associations, sortOpt, startAt, retrieveCount, useLocale, total);
	}

	@Override
	public Entry afterServiceEntry(Entry response, WorkflowExecutorContext filterExecutorContext, Entry inEntry, List<Integer> fieldList) throws ARException {
		return response;
	}

	@Override
	public void afterSetEntry(WorkflowExecutorContext filterExecutorContext, Entry newEntry, Date lastChanged, Filter.ExecutionEvent originatingExecutionEvent) throws ARException {
		// Evicts instead of updating, so the next read reloads the fresh values from the form;
		// with no cache this is a no-op.
		this.removeFromCacheByEntryId(newEntry.getEntryId());
	}

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext filterExecutorContext, Entry inEntry) throws ARException {
		// Do nothing
	}
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext filterExecutorContext, EntryLocator entryId) throws ARException {
		// Do nothing
	}

	@Override
	public void beforeMergeEntry(WorkflowExecutorContext filterExecutorContext, Entry inEntry, MergeEntryOptions mergeOptions) throws ARException {
		// Do nothing
	}

	@Override
	public void beforeServiceEntry(WorkflowExecutorContext filterExecutorContext, Entry inEntry, List<Integer> fieldList) throws ARException {
		// Do nothing
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext filterExecutorContext, Entry newEntry, Date lastChanged, Filter.ExecutionEvent originatingExecutionEvent) throws ARException {
		// Do nothing
	}

	public void onDeleteForm(String formName) {

	}

	public void onUpdateForm(Form inForm) {
		// Do nothing
	}

	/**
	 * Clones through Entry.clone so callers get a separate object from the cached one; null passes
	 * through and a clone failure becomes an ARException.
	 */
	protected T copy(T in) throws ARException {
		if(in == null) {
			return null;
		}

		T out = null;
		try {
			out = (T) ((Entry) in).clone();
		} catch (CloneNotSupportedException e) {
			throw new ARException(2, 8790, e.toString());
		}
		return out;
	}

	@Override
	public void create(final T in) throws ARException {
		// Runs as the internal admin from getContext, not as the current caller.
		CallContext callContext = getContext();
		create(callContext, in);
	}

	@Override
	public void create(CallContext callContext, final T in) throws ARException {
		// When the locator's form name is "@", the entry id is re-set against the resolved EBO
		// form name before anything else reads the locator.
		if(in.getLocator().getFormLocator().getFormName().equals("@")){
			in.setEntryId(getEboFormName(),in.getEntryId());
		}
		// Duplicate names are caught only against the cache; without a cache isExist is always
		// false and the merge itself decides.
		if (isExist(in.getName()) == true) {
			throw new ARException(2, 338, "form : \""
					+ in.getLocator().getFormLocator().getFormName() + "\"");
		}
		WorkflowExecutorContext wfec = createWorkflowExecutorContext(callContext);
		Value submitter = in.get(CoreField.SUBMITTER.id());

		// A missing, null or empty Submitter is filled with the user of the workflow context, so
		// the merge never sees a blank submitter.
		if (submitter == null || submitter.getValue() == null || submitter.getValue().toString().length() == 0) {
			in.put(CoreField.SUBMITTER.id(), new ValueImpl(wfec.getUser()));
		}

		// GenNewId makes the merge assign a new entry id; patterns are ignored but required fields
		// are still enforced.
		MergeEntryOptions options = new MergeEntryOptions();
		options.setIgnorePatterns(true);
		options.setMergeType(MergeType.GenNewId);
		options.setIgnoreRequired(false);

		if (LOGGER.isDebugEnabled()) {
			String formName = in.getLocator().getFormLocator().getFormName();
			LOGGER.debug("Create \"" + in.getName() + "\" in " + formName + " form.");
		}
        
		// The returned id is written back to the object before it is cached, so the cache keys it
		// by the id the server actually assigned.
		String entryId = entryService.mergeEntry(wfec, in, options, null);
		in.setEntryId(entryId);
		// Called with the new id before addToCache, as set does as well.
		removeEntryIdToNameMapping(entryId);
		addToCache(in);

	}

	@Override
	public void set(CallContext callContext, T in) throws ARException {
		// Full update: merge type comes from getMergeType, DupOverwrite unless a subclass
		// overrides it, and required fields are checked.
		MergeEntryOptions options = new MergeEntryOptions();
		options.setIgnorePatterns(true);
		options.setMergeType(getMergeType());
		options.setIgnoreRequired(false);

		this.set(callContext, in, options);
	}

	@Override
	public void set(final T in) throws ARException {
		CallContext callContext = getContext();
		this.set(callContext, in);
	}

	/**
	 * Shared by set and setPartial; only the options differ. The merged object is re-keyed by the
	 * returned id and put in the cache with localCache false.
	 */
	private void set(CallContext callContext, final T in, MergeEntryOptions options) throws ARException {
		if (LOGGER.isDebugEnabled()) {
			String formName = in.getLocator().getFormLocator().getFormName();
			LOGGER.debug("Update \"" + in.getName() + "\" in " + formName + " form.");
		}

		WorkflowExecutorContext wfec = createWorkflowExecutorContext(callContext);
		String entryId = entryService.mergeEntry(wfec, in, options, null);
		in.setEntryId(entryId);
		removeEntryIdToNameMapping(entryId);
		addToCache(in);
	}

	/**
	 * Returns the merge type to be used when mergeType is not set explicitly.
	 */
	protected MergeType getMergeType() {
		return MergeType.DupOverwrite;
	}

	@Override
	public void setPartial(T partialObject) throws ARException {
		CallContext callContext = getContext();
		setPartial(callContext, partialObject);
	}
	
	@Override
	public void setPartial(CallContext callContext, T partialObject) throws ARException {
		// DupMerge with required-field and core-field checks turned off, so an object carrying
		// only some fields can be submitted.
		MergeEntryOptions options = new MergeEntryOptions();
		options.setIgnorePatterns(true);
		options.setMergeType(MergeType.DupMerge);
		options.setIgnoreRequired(true);
		options.setCoreFieldsRequired(false);
		set(callContext, partialObject, options); 
	}

	@Override
	public String delete(String name) throws ARException {
                CallContext callContext = getContext();
		return delete(callContext, name);
	}

	@Override
	public String delete(CallContext callContext, String name) throws ARException {
 
		// Tries the cached name-to-id mapping first; on a miss it queries the form by name
		// fetching only the request id field and takes the first match.
		String formName = getEboFormName();
		String entryId = null;
		// get from mapping
		entryId = getEntryIdByNameFromCache(name);

		if (entryId == null) {
			List<Integer> idsToQuery = Collections.singletonList(CoreField.REQUEST_ID.id());
			List<Entry> entries = entryService.getEntries(getContext(), formName, buildNameQualifier(name), idsToQuery, null, 0, 999999999, null);
			if (entries != null && entries.size() > 0) {
				Entry e = entries.get(0);
				if (e != null) {
					entryId = e.getEntryId();
				}
			}
		}

		// When no entry matches, nothing is deleted and null is returned, which lets callers tell
		// a missing name from a deletion.
		if (entryId != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Delete \"" + name + "\" from " + formName + " form.");
			}
			deleteByEntryId(callContext, entryId);
		}

		return entryId;
	}

	@Override
	public void deleteByEntryId(String entryId) throws ARException {
		CallContext context = getContext();
                deleteByEntryId(context, entryId);
		
	}

	@Override
	public void deleteByEntryId(CallContext callContext, String entryId) throws ARException {
		// Deletes through entryService so workflow runs in the caller's context, then evicts the
		// entry if a cache exists.
		WorkflowExecutorContext filterExecutorContext = createWorkflowExecutorContext(callContext);
		EntryLocator locator = new EntryLocatorImpl(getEboFormName(), entryId);
		entryService.deleteEntry(filterExecutorContext, locator);
		if(this.cache != null) {
			removeFromCacheByEntryId(entryId);
		}
	}

	public List<Integer> getDataFields(CallContext context) {
		// Follows getSystemFormType(context), so subclasses that vary the form type per context
		// get matching field lists.
		SystemFormType systmFormType = getSystemFormType(context);
		EBOProperties properties = systmFormType.getEboProperties();
		return properties.getDataFields();
	}

	public List<Integer> getInfoFields(CallContext context) {
		SystemFormType systmFormType = getSystemFormType(context);
		EBOProperties properties = systmFormType.getEboProperties();
		return properties.getInfoFields();
	}

	public List<Integer> getInfoFields() {
		SystemFormType systmFormType = getSystemFormType();
		EBOProperties properties = systmFormType.getEboProperties();
		return properties.getInfoFields();
	}

	public List<Integer> getDataFields() {
		// Reads the systemFormType field directly rather than getSystemFormType(), so per-context
		// overrides do not apply here.
		EBOProperties properties = systemFormType.getEboProperties();
		return properties.getDataFields();
	}

	public T get(int id) throws ARException {
		// Returns a clone so changes by the caller never reach the cached instance.
		T o = getNoCopy(id);
		return copy(o);
	}

	/**
	 * Cache lookup by id, then a query on the id field fetching the data fields; the first match
	 * is cached with localCache true. No match throws ARException rather than returning null.
	 */
	public T getNoCopy(int id) throws ARException {
		T o = null;
		//Check Cache
		if (this.cache != null) {
			o = this.getFromCacheById(id);
		}

		if (o == null) {
			//Get from form
			String formName = getEboFormName();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("get \"" + id + "\" from " + formName + " form.");
			}

			List<Entry> entries = entryService.getEntries(getContext(), formName, buildIdQualifier(id), getDataFields(), null, 0, 999999999, null);
			if (entries != null && entries.size() > 0) {
				o = (T) entries.get(0);
			}

			if (o == null) {
				throw new ARException(2, 302, formName + ", id=" + id);
			} else {
				this.addToCacheForGetOperation(o);
			}
		} else if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + id + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()));
		}
		return o;
	}

	public T getByGUID(String guid) throws ARException {
		T o = getNoCopyByGUID(guid);
		return copy(o);
	}

	/**
	 * Same flow as getNoCopy(int) but keyed by GUID; the cache lookup here goes straight to
	 * cache.getByGUID without waiting for a running reload.
	 */
	public T getNoCopyByGUID(String guid) throws ARException {
		T o = null;
		//Check Cache
		if (this.cache != null) {
			o = this.cache.getByGUID(guid);
		}
		if (o == null) {
			//Get from form
			String formName = getEboFormName();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("get \"" + guid + "\" from " + formName + " form.");
			}

			List<Entry> entries = entryService.getEntries(getContext(), formName, buildGUIDQualifier(guid), getDataFields(), null, 0, 999999999, null);

			if (entries != null && entries.size() > 0) {
				o = (T) entries.get(0);
			}

			if (o == null) {
				throw new ARException(2, 302, formName + ", id=" + guid);
			} else {
				this.addToCacheForGetOperation(o);
			}
		} else if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + guid + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()));
		}
		return o;
	}

	@Override
	public T get(String name) throws ARException {
		T o = getNoCopy(name);
		return copy(o);
	}

	protected T get(String name, boolean searchInSaasOnlyForm) throws ARException {
		T o = getNoCopy(name, searchInSaasOnlyForm);
		return copy(o);
	}

	protected T getNoCopy(String name) throws ARException {
		// The name lookup goes through the cache first and the form second.
		return getNoCopy(name, true);
	}

	@Override
	public T getFromDB(String name) throws ARException {
		T o = getNoCopyFromDB(name);
		return copy(o);
	}

	/**
	 * Queries the form by name for the data fields; the first match is cached with localCache true
	 * and returned uncopied, and no match throws ARException.
	 */
	protected T getNoCopyFromDB(String name) throws ARException {
		T o = null;

		String formName = getEboFormName();
		List<Entry> entries = entryService.getEntries(getContext(), formName, buildNameQualifier(name), getDataFields(), null, 0, 999999999, null);
		if (entries != null && entries.size() > 0) {
			o = (T) entries.get(0);
		}
		if (o != null) {
			this.addToCacheForGetOperation(o);
			return o;
		}
		throw new ARException(2, 302, formName + ", name=" + name);

	}


	protected T getNoCopy(String name, boolean searchInSaasOnlyForm) throws ARException {
		T o = null;

		String formName = getEboFormName();

		//Check Cache
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + name + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()) + " or " + formName
					+ " form.");
		}

		// A cache hit returns the shared instance; only a miss costs a form query through
		// getNoCopyFromDB, which throws when the name is unknown.
		if (this.cache != null) {
			o = this.getFromCacheByName(name);
		}

		if (o == null) {
			//Get from form
			o = getNoCopyFromDB(name);
		}
		
		return o;
	}

	/**
	 * Accounts for the case where multiple objects with the same name may exist; the selector picks the entry to use.
	 */
	public T get(String name, Qualification qual, List<SortInfo> sortInfo, boolean useLocale, EBOCacheEntrySelector cacheEntrySelector) throws ARException {
		return get(getContext(), name, qual, sortInfo, useLocale, cacheEntrySelector);	
	}

	/**
	 * The cache is checked by name first, so qual, sortInfo and the selector only matter on a
	 * miss. Then the caller's qualification runs with sorting and locale handling and the selector
	 * picks one entry from all matches. Unlike the other getters, a miss returns null instead of
	 * throwing.
	 */
	public T get(CallContext context, String name, Qualification qual, List<SortInfo> sortInfo, boolean useLocale, EBOCacheEntrySelector cacheEntrySelector) throws ARException {
		T o = null;

		String formName = getEboFormName();
		//Check Cache
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + name + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()) + " or " + formName
					+ " form.");
		}

		if (this.cache != null) {
			o = this.getFromCacheByName(name);
		}

		if (o == null) {
			List<Entry> entries = entryService.getEntries(context, formName, qual, getDataFields(), sortInfo, 0, 999999999, useLocale, null);

			if (entries != null && entries.size() > 0) {
				o = (T) cacheEntrySelector.selectEntry(entries);
			}

			if (o == null) {
				return null;
			}

			this.addToCacheForGetOperation(o);
		}

		return copy(o);
	}

	@Override
	public T getByEntryId(String entryId) throws ARException {
		CallContext context = getContext();
		return getByEntryId(context, entryId);
	}

	@Override
	public String getEntryIdByName(String name) throws ARException {
		// getNoCopy already throws when the name is unknown, so a found object is the normal path
		// here.
		T o = getNoCopy(name);
		if (o != null) {
			return o.getEntryId();
		}
		throw new ARException(2, 302, name);
	}

	/**
	 * Cache lookup by entry id, then a query on the entry id field run as the internal admin from
	 * getContext; the match is cached with localCache true and returned uncopied.
	 */
	public T getNoCopyByEntryId(CallContext context, String entryId) throws ARException {
		String formName = getEboFormName();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + entryId + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()) + " or " + formName
					+ " form.");
		}

		T o = null;
		if (this.cache != null) {
			o = this.getFromCacheByEntryId(entryId);
		}

		if (o == null) {
			EBOProperties properties = getSystemFormType().getEboProperties();
			List<Entry> entries = entryService.getEntries(getContext(), formName, buildEntryIdQualifier(entryId), properties.getDataFields(), null, 0, 999999999, null);
			if (entries != null && entries.size() > 0) {
				o = (T) entries.get(0);
			}

			if (o == null) {
				throw new ARException(2, 302, formName + ", entryId=" + entryId);
			} else {
				this.addToCacheForGetOperation(o);
			}
		}

		return o;
	}

	@Override
	public T getByEntryId(CallContext context, String entryId) throws ARException {
		T o = getNoCopyByEntryId(context, entryId);
		return copy(o);
	}
	/**
	 * Never reads or writes the cache, so this always reflects the form; the two-argument form
	 * lets callers choose which fields to fetch.
	 */
	protected T getByEntryIdFromDB(String entryId) throws ARException {
		EBOProperties properties = getSystemFormType().getEboProperties();
		return getByEntryIdFromDB(entryId, properties.getDataFields());
	}

	protected T getByEntryIdFromDB(String entryId, List<Integer> fieldIds) throws ARException {
		String formName = getEboFormName();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + entryId + "\" from " + formName + " form.");
		}

		T o = null;
		List<Entry> entries = entryService.getEntries(getContext(), formName, buildEntryIdQualifier(entryId), fieldIds, null, 0, 999999999, null);
		if (entries != null && entries.size() > 0) {
			o = (T) entries.get(0);
		}

		if (o == null) {
			throw new ARException(2, 302, formName + ", entryId=" + entryId);
		}

		return o;
	}

	@Override
	public T get(String name, Qualification nameQual) throws ARException {
		T o = null;
		
		String formName = getEboFormName();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("get \"" + name + "\" from " + ((this.cache == null) ? "(no cache)" : this.cache.getClass().getSimpleName()) + " or " + formName
					+ " form.");
		}

		if (this.cache != null) {
			o = this.getFromCacheByName(name);
		}

		if (o == null) {
			List<Entry> entries = null;
			entries = entryService.getEntries(getContext(), formName, nameQual, getDataFields(), null, 0, 999999999, null);
			if (entries != null && entries.size() > 0) {
				o = (T) entries.get(0);
			}

			if (o == null) {
				throw new ARException(2, 302, formName + ", name=" + name);
			} else {
				this.addToCacheForGetOperation(o);
			}
		}
		return copy(o);
	}

	/**
	 * Builds idField = id with the id value typed by the id field's data type, e.g. id 42 becomes
	 * the string "42" typed as that field's type.
	 */
	private Qualification buildIdQualifier(int id) {
		EBOProperties properties = getSystemFormType().getEboProperties();
		FieldOperand leftOperand = new FieldOperand(properties.getIdField());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(Integer.toString(id), properties.getIdFieldDataType()));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	protected Qualification buildGUIDQualifier(String guid) {
		EBOProperties properties = getSystemFormType().getEboProperties();
		FieldOperand leftOperand = new FieldOperand(properties.getGUIDField());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(guid));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	private Qualification buildEntryIdQualifier(String entryId) {
		EBOProperties properties = getSystemFormType().getEboProperties();
		FieldOperand leftOperand = new FieldOperand(properties.getEntryIdField());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(entryId));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Builds CREATE_DATE >= changedSince OR MODIFIED_DATE >= changedSince; with changedSince 1000,
	 * an entry created at 900 and modified at 1500 matches, one created at 900 and modified at 950
	 * does not.
	 */
	private Qualification buildChangedSinceQualifier(long changedSince) {

		FieldOperand modifiedLeftOperand = new FieldOperand(CoreField.MODIFIED_DATE.id());
		ValueOperand modifiedRightOperand = new ValueOperand(new ValueImpl(changedSince));
		RelationalQualificationImpl modified = new RelationalQualificationImpl(modifiedLeftOperand, RelationalQualification.OPERATOR.GreaterThanOrEqual,
				modifiedRightOperand);

		FieldOperand createdLeftOperand = new FieldOperand(CoreField.CREATE_DATE.id());
		ValueOperand createdRightOperand = new ValueOperand(new ValueImpl(changedSince));
		RelationalQualificationImpl created = new RelationalQualificationImpl(createdLeftOperand, RelationalQualification.OPERATOR.GreaterThanOrEqual,
				createdRightOperand);

		return new BinaryLogicalQualificationImpl(created, BinaryLogicalQualification.OPERATOR.Or, modified);
	}

        protected Qualification buildNameQualifier(String name) {
                return buildNameQualifier(ContextUtils.getContext(), name);
        }

	/**
	 * Exact match on the name field of the form type for the given context; delete and
	 * getNoCopyFromDB use this through the overload with the thread's context.
	 */
	protected Qualification buildNameQualifier(CallContext context, String name) {
		SystemFormType systmFormType = getSystemFormType(context);
		EBOProperties properties = systmFormType.getEboProperties();
		FieldOperand leftOperand = new FieldOperand(properties.getNameField());
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(name));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
	}

	/**
	 * Answers from the cache alone: without a cache, with no mapped id, with an empty id, or when
	 * the cache throws, the answer is false.
	 */
	@Override
	public boolean isExist(String name) {

		try {
			if (this.cache == null) {
				return false;
			}
			String entryId = this.cache.getEntryIdByName(name);
			if (entryId == null || entryId.isEmpty()) {
				return false;
			}
			return true;
		} catch (ARException e) {
			return false;
		}
	}

	@Override
	public boolean isExist(int id) {
		try {
			if (this.getCache() == null) {
				return false;
			}
			String entryId = this.getCache().getEntryIdById(id);
			if (entryId == null || entryId.isEmpty()) {
				return false;
			}
			return true;
		} catch (ARException e) {
			return false;
		}
	}

	@Override
	public boolean isExistByGUID(String guid) {

		try {
			EBOCache<T> cache =  this.getCache();
			if (cache == null) {
				return false;
			}
			String entryId = cache.getEntryIdByGUID(guid);
			if (entryId == null || entryId.isEmpty()) {
				return false;
			}
			return true;
		} catch (ARException e) {
			return false;
		}
	}

	/**
	 * Gets the name of the form backing this service.
	 */
	protected String getEboFormName() throws ARException {
		// Uses the systemFormType field, not getSystemFormType(context), so the form name ignores
		// per-context overrides.
		return systemFormService.getFormName(systemFormType, true);
	}


	/**
	 * Always returns an internal ARSERVER admin context; when the thread's current context has
	 * overlay group -2, the admin is created with Constants.AR_OVERLAY_GROUP_ONE_STR as its
	 * overlay group.
	 */
	public CallContext getContext() {
		CallContext ctx = ContextUtils.getContext();
		if (ctx != null) {
			if(ctx.getOverlayGroup() == -2) {
				return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,  Constants.AR_OVERLAY_GROUP_ONE_STR);
			}
		}
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}


	/**
	 * Runs workflow as the internal admin from getContext.
	 */
	protected WorkflowExecutorContext createWorkflowExecutorContext() {
		CallContext internalUser = getContext();
		return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(internalUser);
	}
	protected WorkflowExecutorContext createWorkflowExecutorContext(CallContext callContext) {
		return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);
	}

	@Override
	public List<String> getNameList(long changedSince) throws ARException {
		// Fetches only the name field for entries created or modified since changedSince and casts
		// each result to EntryBackedObject to read its name.
		List<Integer> fieldIds = new ArrayList<>();
		EBOProperties properties = getSystemFormType().getEboProperties();

		String formName = systemFormService.getFormName(getSystemFormType(), true);
		fieldIds.add(properties.getNameField());
		List<Entry> entries = entryService.getEntries(getContext(), formName, buildChangedSinceQualifier(changedSince), fieldIds, null, 0, 999999999, null);

		List<String> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add(((EntryBackedObject) e).getName());
		}
		return result;
	}

	@Override
	public List<T> getObjects(long changedSince) throws ARException {

		// Like all getObjects variants, this queries the form directly, never consults the cache,
		// and neither caches nor clones the results.
		String formName = getEboFormName();
		List<Entry> entries = entryService.getEntries(getContext(), formName, buildChangedSinceQualifier(changedSince), getDataFields(), null, 0, 999999999, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	@Override
	public List<T> getObjects(List<Integer> requestedFieldIds, long changedSince, int startPosition, int maxDesired) throws ARException {
		
		String formName = getEboFormName();
		// startPosition and maxDesired page through the changed-since matches with only the
		// requested fields.
		List<Entry> entries = entryService.getEntries(getContext(), formName, buildChangedSinceQualifier(changedSince), requestedFieldIds, null, startPosition, maxDesired, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	@Override
	public List<T> getObjects(Qualification qual, int maxDesired) throws ARException {
		
		String formName = getEboFormName();
		List<Entry> entries = entryService.getEntries(getContext(), formName, qual, getDataFields(), null, 0, maxDesired, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}
	@Override
	public List<T> getObjects(Qualification qual, List<Integer> requestedFieldIds, int startPosition, int maxDesired) throws ARException {
		
		String formName = getEboFormName();
		List<Entry> entries = entryService.getEntries(getContext(), formName, qual, requestedFieldIds, null, startPosition, maxDesired, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	@Override
	public List<T> getObjects(Qualification qual) throws ARException {
		String formName = getEboFormName();
		List<Integer> dataFields = getDataFields();
		List<Entry> entries = entryService.getEntries(getContext(), formName, qual, dataFields, null, 0, 999999999, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	public List<T> getObjectsWithAttachmentData(Qualification qual) throws ARException {
		String formName = getEboFormName();
		List<Integer> dataFields = getDataFields();
		// Uses getEntriesWithAttachments so attachment data comes back with the data fields.
		List<Entry> entries = entryService.getEntriesWithAttachments(getContext(), null, formName, qual, dataFields, null, 0, 999999999, false, null, false);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}


	public List<T> getObjects(Qualification qual, List<SortInfo> sortinfo) throws ARException {
		String formName = getEboFormName();
		List<Integer> dataFields = getDataFields();
		List<Entry> entries = entryService.getEntries(getContext(), formName, qual, dataFields, sortinfo, 0, 999999999, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	public List<T> getObjectsWithInfoFields(CallContext callContext, Qualification qual, List<SortInfo> sortinfo) throws ARException {
		String formName = getEboFormName();
		// Fetches the info fields instead of the data fields; the query runs as the internal admin
		// from getContext.
		List<Entry> entries = entryService.getEntries(getContext(), formName, qual, getInfoFields(), sortinfo, 0, 999999999, false, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}



	public List<T> getObjectsWithAttachments(CallContext callContext, Qualification qual, List<SortInfo> sortinfo) throws ARException {
		String formName = getEboFormName();
		List<Entry> entries = entryService.getEntriesWithAttachments(getContext(), null, formName, qual, getDataFields(), sortinfo, 0, 999999999, false, null);

		List<T> result = new ArrayList<>(entries.size());
		for (Entry e : entries) {
			result.add((T) e);
		}
		return result;
	}

	/**
	 * Objects loaded by reads go into the cache with localCache true and objects written by this
	 * service with false; what the flag changes is up to EBOCache.set.
	 */
	protected void addToCacheForGetOperation(T in) throws ARException {
		this.addToCache(in, true);
	}
	protected void addToCache(T in) throws ARException {
		this.addToCache(in, false);
	}

	/**
	 * Same as addToCacheForGetOperation but inside a fresh cache-only transaction.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void addToCacheInNewTransaction(T in) throws ARException {
		this.addToCache(in, true);
	}

	protected void removeFromCacheByEntryId(String entryId) throws ARException{
		removeFromCacheByEntryIdInternal(entryId);
	}

	protected void removeFromCacheByEntryId(String entryId , boolean local) throws ARException{
		removeFromCacheByEntryIdInternal(entryId, local);
	}
	
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void removeFromCacheByEntryIdInNewTransaction(String entryId) throws ARException {
		removeFromCacheByEntryIdInternal(entryId);
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	protected void removeFromCacheByEntryIdInNewTransaction(String entryId , boolean local) throws ARException {
		removeFromCacheByEntryIdInternal(entryId, local);
	}

	/**
	 * Waits for any reload running on another thread before removing, so an eviction is not undone
	 * by a reload that is still filling the cache.
	 */
	private void removeFromCacheByEntryIdInternal(String entryId) throws ARException{
		if (cache != null) {
			waitForRecache();
			if (LOGGER.isDebugEnabled()){
				LOGGER.debug("Remove \"" + entryId + "\" from " + cache.getClass().getSimpleName());
			}
			cache.remove(entryId);
		}
	}

	protected void removeFromCacheByEntryIdInternal(String entryId, boolean local) throws ARException{
		if (cache != null) {
			waitForRecache();
			if (LOGGER.isDebugEnabled()){
				LOGGER.debug("Remove \"" + entryId + "\" from " + cache.getClass().getSimpleName());
			}
			cache.remove(entryId, local);
		}
	}

	/**
	 * Defaults to localCache false.
	 */
	protected void removeFromCacheByName(String name) throws ARException{
		this.removeFromCacheByName(name, false);
	}

	/**
	 * Resolves the entry id through the cached name mapping and evicts by id; an unknown or empty
	 * id is ignored.
	 */
	protected void removeFromCacheByName(String name, boolean local) throws ARException{
		if (cache != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove \"" + name + "\" from " + cache.getClass().getSimpleName());
			}

			String entryId = getEntryIdByNameFromCache(name);
			if (entryId != null && !entryId.isEmpty()) {
				this.removeFromCacheByEntryId(entryId, local);
			}
		}
	}

	/**
	 * Resolves the id through the GUID mapping and removes it directly, without the reload wait
	 * used by the other removals.
	 */
	protected void removeFromCacheByGUID(CallContext context, String GUID) throws ARException{
		EBOCache<T> cache = getCache();
		if (cache != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove guid \"" + GUID + "\" from " + cache.getClass().getSimpleName());
			}

			String entryId = cache.getEntryIdByGUID(GUID);
			if (entryId != null && !entryId.isEmpty()) {
				cache.remove(entryId);
			}
		}
	}
	/**
	 * Empties the whole cache once any reload on another thread has finished or the wait has timed
	 * out.
	 */
	protected void removeAllFromCache() throws ARException {
		if (cache != null) {
			waitForRecache();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove all data from " + cache.getClass().getSimpleName());
			}
			cache.removeAll();
		}
	}
	
	/*
	 * Removes every cached entry, each one in its own short transaction.
	 */
	private void removeAllInShortTransactions() {
		EBOCache<T> cache = getCache();

		if (cache != null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Remove all data from " + cache.getClass().getSimpleName());
			}

			// Takes a snapshot of the cached ids first, then removes them one by one; a failed
			// removal is logged and the loop moves on.
			Set<String> entryIds = getCachedEntryIds(cache);

			for (final String entryId : entryIds) {
				try {
					removeInNewTransaction(cache, entryId);
				} catch (ARException e) {
					LOGGER.error("Error while removing entryId " + entryId + " from cache " + cache.getClass().getSimpleName());
				}
			}
		}
	}

	@CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED)
	private Set<String> getCachedEntryIds(EBOCache<T> cache) {

		return cache.getAllCachedEntryIds();
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void removeInNewTransaction(EBOCache<T> cache, String entryId) throws ARException {
		cache.remove(entryId);
	}

	/**
	 * Returns an empty list when the service is uncached.
	 */
	protected Collection<T> getAllCached() {
		if (cache != null) {
			waitForRecache();
			LOGGER.debug("Get all from " + cache.getClass().getSimpleName());

			return cache.getAllCached();
		}
		return new ArrayList<>();
	}

	/**
	 * Takes a snapshot of cached names and resolves each through getNoCopy, so a name that can no
	 * longer be found in the cache or the form makes the whole call throw ARException.
	 */
	protected Collection<T> getAll() throws ARException {
		
		Set<String> names = getAllCachedNames();
		Collection<T> allElements = new ArrayList<>(names.size());
		for (String  name : names) {
			allElements.add(getNoCopy(name));
		}
		return allElements;
	}

	protected Set<String> getAllCachedNames() {
		if (cache != null) {
			waitForRecache();
			LOGGER.debug("Get all names from " + cache.getClass().getSimpleName());
			
			return cache.getAllCachedNames();
		}

		return new HashSet<>();
	}

	/**
	 * Returns null without a cache, which delete treats as a miss and falls back to a form query.
	 */
	protected String getEntryIdByNameFromCache(String name) throws ARException {
		if (cache != null) {
			waitForRecache();
			return cache.getEntryIdByName(name); 
		}
		return null;
	}

	@Override
	public synchronized void scheduleCacheReload(boolean performReload, int scheduleAfter, MessagingSignalType messagingSignalType, Object object) {

		// Synchronized so concurrent requests see and replace the pending future one at a time.
		THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Scheduling cache reload with perform reload as - " + performReload + "; And flag isReloadCacheStarted is - " + isReloadCacheStarted);
		THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Stack trace for this method is - " +getStackTraceForThisCall());
		ScheduledFuture<?> future;
		// Queues the signal and arms the latch before the scheduling decision, so even a request
		// that keeps the existing future has its signal drained by that run.
		initializeScheduler(messagingSignalType, object, performReload);

		future = reloadCacheFutures.peek();
		if (future != null) {
			// An immediate reload request keeps a pending future as is; any other request cancels
			// it without interrupting a run already underway and schedules a new one. E.g. with a
			// run pending in 30 s, scheduleAfter 5 replaces it with one in 5 s, while
			// performReload true with scheduleAfter 0 keeps the 30 s run.
			if (performReload && (scheduleAfter == 0)) {
				THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Continue with existing future. No need to cancel it and reschedule");
				return;
			}
			// Cancel the current future
			reloadCacheFutures.poll();
			future.cancel(false);
		}
		Runnable runnable = new CacheReloadRunnable(ThreadLocalStorage.getCallContext());
		future = reloadCacheScheduler.schedule(runnable, scheduleAfter, TimeUnit.SECONDS);
		THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Cache reload is scheduled");

		// Save the future
		reloadCacheFutures.add(future);
	}

	/**
	 * Scheduler and future queue are created without the lock because scheduleCacheReload is
	 * synchronized; the callback queue, flag and latch are updated under cacheReloadLock, which
	 * the running reload also holds.
	 */
	private void initializeScheduler(MessagingSignalType messagingSignalType, Object object, boolean performReload) {

		if (reloadCacheScheduler == null) {
			ThreadFactory threadFactory = new ARContextThreadFactory("ReloadCache", 11);
			reloadCacheScheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
		}
		if (reloadCacheFutures == null) {
			reloadCacheFutures = new ConcurrentLinkedQueue<>();
		}

		cacheReloadLock.lock();
		try {

			if (reloadCacheCallbackTasks == null) {
				reloadCacheCallbackTasks = new ConcurrentLinkedQueue<>();
			}
			if (messagingSignalType != null) {
				reloadCacheCallbackTasks.add(new ReloadCacheCallbackTask(messagingSignalType, object));
			}
			performBackgroundReload |= performReload;

			// If latch is null or count is zero
			if (cacheReloadLatch == null || (cacheReloadLatch != null && cacheReloadLatch.getCount() == 0)) {
				// Create new Latch for blocking cache operation.
				THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Acquiring lock on on cache.");
				cacheReloadLatch = new CountDownLatch(1);
			}
		} finally {
			cacheReloadLock.unlock();
		}
	}

	/**
	 * Returns 1 when no reload is pending; a non-blocking call returns latch count plus one, so 2
	 * while a reload is pending, and an interrupt also yields 2. A blocking call arms a latch if
	 * none is pending, then returns at once if tryLock shows no run holds the lock, or waits for
	 * the latch otherwise.
	 */
	@Override
	public int getCurrrentCacheCount(boolean blocking) {

		int cacheCount = 1;
		if (blocking && (cacheReloadLatch == null || cacheReloadLatch.getCount() == 0) ) {
			cacheReloadLock.lock();
			try {
				if (cacheReloadLatch == null || cacheReloadLatch.getCount() == 0) {
					// Create new Latch for blocking cache operation.
					cacheReloadLatch = new CountDownLatch(1);
				}
			} finally {
				cacheReloadLock.unlock();
			}
		}

		if (cacheReloadLatch != null && cacheReloadLatch.getCount() > 0) {
			try {
				if (blocking) {
					if (cacheReloadLock.tryLock()) {
						cacheReloadLock.unlock();
					} else {
						cacheReloadLatch.await();
					}
				} else {
					// E.g. with the latch at count 1 this gives 2, telling the caller the cache is
					// not yet current.
					cacheCount = (int) (cacheReloadLatch.getCount() + 1);
				}
			} catch (InterruptedException e) {
				cacheCount = 2;
			}
		}
		return cacheCount;
	}

	@Override
	public boolean isCacheCurrent() {
		// Waits at most ten minutes for a pending reload; false means the wait timed out, and an
		// interrupt is treated as current.
		if (cacheReloadLatch != null && cacheReloadLatch.getCount() > 0) {
			try {
				return cacheReloadLatch.await(10, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				LOGGER.info("Thread waiting for cache reload to finish got interrupted.");
				return true;
			}
		}
		return true;
	}

	/**
	 * Runs on the reload scheduler thread and holds cacheReloadLock for the whole run, which
	 * blocks new schedule requests from changing the latch or flag mid-run.
	 */
	private class CacheReloadRunnable implements Runnable {

		private CallContext context;

		public CacheReloadRunnable(CallContext context) {
			this.context = context;
		}

		@Override
		public void run() {

			cacheReloadLock.lock();
			try {
				// Any context that is not the internal ARSERVER user is replaced by a fresh
				// internal admin, keeping the caller's core id and counter when a context was
				// given.
				if (context == null || !InternalUsers.ARSERVER.getName().equals(context.getUser())) {
					final CallContext newContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
					// Keep the caller's core id and counter on the internal context
					if(context != null) {
						newContext.setCoreId(context.getCoreId());
						newContext.setCounter(context.getCounter());
					}
					context = newContext;
				}
				ThreadLocalStorage.initialize(context);
				ThreadLocalStorage.initializeCacheTransactionStack();
				// Marks this thread as holding "ReloadCache" so waitForRecache on this thread does
				// not wait on the latch this very run must release.
				ThreadLocalStorage.markobjectAsLockedInTransaction(11, "ReloadCache", "ReloadCache", 0);

				delayedCacheCallbacks();

				// Queued callbacks always run first; the full reload happens only if some request
				// asked for it, and isReloadCacheStarted is set only around it.
				if (performBackgroundReload) {
					isReloadCacheStarted = true;
					THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Triggering reload cache.");
					reloadCache(true);
				}
			} catch (ARException e) {
				LOGGER.error("Exception while reloading cache. ", e);
				THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), "Exception while reloading cache. ", e);
			} catch (Exception ex) {
				LOGGER.error("Exception while reloading cache. ", ex);
				THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), "Exception while reloading cache. ", ex);
			} catch (Throwable t) {
				LOGGER.error("Error while reloading cache. ", t);
				THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), "Error while reloading cache. ", t);
			} finally {
				// The latch is counted down before the lock is released, so threads waiting in
				// isCacheCurrent resume as soon as the run is over; thread-local state is cleaned
				// last because the scheduler thread is reused.
				performBackgroundReload = false;
				isReloadCacheStarted = false;
				reloadCacheFutures.poll();
				cacheReloadLatch.countDown();
				cacheReloadLock.unlock();
				ThreadLocalStorage.cleanupCacheTransactionStack();
				ThreadLocalStorage.cleanUp();

				THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "done with executing for cache reload, performBackgroundReload flag for reload is set as -" + performBackgroundReload);
			}
		}
	}

	/**
	 * Re-caches the cached objects under the new form name when the form is renamed.
	 */
	private class FormRenameListener extends AbstractFormServiceListenerImpl {

		@Override
		public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
			// Acts only when the form update sets a new name: each cached object is cloned for the
			// new form and re-added, and an object that cannot be cloned or cached is evicted
			// instead.
			if (criteria != null && criteria.shouldSetNewName()) {
				String newName = form.getNewName();
				Collection<T> cachedEbos = getAllCached();
				for (T cached : cachedEbos) {
					try {
						T copy = (T) cached.cloneEntryForNewForm(newName);
						addToCache(copy);
					} catch (ARException e) {
						LOGGER.debug("error trying to update a cached EBO's form name", e);
						try {
							removeFromCacheByEntryId(cached.getEntryId());
						} catch (ARException e1) {
							LOGGER.debug("error trying to remove a cached EBO", e1);
						}
					}
				}
			}
		}
	}

	/**
	 * Immutable pair of a signal type and its payload, replayed by delayedCacheCallbacks through
	 * performCacheOperation.
	 */
	private static class ReloadCacheCallbackTask {

		private final MessagingSignalType type;
		private final Object data;

		public ReloadCacheCallbackTask(final MessagingSignalType type, final Object data) {
			this.type = type;
			this.data = data;
		}

		public MessagingSignalType getType() {
			return this.type;
		}

		public Object getData() {
			return this.data;
		}
	}

	public void setMessagePublisher(MessagePublisher messagePublisher) {
		this.messagePublisher = messagePublisher;
	}

	public void setObjectTimestampManager(ARObjectTimestampManager objectTimestampManager) {
		this.objectTimestampManager = objectTimestampManager;
	}

	/**
	 * A messaging failure is logged and not rethrown, so the caller's change stands even if the
	 * signal is lost.
	 */
	protected void sendMessageToCurrentServer(final SignalMessageData signalMessageData) throws ARException {
		try {
			messagePublisher.sendMessage(signalMessageData);
		} catch (MessagingException e) {
			LOGGER.error("Error while sending change message to current server.", e);
		}
	}

	/**
	 * Publishes on the server group topic through the manager captured in setServerGroupService;
	 * failures are logged with the message data and swallowed.
	 */
	protected void broadcastMessageToOtherServer(final SignalMessageData signalMessageData) throws ARException {
		try {
			serverGroupMessagingManager.sendMessageToCurrentServerOnServerGroupTopic(signalMessageData);
		} catch (ServerGroupMessagingException e) {
			LOGGER.error("Error while sending change message to other server." + signalMessageData, e);
		}
	}

	/**
	 * Writes straight to the cache, skipping the reload wait and the debug log that addToCache
	 * adds.
	 */
	protected void setInCache(T in,boolean localCache) throws ARException {
		getCache().set(in, localCache);
	}

	/**
	 * Waits for any reload on another thread, then stores the object; does nothing when uncached.
	 */
	public void addToCache(T in, boolean localCache) throws ARException {
		if (cache != null) {
			waitForRecache();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Add \"" + in.getName() + "\" to " + cache.getClass().getSimpleName());
			}
			cache.set(in, localCache);
		}
	}

	/**
	 * create and set call this with the id returned by the merge, right before caching the object
	 * again.
	 */
	protected void removeEntryIdToNameMapping(String entryId) throws ARException {
		if (this.cache != null) {
			waitForRecache();

			cache.removeEntryIdToNameMapping(entryId);
		}
	}

	/**
	 * This and the lookups below all wait for a reload first and return null when uncached, which
	 * callers treat as a cache miss.
	 */
	protected T getFromCacheById(int id) throws ARException {
		if (this.cache != null) {
			waitForRecache();

			return this.cache.getById(id);
		}
		return null;
	}

	protected T getFromCacheByName(String name) throws ARException {
		if (this.cache != null) {
			waitForRecache();
			
			return cache.getByName(name);
		}
		return null;
	}

	protected String getEntryIdById(int id) throws ARException {
		if (this.cache != null) {
			waitForRecache();

			return this.cache.getEntryIdById(id);
		}
		return null;
	}

	protected String getNameByEntryId(String entryId) throws ARException {
		if (this.cache != null) {
			waitForRecache();

			return cache.getNameByEntryId(entryId);
		}
		return null;
	}

	protected T getFromCacheByEntryId(String entryId) throws ARException {
		if (this.cache != null) {
			waitForRecache();

			return this.cache.get(entryId);
		}
		return null;
	}

	/**
	 * Waits only when a reload is running and the current thread is not the reload thread; after
	 * the ten-minute wait times out it logs an error with the stack trace and lets the cache
	 * operation go ahead anyway.
	 */
	private void waitForRecache() {
		// Skip waiting if this thread already holds the reload lock
		if (!ThreadLocalStorage.isObjectLockedinCurrentTransaction(11, "ReloadCache") && this.isReloadCacheStarted) {
			if (!this.isCacheCurrent()) {
				LOGGER.error("Wait for the in-progress recache timed out. Moving on with cache operation. ThreadId: " + Thread.currentThread().getId());
				THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), "Wait for the in-progress recache timed out. Moving on with cache operation. ThreadId: " + Thread.currentThread().getId());
				THREAD_LOGGER.info(ThreadLocalStorage.getCallContext(), "Stack trace for this method is - " +getStackTraceForThisCall());
			}

		}
	}

	/**
	 * Joins every non-null frame of the current thread's stack with CRLF, for the reload
	 * diagnostics logged above.
	 */
	protected String getStackTraceForThisCall() {
		StringBuilder message = new StringBuilder();
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		if (traces == null || traces.length == 0) {
			return message.toString();
		}
		for (final StackTraceElement element : traces) {
			if (element == null) {
				continue;
			}
			message.append(element.toString()).append("\r\n");
		}
		return message.toString();
	}

	protected boolean isReloadCacheStarted() {
		return isReloadCacheStarted;
	}
}
