package com.zaldetra.arsys.server.domain.lock;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

/**
 * Lock Manager to register locked objects and get the metadata defs that are
 * associated with them
 */
public interface LockManager {

   /**
    * Register the locked object and its metadata
    *
    * @param id
    * @param lockedObject
    * @return true upon success
    */
   boolean registerLockedObject(String id, MetadataDef lockedObject);

   /**
    * Get the List of locked metadataDefs
    *
    * @param id
    * @return the locked metadataDefs
    */
   List<MetadataDef> getLockedMetadataDefs(String id);

}
