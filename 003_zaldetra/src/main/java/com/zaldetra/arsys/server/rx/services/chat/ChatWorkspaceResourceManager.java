/*
 * Stores chat workspace JSON as attachments on resource-definition entries, one entry per locale,
 * matched by bundle id in the application-name field and an enum type of 10. The main update path
 * looks up the bundle's existing entries, updates those whose locale is supplied again, creates
 * entries for new locales and then deletes entries for locales no longer supplied. Other methods
 * read back up to two entries as a ChatWorkspaceResource, promote the inactive entry while
 * deleting the active one, delete the inactive entry, or mark in-memory entries inactive. The
 * setter must be called before any instance method, since they all go through the shared entry
 * service.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Class to publish Workspace Resource into AR System
 */
public class ChatWorkspaceResourceManager 
{
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatWorkspaceResourceManager.class);
    /**
     * Set only through setEntryService; it stays null until then, so any instance method called
     * before injection fails on its first service call.
     */
    private EntryService entryService;

    public void setEntryService(EntryService entryService)
    {
        this.entryService = entryService;
    }

    /**
     * Single-locale convenience overload: the JSON is filed under the key "en", which is also the
     * key that stored entries without a locale field are mapped to, so repeated calls keep
     * updating the same entry.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void createorUpdateChatWorkspaceResource(CallContext context, String bundleId, final String workspaceJson) throws ARException
    {
        Map<String,String> mappedWorkedSpaceByLocale = new HashMap<String,String>();
        mappedWorkedSpaceByLocale.put("en", workspaceJson);
        createorUpdateChatWorkspaceResource(context, bundleId, mappedWorkedSpaceByLocale);
    }

    /**
     * Reconciles stored entries with the supplied locale map. For example, stored en and fr with
     * supplied en and de: en is updated, de is created and fr is deleted. If two stored entries
     * share a locale, the later one in the result list replaces the earlier in the map, so the
     * earlier one is neither updated nor deleted.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void createorUpdateChatWorkspaceResource(CallContext context, String bundleId, Map<String, String> mappedWorkspaceByLocale) throws ARException
    {
        Entry entry = null;
        EntryLocator locator = new EntryLocatorImpl(SystemFormType.RESOURCE_DEF.getDefaultName(), null);
        List<Entry> entryList = null;
        Map<String, Entry> mappedLocaleWithEntry = new HashMap<>();

        try {
            // Only fields 1 and 160 are requested, since only the entry id and the locale are
            // needed to match entries. The qualification leaves out the locale, so entries for
            // every locale of the bundle come back together.
            entryList = entryService.getEntries(context, SystemFormType.RESOURCE_DEF.getDefaultName(), getResourceDefinitionEntryQual(bundleId),
                    Arrays.asList(Integer.valueOf(1), Integer.valueOf(160)), null, 0,
                    999999999, false, null);

            if (entryList != null) {
                for (Entry ent : entryList) {
                    // An entry without a locale value counts as "en", matching the key used by the
                    // single-JSON overload.
                    if (ent.get(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()) == null) {
                        mappedLocaleWithEntry.put("en", ent);
                    } else {
                        mappedLocaleWithEntry.put(ent.get(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()).getStringValue(),
                                ent);
                    }
                }
            }
        } catch (ARException e) {
            // Error 302 is swallowed, and the lookup then behaves as if nothing were stored, so
            // every supplied locale is created. Any other error is rethrown and rolls back the
            // transaction.
            if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                throw e;
            }
        }

        for (Map.Entry<String, String> localeAndWorkspace : mappedWorkspaceByLocale.entrySet()) {
            entry = mappedLocaleWithEntry.get(localeAndWorkspace.getKey());
            if (entry != null) {
                // Removing the matched entry marks it as kept; whatever is left in the map
                // afterwards is deleted below.
                mappedLocaleWithEntry.remove(localeAndWorkspace.getKey());
            }
            // A fetched entry keeps its id, so its fields are overwritten in place and it is
            // updated. A missing one comes back new with no id and is created.
            entry = populateEntry(bundleId, entry, locator, localeAndWorkspace);
            WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            if (entry.getEntryId() == null) {
                String entryId = entryService.createEntry(workflowContext, entry);
                LOGGER.info(String.format(
                        "Created entry %s for Workspace json into AR System Resoure Definition", entryId));
            } else {
                LOGGER.info(
                        String.format("Modifying entry %s for Workspace json into AR System Resoure Definition", entry.getEntryId()));
                entryService.setEntry(workflowContext, entry, null);
            }
        }

        // remove entries for locales that are no longer supplied
        if(!mappedLocaleWithEntry.isEmpty()) {
            WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            for (Map.Entry<String, Entry> entryToBeDeleted : mappedLocaleWithEntry.entrySet()) {
                entryService.deleteEntry(workflowContext, SystemFormType.RESOURCE_DEF.getDefaultName(),
                        entryToBeDeleted.getValue().getEntryId(), 0);
            }
        }
    }

    /**
     * Builds a new entry from the locator when none was found, otherwise mutates the given one.
     * The JSON is stored as UTF-8 bytes, and the status is written as "Inactive". A null workspace
     * value fails on getBytes.
     */
    private Entry populateEntry(String bundleId, Entry entry, EntryLocator locator, Map.Entry<String, String> localeAndWorkspace) {
        if (entry == null) {
            entry = new EntryImpl(locator);
        }

        // The file name includes the locale when there is one: bundle "b1" with locale "fr" gives
        // "chat_workspace.b1.fr.json", and a null locale gives "chat_workspace.b1.json".
        String fileName = new StringBuilder("chat_workspace.").append(bundleId).append(".json")
                .toString();
        if (localeAndWorkspace.getKey() != null) {
            fileName = new StringBuilder("chat_workspace.").append(bundleId).append(".")
                    .append(localeAndWorkspace.getKey()).append(".json").toString();
        }
        entry.put(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
                new ValueImpl(new AttachmentValueImpl(fileName,
                        localeAndWorkspace.getValue().getBytes(Charset.forName("UTF-8")), false)));
        entry.put(ReservedFieldId.APPLICATION_NAME.id(), new ValueImpl(bundleId));
        entry.put(ReservedFieldId.TXTFMT_TMPL_TYPE.id(), new ValueImpl(Integer.valueOf(10), DataType.ENUM));
        entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl("sadmin"));
        entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl("Inactive"));
        entry.put(ReservedFieldId.TXTFMT_TMPL_MIMETYPE.id(),
                new ValueImpl("application/json"));
        entry.put(ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id(), new ValueImpl("Chat"));
        entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl("Chat"));
        entry.put(ReservedFieldId.TXTFMT_TMPL_NAME.id(), new ValueImpl(fileName));
        entry.put(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id(), new ValueImpl(localeAndWorkspace.getKey()));
        return entry;
    }

    /**
     * Returns null when no entry matches or when error 302 is swallowed. At most two entries are
     * fetched, with status, attachment and name, and they are handed whole to
     * ChatWorkspaceResource.
     */
    public ChatWorkspaceResource getChatWorkspaceResource(CallContext context, String bundleId) throws ARException {
        ChatWorkspaceResource entry = null;
        try {
            WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
            Qualification qual = getResourceDefinitionEntryQual(bundleId);
            List<Entry> entryList = entryService.getEntriesWithAttachments(context, workflowContext,
                    SystemFormType.RESOURCE_DEF.getDefaultName(), qual,
                    Arrays.asList(ReservedFieldId.CORE_STATUS.id(), ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id(),
                            ReservedFieldId.TXTFMT_TMPL_NAME.id()),
                    null, 0, 2, false, null);
            if (entryList != null && !entryList.isEmpty()) {
                entry = new ChatWorkspaceResource(entryList);
            }
        } catch (ARException e) {
            if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                // Logged only at debug level, because the exception is rethrown to the caller.
                LOGGER.debug("Error getting AR System Resoure Definition for bundleId:" + bundleId, e);
                throw e;
            }
        }
        return entry;
    }

    /**
     * Deletes the current active entry if there is one, then flips the inactive entry to status 0
     * and strips its "inactive_" prefix. The resource must hold an inactive entry, or
     * getInactiveEntry().getEntryId() fails.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void activateChatWorkspaceResource(CallContext context, final ChatWorkspaceResource chatWorkspaceResource)
            throws ARException {
        WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
        if (chatWorkspaceResource.getActiveEntry() != null) {
            entryService.deleteEntry(workflowContext, SystemFormType.RESOURCE_DEF.getDefaultName(),
                    chatWorkspaceResource.getActiveEntry().getEntryId(), 1);
        }
        EntryLocatorImpl locator = new EntryLocatorImpl(SystemFormType.RESOURCE_DEF.getDefaultName(),
                chatWorkspaceResource.getInactiveEntry().getEntryId());
        // A fresh entry carrying only the locator, status and name is sent, so setEntry is given
        // just those fields of the inactive record.
        Entry entry = new EntryImpl();
        entry.setEntryLocator(locator);
        entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(Integer.valueOf(0), DataType.ENUM));
        String resourceName = chatWorkspaceResource.getInactiveEntry()
                .getAsString(ReservedFieldId.TXTFMT_TMPL_NAME.id());
        if (resourceName != null) {
            // For example, "inactive_chat_workspace.b1.json" becomes "chat_workspace.b1.json". A
            // name without the prefix is left unchanged by removeStart.
            entry.put(ReservedFieldId.TXTFMT_TMPL_NAME.id(),
                    new ValueImpl(StringUtils.removeStart(resourceName, "inactive_")));
        }
        entryService.setEntry(workflowContext, entry, null);
    }

    /**
     * Does nothing when the resource has no inactive entry, so it is harmless to call after
     * activation has already consumed it.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void deleteInActiveEntry(CallContext context, final ChatWorkspaceResource chatWorkspaceResource)
            throws ARException {
        WorkflowExecutorContext workflowContext = new WorkflowExecutorContext(context);
        if (chatWorkspaceResource.getInactiveEntry() != null) {
            entryService.deleteEntry(workflowContext, SystemFormType.RESOURCE_DEF.getDefaultName(),
                    chatWorkspaceResource.getInactiveEntry().getEntryId(), 1);
        }
    }

    /**
     * Mutates the given entries in place and persists nothing. Only entries whose MIME type, type
     * and subtype all match the chat workspace values are changed, and the rest are left
     * untouched. A null or empty list returns at once.
     */
    public static void disableChatbotWorkspaceResource(List<Entry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (Entry entry : entries) {
            String mimeType = entry.getAsString(ReservedFieldId.TXTFMT_TMPL_MIMETYPE.id());
            String type = entry.getAsString(ReservedFieldId.TXTFMT_TMPL_TYPE.id());
            String subType = entry.getAsString(ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id());
            if (StringUtils.equals(mimeType, "application/json")
                    && StringUtils.equals(type, String.valueOf(10))
                    && StringUtils.equals(subType, "Chat")) {
                entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(Integer.valueOf(1), DataType.ENUM));
                String name = entry.getAsString(ReservedFieldId.TXTFMT_TMPL_NAME.id());
                // Prefixes the name so that activateChatWorkspaceResource can strip it again
                // later. Entries without a name keep none.
                if (name != null) {
                    entry.put(ReservedFieldId.TXTFMT_TMPL_NAME.id(),
                            new ValueImpl("inactive_" + name));
                }
                entry.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl(Integer.valueOf(1), DataType.ENUM));
                // Dropping the record id leaves the entry without its stored identity field.
                entry.remove(ReservedFieldId.RECORD_ID.id());
            }
        }
    }

    /**
     * Matches on two conditions joined with And: the application name equals the given bundle id,
     * and the type enum equals 10. The locale is not part of the match.
     */
    private Qualification getResourceDefinitionEntryQual(String applicationName) {
        // application name qualification
        Qualification appNameQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.APPLICATION_NAME.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(applicationName)));

        // resource type qualification
        Qualification typeQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.TXTFMT_TMPL_TYPE.id()),
                RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(Integer.valueOf(10), DataType.ENUM)));
        return new BinaryLogicalQualificationImpl(appNameQual, BinaryLogicalQualification.OPERATOR.And, typeQual);
    }
}
