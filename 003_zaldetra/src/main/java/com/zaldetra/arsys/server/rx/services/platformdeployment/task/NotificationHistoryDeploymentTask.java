/*
 * Migrates rows of the telemetry notification history system form during deployment, before the
 * cluster update. preClusterUpdate hands the form's default name to updateDataInTenantDB, which
 * runs two query-then-update passes: entries with no period get the UNLIMITED period name, then
 * entries whose domain equals the old cognitive service class name get the new domain string. Each
 * pass builds a field-equals-value qualification with createRelationalQualification, fetches
 * entries with all form fields, and writes each back through setEntry. The call context's overlay
 * group and thread-local storage are set up for the run and restored in finally.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NotificationHistoryDeploymentTask implements DeploymentTask {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(NotificationHistoryDeploymentTask.class);

    private TenantService tenantService;
    private FormService formService;
    private EntryRepository entryRepository;

    /**
     * Stores the three collaborators as given; nothing here checks them for null.
     */
    public NotificationHistoryDeploymentTask(TenantService tenantService, FormService formService,
        EntryRepository entryRepository) {
        this.tenantService = tenantService;
        this.formService = formService;
        this.entryRepository = entryRepository;
    }

    @Override
    public void preClusterUpdate() throws ARException {
        // Passes false for suppressException, so any failure in the migration reaches the caller
        // as an ARException.
        updateValues(ThreadLocalStorage.getCallContext(),
            SystemFormType.TELEMETRY_NOTIFICATION_HISTORY.getDefaultName(), false);
    }

    @Override
    public void postClusterUpdate() {
    }

    /**
     * Delegates directly; the suppressException flag is passed through unchanged.
     */
    private void updateValues(CallContext context, String formName, boolean suppressException) throws ARException {
        updateDataInTenantDB(context, formName, suppressException);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = { Exception.class })
    private void updateDataInTenantDB(CallContext context, String formName, boolean suppressException)
        throws ARException {
        LOGGER.info("NotificationHistoryDeploymentTask : started for form : {}  ", formName);
        // The context from ContextUtils, not the context parameter, is used from here on; its
        // overlay group is saved so the finally block can put it back after setRuntimeOverlayGroup
        // has run.
        CallContext callContext = ContextUtils.getContext();
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
            GenericAccessControl.getInstance()
                .setRuntimeOverlayGroup(callContext);
            // Thread-local storage is bound to this context for the whole migration and cleared in
            // finally, on success and on failure.
            ThreadLocalStorage.initialize(callContext);
            // One filter executor context is created and reused for every setEntry call in both
            // passes.
            WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance()
                .createFilterExecutorContext(callContext);
            Form form = formService.getForm(ContextUtils.getContext(), formName);
            // filter on entries without a period
            RelationalQualificationImpl qualification = createRelationalQualification(
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_PERIOD.id(), null,
                RelationalQualification.OPERATOR.Equal);

            /**
             * Getting all the field ids from the form
             */
            Value numMatches = new ValueImpl();
            // Every field id of the form is requested, so each fetched entry carries all its
            // fields when it is written back.
            List<Integer> fieldIds = new ArrayList<>(form.getUnmodifiableFields()
                .keySet());

            /**
             * Getting results based on qualification
             */
            List<Entry> entries = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(), formName,
                qualification, fieldIds, null, 0, 999999999, numMatches);

            // A null result skips the pass; an empty list simply loops zero times.
            if (entries != null) {
                for (Entry entryToBeUpdated : entries) {
                    // The record id is read before the change only so the log line can name the
                    // updated entry.
                    String entryGuid = entryToBeUpdated.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    // set period field
                    entryToBeUpdated.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_PERIOD.id(),
                        new ValueImpl(NotificationConfiguration.Period.UNLIMITED.name()));

                    // Each entry is saved on its own; a failure part-way leaves earlier entries in
                    // this loop already passed to setEntry.
                    entryRepository.setEntry(workflowExecutorContext, ContextUtils.getContext(), entryToBeUpdated,
                        null, false);
                    LOGGER.info(
                        "NotificationHistoryDeploymentTask : GUID of updated entry : {} : form : {} " ,
                        entryGuid,  formName);
                }
            }

            // filter on the old cognitive domain and move it to the new one
            qualification = createRelationalQualification(
                ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id(), "com.zaldetra.arsys.rx.services.cognitive.CognitiveService",
                RelationalQualification.OPERATOR.Equal);

            /**
             * Getting all the field ids from the form
             */
            numMatches = new ValueImpl();
            // The qualification is rebuilt and numMatches reset, so the second query is
            // independent of the first; the field list is the same as before.
            fieldIds = new ArrayList<>(form.getUnmodifiableFields()
                .keySet());

            /**
             * Getting results based on qualification
             */
            entries = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(), formName,
                qualification, fieldIds, null, 0, 999999999, numMatches);

            // Entries the first pass just updated can match here too if their domain is the old
            // value; they are fetched again and saved a second time.
            if (entries != null) {
                for (Entry entryToBeUpdated : entries) {
                    String entryGuid = entryToBeUpdated.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    // set domain value
                    entryToBeUpdated.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id(),
                        new ValueImpl("com.zaldetra.dsm.innovationsuite.cognitive"));

                    entryRepository.setEntry(workflowExecutorContext, ContextUtils.getContext(), entryToBeUpdated,
                        null, false);
                    LOGGER.info(
                        "NotificationHistoryDeploymentTask : GUID of updated entry : {} : form : {} " ,
                        entryGuid,  formName);
                }
            }

        } catch (Exception e) {
            // Both passes share one try block, so an exception in the first pass means the second
            // pass never runs.
            LOGGER.error("Exception in updateDataInTenantDB while updating form {}.", formName,  e);

            // When suppressException is true the error is only logged and execution continues to
            // the "Completed" log line below.
            if (!suppressException) {
                throw new ARException(2, -1, e);
            }
        } finally {
            ThreadLocalStorage.cleanUp();
            callContext.setOverlayGroup(origOverlayGroup);
        }

        LOGGER.info("NotificationHistoryDeploymentTask : Completed for form : {}", formName);
    }

    /**
     * Builds a qualification comparing the field with the given id to a constant using the given
     * operator. A null value becomes an empty ValueImpl, which is how the first pass matches
     * entries whose period field has no value; a non-null string such as the old domain name
     * becomes a string ValueImpl.
     */
    private RelationalQualificationImpl createRelationalQualification(int filedId, String value,
                                                                      RelationalQualification.OPERATOR operator) {
        ArithmeticOrRelationalOperand fieldOperand = new FieldOperand(filedId);
        ValueImpl valueImpl = null;
        if (value == null) {
            valueImpl = new ValueImpl();
        } else {
            valueImpl = new ValueImpl(value);
        }
        ArithmeticOrRelationalOperand valueOperand = new ValueOperand(valueImpl);
        return new RelationalQualificationImpl(fieldOperand, operator, valueOperand);
    }

}
