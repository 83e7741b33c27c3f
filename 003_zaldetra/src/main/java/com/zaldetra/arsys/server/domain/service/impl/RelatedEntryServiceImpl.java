/*
 * Finds the entries linked to a given entry through associations, and deletes or unlinks them when
 * that entry goes away. Direct associations join a primary form to a secondary form through
 * primary-key/foreign-key field pairs, and indirect ones go through a mapping form. Each lookup
 * builds a TopQuery that joins the forms under the aliases primary, secondary and mapping. The
 * query is narrowed by the starting entry's id or key values and by each association's own form
 * qualifications, runs through EntryService, and its rows become EntryLocators grouped by form id
 * or by association name. For inheritable associations the same Association object is repointed at
 * each inheriting form, or pair of forms, and restored in a finally block. The delete and update
 * paths rely on the WorkflowExecutorContext's visited-entry set to stop at entries already being
 * processed.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.domain.validation.RelatedEntryValidator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Keeps no per-call data in fields; every lookup collects into maps created inside the call,
 * though it does rewrite the Association objects it is handed while it works.
 */
public class RelatedEntryServiceImpl implements RelatedEntryService {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(RelatedEntryServiceImpl.class);

    /**
     * The three alias constants name the query sources; both the FormQuerySource objects and the
     * named QuerySourceLocators below are built from these constants, which keeps field references
     * and sources matched by alias.
     */
    private static final String PRIMARY_ALIAS = "primary";

    private static final String SECONDARY_ALIAS = "secondary";

    private static final String MAPPING_ALIAS = "mapping";

    /**
     * Built once and reused by every query; a QueryFieldLocator made with one of these resolves
     * its field id against the source carrying the same alias.
     */
    private static final QuerySourceLocator PRIMARY_QUERY_SOURCE_LOCATOR = new QuerySourceNamedQueryLocator(PRIMARY_ALIAS);

    private static final QuerySourceLocator SECONDARY_QUERY_SOURCE_LOCATOR = new QuerySourceNamedQueryLocator(SECONDARY_ALIAS);

    private static final QuerySourceLocator MAPPING_QUERY_SOURCE_LOCATOR = new QuerySourceNamedQueryLocator(MAPPING_ALIAS);

    private final RelatedEntryValidator validator;
    private final EntryService entryService;
    private final AssociationService associationService;
    private final FormRepository formRepository;
    private final AssociationRepository associationRepository;
    /**
     * Not set by the constructor and not final; getWorkflowExecutorFactory fills it from the
     * factory singleton on first use.
     */
    private WorkflowExecutorFactory workflowExecutorFactory;

    /**
     * Only stores the collaborators; no lookups happen until a service method is called.
     */
    public RelatedEntryServiceImpl(RelatedEntryValidator validator, EntryService entryService,
        AssociationService associationService, AssociationRepository associationRepository, FormRepository formRepository) {
        this.validator = validator;
        this.entryService = entryService;
        this.associationService = associationService;
        this.formRepository = formRepository;
        this.associationRepository = associationRepository;
    }

    /**
     * Gets all related entry locators for the specified association on a given form
     * 
     * @param context
     * @param locator
     * @param associationNames
     * @return Returns <code>Map<String, List<EntryLocator>></code> where Key is association name and List as related
     *         entry locators.
     * @throws ARException
     */
    @Override
    public Map<String, List<EntryLocator>> getRelatedEntryLocators(CallContext context, EntryLocator locator,
        List<String> associationNames) throws ARException {
        // The validator returns the association names that may be followed; when none remain, an
        // empty map is returned and no association is loaded or queried.
        List<String> validAssociationNames = validator.validateGetRelatedEntryLocators(context, locator, associationNames);

        Map<String, List<EntryLocator>> relatedLocators = new HashMap<String, List<EntryLocator>>();
        if (validAssociationNames == null || validAssociationNames.isEmpty()) {
            return relatedLocators;
        }

        // Loads the Association objects for the validated names; each one is then pointed at the
        // caller's form as its primary form before its query is built.
        List<Association> associations = associationService.getAssociations(context, validAssociationNames, 0L, null);
        String formName = locator.getFormLocator().getFormName();

        for (Association association : associations) {
            // setPrimaryForm changes the fetched object itself, so the join built next starts from
            // the form of the given locator whatever primary form the association was stored with.
            association.setPrimaryForm(formName);
            getRelatedEntryLocatorsFromSecondaryForm(context, locator, relatedLocators, association);

            // Only inheritable associations are also run against forms that inherit from the
            // secondary form (and, for indirect ones, from the mapping form); their results go
            // into the same list under the association name.
            if (association.isInheritable()) {
                getRelatedEntryLocatorsFromInheritedForms(context, locator, relatedLocators, association);
            }
        }
        return relatedLocators;
    }

    /**
     * Runs the secondary-form query again for each inheriting form, temporarily repointing the
     * association. A direct association varies only the secondary form; an indirect one varies the
     * secondary and mapping forms together.
     */
    private void getRelatedEntryLocatorsFromInheritedForms(CallContext context, EntryLocator locator,
        Map<String, List<EntryLocator>> relatedLocators, Association association) throws ARException {
        if (association.getAssociationType() == AssociationType.DIRECT) {
            String secondaryFormName = association.getSecondaryForm();
            try {
                Form secondaryForm = formRepository.get(secondaryFormName);
                // Inheritors are searched only when the secondary form does not share data. The
                // loop covers inheritors only, because the base secondary form was already queried
                // by getRelatedEntryLocators before this call.
                if (!secondaryForm.isDataShared()) {
                    Set<String> inheritorsOfSecondaryForm = new HashSet<String>();
                    formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(
                        association.getSecondaryForm(), inheritorsOfSecondaryForm);

                    for (String inheritorOfSecondaryForm : inheritorsOfSecondaryForm) {
                        // Each pass appends to the list already stored under the association name,
                        // because getRelatedEntryLocatorsFromSecondaryForm merges into an existing
                        // entry instead of replacing it.
                        association.setSecondaryForm(inheritorOfSecondaryForm);
                        getRelatedEntryLocatorsFromSecondaryForm(context, locator, relatedLocators, association);
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                association.setSecondaryForm(secondaryFormName);
            }
        } else {
            // The non-DIRECT branch casts without an instanceof test, so any association reaching
            // it must be an IndirectAssociation.
            IndirectAssociation indirectAssoc = (IndirectAssociation)association;
            String secondaryFormName = indirectAssoc.getSecondaryForm();
            String associationFormName = indirectAssoc.getAssociationForm();
            try {
                Form secondaryForm = formRepository.get(secondaryFormName);
                Form associationForm = formRepository.get(associationFormName);
                // Nothing is done when both the secondary form and the mapping form share data;
                // otherwise inheritors are collected only for whichever of the two does not.
                if (!secondaryForm.isDataShared() || !associationForm.isDataShared()) {
                    Set<String> inheritorsOfSecondaryForm = new HashSet<String>();
                    if (!secondaryForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(secondaryFormName,
                            inheritorsOfSecondaryForm);
                    }

                    Set<String> inheritorsOfAssociationForm = new HashSet<String>();
                    if (!associationForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(associationFormName,
                            inheritorsOfAssociationForm);
                    }

                    // When neither form has inheritors, the base pair was already queried and
                    // nothing more is needed.
                    if (inheritorsOfAssociationForm.size() != 0 || inheritorsOfSecondaryForm.size() != 0) {

                        // now make the job easy and add the base forms to the list
                        inheritorsOfSecondaryForm.add(secondaryFormName);
                        inheritorsOfAssociationForm.add(associationFormName);

                        // Walks the cross product of secondary and mapping forms. For example,
                        // inheritor S1 of secondary form S and no inheritor of mapping form A give
                        // the sets {S1, S} and {A}; the base pair (S, A) is skipped, so only (S1,
                        // A) is queried.
                        for (String newSecondaryFormName : inheritorsOfSecondaryForm) {
                            for (String newAssociationFormName : inheritorsOfAssociationForm) {
                                if (newSecondaryFormName.equals(secondaryFormName)
                                    && newAssociationFormName.equals(associationFormName)) {
                                    // skip base tuple since it's already processed
                                    continue;
                                }

                                indirectAssoc.setSecondaryForm(newSecondaryFormName);
                                indirectAssoc.setAssociationForm(newAssociationFormName);
                                getRelatedEntryLocatorsFromSecondaryForm(context, locator, relatedLocators, indirectAssoc);
                            }
                        }
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                indirectAssoc.setSecondaryForm(secondaryFormName);
                indirectAssoc.setAssociationForm(associationFormName);
            }
        }
    }

    /**
     * Runs one forward, non-GUID query for the association in its current state and appends the
     * secondary entries found to relatedLocators under the association's name. Any other
     * Association subtype builds no query and adds nothing.
     */
    private void getRelatedEntryLocatorsFromSecondaryForm(CallContext context, EntryLocator locator,
        Map<String, List<EntryLocator>> relatedLocators, Association association) throws ARException {
        TopQuery query = null;
        if (association instanceof DirectAssociation) {
            query = createQuery((DirectAssociation)association, locator, false);
        } else if (association instanceof IndirectAssociation) {
            query = createQuery((IndirectAssociation)association, locator, false);
        }

        if (query != null) {
            // Asks for rows from offset 0 with 999999999 as the maximum row count. This path has
            // no admin error handling, so any ARException from the query reaches the caller.
            QueryResultSet queryResult = entryService.getEntriesFromMultipleForms(context, query, 0, 999999999, false,
                null);
            List<LinkedHashMap<QueryFieldLocator, Value>> results = queryResult.getResults();
            // The key must be the same field and alias the query selected (REQUEST_ID on the
            // secondary source); a lookup with any other locator returns null, and the row would
            // be skipped.
            QueryFieldLocator qfl = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(), SECONDARY_QUERY_SOURCE_LOCATOR);
            String secondaryFormName = association.getSecondaryForm();
            List<EntryLocator> entryLocators = new ArrayList<EntryLocator>(results.size());
            for (LinkedHashMap<QueryFieldLocator, Value> row : results) {
                Value entryIdValue = row.get(qfl);
                // Rows without a secondary request id are dropped, so the list can be shorter than
                // the result set.
                if (entryIdValue != null) {
                    String entryId = entryIdValue.getStringValue();
                    EntryLocator secondaryEntryLocator = new EntryLocatorImpl(secondaryFormName, entryId);
                    entryLocators.add(secondaryEntryLocator);
                }
            }

            // On a repeated association name, from an inherited form pass, the new locators are
            // appended to the list already stored; otherwise the new list becomes the stored
            // value.
            List<EntryLocator> existingRelatedLocators = relatedLocators.get(association.getName());
            if (existingRelatedLocators != null) {
                existingRelatedLocators.addAll(entryLocators);
            } else {
                relatedLocators.put(association.getName(), entryLocators);
            }
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.RelatedEntryService#deleteRelatedEntries(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext,
     *      com.zaldetra.arsys.domain.locators.EntryLocator,
     *      com.zaldetra.arsys.domain.association.impl.AssociationsToFollow)
     */
    @Override
    public void deleteRelatedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        AssociationsToFollow assocToFollow) throws ARException {
        // Follows associations without collecting mapping-form entries of indirect associations
        // that were not followed.
        deleteRelatedEntries(wrkflwContext, entryLocator, assocToFollow, false);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.RelatedEntryService#deleteAllRelatedEntries(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext,
     *      com.zaldetra.arsys.domain.locators.EntryLocator,
     *      com.zaldetra.arsys.domain.association.impl.AssociationsToFollow)
     */
    @Override
    public void deleteAllRelatedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        AssociationsToFollow assocToFollow) throws ARException {
        // The true flag switches to the archiving lookup, which also returns mapping-form entries,
        // so those get deleted too.
        deleteRelatedEntries(wrkflwContext, entryLocator, assocToFollow, true);
    }

    /**
     * @See RelatedEntryService#deleteRelatedEntries
     * @param deleteFromAllAssociationsForm
     */
    private void deleteRelatedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        AssociationsToFollow assocToFollow, boolean deleteFromAllAssociationsForm) throws ARException {
        // Shared body of both public delete methods: it finds the related entries for the locator
        // and deletes each through EntryService, using the context's visited set so an entry
        // already being deleted is not handled twice.
        CallContext callContext = wrkflwContext.getCallContext();
        // With no associations given, the repository's cascade-delete set for the entry's form is
        // used.
        if (assocToFollow == null) {
            assocToFollow = associationRepository.getAssociationsToFollowForCascadeDelete(entryLocator.getFormLocator()
                .getFormName());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(entryLocator + " is being deleted.");
        }
        // Marks the entry visited before any lookup. A cycle of associations that reaches this
        // entry again during the nested deletes then returns here at once.
        if (wrkflwContext.isThisEntryVisited(entryLocator)) {
            return;
        } else {
            wrkflwContext.addToVisitedEntries(entryLocator);
        }

        Map<Integer, Set<EntryLocator>> relatedEntries = null;

        // The archiving lookup also brings back mapping-form entries of the indirect associations
        // followed and of those not followed; the plain lookup returns only secondary-form
        // entries.
        if (deleteFromAllAssociationsForm) {
            relatedEntries = getRelatedEntriesForArchiving(callContext, entryLocator, assocToFollow);
        } else {
            relatedEntries = getRelatedEntries(callContext, entryLocator, assocToFollow);
        }

        if (relatedEntries == null) {
            return;
        } else {
            for (Map.Entry<Integer, Set<EntryLocator>> mapEntry : relatedEntries.entrySet()) {
                // The map is keyed by form id, so the entries of one form are deleted together
                // before the next form is handled.
                int formId = mapEntry.getKey();
                Set<EntryLocator> entryLocators = mapEntry.getValue();

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("Found (")
                        .append(entryLocators != null ? entryLocators.size() : 0).append(") related entries : ")
                        .append(entryLocators).append("for form id : ").append(formId).toString());
                }

                // Related entries are taken out of the visited set first, so a visited check
                // reached while they are being deleted does not skip them.
                wrkflwContext.removeVisitedEntries(entryLocators);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("Deleting related entries : ").append(entryLocators).toString());
                }

