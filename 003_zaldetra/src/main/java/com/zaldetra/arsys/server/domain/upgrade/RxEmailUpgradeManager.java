/*
 * Applies one-time data changes to "AppLocalConfigComponentBase" entries after a database upgrade,
 * gated by the database version the server had before. upgradeRxSettingData runs three steps in a
 * fixed order: delete entries with one fixed field-379 id, rename field 3255 on entries with
 * another, then rewrite fields 3254 and 3255 on a settings component. Each step opens its own DB
 * transaction, sets thread-local call state, then commits, or logs and rolls back if an exception
 * is caught, and always clears the thread-local state. A failed step does not stop the steps after
 * it.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class RxEmailUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxEmailUpgradeManager.class);
    private final ARTransactionalManager arTransactionManager;
    /**
     * Version the database had before this upgrade. Every step compares against it, and it stays
     * fixed for the object's life.
     */
    private final int previousDbVersion;
    private final EntryRepository entryRepository;
    /**
     * Version thresholds for the steps. At 173 or lower all three steps run; at 178 or 179 only
     * the OutgoingProfiles rewrite runs; 174 to 177 and above 179 change nothing.
     */
    public final static int DB_VERSION_173 = 173;
    public final static int DB_VERSION_177 = 177;
    public final static int DB_VERSION_179 = 179;

    public RxEmailUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager, final int previousDbVersion) {
        this.arTransactionManager = arTransactionManager;
        this.previousDbVersion = previousDbVersion;
        this.entryRepository = entryRepository;
    }

    /**
     * Deletion runs before the rename, and both target entries by field 379. Each step commits on
     * its own, so a later failure does not undo an earlier one.
     */
    public void upgradeRxSettingData() {
        removeEmailTemplateSettings();
        renameEmailTemplateSettings();
        upgradeIntegrationServiceSetting();
    }
    
    private void upgradeIntegrationServiceSetting() {
        CallContext context = getCallContext();
        // Example: previousDbVersion 178 fails this test, then passes 178 > 177 and 178 <= 179, so
        // the "OutgoingProfiles" component gets "Email Profile" and "Email".
        if (previousDbVersion <= DB_VERSION_173) {
            Map<Integer, String> fieldsMap = new HashMap<>();
            fieldsMap.put(3255, "Authentication");
            fieldsMap.put(3254, "Integration Service");
            upgradeAppLocalConfigComponentForFields(context, "Integration Service", fieldsMap);
        } else if (previousDbVersion > DB_VERSION_177 && previousDbVersion <= DB_VERSION_179) {
            Map<Integer, String> fieldsMap = new HashMap<>();
            fieldsMap.put(3255, "Email Profile");
            fieldsMap.put(3254, "Email");
            upgradeAppLocalConfigComponentForFields(context, "OutgoingProfiles", fieldsMap);
        }
    }
    
    /**
     * Writes each field id in fieldMap with its mapped text onto every AppLocalConfigComponentBase
     * entry whose field 3200 equals componentName and whose field 61001 equals
     * "com.zaldetra.arsys.rx.settings". If nothing matches, the commit still runs with no changes.
     */
    private void upgradeAppLocalConfigComponentForFields(CallContext context, String componentName, Map<Integer, String> fieldMap) {
        try {
            //Get the query for the entry to update
	    Qualification qualAdminComponentName = new RelationalQualificationImpl(
	            new FieldOperand(3200), RelationalQualification.OPERATOR.Equal,
	            new ValueOperand(new ValueImpl(componentName)));
	   
	    Qualification qualApplication = new RelationalQualificationImpl(
	            new FieldOperand(61001), RelationalQualification.OPERATOR.Equal,
	            new ValueOperand(new ValueImpl("com.zaldetra.arsys.rx.settings")));

	    // Both conditions are ANDed, so a component with the same name under another field-61001
	    // value is left as is.
	    Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAdminComponentName,
	            BinaryLogicalQualification.OPERATOR.And, qualApplication);
	    
            arTransactionManager.startDBTransaction("upgradeIntegrationServiceSetting");

            // Thread-local state is set only after the transaction starts. The finally block
            // clears it on every exit, including when startDBTransaction itself throws.
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

            Map<FieldLocator, Value> fieldValues = new HashMap<>();
            Set<Map.Entry<Integer, String>> fieldSet = fieldMap.entrySet();
            // Each map entry becomes one field locator and value pair. All pairs go into a single
            // setEntries call, so map order does not matter.
            for (Map.Entry<Integer, String> field : fieldSet) {
                fieldValues.put(new FieldLocatorImpl(field.getKey()), new ValueImpl(field.getValue()));
            }
	    entryRepository.setEntries(context, "AppLocalConfigComponentBase", completeQualification, fieldValues);
	    arTransactionManager.commitDBTransaction();
        } catch (Exception ex) {
            // The exception is passed to the rollback, and only its message is logged.
            LOGGER.info("Error while renaming 'Text Template Information' to 'Templates' FAILED:" + ex.getMessage());
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    /**
     * Builds a new internal admin context for the ARSERVER user. Each step calls this once and
     * uses that context for every repository call and for the thread-local state.
     */
    private CallContext getCallContext() {
	return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }

    private void removeEmailTemplateSettings() {
	// Runs only for upgrades from 173 or lower; otherwise nothing is queried or deleted.
	if (previousDbVersion <= DB_VERSION_173) {
	    CallContext context = getCallContext();
	    Qualification qual = new RelationalQualificationImpl(new FieldOperand(379), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("AGGI0UD3AC313AOZDKOJOYHHL6LA0P")));
	    try {
		arTransactionManager.startDBTransaction("removeRxEmailSettingDataTemplateInfo");

		// Only the request id field is fetched, because deletion needs just each entry's id.
		List<Integer> fieldIds = new ArrayList<Integer>();
		fieldIds.add(CoreField.REQUEST_ID.id());
		// This cap is far above any realistic entry count, so in practice every matching entry is
		// returned in one call.
		int maxEntries = 999999999;
		ThreadLocalStorage.initialize(context);
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

		List<Entry> entries = entryRepository.getEntries(context, "AppLocalConfigComponentBase", qual, fieldIds, null, 0, maxEntries, null);
		// A null or empty result skips the loop, but the transaction is still committed with no
		// changes.
		if (entries != null && entries.size() > 0) {
		    for (Entry entry : entries) {
			// Each delete gets a fresh WorkflowExecutorContext wrapping the same admin context.
			// All deletes share one transaction, so one failure rolls back every delete made so
			// far.
			entryRepository.deleteEntry(new WorkflowExecutorContext(context), context, new EntryLocatorImpl("AppLocalConfigComponentBase", entry.getEntryId()));
		    }
		}
		arTransactionManager.commitDBTransaction();

	    } catch (Exception e) {
		LOGGER.info("Error while removing 'Template Information' FAILED:" + e.getMessage());
		arTransactionManager.rollbackDBTransaction(e);
	    } finally {
		ThreadLocalStorage.cleanUp();
	    }
	}
    }

    private void renameEmailTemplateSettings() {
	if (previousDbVersion <= DB_VERSION_173) {
	    CallContext context = getCallContext();
	    Qualification qual = new RelationalQualificationImpl(new FieldOperand(379), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("AGGADG1AANVNMAP1N0P3P0Q7HSD1UF")));
	    try {
		arTransactionManager.startDBTransaction("updateRxEmailSettingDataTemplateInfo");
		ThreadLocalStorage.initialize(context);
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

		Map<FieldLocator, Value> fieldValues = new HashMap<>();
		fieldValues.put(new FieldLocatorImpl(3255), new ValueImpl("Templates"));
		// One bulk update sets field 3255 to "Templates" on every entry whose field 379 equals the
		// fixed id above. If none match, the commit still runs.
		entryRepository.setEntries(context, "AppLocalConfigComponentBase", qual, fieldValues);

		arTransactionManager.commitDBTransaction();
	    } catch (Exception e) {
		LOGGER.info("Error while renaming 'Text Template Information' to 'Templates' FAILED:" + e.getMessage());
		arTransactionManager.rollbackDBTransaction(e);
	    } finally {
		ThreadLocalStorage.cleanUp();
	    }
	}
    }
}
