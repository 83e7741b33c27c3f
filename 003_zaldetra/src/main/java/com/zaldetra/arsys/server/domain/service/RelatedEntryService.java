/*
 * Declares operations that follow associations from an entry to its related entries. These
 * operations locate those entries, read them into maps keyed by Integer with Sets of EntryLocator,
 * and delete, set or process them. Read methods take a CallContext, while the delete, set and
 * process methods take a WorkflowExecutorContext. Most methods also take an AssociationsToFollow,
 * which some parameters name cycleDetector.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RelatedEntryService
{
    /**
     * Unlike the other lookups, keys its result by String and holds List values rather than Sets.
     */
    public Map<String, List<EntryLocator>> getRelatedEntryLocators(CallContext callContext, EntryLocator entryLocator, List<String> entrySelectors)
            throws ARException;


    /**
     * Same parameter list as deleteAllRelatedEntries below. The final modifiers on interface
     * parameters do not bind implementations or callers.
     */
    public void deleteRelatedEntries(WorkflowExecutorContext executionContext, final EntryLocator entryLocator,
                                     final AssociationsToFollow associationsToFollow) throws ARException;


    public void deleteAllRelatedEntries(WorkflowExecutorContext executionContext, final EntryLocator entryLocator,
                                        final AssociationsToFollow associationsToFollow) throws ARException;


    /**
     * Works on a single Association, with a foreign key field name and a list of Integer entry
     * IDs, rather than an AssociationsToFollow.
     */
    public void setRelatedEntries(WorkflowExecutorContext executionContext, EntryLocator entryLocator,
                                  Association association, String fkFieldName, List<Integer> rootCauseEntryIds) throws ARException;


	/**
	 * Starts from a locator, whereas the later overloads start from a loaded parent Entry.
	 */
	public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext callContext, final EntryLocator entryLocator,
															 final AssociationsToFollow cycleDetector) throws ARException;


	/**
	 * Same inputs and result shape as getRelatedEntries, under a separate method for archiving.
	 */
	public Map<Integer, Set<EntryLocator>> getRelatedEntriesForArchiving(CallContext callContext, EntryLocator entryLocator,
                                                                         AssociationsToFollow associationsToFollow) throws ARException;


	/**
	 * Identifies the start entry by a form name plus GUID instead of a locator. The overload at
	 * the end adds entryLastModifiedTimestamp as a String.
	 */
	public Map<Integer, Set<EntryLocator>> getRelatedEntriesByGUID(CallContext callContext, String guidFormName, String guid,
                                                                   AssociationsToFollow associationsToFollow)
            throws ARException;


	public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext callContext, final Entry parentEntry,
															 final AssociationsToFollow cycleDetector) throws ARException;


	/**
	 * The only overload that takes an explicit int recursionLimit.
	 */
	public Map<Integer, Set<EntryLocator>> getRelatedEntries(CallContext callContext, final Entry parentEntry,
															 final AssociationsToFollow cycleDetector, int recursionLimit)
            throws ARException;


	/**
	 * Starts from the entry named supportEntry and returns the same map shape as the other
	 * lookups.
	 */
	public Map<Integer, Set<EntryLocator>> getRelatedPrimaryEntries(CallContext callContext, final Entry supportEntry,
																	final AssociationsToFollow cycleDetector) throws ARException;

	public Map<Integer, Set<EntryLocator>> getAssociationFormEntryLocators(CallContext callContext, EntryLocator parentEntryLocator)
            throws ARException;

    /**
     * Returns nothing, unlike the lookup methods, and takes the workflow execution context.
     */
    void processRelatedEntries(WorkflowExecutorContext executionContext, EntryLocator entryLocator,
                               AssociationsToFollow associationsToFollow) throws ARException;

	public Map<Integer, Set<EntryLocator>> getRelatedEntriesByGUID(CallContext callContext, String guidFormName, String guid,
			AssociationsToFollow associationsToFollow, String entryLastModifiedTimestamp ) throws ARException;
}
