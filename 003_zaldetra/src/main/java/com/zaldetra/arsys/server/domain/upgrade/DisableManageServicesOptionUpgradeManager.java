/*
 * Switches one admin option record in the AppGlobalConfigComponentBase form from active status
 * (100) to inactive (200). It runs as the internal ARSERVER admin in the base overlay group,
 * inside a named DB transaction with thread-local storage and RELEASE bulk mode. The record is
 * selected by its record id and also by status 100. A rerun after the status has changed therefore
 * finds nothing and just commits. Failures are logged and rolled back, not rethrown.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DisableManageServicesOptionUpgradeManager {

    /**
     * Uses commons-logging here, unlike the slf4j logger declared in DataUpgradeManager.
     */
    private final static Log LOGGER = LogFactory.getLog(DisableManageServicesOptionUpgradeManager.class);
    private static final String APP_GLOBAL_CONFIG_COMPONENT_BASE_FORM = "AppGlobalConfigComponentBase";

    private final ARTransactionalManager arTransactionManager;
    private final EntryRepository entryRepository;

    /**
     * Record id of the option to disable, matched against the reserved record-id field.
     */
    private final String MANAGE_SERVICE_OPTION_GUID = "AGGAABDUC2YGIAOBQBNCOAUVQAIASH"; 
    private final Integer ADMIN_OPTION_STATUS_ACTIVE = 100;
    private final Integer ADMIN_OPTION_STATUS_INACTIVE = 200;
    /**
     * Only stores the collaborators; all work is done in disableManageServicesOption.
     */
    public DisableManageServicesOptionUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager) {
        this.arTransactionManager = arTransactionManager;
        this.entryRepository = entryRepository;
    }

    /**
     * This method will disable manage services option.
     * It first reads entry from AppGlobalConfigComponentBase form and set the admin option status to 200(Inactive)
     */
    public void disableManageServicesOption() { 
        // The context carries the base overlay group string, so this lookup and update act on that
        // overlay group.
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, Constants.AR_OVERLAY_GROUP_BASE_STR);
        arTransactionManager.startDBTransaction("disableManageServicesConfiguration");
        // Thread-local setup happens after the transaction starts and is undone in the finally
        // block.
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            //condition on GUID value of Admin Option
            Qualification qualForManageServiceId = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.RECORD_ID.id()),
                    RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(MANAGE_SERVICE_OPTION_GUID)));
            //Condition for status 100(Active) field value
            Qualification qualForStatusActive = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_STATUS.id()),
                    RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(ADMIN_OPTION_STATUS_ACTIVE.intValue())));  

            // AND of the two conditions, so an entry that is already inactive is not selected
            // again.
            BinaryLogicalQualification joinQualification = new BinaryLogicalQualificationImpl(qualForManageServiceId,
                    BinaryLogicalQualification.OPERATOR.And,
                    qualForStatusActive);
            // At most one entry is read, so only the first match is updated.
            int maxEntries = 1;
            List<Integer> fieldIds = new ArrayList<>(1);
            // Only the status field is fetched. The entry is then changed in place and sent back
            // without cloning or clearing, so this list limits what it carries.
            fieldIds.add(ReservedFieldId.CORE_STATUS.id());
            List<Entry> entries = entryRepository.getEntries(context, APP_GLOBAL_CONFIG_COMPONENT_BASE_FORM, joinQualification, fieldIds, null, 0, maxEntries, null);
            if (!(entries == null || entries.isEmpty())) {
                Entry originalEntry = entries.get(0);
                // Overwrites the fetched active status with 200 on the same entry object.
                originalEntry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(ADMIN_OPTION_STATUS_INACTIVE.intValue()));
                entryRepository.setEntry(new WorkflowExecutorContext(context), context, originalEntry, new Date(0), true);
            }
            // Commits whether or not a matching entry was found.
            arTransactionManager.commitDBTransaction();
        } catch(Exception e) {    
            // The message combines the form name, the option label and the exception text.
            String logMessage = new StringBuilder("Error while updating status for "+APP_GLOBAL_CONFIG_COMPONENT_BASE_FORM)
                    .append(" entry for 'Manage Services':")
                    .append(e.getMessage())
                    .toString();
            LOGGER.info(logMessage);
            // Rollback runs after logging; the exception does not reach the caller.
            arTransactionManager.rollbackDBTransaction(e);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

}