                // Each delete goes back through EntryService with the same workflow context, so
                // the visited set is shared across the whole cascade.
                for (EntryLocator locator : entryLocators) {
                    entryService.deleteEntry(wrkflwContext, locator);
                }
            }
        }
    }

    /**
     * Deletes the entries on the secondary side of one direct cascade-delete association. Unlike
     * deleteRelatedEntries, it does not mark the entry visited itself; deleteRetrivedEntries does
     * that only when something was found.
     */
    private void deleteRelatedEntriesForCascadeDeleteTrue(WorkflowExecutorContext wrkflwContext,
        EntryLocator entryLocator, Association association) throws ARException {
        final CallContext callContext = wrkflwContext.getCallContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(entryLocator + " is being deleted.");
        }
        if (wrkflwContext.isThisEntryVisited(entryLocator)) {
            return;
        }

        Map<Integer, Set<EntryLocator>> relatedEntries = null;

        // Uses the single-association lookup, so only this association (or its archive counterpart
        // for a shadow form) is followed.
        relatedEntries =
            retrieveRelatedEntriesForDirectAssociation(callContext, entryLocator, association, 999999999);
        // Deleting retrieved entries.
        deleteRetrivedEntries(wrkflwContext, entryLocator, relatedEntries);
    }

    /**
     * Deletes mapping-form entries that reference this entry. The lookup below gathers them from
     * every enabled, valid indirect association of the form in both directions, so the same call
     * works whatever association is passed.
     */
    private void deleteRelatedEntriesForIndirectAssociation(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator, Association association) throws ARException {

        final CallContext callContext = wrkflwContext.getCallContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(entryLocator + " is being deleted.");
        }
        if (wrkflwContext.isThisEntryVisited(entryLocator)) {
            return;
        }

        Map<Integer, Set<EntryLocator>> relatedEntries = null;

        // The result maps mapping-form ids to their entries, which are then deleted the same way
        // as secondary entries.
        relatedEntries = retrieveRelatedEntriesForIndirectAssociation(callContext, entryLocator, association, 999999999);
        // Deleting retrieved entries.
        deleteRetrivedEntries(wrkflwContext, entryLocator, relatedEntries);
    }

    /**
     * Shared delete loop: an empty or null result returns before the entry is marked visited, so a
     * later pass over the same entry is not blocked.
     */
    private void deleteRetrivedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        Map<Integer, Set<EntryLocator>> relatedEntries) throws ARException {
        if (relatedEntries == null || relatedEntries.isEmpty()) {
            return;
        }

        // The parent is marked visited before its related entries are deleted, so a cycle that
        // leads back to it stops at the visited check.
        wrkflwContext.addToVisitedEntries(entryLocator);
        for (Map.Entry<Integer, Set<EntryLocator>> mapEntry : relatedEntries.entrySet()) {
            int formId = mapEntry.getKey();
            Set<EntryLocator> entryLocators = mapEntry.getValue();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder("Found (")
                    .append(entryLocators != null ? entryLocators.size() : 0).append(") related entries : ")
                    .append(entryLocators).append("for form id : ").append(formId).toString());
            }

            wrkflwContext.removeVisitedEntries(entryLocators);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder("Deleting related entries : ").append(entryLocators).toString());
            }

            for (EntryLocator locator : entryLocators) {
                entryService.deleteEntry(wrkflwContext, locator);
            }
        }
    }

    /**
     * Handles the entries related to an entry through each association the repository selects.
     * Many-to-many ones have their mapping entries deleted, cascade-delete ones have their
     * secondary entries deleted, Rx definitions have the secondary foreign key cleared, and any
     * other association has its mapping entries deleted.
     */
    @Override
    public void processRelatedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        AssociationsToFollow assocToFollow) throws ARException {
        // setRelatedEntries fetches each related entry with just this field list before clearing
        // its foreign key and saving it.
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(CoreField.RECORD_ID.id());

        final String primaryFormName = entryLocator.getFormLocator().getFormName();
        Form primaryForm = formRepository.get(primaryFormName);
        
        // The repository decides which of the form's associations apply, given the assocToFollow
        // filter.
        List<Association> associations = associationRepository.calculateAssociationsToFollow(primaryForm.getId(), assocToFollow);
        for (Association association : associations) {
            // Branch order matters: a many-to-many association is never treated as cascade-delete
            // or Rx definition here, even if those flags are set.
            if (association.getCardinality() == AssociationCardinality.MANY_TO_MANY) {

                deleteRelatedEntriesForIndirectAssociation(wrkflwContext, entryLocator, association);
            } else if (association.isCascadeDelete()) {
                try {
                    // The thread-local flag is true only while the cascade delete runs; the
                    // finally block sets it back to false even when a delete throws.
                    ThreadLocalContext.putValue("AssociationCascadeDelete", true);
                    deleteRelatedEntriesForCascadeDeleteTrue(wrkflwContext, entryLocator, association);
                    
                    // After the cascade, the parent entry is removed from the visited set again,
                    // so the next association in the loop is not stopped by the visited check.
                    Set<EntryLocator> mainFormEntries = new HashSet<EntryLocator>();
                    mainFormEntries.add(entryLocator);
                    wrkflwContext.deleteFromVisitedEntries(mainFormEntries);
                } finally {
                    ThreadLocalContext.putValue("AssociationCascadeDelete", false);
                }
            } else if (association.isRxDefinition()) {
                // For an archive shadow form, the archive counterpart of the association is used,
                // so the foreign key is cleared on the archived forms.
                Form form = formRepository.get(primaryFormName);
                if (form.isArchiveShadowForm()) {
                    // use the archive counterpart of the source association
                    association = associationRepository.getArchiveAssociationFromSource(association);
                }
                // Rx definition associations keep the related entries and only clear the foreign
                // key that points at this entry.
                setRelatedEntries(wrkflwContext, entryLocator, association, primaryFormName, fieldIds);
            } else {
                deleteRelatedEntriesForIndirectAssociation(wrkflwContext, entryLocator, association);
            }
        }

        // With a null association, the mapping form entries of all indirect associations of the form are
        // looked up and deleted.
        deleteRelatedEntriesForIndirectAssociation(wrkflwContext, entryLocator, null);
    }

    /**
     * Clears, on each secondary entry found through a direct association, the foreign key that
     * points at this entry. It returns at once when the entry is already visited or nothing is
     * related.
     */
    @Override
    public void setRelatedEntries(WorkflowExecutorContext wrkflwContext, EntryLocator entryLocator,
        Association association, String primaryFormName, List<Integer> fieldIds) throws ARException {
        CallContext callContext = wrkflwContext.getCallContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(entryLocator + " is being updated.");
        }
        if (wrkflwContext.isThisEntryVisited(entryLocator)) {
            return;
        }

        Map<Integer, Set<EntryLocator>> relatedEntries = null;

        // Uses the direct-association lookup. An association that fails the enabled, valid or
        // primary-form checks yields an empty map and ends the call.
        relatedEntries =
            retrieveRelatedEntriesForDirectAssociation(callContext, entryLocator, association, 999999999);

        if (relatedEntries == null || relatedEntries.isEmpty()) {
            return;
        } else {
            // The entry is marked visited only once related entries are known to exist, which
            // stops re-entry while the related entries are saved.
            wrkflwContext.addToVisitedEntries(entryLocator);
            for (Map.Entry<Integer, Set<EntryLocator>> mapEntry : relatedEntries.entrySet()) {
                int formId = mapEntry.getKey();
                Set<EntryLocator> entryLocators = mapEntry.getValue();

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("Found (")
                        .append(entryLocators != null ? entryLocators.size() : 0).append(") related entries : ")
                        .append(entryLocators).append("for form id : ").append(formId).toString());
                }

                wrkflwContext.removeVisitedEntries(entryLocators);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("Updating related entries : ").append(entryLocators).toString());
                }

                // Each related entry is read with the caller's field list;
                // setForeignKeyNullForRelatedEntry then adds the cleared key field to it before
                // saving.
                for (EntryLocator locator : entryLocators) {
                    Entry nodeBEntry = entryService.getEntry(wrkflwContext, locator, fieldIds);
                    setForeignKeyNullForRelatedEntry(association, nodeBEntry, primaryFormName, wrkflwContext);
                }
            }

            // At the end the whole visited set is emptied, not just the entries added here, so
            // later processing starts with nothing marked.
            wrkflwContext.removeVisitedEntries(wrkflwContext.getVisitedEntries());
        }
    }

    /**
     * Clears the foreign key and saves only when the association is enabled and valid, is DIRECT,
     * and links exactly the given primary form to the entry's own form; any other case leaves the
     * entry untouched.
     */
    private void setForeignKeyNullForRelatedEntry(Association association, Entry nodeBEntry, String primaryFormName,
        WorkflowExecutorContext wrkflwContext) throws ARException {
        String secondaryFormName = nodeBEntry.getLocator().getFormLocator().getFormName();
        if (association != null && association.isEnabled() && association.isValid()
            && association.getPrimaryForm().equals(primaryFormName)
            && association.getSecondaryForm().equals(secondaryFormName)
            && association.getAssociationType() == AssociationType.DIRECT) {
            DirectAssociation directAssociation = (DirectAssociation)association;
            List<Integer> foreignKeys = directAssociation.getForeignKeys();
            // Only the first foreign key field is cleared. With foreign keys [F1, F2], F1 is set
            // to an empty value and F2 keeps its value.
            int foreignKeyFieldId = foreignKeys.get(0);
            nodeBEntry.put(foreignKeyFieldId, new ValueImpl());
            // Saved with the current time and 0 as the remaining arguments.
            entryService.setEntry(wrkflwContext, nodeBEntry, new Date(), 0);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.RelatedEntryService#getRelatedEntries(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.locators.EntryLocator,
     *      com.zaldetra.arsys.domain.association.impl.AssociationsToFollow)
     */
    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext context, EntryLocator locator,
        AssociationsToFollow assocsToFollow) throws ARException {
        // Non-GUID lookup with no mapping-form entries and no node-name filter, up to 999999999
        // rows per query.
        Map<Integer, Set<EntryLocator>> result = retrieveRelatedEntries(context, locator, assocsToFollow, false, false, null, 999999999);
        return result;
    }

    /**
     * Follows one association forward from the locator's entry and returns the secondary entries
     * by form id, including those on inheriting forms when the association is inheritable.
     */
    private Map<Integer, Set<EntryLocator>> retrieveRelatedEntriesForDirectAssociation(CallContext context,
        EntryLocator locator, Association associations, int maxEntries) throws ARException {

        String formName = locator.getFormLocator().getFormName();
        Form form = formRepository.get(formName);
        Map<Integer, Set<EntryLocator>> result = new HashMap<Integer, Set<EntryLocator>>();
        Set<Integer> associationsFollowed = new HashSet<Integer>();

        // In an archive context a many-to-many association is skipped entirely, giving an empty
        // result.
        if (context.isArchiveContext() && associations.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
            // many-to-many associations are not followed in an archive context
            return result;
        }

        associationsFollowed.add(associations.getId());
        // The association passed in is replaced by its archive counterpart for a shadow form; a
        // null counterpart fails the next check and yields an empty result.
        if (form.isArchiveShadowForm()) {
            // use the archive counterpart of the source association
            associations = associationRepository.getArchiveAssociationFromSource(associations);
        }

        // The association's primary form must equal the entry's own form name; with a shadow form
        // that is the counterpart's primary form, not the source form.
        if (associations != null && associations.isEnabled() && associations.isValid()
            && associations.getPrimaryForm().equals(formName)) {
            retrieveRelatedEntriesLocator(context, locator, associations, result, false, true, null, maxEntries);
        }

        return result;
    }

    /**
     * Starts from an empty followed set, so no indirect association of the form is excluded from
     * the lookup.
     */
    private Map<Integer, Set<EntryLocator>> retrieveRelatedEntriesForIndirectAssociation(CallContext context,
        EntryLocator locator, Association associations, int maxEntries) throws ARException {
        Map<Integer, Set<EntryLocator>> result = new HashMap<Integer, Set<EntryLocator>>();
        Set<Integer> associationsFollowed = new HashSet<Integer>();

        getMappingFormEntryLocatorsThatWereNotFollowed(context, locator, associationsFollowed, result, false, maxEntries);

        return result;
    }

    @Override
    public Map<Integer, Set<EntryLocator>> getAssociationFormEntryLocators(CallContext context, EntryLocator locator)
        throws ARException {
        // Passing null as the followed set makes every enabled, valid indirect association of the
        // form count, in both directions.
        Map<Integer, Set<EntryLocator>> result = new HashMap<Integer, Set<EntryLocator>>();
        getMappingFormEntryLocatorsThatWereNotFollowed(context, locator, null, result, false, 999999999);
        return result;
    }

    /**
     * Runs forward first, for associations where the form is primary, and then backward, for
     * associations where it is secondary; both passes add to the same result map.
     */
    private void getMappingFormEntryLocatorsThatWereNotFollowed(CallContext context, EntryLocator locator,
        Set<Integer> associationsAlreadyFollowed, Map<Integer, Set<EntryLocator>> result, boolean isGuid, int maxEntries)
            throws ARException {
        // First getting the association where the current form is primary.
        getMappingFormEntryLocatorsThatWereNotFollowed(context, locator, associationsAlreadyFollowed, result,
            FormAssociationDirection.FORWARD, isGuid, maxEntries);

        // Now from backward direction
        getMappingFormEntryLocatorsThatWereNotFollowed(context, locator, associationsAlreadyFollowed, result,
            FormAssociationDirection.BACKWARD, isGuid, maxEntries);
    }

    /**
     * For one direction, loads the form's associations, keeps the indirect ones not yet followed,
     * and adds their mapping-form entry locators to the result keyed by mapping form id.
     */
    private void getMappingFormEntryLocatorsThatWereNotFollowed(CallContext context, EntryLocator locator,
        Set<Integer> associationsAlreadyFollowed, Map<Integer, Set<EntryLocator>> result,
        FormAssociationDirection direction, boolean isGuid, int maxEntries) throws ARException {

        String formName = locator.getFormLocator().getFormName();
        Form form = formRepository.get(formName);
        int formId = form.getId();
        // A shadow form's associations are defined on its source form, so the lookup uses the
        // source form's id while the entry's own form name is kept for the checks below.
        if (form.isArchiveShadowForm()) {
            // for an archive shadow form, look up the associations of its source form
            formId = formRepository.getIdByName(form.getArchiveTargetDef().getSourceForm());
        }

        List<Association> allAssociations = associationRepository.getAssociationsByFormDirection(formId, direction);

        for (Association association : allAssociations) {
            // The followed set holds source association ids, recorded before any archive swap, so
            // they compare with the ids loaded here, also before the swap.
            if (association.getAssociationType() == AssociationType.INDIRECT
                && (associationsAlreadyFollowed == null || !associationsAlreadyFollowed.contains(association.getId()))) {

                // For a shadow form the archive counterpart replaces the association; when there
                // is none it is skipped.
                if(form.isArchiveShadowForm()) {
                    association = associationRepository.getArchiveAssociationFromSource(association);
                }

                if (association != null) {
                    IndirectAssociation indirectAssoc = (IndirectAssociation)association;

                    // Backward, an association whose mapping form is this same form is skipped, so
                    // a mapping-form entry does not look up its own mapping entries.
                    if (indirectAssoc.isEnabled() && indirectAssoc.isValid()
                        && (direction != FormAssociationDirection.BACKWARD || !indirectAssoc.getAssociationForm().equals(formName))) {

                        Set<EntryLocator> locators = getMappingFormEntryLocators(context, indirectAssoc, locator,
                            direction, isGuid, maxEntries);
                        processMappingFormEntryLocators(result, indirectAssoc, locators);
                        // Inherited forms are searched only when the association is inheritable
                        // and shouldContinueToGetMappingFormLocators allows it: always forward,
                        // while a backward one-to-many association stops once it has found
                        // entries.
                        if (shouldContinueToGetMappingFormLocators(direction, indirectAssoc, locators)) {
                            if (association.isInheritable()) {
                                getMappingFormEntryLocatorsFromInheritedForms(context, locator, indirectAssoc,
                                    direction, result, isGuid, maxEntries);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the mapping-form query for each inheriting pair of forms, repointing the association
     * and restoring it in finally. Forward varies the secondary and mapping forms; backward varies
     * the primary and mapping forms.
     */
    private void getMappingFormEntryLocatorsFromInheritedForms(CallContext context, EntryLocator locator,
        IndirectAssociation indirectAssoc, FormAssociationDirection direction, Map<Integer, Set<EntryLocator>> result,
        boolean isGuid, int maxEntries) throws ARException {
        if (direction == FormAssociationDirection.FORWARD) {

            String secondaryFormName = indirectAssoc.getSecondaryForm();
            String associationFormName = indirectAssoc.getAssociationForm();
            try {
                Form secondaryForm = formRepository.get(secondaryFormName);
                Form associationForm = formRepository.get(associationFormName);
                // Each side's inheritors are collected only when that form does not share data;
                // when both share data, no inherited query runs.
                if (!secondaryForm.isDataShared() || !associationForm.isDataShared()) {
                    Set<String> inheritorsOfSecondaryForm = new HashSet<String>();
                    if (!secondaryForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(secondaryFormName,
                            inheritorsOfSecondaryForm);
                    }

                    Set<String> inheritorsOfAssociationForm = new HashSet<String>();
                    if (!associationForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(associationFormName,
                            inheritorsOfAssociationForm);
                    }

                    if (inheritorsOfAssociationForm.size() != 0 || inheritorsOfSecondaryForm.size() != 0) {

                        // now make the job easy and add the base forms to the list
                        inheritorsOfSecondaryForm.add(secondaryFormName);
                        inheritorsOfAssociationForm.add(associationFormName);

                        // Walks the cross product of secondary and mapping forms. For example,
                        // secondary S with inheritor S1 and mapping A with inheritor A1 give four
                        // pairs; (S, A) is skipped and (S, A1), (S1, A) and (S1, A1) are queried.
                        for (String newSecondaryFormName : inheritorsOfSecondaryForm) {
                            for (String newAssociationFormName : inheritorsOfAssociationForm) {
                                if (newSecondaryFormName.equals(secondaryFormName)
                                    && newAssociationFormName.equals(associationFormName)) {
                                    // skip base tuple since it's already processed
                                    continue;
                                }

                                indirectAssoc.setSecondaryForm(newSecondaryFormName);
                                indirectAssoc.setAssociationForm(newAssociationFormName);
                                Set<EntryLocator> locators = getMappingFormEntryLocators(context, indirectAssoc,
                                    locator, direction, isGuid, maxEntries);
                                processMappingFormEntryLocators(result, indirectAssoc, locators);
                            }
                        }
                    }
                }

            } finally {
                // restore so as not to impact anything else that uses the same object
                indirectAssoc.setSecondaryForm(secondaryFormName);
                indirectAssoc.setAssociationForm(associationFormName);
            }
        } else {

            // The backward case starts from a secondary entry, so the primary form is the side
            // replaced by its inheritors.
            String primaryFormName = indirectAssoc.getPrimaryForm();
            String associationFormName = indirectAssoc.getAssociationForm();
            try {
                Form primaryForm = formRepository.get(primaryFormName);
                Form associationForm = formRepository.get(associationFormName);
                if (!primaryForm.isDataShared() || !associationForm.isDataShared()) {
                    Set<String> inheritorsOfPrimaryForm = new HashSet<String>();
                    if (!primaryForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(primaryFormName,
                            inheritorsOfPrimaryForm);
                    }

                    Set<String> inheritorsOfAssociationForm = new HashSet<String>();
                    if (!associationForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(associationFormName,
                            inheritorsOfAssociationForm);
                    }

                    if (inheritorsOfAssociationForm.size() != 0 || inheritorsOfPrimaryForm.size() != 0) {

                        // now make the job easy and add the base forms to the list
                        inheritorsOfPrimaryForm.add(primaryFormName);
                        inheritorsOfAssociationForm.add(associationFormName);

                        for (String newPrimaryFormName : inheritorsOfPrimaryForm) {
                            for (String newAssociationFormName : inheritorsOfAssociationForm) {
                                if (newPrimaryFormName.equals(primaryFormName)
                                    && newAssociationFormName.equals(associationFormName)) {
                                    // skip base tuple since it's already processed
                                    continue;
                                }

                                indirectAssoc.setPrimaryForm(newPrimaryFormName);
                                indirectAssoc.setAssociationForm(newAssociationFormName);
                                Set<EntryLocator> locators = getMappingFormEntryLocators(context, indirectAssoc,
                                    locator, direction, isGuid, maxEntries);
                                processMappingFormEntryLocators(result, indirectAssoc, locators);
                                // The break leaves only the inner loop over mapping forms; the
                                // outer loop still goes on to the next primary form.
                                if (!shouldContinueToGetMappingFormLocators(direction, indirectAssoc, locators)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                indirectAssoc.setPrimaryForm(primaryFormName);
                indirectAssoc.setAssociationForm(associationFormName);
            }
        }
    }

    /**
     * NOTE: This method is only useful for going backwards to find the one to many mapping forms.
     * 
     * @param direction
     * @param association
     * @param locators
     * @return whether further mapping form locators should be looked up
     */
    private boolean shouldContinueToGetMappingFormLocators(FormAssociationDirection direction,
        IndirectAssociation association, Set<EntryLocator> locators) {
        // Worked cases: FORWARD gives true; BACKWARD many-to-many gives true; BACKWARD one-to-many
        // with no locators gives true; BACKWARD one-to-many with at least one locator gives false,
        // which ends the inherited search.
        if (direction == FormAssociationDirection.FORWARD) {
            return true;
        } else if (association.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
            return true;
        } else if (locators == null || locators.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Stores the given set itself under the mapping form id on first use, so later additions for
     * the same form go into that caller-built set; an empty or null set changes nothing.
     */
    private void processMappingFormEntryLocators(Map<Integer, Set<EntryLocator>> result,
        IndirectAssociation indirectAssoc, Set<EntryLocator> locators) throws ARException {
        if (locators != null && !locators.isEmpty()) {
            int mappingFormId = formRepository.getIdByName(indirectAssoc.getAssociationForm());
            Set<EntryLocator> existingLocator = result.get(mappingFormId);
            if (existingLocator == null) {
                result.put(mappingFormId, locators);
            } else {
                existingLocator.addAll(locators);
            }
        }
    }

    /**
     * Reruns the forward query for each inheriting form of the association, repointing and then
     * restoring it, and adds the rows through processQueryResult. These inherited queries are
     * built with no target node name.
     */
    private void retrieveRelatedEntriesLocatorFromInheritedForms(CallContext context, EntryLocator locator,
        Association association, Map<Integer, Set<EntryLocator>> result, boolean isGuid,
        boolean includeEntriesFromAssociationForm, int maxEntries) throws ARException {
        if (association.getAssociationType() == AssociationType.DIRECT) {

            String secondaryFormName = association.getSecondaryForm();
            try {
                Form secondaryForm = formRepository.get(secondaryFormName);
                // A direct association covers only inheritors of the secondary form, and only when
                // that form does not share data; the base form was already queried by the caller.
                if (!secondaryForm.isDataShared()) {
                    Set<String> inheritorsOfSecondaryForm = new HashSet<String>();
                    formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(secondaryFormName,
                        inheritorsOfSecondaryForm);
                    for (String inheritorOfSecondaryForm : inheritorsOfSecondaryForm) {
                        association.setSecondaryForm(inheritorOfSecondaryForm);
                        QueryResultSet queryResult = getQueryResult(context, association, locator, isGuid, maxEntries);
                        processQueryResult(association, result, isGuid, queryResult, includeEntriesFromAssociationForm);
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                association.setSecondaryForm(secondaryFormName);
            }
        } else {
            IndirectAssociation indirectAssoc = (IndirectAssociation)association;
            String secondaryFormName = indirectAssoc.getSecondaryForm();
            String associationFormName = indirectAssoc.getAssociationForm();
            try {
                Form secondaryForm = formRepository.get(secondaryFormName);
                Form associationForm = formRepository.get(associationFormName);
                if (!secondaryForm.isDataShared() || !associationForm.isDataShared()) {
                    Set<String> inheritorsOfSecondaryForm = new HashSet<String>();
                    if (!secondaryForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(secondaryFormName,
                            inheritorsOfSecondaryForm);
                    }

                    Set<String> inheritorsOfAssociationForm = new HashSet<String>();
                    if (!associationForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(associationFormName,
                            inheritorsOfAssociationForm);
                    }

                    // Same cross product as in the other inheritance walks: the base forms are
                    // added to both sets and the base pair is skipped, because
                    // retrieveRelatedEntriesLocator queried it before this call.
                    if (inheritorsOfAssociationForm.size() != 0 || inheritorsOfSecondaryForm.size() != 0) {

                        // now make the job easy and add the base forms to the list
                        inheritorsOfSecondaryForm.add(secondaryFormName);
                        inheritorsOfAssociationForm.add(associationFormName);

                        for (String newSecondaryFormName : inheritorsOfSecondaryForm) {
                            for (String newAssociationFormName : inheritorsOfAssociationForm) {
                                if (newSecondaryFormName.equals(secondaryFormName)
                                    && newAssociationFormName.equals(associationFormName)) {
                                    // skip base tuple since it's already processed
                                    continue;
                                }

                                indirectAssoc.setSecondaryForm(newSecondaryFormName);
                                indirectAssoc.setAssociationForm(newAssociationFormName);
                                QueryResultSet queryResult = getQueryResult(context, association, locator, isGuid,
                                    maxEntries);
                                processQueryResult(association, result, isGuid, queryResult,
                                    includeEntriesFromAssociationForm);
                            }
                        }
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                indirectAssoc.setSecondaryForm(secondaryFormName);
                indirectAssoc.setAssociationForm(associationFormName);
            }
        }
    }

    /**
     * Turns each row into a secondary-form locator and, for an indirect association when asked, a
     * mapping-form locator, adding both into result by form id; a null result set adds nothing.
     */
    private void processQueryResult(Association association, Map<Integer, Set<EntryLocator>> result, boolean isGuid,
        QueryResultSet queryResult, boolean includeEntriesFromAssociationForm) throws ARException {

        if (queryResult != null) {
            List<LinkedHashMap<QueryFieldLocator, Value>> results = queryResult.getResults();

            QueryFieldLocator secondaryFormRequestIdLocator = null;
            QueryFieldLocator mappingFormRequestIdLocator = null;
            // In GUID mode, the locators are built from the RECORD_ID column instead of the
            // request id, so the returned EntryLocators carry record ids as their entry ids.
            if (isGuid) {
                secondaryFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                    SECONDARY_QUERY_SOURCE_LOCATOR);
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            } else {
                secondaryFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
                    SECONDARY_QUERY_SOURCE_LOCATOR);
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            }

            String secondaryFormName = association.getSecondaryForm();
            // Form ids are resolved once per result set, from the association's current secondary
            // and mapping forms, which during an inheritance walk are the inheriting forms.
            int secondaryFormId = formRepository.getIdByName(secondaryFormName);
            int mappingFormId = 0;
            String mappingFormName = null;
            if (association.getAssociationType() == AssociationType.INDIRECT) {
                mappingFormName = ((IndirectAssociation)association).getAssociationForm();
                mappingFormId = formRepository.getIdByName(mappingFormName);
            }

            for (LinkedHashMap<QueryFieldLocator, Value> row : results) {
                Value entryIdValue = row.get(secondaryFormRequestIdLocator);
                if (entryIdValue != null) {
                    String entryId = entryIdValue.getStringValue();
                    EntryLocator secondaryEntryLocator = new EntryLocatorImpl(secondaryFormName, entryId);
                    addToResult(secondaryFormId, secondaryEntryLocator, result);
                }

                // Mapping-form entries are added only for indirect associations and only when
                // includeEntriesFromAssociationForm is true; the archiving lookup sets it, the
                // plain lookup does not.
                if (association.getAssociationType() == AssociationType.INDIRECT && includeEntriesFromAssociationForm) {
                    entryIdValue = row.get(mappingFormRequestIdLocator);
                    if (entryIdValue != null) {
                        String entryId = entryIdValue.getStringValue();
                        EntryLocator mappingEntryLocator = new EntryLocatorImpl(mappingFormName, entryId);
                        addToResult(mappingFormId, mappingEntryLocator, result);

                    }
                }
            }
        }
    }

    /**
     * Runs the indirect query in the given direction and returns only the mapping-form entry
     * locators it finds, never null; a null query result gives an empty set.
     */
    private Set<EntryLocator> getMappingFormEntryLocators(CallContext context, IndirectAssociation association,
        EntryLocator locator, FormAssociationDirection direction, boolean isGuid, int maxEntries) throws ARException {
        Set<EntryLocator> mappingFormEntryLocators = new HashSet<EntryLocator>();
        // No node-name filter is applied, so mapping entries for every node are included.
        QueryResultSet queryResult = getQueryResult(context, association, locator, direction, isGuid, null, maxEntries);
        if (queryResult != null) {
            List<LinkedHashMap<QueryFieldLocator, Value>> results = queryResult.getResults();

            QueryFieldLocator mappingFormRequestIdLocator = null;
            // The GUID flag picks which mapping column becomes the locator's entry id: RECORD_ID
            // in GUID mode, otherwise REQUEST_ID.
            if (isGuid) {
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            } else {
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            }

            String mappingFormName = association.getAssociationForm();
            for (LinkedHashMap<QueryFieldLocator, Value> row : results) {
                Value entryIdValue = row.get(mappingFormRequestIdLocator);
                if (entryIdValue != null) {
                    String entryId = entryIdValue.getStringValue();
                    EntryLocator mappingEntryLocator = new EntryLocatorImpl(mappingFormName, entryId);
                    mappingFormEntryLocators.add(mappingEntryLocator);
                }
            }
            return mappingFormEntryLocators;
        }

        return mappingFormEntryLocators;
    }

    /**
     * Creates the set for a form id on first use; since it is a HashSet, a locator found by two
     * queries appears only once.
     */
    private void addToResult(int formId, EntryLocator locator, Map<Integer, Set<EntryLocator>> result) {

        Set<EntryLocator> entryLocatorList = result.get(formId);
        if (entryLocatorList == null) {
            entryLocatorList = new HashSet<EntryLocator>();
            result.put(formId, entryLocatorList);
        }
        entryLocatorList.add(locator);
    }

    /**
     * Forward lookup with no target node name; used by the inherited-form walks.
     */
    private QueryResultSet getQueryResult(CallContext context, Association association, EntryLocator locator,
        boolean isGuid, int maxEntries) throws ARException {
        return getQueryResult(context, association, locator, FormAssociationDirection.FORWARD, isGuid, null, maxEntries);
    }

    /**
     * Forward version used by getRelatedEntryLocatorsFromSecondaryForm.
     */
    private TopQuery createQuery(DirectAssociation association, EntryLocator locator, boolean isGuid) {
        return createQuery(association, locator, FormAssociationDirection.FORWARD, isGuid);
    }

    /**
     * Builds the direct-association query: primary inner-joined to secondary on every primary key
     * equal to its foreign key, filtered by the entry id and both form qualifications, returning
     * secondary request ids in ascending order.
     */
    private TopQuery createQuery(DirectAssociation association, EntryLocator locator,
        FormAssociationDirection direction, boolean isGuid) {
        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        Qualification joinQual = buildPKFKQualification(association.getPKFKMapping(), PRIMARY_QUERY_SOURCE_LOCATOR,
            SECONDARY_QUERY_SOURCE_LOCATOR);
        // An inner join keeps only primary/secondary pairs whose key fields match, so secondary
        // entries without a matching primary are not returned.
        QuerySource joinedSource = new JoinQuerySource(primarySource, secondarySource, JoinQuerySource.JoinType.INNER,
            joinQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator secondaryEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            SECONDARY_QUERY_SOURCE_LOCATOR);
        List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
        fields.add(secondaryEntryIdLocator);
        // The record id column is selected only in GUID mode, for processQueryResult to read.
        if (isGuid) {
            QueryFieldLocator secondaryGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                SECONDARY_QUERY_SOURCE_LOCATOR);
            fields.add(secondaryGuidLocator);
        }

        // Forward puts the entry-id filter on the primary source; backward puts it on the
        // secondary source.
        Qualification primaryEntryIdQual = buildEntryIdQual(locator, direction);
        Qualification primaryFormQual = association.getPrimaryFormQualification();
        // adjustAssocationQual rewrites the association's own qualification in place so its fields
        // resolve against the named source; a null qualification matches no instanceof test and is
        // left as is.
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);
        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);

        // The entry-id test is ANDed with the primary-form qualification and then with the
        // secondary-form qualification.
        Qualification qualifier = BinaryLogicalQualificationImpl.merge(primaryEntryIdQual, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        SortInfo sortInfo = new SortInfoImpl(secondaryEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);
        TopQuery query = new TopQuery(sources, fields, qualifier, sortByList);
        return query;
    }

    /**
     * Builds an AND of one equality per key pair. For pairs (P1, F1) and (P2, F2) the result is
     * pk.P1 = fk.F1 AND pk.P2 = fk.F2; a null or empty set gives null.
     */
    private Qualification buildPKFKQualification(Set<PKFKMapping> mappings, QuerySourceLocator pkQuerySourceLocator,
        QuerySourceLocator fkQuerySourceLocator) {
        Qualification qual = null;
        if (mappings != null && !mappings.isEmpty()) {
            for (PKFKMapping mapping : mappings) {
                int pkFieldId = mapping.getPrimaryKeyFieldId();
                int fkFieldId = mapping.getForeignKeyFieldId();

                FieldOperand pkOperand = new FieldOperand(pkFieldId, pkQuerySourceLocator);
                FieldOperand fkOperand = new FieldOperand(fkFieldId, fkQuerySourceLocator);

                RelationalQualification relationalQual = new RelationalQualificationImpl(pkOperand,
                    RelationalQualification.OPERATOR.Equal, fkOperand);
                qual = BinaryLogicalQualificationImpl.merge(qual, relationalQual,
                    BinaryLogicalQualification.OPERATOR.And);
            }
            return qual;
        } else {
            return qual;
        }
    }

    private Qualification buildEntryIdQual(EntryLocator locator, FormAssociationDirection direction) {
        // The request id field is placed on the primary alias for FORWARD and on the secondary
        // alias for any other direction.
        FieldOperand fieldOp = new FieldOperand(CoreField.REQUEST_ID.id(),
            direction == FormAssociationDirection.FORWARD ? PRIMARY_QUERY_SOURCE_LOCATOR
                : SECONDARY_QUERY_SOURCE_LOCATOR);

        // The entry id is compared as the string held by the locator.
        ValueOperand valueOp = new ValueOperand(new ValueImpl(locator.getEntryId()));

        RelationalQualification qual = new RelationalQualificationImpl(fieldOp,
            RelationalQualification.OPERATOR.Equal, valueOp);
        return qual;
    }

    /**
     * Forward version with no target node name.
     */
    private TopQuery createQuery(IndirectAssociation association, EntryLocator locator, boolean isGuid) {
        return createQuery(association, locator, FormAssociationDirection.FORWARD, isGuid, null);
    }

    private TopQuery createQuery(IndirectAssociation association, EntryLocator locator,
        FormAssociationDirection direction) {

        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        QuerySource mappingSource = new FormQuerySource(association.getAssociationForm(), MAPPING_ALIAS);

        AssociationFormKeyMapping associationMapping = association.getKeyMappingToAssociationForm();

        Qualification primaryToMappingQual = buildPKFKQualification(associationMapping.getPrimaryFormKeyMapping(),
            PRIMARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryToMappingQual = buildPKFKQualification(associationMapping.getSecondaryFormKeyMapping(),
            SECONDARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        QuerySource joinedSource = new JoinQuerySource(primarySource, mappingSource, JoinQuerySource.JoinType.INNER,
            primaryToMappingQual);

        joinedSource = new JoinQuerySource(joinedSource, secondarySource, JoinQuerySource.JoinType.INNER,
            secondaryToMappingQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator secondaryEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            SECONDARY_QUERY_SOURCE_LOCATOR);

        QueryFieldLocator mappingFormEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            MAPPING_QUERY_SOURCE_LOCATOR);

        List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
        fields.add(secondaryEntryIdLocator);
        fields.add(mappingFormEntryIdLocator);

        Qualification primaryEntryIdQual = buildEntryIdQual(locator, direction);
        Qualification primaryFormQual = association.getPrimaryFormQualification();
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);

        Qualification mappingFormQual = association.getAssociationFormQualification();
        adjustAssocationQual(mappingFormQual, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);

        Qualification qualifier = BinaryLogicalQualificationImpl.merge(primaryEntryIdQual, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, mappingFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        SortInfo sortInfo = new SortInfoImpl(secondaryEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);

        TopQuery query = new TopQuery(sources, fields, qualifier, sortByList);
        return query;
    }

    /**
     * Walks a qualification tree and points every field operand at the given source. Logical,
     * negated and relational qualifications are visited; any other kind is left unchanged.
     */
    private void adjustAssocationQual(Qualification qual, QuerySourceLocator querySourceLocator) {

        if (qual instanceof BinaryLogicalQualification) {
            adjustAssocationQual((BinaryLogicalQualification)qual, querySourceLocator);
        } else if (qual instanceof NegateQualification) {
            adjustAssocationQual((NegateQualification)qual, querySourceLocator);
        } else if (qual instanceof RelationalQualification) {
            adjustAssocationQual((RelationalQualification)qual, querySourceLocator);
        }
    }

    /**
     * Both sides of an AND or OR are visited, so nested trees are rewritten at every depth.
     */
    private void adjustAssocationQual(BinaryLogicalQualification qual, QuerySourceLocator querySourceLocator) {
        adjustAssocationQual(qual.getLeftOperand(), querySourceLocator);
        adjustAssocationQual(qual.getRightOperand(), querySourceLocator);
    }

    private void adjustAssocationQual(NegateQualification qual, QuerySourceLocator querySourceLocator) {
        adjustAssocationQual(qual.getOperand(), querySourceLocator);
    }

    private void adjustAssocationQual(RelationalQualification qual, QuerySourceLocator querySourceLocator) {
        adjustAssocationQual(qual.getLeftOperand(), querySourceLocator);
        adjustAssocationQual(qual.getRightOperand(), querySourceLocator);

    }

    /**
     * Arithmetic expressions are walked down to their leaves. A plain field operand gets a new
     * locator with the same field id on the given source; a currency operand has the locator set
     * on its currency part.
     */
    private void adjustAssocationQual(ArithmeticOrRelationalOperand operand, QuerySourceLocator querySourceLocator) {
        if (operand instanceof BinaryArithmeticExpressionForQual) {
            adjustAssocationQual((BinaryArithmeticExpressionForQual)operand, querySourceLocator);
        } else if (operand instanceof UnaryArithmeticExpressionForQual) {
            adjustAssocationQual((UnaryArithmeticExpressionForQual)operand, querySourceLocator);
        } else if (operand instanceof FieldOperand) {
            FieldOperand fieldOperand = (FieldOperand)operand;
            QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(fieldOperand.getFieldId(), querySourceLocator);
            fieldOperand.setFieldLocator(fieldLocator);
        } else if (operand instanceof CurrencyFieldOperand) {
            CurrencyFieldOperand currencyOperand = (CurrencyFieldOperand)operand;
            QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(currencyOperand.getFieldId(), querySourceLocator);
            currencyOperand.getCurrencyPart().setFieldLocator(fieldLocator);
        }
    }

    private void adjustAssocationQual(BinaryArithmeticExpressionForQual operand, QuerySourceLocator querySourceLocator) {
        adjustAssocationQual(operand.getLeft(), querySourceLocator);
        adjustAssocationQual(operand.getRight(), querySourceLocator);
    }

    private void adjustAssocationQual(UnaryArithmeticExpressionForQual operand, QuerySourceLocator querySourceLocator) {
        adjustAssocationQual(operand.getOperand(), querySourceLocator);
    }

    /**
     * Backward lookup from a secondary entry to its primary entries, without GUIDs or a node-name
     * filter, up to 999999999 rows.
     */
    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedPrimaryEntries(CallContext context, Entry entry,
        AssociationsToFollow assocsToFollow) throws ARException {
        Map<Integer, Set<EntryLocator>> result = retrieveRelatedPrimaryEntries(context, entry, assocsToFollow, false,
            null, 999999999);
        return result;
    }

    /**
     * Many-to-many associations always go on to inherited forms. Otherwise an empty or missing
     * result allows another try, while any row found ends the search: a secondary entry has only
     * one primary in that case.
     */
    private boolean shouldContinueToFindRelatedPrimaryEntries(Association association, QueryResultSet queryResult) {
        if (association.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
            return true;
        } else if (queryResult == null || queryResult.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Repeats the primary-entry query against the forms that inherit the primary form (and, for
     * indirect associations, the mapping form), stopping as soon as
     * shouldContinueToFindRelatedPrimaryEntries says so, and restores the association afterwards.
     */
    private void retrieveRelatedPrimaryEntryLocatorsFromInheritedForms(CallContext context, Entry entry,
        Association association, Map<Integer, Set<EntryLocator>> result, boolean isGuid, int maxEntries)
        throws ARException {

        QueryResultSet queryResult = null;
        if (association.getAssociationType() == AssociationType.DIRECT) {
            String primaryFormName = association.getPrimaryForm();
            try {
                Form primaryForm = formRepository.get(primaryFormName);
                // A direct association tries each inheritor of the primary form in turn, when that
                // form does not share data, and stops at the first one that yields rows for a
                // non-many-to-many association.
                if (!primaryForm.isDataShared()) {
                    Set<String> inheritorsOfPrimaryForm = new HashSet<String>();
                    formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(primaryFormName,
                        inheritorsOfPrimaryForm);

                    for (String inheritorOfPrimaryForm : inheritorsOfPrimaryForm) {
                        association.setPrimaryForm(inheritorOfPrimaryForm);
                        queryResult = getQueryResultForRelatedPrimaryEntries(context, association, entry, isGuid,
                            maxEntries);
                        processQueryResultSetForPrimaryEntries(association, result, isGuid, queryResult);
                        if (!shouldContinueToFindRelatedPrimaryEntries(association, queryResult)) {
                            break;
                        }
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                association.setPrimaryForm(primaryFormName);
            }
        } else {
            IndirectAssociation indirectAssoc = (IndirectAssociation)association;
            String primaryFormName = indirectAssoc.getPrimaryForm();
            String associationFormName = indirectAssoc.getAssociationForm();
            try {
                Form primaryForm = formRepository.get(primaryFormName);
                Form associationForm = formRepository.get(associationFormName);
                if (!primaryForm.isDataShared() || !associationForm.isDataShared()) {
                    Set<String> inheritorsOfPrimaryForm = new HashSet<String>();
                    if (!primaryForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(primaryFormName,
                            inheritorsOfPrimaryForm);
                    }

                    Set<String> inheritorsOfAssociationForm = new HashSet<String>();
                    if (!associationForm.isDataShared()) {
                        formRepository.getFieldInheritanceAllInheritorFormsInheritingAssociations(associationFormName,
                            inheritorsOfAssociationForm);
                    }

                    if (inheritorsOfAssociationForm.size() != 0 || inheritorsOfPrimaryForm.size() != 0) {

                        // now make the job easy and add the base forms to the list
                        inheritorsOfPrimaryForm.add(primaryFormName);
                        inheritorsOfAssociationForm.add(associationFormName);

                        // Same cross product as the forward walks but over primary and mapping
                        // forms. The break stops only the inner loop over mapping forms.
                        for (String newPrimaryFormName : inheritorsOfPrimaryForm) {
                            for (String newAssociationFormName : inheritorsOfAssociationForm) {
                                if (newPrimaryFormName.equals(primaryFormName)
                                    && newAssociationFormName.equals(associationFormName)) {
                                    // skip base tuple since it's already processed
                                    continue;
                                }

                                indirectAssoc.setPrimaryForm(newPrimaryFormName);
                                indirectAssoc.setAssociationForm(newAssociationFormName);

                                // When ExceptionUtil reports the ARException as ignorable for the
                                // given code, this form pair is skipped and the loops go on; any
                                // other error is rethrown after the finally block restores the
                                // association.
                                try {
                                    queryResult = getQueryResultForRelatedPrimaryEntries(context, indirectAssoc, entry,
                                        isGuid, maxEntries);
                                    processQueryResultSetForPrimaryEntries(indirectAssoc, result, isGuid, queryResult);
                                } catch (ARException ex) {
                                    // skip this combination if the error is ignorable
                                    if (ExceptionUtil.isExceptionIgnorable(ex, 353)) {
                                        continue;
                                    }
                                    throw ex;
                                }
                                if (!shouldContinueToFindRelatedPrimaryEntries(association, queryResult)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } finally {
                // restore so as not to impact anything else that uses the same object
                indirectAssoc.setPrimaryForm(primaryFormName);
                indirectAssoc.setAssociationForm(associationFormName);
            }
        }
    }

    /**
     * Adds the primary-form locators found by a backward query and, for indirect associations,
     * always their mapping-form locators too, keyed by form id.
     */
    private void processQueryResultSetForPrimaryEntries(Association association,
        Map<Integer, Set<EntryLocator>> result, boolean isGuid, QueryResultSet queryResult) throws ARException {
        if (queryResult != null) {
            List<LinkedHashMap<QueryFieldLocator, Value>> results = queryResult.getResults();
            QueryFieldLocator primaryFormRequestIdLocator = null;
            QueryFieldLocator mappingFormRequestIdLocator = null;
            // In GUID mode, the primary and mapping locators are built from RECORD_ID values, so
            // their entry ids are record ids.
            if (isGuid) {
                primaryFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                    PRIMARY_QUERY_SOURCE_LOCATOR);
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            } else {
                primaryFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
                    PRIMARY_QUERY_SOURCE_LOCATOR);
                mappingFormRequestIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
                    MAPPING_QUERY_SOURCE_LOCATOR);
            }

            String primaryFormName = association.getPrimaryForm();
            int primaryFormId = formRepository.getIdByName(primaryFormName);
            int mappingFormId = 0;
            String mappingFormName = null;
            if (association.getAssociationType() == AssociationType.INDIRECT) {
                mappingFormName = ((IndirectAssociation)association).getAssociationForm();
                mappingFormId = formRepository.getIdByName(mappingFormName);
            }

            for (LinkedHashMap<QueryFieldLocator, Value> row : results) {
                Value entryIdValue = row.get(primaryFormRequestIdLocator);
                if (entryIdValue != null) {
                    String entryId = entryIdValue.getStringValue();
                    EntryLocator secondaryEntryLocator = new EntryLocatorImpl(primaryFormName, entryId);
                    addToResult(primaryFormId, secondaryEntryLocator, result);
                }

                if (association.getAssociationType() == AssociationType.INDIRECT) {
                    entryIdValue = row.get(mappingFormRequestIdLocator);
                    if (entryIdValue != null) {
                        String entryId = entryIdValue.getStringValue();
                        EntryLocator mappingEntryLocator = new EntryLocatorImpl(mappingFormName, entryId);
                        addToResult(mappingFormId, mappingEntryLocator, result);
                    }
                }
            }
        }
    }

    /**
     * Backward query without a node-name filter, used by the inherited-form walk. Unlike the
     * forward getQueryResult it has no admin error handling, so a query error reaches the caller.
     */
    private QueryResultSet getQueryResultForRelatedPrimaryEntries(CallContext context, Association association,
        Entry entry, boolean isGuid, int maxEntries) throws ARException {

        QueryResultSet queryResult = null;

        TopQuery query = null;
        if (association instanceof DirectAssociation) {
            query = createQueryForRelatedPrimaryEntries((DirectAssociation)association, entry, isGuid);
        } else if (association instanceof IndirectAssociation) {
            query = createQueryForRelatedPrimaryEntries((IndirectAssociation)association, entry, isGuid);
        }

        if (query != null) {
            queryResult = entryService.getEntriesFromMultipleForms(context, query, 0, maxEntries, false, null);

        }
        return queryResult;
    }

    /**
     * Builds the backward direct query: primary left-joined to secondary on the key pairs,
     * filtered so that the primary key fields equal the foreign key values held by the given
     * secondary entry. It returns primary request ids grouped so that each primary appears once.
     */
    private TopQuery createQueryForRelatedPrimaryEntries(DirectAssociation association, Entry entry, boolean isGuid)
        throws ARException {

        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        Qualification joinQual = buildPKFKQualification(association.getPKFKMapping(), PRIMARY_QUERY_SOURCE_LOCATOR,
            SECONDARY_QUERY_SOURCE_LOCATOR);
        // A left join keeps primary rows even without a matching secondary row, so a primary entry
        // is found from its key values alone.
        QuerySource joinedSource = new JoinQuerySource(primarySource, secondarySource, JoinQuerySource.JoinType.LEFT,
            joinQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator primaryEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            PRIMARY_QUERY_SOURCE_LOCATOR);

        List<QueryFieldLocator> selectFields = new ArrayList<QueryFieldLocator>();
        selectFields.add(primaryEntryIdLocator);

        QueryFieldLocator primaryGuidLocator = null;
        if (isGuid) {
            primaryGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(), PRIMARY_QUERY_SOURCE_LOCATOR);
            selectFields.add(primaryGuidLocator);
        }

        // create groupBy fields
        List<QueryFieldLocator> groupByfields = buildGroupByQueryFieldLocatorsForAssoc(association.getPKFKMapping(),
            true);
        // The grouping covers the primary key fields plus every selected column, so each selected
        // value is also a grouped one.
        groupByfields.add(primaryEntryIdLocator);
        if (isGuid) {
            groupByfields.add(primaryGuidLocator);
        }

        // The WHERE part compares the primary key fields, given by id only with no source alias,
        // to the entry's foreign key values. For example, if the entry's foreign key holds "X",
        // primaries whose key is "X" match.
        Qualification secondaryFormQualByEntryField = buildQualForAssoc(association.getPKFKMapping(), entry, true,
            false);

        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);
        Qualification primaryFormQual = association.getPrimaryFormQualification();
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);

        Qualification qualifier = BinaryLogicalQualificationImpl.merge(secondaryFormQualByEntryField, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);
        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        // The HAVING part repeats the same equalities with the primary alias attached, as needed
        // for grouped rows.
        Qualification havingQualifier = buildQualForAssoc(association.getPKFKMapping(), entry, true, true);

        SortInfo sortInfo = new SortInfoImpl(primaryEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);
        TopQuery query = new TopQuery(sources, selectFields, qualifier, havingQualifier, groupByfields, sortByList);
        return query;
    }

    /**
     * Builds the backward indirect query without a node-name filter. It joins primary to mapping
     * to secondary and finds the mapping rows whose secondary-side foreign keys equal the key
     * values of the given secondary entry.
     */
    private TopQuery createQueryForRelatedPrimaryEntries(IndirectAssociation association, Entry entry, boolean isGuid)
        throws ARException {

        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        QuerySource mappingSource = new FormQuerySource(association.getAssociationForm(), MAPPING_ALIAS);

        AssociationFormKeyMapping associationMapping = association.getKeyMappingToAssociationForm();

        Qualification primaryToMappingQual = buildPKFKQualification(associationMapping.getPrimaryFormKeyMapping(),
            PRIMARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryToMappingQual = buildPKFKQualification(associationMapping.getSecondaryFormKeyMapping(),
            SECONDARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        QuerySource joinedSource = new JoinQuerySource(primarySource, mappingSource, JoinQuerySource.JoinType.INNER,
            primaryToMappingQual);

        joinedSource = new JoinQuerySource(joinedSource, secondarySource, JoinQuerySource.JoinType.INNER,
            secondaryToMappingQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator pimarySelectEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            PRIMARY_QUERY_SOURCE_LOCATOR);

        List<QueryFieldLocator> selectFields = new ArrayList<QueryFieldLocator>();
        selectFields.add(pimarySelectEntryIdLocator);

        QueryFieldLocator primarySelectGuidLocator = null;
        if (isGuid) {
            primarySelectGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(), PRIMARY_QUERY_SOURCE_LOCATOR);
            selectFields.add(primarySelectGuidLocator);
        }

        // create groupBy fields
        List<QueryFieldLocator> groupByfields =
            buildGroupByQueryFieldLocatorsForAssoc(associationMapping.getPrimaryFormKeyMapping(), true);
        groupByfields.add(pimarySelectEntryIdLocator);
        if (isGuid) {
            groupByfields.add(primarySelectGuidLocator);
        }

        // The mapping form's secondary-side foreign key fields are grouped too, because the HAVING
        // clause below compares them.
        List<QueryFieldLocator> secondaryGroupByfields =
            buildGroupByQueryFieldLocatorsForAssoc(associationMapping.getSecondaryFormKeyMapping(), false);
        groupByfields.addAll(secondaryGroupByfields);

        // Unlike the direct version, the WHERE part here is built with aliases attached
        // (forHavingStatement true), the same as the HAVING part.
        Qualification secondaryFormQualByField =
            buildQualForAssoc(associationMapping.getSecondaryFormKeyMapping(), entry, false, true);

        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);

        Qualification mappingFormQual = association.getAssociationFormQualification();
        adjustAssocationQual(mappingFormQual, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification primaryFormQual = association.getPrimaryFormQualification();
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);

        Qualification qualifier = BinaryLogicalQualificationImpl.merge(secondaryFormQualByField, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);
        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, mappingFormQual,
            BinaryLogicalQualification.OPERATOR.And);
        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        Qualification havingQualifier =
            buildQualForAssoc(associationMapping.getSecondaryFormKeyMapping(), entry, false, true);

        SortInfo sortInfo = new SortInfoImpl(pimarySelectEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);
        TopQuery query = new TopQuery(sources, selectFields, qualifier, havingQualifier, groupByfields, sortByList);
        return query;
    }

    // isDirect determines if it s direct or directIndirect association.
    private Qualification buildQualForAssoc(Set<PKFKMapping> mappings, Entry entry, boolean isDirect,
        boolean forHavingStatement) {
        // Null mappings give a null qualification; an empty set also gives null, because the loop
        // never runs.
        if (mappings == null) {
            return null;
        }

        Qualification qual = null;

        for (PKFKMapping mapping : mappings) {
            int fieldId1;
            int fieldId2;
            QuerySourceLocator querySourceLocator;

            // Direct: the primary key field (on the primary source) is compared to the entry's
            // foreign key value. Otherwise the mapping form's foreign key field (on the mapping
            // source) is compared to the entry's primary key value.
            if (isDirect) {
                fieldId1 = mapping.getPrimaryKeyFieldId();
                fieldId2 = mapping.getForeignKeyFieldId();
                querySourceLocator = PRIMARY_QUERY_SOURCE_LOCATOR;
            } else {
                fieldId1 = mapping.getForeignKeyFieldId();
                fieldId2 = mapping.getPrimaryKeyFieldId();
                querySourceLocator = MAPPING_QUERY_SOURCE_LOCATOR;
            }

            ValueOperand rightOperand = new ValueOperand(entry.get(fieldId2));
            // When the entry has no value for the key field, the operand gets an explicit
            // NULL-typed value, so the comparison is against NULL.
            if (rightOperand != null && rightOperand.getValue() == null) {
                Value value = new ValueImpl();
                value.setDataType(DataType.NULL);
                value.setValue(null);
                rightOperand.setValue(value);
            }

            FieldOperand leftOperand;
            // For HAVING, the left field carries the source alias; otherwise only the bare field
            // id is used.
            if (forHavingStatement) {
                QueryFieldLocator fieldLocator = new QueryFieldLocatorImpl(fieldId1, querySourceLocator);
                leftOperand = new FieldOperand(fieldLocator);
            } else {
                leftOperand = new FieldOperand(fieldId1);
            }

            Qualification tempQual = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.Equal, rightOperand);

            // Equalities are chained left to right. With three mappings the result is ((q1 AND q2)
            // AND q3), built with BinaryLogicalQualificationImpl instead of merge.
            if (qual == null) {
                qual = tempQual;
            } else {
                qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And,
                    tempQual);
            }
        }

        return qual;
    }

    /**
     * Lists the key fields to group by: primary keys on the primary source when isDirect,
     * otherwise foreign keys on the mapping source. Null mappings give an empty, modifiable list
     * that callers add to.
     */
    private List<QueryFieldLocator> buildGroupByQueryFieldLocatorsForAssoc(Set<PKFKMapping> mappings, boolean isDirect) {
        List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
        if (mappings != null) {

            for (PKFKMapping mapping : mappings) {
                int fieldId1;
                QuerySourceLocator querySourceLocator;

                if (isDirect) {
                    fieldId1 = mapping.getPrimaryKeyFieldId();
                    querySourceLocator = PRIMARY_QUERY_SOURCE_LOCATOR;
                } else {
                    fieldId1 = mapping.getForeignKeyFieldId();
                    querySourceLocator = MAPPING_QUERY_SOURCE_LOCATOR;
                }

                QueryFieldLocator fieldIdLocator = new QueryFieldLocatorImpl(fieldId1, querySourceLocator);
                fields.add(fieldIdLocator);
            }
            return fields;
        } else {
            return fields;
        }
    }

    /**
     * Looks up the entry with the given record id and follows associations in the direction set on
     * assocsToFollow, filtering indirect associations by the node B name forward or the node A
     * name backward.
     */
    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntriesByGUID(CallContext context, String formName, String guid,
        AssociationsToFollow assocsToFollow) throws ARException {
        // A filter executor context is created from the call context only to read the starting
        // entry.
        WorkflowExecutorContext filterExecContext =
            getWorkflowExecutorFactory().createFilterExecutorContext(context);
        Map<Integer, Set<EntryLocator>> result = null;
        if (FormAssociationDirection.FORWARD == assocsToFollow.getFormAssociationDirection()) {

            // Forward needs only the entry's locator, so just the record id and core entry id are
            // requested.
            List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(ReservedFieldId.RECORD_ID.id());
            fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
            Entry entry =
                entryService.getEntryByRecordID(filterExecContext, formName, guid, fieldIds);
            result =
                retrieveRelatedEntries(context, entry.getLocator(), assocsToFollow, true, false,
                    assocsToFollow.getNodeBName(), 999999999);

        } else if (FormAssociationDirection.BACKWARD == assocsToFollow.getFormAssociationDirection()) {
            // Backward passes a null field list; the backward queries read the entry's key field
            // values through buildQualForAssoc.
            Entry entry =
                entryService.getEntryByRecordID(filterExecContext, formName, guid, null);
            result =
                retrieveRelatedPrimaryEntries(context, entry, assocsToFollow, true, assocsToFollow.getNodeAName(), 999999999);
        }
        // Null is returned when the direction is neither FORWARD nor BACKWARD.
        return result;
    }

    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext context, Entry entry,
        AssociationsToFollow assocsToFollow) throws ARException {
        Map<Integer, Set<EntryLocator>> result = null;
        // Same as getRelatedEntriesByGUID but starting from an entry the caller already holds, in
        // GUID mode with the node name from assocsToFollow.
        if (FormAssociationDirection.FORWARD == assocsToFollow.getFormAssociationDirection()) {
            result =
                retrieveRelatedEntries(context, entry.getLocator(), assocsToFollow, true, false,
                    assocsToFollow.getNodeBName(), 999999999);

        } else if (FormAssociationDirection.BACKWARD == assocsToFollow.getFormAssociationDirection()) {
            result =
                retrieveRelatedPrimaryEntries(context, entry, assocsToFollow, true, assocsToFollow.getNodeAName(), 999999999);
        }
        return result;
    }

    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext context, Entry entry,
        AssociationsToFollow assocsToFollow, int maxEntries) throws ARException {
        Map<Integer, Set<EntryLocator>> result = null;
        // Same as the previous overload except that the caller sets the maximum row count for each
        // query.
        if (FormAssociationDirection.FORWARD == assocsToFollow.getFormAssociationDirection()) {
            result =
                retrieveRelatedEntries(context, entry.getLocator(), assocsToFollow, true, false,
                    assocsToFollow.getNodeBName(), maxEntries);

        } else if (FormAssociationDirection.BACKWARD == assocsToFollow.getFormAssociationDirection()) {
            result =
                retrieveRelatedPrimaryEntries(context, entry, assocsToFollow, true, assocsToFollow.getNodeAName(), maxEntries);
        }
        return result;
    }

    /**
     * The singleton is fetched on first use and kept for later calls.
     */
    private WorkflowExecutorFactory getWorkflowExecutorFactory() {
        if (workflowExecutorFactory == null) {
            workflowExecutorFactory = WorkflowExecutorFactory.getInstance();
        }
        return workflowExecutorFactory;
    }

    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntriesForArchiving(CallContext context, EntryLocator locator,
        AssociationsToFollow assocsToFollow) throws ARException {
        // Archiving mode: secondary entries plus mapping-form entries, both of followed indirect
        // associations and of those not followed.
        Map<Integer, Set<EntryLocator>> result = retrieveRelatedEntries(context, locator, assocsToFollow, false, true, null, 999999999);
        return result;
    }
    
    @Override
    public Map<Integer, Set<EntryLocator>> getRelatedEntriesByGUID(CallContext context, String formName, String guid,
        AssociationsToFollow assocsToFollow, String targetNodeName) throws ARException {
        // Same as the other getRelatedEntriesByGUID, but the caller's targetNodeName replaces the
        // node name carried by assocsToFollow in both directions.
        WorkflowExecutorContext filterExecContext =
                getWorkflowExecutorFactory().createFilterExecutorContext(context);
            Map<Integer, Set<EntryLocator>> result = null;
            if (FormAssociationDirection.FORWARD == assocsToFollow.getFormAssociationDirection()) {

                List<Integer> fieldIds = new ArrayList<Integer>();
                fieldIds.add(ReservedFieldId.RECORD_ID.id());
                fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
                Entry entry =
                    entryService.getEntryByRecordID(filterExecContext, formName, guid, fieldIds);
                result =
                    retrieveRelatedEntries(context, entry.getLocator(), assocsToFollow, true, false, targetNodeName, 999999999);

            } else if (FormAssociationDirection.BACKWARD == assocsToFollow.getFormAssociationDirection()) {
                Entry entry =
                    entryService.getEntryByRecordID(filterExecContext, formName, guid, null);
                result =
                    retrieveRelatedPrimaryEntries(context, entry, assocsToFollow, true, targetNodeName, 999999999);
            }
            return result;
    }
    
    /**
     * Loads the backward associations chosen for the entry's form and, for each enabled, valid one
     * whose secondary form is this form, collects the primary entries into one map keyed by form
     * id.
     */
    private Map<Integer, Set<EntryLocator>> retrieveRelatedPrimaryEntries(CallContext context, Entry entry,
        AssociationsToFollow assocsToFollow, boolean isGuid, String targetNodeName, int maxEntries) throws ARException {
        String formName = entry.getLocator().getFormLocator().getFormName();
        Form form = formRepository.get(formName);
        int formId = form.getId();

        List<Association> associations =
            associationRepository.calculateAssociationsToFollow(formId, assocsToFollow,
                FormAssociationDirection.BACKWARD);

        Map<Integer, Set<EntryLocator>> result = new HashMap<Integer, Set<EntryLocator>>();

        for (Association assoc : associations) {
            if (assoc != null && assoc.isEnabled() && assoc.isValid()
                && assoc.getSecondaryForm().equals(formName)) {
                retrieveRelatedPrimaryEntryLocators(context, entry, assoc, result, isGuid, targetNodeName, maxEntries);
            }

        }

        return result;
    }

    /**
     * Queries the association's current forms first; inherited primary forms are tried only when
     * shouldContinueToFindRelatedPrimaryEntries allows it and the association is inheritable.
     */
    private void retrieveRelatedPrimaryEntryLocators(CallContext context, Entry entry, Association association,
        Map<Integer, Set<EntryLocator>> result, boolean isGuid, String targetNodeName, int maxEntries) throws ARException {

        QueryResultSet queryResult =
            getQueryResultForRelatedPrimaryEntries(context, association, entry, isGuid, targetNodeName, maxEntries);
        processQueryResultSetForPrimaryEntries(association, result, isGuid, queryResult);

        if (shouldContinueToFindRelatedPrimaryEntries(association, queryResult)) {
            if (association.isInheritable()) {
                retrieveRelatedPrimaryEntryLocatorsFromInheritedForms(context, entry, association, result, isGuid, maxEntries);
            }
        }
    }

    /**
     * Backward query with an optional node-name filter on indirect associations; a null query
     * gives a null result.
     */
    private QueryResultSet getQueryResultForRelatedPrimaryEntries(CallContext context, Association association,
        Entry entry, boolean isGuid, String targetNodeName, int maxEntries) throws ARException {

        QueryResultSet queryResult = null;

        TopQuery query = null;
        if (association instanceof DirectAssociation) {
            query = createQueryForRelatedPrimaryEntries((DirectAssociation)association, entry, isGuid);
        } else if (association instanceof IndirectAssociation) {
            query = createQueryForRelatedPrimaryEntries((IndirectAssociation)association, entry, isGuid, targetNodeName);
        }

        if (query != null) {
            queryResult = entryService.getEntriesFromMultipleForms(context, query, 0, maxEntries, false, null);
        }
        return queryResult;
    }

    /**
     * Same join, grouping and HAVING as the backward indirect query without a node name, plus an
     * equality on the mapping form's NODE_A_NAME field when a non-blank targetNodeName is given.
     */
    private TopQuery createQueryForRelatedPrimaryEntries(IndirectAssociation association, Entry entry,
        boolean isGuid, String targetNodeName) throws ARException {

        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        QuerySource mappingSource = new FormQuerySource(association.getAssociationForm(), MAPPING_ALIAS);

        AssociationFormKeyMapping associationMapping = association.getKeyMappingToAssociationForm();

        Qualification primaryToMappingQual = buildPKFKQualification(associationMapping.getPrimaryFormKeyMapping(),
            PRIMARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryToMappingQual = buildPKFKQualification(associationMapping.getSecondaryFormKeyMapping(),
            SECONDARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        QuerySource joinedSource = new JoinQuerySource(primarySource, mappingSource, JoinQuerySource.JoinType.INNER,
            primaryToMappingQual);

        joinedSource = new JoinQuerySource(joinedSource, secondarySource, JoinQuerySource.JoinType.INNER,
            secondaryToMappingQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator pimarySelectEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            PRIMARY_QUERY_SOURCE_LOCATOR);

        List<QueryFieldLocator> selectFields = new ArrayList<QueryFieldLocator>();
        selectFields.add(pimarySelectEntryIdLocator);

        QueryFieldLocator primarySelectGuidLocator = null;
        if (isGuid) {
            primarySelectGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(), PRIMARY_QUERY_SOURCE_LOCATOR);
            selectFields.add(primarySelectGuidLocator);
        }

        // create groupBy fields
        List<QueryFieldLocator> groupByfields =
            buildGroupByQueryFieldLocatorsForAssoc(associationMapping.getPrimaryFormKeyMapping(), true);
        groupByfields.add(pimarySelectEntryIdLocator);
        if (isGuid) {
            groupByfields.add(primarySelectGuidLocator);
        }

        List<QueryFieldLocator> secondaryGroupByfields =
            buildGroupByQueryFieldLocatorsForAssoc(associationMapping.getSecondaryFormKeyMapping(), false);
        groupByfields.addAll(secondaryGroupByfields);

        Qualification secondaryFormQualByField =
            buildQualForAssoc(associationMapping.getSecondaryFormKeyMapping(), entry, false, true);

        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);

        Qualification mappingFormQual = association.getAssociationFormQualification();
        adjustAssocationQual(mappingFormQual, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification primaryFormQual = association.getPrimaryFormQualification();
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);

        Qualification qualifier = BinaryLogicalQualificationImpl.merge(secondaryFormQualByField, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);
        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, mappingFormQual,
            BinaryLogicalQualification.OPERATOR.And);
        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        // A blank or null node name adds no filter, so mapping rows for any node match.
        if(StringUtils.isNotBlank(targetNodeName)){
            FieldOperand fieldOp = new FieldOperand(ReservedFieldId.NODE_A_NAME.id(), MAPPING_QUERY_SOURCE_LOCATOR);
            ValueOperand valueOp = new ValueOperand(new ValueImpl(targetNodeName));
            RelationalQualification targetNodeNameQualification = new RelationalQualificationImpl(fieldOp,
                RelationalQualification.OPERATOR.Equal, valueOp);
            qualifier = BinaryLogicalQualificationImpl.merge(qualifier, targetNodeNameQualification,
                BinaryLogicalQualification.OPERATOR.And);
        }
        
        Qualification havingQualifier =
            buildQualForAssoc(associationMapping.getSecondaryFormKeyMapping(), entry, false, true);

        SortInfo sortInfo = new SortInfoImpl(pimarySelectEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);
        TopQuery query = new TopQuery(sources, selectFields, qualifier, havingQualifier, groupByfields, sortByList);
        return query;
    }

    /**
     * Forward lookup used by most public methods: follows the selected associations from the
     * entry, then, if asked, adds mapping-form entries of the indirect associations it did not
     * follow, returning locators by form id.
     */
    private Map<Integer, Set<EntryLocator>> retrieveRelatedEntries(CallContext context, EntryLocator locator,
        AssociationsToFollow assocsToFollow, boolean isGuid, boolean includEntriesFromAssociationForm, String targetNodeName, int maxEntries)
        throws ARException {
        String formName = locator.getFormLocator().getFormName();
        Form form = formRepository.get(formName);
        int formId = form.getId();

        // A shadow form's associations are defined on its source form, so the source form's id
        // picks them, while the entry's own form name is used in the checks below.
        if (form.isArchiveShadowForm()) {
            // for an archive shadow form, look up the associations of its source form
            formId = formRepository.getIdByName(form.getArchiveTargetDef().getSourceForm());
        }

        List<Association> associations = associationRepository.calculateAssociationsToFollow(formId, assocsToFollow);

        Map<Integer, Set<EntryLocator>> result = new HashMap<Integer, Set<EntryLocator>>();
        Set<Integer> associationsFollowed = new HashSet<Integer>();
        for (Association assoc : associations) {
            // In an archive context, many-to-many associations are skipped and are not recorded as
            // followed.
            if (context.isArchiveContext() && assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
                // many-to-many associations are not followed in an archive context
                continue;
            }

            // The id is recorded before any archive swap, so
            // getMappingFormEntryLocatorsThatWereNotFollowed, which also compares source ids,
            // leaves these associations out.
            associationsFollowed.add(assoc.getId());
            if (form.isArchiveShadowForm()) {
                // use the archive counterpart of the source association
                assoc = associationRepository.getArchiveAssociationFromSource(assoc);
            }

            // Only enabled, valid associations whose primary form is the entry's own form are
            // queried; a missing archive counterpart is null and is skipped.
            if (assoc != null && assoc.isEnabled() && assoc.isValid()
                && assoc.getPrimaryForm().equals(formName)) {
                retrieveRelatedEntriesLocator(context, locator, assoc, result, isGuid, includEntriesFromAssociationForm, targetNodeName, maxEntries);
            }
        }

        // Done last, so mapping forms of associations not in the followed set are collected after
        // the followed ones.
        if (includEntriesFromAssociationForm) {
            getMappingFormEntryLocatorsThatWereNotFollowed(context, locator, associationsFollowed, result, isGuid, maxEntries);
        }

        return result;
    }

    /**
     * Queries the association once on its current forms and adds the rows to result; inheritable
     * associations are then rerun on the inheriting forms, where no node-name filter is applied.
     */
    private void retrieveRelatedEntriesLocator(CallContext context, EntryLocator locator, Association association,
        Map<Integer, Set<EntryLocator>> result, boolean isGuid, boolean includeEntriesFromAssociationForm, String targetNodeName, int maxEntries) throws ARException {

        QueryResultSet queryResult = getQueryResult(context, association, locator, isGuid, targetNodeName, maxEntries);
        processQueryResult(association, result, isGuid, queryResult, includeEntriesFromAssociationForm);

        if (association.isInheritable()) {
            retrieveRelatedEntriesLocatorFromInheritedForms(context, locator, association, result, isGuid,
                includeEntriesFromAssociationForm, maxEntries);
        }
    }

    private QueryResultSet getQueryResult(CallContext context, Association association, EntryLocator locator,
        boolean isGuid, String targetNodeName, int maxEntries) throws ARException {
        return getQueryResult(context, association, locator, FormAssociationDirection.FORWARD, isGuid, targetNodeName, maxEntries);
    }

    /**
     * Builds the forward or backward query for the association type and runs it. For an admin
     * user, an ARException whose last status carries message number 9865 or 9866 gives a null
     * result instead of an error.
     */
    private QueryResultSet getQueryResult(CallContext context, Association association, EntryLocator locator,
        FormAssociationDirection direction, boolean isGuid, String targetNodeName, int maxEntries) throws ARException {

        QueryResultSet queryResult = null;

        TopQuery query = null;
        if (association instanceof DirectAssociation) {
            query = createQuery((DirectAssociation)association, locator, direction, isGuid);
        } else if (association instanceof IndirectAssociation) {
            query = createQuery((IndirectAssociation)association, locator, direction, isGuid, targetNodeName);
        }

        if (query != null) {
            try {
                queryResult = entryService.getEntriesFromMultipleForms(context, query, 0, maxEntries, false, null);
            } catch (ARException e) {
                // Non-admin users always get the exception rethrown; admins only when the last
                // status is missing or has another message number.
                if (GenericAccessControl.getInstance().isAdminUser(context.getUserObject())) {
                    SortedSet<StatusInfo> status = e.getLastStatus();
                    if (status != null && !status.isEmpty()
                        && (status.last().getMessageNum() == 9865 || status.last()
                            .getMessageNum() == 9866)) {
                        // A null result makes processQueryResult and getMappingFormEntryLocators
                        // add nothing, so processing goes on with the next association.
                        queryResult = null;
                        // remove the error thrown from the context to allow processing
                        context.removeErrorMessage(2, 9865);
                        context.removeErrorMessage(2, 9866);
                        // clear the fatal error so other can be processed
                        context.setFatalError(false);
                    } else {
                        throw e;
                    }

                } else {
                    throw e;
                }
            }
        }
        return queryResult;
    }

    /**
     * Builds the forward indirect query: primary inner-joined to mapping, then to secondary,
     * filtered by the entry id and all three form qualifications, returning secondary and mapping
     * request ids sorted by secondary request id.
     */
    private TopQuery createQuery(IndirectAssociation association, EntryLocator locator,
        FormAssociationDirection direction, boolean isGuid, String targetNodeName) {

        QuerySource primarySource = new FormQuerySource(association.getPrimaryForm(), PRIMARY_ALIAS);
        QuerySource secondarySource = new FormQuerySource(association.getSecondaryForm(), SECONDARY_ALIAS);
        QuerySource mappingSource = new FormQuerySource(association.getAssociationForm(), MAPPING_ALIAS);

        AssociationFormKeyMapping associationMapping = association.getKeyMappingToAssociationForm();

        Qualification primaryToMappingQual = buildPKFKQualification(associationMapping.getPrimaryFormKeyMapping(),
            PRIMARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryToMappingQual = buildPKFKQualification(associationMapping.getSecondaryFormKeyMapping(),
            SECONDARY_QUERY_SOURCE_LOCATOR, MAPPING_QUERY_SOURCE_LOCATOR);

        QuerySource joinedSource = new JoinQuerySource(primarySource, mappingSource, JoinQuerySource.JoinType.INNER,
            primaryToMappingQual);

        joinedSource = new JoinQuerySource(joinedSource, secondarySource, JoinQuerySource.JoinType.INNER,
            secondaryToMappingQual);

        List<QuerySource> sources = new ArrayList<QuerySource>();
        sources.add(joinedSource);

        QueryFieldLocator secondaryEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            SECONDARY_QUERY_SOURCE_LOCATOR);

        QueryFieldLocator mappingFormEntryIdLocator = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(),
            MAPPING_QUERY_SOURCE_LOCATOR);

        List<QueryFieldLocator> fields = new ArrayList<QueryFieldLocator>();
        fields.add(secondaryEntryIdLocator);
        fields.add(mappingFormEntryIdLocator);

        // In GUID mode, record ids of both the secondary and mapping rows are also selected for
        // processQueryResult.
        if (isGuid) {
            QueryFieldLocator secondaryGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                SECONDARY_QUERY_SOURCE_LOCATOR);

            QueryFieldLocator mappingFormGuidLocator = new QueryFieldLocatorImpl(CoreField.RECORD_ID.id(),
                MAPPING_QUERY_SOURCE_LOCATOR);

            fields.add(secondaryGuidLocator);
            fields.add(mappingFormGuidLocator);
        }

        Qualification primaryEntryIdQual = buildEntryIdQual(locator, direction);

        Qualification primaryFormQual = association.getPrimaryFormQualification();
        adjustAssocationQual(primaryFormQual, PRIMARY_QUERY_SOURCE_LOCATOR);

        Qualification mappingFormQual = association.getAssociationFormQualification();
        adjustAssocationQual(mappingFormQual, MAPPING_QUERY_SOURCE_LOCATOR);

        Qualification secondaryFormQual = association.getSecondaryFormQualification();
        adjustAssocationQual(secondaryFormQual, SECONDARY_QUERY_SOURCE_LOCATOR);

        // The qualifications are ANDed in the order primary, mapping, secondary; the node-name
        // test, when present, is added last.
        Qualification qualifier = BinaryLogicalQualificationImpl.merge(primaryEntryIdQual, primaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, mappingFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        qualifier = BinaryLogicalQualificationImpl.merge(qualifier, secondaryFormQual,
            BinaryLogicalQualification.OPERATOR.And);

        // Forward uses the mapping form's NODE_B_NAME field, backward uses NODE_A_NAME; a blank
        // name adds no filter.
        if (StringUtils.isNotBlank(targetNodeName)) {
            FieldOperand fieldOp = new FieldOperand(ReservedFieldId.NODE_B_NAME.id(), MAPPING_QUERY_SOURCE_LOCATOR);
            ValueOperand valueOp = new ValueOperand(new ValueImpl(targetNodeName));
            RelationalQualification targetNodeNameQualification = new RelationalQualificationImpl(fieldOp,
                RelationalQualification.OPERATOR.Equal, valueOp);
            qualifier = BinaryLogicalQualificationImpl.merge(qualifier, targetNodeNameQualification,
                BinaryLogicalQualification.OPERATOR.And);
        }

        SortInfo sortInfo = new SortInfoImpl(secondaryEntryIdLocator, SortInfo.SortOrder.ASCENDING);
        List<SortInfo> sortByList = Collections.singletonList(sortInfo);

        TopQuery query = new TopQuery(sources, fields, qualifier, sortByList);

        return query;
    }
}
