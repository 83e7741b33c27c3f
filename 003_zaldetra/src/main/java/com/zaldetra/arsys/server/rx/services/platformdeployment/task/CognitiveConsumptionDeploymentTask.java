/*
 * Deletes from the "AR System Job" form the entries whose job name is either of two usage-posting
 * jobs. preClusterUpdate takes the thread's call context and passes it through updateValues to
 * updateDataInTenantDB with exceptions not suppressed. That method queries the matching entries
 * with every field of the form and deletes them one at a time through a filter workflow context,
 * logging each record's GUID. On failure it logs the error and, unless suppression is requested,
 * rethrows it as an ARException. Its finally block always clears thread-local storage and restores
 * the context's original overlay group.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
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

/**
 * Deployment task that deletes the cognitive consumption usage jobs from the AR System Job form.
 */
public class CognitiveConsumptionDeploymentTask implements DeploymentTask {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveConsumptionDeploymentTask.class);
    /**
     * Field queried for the job name; the qualification matches its value against the two job
     * names.
     */
    private static final int FIELD_ID_JOB_NAME = 8;
    private TenantService tenantService;
    private FormService formService;
    private EntryRepository entryRepository;

    public CognitiveConsumptionDeploymentTask(TenantService tenantService, FormService formService,
                                              EntryRepository entryRepository) {
        this.tenantService = tenantService;
        this.formService = formService;
        this.entryRepository = entryRepository;
    }

    @Override
    public void preClusterUpdate() throws ARException {
        CallContext context = ThreadLocalStorage.getCallContext();
        // Passes false so any failure reaches the caller as an ARException instead of only being
        // logged.
        updateValues(context, "AR System Job", false);

    }

    private void updateValues(CallContext context, String formName, boolean suppressException) throws ARException {
        updateDataInTenantDB(context, formName, suppressException);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    private void updateDataInTenantDB(CallContext context, String formName, boolean suppressException) throws ARException {

        LOGGER.info("CognitiveConsumptionDeploymentTask : started for form : {}", formName);
        // Saved before any work so the finally block can put the context's overlay group back even
        // when the query or a delete throws.
        int origOverlayGroup = context.getOverlayGroup();
        try {
            ThreadLocalStorage.initialize(context);

            // Created once and reused for every delete in the loop below.
            WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance()
                    .createFilterExecutorContext(context);
            List<Value> values = new ArrayList<>();
            values.add(new ValueImpl("Post Average Count Usage"));
            values.add(new ValueImpl("Post Hourly Count Usage"));
            ValueListOperand rightOperand = new ValueListOperand(values);

            Form form = formService.getForm(ContextUtils.getContext(), formName);
            // Matches entries whose job name field equals either of the two values in the list,
            // using the In operator.
            Qualification qualification = new RelationalQualificationImpl(new FieldOperand(FIELD_ID_JOB_NAME), RelationalQualification.OPERATOR.In, rightOperand);
            Value numMatches = new ValueImpl();

            // Requests every field of the form, so each returned entry carries the record ID that
            // is read for logging.
            List<Integer> fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());

            // Reads from offset 0 with a maximum of 999999999 entries; numMatches receives the
            // match count but is not read afterwards.
            List<Entry> entries = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(),
                    formName, qualification, fieldIds, null, 0,
                    999999999, numMatches);

            String entryGuid;
            // A null result skips the loop and is treated the same as finding nothing.
            if (entries != null) {
                for (Entry entryToBeDeleted : entries) {
                    // Reads the GUID before the delete so it can still be logged after the entry
                    // is gone.
                    entryGuid = entryToBeDeleted.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    entryRepository.deleteEntry(workflowExecutorContext,
                            ContextUtils.getContext(),entryToBeDeleted.getLocator());
                    LOGGER.info("CognitiveConsumptionDeploymentTask : GUID of deleted entry : {} : form : {} ",
                                    entryGuid,formName);
                }
            }

        } catch (Exception e) {
            LOGGER.error("Exception in updateDataInTenantDB while deleting entry from form {}.",
                    formName, e);
            // When suppression is on, the method logs the error, returns normally and still logs
            // completion; here it is always off.
            if (!suppressException) {
                throw new ARException(2, -1, e);
            }
        } finally {
            // Clears thread-local storage on both success and failure, then restores the overlay
            // group saved at the start.
            ThreadLocalStorage.cleanUp();
            context.setOverlayGroup(origOverlayGroup);
        }
        LOGGER.info("CognitiveConsumptionDeploymentTask : Completed for form : {}", formName);
    }

    /**
     * Has nothing to do after the cluster update, because all deletions happen in the pre-update
     * step.
     */
    @Override
    public void postClusterUpdate() {
        /* NO OP */
    }
}
