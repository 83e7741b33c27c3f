/*
 * Runs data load jobs, which are stored as records of the Data Load Files definition, and tracks
 * each job's state in two fields: an integer status in field 7 and a serialized progress history
 * in field 536870918. Starting a job checks its status, appends a Queued entry and writes both
 * fields back. The job is then either submitted as a DocumentProcessorCallable to the worker pool,
 * if this server holds the admin flag, or announced to the server group. init and
 * restartDataLoadExecution schedule a one-shot task six minutes later; that task creates the pool
 * and resubmits jobs left in Processing, RolloverStopped, UpgradeStopped or Queued. Failover and
 * switching upgrade mode on shut the pool down; switching it off restarts execution on the admin
 * server.
 */
package com.zaldetra.arsys.server.domain.dataload.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.dataload.DataLoadService;
import com.zaldetra.arsys.rx.services.dataload.domain.source.SourceFile;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.dataload.DataLoadManagementService;
import com.zaldetra.arsys.server.domain.runtime.jms.DataLoadMessageData;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataload.impl.DataLoadUtils;
import com.zaldetra.arsys.server.rx.services.dataload.impl.DocumentProcessorCallable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Also registered as a configuration listener, so update receives CommonConfiguration changes and
 * can stop or restart job execution when upgrade mode flips.
 */
