/*
 * Moves the "Logger Configuration" label in entries of form AppLocalConfigComponentBase whose
 * field 3200 equals "Logger Configuration": where field 3254 is blank, field 3254 receives the
 * former field 3253 value and field 3253 is set to "Logger Configuration". It runs only when the
 * previous database version is at most 181. The query and every update share one internal admin
 * call context, bound in thread-local storage, and one database transaction, so a failure rolls
 * back the whole batch.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This manager does the Logger Configuration menu upgrade.
 * 
 * We are getting all the entries from the form AppLocalConfigComponentBase whose field 3200
 * is Logger Configuration; where field 3254 is blank, field 3253 is set to Logger Configuration
 * and its former value is moved to field 3254.
 */
public class LoggerConfigurationUpgradeManager {

	private static final Log LOGGER = LogFactory.getLog(LoggerConfigurationUpgradeManager.class);
	private final ARTransactionalManager arTransactionManager;
	private final int previousDbVersion;
	private final EntryRepository entryRepository;
	
	/**
	 * Upgrade threshold, inclusive: a previous version of 181 runs the upgrade and 182 skips it.
	 */
	public static final int DB_VERSION_181 = 181;
	
	private static final String LOGGER_CONFIGURATION = "Logger Configuration";
	
	public LoggerConfigurationUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager, int previousDbVersion) {
		this.arTransactionManager = arTransactionManager;
		this.previousDbVersion = previousDbVersion;
		this.entryRepository = entryRepository;
	}

	public void upgradeLoggerConfigurationMenus(){
		if (previousDbVersion <= DB_VERSION_181) {
			upgradeLoggerConfiguration();
		}
	}
	
	private CallContext getCallContext() {
		// The same internal admin context is used both to read the entries and to write each
		// update.
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}
	
	private void upgradeLoggerConfiguration(){
		String formName = "AppLocalConfigComponentBase";
		CallContext context = getCallContext();
		try{
			// The transaction is opened before any read, and the single commit below covers every
			// setEntry, so an exception on any entry rolls back all entries changed so far.
			arTransactionManager.startDBTransaction("upgradeLoggerConfiguration");
			ThreadLocalStorage.initialize(context);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

			ArithmeticOrRelationalOperand fieldOperand = new FieldOperand(3200);
			ArithmeticOrRelationalOperand valueOperand = new ValueOperand(new ValueImpl(LOGGER_CONFIGURATION));
			// Selects rows where field 3200 = 'Logger Configuration'.
			Qualification qualification = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);

			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(3253);
			fieldIds.add(3254);

			// Fetches only fields 3253 and 3254, from offset 0 with a limit of 999999999, so in
			// practice every matching entry is read.
			List<Entry> entries = entryRepository.getEntries(context, formName, qualification, fieldIds, null, 0, 999999999, null);

			if(entries !=null && !entries.isEmpty()){
				for(Entry entry : entries){
					// The clone's field values are cleared so the update sent below carries only
					// the two fields put into it.
					Entry updatedEntry = entry.clone();
					updatedEntry.getFieldValues().clear();
					Value group2Value = entry.get(3254);
					String group2ValueLabel = group2Value.getStringValue();
					// Blank here means null, empty or whitespace only. Entries whose 3254 already
					// has text are skipped, so a second run does not shift the values again.
					// Example: 3253="Logging", 3254="" becomes 3253="Logger Configuration",
					// 3254="Logging"; on a rerun 3254 is no longer blank.
					if(StringUtils.isBlank(group2ValueLabel)){
						Value group1Value = entry.get(3253);
						String group1ValueLabel = group1Value.getStringValue();

						LocalizedFieldValue localizedGroup1FieldValue = new LocalizedFieldValueImpl();
						localizedGroup1FieldValue.setValue(LOGGER_CONFIGURATION);
						updatedEntry.put(3253, new ValueImpl(localizedGroup1FieldValue, DataType.LOCALIZED_CHAR));

						LocalizedFieldValue localizedGroup2FieldValue = new LocalizedFieldValueImpl();
						localizedGroup2FieldValue.setValue(group1ValueLabel);
						updatedEntry.put(3254, new ValueImpl(localizedGroup2FieldValue, DataType.LOCALIZED_CHAR));

						// Each write runs inside the open transaction and is only made permanent
						// by the commit after the loop.
						entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false);	
					}
				}
			}
			arTransactionManager.commitDBTransaction();
		} catch (Exception e) {
			// Any exception is logged and rolled back here and not rethrown, so the caller returns
			// normally.
			LOGGER.info(new StringBuilder("Error while upgrading Logger Configuration menus").append(e.getMessage()).toString());
			arTransactionManager.rollbackDBTransaction(e);
		} finally{
			// Runs on both the success and the failure path, clearing the context bound earlier in
			// this method.
			ThreadLocalStorage.cleanUp();
		}
	}
}
