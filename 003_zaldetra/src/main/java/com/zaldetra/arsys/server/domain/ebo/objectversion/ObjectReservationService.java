package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.DataReservationManager;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;

import java.util.List;

/**
 * Service for object reservations that also listens for configuration changes. It finds the
 * current reservation for an object, creates reservations and checks whether a modification of an
 * object passes its reservation. It also releases reservations and lists a task's reserved items.
 * It exposes mutable state as well: a task ID and a DataReservationManager set through setters,
 * plus clear and postProcess.
 */
public abstract interface ObjectReservationService extends EBOService<ObjectReservation>, ConfigurationChangeListener
{
  /**
   * Declares no checked exception. The object is located by name, type, subtype, data item info
   * and overlay group.
   */
  public abstract ObjectReservation getCurrentObject(CallContext callContext, String objectName, ObjectVersionType objectType, ObjectVersionSubType objectSubType, DataItemInfo dataItemInfo, int overlayGroup);

  /**
   * Returns a String, unlike LabeledObjectService.createEntry, which returns nothing.
   */
  public abstract String createEntry(CallContext callContext, ObjectReservation reservation)
    throws ARException;

  public abstract List<ObjectReservedItem> getTaskObjectList(Integer taskId)
    throws ARException;

  /**
   * Returns a boolean verdict and declares no checked exception. The meaning of flag is not
   * declared here, while modificationType names the change being checked.
   */
  public abstract boolean checkObjectReservation(CallContext callContext, String objectName, ObjectVersionType objectType, ObjectVersionSubType objectSubType, ObjectReservedItem reservedItem, boolean flag, ModificationType modificationType);

  public abstract String getTaskID();

  public abstract void setTaskID(String taskID);

  public abstract void clear();

  public abstract boolean isExternalRepository();

  public abstract void setDataReservationManager(DataReservationManager dataReservationManager);

  public abstract void releaseObjectReservation(CallContext callContext, String objectName, ObjectVersionType objectType, ObjectVersionSubType objectSubType, int overlayGroup)
    throws ARException;

  public abstract void postProcess(CallContext callContext);
}
