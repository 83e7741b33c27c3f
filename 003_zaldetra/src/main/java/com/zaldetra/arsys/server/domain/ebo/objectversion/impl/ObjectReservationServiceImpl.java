/*
 * Manages reservations of versioned server objects, stored as entries in a reservation system form
 * that is either the local form or the external-repository form, chosen from configuration at init
 * and again on each configuration change. In local mode, checkObjectReservation reads the newest
 * matching reservation and compares its owner and task ID with the caller, and can rewrite the
 * stored name after a rename. In external mode, reserveObject only writes request entries tagged
 * with the current thread's ID, and postProcess must then run on that same thread to poll the form
 * until a progress row stops reporting IN_PROGRESS and to copy per-object results into the
 * thread-local reserved items. Each instance holds a task ID and a client-managed flag that
 * setTaskID sets and clear resets.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ObjectVersionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservation;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationExt;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.DataReservationManager;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectResult;
import com.zaldetra.arsys.server.domain.objectversion.ObjectStatus;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ObjectReservationServiceImpl extends EBOServiceImpl<ObjectReservation> implements ObjectReservationService
{
  /**
   * Every failure path below logs the full exception only at debug level and a one-line error
   * otherwise.
   */
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ObjectReservationServiceImpl.class);

  /**
   * Private and never assigned in this class, so the task-ID comparison in verifyReservedByOther
   * is always active; being static, it is shared by all instances.
   */
  private static boolean checkTaskId = true;

  /**
   * Per-instance task scope for reservations: written into new external requests and compared
   * against stored reservations in verifyReservedByOther.
   */
  private String taskID;

  /**
   * Set only by setTaskID for a positive integer ID and reset only by clear; no shown method reads
   * it.
   */
  private boolean clientManagedTask;
  private final Configurator configurator;
  private DataReservationManager dataReservationManager;

  public ObjectReservationServiceImpl(EBOCache<ObjectReservation> eboCache, Configurator configurator)
  {
    super(eboCache, SystemFormType.VERSION_CONTROL_RESERVATION);
    this.configurator = configurator;
    // Registers this service so that update runs when the object-version configuration changes,
    // which lets the repository type switch without a restart.
    configurator.registerConfigurationChangeListener(ObjectVersionConfiguration.class, this, false, false);
  }

  @Override
  public void init() throws ARException
  {
    // Runs base initialization first with the local reservation form type, then again with the
    // external form type, before deciding which one stays active.
    super.init();
    this.systemFormType = SystemFormType.VERSION_CONTROL_RESERVATION_EXT;
    super.init();
    try {
      // The external form is kept only when configuration asks for it; a read failure falls back
      // to the local form rather than failing init.
      ObjectVersionConfiguration config = this.configurator.getConfiguration(ObjectVersionConfiguration.class);
      if (!config.isExternalObjectReservationRepository())
      {
        this.systemFormType = SystemFormType.VERSION_CONTROL_RESERVATION;
      }
    }
    catch (ARException e) {
      this.systemFormType = SystemFormType.VERSION_CONTROL_RESERVATION;
      LOGGER.error("Unable to determine object reservation repository type. Disabling external object reservation repository.");
    }
  }

  @Override
  public String getTaskID()
  {
    return this.taskID;
  }

  /**
   * Stores any value, including null or non-numeric text, but raises clientManagedTask only for a
   * positive integer: "42" sets it, while "0", "-3" or "abc" leave it as it was (the last case is
   * also logged).
   */
  @Override
  public void setTaskID(String taskID)
  {
    this.taskID = taskID;
    if ((taskID != null) && (taskID.length() > 0))
    {
      try
      {
        int id = Integer.parseInt(taskID);
        if (id > 0)
        {
          this.clientManagedTask = true;
        }
      }
      catch (Exception e)
      {
        if (LOGGER.isDebugEnabled())
        {
          LOGGER.debug("taskID is not an integer", e.fillInStackTrace());
        }
        else
        {
          LOGGER.error("taskID is not an integer");
        }
      }
    }
  }

  /**
   * Lists every object reserved under the given task ID, newest request first. taskId must not be
   * null because it is unboxed when the query is built. On an ARException, the failure is logged
   * and an empty list is returned instead of an error.
   */
  @Override
  public List<ObjectReservedItem> getTaskObjectList(Integer taskId)
    throws ARException
  {
    Qualification qual = getCurrentTaskObjectQualification(taskId);
    List<ObjectReservedItem> items = new ArrayList<>();
    try
    {
      EBOProperties formProperties = this.systemFormType.getEboProperties();
      List<SortInfo> sortInfo = new ArrayList<>(1);
      sortInfo.add(new SortInfoImpl(ObjectReservationImpl.Fields.REQUEST_ID, SortInfo.SortOrder.DESCENDING));
      // Reads from row 0 with a cap of 999999999 rows, fetching only the form's data fields;
      // ObjectType and ObjectSubType are unboxed below, so stored rows are expected to have them
      // set.
      List<Entry> entries = this.entryService.getEntries(super.getContext(), getEboFormName(), qual, formProperties.getDataFields(), sortInfo, 0, 999999999, null);
      if ((entries != null) && (entries.size() > 0))
      {
        for (Entry entry : entries) {
          ObjectReservation results = (ObjectReservation)entry;
          StructItemInfo objectInfo = new StructItemInfo(results.getObjectType().intValue(), results.getObjectName());
          ObjectReservedItem item = new ObjectReservedItem(objectInfo, results.getObjectSubType().intValue(), results.getOverlayGroup());
          items.add(item);
        }
      }
    }
    catch (ARException e)
    {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Cannot get task object list", e.fillInStackTrace());
      }
      else
      {
        LOGGER.error("Cannot get task object list");
      }
    }
    return items;
  }

  private Qualification getCurrentTaskObjectQualification(Integer taskId)
  {
    FieldOperand leftOperand = new FieldOperand(ObjectReservationImpl.Fields.TASK_ID);
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(taskId.intValue()));
    Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    return qual1;
  }

  /**
   * Returns the reservation with the highest request ID that matches the key, or null. A query
   * error is logged and also yields null, so callers cannot tell "not reserved" apart from "lookup
   * failed".
   */
  @Override
  @Transactional(readOnly=true, rollbackFor={ARException.class})
  public ObjectReservation getCurrentObject(CallContext context, String objectName, ObjectVersionType type, ObjectVersionSubType objectSubType, DataItemInfo dataItemInfo, int overlayGroupId)
  {
    Qualification qual = getCurrentReservedQualification(objectName, type, objectSubType, dataItemInfo, overlayGroupId);
    ObjectReservation results = null;
    try
    {
      List<SortInfo> sortInfo = new ArrayList<>(1);
      sortInfo.add(new SortInfoImpl(ObjectReservationImpl.Fields.REQUEST_ID, SortInfo.SortOrder.DESCENDING));
      List<?> objs = getObjects(qual, sortInfo);
      if ((objs != null) && (objs.size() > 0))
      {
        results = (ObjectReservation)objs.get(0);
      }
    } catch (ARException e) {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Cannot get current object", e.fillInStackTrace());
      }
      else
      {
        LOGGER.error("Cannot get current object");
      }
    }
    return results;
  }

  @Override
  public CallContext getContext()
  {
    // In external mode, the calling thread's context is used so repository queries run as the
    // current caller; otherwise the base service context applies.
    return this.systemFormType == SystemFormType.VERSION_CONTROL_RESERVATION_EXT ? ThreadLocalStorage.getCallContext() : super.getContext();
  }

  /**
   * Builds (name AND type) AND (subtype AND overlay group), then narrows further by data tag when
   * dataItemInfo is given, and by locale when that item has one. For example, name "F" with
   * overlay group 0 compares the overlay field with the string "0", not the number. Passing null
   * dataItemInfo matches reservations with any data tag.
   */
  private Qualification getCurrentReservedQualification(String objectName, ObjectVersionType type, ObjectVersionSubType subType, DataItemInfo dataItemInfo, int overlayGroupId)
  {
    FieldOperand leftOperand = new FieldOperand(ObjectReservationImpl.Fields.OBJECT_NAME);
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(objectName));

    Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    leftOperand = new FieldOperand(ObjectReservationImpl.Fields.OBJECT_TYPE);
    rightOperand = new ValueOperand(new ValueImpl(type.value()));
    Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    leftOperand = new FieldOperand(ObjectReservationImpl.Fields.OBJECT_SUBTYPE);
    rightOperand = new ValueOperand(new ValueImpl(subType.value()));
    Qualification qual3 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    leftOperand = new FieldOperand(ObjectReservationImpl.Fields.OVERLAY_GROUP);
    rightOperand = new ValueOperand(new ValueImpl(Integer.toString(overlayGroupId)));
    Qualification qual8 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    Qualification qual12 = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);
    Qualification qual34 = new BinaryLogicalQualificationImpl(qual3, BinaryLogicalQualification.OPERATOR.And, qual8);
    Qualification qual = new BinaryLogicalQualificationImpl(qual12, BinaryLogicalQualification.OPERATOR.And, qual34);
    if (dataItemInfo != null)
    {
      leftOperand = new FieldOperand(ObjectReservationImpl.Fields.DATA_TAG);
      rightOperand = new ValueOperand(new ValueImpl(dataItemInfo.getDataTag()));
      Qualification qual5 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
      qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual5);
      String locale = dataItemInfo.getLocale();
      if (locale != null)
      {
        leftOperand = new FieldOperand(ObjectReservationImpl.Fields.LOCALE);
        rightOperand = new ValueOperand(new ValueImpl(dataItemInfo.getLocale()));
        Qualification qual6 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual6);
      }
    }
    return qual;
  }

  @Override
  public String createEntry(CallContext context, ObjectReservation entry) throws ARException
  {
    WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
    // Resets the entry's ID for the reservation form to null before the entry service creates the
    // row; the ID returned by creation is what callers keep.
    entry.setEntryId(getEboFormName(), null);
    return this.entryService.createEntry(filterContext, entry);
  }

  private void deleteEntry(CallContext context, ObjectReservation cuurentObject) throws ARException {
    WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
    // Deletes by the entry's locator, using a workflow context built from the given context.
    this.entryService.deleteEntry(filterContext, cuurentObject.getLocator());
  }

  public void setReservedBy(CallContext context, String anotherUser, ObjectReservation currentObject)
    throws ARException
  {
    // A null reservation is silently ignored; otherwise the owner is replaced and saved at once
    // through workflow.
    if (currentObject != null)
    {
      currentObject.setReservedBy(anotherUser);
      WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
      this.entryService.setEntry(filterContext, currentObject, null);
    }
  }

  /**
   * Returns true when the object must be treated as held by someone else.
   */
  @Override
  public boolean checkObjectReservation(CallContext context, String objectName, ObjectVersionType type, ObjectVersionSubType objectSubType, ObjectReservedItem item, boolean serverSideReservation, ModificationType modType)
  {
    boolean reservedByOther = false;
    if (this.systemFormType == SystemFormType.VERSION_CONTROL_RESERVATION_EXT)
    {
      // The external repository decides on the reservation; results are collected in postProcess
      reserveObject(context, item, objectName, type, objectSubType, modType);
      // In external mode, this is true for every item, whatever the outcome of the queued request.
      reservedByOther = true;
    }
    else {
      ObjectReservation obj = getCurrentObject(context, objectName, type, objectSubType, item.getDataInfo(), item.getOverlayGroupId());
      reservedByOther = verifyReservedByOther(context, obj, item);
      // A rename is written back only when no one else holds the object, a reservation exists, a
      // non-empty new name is present, and the name being checked is not already that new name, so
      // a second check under the new name does not rewrite it again.
      if ((!reservedByOther) && (obj != null) &&
        isObjectRenamed(objectName, item) &&
        isCurrentCheckForOldObjectName(objectName, item))
      {
        updateNewNameInReservedObject(context, obj, item);
      }
    }
    return reservedByOther;
  }

  /**
   * Renames the stored reservation to the item's new name. A save failure is not thrown; the first
   * status of the sorted error set is copied onto the item as its error code and appended text.
   */
  private void updateNewNameInReservedObject(CallContext context, ObjectReservation currentObject, ObjectReservedItem item)
  {
    currentObject.setObjectName(item.getNewName());
    WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
    try
    {
      this.entryService.setEntry(filterContext, currentObject, null);
    }
    catch (ARException ex) {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Cannot update reserved object", ex);
      }
      else
      {
        LOGGER.error("Cannot update reserved object", ex);
      }

      SortedSet<StatusInfo> lastStatusList = ex.getLastStatus();
      StatusInfo lastStatus = lastStatusList.first();
      item.setErrorCode(lastStatus.getMessageNum());
      item.setAppendedText(lastStatus.getAppendedText());
    }
  }

  /**
   * False when the check is already running under the new name.
   */
  private boolean isCurrentCheckForOldObjectName(String objectName, ObjectReservedItem item)
  {
    return !objectName.equals(item.getNewName());
  }

  /**
   * Only the new name matters here: any non-null, non-empty value counts as a rename.
   */
  private boolean isObjectRenamed(String objectName, ObjectReservedItem item)
  {
    if ((item.getNewName() != null) && (item.getNewName().length() > 0))
    {
      return true;
    }
    return false;
  }

  @Override
  @Transactional(readOnly=true, rollbackFor={ARException.class}, propagation=Propagation.REQUIRED)
  public void postProcess(CallContext context)
  {
    if (!isExternalRepository())
    {
      return;
    }
    Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
    if ((objectReservedItems == null) || (objectReservedItems.isEmpty()))
    {
      return;
    }
    // The progress query matches the transaction ID that reserveObject stamped from the thread ID,
    // so it finds only requests written by this same thread.
    Qualification commitQualification = getCommitQualification();
    // Converts the caller's timeout to milliseconds: 30 seconds becomes 30000, which allows
    // roughly 60 polls at the 500 ms interval below. A timeout of 0 stops after the first poll
    // that is not yet complete.
    int timeOut = context.getTimeoutInSeconds() * 1000;
    long startTime = System.currentTimeMillis();
    List<SortInfo> sortInfo = new ArrayList<>(1);
    sortInfo.add(new SortInfoImpl(ObjectReservationImpl.Fields.REQUEST_ID, SortInfo.SortOrder.DESCENDING));
    boolean isCompleted = false;
    boolean isTimedOut = false;
    // Poll the external repository until it has finished or the call times out
    while (!isCompleted && !isTimedOut)
    {
      List<?> entries = null;
      try
      {
        entries = getObjects(commitQualification, sortInfo);
      }
      catch (ARException e)
      {
        // Errors that isTimeoutError recognises leave entries null and let the loop poll again;
        // any other error fails every item at once and stops polling.
        if (!isTimeoutError(e))
        {
          markAllObjectsAsFailed(e.getLocalizedMessage());
          return;
        }
      }
      if ((entries != null) && (!entries.isEmpty()))
      {
        // The first entry reports the progress of the whole operation
        ObjectReservationExt objExt = (ObjectReservationExt)entries.remove(0);
        // Results are read only after the progress row reports something other than IN_PROGRESS;
        // the rows that remain are per-object outcomes.
        if (!ObjectResult.IN_PROGRESS.getResultString().equals(objExt.getResult()))
        {
          isCompleted = true;
          for (Object entry : entries)
          {
            objExt = (ObjectReservationExt)entry;
            // Rebuilds the same key under which the item was stored, from name, type, data tag,
            // locale and overlay group; rows with no matching item are skipped for status updates.
            String key = ObjectReservedItem.formKey(objExt.getObjectName(), objExt.getObjectType(), objExt.getDataTag(), objExt.getLocale(), objExt.getOverlayGroup());
            ObjectReservedItem item = objectReservedItems.get(key);
            // A conflict found by verifyReservedByOther has already been recorded on the item, so
            // no success or failure status is set for it here. An item whose row is neither FAILED
            // nor auto-reserved keeps its current status.
            if ((item != null) && (!verifyReservedByOther(context, objExt, item)))
            {
              if (ObjectResult.FAILED.getResultString().equals(objExt.getResult()))
              {
                item.updateReservedStatus(false, objExt.getShortDescription());
              }
              else if (objExt.isAutoReserved())
              {
                item.updateReservedStatus(true, null);
              }
            }
            if (objExt.isValidateForm())
            {
              // Runs for each result row flagged for form validation, even when no item matched
              // it; this needs dataReservationManager to have been set.
              this.dataReservationManager.moveToNoExtraCheckFormNames(objExt.getName());
            }
          }
        }
      }
      if (!isCompleted)
      {
        // The elapsed time is checked only after an incomplete poll, so a completed result is
        // never overridden by the timeout.
        if (System.currentTimeMillis() - startTime >= timeOut)
        {
          isTimedOut = true;
        }
        if (!isTimedOut)
        {
          try
          {
            // Fixed poll interval; an interrupt is ignored and polling continues.
            Thread.sleep(500L);
          }
          catch (InterruptedException e)
          {
          }
        }
      }
    }
    if (isTimedOut)
    {
      markAllObjectsAsFailed("External Repository operation is timed out");
    }
  }

  /**
   * True if any status in the exception's last status set carries message number 91, 92, 93 or 94;
   * postProcess keeps polling on these codes and gives up on all others.
   */
  private boolean isTimeoutError(ARException e)
  {
    SortedSet<StatusInfo> statusList = e.getLastStatus();
    for (StatusInfo statusInfo : statusList)
    {
      int errorCode = statusInfo.getMessageNum();
      if ((errorCode == 91) || (errorCode == 92) || (errorCode == 93) || (errorCode == 94))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Marks every reserved item of the current thread as not reserved, using the same message for
   * each; a missing or empty map is a no-op.
   */
  private void markAllObjectsAsFailed(String errorMessage)
  {
    Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
    if ((objectReservedItems == null) || (objectReservedItems.isEmpty())) {
      return;
    }
    for (ObjectReservedItem item : objectReservedItems.values()) {
      item.updateReservedStatus(false, errorMessage);
    }
  }

  /**
   * Requests are written with transaction 1 and the object name of the real object, while this
   * query asks for transaction 0 and the literal object name "__GET__PROGRESS__". Rows ordered by
   * descending request ID are read by postProcess, which takes the first one as the progress row.
   */
  private Qualification getCommitQualification()
  {
    FieldOperand leftOperand = new FieldOperand(ObjectReservationExtImpl.Fields.TRANSACTION_ID);
    ValueOperand rightOperand = new ValueOperand(new ValueImpl(Long.toString(Thread.currentThread().getId())));
    Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    leftOperand = new FieldOperand(ObjectReservationExtImpl.Fields.TRANSACTION);
    rightOperand = new ValueOperand(new ValueImpl(0));
    Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual2);
    leftOperand = new FieldOperand(ObjectReservationImpl.Fields.OBJECT_NAME);
    rightOperand = new ValueOperand(new ValueImpl("__GET__PROGRESS__"));
    Qualification qual3 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual3);
    return qual;
  }

  /**
   * Reports a conflict when someone other than the actual user holds the reservation, or when task
   * IDs differ: this service has no task ID but the row has a non-empty one, or this service has a
   * non-empty task ID unequal to the row's (for example "7" versus "8"). An empty-string task ID
   * here never conflicts on task ID. On conflict, the item is updated with the holder's details.
   */
  private boolean verifyReservedByOther(CallContext context, ObjectReservation obj, ObjectReservedItem item) {
    boolean alreadyReserved = false;
    if (((obj != null) && (obj.getReservedBy() != null) && (!context.getActualUser().equals(obj.getReservedBy())))
        || (checkTaskId && (obj != null)
            && (((this.taskID == null) && (obj.getTaskID() != null) && (obj.getTaskID().length() > 0))
                || ((this.taskID != null) && (this.taskID.length() > 0) && (!this.taskID.equals(obj.getTaskID()))))))
    {
      alreadyReserved = true;
      item.updateAlreadyReserved(context, obj);
    }
    return alreadyReserved;
  }

  /**
   * Queues one reservation request in the external form instead of checking ownership locally.
   * Failures are recorded on the item and never thrown.
   */
  @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
  public void reserveObject(CallContext context, ObjectReservedItem item, String objectName, ObjectVersionType type, ObjectVersionSubType objectSubType, ModificationType modType)
  {
    ObjectReservationExt entry = new ObjectReservationExtImpl();
    entry.setObjectName(objectName);
    entry.setObjectType(type.value());
    entry.setObjectSubType(objectSubType.value());
    entry.setReservedBy(context.getActualUser());
    entry.setOverlayGroup(item.getOverlayGroupId());
    if (this.taskID != null)
    {
      entry.setTaskID(this.taskID);
    }
    DataItemInfo dataInfo = item.getDataInfo();
    if (dataInfo != null)
    {
      entry.setDataTag(dataInfo.getDataTag());
      String locale = dataInfo.getLocale();
      if (locale != null)
      {
        entry.setLocale(locale);
      }
      // Only data-item requests can ask for form validation, and only for forms that
      // dataReservationManager still flags for an extra check, so the manager must be set
      // beforehand.
      if (this.dataReservationManager.isExtraCheckNeededForForm(objectName))
      {
        entry.setValidateForm(1);
      }
    }
    ObjectStatus status;
    // Chooses the request status: MODIFY with a non-empty new name becomes RENAME; DELETE becomes
    // DELETE_RECORD carrying the data item's request ID, or DELETE for a plain object; everything
    // else, including MODIFY without a new name, becomes CHECK_OUT.
    if ((modType == ModificationType.MODIFY) && (item.getNewName() != null) && (!item.getNewName().isEmpty()))
    {
      status = ObjectStatus.RENAME;
      entry.setNewObjectName(item.getNewName());
    }
    else if (modType == ModificationType.DELETE)
    {
      if (dataInfo != null)
      {
        entry.setRequestID(dataInfo.getRequestId());
        status = ObjectStatus.DELETE_RECORD;
      }
      else
      {
        status = ObjectStatus.DELETE;
      }
    }
    else
    {
      status = ObjectStatus.CHECK_OUT;
    }
    entry.setStatus(status.getStatusId());
    entry.setIsServerCall(1);
    // Tags the request with the current thread ID and transaction 1, which is what
    // getCommitQualification later matches for the polling done on this same thread.
    entry.setTransactionID(Long.toString(Thread.currentThread().getId()));
    entry.setTransaction(1);
    try
    {
      // The created entry ID is kept on the item, and the task ID is copied only after creation
      // succeeds.
      item.setEntryID(createEntry(context, entry));
      if (this.taskID != null)
      {
        item.setTaskId(this.taskID);
      }
    }
    catch (ARException e)
    {
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Cannot reserve object", e.fillInStackTrace());
      }
      else
      {
        LOGGER.error("Cannot reserve object");
      }
      item.updateReservedStatus(false, e.getLocalizedMessage());
    }
  }

  /**
   * Builds an internal admin context for the version-control user, so releases can delete
   * reservations without relying on the caller's permissions.
   */
  protected CallContext getVersionControlUserContext()
  {
    return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
  }

  @Override
  public void clear()
  {
    this.taskID = null;
    this.clientManagedTask = false;
  }

  /**
   * Reacts only to a change of the repository-type setting, switching the active form type to
   * match the new configuration; every other changed key is ignored, and init is not run again.
   */
  @Override
  public void update(ConfigurationInfo configurationInfo) throws ARException
  {
    ObjectVersionConfiguration versionConfig = (ObjectVersionConfiguration)configurationInfo.getConfiguration();
    ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
    Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
    for (ServerInfoTag serverInfoTag : changedConfiguration)
    {
      ServerInfo serverInfo = (ServerInfo)serverInfoTag;
      switch (serverInfo)
      {
      case OBJ_RESERVATION_REPOSITORY_TYPE:
        if (versionConfig.isExternalObjectReservationRepository())
        {
          this.systemFormType = SystemFormType.VERSION_CONTROL_RESERVATION_EXT;
          break;
        }
        this.systemFormType = SystemFormType.VERSION_CONTROL_RESERVATION;
        break;
      default:
        break;
      }
    }
  }

  @Override
  public boolean isExternalRepository()
  {
    if (this.systemFormType == SystemFormType.VERSION_CONTROL_RESERVATION_EXT)
    {
      return true;
    }
    return false;
  }

  @Override
  public void setDataReservationManager(DataReservationManager dataReservationManager)
  {
    this.dataReservationManager = dataReservationManager;
  }

  /**
   * Finds the newest reservation without any data-tag filter and deletes it as the version-control
   * user; nothing happens if none is found. A lookup error is swallowed inside getCurrentObject,
   * while a delete error is thrown to the caller.
   */
  @Override
  public void releaseObjectReservation(CallContext context, String objectName, ObjectVersionType objectType, ObjectVersionSubType objectSubType, int overlayGroupId) throws ARException
  {
    ObjectReservation cuurentObject = getCurrentObject(context, objectName, objectType, objectSubType, null, overlayGroupId);
    if (cuurentObject != null)
    {
      deleteEntry(getVersionControlUserContext(), cuurentObject);
    }
  }
}
