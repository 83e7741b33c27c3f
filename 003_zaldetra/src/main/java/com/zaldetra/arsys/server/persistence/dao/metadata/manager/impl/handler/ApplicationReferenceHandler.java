/*
 * Removes from a container's reference list each entry whose type code and object id match,
 * walking the list with one ListIterator that the public method and its helpers all move and edit
 * in place. For a form, each match also takes a directly preceding application-forms or
 * primary-form entry and then a directly following form VUI entry, so the count can exceed the
 * matches.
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

public class ApplicationReferenceHandler implements ReferenceHandler {

  private final ContainerDAO containerDAO;

  public ApplicationReferenceHandler(ContainerDAO containerDAO) {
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

        // The helper shares the live iterator and always leaves the cursor so the next call to
        // next() returns the first entry not yet examined.
        referencesRemoved += removeReference(refEntity, referenceType, iter);
      }
    }
    return referencesRemoved;
  }

  private int removeReference(ReferenceEntity refEntity, ReferenceType referenceType, ListIterator<ReferenceEntity> iter) throws ARException {
    int referencesRemoved = 0;
    referencesRemoved += removeFromDbAndIterator(refEntity, iter);
    // A removed form also takes the preceding application form entry and a following form VUI entry with it.
    switch (referenceType) {
      case FORM:
        // Example: for [APPLICATION_FORMS, FORM 5, APPLICATION_FORM_VUI, X], removing FORM 5
        // leaves the cursor before the VUI entry. previous() then returns APPLICATION_FORMS, which
        // is removed. next() returns the VUI entry, which is also removed, giving 3 and leaving
        // [X].
        if (iter.hasPrevious()) {
          ReferenceEntity currReferenceEntity = iter.previous(); // back one
          ReferenceType currReferenceType = ReferenceType.valueOf(currReferenceEntity.getReferenceType());
          switch (currReferenceType) {
            case APPLICATION_FORMS:
            case APPLICATION_PRIMARY_FORM:
              referencesRemoved += removeFromDbAndIterator(currReferenceEntity, iter);

              if (iter.hasNext()) {
                currReferenceEntity = iter.next(); // the entry that followed the removed form
                currReferenceType = ReferenceType.valueOf(currReferenceEntity.getReferenceType());
                if (currReferenceType == ReferenceType.APPLICATION_FORM_VUI) {
                  referencesRemoved += removeFromDbAndIterator(currReferenceEntity, iter);
                } else {
                  iter.previous(); //back one and leave it.
                }
              }
              break;
            default:
              // previous() stepped back over an entry that stays, so next() returns it again and
              // restores the cursor.
              if (iter.hasNext()) iter.next(); // forward one to restore the position
          }
        }
        break;
    }
    return referencesRemoved;
  }

  private int removeFromDbAndIterator(ReferenceEntity refEntity, ListIterator<ReferenceEntity> iter) throws ARException {
    // remove() deletes whatever next() or previous() last returned, so each call must follow one
    // of those moves.
    iter.remove();
    return 1;
  }

}
