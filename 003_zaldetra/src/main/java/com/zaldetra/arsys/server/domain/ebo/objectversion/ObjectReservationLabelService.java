/*
 * Keeps reservation-label records in step with reserved items. It updates the records for a whole
 * collection of ObjectReservedItem values in one call and fetches the current record for a single
 * item, and both calls may throw ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;

import java.util.Collection;

public abstract interface ObjectReservationLabelService extends EBOService<ObjectReservationLabel>
{
  public abstract void updateObjectReservationLabels(Collection<ObjectReservedItem> reservedItems)
    throws ARException;

  public abstract ObjectReservationLabel getCurrentObjectReservationLabel(ObjectReservedItem reservedItem)
    throws ARException;
}
