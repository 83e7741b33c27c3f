/*
 * Declares a check that takes an entry locator and association names and returns a list of names,
 * reporting a rejected request by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import java.util.List;

public interface RelatedEntryValidator
{
    
    public List<String> validateGetRelatedEntryLocators(CallContext context,
                                                 EntryLocator inLocator,
                                                 List<String> associationNames) throws ARException;
}
