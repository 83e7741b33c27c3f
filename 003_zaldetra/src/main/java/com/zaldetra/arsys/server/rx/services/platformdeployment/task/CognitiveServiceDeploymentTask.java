/*
 * Sets a classification service provider on the entries of two cognitive service forms that have
 * none. preClusterUpdate handles the forms one after the other through updateDataInTenantDB. Each
 * run sets the runtime overlay group on the call context, reads the matching entries with all
 * their fields, and writes each one back with the provider set. The finally block always clears
 * thread storage and restores the original overlay group. postClusterUpdate does nothing.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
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

/**
 * Deployment task for databases of version 182 or older, whose cognitive service data sets and test
 * results were all made with Watson, the only classification service provider then: entries of the
 * data set descriptor and test results forms that have no classification service provider get
 * Watson, stored as the provider's ordinal like the repositories store it.
 */
public class CognitiveServiceDeploymentTask implements DeploymentTask {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceDeploymentTask.class);

    private TenantService tenantService;
    private FormService formService;
    private EntryRepository entryRepository;

    public CognitiveServiceDeploymentTask(TenantService tenantService, FormService formService,
            EntryRepository entryRepository) {
        this.tenantService = tenantService;
        this.formService = formService;
        this.entryRepository = entryRepository;
    }

    @Override
    public void preClusterUpdate() throws ARException {
        CallContext context = ThreadLocalStorage.getCallContext();
        // Passing false for suppressException makes any failure surface as an ARException and stop
        // the deployment sequence.
        updateValues(context, SystemFormType.COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR.getDefaultName(), false);
        // The test results form is reached only when the descriptor form finished without an
        // exception.
        updateValues(context, SystemFormType.COGNITIVE_SERVICE_TEST_RESULTS.getDefaultName(), false);
    }

    @Override
    public void postClusterUpdate() {
        /* NO OP */
    }

    /**
     * Passes straight through to updateDataInTenantDB.
     */
    private void updateValues(CallContext context, String formName, boolean suppressException) throws ARException {
        updateDataInTenantDB(context, formName, suppressException);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = { Exception.class })
    private void updateDataInTenantDB(CallContext context, String formName, boolean suppressException)
            throws ARException {
        LOGGER.info("CognitiveServiceDeploymentTask : started for form : {}", formName);
        // This call context, not the one passed in, is the one whose overlay group is changed and
        // later restored.
        CallContext callContext = ContextUtils.getContext();
        // Kept so the finally block can put the overlay group back after the runtime overlay group
        // has been set.
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
            GenericAccessControl.getInstance().setRuntimeOverlayGroup(callContext);
            ThreadLocalStorage.initialize(callContext);
            // Built once per form and shared by every setEntry call in the loop below.
            WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance()
                    .createFilterExecutorContext(callContext);
            Form form = formService.getForm(ContextUtils.getContext(), formName);

            // An empty value selects the entries without a classification service provider.
            RelationalQualificationImpl qualification = new RelationalQualificationImpl(
                    new FieldOperand(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id()),
                    RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl()));

            // Every field on the form is requested, so each entry holds all of its fields when it
            // is written back.
            Value numMatches = new ValueImpl();
            // Taking the key set of the form's fields requests every field, so the entries written
            // back are complete.
            List<Integer> fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());
            List<Entry> entries = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(), formName,
                    qualification, fieldIds, null, 0, 999999999, numMatches);

            // A null result is treated like an empty one: nothing is written, and the completion
            // line is still logged.
            if (entries != null) {
                for (Entry entryToBeUpdated : entries) {
                    // The record id is read before the entry is changed, and is used only in the
                    // log line.
                    String entryGuid = entryToBeUpdated.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    entryToBeUpdated.put(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(),
                            new ValueImpl(MachineLearningProvider.WATSON.ordinal()));
                    // Entries are written one at a time. An exception on any entry ends the loop,
                    // so later entries stay unchanged while earlier writes have already been
                    // issued.
                    entryRepository.setEntry(workflowExecutorContext, ContextUtils.getContext(), entryToBeUpdated,
                            null, false);
                    LOGGER.info("CognitiveServiceDeploymentTask : GUID of updated entry : {} : form : {} ",
                            entryGuid, formName);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Exception in updateDataInTenantDB while updating form {}.", formName, e);
            // With suppressException true, the error is only logged and the method goes on to log
            // completion. With false, as preClusterUpdate passes it, the exception is wrapped and
            // thrown.
            if (!suppressException) {
                throw new ARException(2, -1, e);
            }
        } finally {
            // Runs on success and on failure, so the thread never keeps this task's storage or
            // overlay group.
            ThreadLocalStorage.cleanUp();
            callContext.setOverlayGroup(origOverlayGroup);
        }
        // Also logged after a suppressed exception, so this line alone does not show that every
        // entry was updated.
        LOGGER.info("CognitiveServiceDeploymentTask : Completed for form : {}", formName);
    }
}
