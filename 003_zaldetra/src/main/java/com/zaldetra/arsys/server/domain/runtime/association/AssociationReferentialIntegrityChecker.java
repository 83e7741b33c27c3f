/*
 * Enforces the primary-key and foreign-key rules of enforced form associations over the entries
 * that the current thread has queued as created, modified or deleted. doReferentialIntegrityCheck
 * reads those queues from thread-local storage and returns early when none of the touched forms
 * has associations. Otherwise it runs modified entries, then created entries, against per-form
 * lists of enforced associations. Each entry is checked against each association by the direct or
 * indirect AssociationConstraintChecker, picked by association type, and the ids of passed
 * associations are recorded per entry locator. The sets and maps are created once per call and
 * shared by both phases, so an entry fully verified in the first phase is not checked again, and
 * entries also queued for deletion are skipped.
 */
package com.zaldetra.arsys.server.domain.runtime.association;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssociationReferentialIntegrityChecker {

    private final AssociationRepository  associationRepository;
    private final EntryService           entryService;
    private final FormRepository         formRepository;
    private final KeywordEvaluator keywordEvaluator;

    /**
     * The direct checker is also handed to the indirect checker, so indirect associations end up
     * being checked by this same direct instance.
     */
    private final AssociationConstraintChecker directAssocChecker;
    private final AssociationConstraintChecker indirectAssocChecker;

    public AssociationReferentialIntegrityChecker(AssociationRepository associationRepository, EntryService entryService, FormRepository formRepository, KeywordEvaluator keywordEvaluator) {
        this.associationRepository        = associationRepository;
        this.entryService                 = entryService;
        this.formRepository               = formRepository;
        this.keywordEvaluator             = keywordEvaluator;

        this.directAssocChecker     = new DirectAssociationConstraintCheckerImpl(entryService, formRepository, keywordEvaluator);
        // The indirect checker receives the direct one and delegates every check to it, so the
        // direct checker has to be built first.
        this.indirectAssocChecker   = new IndirectAssociationConstraintCheckerImpl(entryService, formRepository, keywordEvaluator, directAssocChecker);
    }

    /**
     * Unions the form names of all three queues, any of which may be null or empty. When all three
     * are empty the set is empty and this returns false, which skips the whole check.
     */
    private boolean isAssociationCheckRequired(Map<String, List<EntryLocator>> deletedEntries, Map<String, List<Entry>> createEntries, Map<String, List<Entry>> setEntries) throws ARException {
        Set<String> uniqueFormNames = new HashSet<String>();
        if(deletedEntries!= null && !deletedEntries.isEmpty()) {
            uniqueFormNames.addAll(deletedEntries.keySet());
        }
        if(createEntries != null && !createEntries.isEmpty()) {
            uniqueFormNames.addAll(createEntries.keySet());
        }
        if(setEntries != null && !setEntries.isEmpty()) {
            uniqueFormNames.addAll(setEntries.keySet());
        }
        return atLeastOneFormHasAssociation(uniqueFormNames);
    }

    /**
     * Stops at the first form that has associations; an empty set yields false.
     */
    private boolean atLeastOneFormHasAssociation(Set<String> uniqueFormNames) throws ARException {
        if(!uniqueFormNames.isEmpty()) {
            for(String formName: uniqueFormNames) {
                if(formHasAssociations(formName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An archive shadow form is resolved to its source form before the lookup. Returns false only
     * when the info is non-null and reports itself empty; a null info counts as having
     * associations, so callers go on to fetch the enforced lists.
     */
    private boolean formHasAssociations(String formName) throws ARException {
        Form form = formRepository.get(formName);
        if(form.isArchiveShadowForm()) {
            formName = form.getArchiveTargetDef().getSourceForm();
        }
        FormAssociationInfo formToAssociations = associationRepository.getFormAssociationInfo(formName);
        if(formToAssociations != null && formToAssociations.isEmptyObject()) {
            return false;
        }
        return true;
    }

    /**
     * True when every association in the list has its id recorded for the locator. An empty list
     * returns true, and a locator with no recorded ids fails at the first association. Example:
     * recorded ids [3, 8] with associations 3 and 8 gives true; with 3, 8 and 9 it gives false at
     * 9.
     */
    private boolean isAllAssociationVerified(EntryLocator locator, Map<EntryLocator, List<Integer>> entryToVerifiedAssociations, List<Association> associationsToEnforce) {
        List<Integer> verifiedAssociationIds = entryToVerifiedAssociations.get(locator);
        for(Association association: associationsToEnforce) {
            if(verifiedAssociationIds != null && verifiedAssociationIds.contains(association.getId())) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public void doReferentialIntegrityCheck(WorkflowExecutorContext callContext) throws ARException {

        // All three queues are keyed by form name. Deleted entries are held only as locators
        // because they serve only to exclude entries from checking.
        Map<String, List<EntryLocator>> deletedEntries     = ThreadLocalStorage.getDeletedEntriesFoReferentialIntegrityCheck();
        Map<String, List<Entry>> createEntries  = ThreadLocalStorage.getEntriesFoReferentialIntegrityCheck(EntryRepositoryImpl.Operation.CREATE);
        Map<String, List<Entry>> setEntries     = ThreadLocalStorage.getEntriesFoReferentialIntegrityCheck(EntryRepositoryImpl.Operation.SET);


        // Skips all work when none of the touched forms has associations.
        if(isAssociationCheckRequired(deletedEntries, createEntries, setEntries)) {

            // The sets hold locators that passed every enforced association of that constraint.
            // The maps hold the ids passed so far, per locator.
            Set<EntryLocator> verifiedEntriesForPK                      = new HashSet<EntryLocator>();
            Set<EntryLocator> verifiedEntriesForFK                      = new HashSet<EntryLocator>();
            Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations     = new HashMap<EntryLocator, List<Integer>>();
            Map<EntryLocator, List<Integer>> entryToVerifiedFKAssociations     = new HashMap<EntryLocator, List<Integer>>();
            // Modified entries run first, so a locator they fully verify is skipped when the
            // created entries are processed.
            if(setEntries != null && !setEntries.isEmpty()) {
                verifySetEntriesForReferentialIntegrity(callContext, setEntries, deletedEntries, verifiedEntriesForPK, verifiedEntriesForFK, entryToVerifiedPKAssociations, entryToVerifiedFKAssociations);
            }
            if(createEntries != null && !createEntries.isEmpty()) {
                verifyCreateEntriesForReferentialIntegrity(callContext, createEntries, deletedEntries, verifiedEntriesForPK, verifiedEntriesForFK, entryToVerifiedPKAssociations, entryToVerifiedFKAssociations);
            }
        }
    }

    private void verifySetEntriesForReferentialIntegrity(WorkflowExecutorContext callContext, Map<String, List<Entry>> setEntries,
            Map<String, List<EntryLocator>> deletedEntries,
            Set<EntryLocator> verifiedEntriesForPK,
            Set<EntryLocator> verifiedEntriesForFK,
            Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations,
            Map<EntryLocator, List<Integer>> entryToVerifiedFKAssociations) throws ARException {

        // Forms with no associations, or with no enforced PK or FK association, are skipped. Only
        // the deleted locators of the same form are passed on for exclusion.
        for(Map.Entry<String, List<Entry>> formSetEntries : setEntries.entrySet()) {

            String formName = formSetEntries.getKey();
            if(!formHasAssociations(formName)) {
                continue;
            }

            List<Association> associationsToEnforcePK = getAssociationToEnforce(formName, Constraint.PRIMARY_KEY);
            List<Association> associationsToEnforceFK = getAssociationToEnforce(formName, Constraint.FOREIGN_KEY);
            if((associationsToEnforcePK == null || associationsToEnforcePK.isEmpty()) && 
                    (associationsToEnforceFK == null || associationsToEnforceFK.isEmpty())) {
                continue;
            }

            verifySetEntriesForReferentialIntegrity(callContext, formName, formSetEntries.getValue(), 
                    (deletedEntries != null ? deletedEntries.get(formName) : null), 
                            associationsToEnforcePK, associationsToEnforceFK, 
                            verifiedEntriesForPK, 
                            verifiedEntriesForFK,
                            entryToVerifiedPKAssociations, entryToVerifiedFKAssociations);
        }
    }

    /**
     * PRIMARY_KEY looks up FORWARD associations of the form and FOREIGN_KEY looks up BACKWARD
     * ones. For an archive shadow form, the query runs on its source form and each result is then
     * mapped to its archive counterpart.
     */
    private List<Association> getAssociationToEnforce(String formName, Constraint constraint) throws ARException {

        Form form = formRepository.get(formName);
        boolean isArchiveForm = form.isArchiveShadowForm();
        if(isArchiveForm) {
            formName = form.getArchiveTargetDef().getSourceForm();
        }

        List<Association> associations = associationRepository.getEnabledAndEnforcedAssocByFormDirections(formName,
                (constraint == Constraint.PRIMARY_KEY ? FormAssociationDirection.FORWARD : FormAssociationDirection.BACKWARD));
        if(isArchiveForm) {
            associations = getAssociationsForArchiveFromSource(associations);
        }
        return associations;
    }

    private List<Association> getAssociationsForArchiveFromSource(List<Association> associations) throws ARException {

        // A null list passes through unchanged. Associations with no archive counterpart are
        // dropped, so the result can be shorter than the input, or empty.
        if(associations == null) {
            return associations;
        }

        List<Association> assocToReturn = new ArrayList<Association>(associations.size());
        for(Association association: associations) {
            Association archiveAssoc = associationRepository.getArchiveAssociationFromSource(association);
            if(archiveAssoc != null) {
                assocToReturn.add(archiveAssoc);
            }
        }
        return assocToReturn;
    }

    private void verifySetEntriesForReferentialIntegrity(WorkflowExecutorContext callContext, String formName, List<Entry> setEntries, 
            List<EntryLocator> deletedEntries,
            List<Association> associationsToEnforcePK,
            List<Association> associationsToEnforceFK,
            Set<EntryLocator> verifiedEntriesForPK,
            Set<EntryLocator> verifiedEntriesForFK,
            Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations,
            Map<EntryLocator, List<Integer>> entryToVerifiedFKAssociations) throws ARException {

        int setEntrySize = setEntries.size();
        // Walks the list from last to first. Because the verified sets are shared, when a locator
        // appears more than once and a later copy passes every association, the earlier copies are
        // skipped. Example: for [A1, B, A2] with A1 and A2 sharing a locator, A2 is checked first,
        // and if it fully passes, A1 is skipped.
        for(int i=setEntrySize-1; i>=0; i--) {

            Entry entry               = setEntries.get(i);
            EntryLocator locator      = entry.getLocator();
            // Entries queued for deletion in the same form, and the entry chosen by
            // skipReferentialIntegrityCheck, are not checked.
            if((deletedEntries != null && deletedEntries.contains(locator)) || skipReferentialIntegrityCheck(callContext, locator)) {
                continue;
            }
            // With no enforced association of a constraint, the locator is marked verified for it
            // without any check.
            if(!verifiedEntriesForPK.contains(locator)) {
                if(associationsToEnforcePK != null && !associationsToEnforcePK.isEmpty()) {
                    checkConstraint(callContext, entry, associationsToEnforcePK, verifiedEntriesForPK, entryToVerifiedPKAssociations, Constraint.PRIMARY_KEY, EntryRepositoryImpl.Operation.SET);
                } else {
                    verifiedEntriesForPK.add(locator);
                }
            }
            if(!verifiedEntriesForFK.contains(locator)) {
                if(associationsToEnforceFK != null && !associationsToEnforceFK.isEmpty()) {
                    checkConstraint(callContext, entry, associationsToEnforceFK, verifiedEntriesForFK, entryToVerifiedFKAssociations, Constraint.FOREIGN_KEY, EntryRepositoryImpl.Operation.SET);
                } else {
                    verifiedEntriesForFK.add(locator);
                }
            }
        }
    }

    /**
     * Check if referential integrity checker needs to be skipped for the entry at the bottom of the workflow context,
     * when associations are not enabled and this is not an escalation context.
     */
    private boolean skipReferentialIntegrityCheck(WorkflowExecutorContext callContext, EntryLocator locator) {

        // When associations are enabled, or in an escalation context, no entry is skipped.
        if(callContext.isAssociationsEnabled() || callContext.isEscalationExecutorContext()) {
            return false;
        }

        // The loop leaves bottomContextItem on the last item of the list; an empty list leaves
        // null, and then nothing is skipped.
        WorkflowExecutorContextItem bottomContextItem = null;
        List<WorkflowExecutorContextItem> contextItems = callContext.getUnmodifiableWorkflowContextItems();
        Iterator<WorkflowExecutorContextItem> itr = contextItems.iterator();
        while(itr.hasNext()) {
            bottomContextItem = itr.next();
        }

        // Only the entry whose locator equals that last item's transaction entry is skipped; all
        // other entries are still checked.
        if(bottomContextItem != null)
            return bottomContextItem.getTxnEntry().getLocator().equals(locator);
        else
            return false;
    }

    private void verifyCreateEntriesForReferentialIntegrity(WorkflowExecutorContext callContext, Map<String, List<Entry>> createdEntries,
            Map<String, List<EntryLocator>> deletedEntries,
            Set<EntryLocator> verifiedEntriesForPK,
            Set<EntryLocator> verifiedEntriesForFK,
            Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations,
            Map<EntryLocator, List<Integer>> entryToVerifiedFKAssociations) throws ARException {

        // Follows the same per-form filtering as the modified-entry phase and shares its verified
        // sets and maps.
        for(Map.Entry<String, List<Entry>> formCreateEntries : createdEntries.entrySet()) {

            String formName = formCreateEntries.getKey();
            if(!formHasAssociations(formName)) {
                continue;
            }

            List<Association> associationsToEnforcePK = getAssociationToEnforce(formName, Constraint.PRIMARY_KEY);
            List<Association> associationsToEnforceFK = getAssociationToEnforce(formName, Constraint.FOREIGN_KEY);
            if((associationsToEnforcePK == null || associationsToEnforcePK.isEmpty()) && 
                    (associationsToEnforceFK == null || associationsToEnforceFK.isEmpty())) {
                continue;
            }

            verifyCreateEntriesForReferentialIntegrity(callContext, formName, formCreateEntries.getValue(), 
                    (deletedEntries != null ? deletedEntries.get(formName) : null),
                            associationsToEnforcePK, associationsToEnforceFK, 
                            verifiedEntriesForPK, 
                            verifiedEntriesForFK,
                            entryToVerifiedPKAssociations, entryToVerifiedFKAssociations);
        }
    }

    private void verifyCreateEntriesForReferentialIntegrity(WorkflowExecutorContext callContext, String formName, List<Entry> createdEntries, 
            List<EntryLocator> deletedEntries, List<Association> associationsToEnforcePK, List<Association> associationsToEnforceFK,
            Set<EntryLocator> verifiedEntriesForPK, Set<EntryLocator> verifiedEntriesForFK, 
            Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations,
            Map<EntryLocator, List<Integer>> entryToVerifiedFKAssociations) throws ARException {

        // Created entries are walked from first to last. A locator fully verified here, or during
        // the modified-entry phase, is not checked again.
        for(Entry createEntry: createdEntries) {

            EntryLocator locator = createEntry.getLocator();
            if((deletedEntries != null && deletedEntries.contains(locator)) || skipReferentialIntegrityCheck(callContext, locator)) {
                continue;
            }

            if(!verifiedEntriesForPK.contains(locator)) {
                if(associationsToEnforcePK != null && !associationsToEnforcePK.isEmpty()) {
                    checkConstraint(callContext,createEntry,  associationsToEnforcePK, verifiedEntriesForPK, entryToVerifiedPKAssociations, Constraint.PRIMARY_KEY, EntryRepositoryImpl.Operation.CREATE);
                } else {
                    verifiedEntriesForPK.add(locator);
                }
            }

            if(!verifiedEntriesForFK.contains(locator)) {
                if(associationsToEnforceFK != null && !associationsToEnforceFK.isEmpty()) {
                    checkConstraint(callContext,createEntry,  associationsToEnforceFK, verifiedEntriesForFK, entryToVerifiedFKAssociations, Constraint.FOREIGN_KEY, EntryRepositoryImpl.Operation.CREATE);
                } else {
                    verifiedEntriesForFK.add(locator);
                }
            }
        }
    }

    /**
     * Each association not yet recorded for the locator is checked; a failing check records
     * nothing and does not throw here. The locator joins verifiedEntries only when this call
     * passed at least one association and, afterwards, every enforced association is recorded.
     */
    private void checkConstraint(WorkflowExecutorContext callContext, Entry entry, List<Association> associationsToEnforce, Set<EntryLocator> verifiedEntries, Map<EntryLocator, List<Integer>> entryToVerifiedAssociations, Constraint constraint, EntryRepositoryImpl.Operation operation) throws ARException {

        boolean atLeastOneAssociationGotVerified = false;
        EntryLocator locator = entry.getLocator();

        for(Association association: associationsToEnforce) {

            // Re-read on each pass because the shortcut below can add ids during the loop, and
            // associations added that way are then not checked again.
            List<Integer> verifiedAssociations = entryToVerifiedAssociations.get(locator);
            if((verifiedAssociations == null || !verifiedAssociations.contains(association.getId()))) {
                boolean contraintPassed = checkContraintForAssociation(callContext, entry, association, entryToVerifiedAssociations, constraint, operation);
                if(contraintPassed) {
                   atLeastOneAssociationGotVerified = true;
                   // Only a created entry in the primary-key role gets the shortcut: one pass also
                   // counts for every other enforced association with the same primary-key fields.
                   // The list fetched below is non-null because checkContraintForAssociation has
                   // just stored it.
                   if(operation == EntryRepositoryImpl.Operation.CREATE &&
                           constraint == Constraint.PRIMARY_KEY) {
                       updateVerifiedAssociation(entryToVerifiedAssociations.get(locator), association, associationsToEnforce);
                   }
                }
            }
        }

        if(atLeastOneAssociationGotVerified) {
            if(isAllAssociationVerified(locator, entryToVerifiedAssociations, associationsToEnforce)) {
                verifiedEntries.add(locator);
            }
        }
    }

    /**
     * Example: association 4 with key fields [10, 11] passes; association 6 with [11, 10] is
     * added, while association 7 with [10] is not.
     */
    private void updateVerifiedAssociation(List<Integer> verifiedAssociations, Association association, List<Association> associationsToEnforce) {

        for(Association toEnforce: associationsToEnforce) {
            if(toEnforce.getId() != association.getId() && isPrimaryKeyFieldSame(toEnforce, association)) {
                verifiedAssociations.add(toEnforce.getId());
            }
        }
    }

    /**
     * Order is ignored because of the equal size plus containsAll test. Example: [5, 7] matches
     * [7, 5], while [5] does not match [5, 7].
     */
    private boolean isPrimaryKeyFieldSame(Association toEnforce, Association association) {
        List<Integer> primaryKeyFields1 = getPrimaryKeyFields(toEnforce);
        List<Integer> primaryKeyFields2 = getPrimaryKeyFields(association);
        if(primaryKeyFields1.size() == primaryKeyFields2.size() && primaryKeyFields1.containsAll(primaryKeyFields2)) {
            return true;
        }
        return false;
    }

    /**
     * Any association that is not DIRECT is cast to IndirectAssociationImpl, so it has to be that
     * implementation.
     */
    private List<Integer> getPrimaryKeyFields(Association association) {
        if(association.getAssociationType() == AssociationType.DIRECT) {
            return ((DirectAssociation)association).getPrimaryKeys();
        } 
        IndirectAssociationImpl indirectAssoc = (IndirectAssociationImpl)association;
        return indirectAssoc.getPrimaryFormKeyFields();
    }
    
    /**
     * The map argument is whichever map the caller passes, the PK one or the FK one. The checker
     * receives the plain CallContext taken from the workflow context.
     */
    private boolean checkContraintForAssociation(WorkflowExecutorContext callContext, Entry entry,
            Association association, Map<EntryLocator, List<Integer>> entryToVerifiedPKAssociations, 
            Constraint constraint, EntryRepositoryImpl.Operation operation) throws ARException {

        EntryLocator locator =  entry.getLocator();
        boolean associationVerified = false;

        // pick the checker for the association type
        AssociationConstraintChecker checker = this.getChecker(association);

        associationVerified = checker.checkConstraint(callContext.getCallContext(), entry, association, operation, constraint);

        if(associationVerified) {
            // On the first pass for a locator, a new list is created and stored in the map; later
            // passes append to that stored list.
            List<Integer> idsOfVerifiedAssociations = entryToVerifiedPKAssociations.get(locator);
            if(idsOfVerifiedAssociations == null) {
                idsOfVerifiedAssociations = new ArrayList<Integer>();
            }

            idsOfVerifiedAssociations.add(association.getId());
            entryToVerifiedPKAssociations.put(locator, idsOfVerifiedAssociations);

        } 
        return associationVerified;
    }

    /**
     * DIRECT associations go to the direct checker, and every other type goes to the indirect one.
     */
    private AssociationConstraintChecker getChecker(Association association) {
        if(association.getAssociationType() == AssociationType.DIRECT) {
            return directAssocChecker;
        }
        return indirectAssocChecker;
    }
}
