/*
 * Fills an empty field 1825 on chatbot configuration entries with the locale value (field 1775) of
 * a related chatbot locale entry. updateDefaultTranslationSkillLocale reads every configuration
 * entry as an internal admin user. For each entry whose 1825 is blank, it looks up the locale
 * entries whose field 536870913 equals the configuration's field 379. It prefers the one whose
 * locale is "en" and otherwise takes the first by ascending field 3. All writes share one DB
 * transaction and thread-local bulk mode, committed at the end or rolled back and rethrown on any
 * exception.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ChatbotConfigurationUpgradeManager {

    private final EntryRepository entryRepository;
    private final ARTransactionalManager arTransactionalManager;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatbotConfigurationUpgradeManager.class);

    public ChatbotConfigurationUpgradeManager(final EntryRepository entryRepository, final ARTransactionalManager arTransactionalManager) {
        this.arTransactionalManager = arTransactionalManager;
        this.entryRepository = entryRepository;
    }

    /**
     * Returns without starting a transaction when the form has no entries. The lookup helpers wrap
     * ARException in the unchecked RxFrameworkException, which still lands in the catch below and
     * is rethrown.
     */
    public void updateDefaultTranslationSkillLocale() throws ARException {
        CallContext context = getCallContext();

        List<Entry> chatbotConfigurationEntries = getChatbotConfiurationEntries(context);
        // The read runs before the transaction and thread-local setup, so the early return leaves
        // nothing open that would need cleanup.
        if (chatbotConfigurationEntries == null || chatbotConfigurationEntries.isEmpty()) {
            return;
        }
        arTransactionalManager.startDBTransaction("updateDefaultTranslationSkillLocale");
        ThreadLocalStorage.initialize(context);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        try {
            for (Entry chatConfigEntry : chatbotConfigurationEntries) {
                // Entries that already have a non-blank 1825 are skipped, so a second run changes
                // nothing it set before. isBlank also treats a whitespace-only value such as " "
                // as unset.
                if (chatConfigEntry.get(1825) != null && !StringUtils.isBlank(chatConfigEntry.get(1825).getStringValue())) {
                    continue;
                }
                // This field 379 value is the key matched against field 536870913 of the locale
                // entries.
                String chatConfigurationGuid = chatConfigEntry.get(379).getStringValue();
                Entry englishOrOldestChatLocaleEntry = getChatbotLocaleEnglishOrOldestEntry(context, chatConfigurationGuid);
                // With no matching locale entry, the configuration entry is left as read and is
                // not written.
                if (englishOrOldestChatLocaleEntry != null) {
                    String oldestLocale = englishOrOldestChatLocaleEntry.get(1775).getStringValue();
                    // The fetched entry is modified in place and written back; it was read with
                    // only fields 379 and 1825 requested.
                    chatConfigEntry.put(1825, new ValueImpl(oldestLocale));
                    WorkflowExecutorContext wf_context = new WorkflowExecutorContext(context);
                    entryRepository.setEntry(wf_context, context, chatConfigEntry, null, false);
                }
            }
            // A single commit after the loop means a failure on any entry also undoes the updates
            // already made to earlier entries.
            arTransactionalManager.commitDBTransaction();
        } catch (Exception exp) {
            LOGGER.info("Error while updating default translation locale ");
            arTransactionalManager.rollbackDBTransaction(exp);
            // The exception is rethrown after rollback, so callers see the failure; the finally
            // block still clears the thread-local state.
            throw exp;
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Reads every chatbot configuration entry with no qualification, requesting only fields 379
     * and 1825. ARException is converted to the unchecked RxFrameworkException.
     */
    private List<Entry> getChatbotConfiurationEntries(final CallContext context) {
        try {

            List<Integer> fieldIds = Arrays.asList(379, 1825);
            List<Entry> entries = entryRepository.getEntries(context, SystemFormType.CHATBOT_CONFIGURATION.getDefaultName(), null, fieldIds, null, 0, 0, null);

            return entries;
        } catch (ARException exp) {
            throw new RxFrameworkException(exp);
        }
    }

    /**
     * Returns null when no locale entry matches the GUID. Otherwise it returns the first entry
     * whose 1775 is exactly "en", or the first in ascending field 3 order. For example, sorted
     * locales [fr, en, de] give en; [fr, de] give fr.
     */
    private Entry getChatbotLocaleEnglishOrOldestEntry(final CallContext context, final String chatConfigurationGuid) {
        Entry preferredEntry = null;
        SortInfo sortInfo = new SortInfoImpl(3, SortInfo.SortOrder.ASCENDING);
        // 536870912 + 1 = 536870913, the same id requested in the field list below.
        FieldOperand leftOperand = new FieldOperand(536870912+1);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(chatConfigurationGuid));
        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        
        try {
            List<Integer> fieldIds = Arrays.asList(536870913, 1775);

            List<Entry> entries = entryRepository.getEntries(context, SystemFormType.CHATBOT_LOCALE.getDefaultName(), qualification, fieldIds, Arrays.asList(sortInfo), 0, 0, null);
            if (entries == null || entries.isEmpty()) {
                return preferredEntry;
            }
            for (Entry localeEntry : entries) {
                // The comparison is exact and case-sensitive, so "EN" or "en_US" do not count as
                // preferred.
                if (localeEntry.get(1775) != null && "en".equals(localeEntry.get(1775).getStringValue())) {
                    preferredEntry = localeEntry;
                    break;
                }
            }
            /**
             * if, preferred entry is not available, then send first entry
             */
            if (preferredEntry == null) {
                // The empty check above guarantees that index 0 exists here.
                preferredEntry = entries.get(0);
            }
            return preferredEntry;
        } catch (ARException exp) {
            throw new RxFrameworkException(exp);
        }
    }

    /**
     * Each call builds a new internal admin context for the ARSERVER internal user.
     */
    private CallContext getCallContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }
}
