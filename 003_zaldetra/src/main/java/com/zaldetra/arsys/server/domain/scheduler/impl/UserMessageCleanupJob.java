/*
 * Deletes UserMessage entries whose modified date is at or before a cutoff set a configured number
 * of retention days in the past. The flow runs from doWork through cleanupUserMessage: it reads
 * the retention value from the common configuration, builds a "modified date <= now minus N days"
 * qualification, and hands that qualification to the entry service under an internal admin call
 * context. The delete step fills thread-local storage with that call context and a bulk entry mode
 * before the call, and clears it in a finally block. The configurator and entry service arrive
 * through setters, and createJobDataMap stores them under the same names.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.scheduler.ARScheduler;
import com.zaldetra.arsys.server.scheduler.impl.AbstractJob;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class UserMessageCleanupJob extends AbstractJob {
    private Configurator configurator;
    private EntryService entryService;
    public static final String USERMESSAGE_FORMNAME     = "UserMessage";

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UserMessageCleanupJob.class);

    public UserMessageCleanupJob() {
        super(13);
    }

    /**
     * Returns the same value as createGroupPrefix, "UserMessageCleanup".
     */
    public static String createGroup() {
        return createGroupPrefix();
    }

    public static String createGroupPrefix() {
        return "UserMessageCleanup";
    }

    public static JobDataMap createJobDataMap(ARScheduler arScheduler,
                                              EntryService entryService,
                                              Configurator configurator) {
        // Starts from the base job data built from the scheduler, then adds the two services this
        // job needs.
        JobDataMap jobData = createJobDataMap(arScheduler);
        jobData.put("entryService", entryService);
        jobData.put("configurator", configurator);
        return jobData;
    }

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    @Override
    protected void doWork() {
        cleanupUserMessage();
    }

    private void cleanupUserMessage() {
        LOGGER.info("Cleaning User Message");
        CommonConfiguration commonConf = null;
        // Defaults to zero, so if the configuration lookup throws, the check below is false and no
        // deletion runs.
        int occurrenceOffset = 0;
        try {
            commonConf = configurator.getConfiguration(CommonConfiguration.class);
            occurrenceOffset = commonConf.getUserMessageRetentionDuration();
            LOGGER.info("UserMessage retention days is {} days", occurrenceOffset);
        } catch (ARException e) {
            LOGGER.warn("Error getting common configuration");
        }

        // Only a positive retention triggers cleanup, so zero or a negative value turns it off.
        // For example, 30 deletes entries last modified 30 or more days before this run.
        if (occurrenceOffset > 0) {
            Qualification qual = buildQualificationForCleanup(occurrenceOffset);
            deleteEntries(qual);
            LOGGER.info("Cleaned up UserMessages older than {} days ", occurrenceOffset);
        }
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = {ARException.class}, propagation= Propagation.REQUIRES_NEW)
    private void deleteEntries(Qualification qual) {
        WorkflowExecutorContext wkflowContext = null;
        try
        {
            // Creating the context also initializes thread-local storage, which the finally block
            // clears even when the delete throws.
            wkflowContext = createWorkFlowContext();
            entryService.deleteEntries(wkflowContext, USERMESSAGE_FORMNAME, qual, 1);
        } catch (ARException arException) {
            LOGGER.warn("Error cleaning up old records from UserMessage table");
        } finally {
            // Runs on success, on a caught ARException and on any other exception, so this worker
            // thread keeps no call context or bulk mode afterwards.
            ThreadLocalStorage.cleanUp();
        }
    }

    private WorkflowExecutorContext createWorkFlowContext() {

        // The job acts as an internal admin call context for the escalation user, not as any real
        // user.
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 13);
        WorkflowExecutorContext wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);

        // Thread-local state is set only after the executor context is built, and deleteEntries
        // clears it.
        ThreadLocalStorage.initialize();
        ThreadLocalStorage.putCallContext(callContext);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

        return wkflowContext;
    }

    private Qualification buildQualificationForCleanup(int numDays){
        Date cleanupStartDate = new Date();
        // For a run at noon with numDays 30, the cutoff is noon on the calendar day 30 days
        // earlier. DateUtils returns a new Date and leaves the input unchanged.
        cleanupStartDate = DateUtils.addDays(cleanupStartDate, -(numDays));
        RelationalQualification modDateQualifier = new RelationalQualificationImpl();
        FieldOperand modifiedDateOperand = null;
        {
            modifiedDateOperand = new FieldOperand(CoreField.MODIFIED_DATE.id());
            modDateQualifier.setLeftOperand(modifiedDateOperand);
            // Less-than-or-equal makes an entry modified exactly at the cutoff instant match and
            // be deleted.
            modDateQualifier.setOperator(RelationalQualification.OPERATOR.LessThanOrEqual);
            modDateQualifier.setRightOperand(new ValueOperand(new ValueImpl(cleanupStartDate)));
        }
        return modDateQualifier;
    }
}
