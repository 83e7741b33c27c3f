/*
 * Declares the hooks around creating, updating and deleting a metadata definition, each taking the
 * CallContext and the MetadataDef. The set hooks also receive MetadataSetCriteria, and every hook
 * may throw ARException.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.service.MetadataService;

public abstract interface MetadataServiceListener extends ServiceListener<MetadataService>
{
  public abstract void afterCreate(CallContext context, MetadataDef metadataDef)
    throws ARException;

  public abstract void afterSet(CallContext context, MetadataDef metadataDef, MetadataSetCriteria criteria)
    throws ARException;

  public abstract void afterDelete(CallContext context, MetadataDef metadataDef)
    throws ARException;

  /**
   * A second afterDelete overload adds a boolean flag, and implementations must provide both
   * because neither has a default body.
   */
  public abstract void afterDelete(CallContext context, MetadataDef metadataDef, boolean flag)
    throws ARException;

  public abstract void beforeCreate(CallContext context, MetadataDef metadataDef)
    throws ARException;

  public abstract void beforeSet(CallContext context, MetadataDef metadataDef, MetadataSetCriteria criteria)
    throws ARException;

  public abstract void beforeDelete(CallContext context, MetadataDef metadataDef)
    throws ARException;
}
