/*
 * Removes from a container's reference list every entry whose numeric type code and object id both
 * match, counting each removal and returning zero when nothing matches.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl.handler;

import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.ContainerDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ReferenceHandler;

import java.util.List;
import java.util.ListIterator;

public class BaseReferenceHandler implements ReferenceHandler {

  private final ContainerDAO containerDAO;

  public BaseReferenceHandler(ContainerDAO containerDAO) {
    this.containerDAO = containerDAO;
  }

  @Override
  public int removeReference(ContainerEntity containerEntity, ReferenceType referenceType, int referencedObjId) throws ARException {
    int referencesRemoved = 0;
    List<ReferenceEntity> refEntities = containerEntity.getReference();
    ListIterator<ReferenceEntity> iter = refEntities.listIterator();

    while (iter.hasNext()) {
      ReferenceEntity refEntity = iter.next();
      if (refEntity.getReferenceType() == referenceType.intValue() &&
          refEntity.getReferenceObjId() == referencedObjId) {
        referencesRemoved++;
        // Removing through the iterator keeps the walk valid while the list shrinks. Each
        // duplicate match is removed and counted separately.
        iter.remove();
      }
    }
    return referencesRemoved;
  }
}
