/*
 * Accepts export requests stored as Data Export Form records, checks their JSON configuration,
 * marks them Queued and hands each one as a DataExportJob to a fixed pool of five worker threads.
 * Recovery is separate: when restartDataExportExecution is allowed to run, it schedules one run
 * six minutes later, which collects records left Processing, RolloverStopped, UpgradeStopped or
 * Queued, marks them all Queued again and resubmits them. Both paths share the worker pool and one
 * DataExportGlobalJobStatus. Configuration updates copy the upgrade-mode flag into that status and
 * shut the pool down when upgrade mode turns on. stopDataExportExecution shuts the pool down and
 * replaces it with a new one.
 */
package com.zaldetra.arsys.server.domain.dataexport.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.dataexport.DataExportService;
import com.zaldetra.arsys.rx.services.dataexport.domain.DataExportConfig;
import com.zaldetra.arsys.rx.services.dataexport.domain.DataExportResponse;
import com.zaldetra.arsys.rx.services.dataexport.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.dataexport.DataExportManagementService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataexport.impl.DataExportUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Serves as the public export service, as the management hooks for server group events and as a
 * configuration listener, and all three roles use the same worker pool.
 */
public class DataExportServiceImpl implements DataExportService, DataExportManagementService, ConfigurationChangeListener {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataExportServiceImpl.class);
    private RecordService recordService;
    private AssociationService associationService;
    private ServerGroupService serverGroupService;
    private Configurator configurator;
    private TenantService tenantService;    
    /**
     * One scheduler thread that runs only the delayed recovery task; each allowed call to
     * restartDataExportExecution queues one more one-shot run.
     */
    private final ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    /**
     * The same instance is passed to every DataExportJob, so the upgrade flag set in update()
     * reaches jobs that are queued or already running.
     */
    private DataExportGlobalJobStatus dataExportGlobalJobStatus = new DataExportGlobalJobStatus();
    /**
     * Turns the configuration field of an export record into a DataExportConfig during validation.
     */
    private ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Core and maximum size are equal, so the pool keeps exactly five threads; with the unbounded
     * queue, a sixth job waits in the queue instead of starting a thread or being rejected.
     */
    private final static int dataExportThreadPoolSize = 5;
	/**
	 * Not final because stopDataExportExecution swaps in a new executor after shutting the old one
	 * down.
	 */
	private ThreadPoolExecutor dataExportWorkerPoolExecutor;
    /**
     * Delay in minutes before the recovery run collects and resubmits unfinished jobs.
     */
    private final static int DATA_EXPORT_TAKE_OVER_SCHEDULE_TIME_IN_MINUTES = 6;
    

    public DataExportServiceImpl(RecordService recordService, AssociationService associationService, Configurator configurator,
            TenantService tenantService) {
        this.recordService = recordService;
        this.associationService = associationService;
        this.configurator = configurator;
        this.tenantService = tenantService;
        
        // Unbounded queue, so submissions are held rather than refused while all five workers are
        // busy.
        BlockingQueue<Runnable> workingQueue = new LinkedBlockingQueue<Runnable>();
		dataExportWorkerPoolExecutor = new ThreadPoolExecutor(dataExportThreadPoolSize, dataExportThreadPoolSize, 0L,
				TimeUnit.SECONDS, workingQueue, new NamedThreadFactory("DataExport"));
        
    }

    @Override
    public DataExportResponse processExportData(String recordInstanceId) {
        DataExportResponse dataExportResponse = new DataExportResponse();
        LOGGER.debug("Data export sheet processing started {}", recordInstanceId);
        // Captured on the calling thread so the status updates and the worker job both act under
        // the caller's context.
        CallContext callContext = ContextUtils.getContext();
        // A null result means no record has this id, and the caller gets a failure response with
        // nothing written.
        RecordInstance recordInstance = recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Export Form", recordInstanceId);
        if (null == recordInstance) {
            LOGGER.error("Data export instance {} not found.", recordInstanceId);
            dataExportResponse.setSuccess(false);
            dataExportResponse.setMessage(String.format("Data export instance %s not found.", recordInstanceId));
            return dataExportResponse;
        }  
        // Read only to name the export in log lines and response messages.
        String exportName = recordInstance.getFieldValue(536870913);

        // Field 7 holds the numeric status; Integer.parseInt throws NumberFormatException if the
        // value is null or not a number, and that exception leaves this method.
        DataExportStatusEnum dataExportStatusEnum = DataExportStatusEnum.get(Integer.parseInt((recordInstance.getFieldValue(7))));
        // Only the Processing status is refused; any other status value goes on to validation.
        if(DataExportStatusEnum.Processing.equals(dataExportStatusEnum)) {
            LOGGER.error("Failed to perform data export for {} ({}) instance as it is already in progressing state.", recordInstanceId, exportName);
            dataExportResponse.setSuccess(false);
            dataExportResponse.setMessage(String.format("Failed to perform data export for %s (%s) instance as it is already in progressing state.", recordInstanceId, exportName));
            return dataExportResponse;
        }
        
        // When validation fails, the record's status is set to Failed and its message is stored
        // before returning, so the record itself shows why it was rejected.
        DataExportResponse validationResponse = validateExportRequestData(recordInstance);
        if(!validationResponse.isSuccess()){
            updateDataExportStatus(recordInstanceId, callContext, DataExportStatusEnum.Failed, validationResponse.getMessage());
            dataExportResponse.setSuccess(false);
            dataExportResponse.setMessage(validationResponse.getMessage());
            return dataExportResponse;
        }
        
        // Queued is written before submission, so the record shows Queued while the job waits in
        // the pool's queue.
        updateDataExportStatus(recordInstanceId, callContext, DataExportStatusEnum.Queued, "Data Export process is queued.");
		 
		LOGGER.info("Data export processing of {} ({}) job is queued on dedicated server.", recordInstanceId, exportName);
		// The Future returned by submit is discarded, so anything the job throws is kept in that
		// Future and never logged here.
		dataExportWorkerPoolExecutor.submit(new DataExportJob(recordService, associationService, recordInstance, callContext, dataExportGlobalJobStatus));
          
        
        // Success here only means the job was accepted into the pool, not that the export has
        // finished.
        dataExportResponse.setSuccess(true);
        dataExportResponse.setMessage(String.format("Data export job for %s (%s) submitted successfully.", recordInstanceId, exportName));
        return dataExportResponse;
    }

    /**
     * Makes two separate updates through DataExportUtils, first the status value and then a detail
     * object that holds the same status, the message and the current time.
     */
    private void updateDataExportStatus(String recordInstanceId, CallContext callContext, DataExportStatusEnum status, String message) {
        DataExportProcessedStatusDetail statusDetail = new DataExportProcessedStatusDetail(status, message);
        statusDetail.setUpdateTime(new Date());
        DataExportUtils.getInstance().updateDataExportStatus(callContext, recordInstanceId, status, recordService);
        DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, recordInstanceId, statusDetail, recordService);
    }

    /**
     * Returns success only when every check passes. The flag is set to false first, so every early
     * return reports failure without having to set it again.
     */
    private DataExportResponse validateExportRequestData(RecordInstance recordInstance) {
        DataExportResponse dataExportResponse = new DataExportResponse();
        // This field holds the export configuration as JSON; null or empty fails at once with a
        // missing-configuration message.
        String configurations = recordInstance.getFieldValue(536870919);
        dataExportResponse.setSuccess(false);
        if(configurations == null || configurations.isEmpty()){
            dataExportResponse.setMessage(String.format("Invalid request. Missing export configurations for instance %s. Failed to export.", recordInstance.getId()));
            return dataExportResponse;
        }
        try{
            // Malformed JSON makes readValue throw, and the outer catch turns that into the
            // unable-to-parse message.
            DataExportConfig dataExportConfig = mapper.readValue(configurations, DataExportConfig.class);
            if(dataExportConfig.getDefinitions() == null || dataExportConfig.getDefinitions().isEmpty()){
                dataExportResponse.setMessage(String.format("Invalid request. No record/association selected for instance %s. Failed to export.", recordInstance.getId()));
                return dataExportResponse;
            }
            // Each definition needs the type Record or Association, in any letter case, and a
            // definition that the matching service can return; the first definition that fails
            // ends validation. For example, type "record" is looked up as a record, while type
            // "Form" returns the invalid-type message.
            for(Definition definition : dataExportConfig.getDefinitions()){
                try{
                    // If getType() returns null, the call throws NullPointerException, and the
                    // inner catch reports it as a definition that does not exist.
                    if(definition.getType().equalsIgnoreCase("Record")){
                        recordService.getRecordDefinition(definition.getName());
                    }else if(definition.getType().equalsIgnoreCase("Association")){
                        associationService.getAssociationDefinition(definition.getName());
                    }else{
                        LOGGER.error("Invalid request. Invalid Type '{}' specified for definition with name {}. Failed to export. ", definition.getType(), definition.getName());
                        dataExportResponse.setMessage(String.format("Invalid request. Invalid Type '%s' specified for definition with name %s. Failed to export. ", definition.getType(), definition.getName()));
                        return dataExportResponse;
                    }
                }
                catch(Exception e){
                    LOGGER.error("Exception occured while validating Definition : {}", e.getMessage());
                    dataExportResponse.setMessage(String.format("Invalid request. No record/association with name %s exists. Failed to export. ", definition.getName()));
                    return dataExportResponse;
                }
            }
        }
        catch(Exception e){
            dataExportResponse.setMessage(String.format("Invalid request. Unable to parse configurations for instance %s. Failed to export.", recordInstance.getId()));
            return dataExportResponse;
        }
        dataExportResponse.setSuccess(true);
        return dataExportResponse;
    }

    /**
     * No startup work is done here; recovery is scheduled from init(ServerGroupService).
     */
    @Override
    public void init() throws ARException {
    }
    
    /**
     * Does nothing when called with a server group context.
     */
    @Override
    public void initDataExportServices(ServerGroupContext context)throws ARException {
    }

    @Override
    public void restartDataExportExecution() throws ARException {
        try {
            // Standalone servers and servers running an upgrade return without scheduling
            // anything.
            if (GenericAccessControl.getInstance().isStandaloneMode() || GenericAccessControl.getInstance().isUpgradeRunning()) {
                LOGGER.info("Data Export Execution is not scheduled for standalone server / upgrading server...");
                return;
            }

            LOGGER.info("scheduling Data Export Execution Started...");
                // One-shot run on the scheduler thread six minutes from now; an error while
                // scheduling is logged and not thrown to the caller.
                scheduler.schedule(new DataExportPendingJobScheduler(), DATA_EXPORT_TAKE_OVER_SCHEDULE_TIME_IN_MINUTES, TimeUnit.MINUTES);
            LOGGER.info("scheduling Data Export Execution Finished...");
        } catch (Exception e) {
            LOGGER.error("Error while starting Data Export processing", e);
        }

    }

    @Override
    public void stopDataExportExecution() throws ARException {
        try {
            // An internal admin context is placed in thread-local storage while the pool is
            // stopped, and the finally block always clears it.
            CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 390600);
            ThreadLocalStorage.initialize(callContext);
            LOGGER.info("Stopping Execution: failover, requesting threads to shutdown");
            // shutdown() accepts no new tasks but still runs jobs already submitted or queued; the
            // new pool built next receives all later submissions.
            dataExportWorkerPoolExecutor.shutdown();
            BlockingQueue<Runnable> workingQueue = new LinkedBlockingQueue<Runnable>();
			dataExportWorkerPoolExecutor = new ThreadPoolExecutor(dataExportThreadPoolSize, dataExportThreadPoolSize, 0L,
					TimeUnit.SECONDS, workingQueue, new NamedThreadFactory("DataExport"));
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class, readOnly = true)
    public void init(ServerGroupService serverGroupService) throws ARException {
        this.serverGroupService = serverGroupService;
        // Registers for CommonConfiguration changes so that update() receives upgrade-mode
        // changes.
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);

        // Only a server outside a server group schedules recovery from this method.
        if (!serverGroupService.isServerGroupMember()) {
            restartDataExportExecution();
        }
    }

    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        ServerInfoMap changedServerInfo = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();

        if (config instanceof CommonConfiguration) {                   
            CommonConfiguration commonConfig = (CommonConfiguration) config;   
            // Acts only when upgrade mode is among the changed keys; the shared flag is set both
            // when upgrade mode turns on and when it turns off.
            if (changedServerInfo.containsKey(ServerInfo.UPGRADE_MODE)) {
                boolean isUpgradeRunning = commonConfig.isUpgradeMode();
                dataExportGlobalJobStatus.setUpgradeRunning(isUpgradeRunning);
                if (isUpgradeRunning) {
                	LOGGER.info("Stopping Data export Execution: Upgrade mode is set to true");
                	// The pool is shut down only when upgrade mode turns on, and this method does
                	// not replace it.
                	dataExportWorkerPoolExecutor.shutdown();
                }
            }
        }
    }
    
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    private boolean isAdminServer() {
        if (isServerGroupMember()) {
            return serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
        } else
            return true;
    }

    private boolean isServerGroupMember() {
        // Checks for null because serverGroupService is set only by init(ServerGroupService).
        return serverGroupService != null && serverGroupService.isServerGroupMember();
    }

    private boolean isUpgradeRunning() {
        try {
            // If the configuration cannot be read, or is null, upgrade mode is taken to be off.
            CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
            return (configuration != null && configuration.isUpgradeMode());
        } catch (ARException exception) {
            return false;
        }
    }

    /**
     * Task run once by the scheduler after the delay; it starts the recovery pass.
     */
    private class DataExportPendingJobScheduler implements Runnable {

        @Override
        public void run() {
            LOGGER.info("Starting DataExport Execution ...");
            try {
                // Uses the context found on the scheduler thread at run time; the finally block
                // clears thread-local storage so that thread keeps no state between runs.
                processPendingDataExportEntries(ContextUtils.getContext());
            } catch (Exception e) {
                LOGGER.error("Error while starting DataExport processing", e);

            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    public void processPendingDataExportEntries(CallContext context) {
        try {
            // An internal app-user context is installed in both ContextUtils and
            // ThreadLocalStorage; it is used for the status writes and for the resubmitted jobs,
            // while the context passed in is used for the queries.
            CallContext callContext = new InternalUserCallContext(InternalUsers.APP_USER,false, true);
            ContextUtils.setCallContext(callContext);
            ThreadLocalStorage.initialize(callContext);
            // Runs one query per status; each result maps a record id to its progress message.
            Map<String, String> pendingDataExportJobs = getDataExportJobs(context, DataExportStatusEnum.Processing);
            Map<String, String> rollOverStoppedDataExportJobs = getDataExportJobs(context, DataExportStatusEnum.RolloverStopped);
            Map<String, String> upgradeStoppedDataExportJobs = getDataExportJobs(context, DataExportStatusEnum.UpgradeStopped);
            Map<String, String> queuedDataExportJobs = getDataExportJobs(context, DataExportStatusEnum.Queued);
            
            // putAll keeps the LinkedHashMap's insertion order, so Processing jobs come first; a
            // record id already in the map keeps its place and takes the later message.
            pendingDataExportJobs.putAll(rollOverStoppedDataExportJobs);
            pendingDataExportJobs.putAll(upgradeStoppedDataExportJobs);
            pendingDataExportJobs.putAll(queuedDataExportJobs);

            // All collected jobs are marked Queued before any of them is submitted.
            updateDataExportJobsStatusToQueued(callContext, pendingDataExportJobs);

            for (String pendingDataExportJob : pendingDataExportJobs.keySet()) {
                RecordInstance recordInstance = getRecordInstance(context, pendingDataExportJob);
                dataExportWorkerPoolExecutor.submit(new DataExportJob(recordService, associationService, recordInstance, callContext, dataExportGlobalJobStatus));
            }
        } catch (Exception e) {
            LOGGER.error("Error while scheduling Data Export tasks: ", e);
        } finally {
            // Clears the thread-local context installed at the start of the pass.
            ThreadLocalStorage.cleanUp();
        }

    }

    @CacheOnlyTransactional(readOnly = true)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = false)
    private void updateDataExportJobsStatusToQueued(CallContext callContext, Map<String, String> pendingDataExportJobs) {
        // Every restarted job gets the same restart message and the current time.
        for (String pendingDataExportJob : pendingDataExportJobs.keySet()) {
            DataExportProcessedStatusDetail statusDetail = new DataExportProcessedStatusDetail(DataExportStatusEnum.Queued, 
                    "Data export process restarted due to changes in server configurations/restart. Data export process is queued.");
            statusDetail.setUpdateTime(new Date());
            DataExportUtils.getInstance().updateDataExportStatus(callContext, pendingDataExportJob, DataExportStatusEnum.Queued, recordService);
            DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, pendingDataExportJob, statusDetail, recordService);
        }
    }
    
    @CacheOnlyTransactional(readOnly = true)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
    private RecordInstance getRecordInstance(CallContext callContext, String recordInstanceId) {
        // Looks up the id in the Data Export Form record definition; a missing id gives whatever
        // the record service returns.
        return recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Export Form", recordInstanceId);
    }
    
    private boolean isRecordDefinitionExist(String recordDefinitionName) {
        // Any exception from the lookup counts as "does not exist": a warning is logged, and the
        // stack trace appears only at debug level.
        boolean recordDefinitionExist = false;
        try {
            RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
            if (recordDefinition != null) {
                recordDefinitionExist = true;
            }
        } catch (Exception ex) {
            LOGGER.warn("Error while fetching record definition: " + recordDefinitionName);
            LOGGER.debug("Error while fetching record definition: " + recordDefinitionName, ex);
        }
        return recordDefinitionExist;
    }
    
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
    private Map<String, String> getDataExportJobs(CallContext callContext, DataExportStatusEnum dataExportStatusEnum) {
        Map<String, String> pendingDataExportJobs = new LinkedHashMap<String, String>();
        // Checking the definition first means a server without the form gets an empty result
        // instead of a failing query.
        if (isRecordDefinitionExist("com.zaldetra.arsys.rx.dataload:Data Export Form")) {

            Map<String, QueryPredicate> predicates = new HashMap<String, QueryPredicate>();
            predicates.put("recorddefinition", new QueryPredicate("recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Export Form"));
            // Filters on field 7, the status field, using the enum's numeric value written as a
            // string.
            predicates.put(String.valueOf(7), new QueryPredicate(String.valueOf(7), String.valueOf(dataExportStatusEnum.getValue())));

            List<String> propertySelections = new ArrayList<String>();
            // Only the record id and the progress message field are selected, which are the two
            // values placed in the map.
            propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
            propertySelections.add(String.valueOf(536870918));

            // Infinite page size from index 0, so one page holds every matching record.
            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, predicates);
            DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
            if (dataPage != null && dataPage.getData() != null && !dataPage.getData().isEmpty()) {
                for (Object data : dataPage.getData()) {
                    // Each row is a map keyed by field id strings, matching the selections above.
                    Map<String, String> dataById = (Map<String, String>) data;
                    String dataExportJob = dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
                    String progressStatusMessage = dataById.get(String.valueOf(536870918));
                    pendingDataExportJobs.put(dataExportJob, progressStatusMessage);
                }
            }
        }
        return pendingDataExportJobs;
    }
}
