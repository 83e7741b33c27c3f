/*
 * Service for LabeledObject records. Its only addition to EBOService is createEntry, which stores
 * a labeled object under the given call context and may throw ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public abstract interface LabeledObjectService extends EBOService<LabeledObject>
{
  public abstract void createEntry(CallContext callContext, LabeledObject labeledObject)
    throws ARException;
}
