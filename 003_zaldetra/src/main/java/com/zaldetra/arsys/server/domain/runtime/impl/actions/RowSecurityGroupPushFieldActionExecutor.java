/*
 * Propagates the row-level security field values of the current transaction entry to related
 * entries. execute starts with the transaction form and adds every form the form repository
 * reports as sharing associations with it. From each of these forms it takes the association names
 * set to be followed for "rowSecurity" and merges them into one set. executeInternal follows each
 * name on its own and visits every related entry whose form has row-level security fields. For
 * each such entry it writes the matching transaction values, reads the entry back for its record
 * ID and logs the pushed fields.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.WorkflowExecutorImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "push operation" of "row level security label field":
 * pushes the row level security fields of the transaction entry to the entries
 * related through the "rowSecurity" associations of all forms sharing associations with its form.
 */

public class RowSecurityGroupPushFieldActionExecutor
{
    private static final FilterLogger LOGGER = new FilterLogger(WorkflowExecutorImpl.class);

    /**
     * The entry service.
     */
    private final EntryService entryService;
    
    /**
     * Finds the entries reached from the transaction entry through one named association.
     */
    private final RelatedEntryService relatedEntryService;
    
    /**
     * Looks up form definitions by name, both for the source forms and for the form of each
     * related entry.
     */
    private final FormRepository formRepository;

    /**
     * Instantiates a new RowSecurityGroupPushFieldActionExecutor.
     */
    public RowSecurityGroupPushFieldActionExecutor(EntryService entryService, RelatedEntryService relatedEntryService,FormRepository formRepository)
    {
        super();
        this.entryService = entryService;
        this.formRepository = formRepository;
        this.relatedEntryService =relatedEntryService;
    }

    /**
     * Returns silently when there is no current workflow item; an ARException from the repository
     * or the entry services reaches the caller.
     */
    public void execute(WorkflowExecutorContext workflowExecContext) throws ARException
    {
        WorkflowExecutorContextItem wkflowContextItem = workflowExecContext.getCurrentWorkflowContextItem();
        if (wkflowContextItem == null) {
            return;
        }

        Entry txnEntry = wkflowContextItem.getTxnEntry();
        String formName = txnEntry.getParentLocator().getFormName();
        
        //Get associations to follow from all forms in group security group
        Set<String> associationsToFollow =new HashSet<String>();
        // Seeded with the transaction's own form, so that form is visited even if the repository
        // adds no others; the repository call receives this set, and the loop below then iterates
        // it.
        Set<String> sourceForms = new HashSet<String>();
        sourceForms.add(formName);
        formRepository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
        for(String sourceFormName:sourceForms)
        {
            Form form = formRepository.get(sourceFormName);
            // Example: if the set is {A, B}, A follows {x} and B follows {x, y}, the merged set is
            // {x, y}; because it is a HashSet, association x is followed only once.
            AssociationsToFollow assocToFollow = form.getFullAssociationsToFollow("rowSecurity");

            Set<String> specificAssociationNames = assocToFollow.getSpecificAssociationNames();
            // A null or empty name set adds nothing, so a form with no rowSecurity associations is
            // simply passed over.
            if ((specificAssociationNames != null) && (!specificAssociationNames.isEmpty())) {
                associationsToFollow.addAll(specificAssociationNames);
            }

        }
        
        // When no form contributed an association name, no entries are looked up or written.
        if (!associationsToFollow.isEmpty()) {
            executeInternal(workflowExecContext, txnEntry,associationsToFollow);
        }
    }

