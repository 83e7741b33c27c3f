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

public class HierarchicalGroupServiceImpl
  implements HierarchicalGroupService
{
  private static boolean isAllowedParentId(int groupId, int parentId)
  {
    // A parent id is rejected when it is 0, equal to the group's own id, in 0..7, or in
    // 60000..60999 (both ends inclusive). For example, 5 and 60500 are rejected, while 8 and -1
    // are accepted.
    return (parentId != 0) && (groupId != parentId) && ((parentId < 0) || (parentId > 7)) && ((parentId < 60000L) || (parentId > 60999L));
  }

  /**
   * Timer task that hands each firing straight to processHGPendingEntries on the
   * "HG-Pending-Processor" thread.
   */
  private class HGPendingProcessor
    extends TimerTask
  {
    private HGPendingProcessor()
    {
    }

    public void run()
    {
      HierarchicalGroupServiceImpl.this.processHGPendingEntries();
    }
  }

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
  private final IdOnlyObjectCache<HierarchicalGroup> cache;
  private final HGComputeProgressCacheImpl computeProgressCache;
  private final Configurator configurator;
  private final HierarchicalGroupRepository hgRepository;
  private final EntryRepository entryRepository;
  private final FormRepository formRepository;
  private final AccessControlUtil accessControlUtil;
  private EventHandlingService eventHandlingService;
  private boolean adminOperationOwner;
  private ThreadPoolExecutor hgWorkerPoolExecutor;
  private ExecutorService hgShutdownExecutor;
  /**
   * Concurrent map, because worker tasks are keyed by integer id and can be reached from more than
   * one thread.
   */
  private final Map<Integer, HierarchicalGroupWorkerTask> hgWorkerTasks = new ConcurrentHashMap();

  private int hgDelayInterval;
  private int hgThreadPoolSize;
  private boolean isHGDisabled;
  private int hgChunkSize;
  private int operatingMode;
  private Timer cleanupTimer;
  private CleanupTask refCleanupTask;
  private final int refCleanupTimerFirePeriod = 60;
  private Timer hgPendingTimer;
  private HGPendingProcessor hgPendingProcessingTask;
  private int lastHGPendingSeqNum = -1;
  private boolean dataImportMode;
  private Map<Integer, Integer> groupVsParentMap;
  private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$ebo$group$hg$HierarchicalGroupWorkerTask$HGTaskStatusType;
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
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
    // Boolean.getBoolean is true only when the JVM system property "dataImportMode" equals "true",
    // ignoring case. Any other value, or no property at all, gives false.
    this.dataImportMode = Boolean.getBoolean("dataImportMode");
    // groupVsParentMap exists only in data import mode and stays null otherwise. LinkedHashMap
    // keeps groups in the order they were added.
    if (this.dataImportMode)
      this.groupVsParentMap = new LinkedHashMap();
  }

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
      manager.manageTransaction(new HierarchicalGroupServiceImpl$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      throw rethrow$(thrown);
    }
  }

  public EventHandlingService getEventHandlingService()
  {
    // Created on first use and reused for every later call.
    if (this.eventHandlingService == null) {
      this.eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
    }
    return this.eventHandlingService;
  }

  private void initializeConfigurationsAndRegisterListener()
    throws ARException
  {
    // Load the values before registering, so the fields are already filled when the first change
    // notification arrives.
    loadConfiguration();
    this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
  }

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

  private void scheduleCleanupTimer()
  {
    // A cancelled Timer cannot be scheduled again. The old one is stopped so that a second call
    // does not leave two cleanup threads running, and a fresh Timer is built below.
    if (this.cleanupTimer != null) {
      this.cleanupTimer.cancel();
    }

    this.refCleanupTask = new CleanupTask();
    this.cleanupTimer = new Timer("HG-Cleanup-Thread", true);
    // Runs at once, then every 60000 ms (60 s, i.e. DEFAULT_CLEANUP_FIRE_TIME times
    // MILLIS_MULTIPLIER). It is a daemon thread, so it does not keep the JVM alive.
    this.cleanupTimer.schedule(this.refCleanupTask, 0L, 60000L);
  }

  private void scheduleHGPendingTimer()
  {
    if (this.hgPendingTimer != null) {
      this.hgPendingTimer.cancel();
    }
    this.hgPendingProcessingTask = new HGPendingProcessor();
    this.hgPendingTimer = new Timer("HG-Pending-Processor", true);
    // One-shot run after hgDelayInterval seconds, e.g. 30 gives 30000 ms. The product is int
    // arithmetic and overflows above 2147483 seconds. A negative delay makes Timer.schedule throw
    // IllegalArgumentException.
    this.hgPendingTimer.schedule(this.hgPendingProcessingTask, this.hgDelayInterval * 1000);
  }

  /**
   * The 'Disable-Hierarchical-Groups' setting is checked first. Any operating mode other than 0 is
   * treated as upgrade mode. withLogging only decides whether the reason is logged; the result is
   * the same either way.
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

  protected CallContext getCallContext()
  {
    return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 390600);
  }

  /**
   * Runs in a new read-only database transaction together with a new writable cache-only
   * transaction.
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
   * REQUIRES_NEW gives this update its own transaction, separate from the caller's.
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
    // Only the progress entry for this schema is removed; entries for other schemas stay.
    this.computeProgressCache.remove(schemaId);
  }

  public boolean isSchemaComputationInProgress(int schemaId)
    throws ARException
  {
    // The cache is expected to map a schema id to itself. A missing entry, or one holding any
    // other value, counts as not in progress.
    Integer result = this.computeProgressCache.get(schemaId);
    return (result != null) && (result.intValue() == schemaId);
  }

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

  boolean isStandalone()
  {
    return GenericAccessControl.getInstance().isStandaloneMode();
  }

  /**
   * Linear scan that returns the first HGControl whose schema id matches, or null when none does.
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

  private Set<Integer> getSchemasDynamicGroupDefined()
  {
    try
    {
      // HashSet, so a form that has both properties appears only once.
      Set schemaIDs = new HashSet();
      schemaIDs.addAll(getFormIdsPropertyDefined(ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED));
      schemaIDs.addAll(getFormIdsPropertyDefined(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED));

      return schemaIDs;
    } catch (ARException e) {
      // With debug on, the full stack trace is logged at debug level; otherwise only the message
      // is logged, at error level.
      if (LOGGER.isDebugEnabled())
        LOGGER.debug("Error determining schemas with Dynamic Permissions", e);
      else
        LOGGER.error(new StringBuilder().append("Error determining schemas with Dynamic Permissions.").append(e.getMessage()).toString());
    }
    // Returns null, not an empty set, when the lookup fails, so callers must check for null.
    return null;
  }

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
    // Hierarchy edits are made on this local cache, built from the shared cache. Only the groups
    // recorded in groupsModifiedInLocalCache are read back from it afterwards.
    IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(this.cache);
    Set<Integer> groupsModifiedInLocalCache = new HashSet();

    // If this throws, the loop below never runs, so none of the local edits are passed on.
    add(groupId, parentId, reloadTempCache, null, groupsModifiedInLocalCache);

    // Each group changed locally is pushed separately through updateToCacheInNewTransaction.
    for (Integer changedGroup : groupsModifiedInLocalCache) {
      HierarchicalGroup hg = reloadTempCache.get(changedGroup);
      updateToCacheInNewTransaction(hg);
    }

    // groupVsParentMap is non-null only in this mode, which is why the call is guarded.
    if (this.dataImportMode) {
      addToParentChildMap(group);
    }

    if (LOGGER.isDebugEnabled())
      LOGGER.debug(new StringBuilder().append("Added group [").append(group.getGroupId()).append("] to hierarchy").toString());
    THREAD_LOGGER.info(callContext, new StringBuilder().append("Added group [").append(group.getGroupId()).append("] to hierarchy").toString());
  }
}
