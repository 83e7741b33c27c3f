/*
 * Before a cluster update, rewrites entries of the telemetry notification configuration system
 * form. The first pass finds entries whose operation, period and disable fields all match an empty
 * value and sets them to an unlimited period, a count operation and disable 0. The second pass
 * finds entries whose domain field equals one fixed string and replaces it with another. Both
 * passes query through the entry repository with every field id of the form and save each entry
 * with setEntry, using a single filter workflow context. The call context's overlay group and the
 * thread-local storage are changed for the run and restored in a finally block.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.telemetry.impl.NotificationConfigImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NotificationConfigDeploymentTask implements DeploymentTask {

    /**
     * Injected through the constructor: formService supplies the form definition whose field ids
     * are requested, and entryRepository does both the queries and the saves.
     */
    private FormService formService;
    private EntryRepository entryRepository;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(NotificationConfigDeploymentTask.class);

    public NotificationConfigDeploymentTask(FormService formService, EntryRepository entryRepository) {
        this.formService = formService;
        this.entryRepository = entryRepository;
    }

    /**
     * Updates the default value for all entries for Telemetry Notification configuration form
     */
    @Override
    public void preClusterUpdate() throws ARException {
        final String formName = SystemFormType.TELEMETRY_NOTIFICATION_CONFIG.getDefaultName();
        // Passing false means any failure in the update is rethrown as an ARException, so the
        // failure propagates out of preClusterUpdate.
        final boolean suppressException = false;
        updateValues(ThreadLocalStorage.getCallContext(), formName, suppressException);
    }

    /**
     * No work is needed after the cluster update; all changes happen in preClusterUpdate.
     */
    @Override
    public void postClusterUpdate(){

    }

    /**
     * Passes its arguments straight through to updateDataInTenantDB.
     */
    private void updateValues(CallContext callContext, String formName, boolean suppressException)
            throws ARException {
        updateDataInTenantDB(callContext, formName, suppressException);

    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = {Exception.class})
    private void updateDataInTenantDB(final CallContext callContext, String formName, boolean suppressException)
            throws ARException {

        LOGGER.info("NotificationConfigDeploymentTask : started for form : {} ", formName);

        // Saved because setRuntimeOverlayGroup below changes the overlay group on this same call
        // context; the finally block puts it back.
        int origOverlayGroup = callContext.getOverlayGroup();

        try {

            GenericAccessControl.getInstance().setRuntimeOverlayGroup(callContext);
            // Thread-local storage is initialized here and cleaned up in the finally block, so
            // this state does not remain on the thread after the task.
            ThreadLocalStorage.initialize(callContext);
            // Created once and reused for every setEntry call in both passes.
            WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);
            Form form = formService.getForm(ContextUtils.getContext(), formName);

            // Each condition compares a field with an empty ValueImpl, because
            // createRelationalQualification is given a null string.
            RelationalQualificationImpl operation = createRelationalQualification(NotificationConfigImpl.NOTIFICATION_CONFIG_OPERATION, null, RelationalQualification.OPERATOR.Equal);
            RelationalQualificationImpl period = createRelationalQualification(NotificationConfigImpl.NOTIFICATION_CONFIG_PERIOD, null, RelationalQualification.OPERATOR.Equal);
            RelationalQualificationImpl disableStat = createRelationalQualification(NotificationConfigImpl.NOTIFICATION_CONFIG_DISABLE, null, RelationalQualification.OPERATOR.Equal);
            // The three conditions are joined with And, so an entry matches only when its
            // operation, period and disable fields all match the empty value.
            Qualification notificationQualification = createBinaryLogicalQualification(Stream.of(operation, period, disableStat)
                    .toArray(RelationalQualificationImpl[]::new), BinaryLogicalQualification.OPERATOR.And);
            Value numMatchesV = new ValueImpl();
            // Requesting every field id of the form means each fetched entry carries all of its
            // fields, not only the three being changed.
            List<Integer> fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());

            // Offset 0 and a limit of 999999999 fetch the matches in a single call; numMatchesV is
            // the holder passed in for the match count.
            List<Entry> entriesToBeUpdated = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(),
                    formName, notificationQualification, fieldIds, null,
                    0, 999999999, numMatchesV);

            // A null result skips the loop, so the pass does nothing.
            if (null != entriesToBeUpdated) {
                for (Entry entryToBeUpdated : entriesToBeUpdated) {
                    // The record id is read before the entry is changed so it can be logged after
                    // the save.
                    String entryGuid = entryToBeUpdated.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    entryToBeUpdated.put(NotificationConfigImpl.NOTIFICATION_CONFIG_PERIOD, new ValueImpl(NotificationConfiguration.Period.UNLIMITED.getValue()));
                    entryToBeUpdated.put(NotificationConfigImpl.NOTIFICATION_CONFIG_OPERATION, new ValueImpl(NotificationConfiguration.Operation.COUNT.getValue()));
                    entryToBeUpdated.put(NotificationConfigImpl.NOTIFICATION_CONFIG_DISABLE, new ValueImpl(0));
                    entryRepository.setEntry(workflowExecutorContext, ContextUtils.getContext(), entryToBeUpdated, null, false);
                    LOGGER.info("NotificationConfigDeploymentTask : GUID of updated entry : {} : form : {} ", entryGuid, formName);

                }
            }

            //Now update for a new value for Domain field
            notificationQualification = createRelationalQualification(NotificationConfigImpl.DOMAIN, "com.zaldetra.arsys.rx.services.cognitive.CognitiveService", RelationalQualification.OPERATOR.Equal);
            // A fresh count holder and field list are built for the second query, which reuses the
            // same form and workflow context.
            numMatchesV = new ValueImpl();
            fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());

            entriesToBeUpdated = entryRepository.getEntriesWithAttachments(ContextUtils.getContext(),
                    formName, notificationQualification, fieldIds, null,
                    0, 999999999, numMatchesV);

            if (null != entriesToBeUpdated) {
                for (Entry entryToBeUpdated : entriesToBeUpdated) {
                    String entryGuid = entryToBeUpdated.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
                    // Only the domain field is replaced; the other fields keep the values they
                    // were fetched with.
                    entryToBeUpdated.put(NotificationConfigImpl.DOMAIN, new ValueImpl("com.zaldetra.dsm.innovationsuite.cognitive"));
                    entryRepository.setEntry(workflowExecutorContext, ContextUtils.getContext(), entryToBeUpdated, null, false);
                    LOGGER.info("NotificationConfigDeploymentTask : GUID of updated entry : {} : form : {} ", entryGuid, formName);

                }
            }

        } catch (Exception e) {
            LOGGER.error("Exception in updateDataInTenantDB while updating form {}.", formName, e);
            if ( !suppressException )
                throw new ARException(2, -1, e);
        }finally {
            // Runs on both success and failure, so thread-local state and the overlay group are
            // restored even when an exception is rethrown.
            ThreadLocalStorage.cleanUp();
            callContext.setOverlayGroup(origOverlayGroup);
        }
        LOGGER.info("NotificationConfigDeploymentTask : Completed for form : {} ", formName);

    }

    /**
     * Folds the array left to right, starting from null. For [a, b, c] the result is
     * merge(merge(merge(null, a), b), c). An empty array returns null.
     */
    private Qualification createBinaryLogicalQualification(
            com.zaldetra.arsys.domain.qual.Qualification[] quals, BinaryLogicalQualification.OPERATOR logicalOperator) {
        Qualification binaryLogicalQual=null;
        for (Qualification qual : quals) {
            binaryLogicalQual = BinaryLogicalQualificationImpl.merge(binaryLogicalQual,
                    qual, logicalOperator);
        }
        return binaryLogicalQual;
    }

    /**
     * A null sVal yields an empty ValueImpl as the right operand. Otherwise the string is wrapped,
     * as in the domain comparison. The field id is always the left operand.
     */
    private RelationalQualificationImpl createRelationalQualification(int fieldId, String sVal, RelationalQualification.OPERATOR operator) {
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(fieldId);
        ValueImpl value = sVal == null ? new ValueImpl() : new ValueImpl(sVal);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(value);
        return new RelationalQualificationImpl(leftOperand, operator, rightOperand);

    }
}