    /**
     * Each related entry is written through the entry service's setEntry, with the same workflow
     * context as the transaction.
     */
    private void executeInternal(WorkflowExecutorContext workflowExecContext, 
                                 Entry txnEntry,
                                 Set<String> specificAssociationNames) throws ARException
    {
        List<Integer> rowLevelSecurityFieldsInTxnEntry = AccessControlUtil.getRowLevelSecurityFieldsInEntry(txnEntry);
        // These fields are read back after each write; only the record ID is used, and the core
        // entry ID is requested alongside it.
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(Integer.valueOf(ReservedFieldId.CORE_ENTRY_ID.id()));
        fieldIds.add(Integer.valueOf(ReservedFieldId.RECORD_ID.id()));
        // follow each association separately
        for (String associationDefinitionName : specificAssociationNames) {
            // A fresh single-name AssociationsToFollow with SPECIFIC_ONLY selection limits the
            // lookup to exactly this association.
            Set<String> associationNames = new HashSet<String>();
            associationNames.add(associationDefinitionName);
            AssociationsToFollow associationsToFollow = new AssociationsToFollow();
            associationsToFollow.setSpecificAssociationNames(associationNames);
            associationsToFollow.setSelectionType(AssociationSelectionType.SPECIFIC_ONLY);
            // gets the entries for the specified associationsToFollow
            Map<Integer, Set<EntryLocator>> relatedEntries = 
                relatedEntryService.getRelatedEntries(workflowExecContext.getCallContext(),txnEntry.getLocator(), associationsToFollow);
            // ignoring the integer key because only one associationId exists
            if (relatedEntries != null) {

                Collection<Set<EntryLocator>> entries = relatedEntries.values();
                if (entries != null) {
                    // An entry reached through several associations is visited once per
                    // association, so it can be written more than once.
                    for (Set<EntryLocator> entryLocators : entries) {
                        for (EntryLocator entryLocator : entryLocators) {
                            String associatedFormName = entryLocator.getFormLocator().getFormName();
                            Form associatedForm = 
                                formRepository.get(associatedFormName);

                            // The target form's own row-level security field list decides which
                            // values are pushed; entries of forms with no such fields are skipped.
                            List<Integer> rowLevelSecurityFieldsInAssociatedForm =
                                AccessControlUtil.getRowLevelSecurityFieldsInForm(associatedForm);

                            if (rowLevelSecurityFieldsInAssociatedForm.size() > 0) {
                                // Starts with only the target entry's locator, so the copied
                                // fields are its only values; if the transaction entry has none of
                                // the target's fields, it is written with no values.
                                Entry pushFieldEntry = new EntryImpl(entryLocator);
                                //push row security fields from txn entry to child form
                                setRowLevelSecurityFieldsInPushFieldEntry(rowLevelSecurityFieldsInTxnEntry, txnEntry,
                                                                          rowLevelSecurityFieldsInAssociatedForm,
                                                                          pushFieldEntry);
                                entryService.setEntry(workflowExecContext, pushFieldEntry, null);
                                // Re-reads the entry after the write to get its record ID; when
                                // that ID is present, the target form name and the ID are passed
                                // to RecordServiceImpl's thread-context update.
                                Entry tmpEntry = entryService.getEntry(workflowExecContext, pushFieldEntry.getLocator(), fieldIds);
                                if(null!=tmpEntry.get(ReservedFieldId.RECORD_ID.id()))
                                {
                                    RecordServiceImpl.updateThreadContextWithSecurityLabelRecordId(pushFieldEntry.getLocator().getFormLocator().getFormName(), tmpEntry.get(ReservedFieldId.RECORD_ID.id()).toString());
                                }
                                
                                // The log line is built only when info logging is on: the form
                                // name, the entry ID, then each pushed field as id=value, leaving
                                // out field ID 1.
                                if (LOGGER.isInfoEnabled()) {
                                    StringBuilder logMessage = new StringBuilder();
                                    logMessage.append(pushFieldEntry.getLocator().getFormLocator().getFormName());
                                    logMessage.append(new StringBuilder(" ").append(pushFieldEntry.getEntryId()).toString());
                                    for (Integer fieldID : pushFieldEntry.getFieldIds()) {
                                        if (fieldID.intValue() != 1)
                                            logMessage.append(new StringBuilder(" ").append(fieldID).append("=").append(pushFieldEntry.getAsString(fieldID.intValue())).append(" ").toString());
                                    }
                                    LOGGER.info(workflowExecContext.getCallContext(), logMessage.toString(), false, 9);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies into pushFieldEntry each transaction field that the target form also lists. Example:
     * transaction fields [100, 200] and target fields [200, 300] push only field 200. A null
     * transaction list pushes nothing, and each value is copied as txnEntry.get returns it, null
     * included.
     */
    private void setRowLevelSecurityFieldsInPushFieldEntry(List<Integer> rowLevelSecurityFieldsInTxnEntry,
                                                           Entry txnEntry,
                                                           List<Integer> rowLevelSecurityFieldsInAssociatedForm, Entry pushFieldEntry)

    {
        if (rowLevelSecurityFieldsInTxnEntry != null) {
            for (Integer txnEntryFieldId : rowLevelSecurityFieldsInTxnEntry) {
                Value value = txnEntry.get(txnEntryFieldId.intValue());
                if (rowLevelSecurityFieldsInAssociatedForm.contains(txnEntryFieldId)) {
                    pushFieldEntry.put(txnEntryFieldId.intValue(), value);
                }
            }
        }
    }
    /**
     * Returns catalog message ID 1547, the same ID the row-security set executor returns.
     */
    public int getCatalogMessageId()
    {
        return 1547;
    }
}
