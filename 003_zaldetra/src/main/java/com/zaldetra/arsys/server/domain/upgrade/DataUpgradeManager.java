/*
 * Default methods for data upgrades on form entries. Two compare-and-set routines fetch the
 * entries of a form that match a qualification and rewrite one field only where its current value
 * matches. A copy routine clones selected entries from one form into another. The compare-and-set
 * routines manage their own setup: they start a named DB transaction, initialize thread-local
 * storage with an internal ARSERVER admin context, set bulk mode RELEASE, do the work and commit.
 * On any exception they log and roll back, and they always clean up the thread-local storage. The
 * copy routine sets up no transaction or thread-local state, so its caller must do that.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public interface DataUpgradeManager {
    final static Logger LOGGER = PlatformLogFactory.getCommonLogger(DataUpgradeManager.class);
    /**
     * Matching modes. EXACTMATCH needs the whole string to equal the old value; LIKEMATCH needs it
     * only to contain the old value; both then write the new value as the whole field. PHRASEMATCH
     * replaces only the occurrences. For example, with "abc-old-def", old value "old" and new
     * value "new", LIKEMATCH gives "new" and PHRASEMATCH gives "abc-new-def".
     */
    public enum StringMatch{EXACTMATCH_EXACTREPLACE, LIKEMATCH_EXACTREPLACE, PHRASEMATCH_PHRASEREPLACE};
    /**
     * An entry is skipped when its field is absent or when either oldValue or newValue is null;
     * the comparison uses Value.equals. Failures are logged at info level and rolled back, never
     * rethrown.
     */
    public default void compareAndSetEntry(ARTransactionalManager arTransactionManager, EntryRepository entryRepository, String formName, Integer fieldId, Qualification qualification, Value oldValue, Value newValue ) {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        String transactionName = String.format("update-%s", formName);
        try {
            arTransactionManager.startDBTransaction(transactionName);
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            // Only fieldId is requested, because that single field is all the comparison needs.
            List<Entry> entries = entryRepository.getEntries(context, formName, qualification, Collections.singletonList(fieldId), null, 0, 999999999, null);
            if(entries != null && entries.isEmpty() == false) {
                for(Entry entry : entries) {
                    Entry updatedEntry = entry.clone();
                    // only the changed field is sent with the update
                    updatedEntry.getFieldValues().clear();
                    // The value is read from the original entry, because the clone's field map was
                    // just cleared.
                    Value entryValue = entry.get(fieldId.intValue());
                    if(entryValue != null && oldValue != null && newValue != null && oldValue.equals(entryValue)) {
                        updatedEntry.put(fieldId.intValue(), newValue);
                        // Each match is written separately, but the commit happens once after the
                        // loop, so a failure on any entry reaches the catch before this call
                        // commits anything.
                        entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false);
                    }
                }
            }
            arTransactionManager.commitDBTransaction();
        }
        catch(Exception e) {    
            String logMessage = String.format("Error while updating the value for %s-%d. Failed: %s", formName, fieldId, e.getMessage());
            LOGGER.info(logMessage);
            // Rollback runs after logging; the finally block still clears the thread-local state.
            arTransactionManager.rollbackDBTransaction(e);
        }
        finally {
            ThreadLocalStorage.cleanUp();
        }       
    }
    /**
     * Same skeleton as compareAndSetEntry, with string matching chosen by stringMatch. A null
     * stringMatch makes the switch throw as soon as an entry has a value, and that exception is
     * caught, logged and rolled back.
     */
    public default void compareAndSetStringValue(ARTransactionalManager arTransactionManager, EntryRepository entryRepository, String formName, Integer fieldId, Qualification qualification, String oldValue, String newValue, StringMatch stringMatch) {
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        String transactionName = String.format("update-%s", formName);
        try {
            arTransactionManager.startDBTransaction(transactionName);
            ThreadLocalStorage.initialize(context);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            List<Entry> entries = entryRepository.getEntries(context, formName, qualification, Collections.singletonList(fieldId), null, 0, 999999999, null);
            if(entries != null && entries.isEmpty() == false) {
                for(Entry entry : entries) {
                    Entry updatedEntry = entry.clone();
                    // only the changed field is sent with the update
                    updatedEntry.getFieldValues().clear();
                    Value entryValue = entry.get(fieldId.intValue());
                    if(entryValue != null && oldValue != null && newValue != null) {
                        switch(stringMatch) {
                        case EXACTMATCH_EXACTREPLACE: 
                            // A null string value never equals a non-null oldValue, so such
                            // entries are left unchanged.
                            if(oldValue.equals((entryValue.getStringValue()))) {
                                updatedEntry.put(fieldId.intValue(), new ValueImpl(newValue)); 
                                entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false); 
                            }
                            break;
                        case LIKEMATCH_EXACTREPLACE: 
                            // The isNotBlank check keeps null and blank values from matching. An
                            // empty oldValue is contained in every string, so it matches every
                            // non-blank value.
                            if(StringUtils.isNotBlank(entryValue.getStringValue())  && entryValue.getStringValue().contains(oldValue)) {
                                updatedEntry.put(fieldId.intValue(), new ValueImpl(newValue)); 
                                entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false); 
                            }
                            break;
                        case PHRASEMATCH_PHRASEREPLACE: 
                            if(StringUtils.isNotBlank(entryValue.getStringValue())  && entryValue.getStringValue().contains(oldValue)) {
                                String stringValue = entryValue.getStringValue();
                                // StringUtils.replace swaps every occurrence, not just the first.
                                // With an empty oldValue it returns the text unchanged, yet the
                                // entry is still written back.
                                stringValue = StringUtils.replace(stringValue, oldValue, newValue);
                                updatedEntry.put(fieldId.intValue(), new ValueImpl(stringValue)); 
                                entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false); 
                            }
                            break;
                        // Unknown modes fall through without writing anything.
                        default:
                       } 
                    }
                }
            }
            arTransactionManager.commitDBTransaction();
        }
        catch(Exception e) {    
            String logMessage = String.format("Error while updating the value for %s-%d. Failed: %s", formName, fieldId, e.getMessage());
            LOGGER.info(logMessage);
            arTransactionManager.rollbackDBTransaction(e);
        }
        finally {
            ThreadLocalStorage.cleanUp();
        }       
    }
    /**
     * This method is responsible copying over any two similar forms; normally used for data upgrades.
     * 
     * @param context
     * @param entryRepository
     * @param selectionQual: Used to select entries from the source form
     * @param sourceForm
     * @param targetForm
     * @throws ARException
     */
    public default void copyOverSimilarFormData(CallContext context, EntryRepository entryRepository, Qualification selectionQual, String sourceForm, String targetForm) throws ARException {
    	// Delegates with preserveEntryId false, so copied entries never keep their source entry
    	// id.
    	copyOverSimilarFormData(context, entryRepository, selectionQual, sourceForm, targetForm, false);
    }
    
    /**
     * This method is responsible copying over any two similar forms; normally for data upgrades.
     * 
     * @param context
     * @param entryRepository
     * @param selectionQual: Used to select entries from the source form
     * @param sourceForm
     * @param targetForm
     * @param preserveEntryId: Pass true if the entry Id should be pushed over from source.
     * @throws ARException
     */
    public default void copyOverSimilarFormData(CallContext context, EntryRepository entryRepository, Qualification selectionQual, String sourceForm, String targetForm, boolean preserveEntryId) throws ARException {
    	LOGGER.info("Migration of data started. Source Form : {}  Target Form : {}", sourceForm, targetForm);
    	// No field list is passed here, unlike the compare-and-set methods that fetch only one
    	// field.
    	List<Entry> sourceFormEntries = entryRepository.getEntries(context, sourceForm, selectionQual, null, null, 0, 999999999, null);
    	if(sourceFormEntries != null && sourceFormEntries.isEmpty() == false) {
        	for(Entry entry : sourceFormEntries) {
        		Entry targetFormEntry = entry.cloneEntryForNewForm(targetForm);
            	if (preserveEntryId == false) {
            		// Clearing the id stops the source entry id from being carried into the target
            		// form.
            		targetFormEntry.setEntryId(null);
            	}
        		// There is no catch, so the first failing create stops the loop and the exception
        		// propagates to the caller; entries already created stay subject to the caller's
        		// transaction.
        		entryRepository.createEntry(new WorkflowExecutorContext(context), context, targetFormEntry, true);
        	}
    	}
    }
}
