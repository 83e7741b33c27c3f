/*
 * Holds one reservation record for either a metadata object (objectInfo set) or a block of form
 * data (dataInfo set), along with the reserving user, task id, subtype and overlay group. A
 * constructor fills one of the two sides. updateAlreadyReserved or updateReservedStatus then
 * derives a message number and a parenthesised detail text for reporting. getKey and getNewKey
 * build pipe-joined lookup strings from type, name, data tag, locale and overlay group, and
 * cloneWithNewName makes a fresh item under the rename target. When objectInfo is null, getName,
 * getType, hashCode and both update methods read dataInfo without a null check.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservation;

public class ObjectReservedItem
{

  /**
   * Non-null for metadata objects; when null, every method takes the form-data branch through
   * dataInfo.
   */
  private StructItemInfo objectInfo;

  /**
   * Set only by the form-data constructor.
   */
  private DataItemInfo dataInfo;

  /**
   * Read by getNewKey and cloneWithNewName; the form-data constructor seeds it from the data
   * item's new form name.
   */
  private String newName; // Used for object rename

  /**
   * Numeric ObjectVersionSubType value; updateReservedStatus turns it back into the enum through
   * getSubTypeById.
   */
  private int subType;

  private String reservedBy;

  private String taskId;

  private int overlayGroupId;

  /**
   * Message number picked by the update methods or getObjReservedErrorCodeFromObjectType; zero
   * until one of them runs.
   */
  private int errorCode;

  /**
   * Detail text in parentheses that goes with errorCode.
   */
  private String appendedText;

  private boolean currentAPIReserved;

  private String entryID;

  /**
   * Added to the per-type message numbers when a task id is present, e.g. a filter reserved under
   * a task gets 8303 + 2 + 56 = 8361.
   */
  private static final int AR_TASK_RESERV_MSG_SET = 56;

  // regular object constructor

  public ObjectReservedItem(StructItemInfo objectInfo, int objectSubType, int overlayGroupId)
  {
    this.objectInfo = objectInfo;
    this.subType = objectSubType;
    this.overlayGroupId = overlayGroupId;
  }

  // construct ObjectReservedItem object from a ObjectReservation

  public ObjectReservedItem(ObjectReservation obj)
  {
    // Only type and name are copied into the struct info; errorCode and appendedText stay unset
    // until an update method runs.
    objectInfo = new StructItemInfo(obj.getObjectType(), obj.getObjectName());
    subType = obj.getObjectSubType();
    reservedBy = obj.getReservedBy();
    taskId = obj.getTaskID();
    overlayGroupId = obj.getOverlayGroup();
  }

  // Form data constructor

  public ObjectReservedItem(DataItemInfo dataInfo, int overlayGroupId)
  {
    this.dataInfo = dataInfo;
    this.overlayGroupId = overlayGroupId;
    // The data item's new form name becomes this item's rename target, so getNewKey and
    // cloneWithNewName use it without a separate setNewName call.
    this.newName = dataInfo.getNewFormName();
    // Form data has no subtype, so NONE's value 0 is stored.
    subType = ObjectVersionSubType.NONE.value();
  }

  /**
   * Copies the existing reservation's subtype, holder, task and group over this item's values,
   * then builds the message number and detail text from them; context is not read.
   */
  public void updateAlreadyReserved(CallContext context, ObjectReservation obj)
  {
    subType = obj.getObjectSubType();
    reservedBy = obj.getReservedBy();
    taskId = obj.getTaskID();
    overlayGroupId = obj.getOverlayGroup();

    // An empty task id counts as no task, so the message number gets no offset and the text leaves
    // out the task.
    boolean hasTaskID = taskId != null && taskId.length() > 0;

    if (objectInfo != null) {
      errorCode = getObjReservedErrorCodeFromObjectType(objectInfo, hasTaskID);
      // With a task the text names the object, user and task but not the type; without one it
      // names the type, and the subtype as well unless it is NONE.
      if (hasTaskID) {
        appendedText = "(object name: " + objectInfo.getName() + "; user name: " + reservedBy + "; task ID: " + taskId
            + ")";
      } else if (subType != ObjectVersionSubType.NONE.value()) {
        appendedText = "(object name: " + objectInfo.getName() + "; object type: " + objectInfo.getType()
            + "; object subtype: " + subType + "; user name: " + reservedBy + ")";
      } else
        appendedText = "(object name: " + objectInfo.getName() + "; object type: " + objectInfo.getType()
            + "; user name: " + reservedBy + ")";
    } else {
      // Form data always uses 8379, whatever the task id.
      errorCode = 8379;
      // The closing parenthesis is added at the end, after the optional locale and the user name.
      appendedText = "(form name: " + dataInfo.getFormName() + "; data tag: " + dataInfo.getDataTag();
      String locale = dataInfo.getLocale();
      if (locale != null)
        appendedText = appendedText + "; locale: " + locale;
      appendedText = appendedText + "; user name: " + reservedBy + ")";
    }
  }

  /**
   * Records whether this call holds the reservation and rebuilds appendedText without user or
   * task; errorCode becomes 8376 when reserved and 8377 otherwise.
   */
  public void updateReservedStatus(boolean isReserved, String errorMessage)
  {
    currentAPIReserved = isReserved;

    // Unknown ids map to NONE, so the text shows "NONE" rather than failing.
    ObjectVersionSubType objectSubType = ObjectVersionSubType.getSubTypeById(this.subType);

    if (dataInfo == null) {
      appendedText = "(object name: " + getName() + "; object type: " + getType() + "; object subtype: "
          + (objectSubType != null ? objectSubType : "") + ")";
    } else {
      String locale = dataInfo.getLocale();
      appendedText = "(form name: " + dataInfo.getFormName() + "; data tag: " + dataInfo.getDataTag()
          + (locale != null ? "; locale: " + locale : "") + ")";
    }
    // The error follows the closing parenthesis, e.g. "(form name: F; data tag: T), Error: msg".
    if (errorMessage != null) {
      appendedText = appendedText + ", Error: " + errorMessage;
    }

    if (isReserved) {
      errorCode = 8376;

    } else {
      errorCode = 8377;
    }

  }

  /**
   * Uses the same fields as equals; errorCode, appendedText, newName, entryID and
   * currentAPIReserved are left out, so message updates do not change the hash.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Falls back to dataInfo's hash when objectInfo is null; an item with neither set throws here.
    result = prime * result + ((objectInfo == null) ? (dataInfo.hashCode()) : objectInfo.hashCode());
    result = prime * result + subType;
    result = prime * result + ((reservedBy == null) ? 0 : reservedBy.hashCode());
    result = prime * result + ((taskId == null) ? 0 : taskId.hashCode());
    result = prime * result + overlayGroupId;
    return result;
  }

  /**
   * Two items match only when both identity sides, subtype, holder, task id and overlay group all
   * match.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ObjectReservedItem other = (ObjectReservedItem) obj;
    if (objectInfo == null) {
      if (other.objectInfo != null)
        return false;
    } else if (!objectInfo.equals(other.objectInfo))
      return false;

    if (dataInfo == null) {
      if (other.dataInfo != null)
        return false;
    } else if (!dataInfo.equals(other.dataInfo))
      return false;

    if (subType != other.subType)
      return false;
    if (reservedBy == null) {
      if (other.reservedBy != null)
        return false;
    } else if (!reservedBy.equals(other.reservedBy))
      return false;
    if (taskId == null) {
      if (other.taskId != null)
        return false;
    } else if (!taskId.equals(other.taskId))
      return false;
    if (overlayGroupId != other.overlayGroupId)
      return false;
    return true;
  }

  /**
   * Base 8303 plus a step for each type, plus 56 when withTaskID is set; a schema under a task
   * gives 8303 + 1 + 56 = 8360. APP and CONTAINER share step 6. Types not listed return plain 8303
   * and never get the offset.
   */
  public static int getObjReservedErrorCodeFromObjectType(StructItemInfo objectItem, boolean withTaskID)
  {
    int structType = objectItem.getType();
    int errorCode = 8303;
    int offset = 0;
    if (withTaskID)
    {
      offset = AR_TASK_RESERV_MSG_SET;
    }
    if (structType == StructItemInfo.Type.SCHEMA.value())
      errorCode = 8303 + 1 + offset;
    else if (structType == StructItemInfo.Type.ACTIVE_LINK.value())
      errorCode = 8303 + 3 + offset;
    else if (structType == StructItemInfo.Type.FILTER.value())
      errorCode = 8303 + 2 + offset;
    else if (structType == StructItemInfo.Type.CHAR_MENU.value())
      errorCode = 8303 + 4 + offset;
    else if (structType == StructItemInfo.Type.APP.value())
      errorCode = 8303 + 6 + offset;
    else if (structType == StructItemInfo.Type.CONTAINER.value())
      errorCode = 8303 + 6 + offset;
    else if (structType == StructItemInfo.Type.ESCALATION.value())
      errorCode = 8303 + 5 + offset;
    else if (structType == StructItemInfo.Type.IMAGE.value())
      errorCode = 8303 + 8 + offset;
    else if (structType == StructItemInfo.Type.ASSOCIATION.value())
      errorCode = 8303 + 77 + offset;
    else if (structType == StructItemInfo.Type.LOCALIZABLE_STRING.value())
      errorCode = 8303 + 78 + offset;
    return errorCode;
  }

  public int getOverlayGroupId()
  {
    return overlayGroupId;
  }

  public void setOverlayGroupId(int overlayGroupId)
  {
    this.overlayGroupId = overlayGroupId;
  }

  public String getNewName()
  {
    return newName;
  }

  public void setNewName(String objNewName)
  {
    this.newName = objNewName;
  }

  public int getSubType()
  {
    return subType;
  }

  public StructItemInfo getObjectInfo()
  {
    return objectInfo;
  }

  public DataItemInfo getDataInfo()
  {
    return dataInfo;
  }

  public String getReservedBy()
  {
    return reservedBy;
  }

  public void setReservedBy(String reservedBy)
  {
    this.reservedBy = reservedBy;
  }

  public String getTaskId()
  {
    return taskId;
  }

  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }

  public boolean isCurrentAPIReserved()
  {
    return currentAPIReserved;
  }

  public void setCurrentAPIReserved(boolean currentAPIReserved)
  {
    this.currentAPIReserved = currentAPIReserved;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public String getAppendedText()
  {
    return appendedText;
  }

  public void setAppendedText(String appendedText)
  {
    this.appendedText = appendedText;
  }

  /**
   * The type part is the ObjectVersionType value, not the struct type; object items pass an empty
   * tag and locale.
   */
  public String getKey()
  {
    return formKey(getName(), getType().value(), dataInfo != null ? dataInfo.getDataTag() : "",
        dataInfo != null ? dataInfo.getLocale() : "", getOverlayGroupId());
  }

  /**
   * A null tag or locale becomes empty, so a filter "F" in group 0 with no data gives "50|F|||0".
   */
  public static String formKey(String name, int type, String dataTag, String locale, int overlayGroup)
  {
    return type + "|" + name + "|" + (dataTag != null ? dataTag : "") + "|" + (locale != null ? locale : "") + "|"
        + overlayGroup;
  }

  /**
   * A null or empty newName means no rename, so the current key is returned.
   */
  public String getNewKey()
  {
    if (newName == null || newName.length() <= 0)
      return getKey();

    return formKey(newName, getType().value(), dataInfo != null ? dataInfo.getDataTag() : "",
        dataInfo != null ? dataInfo.getLocale() : "", getOverlayGroupId());
  }

  public String getEntryID()
  {
    return entryID;
  }

  public void setEntryID(String entryID)
  {
    this.entryID = entryID;
  }

  public String getName()
  {
    return objectInfo != null ? objectInfo.getName() : dataInfo.getFormName();
  }

  /**
   * Form-data items always report FORM_DATA; struct types not in getType's list come back as FORM.
   */
  public ObjectVersionType getType()
  {
    if (objectInfo != null) {
      return ObjectVersionType.getType(objectInfo.getType());
    } else
      return ObjectVersionType.FORM_DATA;
  }

  /**
   * Makes a new item under newName, keeping type, subtype, data tag, locale and overlay group.
   * Holder, task, message fields and entryID are not copied, and newName must be set first because
   * it becomes the clone's name.
   */
  public ObjectReservedItem cloneWithNewName()
  {
    ObjectReservedItem newObjectReservedItem;

    if (objectInfo != null) {
      StructItemInfo structItemNew = new StructItemInfo(objectInfo.getType(), newName);
      newObjectReservedItem = new ObjectReservedItem(structItemNew, subType, overlayGroupId);
    } else {
      DataItemInfo dataItemNew = new DataItemInfo(newName, dataInfo.getDataTag());
      dataItemNew.setLocale(dataInfo.getLocale());
      newObjectReservedItem = new ObjectReservedItem(dataItemNew, overlayGroupId);
    }

    return newObjectReservedItem;
  }

}