public class DataLoadServiceImpl
  implements DataLoadService, DataLoadManagementService, ConfigurationChangeListener
{
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);
  private RecordService recordService;
  private AssociationService associationService;
  private NamedListService namedListService;
  private AdminSettingsService adminSettingsService;
  private TenantService tenantService;
  private final Configurator configurator;
  private ServerGroupService serverGroupService;
  /**
   * Maps a tenant id to its worker pool; the shown code only ever uses the key "0". It is written
   * from the scheduler thread and read from request threads, hence the concurrent map.
   */
  private final Map<String, ThreadPoolExecutor> dataLoadWorkerPoolExecutors = new ConcurrentHashMap();

  private final ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor)Executors.newScheduledThreadPool(1);
  private static final int DATA_LOAD_TAKE_OVER_SCHEDULE_TIME_IN_MINUTES = 6;
  private final int dataLoadThreadPoolSize = 3;
  /**
   * Shared with every submitted DocumentProcessorCallable, so the admin, failover and upgrade
   * flags set here are visible to tasks that are already running.
   */
  private final DataLoadGlobalJobStatus dataLoadGlobalJobStatus = new DataLoadGlobalJobStatus();
  private String currentServerName;

  /**
   * serverGroupService is not set here but in init(ServerGroupService); until then
   * isServerGroupMember returns false, so isAdminServer treats this server as standalone and
   * returns true.
   */
  public DataLoadServiceImpl(RecordService recordService, AssociationService associationService, NamedListService namedListService, AdminSettingsService adminSettingsService, TenantService tenantService, Configurator configurator)
  {
    this.recordService = recordService;
    this.associationService = associationService;
    this.namedListService = namedListService;
    this.adminSettingsService = adminSettingsService;
    this.tenantService = tenantService;
    this.configurator = configurator;
  }

  public void init()
    throws ARException
  {
  }

  /**
   * serverGroupService must be stored before restartDataLoadExecution runs, because that method
   * calls isAdminServer, which reads it. The listener is registered twice for CommonConfiguration,
   * the second time with its third argument set to true.
   */
  @Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  public void init(ServerGroupService serverGroupService) throws ARException {
    this.serverGroupService = serverGroupService;
    this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
    registerConfigChangeListener();
    restartDataLoadExecution();
  }

  private void registerConfigChangeListener() {
    this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);
  }

  /**
   * Starting is allowed only from Uploaded, Stopped, RolloverStopped or UpgradeStopped; any other
   * status throws RxException before anything is written. The record is set to Queued before
   * dispatch, so a job that no pool has taken yet still appears Queued.
   */
  public void processAttachment(String recordInstanceId)
  {
    LOGGER.debug("Data load sheet processing started {}", recordInstanceId);
    RecordInstance recordInstance = this.recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId);
    // Field 7 holds the status as its integer value in text; Integer.parseInt throws
    // NumberFormatException if it is not numeric.
    DataLoadStatusEnum dataLoadStatusEnum = DataLoadStatusEnum.get(Integer.parseInt(recordInstance.getFieldValue(7)));
    if ((!(DataLoadStatusEnum.Uploaded.equals(dataLoadStatusEnum))) && (!(DataLoadStatusEnum.Stopped.equals(dataLoadStatusEnum))) && (!(
      DataLoadStatusEnum.RolloverStopped.equals(dataLoadStatusEnum))) && (!(
      DataLoadStatusEnum.UpgradeStopped.equals(dataLoadStatusEnum))))
    {
      throw new RxException("Only newly uploaded and Stopped jobs can be started.");
    }

    // The stored progress history is parsed, gains one Queued entry stamped with the current time,
    // and is serialized back by updateDataUploadProcessStatus.
    String statusMessage = recordInstance.getFieldValue(536870918);
    DataLoadProgressStatus dataLoadProgressStatus = DataLoadUtils.getInstance().getDataLoadProgressStatus(statusMessage);
    DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Queued, "Data Load process is queued.");
    statusDetail.setUpdateTime(new Date());
    dataLoadProgressStatus.updateProgress(statusDetail);
    updateDataUploadProcessStatus(recordInstanceId, dataLoadProgressStatus, DataLoadStatusEnum.Queued);

    // The caller's context is captured here so it can travel with the server-group message when
    // another server has to run the job.
    CallContext callContext = ContextUtils.getContext();
    boolean isDataLoadProcessedOnCurrentServer = processDataLoadAttachment(recordInstanceId);

    // Jobs not taken by this server are handed to the server group
    if (!(isDataLoadProcessedOnCurrentServer))
      publishDataLoadUpdatedMessage(callContext, recordInstanceId);
  }

  /**
   * Returns true whenever this server holds the admin flag, even if no pool exists yet and nothing
   * is submitted. In that case the record stays Queued, which is one of the statuses
   * processPendingDataLoadEntries resubmits once a new pool is created. Returns false only for
   * servers without the admin flag.
   */
  private boolean processDataLoadAttachment(String recordInstanceId) {
    CallContext callContext = ContextUtils.getContext();

    if (this.dataLoadGlobalJobStatus.isAdminServer()) {
      ThreadPoolExecutor dataLoadWorkerPoolExecutor = getDataLoadWorkerPoolExecutor(callContext);
      if (dataLoadWorkerPoolExecutor != null)
      {
        DocumentProcessorCallable documentProcessorCallable = new DocumentProcessorCallable(this.recordService, this.associationService, this.namedListService, this.adminSettingsService, recordInstanceId, callContext, this.dataLoadGlobalJobStatus);

        dataLoadWorkerPoolExecutor.submit(documentProcessorCallable);
      }

      LOGGER.info(String.format("Data load processing of %s job is queued on admin server ", new Object[] { recordInstanceId }));
      return true;
    }
    return false;
  }

  /**
   * Unlike the one-argument overload, this neither checks nor writes the job status and never
   * publishes a message. It only dispatches on an admin server, in a new transaction, ignoring
   * both the passed context and the dispatch result.
   */
  @Transactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  @CacheOnlyTransactional(readOnly=true)
  public void processAttachment(CallContext callContext, @NotNull @NotEmpty String recordInstanceId)
  {
    processDataLoadAttachment(recordInstanceId);
  }

  /**
   * Only Processing or Queued jobs can be stopped. This method just records Stopping plus a
   * progress entry; it does not cancel or remove any task that has already been submitted to the
   * pool.
   */
  public void stopProcessingAttachment(@NotNull @NotEmpty String recordInstanceId)
  {
    LOGGER.debug("Data load processing is being stopped {}", recordInstanceId);
    RecordInstance recordInstance = this.recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId);
    DataLoadStatusEnum dataLoadStatusEnum = DataLoadStatusEnum.get(Integer.parseInt(recordInstance.getFieldValue(7)));

    if ((!(DataLoadStatusEnum.Processing.equals(dataLoadStatusEnum))) && (!(DataLoadStatusEnum.Queued.equals(dataLoadStatusEnum)))) {
      throw new RxException("Only processing and Queued jobs can be stopped");
    }
    String statusMessage = recordInstance.getFieldValue(536870918);
    DataLoadProgressStatus dataLoadProgressStatus = DataLoadUtils.getInstance().getDataLoadProgressStatus(statusMessage);
    DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Stopping, "Data Load processing is being stopped..");
    statusDetail.setUpdateTime(new Date());
    dataLoadProgressStatus.updateProgress(statusDetail);
    updateDataUploadProcessStatus(recordInstanceId, dataLoadProgressStatus, DataLoadStatusEnum.Stopping);
  }

  /**
   * Builds a partial RecordInstance that carries only the id, field 7 and field 536870918, so the
   * update writes just the status and the progress message for that record.
   */
  private void updateDataUploadProcessStatus(String recordInstanceId, DataLoadProgressStatus dataLoadProgressStatus, DataLoadStatusEnum dataLoadStatusEnum)
  {
    RecordInstance recordInstance = new RecordInstance();
    recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Load Files");
    recordInstance.setId(recordInstanceId);

    FieldInstance statusFieldInstance = new FieldInstance();
    statusFieldInstance.setId(7);
    statusFieldInstance.setValue(Integer.toString(dataLoadStatusEnum.getValue()));
    recordInstance.getFieldInstances().put(7, statusFieldInstance);

    String statusMessage = DataLoadUtils.getInstance().getDataLoadProgressStatusMessage(dataLoadProgressStatus);
    FieldInstance statusDetailfieldInstance = new FieldInstance();
    statusDetailfieldInstance.setId(536870918);
    statusDetailfieldInstance.setValue(statusMessage);
    recordInstance.getFieldInstances().put(536870918, statusDetailfieldInstance);
    this.recordService.updateRecordInstance(recordInstance);
  }

  public void initDataLoadServices(ServerGroupContext serverGroupContext)
    throws ARException
  {
  }

  /**
   * Refreshes the admin flag first, then does nothing more while upgrade mode is on. Otherwise it
   * schedules one DataLoadPendingJobScheduler run and clears the failover flag. Exceptions are
   * logged, not thrown, so callers such as init and update carry on.
   */
  public void restartDataLoadExecution()
  {
    this.dataLoadGlobalJobStatus.setAdminServer(isAdminServer());
    try {
      if ((!(isUpgradeRunning()))) {
        LOGGER.info("scheduling DataLoad Execution Started...");
        // One-shot delay: a call at 10:00 starts the task at 10:06, and pending jobs are
        // resubmitted only if that run creates a new pool.
        this.scheduler.schedule(new DataLoadPendingJobScheduler(), 6L, TimeUnit.MINUTES);
        this.dataLoadGlobalJobStatus.setOnFailover(false);
        LOGGER.info("scheduling DataLoad Execution Finished...");
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Error while starting DataLoad processing", e);
    }
  }

  /**
   * The failover flag is set before the pool is shut down so running tasks can observe it.
   * ThreadPoolExecutor.shutdown still runs tasks already submitted but accepts no new ones. The
   * internal admin context is bound to this thread only for the duration of the cleanup.
   */
  public void stopDataLoadExecution()
    throws ARException
  {
    this.dataLoadGlobalJobStatus.setOnFailover(true);
    CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 390600);
    ThreadLocalStorage.initialize(callContext);
    try
    {
      LOGGER.info("Stopping Execution: failover, requesting threads to shutdown");
      cleanUpDataLoadWorkerPoolExecutorIfRequired();
      // Recomputed after cleanup so the shared status reflects whether this server still controls
      // administration.
      this.dataLoadGlobalJobStatus.setAdminServer(isAdminServer());
    } finally {
      ThreadLocalStorage.cleanUp();
    }
  }

  /**
   * Binds an internal APP_USER context to this thread, and each resubmitted task receives that
   * context rather than the context argument. Returns early with an error log when no pool exists.
   */
  public void processPendingDataLoadEntries(CallContext context)
  {
    try
    {
      CallContext callContext = new InternalUserCallContext(InternalUsers.APP_USER, false, true);
      ContextUtils.setCallContext(callContext);
      ThreadLocalStorage.initialize(callContext);

      ThreadPoolExecutor dataLoadWorkerPoolExecutor = getDataLoadWorkerPoolExecutor(context);
      if (dataLoadWorkerPoolExecutor == null) {
        LOGGER.error("Unable to get thread pool executor");
        return;
      }

      // Example: Processing jobs A and B, UpgradeStopped job C and Queued job D. A, B and C are
      // rewritten to Queued, then all four are submitted; three run at once and one waits in the
      // pool queue. An id appearing in two maps is submitted once because the map keys collapse
      // duplicates.
      Map<String, String> pendingDataLoadJobs = getDataLoadJobs(DataLoadStatusEnum.Processing);
      Map<String, String> rollOverStoppedDataLoadJobs = getDataLoadJobs(DataLoadStatusEnum.RolloverStopped);
      Map<String, String> upgradeStoppedDataLoadJobs = getDataLoadJobs(DataLoadStatusEnum.UpgradeStopped);
      Map<String, String> queuedDataLoadJobs = getDataLoadJobs(DataLoadStatusEnum.Queued);

      pendingDataLoadJobs.putAll(rollOverStoppedDataLoadJobs);
      pendingDataLoadJobs.putAll(upgradeStoppedDataLoadJobs);
      updateDataLaodJobsStatusToQueued(pendingDataLoadJobs);

      // Queued jobs are merged only after the status rewrite, so their stored progress history
      // does not get a second Queued entry.
      pendingDataLoadJobs.putAll(queuedDataLoadJobs);

      for (String pendingDataLoadJob : pendingDataLoadJobs.keySet()) {
        DocumentProcessorCallable documentProcessorCallable = new DocumentProcessorCallable(this.recordService, this.associationService, this.namedListService, this.adminSettingsService, pendingDataLoadJob, callContext, this.dataLoadGlobalJobStatus);

        dataLoadWorkerPoolExecutor.submit(documentProcessorCallable);
      }
    }
    catch (Exception e) {
      LOGGER.error("Error while scheduling DataLoad tasks: ", e);
    } finally {
      ThreadLocalStorage.cleanUp();
    }
  }

  /**
   * Returns false both when the definition is null and when the lookup throws; in the second case
   * a warning is logged.
   */
  private boolean isRecordDefinitionExist(String recordDefinitionName) {
    boolean recordDefinitionExist = false;
    try {
      RecordDefinition recordDefinition = this.recordService.getRecordDefinition(recordDefinitionName);

      if (recordDefinition != null)
        recordDefinitionExist = true;
    }
    catch (Exception ex) {
      LOGGER.warn("Error while fetching record definition: " + "com.zaldetra.arsys.rx.dataload:Data Load Files", ex);
    }

    return recordDefinitionExist;
  }

  /**
   * For each job id, parses the progress message fetched with it, appends a Queued entry
   * timestamped now, and writes status Queued plus the new message.
   */
  @Transactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  @CacheOnlyTransactional(readOnly=true)
  private void updateDataLaodJobsStatusToQueued(Map<String, String> pendingDataLoadJobs)
  {
    for (String pendingDataLoadJob : pendingDataLoadJobs.keySet()) {
      String statusMessage = pendingDataLoadJobs.get(pendingDataLoadJob);
      DataLoadProgressStatus dataLoadProgressStatus = DataLoadUtils.getInstance().getDataLoadProgressStatus(statusMessage);
      DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Queued, "Data Load process is queued.");
      statusDetail.setUpdateTime(new Date());
      dataLoadProgressStatus.updateProgress(statusDetail);
      updateDataUploadProcessStatus(pendingDataLoadJob, dataLoadProgressStatus, DataLoadStatusEnum.Queued);
    }
  }

  /**
   * Returns job record id mapped to its progress message for every record whose field 7 equals the
   * given status value. The map is empty when the definition is missing or the query finds
   * nothing. LinkedHashMap keeps the order of the returned page.
   */
  @Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  @CacheOnlyTransactional(readOnly=true)
  private Map<String, String> getDataLoadJobs(DataLoadStatusEnum dataLoadStatusEnum)
  {
    Map dataLoadJobs = new LinkedHashMap();

    if (isRecordDefinitionExist("com.zaldetra.arsys.rx.dataload:Data Load Files")) {
      Map queryPredicatesByName = new HashMap();

      QueryPredicate recordDefinitionPredicate = new QueryPredicate("recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Load Files");

      queryPredicatesByName.put("recorddefinition", recordDefinitionPredicate);

      QueryPredicate documentStatusPredicate = new QueryPredicate(String.valueOf(7), String.valueOf(dataLoadStatusEnum.getValue()));

      queryPredicatesByName.put(String.valueOf(7), documentStatusPredicate);

      List propertySelections = new ArrayList();
      propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
      propertySelections.add(String.valueOf(536870918));

      // Infinite page size from index 0 returns all matches in one page, selecting only the record
      // id and progress message columns.
      DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), propertySelections, null, queryPredicatesByName);

      DataPage dataPage = this.recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

      if ((dataPage != null) && (dataPage.getData() != null) && (!(dataPage.getData().isEmpty())))
      {
        for (Object data : dataPage.getData()) {
          Map dataById = (Map)data;
          String dataLoadJob = (String)dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
          String progressStatusMessage = (String)dataById.get(String.valueOf(536870918));

          dataLoadJobs.put(dataLoadJob, progressStatusMessage);
        }
      }
    }
    return dataLoadJobs;
  }

  // A single worker pool is kept under the default tenant id "0"
  private ThreadPoolExecutor getDataLoadWorkerPoolExecutor(CallContext callContext) {
    // Returns null until DataLoadPendingJobScheduler has created the pool, and again after cleanup
    // removes it.
    String tenantId = "0";

    return (this.dataLoadWorkerPoolExecutors.get(tenantId));
  }

  /**
   * Does nothing when no pool exists. Otherwise it shuts the pool down and removes it, so the next
   * scheduled run creates a fresh pool and resubmits pending jobs.
   */
  private void cleanUpDataLoadWorkerPoolExecutorIfRequired() {
    String tenantId = "0";

    ThreadPoolExecutor dataLoadWorkerPoolExecutor = this.dataLoadWorkerPoolExecutors.get(tenantId);
    if (dataLoadWorkerPoolExecutor == null) {
      return;
    }
    dataLoadWorkerPoolExecutor.shutdown();
    this.dataLoadWorkerPoolExecutors.remove(tenantId);
  }

  /**
   * synchronized so two concurrent scheduler runs cannot both create a pool. Only the call that
   * actually creates it returns true, and that result gates the resubmission of pending jobs. The
   * pool has exactly three threads and an unbounded queue, so submissions beyond three wait
   * instead of being rejected.
   */
  private synchronized boolean createThreadPoolExecutorIfRequired(String tenantId) {
    if (this.dataLoadWorkerPoolExecutors.containsKey(tenantId)) {
      return false;
    }
    BlockingQueue blockingQueue = new LinkedBlockingQueue();
    ThreadPoolExecutor dataLoadWorkerPoolExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS, blockingQueue, new NamedThreadFactory(new StringBuilder().append("DataLoad ").append(tenantId).toString()));

    this.dataLoadWorkerPoolExecutors.put(tenantId, dataLoadWorkerPoolExecutor);
    return true;
  }

  /**
   * True only for a non-null configuration with upgrade mode on. An ARException is swallowed and
   * counts as false, so restartDataLoadExecution proceeds.
   */
  private boolean isUpgradeRunning()
  {
    try {
      CommonConfiguration configuration = this.configurator.getConfiguration(CommonConfiguration.class);
      if ((configuration != null) && (configuration.isUpgradeMode())) {
        return true;
      }
      return false;
    } catch (ARException e) {
    }
    return false;
  }

  /**
   * Acts only on CommonConfiguration changes whose changed keys include UPGRADE_MODE; other
   * configuration changes are ignored. The new value is copied into the shared status first, so
   * running tasks see it.
   */
  public void update(ConfigurationInfo configurationInfo)
    throws ARException
  {
    ServerInfoMap changedServerInfo = configurationInfo.getChangedConfiguration();
    ARConfiguration config = configurationInfo.getConfiguration();
    if (config instanceof CommonConfiguration) {
      CommonConfiguration commonConfig = (CommonConfiguration)config;
      if (changedServerInfo.containsKey(ServerInfo.UPGRADE_MODE)) {
        boolean isUpgradeRunning = (commonConfig != null) && (commonConfig.isUpgradeMode());

        this.dataLoadGlobalJobStatus.setUpgradeRunning(isUpgradeRunning);

        if (isUpgradeRunning) {
          LOGGER.info("Stopping Dataload Execution: Upgrade mode is set to true");
          // Removing entries while iterating is permitted because ConcurrentHashMap's key set is
          // weakly consistent; each pass cleans up the pool under "0".
          for (String tenantKey : this.dataLoadWorkerPoolExecutors.keySet())
            cleanUpDataLoadWorkerPoolExecutorIfRequired();
        }
        else
        {
          // Only the admin server restarts, and restartDataLoadExecution checks upgrade mode again
          // through the configurator before scheduling.
          boolean isAdminServer = isAdminServer();
          if (isAdminServer) {
            LOGGER.info("Restarting Dataload Execution: Upgrade mode is set to false");
            restartDataLoadExecution();
          }
        }
      }
    }
  }

  /**
   * A server outside any server group counts as admin. Inside a group, it counts as admin only
   * while this server controls the ADMINISTRATION operation type.
   */
  @CacheOnlyTransactional(propagation=Propagation.REQUIRES_NEW)
  private boolean isAdminServer()
  {
    if (isServerGroupMember()) {
      if (this.serverGroupService.isOperationControlled(OperationType.ADMINISTRATION)) {
        return true;
      }
      return false;
    }

    return true;
  }

  /**
   * False when serverGroupService is still null, that is, before init(ServerGroupService), or when
   * this server reports no membership.
   */
  private boolean isServerGroupMember()
  {
    boolean isServerGroupMember = true;
    if ((this.serverGroupService == null) || (!(this.serverGroupService.isServerGroupMember())))
    {
      isServerGroupMember = false;
    }
    return isServerGroupMember;
  }

  /**
   * Returns silently when this server is not in a group. The message carries the job id and caller
   * context and is sent on the server group topic. Send failures are logged as a warning and not
   * rethrown, so processAttachment still completes normally.
   */
  private void publishDataLoadUpdatedMessage(CallContext callContext, String dataLoadProcessID) {
    if (!(this.serverGroupService.isServerGroupMember())) {
      return;
    }
    DataLoadMessageData messageData = new DataLoadMessageData(ServerGroupMessageType.DATA_LOAD_MESSAGE_DATA, dataLoadProcessID);

    messageData.setCallContext(callContext);
    ServerGroupMessagingManager messagingManager = this.serverGroupService.getMessagingManager();

    try {
      messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
    } catch (Exception e) {
      LOGGER.warn(new StringBuilder().append(String.format("Error publishing license update message to server group coordinator server: %s", new Object[] { this.serverGroupService.getCoordinator().getHost() })).append(messageData).toString(), e);
    }
  }

  /**
   * A new helper is created on each call, built from the tenant and record services.
   */
  public DataPage getDataLoadDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters)
  {
    DataLoadDescriptorDataPageHelper dataLoadDescriptorDataPageHelper = new DataLoadDescriptorDataPageHelper(this.tenantService, this.recordService);

    return dataLoadDescriptorDataPageHelper.getDataLoadDescriptorDataPage(dataPageQueryParameters);
  }

  /**
   * A missing record throws RxException, but any failure while reading the document configuration
   * is only logged. In that case the method returns null, so callers must handle a null
   * SourceFile.
   */
  public SourceFile readSourceFile(String recordInstanceId) {
    LOGGER.debug("Read data load sheet headers started {}", recordInstanceId);
    RecordInstance recordInstance = this.recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", recordInstanceId);
    if (recordInstance == null) {
      throw new RxException("Record not found.");
    }

    DataLoadUtils dataLoadUtils = DataLoadUtils.getInstance();
    SourceFile sourceFile = null;
    try {
      sourceFile = dataLoadUtils.getDocumentConfiguration(this.recordService, recordInstance);
    } catch (Exception ex) {
      LOGGER.error(new StringBuilder().append("Exception in process Sheets for record ").append(recordInstanceId).toString(), ex);
    }

    return sourceFile;
  }

  /**
   * Scheduled one-shot task that refreshes the admin flag and creates the "0" pool if absent. It
   * resubmits pending jobs only when it created the pool, so a restart while a pool is still alive
   * submits nothing twice.
   */
  private class DataLoadPendingJobScheduler
    implements Runnable
  {
    public void run()
    {
      DataLoadServiceImpl.LOGGER.info("Starting DataLoad Execution ...");
      DataLoadServiceImpl.this.dataLoadGlobalJobStatus.setAdminServer(DataLoadServiceImpl.this.isAdminServer());
      try {
        String tenantId = "0";

        boolean isThreadPoolCreated = DataLoadServiceImpl.this.createThreadPoolExecutorIfRequired(tenantId);

        if (isThreadPoolCreated)
          DataLoadServiceImpl.this.processPendingDataLoadEntries(ContextUtils.getContext());
      }
      catch (Exception e) {
        DataLoadServiceImpl.LOGGER.error("Error while starting DataLoad processing", e);
      } finally {
        // The scheduler thread is reused across runs, so its thread-local storage is cleared after
        // each one.
        ThreadLocalStorage.cleanUp();
      }
    }
  }
}
