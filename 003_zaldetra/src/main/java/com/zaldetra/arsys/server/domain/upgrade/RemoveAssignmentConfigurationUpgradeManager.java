/*
 * Deletes every entry of the "AR System Configuration Component" form whose configuration
 * component type equals ASSIGNMENT_COMPONENT_KEY, acting as the internal ARSERVER admin. The
 * public entry point only delegates to the private worker. The worker opens a DB transaction and
 * sets up thread-local storage in RELEASE bulk mode. It then queries the matching entries and
 * deletes them one by one, committing at the end. Any exception is logged and rolled back rather
 * than thrown, and the thread-local state is always cleaned up.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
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
import java.util.List;

import org.slf4j.Logger;

/**
 * Upgrade step that deletes every AR System Configuration Component entry whose component type is
 * com.zaldetra.arsys.assignment.
 */
public class RemoveAssignmentConfigurationUpgradeManager {

    private final ARTransactionalManager arTransactionManager;

    private final EntryRepository entryRepository;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RemoveAssignmentConfigurationUpgradeManager.class);

    private static final String ASSIGNMENT_COMPONENT_KEY = "com.zaldetra.arsys.assignment";

    private static final String AR_SYSTEM_CONFIGURATION_COMPONENT_FORM = "AR System Configuration Component";

    public RemoveAssignmentConfigurationUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager) {
        this.arTransactionManager = arTransactionManager;
        this.entryRepository = entryRepository;
    }

    /**
     * Public step for the upgrade runner; it adds nothing beyond calling the private worker, so
     * callers get no signal of success or failure.
     */
    public void deleteOldAssignmentEntities() {
        deleteConfigurationsComponent();
    }

    /**
     * This method deletes the configuration component named com.zaldetra.arsys.assignment
     */
    private void deleteConfigurationsComponent(){
        // A new internal admin context is built for each run and is used for the query, for
        // thread-local storage and for every delete.
        final CallContext context = getCallContext();
        // The transaction starts before the try block, while the thread-local setup and all
        // repository calls happen inside the code that can roll it back.
        arTransactionManager.startDBTransaction("deleteConfigurationsComponent");
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try{
            // The qualification is a single equality test: component type field ==
            // "com.zaldetra.arsys.assignment".
            Qualification qualApplication = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(ASSIGNMENT_COMPONENT_KEY)));
            // Only the type field is requested, because the loop below needs just each entry's id
            // to build a locator.
            List<Integer> fieldIds = new ArrayList<>(2);
            fieldIds.add(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id());
            int maxEntries = 999999999;
            // The query starts at 0 and uses maxEntries as its limit, so one call returns the
            // whole result set that the repository yields.
            List<Entry> entries = entryRepository.getEntries(context, AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, qualApplication, fieldIds, null, 0, maxEntries, null);
            if(entries != null && !entries.isEmpty()){
                for(Entry entry : entries){
                    // Each delete gets a fresh WorkflowExecutorContext that wraps the same call
                    // context, plus a locator made from the form name and the entry id.
                    entryRepository.deleteEntry(new WorkflowExecutorContext(context), context, new EntryLocatorImpl(AR_SYSTEM_CONFIGURATION_COMPONENT_FORM, entry.getEntryId()));
                }
            }
            // The commit is reached only after every delete has returned; an exception from the
            // query or from any delete goes to the rollback instead.
            arTransactionManager.commitDBTransaction();
        }
        catch(Exception e){
            // The failure is logged at info level with the exception message and is not rethrown,
            // so the upgrade continues.
            LOGGER.info(new StringBuilder("Error while deleting configuration compnent ").append(ASSIGNMENT_COMPONENT_KEY).append(":").append(e.getMessage()).toString());
            arTransactionManager.rollbackDBTransaction(e);
        }
        finally{
            // Cleanup runs after a commit and after a rollback, so the thread does not keep this
            // context or the bulk mode.
            ThreadLocalStorage.cleanUp();
        }
    }

    private CallContext getCallContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }
}
