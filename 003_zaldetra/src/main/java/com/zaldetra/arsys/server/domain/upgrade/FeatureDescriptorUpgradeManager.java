/*
 * Deletes the feature descriptor records for a fixed list of feature IDs, with one database
 * transaction per ID. For each ID it queries the feature form for entries whose feature service ID
 * field equals that ID. When any are found, it opens a transaction and sets up thread-local
 * storage with release bulk-entry mode. It then deletes each entry by form name and entry ID,
 * commits, and clears the thread storage. A failure rolls back only that ID's transaction and
 * rethrows, so IDs later in the list are not processed.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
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
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;

public class FeatureDescriptorUpgradeManager {

    /**
     * IDs are handled in array order, and an ID with no matching entries is skipped without
     * opening a transaction.
     */
    String[] featureIDs = {"DRIST-17559","DRIST-9200","DRIST-357","DRIST-3445","DRIST-4042","DRIST-4526","DRIST-3473","DRIST-3451","DRIST-5364","DRIST-5259","DRIST-4284","DRIST-6663","DRIST-6404","DRIST-3407","DRIST-5260","DRIST-4036","DRIST-5202","DRIST-5267","DRIST-8034","DRIST-8072","DRIST-4325","DRIST-3441","DRIST-8262","DRIST-5239","DRIST-9241","DRIST-9704","DRIST-3505"}; 
    private static final String FEATURE_FORM = "Feature Descriptor";
    private final EntryRepository entryRepository;
    private final ARTransactionalManager arTransactionalManager;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SkinningLogoUpgradeManager.class);

    public FeatureDescriptorUpgradeManager(EntryRepository entryRepository,
                                           ARTransactionalManager arTransactionalManager) {
        this.arTransactionalManager = arTransactionalManager;
        this.entryRepository = entryRepository;
    }

    /**
     * Stops at the first ID whose deletion throws, and deletions already committed for earlier IDs
     * stay in place.
     */
    public void deleteFeatureFlags() throws ARException{
        for (String featureID : featureIDs) {
            deleteFeatureFlag(featureID);
        }
    }

    private void deleteFeatureFlag(String featureID) throws ARException{
        CallContext context = getCallContext();
        // The lookup runs before the transaction starts and before thread-local storage is set up,
        // so it depends only on the call context.
        List<Entry> entries = getFeatureDescriptorEntry(context, featureID);
        if (entries == null || entries.isEmpty()) {
            return;
        }
        arTransactionalManager.startDBTransaction("deleteFeatureFlag");
        ThreadLocalStorage.initialize(context);
        // Bulk-entry mode is stored per thread, so it lasts only until cleanUp in the finally
        // block.
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            for (Entry entry: entries) {
                // A fresh workflow context is built for each entry, so no workflow state carries
                // over from one deletion to the next.
                WorkflowExecutorContext wf_context = new WorkflowExecutorContext(context);
                entryRepository.deleteEntry(wf_context, context, new EntryLocatorImpl(FEATURE_FORM, entry.getEntryId()));
            }
            arTransactionalManager.commitDBTransaction();
        } catch (Exception e) {
            LOGGER.info("Error while deleting feature flag entry for " + featureID + " FAILED:" + e.getMessage());
            arTransactionalManager.rollbackDBTransaction(e);
            throw e;
        } finally {
            ThreadLocalStorage.cleanUp();
        }

    }

    /**
     * Builds the qualification FEATURE_SERVICE_ID = featureID and asks only for the
     * FEATURE_SERVICE_NAME field, because only the entry IDs are used afterwards. An ARException
     * is wrapped in RxFrameworkException and leaves the method before any transaction is opened.
     */
    private List<Entry> getFeatureDescriptorEntry(CallContext context, String featureID)
    {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.FEATURE_SERVICE_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(featureID));
        Qualification qualification = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.Equal, rightOperand);
        try {
            List<Entry> entries = entryRepository.getEntries(context, FEATURE_FORM, qualification,
                    Arrays.asList(ReservedFieldId.FEATURE_SERVICE_NAME.id()), null, 0, 1, null);
            return entries;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Every call creates a new internal admin context for the ARSERVER user, so each feature ID
     * gets its own context.
     */
    private CallContext getCallContext()
    {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }
}
