/*
 * Keeps a cache of the group hierarchy, where each entry holds a group's parent, ancestor, child
 * and descendant IDs, and schedules background recomputation of per-form dynamic permissions when
 * that hierarchy changes. Group add, update and delete edit entries in a local map copy of the
 * cache, then write each changed entry back to the shared cache in its own cache-only transaction
 * and queue HG_Pending records. Saving a record re-arms a one-shot timer whose run folds the
 * pending records into one HGControl per form, persists it and submits a worker task to a fixed
 * thread pool, tracked by schema ID in hgWorkerTasks. A periodic cleanup timer drops finished
 * tasks from that map. Pending records are written, and configuration changes acted on, only while
 * this instance owns admin operations (data import mode also writes records), and configuration
 * can resize the pool, change the delay or turn processing off.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.HGComputeProgressCacheImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.HierarchicalGroupRepository;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.form.Form;
import java.util.ArrayList;
import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask.HGTaskStatusType;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import java.util.Collection;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import java.util.HashMap;
import java.util.Iterator;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;

/**
 * Also acts as the configuration-change listener for CommonConfiguration, which it registers
 * during init.
 */
public class HierarchicalGroupServiceImpl
  implements HierarchicalGroupService
{
  /**
   * A parent is accepted only if it is non-zero, is not the group itself, and lies outside 1..7
   * and outside 60000..60999; negative IDs pass the range checks. Example: groupId 5 with parentId
   * 60010 gives false, so add builds a root entry with no ancestors.
   */
  private static boolean isAllowedParentId(int groupId, int parentId)
  {
    return (parentId != 0) && (groupId != parentId) && ((parentId < 0) || (parentId > 7)) && ((parentId < 60000L) || (parentId > 60999L));
  }

	/**
	 * Timer task that processes the HG_Pending entries.
	 */
  private class HGPendingProcessor
    extends TimerTask
  {
    private HGPendingProcessor()
    {
    }

    /**
     * Runs on the "HG-Pending-Processor" timer thread and calls the public
     * processHGPendingEntries, so the pass runs inside that method's transaction wrapping rather
     * than as a bare body.
     */
    public void run()
    {
      HierarchicalGroupServiceImpl.this.processHGPendingEntries();
    }
  }

  /**
   * Fills the join-point descriptors ajc$tjp_0..9 when the class loads, before any transactional
   * method can build a join point from them.
   */
  static
  {
    ajc$preClinit();
  }

  private static final Logger LOGGER = PlatformLogFactory.getLogger(HierarchicalGroupService.class);
  private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(HierarchicalGroupServiceImpl.class);
  private static final int DEFAULT_CLEANUP_FIRE_TIME = 60;
  private static final int MILLIS_MULTIPLIER = 1000;
  private static final int HG_CACHEUPDATE_CHUNK_SIZE = 100;
  private final GroupService groupService;
  /**
   * Shared cache of hierarchy entries keyed by group ID; getters read it directly, while edits are
   * made on copies and written back through updateToCacheInNewTransaction.
   */
  private final IdOnlyObjectCache<HierarchicalGroup> cache;
  /**
   * Holds the schema IDs whose computation has been started; markSchemaInProgress stores the ID
   * under its own key and clearSchemaProgressFromCache removes it.
   */
  private final HGComputeProgressCacheImpl computeProgressCache;
  private final Configurator configurator;
  private final HierarchicalGroupRepository hgRepository;
  private final EntryRepository entryRepository;
  private final FormRepository formRepository;
  private final AccessControlUtil accessControlUtil;
  private EventHandlingService eventHandlingService;
  /**
   * Set true by initHGServices and restartHGExecution and false by the stopHGExecution background
   * job; it gates pending-record writes, configuration reactions and, in standalone mode, both
   * processing passes.
   */
  private boolean adminOperationOwner;
  /**
   * Created by restartHGExecution and null before that; setHGThreadPoolSize and both processing
   * passes dereference it, so they need a prior restart.
   */
  private ThreadPoolExecutor hgWorkerPoolExecutor;
  /**
   * Created on the first stopHGExecution call and reused by later ones.
   */
  private ExecutorService hgShutdownExecutor;
	/** HG worker tasks keyed by schemaId. Holds the current status of
	 * each schema undergoing hierarchical group processing. */
  private final Map<Integer, HierarchicalGroupWorkerTask> hgWorkerTasks = new ConcurrentHashMap();

  /**
   * Delay in seconds before the pending processor runs; scheduleHGPendingTimer multiplies it by
   * 1000 for the timer.
   */
  private int hgDelayInterval;
  private int hgThreadPoolSize;
  /**
   * Read together with operatingMode by isDisabled; either one being set turns processing off.
   */
  private boolean isHGDisabled;
  /**
   * Handed to every HierarchicalGroupWorkerTask when it is constructed, so a change only affects
   * tasks created afterwards.
   */
  private int hgChunkSize;
  /**
   * Zero means normal operation; any other value makes isDisabled return true.
   */
  private int operatingMode;
  private Timer cleanupTimer;
  private CleanupTask refCleanupTask;
  private final int refCleanupTimerFirePeriod = 60;
  /**
   * One-shot timer that is cancelled and replaced on each reschedule, because a cancelled Timer
   * cannot take new tasks.
   */
  private Timer hgPendingTimer;
  private HGPendingProcessor hgPendingProcessingTask;
	/** Last HG_Pending seqNum; -1 until read from the repository.
	 * Incremented for each added record. */
  private int lastHGPendingSeqNum = -1;
  /**
   * Read from the "dataImportMode" system property in the constructor; when true, groupVsParentMap
   * stands in for group-service reads during reload and existence checks.
   */
  private boolean dataImportMode;
  /**
   * Group ID to parent ID in insertion order, created only in data import mode and null otherwise;
   * getAllDescendantIDs uses the null case to choose how it checks that a group exists.
   */
  private Map<Integer, Integer> groupVsParentMap;
  /**
   * Case-position tables for the switches over HGTaskStatusType and ServerInfo, each built on
   * first use by the static method of the same name.
   */
  private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType;
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
  /**
   * Join-point descriptors for the transactional methods, filled by ajc$preClinit.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;

  /**
   * Collaborators are stored as given; operatingMode starts at 0, which isDisabled treats as
   * enabled until loadConfiguration reads the real value.
   */
  public HierarchicalGroupServiceImpl(GroupService groupService, IdOnlyObjectCache<HierarchicalGroup> cache, HGComputeProgressCacheImpl computeProgressCache, Configurator configurator, HierarchicalGroupRepository hgRepository, FormRepository formRepository, EntryRepository entryRepository, AccessControlUtil accessControlUtil)
  {
    this.groupService = groupService;
    this.cache = cache;
    this.computeProgressCache = computeProgressCache;
    this.configurator = configurator;
    this.hgRepository = hgRepository;
    this.formRepository = formRepository;
    this.entryRepository = entryRepository;
    this.accessControlUtil = accessControlUtil;
    this.operatingMode = 0;
    // Boolean.getBoolean is true only when the property exists and equals "true", ignoring case,
    // so a missing property leaves import mode off.
    this.dataImportMode = Boolean.getBoolean("dataImportMode");
    if (this.dataImportMode)
      this.groupVsParentMap = new LinkedHashMap();
  }

  /**
   * Runs in one REQUIRED, read-write transaction that rolls back on ARException; init_aroundBody0
   * holds the steps, which reload the cache without invalidating it and then load configuration
   * and register the listener.
   */
  @Transactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  public void init()
    throws ARException
  {
    // The method body runs inside the transaction managed by the aspect
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[2];
      closureArgs[0] = this;
      closureArgs[1] = joinPoint;
      // The closure gets this instance and the join point; any Throwable from it is passed back
      // out unchanged through rethrow$, so an ARException reaches the caller as itself.
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      // rethrow$ throws its argument directly; the throw keyword here only satisfies the
      // compiler's return-path check.
      throw rethrow$(thrown);
    }
  }

  /**
   * Created through ServiceFactory on the first call and reused after that.
   */
  public EventHandlingService getEventHandlingService()
  {
    if (this.eventHandlingService == null) {
      this.eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
    }
    return this.eventHandlingService;
  }

  /**
   * Loading comes before registration, so every setting field is filled before the first change
   * callback can arrive.
   */
  private void initializeConfigurationsAndRegisterListener()
    throws ARException
  {
    loadConfiguration();
    this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
  }

  /**
   * Copies five CommonConfiguration settings into fields. It does not resize an existing pool or
   * reschedule timers; those follow from the individual setters in updateCommonConfiguration.
   */
  private void loadConfiguration()
    throws ARException
  {
    CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
    this.hgDelayInterval = commonConfig.getHgInterval();
    this.hgThreadPoolSize = commonConfig.getHgThreadPoolSize();

    this.isHGDisabled = commonConfig.isHgDisable();
    this.hgChunkSize = commonConfig.getHgChunkSize();
    this.operatingMode = commonConfig.getOperatingMode();
  }

  /**
   * Cancels any earlier timer before replacing it, then runs CleanupTask on a daemon thread at
   * once and every 60000 ms after that.
   */
  private void scheduleCleanupTimer()
  {
    if (this.cleanupTimer != null) {
      this.cleanupTimer.cancel();
    }

    this.refCleanupTask = new CleanupTask();
    this.cleanupTimer = new Timer("HG-Cleanup-Thread", true);
    this.cleanupTimer.schedule(this.refCleanupTask, 0L, 60000L);
  }

  /**
   * Each call cancels the previous timer and with it any run still waiting, so a burst of saves
   * keeps pushing the single run back. Example: hgDelayInterval 30 gives a delay of 30000 ms from
   * the last call.
   */
  private void scheduleHGPendingTimer()
  {
    if (this.hgPendingTimer != null) {
      this.hgPendingTimer.cancel();
    }
    this.hgPendingProcessingTask = new HGPendingProcessor();
    this.hgPendingTimer = new Timer("HG-Pending-Processor", true);
    this.hgPendingTimer.schedule(this.hgPendingProcessingTask, this.hgDelayInterval * 1000);
  }

  /**
   * The HG flag is tested first, so when both conditions apply only its message is logged;
   * withLogging false lets the setters compare states silently.
   */
  private boolean isDisabled(boolean withLogging)
  {
    boolean isDisabled = false;

    if (this.isHGDisabled) {
      if (withLogging) {
        LOGGER.info("HG compute operations are disabled, set 'Disable-Hierarchical-Groups' to false and retry your operation");
      }

      isDisabled = true;
    } else if (this.operatingMode != 0) {
      if (withLogging) {
        LOGGER.info("Server is in UPGRADE mode. HG compute operations are implicitly turned off.");
      }

      isDisabled = true;
    }

    return isDisabled;
  }

  /**
   * Runs the control-record pass in its own read-only REQUIRES_NEW transaction; the steps are in
   * processHGControlEntries_aroundBody4.
   */
  @Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void processHGControlEntries()
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[2];
      closureArgs[0] = this;
      closureArgs[1] = joinPoint;
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure7(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  /**
   * Both processing passes install this internal admin context in ThreadLocalStorage for the
   * length of the pass; the numeric argument is passed through unchanged.
   */
  protected CallContext getCallContext()
  {
    return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 390600);
  }

  /**
   * Carries both a cache-only and a read-only database transaction annotation; the pending pass
   * logic is in processHGPendingEntries_aroundBody8.
   */
  @CacheOnlyTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  @Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void processHGPendingEntries()
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[2];
      closureArgs[0] = this;
      closureArgs[1] = joinPoint;
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure13(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  /**
   * Puts the control-record write in its own REQUIRES_NEW transaction for each schema; the steps
   * are in updateHgControlInNewTransaction_aroundBody14.
   */
  @Transactional(readOnly=false, propagation=Propagation.REQUIRES_NEW)
  private void updateHgControlInNewTransaction(HGControl hgControl, HierarchicalGroupWorkerTask task, boolean cleanupFlag)
    throws ARException
  {
    try
    {
      Object[] joinPointArgs = new Object[3];
      joinPointArgs[0] = hgControl;
      joinPointArgs[1] = task;
      joinPointArgs[2] = Conversions.booleanObject(cleanupFlag);
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, joinPointArgs);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = hgControl;
      closureArgs[2] = task;
      closureArgs[3] = Conversions.booleanObject(cleanupFlag);
      closureArgs[4] = joinPoint;
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure17(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  /**
   * Routed through manageCacheOnlyTransaction rather than manageTransaction, which matches its
   * CacheOnlyTransactional annotation.
   */
  @CacheOnlyTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  public void markSchemaInProgress(int schemaId)
    throws ARException
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, Conversions.intObject(schemaId));
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[3];
      closureArgs[0] = this;
      closureArgs[1] = Conversions.intObject(schemaId);
      closureArgs[2] = joinPoint;
      manager.manageCacheOnlyTransaction(new HierarchicalGroupServiceImpl$AjcClosure19(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  public void clearSchemaProgressFromCache(int schemaId)
    throws ARException
  {
    this.computeProgressCache.remove(schemaId);
  }

  /**
   * True only when the cached value equals the key. Example: get(12) returning 12 gives true,
   * while a missing entry (null) gives false.
   */
  public boolean isSchemaComputationInProgress(int schemaId)
    throws ARException
  {
    Integer result = this.computeProgressCache.get(schemaId);
    return (result != null) && (result.intValue() == schemaId);
  }

  /**
   * With retrieveChildGroups true the result is the group plus its cached descendants, taken from
   * getAllAncestorIDs; with false it is the group plus its ancestors, taken from
   * getAllDescendantIDs. The pending pass passes true for CHANGE commands.
   */
  private Set<Integer> getChildOrParentGroups(int groupId, boolean retrieveChildGroups)
    throws ARException
  {
    Set results = null;

    if (retrieveChildGroups)
      results = getAllAncestorIDs(groupId);
    else {
      results = getAllDescendantIDs(groupId);
    }
    return results;
  }

  @Transactional(readOnly=false, propagation=Propagation.REQUIRED)
  public void saveHGPending(HGPending hgPending)
    throws ARException
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, hgPending);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[3];
      closureArgs[0] = this;
      closureArgs[1] = hgPending;
      closureArgs[2] = joinPoint;
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure23(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  /**
   * Reads the access-control singleton on every call, so a change of standalone mode is seen by
   * the next pass.
   */
  boolean isStandalone()
  {
    return GenericAccessControl.getInstance().isStandaloneMode();
  }

  /**
   * Linear scan that returns the first control with a matching schema ID, or null when there is
   * none; the lists it scans hold at most one control per schema.
   */
  private HGControl getPreppedTaskIfExists(int schemaId, List<HGControl> tasksToBeRun)
  {
    HGControl result = null;
    for (HGControl hgControl : tasksToBeRun) {
      if (hgControl.getSchemaId() == schemaId) {
        result = hgControl;
        break;
      }
    }

    return result;
  }

  /**
   * Unions the forms that carry either dynamic-HG permission property. On ARException it logs and
   * returns null, which the pending pass treats as no forms and asks for again on the next record.
   */
  private Set<Integer> getSchemasDynamicGroupDefined()
  {
    try
    {
      Set schemaIDs = new HashSet();
      schemaIDs.addAll(getFormIdsPropertyDefined(ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED));
      schemaIDs.addAll(getFormIdsPropertyDefined(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED));

      return schemaIDs;
    } catch (ARException e) {
      if (LOGGER.isDebugEnabled())
        LOGGER.debug("Error determining schemas with Dynamic Permissions", e);
      else
        LOGGER.error(new StringBuilder().append("Error determining schemas with Dynamic Permissions.").append(e.getMessage()).toString());
    }
    return null;
  }

  /**
   * The whole edit is done in a local copy of the cache, then every touched entry is written to
   * the shared cache in its own cache transaction, so a failure partway leaves earlier entries
   * written.
   */
  @Override
  public void add(Group group)
    throws ARException
  {
    CallContext callContext = ThreadLocalStorage.getCallContext();

    if (LOGGER.isDebugEnabled())
      LOGGER.debug(new StringBuilder().append("Adding group [").append(group.getGroupId()).append("] to hierarchy").toString());
    THREAD_LOGGER.info(callContext, new StringBuilder().append("Adding group [").append(group.getGroupId()).append("] to hierarchy").toString());

    int groupId = group.getGroupId();
    int parentId = group.getGroupParentId();
    // Copies every cached entry, so parent and child entries can be looked up and changed together
    // before anything is written back.
    IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(this.cache);
    Set<Integer> groupsModifiedInLocalCache = new HashSet();

    // Passing null for unfoundParents makes add look up this group's children through groupService
    // and link any that are already cached.
    add(groupId, parentId, reloadTempCache, null, groupsModifiedInLocalCache);

    for (Integer changedGroup : groupsModifiedInLocalCache) {
      HierarchicalGroup hg = reloadTempCache.get(changedGroup);
      updateToCacheInNewTransaction(hg);
    }

    // The import-mode map is updated only after the cache writes, so the entry appears there only
    // if they all succeeded.
    if (this.dataImportMode) {
      addToParentChildMap(group);
    }

    if (LOGGER.isDebugEnabled())
      LOGGER.debug(new StringBuilder().append("Added group [").append(group.getGroupId()).append("] to hierarchy").toString());
    THREAD_LOGGER.info(callContext, new StringBuilder().append("Added group [").append(group.getGroupId()).append("] to hierarchy").toString());
  }

   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
   private void updateToCacheInNewTransaction(HierarchicalGroup hg) throws ARException {
      this.cache.set(hg);
   }

   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
   private void deleteFromCacheInNewTransaction(int groupId) throws ARException {
      this.cache.remove(groupId);
   }

   /**
    * Convenience form with no precomputed child list; add then asks groupService for the children.
    */
   private void add(int groupId, int parentId, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> unfoundParents, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      this.add(groupId, parentId, localTempCache, unfoundParents, groupsModifiedInLocalTempCache, null);
   }

   /**
    * Asks the form repository for regular-form IDs carrying the one property; the other arguments
    * are passed as they stand.
    */
   private Set<Integer> getFormIdsPropertyDefined(ObjectPropertyName propName) throws ARException {
      Set<ObjectPropertyName> propNamesToSearch = new HashSet<>();
      propNamesToSearch.add(propName);
      Set<Integer> formIds = this.formRepository.getFormIds(0L, propNamesToSearch, Form.FormType.REGULAR.value(), 1);
      return formIds;
   }

   /**
    * Builds a new entry whose ancestor list is nearest first: the parent, then the parent's
    * ancestors without the group itself. Example: parent 10 cached with ancestors [3]; adding 20
    * gives ancestors [10, 3], 10 gains child 20, and addGroupAsDescendant adds 20 to the
    * descendants of 10 and then 3. Any of the group's children already cached then receive these
    * ancestors, become its children, and their subtrees are added to its descendants and upward.
    */
   private void add(int groupId, int parentId, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> unfoundParents, Set<Integer> groupsModifiedInLocalTempCache, List<Integer> childGroupIds) throws ARException {
      HierarchicalGroup hGroup;
      if(isAllowedParentId(groupId, parentId)) {
         hGroup = new HierarchicalGroup(groupId, parentId);
         hGroup.addAncestorId(parentId);
         HierarchicalGroup parent = localTempCache.get(parentId);
         if(parent != null) {
            hGroup.getAncestorIds().addAll(parent.getAncestorIds());
            hGroup.getAncestorIds().remove(Integer.valueOf(groupId));
            parent.addChildId(groupId);
            Set<Integer> ancestorsVisited = new HashSet<>();
            ancestorsVisited.add(Integer.valueOf(groupId));
            this.addGroupAsDescendant(ancestorsVisited, groupId, parent, localTempCache, groupsModifiedInLocalTempCache);
         } else if(unfoundParents != null) {
            unfoundParents.add(Integer.valueOf(parentId));
         }
      } else {
         hGroup = new HierarchicalGroup(groupId);
      }

      // During reload the child lookup runs only for groups some earlier child named as a missing
      // parent; when the parent was already cached the link was made above and the lookup is
      // skipped.
      if(unfoundParents == null || unfoundParents.contains(Integer.valueOf(groupId))) {
         if(unfoundParents != null) {
            unfoundParents.remove(Integer.valueOf(groupId));
         }

         if(childGroupIds == null) {
            childGroupIds = this.groupService.getChildGroupIds(groupId);
         }

         if(childGroupIds != null) {
            for(Integer childGroupId : childGroupIds) {
               // Children not yet cached are skipped here; when they are added later, their own
               // add links them to this group.
               HierarchicalGroup existingHGroup = localTempCache.get(childGroupId);
               if(existingHGroup != null) {
                  List<Integer> ancestors = new ArrayList<>();
                  ancestors.addAll(hGroup.getAncestorIds());
                  this.addGroupsAsAncestor(ancestors, existingHGroup, localTempCache, groupsModifiedInLocalTempCache);
                  int existingGroupId = existingHGroup.getGroupId();
                  hGroup.addChildId(existingGroupId);
                  Set<Integer> descendants = new HashSet<>(existingHGroup.getDescendantIds());
                  descendants.add(Integer.valueOf(existingGroupId));
                  this.addGroupsAsDescendants(descendants, hGroup, localTempCache, groupsModifiedInLocalTempCache);
               }
            }
         }
      }

      // The new object replaces any earlier entry for this ID in the local cache, and the ID is
      // recorded so it gets written back.
      localTempCache.set(hGroup);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(hGroup.getGroupId()));
   }

   /**
    * Walks up the parent chain adding groupId to each node's descendants and changing nodes in
    * place in the local cache. ancestorsVisited starts with the new group's own ID, so a chain
    * that comes back to an already visited group logs a circular reference and stops instead of
    * recursing forever.
    */
   private void addGroupAsDescendant(Set<Integer> ancestorsVisited, int groupId, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      if(!ancestorsVisited.contains(Integer.valueOf(node.getGroupId()))) {
         node.addDescendantId(groupId);
         localTempCache.set(node);
         groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
         if(node.hasParentId()) {
            int parentId = node.getParentId();
            HierarchicalGroup parent = localTempCache.get(parentId);
            if(parent != null) {
               ancestorsVisited.add(Integer.valueOf(node.getGroupId()));
               this.addGroupAsDescendant(ancestorsVisited, groupId, parent, localTempCache, groupsModifiedInLocalTempCache);
            }
         }
      } else {
         LOGGER.error(new StringBuilder().append("Circular reference found during HG processing of group Id [").append(groupId).append("]").toString());
         THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), new StringBuilder().append("Circular reference found during HG processing of group Id [").append(groupId).append("]").toString());
      }

   }

   /**
    * Adds every ID except the node's own to its descendants and climbs to the parent only if
    * something was new; a second visit to a node adds nothing, which also ends the climb. The
    * parent is cloned before editing, and the clone replaces the parent's entry in the local
    * cache.
    */
   private void addGroupsAsDescendants(Set<Integer> descendants, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      boolean modified = false;

      for(Integer id : descendants) {
         if(id.intValue() != node.getGroupId()) {
            modified |= node.addDescendantId(id);
         }
      }

      localTempCache.set(node);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
      if(modified && node.hasParentId()) {
         int parentId = node.getParentId();
         HierarchicalGroup parent = localTempCache.get(parentId);
         if(parent != null) {
            parent = parent.clone();
            this.addGroupsAsDescendants(descendants, parent, localTempCache, groupsModifiedInLocalTempCache);
         }
      }

   }

   /**
    * Pushes the ancestor list onto the node and, only if that changed it, recursively onto each
    * cached child. Example: ancestors [10, 3] on node 20 add both; if the list were [10, 20, 3],
    * only 10 would be added.
    */
   private void addGroupsAsAncestor(List<Integer> ancestors, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      boolean modified = false;

      // Ancestors are added up to the node itself
      for(Integer id : ancestors) {
         if(id.intValue() == node.getGroupId()) {
            break;
         }
         modified |= node.addAncestorId(id);
      }

      localTempCache.set(node);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
      if(modified) {
         for(Integer childId : node.getChildIds()) {
            HierarchicalGroup child = localTempCache.get(childId);
            if(child != null) {
               this.addGroupsAsAncestor(ancestors, child, localTempCache, groupsModifiedInLocalTempCache);
            }
         }
      }

   }

   /**
    * The hierarchy is rebuilt unless the ID and parent are both unchanged and the new ID equals
    * its own parent. A rebuild deletes the old entry without queuing records, adds the new one in
    * a local copy, writes the touched entries back, and queues one CHANGE record for the new group
    * ID.
    */
   @Override
   public void update(Group oldGroup, Group newGroup) throws ARException {
      int oldGroupId = oldGroup.getGroupId();
      int newGroupId = newGroup.getGroupId();
      int oldParentId = oldGroup.getGroupParentId();
      int newParentId = newGroup.getGroupParentId();
      CallContext context = ThreadLocalStorage.getCallContext();
      if(newGroupId != newParentId || oldGroupId != newGroupId || oldParentId != newParentId) {
         LOGGER.info(new StringBuilder().append("Updating group to hierarchy. Old group Id [").append(oldGroupId).append("], New group Id [").append(newGroupId).append("]").toString());
         THREAD_LOGGER.info(context, new StringBuilder().append("Updating group to hierarchy. Old group Id [").append(oldGroupId).append("], New group Id [").append(newGroupId).append("]").toString());
         THREAD_LOGGER.info(context, "Deleting old group");
         // fromUpdate true keeps delete from queuing CHANGE records for the old subtree; only the
         // single record below is queued.
         this.delete(oldGroupId, true);
         THREAD_LOGGER.info(context, "old group removed");
         IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(this.cache);
         Set<Integer> groupsModifiedInLocalCache = new HashSet<>();
         this.add(newGroupId, newParentId, reloadTempCache, null, groupsModifiedInLocalCache);

         for(Integer changedGroup : groupsModifiedInLocalCache) {
            HierarchicalGroup hg = reloadTempCache.get(changedGroup);
            this.updateToCacheInNewTransaction(hg);
         }

         String traceId = null;
         if(ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
         }

         this.saveHGPending(new HGPending(newGroupId, HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId));
         LOGGER.info("Group updated to hierarchy.");
         THREAD_LOGGER.info(context, "Group updated to hierarchy.");
      }

      if(this.dataImportMode) {
         this.addToParentChildMap(newGroup);
      }

   }

   /**
    * The import-mode map entry is removed after the cache delete.
    */
   @Override
   public void delete(Group group) throws ARException {
      int groupId = group.getGroupId();
      this.delete(groupId, false);
      if(this.dataImportMode) {
         this.removeFromParentChildMap(group);
      }

   }

   /**
    * A group that is not cached is ignored and no records are queued. Example chain 3 ← 10 ← 20,
    * deleting 10: 3 loses child 10 and descendants 10 and 20, 20 loses ancestor 3 but keeps 10,
    * and CHANGE records for 20 and 10 are queued. Each changed entry is cloned and written in its
    * own cache transaction.
    */
   private void delete(int groupId, boolean fromUpdate) throws ARException {
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         List<Integer> ancestorIds = hGroup.getAncestorIds();
         Set<Integer> descendantIds = hGroup.getDescendantIds();

         for(Integer parentId : ancestorIds) {
            HierarchicalGroup parent = this.cache.get(parentId);
            if(parent != null) {
               parent = parent.clone();
               parent.getChildIds().remove(Integer.valueOf(groupId));
               parent.getDescendantIds().remove(Integer.valueOf(groupId));
               parent.getDescendantIds().removeAll(descendantIds);
               this.updateToCacheInNewTransaction(parent);
            }
         }

         String traceId = null;
         if(ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
         }

         // Collected first and saved together at the end, after the cache entry is gone.
         Set<HGPending> pendingRecords = new HashSet<>();

         for(Integer childId : descendantIds) {
            HierarchicalGroup child = this.cache.get(childId);
            HGPending hgPending = new HGPending(childId.intValue(), HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId);
            pendingRecords.add(hgPending);
            if(child != null) {
               child = child.clone();
               child.getAncestorIds().removeAll(ancestorIds);
               this.updateToCacheInNewTransaction(child);
            }
         }

         this.deleteFromCacheInNewTransaction(groupId);
         pendingRecords.add(new HGPending(groupId, HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId));
         // Outside import mode the records are saved together in one new transaction; in import
         // mode they are saved one by one in the caller's transaction.
         if(!fromUpdate) {
            if(this.dataImportMode) {
               this.saveHGPendingMultiGroupChange(pendingRecords);
            } else {
               this.saveHGPendingMultiGroupChangeInTransaction(pendingRecords);
            }
         }

      }
   }

   /**
    * REQUIRES_NEW groups all the records of one delete into a single transaction separate from the
    * caller's.
    */
   @Transactional(
           readOnly = false,
           propagation = Propagation.REQUIRES_NEW
   )
   private void saveHGPendingMultiGroupChangeInTransaction(Set<HGPending> pendingRecords) throws ARException {
      this.saveHGPendingMultiGroupChange(pendingRecords);
   }

   /**
    * Each record goes through saveHGPending, so each gets the next sequence number and each save
    * reschedules the pending timer when not in import mode.
    */
   private void saveHGPendingMultiGroupChange(Set<HGPending> pendingRecords) throws ARException {
      for(HGPending hgPending : pendingRecords) {
         this.saveHGPending(hgPending);
      }

   }

   /**
    * Returns the group's own ID plus its cached descendant IDs, or only the group's own ID when it
    * is not cached. Example: with chain 3 ← 10 ← 20, asking for 3 gives {3, 10, 20}.
    */
   @Override
   public Set<Integer> getAllAncestorIDs(int groupId) throws ARException {
      Set<Integer> ancestors = new HashSet<>();
      ancestors.add(Integer.valueOf(groupId));
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         ancestors.addAll(hGroup.getDescendantIds());
      }

      return ancestors;
   }

   /**
    * Returns the group plus its cached ancestors, dropping the topmost ancestor (the last in the
    * list) if it no longer exists. Example: 20 with ancestors [10, 3] gives {20, 10, 3}, or {20,
    * 10} if 3 was deleted; only that last ancestor is checked.
    */
   @Override
   public Set<Integer> getAllDescendantIDs(int groupId) throws ARException {
      Set<Integer> descendants = new HashSet<>();
      descendants.add(Integer.valueOf(groupId));
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         List<Integer> ancestorIds = hGroup.getAncestorIds();
         descendants.addAll(ancestorIds);
         if(!ancestorIds.isEmpty()) {
            Integer lastGroupId = ancestorIds.get(ancestorIds.size() - 1);
            // In import mode, existence means having an entry in groupVsParentMap; otherwise
            // groupService is asked.
            if(this.groupVsParentMap != null) {
               if(!this.groupVsParentMap.containsKey(lastGroupId)) {
                  descendants.remove(lastGroupId);
               }
            } else if(!this.groupService.existsById(lastGroupId)) {
               descendants.remove(lastGroupId);
            }
         }
      }

      return descendants;
   }

   @Override
   public void invalidateCache() throws ARException {
      this.cache.removeAll();
   }

   /**
    * Same clearing as invalidateCache but inside a REQUIRED cache-only transaction.
    */
   @Override
   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
   public void invalidateCacheInTransaction() throws ARException {
      this.cache.removeAll();
   }
	

    /**
     * Maps each parent ID to its child IDs in input order. Example: groups (20→10) and (30→10)
     * give {10: [20, 30]}; root groups are listed under whatever parent value they carry.
     */
    private Map<Integer, List<Integer>> buildParentChildDataStructure(Collection<Group> groups) {
        ConcurrentHashMap<Integer, List<Integer>> parentChildMap = new ConcurrentHashMap<Integer, List<Integer>>();
        for (Group group : groups) {
            final int groupId = group.getGroupId();
            final int parentId = group.getGroupParentId();
            buildParentChildDataStructure(parentChildMap, groupId, parentId);
        }
        return parentChildMap;
    }

	private Map<Integer, List<Integer>> buildParentChildDataStructure(Map<Integer, Integer> groupVsParentMap) {
		ConcurrentHashMap<Integer, List<Integer>> parentChildMap = new ConcurrentHashMap<Integer, List<Integer>>();
		for (Entry<Integer, Integer> entry : groupVsParentMap.entrySet()) {
			final int groupId = entry.getKey();
			final int parentId = entry.getValue();
			buildParentChildDataStructure(parentChildMap, groupId, parentId);
		}
		return parentChildMap;
	}

	/**
	 * Creates the child list on the first child of a parent and appends to it after that.
	 */
	private void buildParentChildDataStructure(
			ConcurrentHashMap<Integer, List<Integer>> parentChildMap,
			int groupId, int parentId) {
		List<Integer> children = parentChildMap.get(parentId);
		if (children != null) {
			children.add(groupId);
		} else {
			children = new ArrayList<Integer>();
			children.add(groupId);
			parentChildMap.put(parentId, children);
		}
	}

	/**
	 * Returns a copy of the child IDs, or null both when the group is not cached and when it has
	 * no children, so callers test for null rather than for an empty set.
	 */
	@Override
	public Set<Integer> getChildrenIds(int groupId) throws ARException {
		Set<Integer> childrenIDs = null;
		HierarchicalGroup hGroup = cache.get(groupId);
		if (hGroup != null) {
			childrenIDs = new HashSet<Integer>(hGroup.getChildIds());
		}
		if (childrenIDs != null && childrenIDs.size() == 0) {
			childrenIDs = null;
		}
		return childrenIDs;
	}

	/**
	 * Returns a copy of the ancestor list, nearest first; null when the group is not cached, an
	 * empty list for a cached root.
	 */
	@Override
	public List<Integer> getAncestorIds(int groupId) throws ARException {
		List<Integer> ancestorIds = null;
		HierarchicalGroup hGroup = cache.get(groupId);
		if (hGroup != null) {
			ancestorIds = new ArrayList<Integer>(hGroup.getAncestorIds());
		}
		return ancestorIds;
	}

	/**
	 * Reload HG cache. The groups are built up in a temporary copy of the cache
	 * and each one is then written back in a new transaction.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {

		if (invalidateBeforeReload) {
			invalidateCache();
		}

		Collection<Group> allGroups = null;
		Map<Integer, List<Integer>> tempParentChildMap;
		long startTime = System.currentTimeMillis();
		// In import mode the groups come from the in-memory map filled through
		// addToParentChildMap, not from groupService.
		if (dataImportMode) {
			tempParentChildMap = buildParentChildDataStructure(groupVsParentMap);
		} else {
			allGroups = groupService.getAllGroups();
			tempParentChildMap = buildParentChildDataStructure(allGroups);
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("HGS: Time required for fetching all the groups"+(System.currentTimeMillis() - startTime)+" ms");
		}

		// Without invalidation the local copy starts with the current entries, and each rebuilt
		// group replaces its old entry there.
		IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(cache);

		Set<Integer> unfoundParents = new HashSet<Integer>();
		Set<Integer> groupsModifiedInLocalCache  = new HashSet<Integer>();
		long addGroupStartTime = System.currentTimeMillis();
		if (allGroups != null) {
			for (Group group : allGroups) {
				final int groupId = group.getGroupId();
				final int parentId = group.getGroupParentId();
				// Passing the precomputed child list lets add skip a groupService query for each
				// group during reload.
				add(groupId,parentId,reloadTempCache,unfoundParents,groupsModifiedInLocalCache, tempParentChildMap.get(groupId));
			}
		} else {
			for (Entry<Integer, Integer> entry : groupVsParentMap.entrySet()) {
				final int groupId = entry.getKey();
				final int parentId = entry.getValue();
				add(groupId,parentId,reloadTempCache,unfoundParents,groupsModifiedInLocalCache, tempParentChildMap.get(groupId));
			}
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("HGS: Time required for adding all groups "+(System.currentTimeMillis() - addGroupStartTime)+" ms");
			LOGGER.debug("HGS: Total Time required reloadCache "+(System.currentTimeMillis() - startTime)+" ms");
		}
		// Writes back every entry in the local copy, not only the modified ones, each in its own
		// cache transaction.
		for(HierarchicalGroup hg : reloadTempCache.getAllCached() ){
			updateToCacheInNewTransaction(hg);	
		}
	}

	/**
	 * Only CommonConfiguration changes are acted on; other configuration types are ignored.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration config = configurationInfo.getConfiguration();
		ServerInfoMap changed = configurationInfo.getChangedConfiguration();
		if (config instanceof CommonConfiguration) {
			updateCommonConfiguration((CommonConfiguration) config, changed);
		}
	}

	/**
	 * Starts processing only on a server that is not a server-group member; errors are logged and
	 * not rethrown.
	 */
	@Override
	public void initHGServices(ServerGroupContext context) throws ARException {
		try {
			if (!context.isGroupMember()) {
				LOGGER.info("Initializing HG Execution");
				adminOperationOwner = true;
					restartHGExecution();
			}
		} catch (Exception e) {
			LOGGER.error("Error while starting HG processing", e);
		}
	}


	/**
	 * Reloads configuration and returns early only when processing is disabled and the server is
	 * standalone; otherwise it builds a new fixed-size pool with an unbounded queue, so
	 * submissions queue behind busy threads.
	 */
	@Override
	public void restartHGExecution() throws ARException {
		try {
			LOGGER.info("Starting HG Execution ...");
			adminOperationOwner = true;
			loadConfiguration();

			if (isDisabled(true) && isStandalone()) {
				return;
			}

			BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
			hgWorkerPoolExecutor = new ThreadPoolExecutor(hgThreadPoolSize,
					hgThreadPoolSize, 0L, TimeUnit.SECONDS, blockingQueue,
					new NamedThreadFactory("HG"));

			// The cleanup timer is scheduled only while refCleanupTask is still null.
			if (refCleanupTask == null) {
				scheduleCleanupTimer();
				refCleanupTask = new CleanupTask();
			}

			// Runs the control pass and then the pending pass on a new thread, so this method
			// returns without waiting for either.
			new Thread(new Runnable() {

				@Override
				public void run() {
					processHGControlEntries();
					processHGPendingEntries();
				}
			}).start();

		} catch (Exception e) {
			LOGGER.error("Error while starting HG processing", e);
		}

	}

	/**
	 * Returns at once and leaves the work to a single background thread. That thread first clears
	 * admin ownership, waits up to 60 seconds on awaitTermination, then shutdownNow interrupts
	 * running workers and drops queued ones, and finally cancels the cleanup timer.
	 */
	@Override
	public void stopHGExecution() throws ARException {

		LOGGER.info("Stopping Execution: failover, requesting threads to shutdown");
		if (hgShutdownExecutor == null) {
			hgShutdownExecutor = Executors.newSingleThreadExecutor();
		}

		hgShutdownExecutor.submit(new Runnable() {

			@Override
			public void run() {
				LOGGER.debug("HG execution shutdown in progress in background");
				adminOperationOwner = false;
				try {
					hgWorkerPoolExecutor.awaitTermination(60L,
							TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// ignore
				}
				hgWorkerPoolExecutor.shutdownNow();

				if (cleanupTimer != null) {
					cleanupTimer.cancel();
				}
			}
		});

	}

	/**
	 * Does nothing unless this instance owns admin operations. Each changed tag is routed to its
	 * setter, and anything thrown, including setter failures, is swallowed.
	 */
	private void updateCommonConfiguration(CommonConfiguration config,
			ServerInfoMap changedConfig) {

		try {
			if (!adminOperationOwner) {
				return;
			}
			Set<ServerInfoTag> changedConfiguration = changedConfig.keySet();
			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				// The table gives each ServerInfo constant its position in declaration order,
				// counting from 1; the case labels pick out the five settings handled here, and
				// any other tag falls to default.
				switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				case 502:
					setOperatingMode(config.getOperatingMode());
					break;
				case 475:
					setHGDelayInterval(config.getHgInterval());
					break;
				case 476:
					setHGThreadPoolSize(config.getHgThreadPoolSize());
					break;
				case 477:
					setHGChunkSize(config.getHgChunkSize());
					break;
				case 474:
					setHGDisabled(config.isHgDisable());
					break;

				default:
					break;
				}
			}
		} catch (Throwable t) {
			// Ignore.
		}
	}
	
	/**
	 * Compares the combined disabled state before and after setting the flag, so the flag alone
	 * does not decide. Example: with operatingMode 1, switching the flag from false to true leaves
	 * the state disabled both times and nothing happens. The field is updated even when this
	 * instance is not the owner.
	 */
	private void setHGDisabled(boolean hgDisable) throws ARException {

        final boolean prevIsDisabled = isDisabled(false);
        isHGDisabled = hgDisable;
        final boolean newIsDisabled = isDisabled(false);

        if (!adminOperationOwner) {
            return;
        } else if (!prevIsDisabled && newIsDisabled) {
            LOGGER.info("Disabled HG processing");
            disableHGExecution();
        } else if (prevIsDisabled && !newIsDisabled) {
            LOGGER.info("Enabled HG processing.");
            restartHGExecution();
        }
    }

    /**
     * Marks every NEW or INPROCESS task SUSPEND and logs its schema and groups, or "NA" when the
     * control data is missing; CleanupTask later drops SUSPEND tasks from the map.
     */
    private void disableHGExecution() {
        for (Entry<Integer, HierarchicalGroupWorkerTask> taskEntry : hgWorkerTasks.entrySet()) {
            HierarchicalGroupWorkerTask workerTask = taskEntry.getValue();
            if (workerTask != null && (workerTask.getStatus() == HGTaskStatusType.INPROCESS || workerTask.getStatus() == HGTaskStatusType.NEW)) {
                workerTask.setStatus(HGTaskStatusType.SUSPEND);
            
                HGControl hgControl = workerTask.getHgControl();
                String groupList = hgControl != null && hgControl.getGroupList() != null ? hgControl.getGroupsSeperatedByGroupSeperator() : "NA";
                String schemaId = hgControl == null ? "NA" :  String.valueOf(hgControl.getSchemaId());
                LOGGER.info(new StringBuilder("Suspending worker task for SchemaId : ").append(schemaId).append(", GroupList : ").append(groupList).toString());
            }
        }
    }

    /**
     * Same before-and-after comparison as setHGDisabled, so a mode change only suspends or
     * restarts processing when it changes the combined state.
     */
    private void setOperatingMode(int mode) throws ARException {

        final boolean prevIsDisabled = isDisabled(false);
        operatingMode = mode;
        final boolean newIsDisabled = isDisabled(false);

        if (!adminOperationOwner) {
            return;
        } else if (!prevIsDisabled && newIsDisabled) {
            LOGGER.info("Disabled HG processing");
            disableHGExecution();
        } else if (prevIsDisabled && !newIsDisabled) {
            LOGGER.info("Enabled HG processing.");
            restartHGExecution();
        }
    }

	/**
	 * Rescheduling on a change also starts a pending run after the new delay, even if nothing was
	 * pending.
	 */
	private void setHGDelayInterval(int hgInterval) {

		if (hgDelayInterval != hgInterval) {
			hgDelayInterval = hgInterval;
			scheduleHGPendingTimer();
		}
	}

	/**
	 * Needs the pool from restartHGExecution. Example of the order: core 8 raised to 12 sets the
	 * maximum to 12 first, because raising the core above the current maximum of 8 makes
	 * ThreadPoolExecutor throw IllegalArgumentException.
	 */
	private void setHGThreadPoolSize(int poolSize) {
		if (hgThreadPoolSize != poolSize) {
			hgThreadPoolSize = poolSize;
			// the maximum may never drop below the core size, so shrink the core first
			if (poolSize < hgWorkerPoolExecutor.getCorePoolSize()) {
				hgWorkerPoolExecutor.setCorePoolSize(poolSize);
				hgWorkerPoolExecutor.setMaximumPoolSize(poolSize);
			} else {
				hgWorkerPoolExecutor.setMaximumPoolSize(poolSize);
				hgWorkerPoolExecutor.setCorePoolSize(poolSize);
			}
		}
	}
	

	/**
	 * Only tasks created after the change get the new size, since each task receives the value in
	 * its constructor.
	 */
	private void setHGChunkSize(int chunkSize) {
		if (hgChunkSize != chunkSize) {
			hgChunkSize = chunkSize;
		}
	}

	/**
	 * Sets ownership directly, without the start or stop work that initHGServices and
	 * stopHGExecution do.
	 */
	protected void setAdminOperationOwner(boolean adminOperationOwner) {
		this.adminOperationOwner = adminOperationOwner;
	}

	/**
	 * Sets the flag without the suspend or restart handling that setHGDisabled performs.
	 */
	protected void setHGDisabledFlag(boolean hgDisabled) {
		isHGDisabled = hgDisabled;
	}

	@Override
	public void invalidateAndReloadNameIdCache() throws ARException {
	}
	
	/**
	 * Needs import mode, since groupVsParentMap is null otherwise. Putting an existing ID again
	 * replaces its parent but keeps its original place in the LinkedHashMap order used by reload.
	 */
	@Override
	public void addToParentChildMap(Group group) {
		groupVsParentMap.put(group.getGroupId(), group.getGroupParentId());
	}
	
	
	private void removeFromParentChildMap(Group group) {
		groupVsParentMap.remove(group.getGroupId());
	}
	
	/**
	 * Reports false when the configuration is missing or cannot be read, so the pending pass then
	 * reads and deletes records of every type.
	 */
	private boolean isUpgradeRunning()
	{
		try
		{
			CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
			if (configuration!=null && configuration.isUpgradeMode())
				return true;
			else
				return false;
		}
		catch(ARException exception)
		{
			return false;
		}
	}

	/**
	 * Built once and kept in the field; each status gets a fixed case position, and a
	 * NoSuchFieldError for a constant missing at run time leaves that slot at 0.
	 */
	static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType() {
		int[] table = $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType;
		if (table != null) {
			return table;
		}
		int[] newTable = new int[HGTaskStatusType.values().length];
		try {
			newTable[HGTaskStatusType.COMPLETED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.INPROCESS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.NEW.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.QUIT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			newTable[HGTaskStatusType.SUSPEND.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		$SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType = newTable;
		return newTable;
	}

	  /**
	   * Reloads the cache before loading configuration and registering the listener; reloadCache
	   * reads no configuration field.
	   */
	  static final /* synthetic */ void init_aroundBody0(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
				ajc$this.reloadCache(false);
				ajc$this.initializeConfigurationsAndRegisterListener();
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }
	  
	  /**
	   * Passes the init closure to Spring's AnnotationTransactionAspect around advice with the
	   * init join point.
	   */
	  static final /* synthetic */ void init_aroundBody2(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure1(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_0);
	  }

   /**
    * Installs the internal context, returns early when not the owner in standalone mode or when
    * disabled, then for each stored control record submits a worker, records it by schema ID
    * (replacing any earlier task) and marks the schema in progress. ThreadLocalStorage is cleared
    * in every case by the finally block.
    */
   static final /* synthetic */ void processHGControlEntries_aroundBody4(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
       try {
    	   final CallContext clientNameForLogging = ajc$this.getCallContext();
           try {
               ThreadLocalStorage.initialize(clientNameForLogging);
               if (!ajc$this.adminOperationOwner && ajc$this.isStandalone())
           		{
           		   return;
           		}
               if (ajc$this.isDisabled(true) == true) {
                   return;
               }
               final List<HGControl> schemasInQueue = ajc$this.hgRepository.getAllControlRecords();
               HierarchicalGroupWorkerTask hgl;
               for (final HGControl schemaInQueue : schemasInQueue) {
                   hgl = new HierarchicalGroupWorkerTask(schemaInQueue, ajc$this.entryRepository, ajc$this.formRepository, ajc$this.hgRepository,ajc$this.accessControlUtil,ajc$this,ajc$this.hgChunkSize);
                   ajc$this.hgWorkerPoolExecutor.submit(hgl); // raises rejection exception to submitter if all pool threads busy and queue full
                   ajc$this.hgWorkerTasks.put(schemaInQueue.getSchemaId(), hgl);
                   ajc$this.markSchemaInProgress(schemaInQueue.getSchemaId());
               }
           }
           catch (ARException arEx) {
               HierarchicalGroupServiceImpl.LOGGER.error("Error while scheduling HG tasks: ", (Throwable)arEx);
           }
           finally {
               ThreadLocalStorage.cleanUp();
           }
       }
       catch (Throwable ajc$ase$0) {
           throw rethrow$(ajc$ase$0);
       }
   }

	  /**
	   * Passes the control-pass closure to Spring's transaction around advice with its join point.
	   */
	  static final /* synthetic */ void processHGControlEntries_aroundBody6(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure5(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_1);
	    }

	  /**
	   * Folds all pending records into per-form controls in two loops, GROUP records first and
	   * then SCHEMA records, deletes the records it consumed, quits or recomputes tasks for
	   * removed forms, and then submits a new worker for each form to process.
	   */
	  static final /* synthetic */ void processHGPendingEntries_aroundBody8(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
			  
	  		final CallContext clientNameForLogging = ajc$this.getCallContext();
	      	try {
	          ThreadLocalStorage.initialize(clientNameForLogging);
	        if (!ajc$this.adminOperationOwner && ajc$this.isStandalone())
	    		{
	    		   return;
	    		}
	        if (ajc$this.isDisabled(true) == true) {
		            // separate log statement to inform admin if the flag is disabled for pending processor to quit execution
	          LOGGER.info("HG compute operations are disabled , set 'Disable-Hierarchical-Groups' to false and retry your operation");
	          return;
	        }
	        List<HGControl> hgSchemasToProcess = new ArrayList<HGControl>();
	        final List<HGControl> hgSchemasToRemove = new ArrayList<HGControl>();
	        boolean schemaProcessCommand = false;
	        // Tracks the highest sequence number read; it stays 0 when no record was read, and
	        // then nothing is deleted.
	        int lastSequenceNum = 0;
	        Set<Integer> schemasDefiningDynamicGroup = null;
	        try {
	          final List<HGPending> pendingTasks;
	          // During an upgrade only GROUP records are read, and the matching delete below is
	          // limited to GROUP records too.
	          if(ajc$this.isUpgradeRunning()){
	        	  pendingTasks = ajc$this.hgRepository.getAllPendingRecords(HGPending.HGPendingType.GROUP);
	          }else{
	        	  pendingTasks= ajc$this.hgRepository.getAllPendingRecords();
	          }
	          // With nothing pending the timer is cancelled; the next saveHGPending creates a new
	          // one.
	          if ((pendingTasks == null || pendingTasks.size() < 1) && ajc$this.hgPendingTimer != null) {
	            ajc$this.hgPendingTimer.cancel();
	            if (ajc$this.hgPendingProcessingTask != null) {
	            	ajc$this.hgPendingProcessingTask = null;
	            }
	          }
	        	  // GROUP records: every form with dynamic groups gets one control listing the
	        	  // affected groups. Example: a CHANGE record for 10 with descendant 20 and forms
	        	  // {5, 7} gives controls for 5 and 7, each listing "10" and "20"; other commands
	        	  // use the group and its ancestors.
	        	  for (final HGPending pendingTask : pendingTasks) {
		            //groups
		        	if(pendingTask.getType().equals(HGPending.HGPendingType.SCHEMA))
		        	  continue;
		            HGControl schemaTask = null;
		            Set<Integer> groupIds = null;
		            if (pendingTask.getSeqNum() > lastSequenceNum) {
		                lastSequenceNum = pendingTask.getSeqNum();
		            }
		            if (schemasDefiningDynamicGroup == null) {
		                schemasDefiningDynamicGroup = ajc$this.getSchemasDynamicGroupDefined();
		            }
		            if (schemasDefiningDynamicGroup != null) {
		                for (final int schemaId : schemasDefiningDynamicGroup) {
		                    schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                    groupIds = ajc$this.getChildOrParentGroups(pendingTask.getId(), pendingTask.getCommand() == HGPending.HGPendingCommand.CHANGE);
		                    if (schemaTask == null) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(schemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                    if (groupIds != null) {
		                        for (final int groupId : groupIds) {
		                            schemaTask.addGroupToGroupList(String.valueOf(groupId));
		                        }
		                    }
		                }
		            }
	        	}
	        	  
		        // SCHEMA records are applied after the group pass, so a COMPUTE here can clear
		        // group lists built from GROUP records.
		        for (final HGPending pendingTask : pendingTasks) {
		            //schemas
		        	if(pendingTask.getType().equals(HGPending.HGPendingType.GROUP))
		        	  continue;
		            HGControl schemaTask = null;
		            if (pendingTask.getSeqNum() > lastSequenceNum) {
		                lastSequenceNum = pendingTask.getSeqNum();
		            }
		            // a schema entry with id 0 replaces all tasks with a compute of every schema defining a dynamic group
		            if (pendingTask.getId() == 0) {
		                // Discards every control built so far and breaks out, so later SCHEMA
		                // records are not examined.
		                hgSchemasToProcess = new ArrayList<HGControl>();
		                if (schemasDefiningDynamicGroup == null) {
		                    schemasDefiningDynamicGroup = ajc$this.getSchemasDynamicGroupDefined();
		                }
		                if (schemasDefiningDynamicGroup != null) {
		                    for (final int allSchemaId : schemasDefiningDynamicGroup) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(allSchemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                }
		                schemaProcessCommand = true;
		                break;
		            }

		            final int schemaId = pendingTask.getId();
		              // COMPUTE adds a new control, takes one back from the remove list, or clears
		              // the group list of an existing control. Example: a GROUP record built
		              // control 5 with groups, then COMPUTE 5 sets its list to null.
		              if (pendingTask.getCommand().equals(HGPending.HGPendingCommand.COMPUTE)) {
		                schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                if (schemaTask == null) {
		                    schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToRemove);
		                    if (schemaTask == null) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(schemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                    else {
		                        hgSchemasToRemove.remove(schemaTask);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                }
		                else {
		                	// a full compute supersedes the groups collected so far
		                    schemaTask.setGroupList(null);
		                }
		            }
		            else if (pendingTask.getCommand().equals(HGPending.HGPendingCommand.REMOVE)) {
		                // REMOVE moves the form's control from the process list to the remove
		                // list, or creates a bare control there.
		                schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                if (schemaTask == null) {
		                    schemaTask = new HGControl();
		                    schemaTask.setSchemaId(schemaId);
		                }
		                else {
		                    hgSchemasToProcess.remove(schemaTask);
		                }
		                hgSchemasToRemove.add(schemaTask);
		            }
		        }
	          // Normally deletes every record up to the highest sequence number read. After an
	          // id-0 record the loop broke early, so the exact list that was read is deleted in
	          // bulk instead.
	          if (!schemaProcessCommand) {
	              if (lastSequenceNum != 0) {
	            	  //if upgrade is running  
	            	  if(ajc$this.isUpgradeRunning()){
	            		 ajc$this.hgRepository.deleteHGPendingUptoSeq(lastSequenceNum, HGPending.HGPendingType.GROUP);
	            	  }else{
	            		  ajc$this.hgRepository.deleteHGPendingUptoSeq(lastSequenceNum);
	            	  }
	              }
	          }
	          else {
	              ajc$this.hgRepository.deleteHGPendingInBulk(pendingTasks);
	          }
	        }
	        catch (ARException arEx) {
	            // A failure while reading or deleting is logged, and the rest of the pass still
	            // runs with whatever lists were built before it.
	            HierarchicalGroupServiceImpl.LOGGER.error("Error while processing HG pending tasks. ", (Throwable)arEx);
	        }
	        HierarchicalGroupWorkerTask task;
	        HierarchicalGroupWorkerTask.HGTaskStatusType status;
	        // Only tasks still NEW or INPROCESS are touched: the form is reread, and with no
	        // dynamic groups left toward ancestors or descendants the task is set to QUIT,
	        // otherwise it recomputes its dynamic groups.
	        for (final HGControl schemaToRemove : hgSchemasToRemove) {
	            task = ajc$this.hgWorkerTasks.get(schemaToRemove.getSchemaId());
	            if (task != null)
	            {
	                status = task.getStatus();
	                if (status == HierarchicalGroupWorkerTask.HGTaskStatusType.NEW || status == HierarchicalGroupWorkerTask.HGTaskStatusType.INPROCESS) {
	                	// quit the task when the form has no dynamic groups left, else let it recompute them
	                	try {
	                		final Form frm= ajc$this.formRepository.get(schemaToRemove.getSchemaId(),1);
	                		final List<Integer[]> ancestorGroups = ajc$this.accessControlUtil.getFormDynamicGroupsToAncestor(frm);
	                		final List<Integer[]> decendantGroups = ajc$this.accessControlUtil.getFormDynamicGroupsToDescendant(frm);
	                		if(ancestorGroups.isEmpty() && decendantGroups.isEmpty()){
		                		task.setStatus(HierarchicalGroupWorkerTask.HGTaskStatusType.QUIT);
		                        ajc$this.hgWorkerTasks.remove(task);
	                		}else{
	                			task.recomputeDynamicGroups();
	                		}
	                	}catch(ARException ex){
	                		LOGGER.error(new StringBuilder("Error determining dynamicGroups for schema :").append(schemaToRemove.getSchemaId()).append(" :").toString(),ex);
	            		}
	                }
	            }
	        }
	        try {
	            // An existing NEW or INPROCESS task is told to QUIT, and any existing task,
	            // whatever its status, makes the control write run its end-processing first. A new
	            // task then replaces the map entry and is submitted. An ARException stops the
	            // remaining forms.
	            for (final HGControl schemaTask2 : hgSchemasToProcess) {
	                boolean waitForTaskTermination = false; // updating existing task or creating a new task
	                task = ajc$this.hgWorkerTasks.get(schemaTask2.getSchemaId());
	                if (task != null) {
	                    status = task.getStatus();
	                    switch (status) {
	                        case NEW:
	                        case INPROCESS: {
	                        	// shut down current instance if in the middle of processing since we are scheduling another task.
	                            task.setStatus(HierarchicalGroupWorkerTask.HGTaskStatusType.QUIT);
	                            break;
	                        }
	                        default:
	                            break;
	                    }
	                    waitForTaskTermination = true;
	                }
	                ajc$this.updateHgControlInNewTransaction(schemaTask2, task, waitForTaskTermination);
	                final HierarchicalGroupWorkerTask hgl2 = new HierarchicalGroupWorkerTask(schemaTask2, ajc$this.entryRepository, ajc$this.formRepository, ajc$this.hgRepository,ajc$this.accessControlUtil,ajc$this,ajc$this.hgChunkSize);
	                ajc$this.hgWorkerTasks.put(schemaTask2.getSchemaId(), hgl2);
	                ajc$this.hgWorkerPoolExecutor.submit(hgl2);
	            }
	        }
	        catch (ARException arEx) {
	            HierarchicalGroupServiceImpl.LOGGER.error("Error while processing HG pending tasks", (Throwable)arEx);
	        }
	      }
	      finally {
	          ThreadLocalStorage.cleanUp();
	      }
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }

	  /**
	   * Passes the pending-pass closure to Spring's transaction around advice with its join point.
	   */
	  static final /* synthetic */ void processHGPendingEntries_aroundBody10(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure9(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_2);
	  }

	  /**
	   * Wraps the pending-pass closure in a cache-only transaction through ARTransactionalManager.
	   */
	  static final /* synthetic */ void processHGPendingEntries_aroundBody12(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
		    ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(((AroundClosure) new HierarchicalGroupServiceImpl$AjcClosure11(new Object[] { ajc$this, ajc$thisJoinPoint })).linkClosureAndJoinPoint(69648));
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }
	  
	  /**
	   * When an earlier task exists, its end-processing runs before the new control record is
	   * created; the record is then persisted and the schema marked in progress in every case.
	   */
	  static final /* synthetic */ void updateHgControlInNewTransaction_aroundBody14(final HierarchicalGroupServiceImpl ajc$this, final HGControl hgControl, final HierarchicalGroupWorkerTask task, final boolean cleanupFlag, JoinPoint jptPoint) {
		    try 
		    {
	      if (cleanupFlag) {
	          task.performEndProcessingActions();
	          ajc$this.hgWorkerTasks.remove(task);
	      }
		// update the control record irrespective of any other conditions
	      ajc$this.hgRepository.create(hgControl);
	      ajc$this.markSchemaInProgress(hgControl.getSchemaId());
	      
		    }
		    catch (Throwable t) {
		        throw rethrow$(t);
		    }
	  }

	  /**
	   * Passes the control-write closure and its arguments to Spring's transaction around advice
	   * with the join point for this method.
	   */
	  static final /* synthetic */ void updateHgControlInNewTransaction_aroundBody16(final HierarchicalGroupServiceImpl ajc$this, final HGControl controlEntry, final HierarchicalGroupWorkerTask workerTask, final boolean waitForCleanup, final JoinPoint jptPoint) {
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure15(new Object[] { ajc$this, controlEntry, workerTask, Conversions.booleanObject(waitForCleanup), jptPoint }), HierarchicalGroupServiceImpl.ajc$tjp_3);
	  }
	
	 /**
	  * Failures are logged as warnings and not thrown, so the scheduling loops carry on even if
	  * the progress mark is lost.
	  */
	 static final /* synthetic */ void markSchemaInProgress_aroundBody18(final HierarchicalGroupServiceImpl ajc$this, final int schemaId,final JoinPoint jptPoint) {
       try{ 
            	 ajc$this.computeProgressCache.set(schemaId);
		    }
       catch(Exception ee){
    	   HierarchicalGroupServiceImpl.LOGGER.warn(new StringBuilder("Error Marking HG progress in cache for schemaId : ").append(schemaId).toString());
    		}
	  }

	/**
	 * Removes worker tasks that are completed, suspended or quit
	 * from the task map.
	 */
	private class CleanupTask extends TimerTask {

		/**
		 * Removes through the key-set iterator of the ConcurrentHashMap, which may run while the
		 * processing passes add or replace tasks; finished states are COMPLETED, SUSPEND and QUIT.
		 */
		@Override
		public void run() {

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Begin clean up any suspended tasks");
			}

			// Get current set of keys
			Set<Integer> keySet = hgWorkerTasks.keySet();
			Iterator<Integer> itr = keySet.iterator();

			// Iterate through each. Remove if it is finished.
			int schemaId;
			HierarchicalGroupWorkerTask hgTask;
			while (itr.hasNext()) {
				schemaId = itr.next();
				hgTask = hgWorkerTasks.get(schemaId);
				HGTaskStatusType status = hgTask.getStatus(); 

				if (status == HGTaskStatusType.COMPLETED
						|| status == HGTaskStatusType.SUSPEND
						|| status == HGTaskStatusType.QUIT) {
					itr.remove();
				}
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("End clean up of suspended tasks");
			}
		}
	}

	/**
	 * Saves a Hierarchical Group entry to HG_Pending with the next seqNum.
	 * Only done on the admin server or in data import mode.
	 */
	static final void saveHGPending_aroundBody20(final HierarchicalGroupServiceImpl  hierarchicalGroupServiceImpl, final HGPending  hgPending, JoinPoint point) {
		try {
			// Other servers log and skip, so only the admin owner or an importing server writes
			// HG_Pending records.
			if (hierarchicalGroupServiceImpl.adminOperationOwner || hierarchicalGroupServiceImpl.dataImportMode) {
				// Retrieve last seqNum when it is not known yet.
				if (hierarchicalGroupServiceImpl.lastHGPendingSeqNum == -1) {
					// Seeded once from the repository and then counted in memory. Example: a
					// stored last number of 41 gives the next record 42 and the one after 43.
					hierarchicalGroupServiceImpl.lastHGPendingSeqNum = hierarchicalGroupServiceImpl.hgRepository.getHGPendingLastSeqNumber();
				}

				// Locking on the service makes the increment and the assignment one step, so
				// concurrent saves get distinct numbers.
				synchronized(hierarchicalGroupServiceImpl) {
					hierarchicalGroupServiceImpl.lastHGPendingSeqNum += 1;
					hgPending.setSeqNum(hierarchicalGroupServiceImpl.lastHGPendingSeqNum);
				}

				// Insert the HGPending record.
				try {
					// An insert failure is logged and swallowed; the sequence number it took is
					// not given back.
					hierarchicalGroupServiceImpl.hgRepository.create(hgPending);
				} catch (Exception e) {
					LOGGER.error("Error encountered while creating HGPending record "+ e.getMessage());
				}

				// Outside import mode each save pushes the pending run back by the full delay.
				if (!hierarchicalGroupServiceImpl.dataImportMode)
					hierarchicalGroupServiceImpl.scheduleHGPendingTimer();

			} else {
				LOGGER.info("Not an Admin server skpping add to HG_Pending");
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/** Runs the saveHGPending body inside the transaction aspect. */
	static final void saveHGPending_aroundBody22(HierarchicalGroupServiceImpl impl, HGPending pending, JoinPoint point) {
		// Passes the saveHGPending closure to Spring's transaction around advice with ajc$tjp_5.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = pending;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new HierarchicalGroupServiceImpl$AjcClosure21(os), ajc$tjp_5);
	}

	/**
	 * Writes the given entry to the shared cache; the cache-only transaction comes from the
	 * method's annotation.
	 */
	static final void updateToCacheInNewTransaction_aroundBody24(final HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, final HierarchicalGroup hg, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.cache.set(hg);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Removes the group's entry from the shared cache.
	 */
	static final void deleteFromCacheInNewTransaction_aroundBody26(final HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, final int groupId, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.cache.remove(groupId);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Saves every record through saveHGPendingMultiGroupChange.
	 */
	static final void saveHGPendingMultiGroupChangeInTransaction_aroundBody28(HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, Set  pendingRecords, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.saveHGPendingMultiGroupChange(pendingRecords);
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/** Runs the saveHGPendingMultiGroupChangeInTransaction body inside the transaction aspect. */
	static final void saveHGPendingMultiGroupChangeInTransaction_aroundBody30(HierarchicalGroupServiceImpl impl, Set set, JoinPoint point) {
		// Passes the multi-record save closure to Spring's transaction around advice with
		// ajc$tjp_8.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = set;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new HierarchicalGroupServiceImpl$AjcClosure29(os), ajc$tjp_8);
	}

	/**
	 * Clears the shared cache through invalidateCache.
	 */
	static final void invalidateCacheInTransaction_aroundBody32(HierarchicalGroupServiceImpl hierarchicalGroupServiceImpl, JoinPoint point) {
		try {
			hierarchicalGroupServiceImpl.invalidateCache();
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Builds one method-execution descriptor for each transactional method from its name,
	 * modifiers, parameter types and names, and declared exception, and stores them in the ajc$tjp
	 * fields.
	 */
	static private void ajc$preClinit() {
		Factory localFactory = new Factory("HierarchicalGroupServiceImpl.java", HierarchicalGroupServiceImpl.class);
		ajc$tjp_0 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "init", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 153);
		ajc$tjp_1 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "processHGControlEntries", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "", "void"), 229);
		ajc$tjp_2 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "processHGPendingEntries", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "", "void"), 266);
		ajc$tjp_3 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "updateHgControlInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.hg.HGControl:com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask:boolean", "hgControl:task:cleanupFlag", "com.zaldetra.arsys.domain.etc.ARException", "void"), 492);
		ajc$tjp_4 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "markSchemaInProgress", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "int", "schemaId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 511);
		ajc$tjp_5 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "saveHGPending", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.hg.HGPending", "hgPending", "com.zaldetra.arsys.domain.etc.ARException", "void"), 566);
		ajc$tjp_6 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "updateToCacheInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroup", "hg", "com.zaldetra.arsys.domain.etc.ARException", "void"), 664);
		ajc$tjp_7 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "deleteFromCacheInNewTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "int", "groupId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 669);
		ajc$tjp_8 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("2", "saveHGPendingMultiGroupChangeInTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "java.util.Set", "pendingRecords", "com.zaldetra.arsys.domain.etc.ARException", "void"), 988);
		ajc$tjp_9 = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "invalidateCacheInTransaction", "com.zaldetra.arsys.server.domain.ebo.group.hg.impl.HierarchicalGroupServiceImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1046);
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the Throwable is thrown as it is, checked or not,
		// and the method never returns normally.
		throw (T) thrown;
	}

	/** Simple local cache backed by map. */
	private static final class MapIdOnlyObjectCache implements IdOnlyObjectCache<HierarchicalGroup> {

		/** Backing map for storage */
		private final Map<Integer, HierarchicalGroup> map = new HashMap<Integer, HierarchicalGroup>();

		/** Constructor
		 * @param copyFrom Copy current data from here into map instance.   */
		public MapIdOnlyObjectCache(IdOnlyObjectCache<HierarchicalGroup> copyFrom) throws ARException {
			// Stores the objects returned by the source's getAllCached as given, keyed by group
			// ID.
			for (HierarchicalGroup hg : copyFrom.getAllCached())
				set(hg);
		}

		@Override
		public void set(HierarchicalGroup object) throws ARException {
			// Keyed by group ID, so setting an entry replaces any earlier one with the same ID.
			map.put(object.getGroupId(), object);
		}

		/**
		 * The local flag has no meaning for a plain map and is ignored.
		 */
		@Override
		public void set(HierarchicalGroup object, boolean local)
				throws ARException {
			set(object);			
		}

		@Override
		public void remove(int id) throws ARException {
			map.remove(id);
		}

		@Override
		public void removeAll() throws ARException {
			map.clear();
		}

		@Override
		public HierarchicalGroup get(int id) throws ARException {
			return map.get(id);
		}

		@Override
		public Collection<HierarchicalGroup> getAllCached() {
			// Returns a new list, so callers can go on changing the map while iterating it.
			return new ArrayList<>(map.values());
		}

		@Override
		public boolean isEmpty() {
			return map.isEmpty();
		}
	}

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // Built on the first call and kept. Example: the third declared constant gets 3, and the
        // case labels in updateCommonConfiguration match those positions.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
