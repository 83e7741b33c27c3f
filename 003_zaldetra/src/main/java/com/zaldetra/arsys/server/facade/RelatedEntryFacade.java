/*
 * Declares the server contract for entries related through associations: listing related locators,
 * fetching related entries by GUID or id, and deleting them. Every method takes a CallContext
 * first and declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RelatedEntryFacade {
    /**
     * Returns lists of locators per String key, while the GUID and id lookups return Sets, which
     * hold no duplicates under equals.
     */
    Map<String, List<EntryLocator>> getRelatedEntryLocators(CallContext context, EntryLocator e, List<String> matchFieldCombination) throws ARException;

    Map<String, Set<EntryLocator>> getRelatedEntriesByGUID(CallContext context, String entryLocator, String viewField, AssociationsToFollow associationsToFollow) throws ARException;

    /**
     * Takes the same AssociationsToFollow argument as the lookups, and returns nothing.
     */
    void deleteRelatedEntries(CallContext context, String label, String notificationMessage, AssociationsToFollow associationsToFollow) throws ARException;

    Map<String, Set<EntryLocator>> getRelatedEntries(CallContext context, String strId, String ruleName, AssociationsToFollow associationsToFollow) throws ARException;

}
