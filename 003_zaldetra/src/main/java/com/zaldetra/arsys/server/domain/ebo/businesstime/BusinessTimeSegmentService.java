/*
 * Adds two by-name lookups of a single segment to the generic segment service. One takes only the
 * name; the other also takes an entity ID and a workflow executor context. Both may throw
 * ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public interface BusinessTimeSegmentService extends EBOService<BusinessTimeSegment>
{
    public BusinessTimeSegment getSegmentByName(String name) throws ARException;
    public BusinessTimeSegment getSegmentByName(String name, String entityId, WorkflowExecutorContext context) throws ARException;
}
