/*
 * Removes the configuration setting named "Server-Instance-Type" together with the
 * component-setting mapping rows tied to it. Under one internal admin context and a single DB
 * transaction, it finds the matching setting entries and deletes each one, collecting its
 * CONFIGURATION_COMPONENT_GUID value. It then deletes the mapping entries whose
 * CONFIGURATION_SETTING_GUID is in that collected list. Any exception rolls the whole transaction
 * back and is logged at info level rather than rethrown, so the caller returns normally either
 * way.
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
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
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

public class ConfigurationUpgradeManager {
    /**
     * Value matched against CONFIGURATION_SETTING_NAME to pick the setting entries to delete.
     */
    private static final String SERVER_INSTANCE_TYPE = "Server-Instance-Type";
    private static final String AR_SYSTEM_CONFIGURATION_SETTING_FORM = "AR System Configuration Setting";
    private static final String AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_MAPPING = "AR System Configuration Component-Setting Mapping";
    private final ARTransactionalManager arTransactionManager;
    private final EntryRepository entryRepository;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConfigurationUpgradeManager.class);

    public ConfigurationUpgradeManager(final EntryRepository entryRepository, final ARTransactionalManager arTransactionManager) {
        this.arTransactionManager = arTransactionManager;
        this.entryRepository = entryRepository;
    }

    /**
     * Public entry point. Failures are swallowed inside, so this method never reports whether
     * anything was deleted.
     */
    public void deleteConfigurations() {
        deleteConfigurationsSetting();
    }

    /**
     * The transaction and thread-local bulk mode are set up before the try, so the finally block
     * always clears the thread-local state, whether the transaction was committed or rolled back.
     */
    private void deleteConfigurationsSetting()  {
        CallContext context = getCallContext();
        arTransactionManager.startDBTransaction("deleteConfigurationsSetting");
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

        try {
            Qualification qualApplication = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(SERVER_INSTANCE_TYPE)));

            // Only the GUID field is requested, since the entry id used for deletion comes from
            // the entry itself. The same list is reused for the mapping query.
            List<Integer> fieldIds = new ArrayList<>(2);
            fieldIds.add(ReservedFieldId.CONFIGURATION_COMPONENT_GUID.id());
            // Passed as the max-entries argument to both queries.
            int maxEntries = 999999999;
            List<String> configurationSettingGuidList = new ArrayList<>();
            List<Entry> entries = entryRepository.getEntries(context, AR_SYSTEM_CONFIGURATION_SETTING_FORM, qualApplication, fieldIds, null, 0, maxEntries, null);
            // With no matching setting, nothing is deleted, the mapping query is skipped, and the
            // empty transaction is still committed.
            if (entries != null && !entries.isEmpty()) {
                for (Entry entry : entries) {
                    // The GUID is read from the fetched entry before that entry is deleted, so it
                    // stays available for the mapping cleanup.
                    String configurationSettingGuid = entry.get(ReservedFieldId.CONFIGURATION_COMPONENT_GUID.id()).getStringValue();
                    configurationSettingGuidList.add(configurationSettingGuid);

                    entryRepository.deleteEntry(new WorkflowExecutorContext(context), context,new EntryLocatorImpl(AR_SYSTEM_CONFIGURATION_SETTING_FORM, entry.getEntryId()));
                }

                // Runs only after every setting entry is deleted and inside the same transaction.
                // An ARException here rolls back those setting deletions too.
                deleteSettingFromComponentSettingMappingForm(configurationSettingGuidList, fieldIds, maxEntries, context);

            }
            arTransactionManager.commitDBTransaction();
        } catch (Exception e) {
            LOGGER.info( "Error while deleting Server-Instance-Type setting" + e.getMessage());
            arTransactionManager.rollbackDBTransaction(e);
            // Returning after rollback keeps the failure from reaching the caller.
            return;
        }
        finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Called only when at least one setting was found, so the In list is never empty. For example,
     * GUIDs ["a","b"] build CONFIGURATION_SETTING_GUID In ("a","b"). ARException propagates to the
     * caller's rollback.
     */
    private void deleteSettingFromComponentSettingMappingForm(List<String> configurationSettingGuidList, List<Integer> fieldIds, int maxEntries, CallContext context) throws ARException {
        List<Value> deletedSettingList = new ArrayList<>(configurationSettingGuidList.size());

        for (String configurationSettingGuid : configurationSettingGuidList) {
            deletedSettingList.add(new ValueImpl(configurationSettingGuid));
        }

        RelationalQualification configurationSettingGuidQualifier = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CONFIGURATION_SETTING_GUID.id()), RelationalQualification.OPERATOR.In, new ValueListOperand(deletedSettingList));

        List<Entry> entries;
        entries = entryRepository.getEntries(context, AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_MAPPING, configurationSettingGuidQualifier, fieldIds, null, 0, maxEntries, null);
        if (entries != null && !entries.isEmpty()) {
            for (Entry entry : entries) {
                // Each mapping row is deleted one by one through its entry id, with a new workflow
                // context per delete.
                entryRepository.deleteEntry(new WorkflowExecutorContext(context), context,new EntryLocatorImpl(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_MAPPING, entry.getEntryId()));
            }
        }
    }
    
    private CallContext getCallContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }
}
