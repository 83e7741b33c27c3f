/*
 * Creates DSO pending entries on the DISTRIB_PENDING system form by merging each one through the
 * entry service under a fresh workflow context, with the merge asked to generate a new id.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPending;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPendingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

/**
 * Service implementation for DSO Pending entity.
 *
 */
public class DSOPendingServiceImpl extends EBOServiceImpl<DSOPending> implements DSOPendingService
{

    /**
     * Creates an instance of DSOPendingServiceImpl and sets the type to DISTRIB_PENDING.
     */
    public DSOPendingServiceImpl()
    {
        // Passes no cache to the base service, while the map service receives one.
        super(null, SystemFormType.DISTRIB_PENDING);
    }

    @Override
    public void create(final DSOPending pendingEntry) throws ARException
    {
        final WorkflowExecutorContext filterContext = createWorkflowExecutorContext();
        final MergeEntryOptions options = new MergeEntryOptions();
        options.setIgnorePatterns(true);
        // GenNewId asks the merge to generate a new entry id for the pending entry.
        options.setMergeType(MergeType.GenNewId);
        // Required fields are still enforced even though patterns are skipped.
        options.setIgnoreRequired(false);
        entryService.mergeEntry(filterContext, pendingEntry, options, null);
    }

}
