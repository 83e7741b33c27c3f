/*
 * Runs tenant lifecycle work in two ways. Stage changes are published as messages for the server
 * group, and stage requests passed to executeLifeCycleProcess run ordered lists of steps on a
 * single background thread. Each run holds the tenant service's metadata read lock for its whole
 * list, records per-component status around the steps that ask for it, and hands failures to an
 * optional error-handling step. A second thread wakes every five minutes, reads pending step
 * statuses, groups them by tenant, stage and step type, and requeues activation work limited to
 * those step types, skipping tenants marked in-process. init must run before any stage is
 * executed, because it creates both threads and the component registration.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.tenant.StatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.domain.tenant.TenantStatus;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.TenantLifeCycleMessageData;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.ComponentTenantLifecycleParticipantRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleErrorHandlerStep;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleManager;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleStep;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.tenant.TenantStatusService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantLifeCycleManagerImpl
        implements TenantLifeCycleManager {

    /**
     * Assigned in the static block at the end of the class.
     */
    private static final Logger LOGGER;
    /**
     * PollingRunnable multiplies this by 1000 for Thread.sleep, so 300 gives a pause of 300000 ms,
     * five minutes between polls.
     */
    private static final long POLLING_INTERVAL = 300L;
    /**
     * Steps for the ACTIVATE stage, run in list order. The pending-step poll reuses this list with
     * a filter of step types.
     */
    private final List<TenantLifeCycleStep> activationSteps;
    /**
     * Run synchronously by executeDeferredSteps, not on the background thread.
     */
    private final List<TenantLifeCycleStep> deferredSteps;
    /**
     * Called with the tenant and the failure when an ACTIVATE, PROCESS_CACHE or external-component
     * run throws. The other stages run with no handler, so their failures are only logged.
     */
    private final TenantLifeCycleErrorHandlerStep activationErrorHandlingStep;
    /**
     * Shared by POST_ACTIVATE, POST_DEACTIVATE and POST_TENANT_DELETE. The stage passed along
     * changes only the text of the error log.
     */
    private final List<TenantLifeCycleStep> postActivationSteps;
    /**
     * Run both for PROCESS_CACHE and for DEACTIVATE.
     */
    private final List<TenantLifeCycleStep> processCacheSteps;
    private final List<TenantLifeCycleStep> initExternalComponents;
    private final List<TenantLifeCycleStep> processExternalComponents;
    private final MessagePublisher publisher;
    private final TenantStatusService tenantStatusService;
    private final TenantService tenantService;
    /**
     * Single-threaded, so queued runs for all tenants execute one at a time in submission order.
     * It stays null until init.
     */
    protected ExecutorService executor;
    /**
     * Runs only the PollingRunnable loop.
     */
    private ExecutorService pollingExecutor;
    private final ComponentTenantLifecycleParticipantRegistrar componentTenantLifecycleParticipantRegistrar;

    private final Configurator configurator;
    /**
     * Set by init only when a registrar is present; otherwise null is passed to the status
     * service.
     */
    private String componentGUID;
    /**
     * Tenant ids currently being created. The poll thread reads it while callers add and remove
     * entries, hence the concurrent map.
     */
    private Map<String, Tenant> inProcessTenants;

    public TenantLifeCycleManagerImpl(List<TenantLifeCycleStep> activationSteps,
            TenantLifeCycleErrorHandlerStep activationErrorHandlingStep,
            List<TenantLifeCycleStep> postActivationSteps,
            List<TenantLifeCycleStep> processCacheSteps,
            List<TenantLifeCycleStep> initExternalComponents,
            List<TenantLifeCycleStep> processExternalComponents,
            MessagePublisher publisher,
            TenantService tenantService,
            TenantStatusService tenantStatusService,
            ComponentTenantLifecycleParticipantRegistrar componentTenantLifecycleParticipantRegistrar,
            Configurator configurator,
            List<TenantLifeCycleStep> deferredSteps) {
        this.activationSteps = activationSteps;
        this.activationErrorHandlingStep = activationErrorHandlingStep;
        this.postActivationSteps = postActivationSteps;
        this.processCacheSteps = processCacheSteps;
        this.initExternalComponents = initExternalComponents;
        this.processExternalComponents = processExternalComponents;
        this.publisher = publisher;
        this.tenantService = tenantService;
        this.tenantStatusService = tenantStatusService;
        this.componentTenantLifecycleParticipantRegistrar = componentTenantLifecycleParticipantRegistrar;
        this.configurator = configurator;
        this.deferredSteps = deferredSteps;
        inProcessTenants = new ConcurrentHashMap<String, Tenant>();
        // Gives the tenant service a back-reference, so the manager is reachable through it as
        // soon as it is constructed.
        tenantService.setTenantLifeCycleManager(this);
    }

    /**
     * Creates both threads and starts polling. If a registrar is present, it then registers this
     * server as a lifecycle participant and keeps the returned id for status records.
     */
    public void init()
            throws ARException {
        executor = Executors.newSingleThreadExecutor();
        pollingExecutor = Executors.newSingleThreadExecutor();
        // The first poll happens only after one full interval, because the loop sleeps before it
        // polls.
        pollingExecutor.execute(new PollingRunnable());
        if (componentTenantLifecycleParticipantRegistrar != null) {
            // Registration runs as the internal server admin. The context sits on this thread only
            // for the call and is reset in finally, so it does not stay on the caller's thread.
            CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            try {
                ThreadLocalStorage.setCallContext(context);
                ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
                // The connect name with domain identifies this server to the registrar.
                String serverConnectName = config.getServerConnectNameWithDomain();
                componentGUID = componentTenantLifecycleParticipantRegistrar.registerComponent(context,
                        serverConnectName,
                        "Server",
                        true);
            } finally {
                ThreadLocalStorage.resetCallContext();
            }
        }
    }

    /**
     * shutdownNow interrupts both threads. The polling loop exits on interruption, and queued step
     * runs that have not started are dropped.
     */
    public void destroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
        if (pollingExecutor != null) {
            pollingExecutor.shutdownNow();;
        }
    }

    /**
     * Each stage only queues a run on the executor and returns at once. Stages with no case, such
     * as NONE, do nothing.
     */
    @Override
    public void executeLifeCycleProcess(Tenant tenant,
            TenantLifeCycleStage lifeCycleStage) {
        switch (lifeCycleStage) {
            case ACTIVATE:
                activate(tenant);
                break;
            case DEACTIVATE:
                deactivate(tenant);
                break;
            case POST_ACTIVATE:
                postActivate(tenant);
                break;
            case POST_DEACTIVATE:
                postDeactivate(tenant);
                break;
            case PROCESS_CACHE:
                processCache(tenant);
                break;
            case INIT_EXTERNAL_COMPONENTS:
                initExternalComponents(tenant);
                break;
            case PROCESS_EXTERNAL_COMPONENTS:
                processExternalComponents(tenant);
                break;
            case POST_TENANT_DELETE:
                postDelete(tenant);
                break;
        }
    }

    private void activate(Tenant tenant) {
        activate(tenant, null);
    }

    /**
     * A null detail map runs every step of the list. A non-null map comes from the poll and limits
     * the run to its step types.
     */
    private void activate(Tenant tenant, Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        executeStepsInSeparateThread(tenant, this.activationSteps, this.activationErrorHandlingStep,
                TenantLifeCycleStage.ACTIVATE, additionalTenantDetails);
    }

    private void processCache(Tenant tenant) {
        processCache(tenant, null);
    }

    /**
     * Marks the tenant DISABLED before queuing. The run uses the activation error handler and
     * reports failures under the ACTIVATE label.
     */
    private void processCache(Tenant tenant, Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        tenant.setStatus(StatusType.DISABLED);
        executeStepsInSeparateThread(tenant, this.processCacheSteps, this.activationErrorHandlingStep,
                TenantLifeCycleStage.ACTIVATE, additionalTenantDetails);
    }

    private void initExternalComponents(Tenant tenant) {
        initExternalComponents(tenant, null);
    }

    /**
     * Like processCache, reuses the activation error handler and the ACTIVATE label, but leaves
     * the tenant status unchanged.
     */
    private void initExternalComponents(Tenant tenant, Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        executeStepsInSeparateThread(tenant, this.initExternalComponents, this.activationErrorHandlingStep,
                TenantLifeCycleStage.ACTIVATE, additionalTenantDetails);
    }

    private void processExternalComponents(Tenant tenant) {
        processExternalComponents(tenant, null);
    }

    private void processExternalComponents(Tenant tenant, Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        executeStepsInSeparateThread(tenant, this.processExternalComponents, this.activationErrorHandlingStep,
                TenantLifeCycleStage.ACTIVATE, additionalTenantDetails);
    }

    private void postActivate(Tenant tenant) {
        executeStepsInSeparateThread(tenant, this.postActivationSteps, null, TenantLifeCycleStage.POST_ACTIVATE, null);
    }

    /**
     * Deactivation reruns the process-cache list with no error handler and without changing the
     * tenant status.
     */
    private void deactivate(Tenant tenant) {
        executeStepsInSeparateThread(tenant, this.processCacheSteps, null, TenantLifeCycleStage.DEACTIVATE, null);
    }

    private void postDeactivate(Tenant tenant) {
        executeStepsInSeparateThread(tenant, this.postActivationSteps, null, TenantLifeCycleStage.POST_DEACTIVATE, null);
    }

    private void postDelete(Tenant tenant) {
        executeStepsInSeparateThread(tenant, this.postActivationSteps, null, TenantLifeCycleStage.POST_TENANT_DELETE, null);
    }

    /**
     * Wraps the arguments in an ExecutorRunnable. Before init the executor is null, so this call
     * would fail.
     */
    private void executeStepsInSeparateThread(Tenant tenant, List<TenantLifeCycleStep> steps,
            TenantLifeCycleErrorHandlerStep errorHandlingStep, TenantLifeCycleStage tenantLifeCycelStage,
            Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        executor.execute(new ExecutorRunnable(tenant, steps, errorHandlingStep, tenantLifeCycelStage, additionalTenantDetails));
    }

    /**
     * Runs on the executor thread. The read lock is taken before the first step and released in
     * finally, so it covers every step and is released even when a step throws. The first failing
     * step stops the list: its status is recorded, the throwable is rethrown, logged with the
     * stage and passed to the error handler if one is given, and later steps never run.
     * tenantService must be a TenantServiceImpl for the lock casts.
     */
    private void executeSteps(Tenant tenant, List<TenantLifeCycleStep> steps,
            TenantLifeCycleErrorHandlerStep errorHandlingStep, TenantLifeCycleStage tenantLifeCycelStage,
            Map<TenantLifeCycleStepType, Map<String, Object>> additionalTenantDetails) {
        try {
            LOGGER.info("Tenant creation - Acquiring a read lock for tenant " + tenant.getTenantId());
            ((TenantServiceImpl) tenantService).acquireMetadataReadLock();
            for (TenantLifeCycleStep step : steps) {
                Map<String, Object> tenantStepDetails = null;
                LOGGER.info("Executing Step " + step.getClass().getName() + " Tenant :" + tenant.getTenantId());
                // When only specific steps are requested, skip every step that is not among them
                if (additionalTenantDetails != null) {
                    // Uses remove, not get, so the shared map loses each type once it has been
                    // handled. Example: for a map with types A and B, an activation list
                    // containing A consumes A, and a later run queued with the same map sees only
                    // B.
                    tenantStepDetails = additionalTenantDetails.remove(step.getType());
                    if (tenantStepDetails == null) {
                        continue;
                    }
                }
                // Only steps that opt in have their component status checked and written. Records
                // are keyed by componentGUID, tenant id and the tenant's current lifecycle stage.
                if (step.isRecordStatus()) {
                    beforeExecute(step, tenant, tenantStepDetails, componentGUID);
                }
                try {
                    step.execute(tenant, tenantStepDetails);
                }
                catch (Throwable t) {
                    if (step.isRecordStatus()) {
                        // The failure is stored as the step's outcome before it is rethrown.
                        afterExecute(step, tenant, tenantStepDetails, t, componentGUID);
                    }
                    LOGGER.info("Error encoutered executing Step " + step.getClass().getName());
                    throw t;
                }
                if (step.isRecordStatus()) {
                    // A null throwable records success.
                    afterExecute(step, tenant, tenantStepDetails, null, componentGUID);
                }
                LOGGER.info("Execution done for Step " + step.getClass().getName() + " Tenant :" + tenant.getTenantId());
            }
        }
        catch (Throwable t) {
            LOGGER.error("Error during tenant " + tenantLifeCycelStage + " for tenant " + tenant.getTenantId(), t);
            if (errorHandlingStep != null) {
                // The handler receives the original throwable, including runtime errors from step
                // code.
                errorHandlingStep.handleError(tenant, t);
            }
        }
        finally {
            LOGGER.info("Tenant creation - Releasing a read lock for tenant " + tenant.getTenantId());
            ((TenantServiceImpl) tenantService).releaseMetadataReadLock();
        }
    }
    
    /**
     * Runs in the caller's thread inside one transaction that is rolled back on ARException. A
     * failing step stops the loop and its exception reaches the caller. Each deferred operation
     * gets null details.
     */
    @Override
    @Transactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
    @CacheOnlyTransactional(readOnly=false, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
    public void executeDeferredSteps(Tenant tenant)
    throws ARException {	
    	for(TenantLifeCycleStep step : deferredSteps)
    		step.executeDeferredOperation(tenant, null);
    }

    /**
     * Asks the status service about this component, tenant and current stage. The step and the
     * detail map are not consulted.
     */
    private void beforeExecute(TenantLifeCycleStep step, Tenant tenant, Map<String, Object> additionalTenantDetails,
            String componentGUID)
            throws ARException {
        this.tenantStatusService.isCompleted(componentGUID, tenant.getTenantId(), tenant.getCurrentLifecycleStage());
    }

    /**
     * Writes the outcome for this component, tenant and current stage; t is null on success.
     */
    private void afterExecute(TenantLifeCycleStep step, Tenant tenant, Map<String, Object> additionalTenantDetails,
            Throwable t, String componentGUID)
            throws ARException {
        this.tenantStatusService.updateComponentStatus(componentGUID, tenant.getTenantId(), tenant.getCurrentLifecycleStage(), t);
    }

    /**
     * Chooses what to publish from the status change. A null old status means a new tenant, which
     * is marked in-process and gets ACTIVATE. DEACTIVATED to ENABLED gets POST_ACTIVATE, and any
     * other change ending in DEACTIVATED gets POST_DEACTIVATE. Everything else, including an
     * unchanged status, publishes nothing. Example: ENABLED to DISABLED publishes nothing, while
     * DISABLED to DEACTIVATED publishes POST_DEACTIVATE.
     */
    @Override
    public void startAsyncLifecycleProcess(Tenant tenant, StatusType oldStatus)
            throws ARException {
        StatusType newStatus = tenant.getStatus();

        if (oldStatus == null) {
            // Added before publishing, so the poll leaves this tenant's pending steps alone while
            // activation starts. Removal is up to removeInProcessTenant.
            addInProcessTenant(tenant.getTenantId(), tenant);
            LOGGER.debug("Added InProcess Tenant : " + tenant.getTenantId());
            startAsyncActivate(tenant);
        }
        else if ((oldStatus == StatusType.DEACTIVATED) && (newStatus == StatusType.ENABLED)) {
            startAsyncPostActivate(tenant);
        }
        else if (oldStatus != newStatus) {
            if (newStatus == StatusType.DEACTIVATED) {
                startAsyncPostDeactivate(tenant);
            }
        }
    }

    @Override
    public void processTenantUpdate(Tenant tenant)
            throws ARException {
        // Uses NONE as the stage; executeLifeCycleProcess has no case for it.
        publishMessage(tenant, TenantLifeCycleStage.NONE, ServerGroupMessageType.TENANT_UPDATE);
    }

    @Override
    public void processTenantDeactivate(Tenant tenant)
            throws ARException {
        publishMessage(tenant, TenantLifeCycleStage.DEACTIVATE, ServerGroupMessageType.TENANT_DEACTIVATE);
    }

    @Override
    public void removeInProcessTenant(String tenantId) {
        inProcessTenants.remove(tenantId);
    }

    @Override
    public void addInProcessTenant(String tenantId, Tenant tenant) {
        inProcessTenants.put(tenantId, tenant);
    }

    /**
     * True from addInProcessTenant until removeInProcessTenant for the same id. The poll uses it
     * to skip such tenants.
     */
    @Override
    public boolean isInProcessTenant(String tenantId) {
        return inProcessTenants.containsKey(tenantId);
    }

    private void startAsyncActivate(Tenant tenant)
            throws ARException {
        publishMessage(tenant, TenantLifeCycleStage.ACTIVATE, ServerGroupMessageType.TENANT_ACTIVATE);
    }

    private void startAsyncPostActivate(Tenant tenant)
            throws ARException {
        publishMessage(tenant, TenantLifeCycleStage.POST_ACTIVATE, ServerGroupMessageType.TENANT_POST_ACTIVATE);
    }

    private void startAsyncPostDeactivate(Tenant tenant)
            throws ARException {
        publishMessage(tenant, TenantLifeCycleStage.POST_DEACTIVATE, ServerGroupMessageType.TENANT_POST_DEACTIVATE);
    }

    /**
     * Only the tenant id travels in the message, not the tenant object. A messaging failure is
     * logged and rethrown as ARException with the stage, tenant id and the messaging error text;
     * the cause itself is not attached.
     */
    private void publishMessage(Tenant tenant, TenantLifeCycleStage tenantLifeCycleStage,
            ServerGroupMessageType messageType)
            throws ARException {
        TenantLifeCycleMessageData message = new TenantLifeCycleMessageData(tenant.getTenantId(), tenantLifeCycleStage,
                messageType);
        try {
            this.publisher.sendMessage(message);
        }
        catch (MessagingException ex) {
            LOGGER.error("Error sending the jms message for starting the " + tenantLifeCycleStage
                    + " asynchronously for tenant " + tenant.getTenantId(), ex);
            throw new ARException(2, 8505,
                    "Error sending the jms message for starting the " + tenantLifeCycleStage
                            + " asynchronously for tenant " + tenant.getTenantId() + ", Error Message : "
                            + ex.getLocalizedMessage());
        }
    }

    /**
     * One queued run of a step list, holding the arguments it was queued with.
     */
    class ExecutorRunnable
            implements Runnable {

        private final Tenant tenant;
        private final List<TenantLifeCycleStep> steps;
        private final TenantLifeCycleErrorHandlerStep errorHandlingStep;
        private final TenantLifeCycleStage tenantLifeCycelStage;
        /**
         * The poll's step-type filter, or null for a full run.
         */
        private final Map<TenantLifeCycleStepType, Map<String, Object>> specificSteps;

        public ExecutorRunnable(Tenant tenant, List<TenantLifeCycleStep> steps,
                TenantLifeCycleErrorHandlerStep errorHandlingStep, TenantLifeCycleStage tenantLifeCycelStage,
                Map<TenantLifeCycleStepType, Map<String, Object>> specificSteps) {
            this.tenant = tenant;
            this.steps = steps;
            this.errorHandlingStep = errorHandlingStep;
            this.tenantLifeCycelStage = tenantLifeCycelStage;
            this.specificSteps = specificSteps;
        }

        @Override
        public void run() {
            doWork();
        }

        @Transactional(readOnly = false, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
        private void doWork() {
            CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(context);
            try {
                executeSteps(this.tenant, this.steps, this.errorHandlingStep, this.tenantLifeCycelStage, this.specificSteps);
            }
            finally {
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Loops until interrupted: sleep, then poll.
     */
    private class PollingRunnable
            implements Runnable {

        @Override
        public void run() {
            do {
                try {
                    // POLLING_INTERVAL is in seconds
                    Thread.sleep(POLLING_INTERVAL * 1000L);
                }
                catch (InterruptedException ex) {
                    // Restores the interrupt flag before returning; this is how destroy ends the
                    // loop.
                    Thread.currentThread().interrupt();
                    return;
                }
                try {
                    LOGGER.debug("poll for pending tasks , Object :" + this);
                    poll();
                }
                catch (ARException e) {
                    // An ARException from a poll is logged at debug level, and the loop goes on to
                    // the next sleep.
                    LOGGER.debug("Error while polling for pending tasks", e);
                }
            }
            while (true);
        }
    }

    /**
     * Reads pending statuses, groups them and requeues their work. It is protected, so a subclass
     * can override it.
     */
    protected void poll()
            throws ARException {
        List<TenantStatus> pendingSteps = tenantStatusService.getPendingSteps();

        Map<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>> pendingTasks
                = sortPendingSteps(pendingSteps);

        processPendingSteps(pendingTasks);
    }

    /**
     * For each tenant, skips it if it is in-process, reloads the tenant for each stage, and sets
     * its current stage so status records use the stage of the pending rows. Only ACTIVATE has a
     * case; rows for other stages are grouped but nothing is queued for them.
     */
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    private void processPendingSteps(Map<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>> pendingTasks) {
        for (Map.Entry<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>> pendingTask : pendingTasks.entrySet()) {
            String tenantId = pendingTask.getKey();
            if (isInProcessTenant(tenantId)) {
                LOGGER.info("Tenant processing in progress : " + tenantId);
                continue;
            }
            try {
                Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>> stepsByLifeCycleStage = pendingTask.getValue();

                for (Map.Entry<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>> stepByLifecycleStage : stepsByLifeCycleStage.entrySet()) {
                    TenantLifeCycleStage lifeCycleStage = stepByLifecycleStage.getKey();

                    // An ARException from this lookup is caught below. The rest of this tenant's
                    // stages are skipped, but later tenants are still processed.
                    Tenant tenant = tenantService.getTenantById(tenantId);

                    tenant.setCurrentLifecycleStage(lifeCycleStage);
                    Map<TenantLifeCycleStepType, Map<String, Object>> pendingSteps = stepByLifecycleStage.getValue();

                    switch (lifeCycleStage) {
                        case ACTIVATE:
                            LOGGER.debug("Processing pending task for tenant : " + tenant + "pending steps : " + pendingSteps);
                            // All four runs receive the same map and are queued in this order, so
                            // they execute one after another. Because executeSteps removes each
                            // matching type, a pending type is handled by the first of these lists
                            // that has a step of that type. processCache also marks the reloaded
                            // tenant DISABLED when it is queued.
                            activate(tenant, pendingSteps);
                            processCache(tenant, pendingSteps);
                            initExternalComponents(tenant, pendingSteps);
                            processExternalComponents(tenant, pendingSteps);
                            break;
                    }
                }
            }
            catch (ARException ex) {
                LOGGER.debug("Error while processing pending task", ex);
            }
        }
    }

    /**
     * Builds a map from tenant id to stage to step type to a detail map, where each detail map
     * holds the set of component ids under the key specific_ids. Example: rows (t1, ACTIVATE, A,
     * c1), (t1, ACTIVATE, A, c2) and (t1, ACTIVATE, B, c1) give
     * {t1={ACTIVATE={A={specific_ids=[c1, c2]}, B={specific_ids=[c1]}}}}. Duplicate rows collapse
     * in the set, and an empty list gives an empty map.
     */
    private Map<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>> sortPendingSteps(List<TenantStatus> pendingSteps) {
        Map<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>> sortedPendingSteps
                = new HashMap<String, Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>>();

        for (TenantStatus pendingStep : pendingSteps) {
            String tenantId = pendingStep.getTenantID();

            Map<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>> stepsByLifeCycleStage = sortedPendingSteps.get(tenantId);
            if (stepsByLifeCycleStage == null) {
                stepsByLifeCycleStage = new HashMap<TenantLifeCycleStage, Map<TenantLifeCycleStepType, Map<String, Object>>>();
                sortedPendingSteps.put(tenantId, stepsByLifeCycleStage);
            }

            TenantLifeCycleStage lifeCycleStage = pendingStep.getLifecycleStage();
            Map<TenantLifeCycleStepType, Map<String, Object>> componentsBySteps = stepsByLifeCycleStage.get(lifeCycleStage);
            if (componentsBySteps == null) {
                componentsBySteps = new HashMap<TenantLifeCycleStepType, Map<String, Object>>();
                stepsByLifeCycleStage.put(lifeCycleStage, componentsBySteps);
            }

            TenantLifeCycleStepType stepType = pendingStep.getStepType();
            Map<String, Object> additionalDetails = componentsBySteps.get(stepType);
            if (additionalDetails == null) {
                additionalDetails = new HashMap<String, Object>();
                componentsBySteps.put(stepType, additionalDetails);
            }

            // The cast holds because these detail maps are created in this loop, and this loop
            // only ever stores a set under this key.
            Set<String> specificComponentIds = (Set<String>) additionalDetails.get("specific_ids");
            if (specificComponentIds == null) {
                specificComponentIds = new HashSet<String>();
                additionalDetails.put("specific_ids", specificComponentIds);
            }
            String componentId = pendingStep.getComponentID();
            specificComponentIds.add(componentId);
        }
        return sortedPendingSteps;
    }

    static {
        // Takes the platform's common logger keyed to this class.
        LOGGER = PlatformLogFactory.getCommonLogger(TenantLifeCycleManagerImpl.class);
    }
    
}
