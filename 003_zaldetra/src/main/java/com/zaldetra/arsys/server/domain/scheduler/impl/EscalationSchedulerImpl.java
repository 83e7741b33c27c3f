/*
 * Keeps a shared server scheduler's escalation jobs in step with escalation metadata, through
 * lifecycle hooks (create, set, delete), service bundle start and stop, and an hourly recovery
 * pass. Bulk scheduling reads locators from the escalation repository, loads each escalation and
 * passes the eligible ones to the scheduler. Scheduling and unscheduling run under the inherited
 * modification lock and record each handled locator in the inherited processed set. The recovery
 * task later reapplies every fetched escalation that is not in that set, then empties the set.
 * Handlers named by the DelegateWhenPassive annotations publish an escalation-changed message
 * instead of scheduling.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.jms.SchedulingMessageData;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassive;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupMethod;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The scheduler, lock, processed-locator set, executor and last recovery time used below are not
 * declared in this class, so they come from AbstractScheduler.
 */
@ServerGroupComponent(type = OperationType.ESCALATION)
public class EscalationSchedulerImpl extends AbstractScheduler implements
        EscalationScheduler {

    protected static final Logger LOGGER              = PlatformLogFactory
                                                              .getLogger(EscalationSchedulerImpl.class);

    private static final StartupTraceLogger STARTUP_LOGGER          = new StartupTraceLogger(
                                                                            "arstartup_trace");

    /**
     * Gets the scheduling messages and errors when scheduling is driven by a bundle list, so
     * bundle start and stop can be followed in one log.
     */
    private static final Logger BUNDLE_LIFECYCLE_LOGGER   = PlatformLogFactory
                                                                  .getCommonLogger(EscalationSchedulerImpl.class);
                
	/**
	 * Gets an extra line before and after scheduling each escalation that isFoundationEscalation
	 * matches.
	 */
	private static final Logger FNDSYNC_LOGGER = PlatformLogFactory
			.getCommonLogger("FoundationSYNCLogger");
    
	/**
	 * Name prefix that isFoundationEscalation tests with startsWith.
	 */
	private static final String FND_ESCL_BUNDLE = "com.zaldetra.arsys.rx.foundation";

    private final WorkflowExecutorFactory workflowExecFactory;

    private final Configurator configurator;

    private final EscalationRepository escalationRepository;

    /**
     * Not final: getObjectVersionService resolves it from the Spring context on first use and
     * keeps it here.
     */
    private ObjectVersionService objectVersionService;

    private final MessagePublisher escPublisher;
    
    private final OverlayGroupService overlayGroupService;


    public EscalationSchedulerImpl(ARServerScheduler scheduler,
            WorkflowExecutorFactory workflowExecFactory,
            EscalationRepository escalationRepository,
            Configurator configurator, OverlayGroupService overlayGroupService, MessagePublisher escPublisher) {
        super(scheduler);
        this.workflowExecFactory = workflowExecFactory;
        this.escalationRepository = escalationRepository;
        this.configurator = configurator;
        // Registers this instance with the overlay group service so that service can call back
        // into this scheduler.
        overlayGroupService.setEscalationScheduler(this);
        this.escPublisher=escPublisher;
        this.overlayGroupService = overlayGroupService;
        STARTUP_LOGGER.info("Escalation scheduler running.");
    }

    /**
     * Schedules all defined escalations.
     */
    @Override
    public void scheduleAll() {
        // A null bundle list turns off bundle filtering, so getEscalationLocator returns every
        // escalation locator.
        schedule(null);
    }

    /**
     * Runs doSchedule as the internal admin user: the context is placed in thread-local storage
     * first and removed in the finally block, so it does not stay on a pooled thread. An
     * ARException is logged and swallowed, so callers such as beforeStart never see a failure.
     */
    protected void schedule(List<ServiceBundle> serviceBundle) {
        CallContext callContext;
        try {
            callContext = createInternalAdminUserContext();
            ThreadLocalStorage.initialize(callContext);
            doSchedule(serviceBundle);
        } catch (final ARException e) {
            LOGGER.error("Failed to initialize the escalation scheduler", e);
            return;
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    private CallContext createInternalAdminUserContext() {
        final CallContext callContext = AccessControlServiceImpl
                .createInternalAdminUser(InternalUsers.ARSERVER);
        return callContext;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected void doSchedule(List<ServiceBundle> serviceBundle)
            throws ARException {
        // Defaults to not disabled, so escalations are still scheduled when the workflow
        // configuration is null or fails to load.
        boolean globalDisabled = false;
        try {
            WorkflowConfiguration conf = configurator
                    .getConfiguration(WorkflowConfiguration.class);
            if (conf != null) {
                globalDisabled = conf.isDisableEscalationsGlobal();
            }
        } catch (final ARException e) {
            // do nothing
        }
        if (!globalDisabled) {

            // Unlike the workflow configuration, a failure here is not caught and ends the whole
            // pass; schedule logs it.
            final CommonConfiguration cc = configurator
                    .getConfiguration(CommonConfiguration.class);
            final int systemOverlayMode = cc.getOverlayMode();

            final List<MetadataDefLocator> escalationLocators = getEscalationLocator(
                    systemOverlayMode, serviceBundle);

            // Chosen by whether the list is null, not empty: an empty list still loads all
            // locators, as in getEscalationLocator, but its messages go to the bundle lifecycle
            // log.
            boolean logTobundlelifecycle = (serviceBundle != null);
            for (final MetadataDefLocator locator : escalationLocators) {
                try {
                    // Each locator is loaded separately, and a missing, disabled or overlay-bit-8
                    // escalation is skipped without a log line.
                    Escalation escalation = escalationRepository.get(locator);
                    if (escalation != null
                            && escalation.isEnable()
                            && !escalation
                                    .isOverlayPropertySet(8)) {
                        LOGGER.info("About to schedule escalation : "
                                + escalation.getName());
                        scheduleEscalation(escalation);
                        LOGGER.info("Escalation has been scheduled for : "
                                + locator.getMetadataDefName());
                        if (logTobundlelifecycle) {
                            BUNDLE_LIFECYCLE_LOGGER
                                    .info("Escalation has been scheduled for : "
                                            + locator.getMetadataDefName());
                        }
                    }
                } catch (final ARException e) {
                    // An error on one locator is logged and the loop goes on, so one bad
                    // escalation does not stop the rest from being scheduled.
                    if (logTobundlelifecycle) {
                        BUNDLE_LIFECYCLE_LOGGER.error(
                                "Error while scheduling escalation:"
                                        + locator.getMetadataDefName(), e);
                    } else {
                        LOGGER.error(
                                "Error while scheduling escalation:"
                                        + locator.getMetadataDefName(), e);
                    }
                }
            }
        } else {
            LOGGER.info("Escalations are disabled. Not scheduling escalations.");
        }

    }

    /**
     * Builds the list of escalations to act on. Without bundles it makes one repository query.
     * Otherwise it makes one query per bundle that has a non-empty scope, filtered on the bundle
     * scope property, and joins the results in bundle order without removing duplicates. The
     * overlay argument is 0 when the system overlay mode is 0 and -2 for any other mode. Example:
     * bundles with scopes "a", null and "b" give two queries, and their results are joined as a's
     * locators, then b's.
     */
    protected List<MetadataDefLocator> getEscalationLocator(
            int systemOverlayMode, List<ServiceBundle> serviceBundles)
            throws ARException {
        ObjectPropertyMap properties = null;
        if (serviceBundles == null || serviceBundles.isEmpty()) {

            return escalationRepository.getObjectLocators(0, null,
                    (systemOverlayMode == 0) ? 0
                            : -2);

        } else {
            List<MetadataDefLocator> locators = new ArrayList<MetadataDefLocator>();
            for (ServiceBundle bundle : serviceBundles) {
                String bundleScope = bundle.getBundleScope();
                if (bundleScope == null || bundleScope.isEmpty()) {
                    continue;
                }

                // A new map is made for each bundle, so one bundle's scope is never sent in
                // another bundle's query.
                properties = new ObjectPropertyMap();
                properties.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,
                        new ValueImpl(bundleScope));
                List<MetadataDefLocator> objectLocators = escalationRepository
                        .getObjectLocators(
                                0,
                                null,
                                (systemOverlayMode == 0) ? 0
                                        : -2,
                                properties);
                // A null result from the repository counts as no locators for that bundle.
                if (objectLocators != null) {
                    locators.addAll(objectLocators);
                }
            }
            return locators;
        }
    }

    @Override
    public void unscheduleAll() {
        scheduler.unscheduleAllEscalations();
    }

    @Override
    @DelegateWhenPassive(ref = "handleUpdateWhenNotResponsible")
    public void onEscalationCreated(Escalation escalation) {
        if (escalation != null && escalation.isEnable()
                && isSchedulerOverlayGroup(escalation)
                && !escalation.isOverlayPropertySet(8)) {
            try {
                WorkflowConfiguration wc = configurator
                        .getConfiguration(WorkflowConfiguration.class);
                CommonConfiguration cc = configurator
                        .getConfiguration(CommonConfiguration.class);
                if ((!wc.isDisableEscalationsGlobal())
                        && (cc.getOperatingMode() != 1)) {
                    if ((wc != null)
                            && (!wc.isDisableEscalationsGlobal())) {

                            scheduleEscalation(escalation);
                    }
                }
            } catch (ARException e) {
                LOGGER.warn("error while scheduling escalation: "
                        + escalation.getName(), e);
            }
            
        } else {
            // Also reached for an escalation outside the scheduler's overlay group, even though
            // the message names only the other reasons.
            LOGGER.info("Escalation is either inactive, disabled or version is not active. Escalation: " + (escalation == null ? "Null" : escalation.getName()));
        }
    }

    private void scheduleEscalation(Escalation escalation) throws ARException {
        // The job change and the processed-locator entry happen under one lock, so the recovery
        // pass sees both or neither.
        synchronized (lockObjectModification) {
            LOGGER.info("Scheduling escalation " + escalation.getName());
                    if (isFoundationEscalation(escalation))
                    {
                    	FNDSYNC_LOGGER.info("Scheduling escalation " + escalation.getName());
                    }
            scheduler.scheduleEscalation(getEscalationExecutor(),
                    escalation, escalationRepository);
            LOGGER.info("Done scheduling escalation " + escalation.getName());
            if (isFoundationEscalation(escalation))
            {
            	FNDSYNC_LOGGER.info("Scheduled escalation " + escalation.getName());
            }
            // Recorded only after the scheduler call returns, so an escalation that failed to
            // schedule is not marked processed and a later recovery pass can reapply it.
            this.addProcessedLocator(escalation.getMetadataDefLocator());
        }
    }

    /**
     * Returns false for a null escalation, and otherwise tests whether the name starts with the
     * prefix.
     */
    private boolean isFoundationEscalation(Escalation escalation) {
	if (escalation == null)
	{
		return false;
	}
	else if (escalation.getName().startsWith(FND_ESCL_BUNDLE))
	{
		return true;
	}
	return false;
}

	@Override
    @DelegateWhenPassive(ref = "handleDeleteWhenNotResponsible")
    public void onEscalationDeleted(String escalationName, int overlayGroupId, boolean isDisabled) {
        synchronized (lockObjectModification) {
            scheduler.unscheduleEscalation(escalationName, isDisabled);
            try {
                this.processedLocators.add(new EscalationLocatorImpl(
                        escalationName, escalationRepository
                                .getIdByName(escalationName), overlayGroupId));
            } catch (ARException e) {
                LOGGER.warn("error unscheduling esclation " + escalationName, e);
            }
        }
    }

    /**
     * Like onEscalationDeleted, but it always passes true as the disabled flag and records the
     * locator through addProcessedLocator.
     */
    protected void unscheduleEscalation(String escalationName, int overlayGroupId) {
        scheduler.unscheduleEscalation(escalationName, true);
        try {
        this.addProcessedLocator(new EscalationLocatorImpl(escalationName, escalationRepository.getIdByName(escalationName),overlayGroupId));
        }catch (ARException e) {
            LOGGER.warn("error unscheduling esclation " + escalationName, e);
        }
    }

    @Override
    @DelegateWhenPassive(ref = "handleUpdateWhenNotResponsible")
    public void onEscalationModified(Escalation escalation) {
        synchronized (lockObjectModification) {
            // The name is taken before the escalation may be replaced by its overlay, so the
            // delete below uses the incoming name.
            String name = escalation.getName();
            try {
                if (escalation.isOverlayPropertySet(1)) {
                    try {
                        Escalation overlay = escalationRepository.get(
                                escalation.getId(), 1);
                        if (overlay != null) {
                            escalation = overlay;
                        }
                    } catch (Exception e) {

                    }
                }
                boolean requiresRecreate = scheduler.modifyEscalationJob(
                        getEscalationExecutor(), escalation,
                        escalationRepository);
                if (requiresRecreate) {
                    // The lock is already held here; Java monitors are reentrant, so the nested
                    // synchronized blocks in the delete and create paths do not deadlock. The
                    // create path checks all its conditions again, so an escalation that is now
                    // disabled ends up only unscheduled.
                    onEscalationDeleted(name, escalation.getOverlayGroupId(), true);
                    onEscalationCreated(escalation);
                }
            } catch (ARException e) {
                LOGGER.warn("error updating esclation data " + name, e);
            }
        }
    }

    @ServerGroupMethod(name = "handleUpdateWhenNotResponsible")
    @Override
    public void handleUpdateWhenNotResponsible(ServerGroupContext context,
            Escalation escalation) throws ARException {
        // A non-empty new name wins, so a rename is signalled under the name it is taking.
        // Example: name "A" and new name "B" send "B"; name "A" and new name "" send "A".
        String name = ((escalation.getNewName() != null) && (escalation.getNewName().length() != 0)) ? escalation
                .getNewName() : escalation.getName();
        int overlayGroupId = escalation.getOverlayGroupId();
         handleWhenNotResponsible(context, name, overlayGroupId);
    }

    @Override
    public EscalationExecutor getEscalationExecutor() {
        return this.workflowExecFactory.getEscalationExecutor();
    }

    @Override
    public Collection<String> getScheduledEscalations() {
        // Only jobs whose group starts with the escalation group prefix are listed, which keeps
        // other job types out.
        String groupPrefix = EscalationJob.createGroupPrefix();
        return scheduler.getJobNames(groupPrefix);
    }

    private void handleWhenNotResponsible(ServerGroupContext context, String escalationName, int overlayGroupId) throws ARException {
        // Returns without sending anything while no owner server is known.
        String currentOwnerServer = context.getCurrentOwnerServer();
        if (currentOwnerServer == null) // make sure a server is selected as primary.
            return;
        CommonConfiguration commonConf = configurator.getConfiguration(CommonConfiguration.class);
        // The message carries only the name and overlay group; the owning server decides what to
        // reschedule.
        if (!commonConf.isDisableARSignals() && (commonConf.getOperatingMode() != 1)) {                    
            SchedulingMessageData messageData = new SchedulingMessageData(escalationName, ServerGroupMessageType.ESCALATION_CHANGED, overlayGroupId);
            messageData.setMessageType(ServerGroupMessageType.ESCALATION_CHANGED);
            messageData.setScheduleName(escalationName);
            try {
                escPublisher.sendMessage(messageData);
            }
           catch (MessagingException e) {
               // A publish failure is passed to the exception utility with code 3325 and is not
               // rethrown, so the metadata change that caused it still completes.
               ExceptionUtil.handleException(e, 3325, e.getMessage(), LogLevel.ERROR, LogType.SGRP, ThreadLocalStorage.getLogContext());
           } 
        }else {
            // This branch runs both when signals are disabled and when the operating mode is 1.
            LOGGER.debug("escalation modification was no signaled to high ranking server because configuration DisableARSignals=true");
        }
    }

    /**
     * Returns true when the escalation's overlay group matches the group of the record the
     * repository returns for the system overlay mode. If configuration or repository access
     * throws, a fallback decides. The local value -1 stays in place only when the configuration
     * read itself failed.
     */
    private boolean isSchedulerOverlayGroup(Escalation escalation) {
        int escOverlayGroup=escalation.getOverlayGroupId();
        int systemOverlayGroup=-1;
        try {
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            systemOverlayGroup=commonConfig.getOverlayMode();
            WorkflowInfo escalationObject = escalationRepository.getInfo(escalation.getId(), systemOverlayGroup);
            if (escOverlayGroup == escalationObject.getOverlayGroupId()) {
                return true;
            }else {
                return false;
            }
        }catch(ARException e) {
            boolean isEscOverlayGroupPresent=false;
            if(systemOverlayGroup==-1) {
                try {
                    List<OverlayGroup> groups = overlayGroupService.getAllOverlayGroups();
                    isEscOverlayGroupPresent=groups.contains(escOverlayGroup);
                } catch (ARException e1) {
                    LOGGER.debug("error while getting all groups");
                }
            }
            // In the fallback, false is returned only when the group was not found in the list and
            // the overlay property is non-zero. Example: the lookup throws and the overlay
            // property is 0, so the result is true.
            if(!isEscOverlayGroupPresent&&escalation.getOverlayProperty()!=0) {
                return false;
            }
          return true;
        }
    }

    @ServerGroupMethod(name = "handleDeleteWhenNotResponsible")
    @Override
    public void handleDeleteWhenNotResponsible(ServerGroupContext context, String escalation, int overlayGroupId, boolean isDisabled) throws ARException {
         // Deletes are signalled the same way as updates, under the name as given.
         handleWhenNotResponsible(context, escalation, overlayGroupId);
    }
 
    @Override
    public void afterCreate(CallContext context, MetadataDef escalation)
            throws ARException {
        // Creation goes through the same checks as a live create event, including the overlay
        // group and the global-disable test.
        onEscalationCreated((Escalation) escalation);
    }

    @Override
    public void afterSet(CallContext context, MetadataDef escalation,
            MetadataSetCriteria criteria) throws ARException {
        // Every metadata set is handled as a modification, which may update the job in place or
        // recreate it.
        onEscalationModified((Escalation) escalation);
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef escalation)
            throws ARException {
        // The two-argument form is the non-converting case.
        afterDelete(context, escalation, false);
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef escalation, boolean convertingToOverlay) 
        throws ARException {
        // The job is always unscheduled with the disabled flag set, whichever overlay the deleted
        // object belonged to.
        onEscalationDeleted(escalation.getName(), escalation.getOverlayGroupId(), true);
        
        int overlayProp = escalation.getOverlayProperty();
        // If reloading the parent copy throws, the ARException reaches the caller after the job
        // has already been unscheduled.
        if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2)) {          
          // When a custom escalation is deleted, reload the escalation from the
          // parent overlay group and apply it again.
          Escalation overlaidEsc = escalationRepository.get(escalation.getId(), escalation.getParentOverlayGroupId());
          onEscalationModified(overlaidEsc);
        }
    }

    @Override
    public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void beforeDelete(CallContext context, MetadataDef object)
            throws ARException {
        // Any ARException from the reservation check propagates to this hook's caller.
        getObjectVersionService().verifyRippleObjectReservation(object,object.getName(), StructItemInfo.Type.ESCALATION.value(), true, ModificationType.DELETE);

    }

    @Override
    public void beforeSet(CallContext context, MetadataDef object,
            MetadataSetCriteria criteria) throws ARException {
        getObjectVersionService().verifyRippleObjectReservation(object,object.getName(), StructItemInfo.Type.ESCALATION.value(), true, ModificationType.MODIFY);
    }

    private ObjectVersionService getObjectVersionService() {
        if (objectVersionService == null)
            objectVersionService = (ObjectVersionService) ContextFactory
                    .createSpringBean("objectVersionService");
        return objectVersionService;
    }

// ------------------------- Escalation Scheduled Recovery ------------------------

    class ScheduleMissedEscalation implements Callable<Boolean> {

        /**
         * Start of the recovery window in milliseconds, from the last recovery time.
         */
        private final long timestamp;

        public ScheduleMissedEscalation(long since) {
            timestamp = since;
        }

        @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
        @Override
        public Boolean call() {
            try {
                CommonConfiguration commonConfig = configurator
                        .getConfiguration(CommonConfiguration.class);
                int systemOverlayMode = commonConfig.getOverlayMode();
                List<Escalation> escalations = escalationRepository
                        .getObjects(timestamp / 1000,
                                new LinkedHashSet<>(),
                                systemOverlayMode);
                synchronized (lockObjectModification) {
                    for (Escalation escalation : escalations) {
                        if (!processedLocators.contains(escalation
                                .getMetadataDefLocator())) {
                            onEscalationModified(escalation);
                        } else {
                            processedLocators.remove(escalation
                                    .getMetadataDefLocator());
                        }
                    }
                    processedLocators.clear();
                }
            } catch (Exception e) {
                LOGGER.error("error scheduling escalation " + e);
            }

            return Boolean.TRUE;
        }

    }

    @Override
    public void scheduleAllMissed() {
        // Runs only when more than 60 whole minutes have passed. Because of the integer division,
        // a gap of 60 min 59 s counts as 60 and is skipped, while 3,660,000 ms counts as 61 and
        // submits a task.
        long currentTime = new Date().getTime();
       
        if (((currentTime - lastRecoveryTime) / (1000 * 60)) > 60) {
            // The task gets the previous recovery time before it is overwritten, so each window
            // starts where the last one ended; the pass itself runs later on the executor.
            EXECUTOR.submit(new ScheduleMissedEscalation(lastRecoveryTime));
            lastRecoveryTime = currentTime;
        }

    }

    @Override
    public void beforeStart(List<ServiceBundle> serviceBundles) throws ARException {
          // The completion line is logged even when schedule has swallowed an error.
          schedule(serviceBundles);
          BUNDLE_LIFECYCLE_LOGGER.info("Schedule Escalation for bundles " +serviceBundles+" Completed ");
    }

    @Override
    public void afterStop(List<ServiceBundle> serviceBundles) throws ARException {
        // Sets up and removes the internal admin context the same way as schedule; an ARException
        // is logged to the bundle lifecycle log and not rethrown.
        CallContext callContext;
        try {
            callContext = createInternalAdminUserContext();
            ThreadLocalStorage.initialize(callContext);
            invalidate(serviceBundles);
        } catch (final ARException e) {
            BUNDLE_LIFECYCLE_LOGGER.error("Failed to initialize the escalation scheduler", e);
            return;
        } finally {
            ThreadLocalStorage.cleanUp();
        }   
    }
	
	/**
	 * Unlike schedule, a null or empty list does nothing, so stopping never unschedules all
	 * escalations. Only escalations that would have been scheduled, meaning enabled and without
	 * overlay bit 8, are unscheduled, with the disabled flag set. When escalations are disabled
	 * globally, nothing is unscheduled.
	 */
	protected void invalidate(List<ServiceBundle> serviceBundles) throws ARException {
        if (serviceBundles == null || serviceBundles.isEmpty()) {
            // nothing to unschedule without service bundles
            return;
        }
        boolean globalDisabled = false;
        try {
	        WorkflowConfiguration conf = configurator
	                .getConfiguration(WorkflowConfiguration.class);
	        if (conf != null) {
	            globalDisabled = conf.isDisableEscalationsGlobal();
	        }
        } catch (final ARException e) {
            // do nothing
        }
		if (!globalDisabled) {
            final CommonConfiguration cc = configurator
                    .getConfiguration(CommonConfiguration.class);
	        final int systemOverlayMode = cc.getOverlayMode();
	        final List<MetadataDefLocator> escalationLocators = getEscalationLocator(
	                systemOverlayMode, serviceBundles);
            for (MetadataDefLocator locator : escalationLocators) {
                try {
                    Escalation escalation = escalationRepository.get(locator);
                    if (escalation != null
                            && escalation.isEnable()
                            && !escalation.isOverlayPropertySet(8)) {
                        scheduler.unscheduleEscalation(locator.getMetadataDefName(), true);
                        BUNDLE_LIFECYCLE_LOGGER.info("Escalation has been unscheduled :"+ escalation.getName());  
                    }
                } catch (final ARException e) {
                    // A failure on one locator is logged and the remaining escalations are still
                    // unscheduled.
                    BUNDLE_LIFECYCLE_LOGGER.error(
                            "Failed to unschedule escalation:"+ locator.getMetadataDefName()
                            , e);
                }
            }
		}					
	}
}
