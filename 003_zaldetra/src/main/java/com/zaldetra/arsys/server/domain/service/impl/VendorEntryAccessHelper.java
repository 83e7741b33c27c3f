/*
 * Adjusts the inherited entry access checks for one vendor form so that field 1 always appears in
 * the requested field list. The constructor appends field 1 to the caller's list if it is absent
 * and runs processFields over locators for that form. It then rewrites the caller's list from the
 * resulting locators. During processing, field 1 bypasses the superclass pre- and post-processing
 * decisions, and a lack of access to it raises ARException(2, 302). postProcessEntries drops
 * entries whose error ExceptionUtil accepts as ignorable for 302. When the caller did not ask for
 * field 1, its value is removed from each processed row.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VendorEntryAccessHelper extends EntryAccessHelper
{

    /**
     * True when the caller's field list already held field 1. When false, field 1 was added here
     * and is stripped from every row after post-processing.
     */
    private final boolean fieldsIncludedEntryId;

    public VendorEntryAccessHelper(CallContext context, User user, List<Integer> fieldIds,
            boolean suppressFieldAccessWarning, VendorForm form, AccessControlService accessControlService,
            AccessControlUtil accessControlUtil) throws ARException
    {
        super(context, user, suppressFieldAccessWarning, Collections.singletonList(new FormQuerySource(form)),
                accessControlService, accessControlUtil);
        this.isAggregateCall = false;
        // fieldIds is the caller's list and is changed in place, so it must be mutable. Field 1
        // may be appended here, and the list is cleared and refilled below.
        this.fieldsIncludedEntryId = fieldIds.contains(1);
        if (!fieldsIncludedEntryId)
        {
            fieldIds.add(1);
        }
        QuerySourceFormLocator formLocator = new QuerySourceFormLocator(form.getName());
        List<QueryFieldLocator> fieldLocators = new ArrayList<QueryFieldLocator>(fieldIds.size());
        for (Iterator<Integer> iterator = fieldIds.iterator(); iterator.hasNext();)
        {
            int fieldId = iterator.next();
            fieldLocators.add(new QueryFieldLocatorImpl(fieldId, formLocator));
        }

        // The caller's list is rebuilt from fieldLocators after processFields. After construction
        // it therefore reflects whatever that list holds once processFields returns, in the same
        // order.
        processFields(fieldLocators, originalSources);
        fieldIds.clear();
        for (QueryFieldLocator fieldLocator : fieldLocators)
        {
            fieldIds.add(fieldLocator.getFieldId());
        }

        // Both inherited caches are emptied once field processing is done, so none of their
        // entries outlive construction.
        isSubAdministratorCache.clear();
        groupOperandCache.clear();
    }

    @Override
    protected boolean doPreProcessing(QueryFieldLocator fieldLocator)
    {
        // Field 1 always gets true without asking the superclass. Any other field gets the
        // superclass answer.
        if (fieldLocator.getFieldId() != 1 && !super.doPreProcessing(fieldLocator))
        {
            return false;
        }
        return true;
    }

    @Override
    public void postProcessEntries(List<Entry> entries) throws ARException
    {
        // The explicit iterator lets failing entries be removed from the caller's list in place.
        // An error that is not ignorable for 302 is rethrown and stops the loop, leaving the
        // earlier entries already processed.
        for (Iterator<Entry> itr = entries.iterator(); itr.hasNext();)
        {
            Entry entry = itr.next();
            try
            {
                postProcessEntry(entry, false);
            } catch (ARException e)
            {
                if (ExceptionUtil.isExceptionIgnorable(e, 302))
                {
                    itr.remove();
                } else
                {
                    throw e;
                }
            }
        }

    }

    @Override
    protected void postProcessEntry(Map<QueryFieldLocator, Value> row, boolean isOneEntry) throws ARException
    {
        super.postProcessEntry(row, isOneEntry);
        if (!fieldsIncludedEntryId)
        {
            // Runs only when field 1 was added by this helper. Its key is removed after the
            // superclass step has used it, and the loop stops at the first match.
            for (Iterator<QueryFieldLocator> itr = row.keySet().iterator(); itr.hasNext();)
            {
                QueryFieldLocator locator = itr.next();
                if (locator.getFieldId() == 1)
                {
                    itr.remove();
                    return;
                }
            }

        }
    }

    @Override
    protected boolean doPostProcessing(QueryFieldLocator fieldLocator)
    {
        // Same rule as pre-processing: field 1 gets true directly, and any other field defers to
        // the superclass.
        if (fieldLocator.getFieldId() != 1 && !super.doPostProcessing(fieldLocator))
        {
            return false;
        }
        return true;
    }

    @Override
    protected void postProcessHasNoAccess(boolean isOneEntry, int fieldId, String formName) throws ARException
    {
        // Missing access to field 1 throws ARException(2, 302), the code postProcessEntries checks
        // when deciding whether to drop the entry. Other fields follow the superclass handling.
        if (fieldId == 1)
        {
            throw new ARException(2, 302);
        }
        else
        {
            super.postProcessHasNoAccess(isOneEntry, fieldId, formName);
            return;
        }
    }
}
