/*
 * Records object change times for every metadata type, registering itself under "*" at
 * construction. Each after-hook passes the object and an action type to the inherited
 * updateObjectChangeTimes: CREATE after create, UPDATE after a plain set, DELETE after delete, and
 * both CREATE and DELETE when a set renames the object. The before-hooks do nothing.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;

/** Sets object changed time for class of object and meta objects related to operation performed. */
public class MetadataObjectChangeListenerImpl extends AbstractObjectChangeListenerImpl implements
        MetadataServiceListener {

  public MetadataObjectChangeListenerImpl(ARObjectTimestampManager objectTimestampManager,
                                          MetadataServiceListenerRegistrar registrar) {
    super(objectTimestampManager);
    // Register listener to receive Application Service callback events.
    registrar.registerListener("*", this);
  }

  @Override
  public void afterCreate(CallContext context, MetadataDef object) throws ARException {
    updateObjectChangeTimes(context, object, ActionTypes.CREATE);
  }

  @Override
  public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria)
      throws ARException {

    // A rename is recorded as a create and a delete.
    // Passing updateTimeStamp as per operation.
    if (criteria.shouldSetNewName()) {
      // A rename records two changes for the same object, CREATE then DELETE, while a set without
      // a new name records one UPDATE.
      updateObjectChangeTimes(context, object, ActionTypes.CREATE);
      updateObjectChangeTimes(context, object, ActionTypes.DELETE);
    } else {
      updateObjectChangeTimes(context, object, ActionTypes.UPDATE);
    }
  }

  @Override
  public void afterDelete(CallContext context, MetadataDef object) throws ARException {
    // The one-argument delete delegates with convertingToOverlay false; that flag does not change
    // what is recorded, and both paths log DELETE.
    afterDelete(context, object, false);
  }

  @Override
  public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay)
      throws ARException {
    updateObjectChangeTimes(context, object, ActionTypes.DELETE);
  }

  /**
   * No timestamps are recorded before an operation; only the after-hooks update them.
   */
  @Override
  public void beforeCreate(CallContext context, MetadataDef object) throws ARException {}

  @Override
  public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria)
      throws ARException {}

  @Override
  public void beforeDelete(CallContext context, MetadataDef object) throws ARException {}
}
