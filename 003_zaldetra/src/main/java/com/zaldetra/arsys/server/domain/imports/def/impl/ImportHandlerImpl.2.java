package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.cache.impl.temporaryCache.TemporaryCache;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ImportHandlerImpl
  implements ImportHandler
{
  private static final Logger LOGGER;
  protected final OverlayGroupService overlayGroupService;
  protected ImportHandler proxiedImportHandler;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  
  private void importItemsInParallel(CallContext context, MetadataType metaDataType, ImportContext impCtx, List<ImportItemInfo> importItems)
  {
    int threadsPool = 20;
    if (threadsPool > importItems.size()) {
      threadsPool = importItems.size();
    }
    // Worked example: 45 items give 20 threads and 2 items per thread. The first slice is [0,3),
    // the next [3,5), and so on, and the last is [39,45). With fewer than 20 items there is one
    // thread per item.
    int perThreadPayload = importItems.size() / threadsPool;
    ExecutorService taskExecutor = Executors.newFixedThreadPool(threadsPool);
    


    List<Future<Runnable>> futures = new ArrayList();
    int startIndex = 0;
    // each thread imports a contiguous slice of the items, the last one takes the remainder
    for (int i = 1; i <= threadsPool; i++)
    {
      if (i != 1) {
        startIndex = (i - 1) * perThreadPayload + 1;
      }
      int endIndex = i * perThreadPayload + 1;
      if (i == threadsPool) {
        endIndex = importItems.size();
      }
      Future futureTask = taskExecutor.submit(createImportItemRunnable(context, metaDataType, impCtx, importItems.subList(startIndex, endIndex)));
      





      futures.add(futureTask);
    }
    for (Future<Runnable> future : futures) {
      try
      {
        // Each future is waited on for up to 60 minutes in turn, so the total wait can exceed 60
        // minutes. A failure or timeout is reported on the caller's context, and the remaining
        // tasks are interrupted.
        future.get(60L, TimeUnit.MINUTES);
      }
      catch (ExecutionException|InterruptedException|TimeoutException e)
      {
        LOGGER.error("Exception in all items import in parallel.", e);
        context.addMessage(new StatusInfo(2, -1, "Error in executing import task for:" + metaDataType + ":" + e.getMessage()));
        if (taskExecutor != null) {
          taskExecutor.shutdownNow();
        }
      }
      // shutdown only stops new submissions, and tasks already submitted keep running. Repeating
      // it on every pass has no further effect.
      if (taskExecutor != null) {
        taskExecutor.shutdown();
      }
    }
    LOGGER.info(">>>>> All items import completed in parallel. <<<<<");
  }
  
  private CallContext getClonedContext(CallContext context)
  {
    CallContext clonedContext = null;
    try {
      clonedContext = (CallContext)context.clone();
      // The clone starts with no messages of its own, so messages added on it stay separate from
      // the original's. Null is returned if cloning fails.
      clonedContext.setMessages(null);
      clonedContext.setMessageChunks(null);
    }
    catch (CloneNotSupportedException e)
    {
      LOGGER.error("Error in cloning the context", e);
    }
    return clonedContext;
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void invalidateAffectedForms(CallContext callContext, ImportContext impCtx)
    throws ARException
  {
    try
    {
      CallContext context = callContext;
      ImportContext context1 = impCtx;
      JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context, context1);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context;
      os[2] = context1;
      os[3] = point;
      manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure5(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void invalidateFilterCacheForAffectedForms(CallContext callContext, ImportContext impCtx)
    throws ARException
  {
    try
    {
      CallContext context = callContext;
      ImportContext context1 = impCtx;
      JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, context, context1);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context;
      os[2] = context1;
      os[3] = point;
      manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure9(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  private void removeFromTemporaryCache(ImportItemInfo item)
  {
    TemporaryCache tempCache = TemporaryCache.getInstance();
    IntermediateCacheObject intermediateCacheObject = (IntermediateCacheObject)tempCache.getIdByName(item.getImportItemName());
    // Nothing is removed when the name is not cached. Otherwise both the entry and its name-to-id
    // link are dropped, so neither is left behind.
    if (intermediateCacheObject != null)
    {
      tempCache.remove(intermediateCacheObject.getKey());
      tempCache.removeIdByName(item.getImportItemName());
    }
  }
  
  private String getObjectName(ImportItemInfo item)
  {
    if (item.getObjectType() == MetadataType.FIELD) {
      // Fields are reported together with their owning form, because a field name alone is
      // ambiguous.
      return ARMessageFormatter.createFormAndFieldNameErrMsg(item.getOwnerName(), item.getObjectToImport().getName());
    }
    return item.getImportItemName();
  }
  
  public static String resolveObjectName(String name)
  {
    // "Form__oGroup" becomes "Form". A name that starts with "__o" is kept whole, because the
    // index must be above 0.
    int endIndex = name.indexOf("__o");
    if (endIndex > 0) {
      name = name.substring(0, endIndex);
    }
    return name;
  }
  
  public static String resolveOverlayGroupName(String name)
  {
    String overlayGroupName = "";
    if (name == null) {
      return overlayGroupName;
    }
    int endIndex = name.indexOf("__o");
    int namelen = name.length();
    // "Form__oGroup" gives "Group". "Form__o" and a name without the suffix give "".
    if ((endIndex > 0) && (namelen > endIndex + 3)) {
      overlayGroupName = name.substring(endIndex + 3, namelen);
    }
    return overlayGroupName;
  }
  
  public String[] parseForNameAndOverlayGroup(String str, int defOverlayGroupId)
  {
    int strlen = str.length();
    

    String name = str;
    String overlayGroup = null;
    


    // Result [name, group]: "F__oG" gives ["F","G"], and "F__o" gives ["F",""]. "F" gives
    // ["F",null], unless the default group id is 1, in which case it gives ["F",""].
    int idx = str.indexOf("__o");
    if (idx > 0)
    {
      name = str.substring(0, idx);
      if (strlen > idx + 3) {
        overlayGroup = str.substring(idx + 3, strlen);
      } else {
        overlayGroup = "";
      }
    }
    if ((overlayGroup == null) && (defOverlayGroupId == 1)) {
      overlayGroup = "";
    }
    String[] result = { name, overlayGroup };
    
    return result;
  }
  
  public static String getOverlayName(String name, int overlayGroupId, int overlayProperty)
  {
    String overlayName = name;
    // Only overlay property 2 gets a suffix. For example, ("F",1,2) gives "F__o", ("F",5,2) gives
    // "F__o5", and group 0 leaves the name unchanged.
    if (overlayProperty == 2) {
      if (overlayGroupId == 1) {
        overlayName = overlayName + "__o";
      } else if (overlayGroupId != 0) {
        overlayName = overlayName + "__o" + overlayGroupId;
      }
    }
    return overlayName;
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  protected MetadataDef getExistingMetaDataObject(CallContext context, ImportItemInfo item)
  {
    try
    {
      CallContext context1 = context;
      ImportItemInfo info = item;
      JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, context1, info);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context1;
      os[2] = info;
      os[3] = point;
      return (MetadataDef)manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure13(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  protected boolean checkImportObjectOverlayGroup(CallContext context, ImportContext importContext, ImportItemInfo item)
    throws ARException
  {
    try
    {
      CallContext context1 = context;
      ImportContext context2 = importContext;
      ImportItemInfo info = item;
      JoinPoint.StaticPart part = ajc$tjp_4;
      Object[] os = new Object[3];
      os[0] = context1;
      os[1] = context2;
      os[2] = info;
      JoinPoint point = Factory.makeJP(part, this, this, os);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os1 = new Object[5];
      os1[0] = this;
      os1[1] = context1;
      os1[2] = context2;
      os1[3] = info;
      os1[4] = point;
      return Conversions.booleanValue(manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure17(os1)).linkClosureAndJoinPoint(69648)));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  private boolean checkArObjectOverlayGroup(CallContext context, ImportItemInfo item, Map<String, String> overlayGroupMapping)
    throws ARException
  {
    MetadataDef metadata = item.getObjectToImport();
    String objOwner = item.getOwnerName();
    String nameAndOverlayStr;
    if (objOwner != null) {
      nameAndOverlayStr = objOwner;
    } else {
      nameAndOverlayStr = metadata.getName();
    }
    // Owned items such as fields carry the overlay suffix on the owner name; other items carry it
    // on their own name.
    String[] nameAndOverlay = parseForNameAndOverlayGroup(nameAndOverlayStr, metadata.getOverlayGroupId());
    





    String name = nameAndOverlay[0];
    String overlayGroupName = nameAndOverlay[1];
    Integer overlayGroupId = metadata.getOverlayGroupId();
    Integer parentOverlayGroupId = null;
    if ((overlayGroupName != null) && (!overlayGroupName.isEmpty())) {
      parentOverlayGroupId = getOverlayGroupId(overlayGroupName);
    }
    // If the suffix names an existing group that differs from the object's own overlay group, this
    // returns false and leaves the context and the item unchanged.
    if ((parentOverlayGroupId != null) && (!overlayGroupId.equals(parentOverlayGroupId))) {
      return false;
    }
    // Null means no suffix and gives 0, an empty suffix gives 1, and any other name must exist or
    // error 8864 is thrown.
    overlayGroupId = getOverlayGroupIdByName(context, overlayGroupName);
    validateUserAccessToOverlayGroup(context, overlayGroupId);
    // This changes the caller's context overlay group, so callers must restore it, as importObject
    // and importVuis do in their finally blocks.
    context.setOverlayGroup(overlayGroupId.intValue());
    // The "__o" suffix is stripped from the name in place, so the item is changed for all later
    // steps.
    if (objOwner != null) {
      item.setOwnerName(name);
    } else {
      metadata.setName(name);
    }
    return true;
  }
  
  private boolean checkRxObjectOverlayGroup(CallContext context, ImportDefinitionInfo item)
    throws ARException
  {
    Definition definitionToImport = item.getDefinitionToImport();
    context.getOverlayGroup();
    // Access is checked against the context's current overlay group, before it is replaced by the
    // definition's group.
    validateUserAccessToOverlayGroup(context, context.getOverlayGroup());
    String definitionOverlayGroup = definitionToImport.getOverlayGroupId();

    int defOverlayGroup;
    try
    {
      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
      // both fall back to overlay group 1.
      defOverlayGroup = Integer.parseInt(definitionOverlayGroup);
    }
    catch (NumberFormatException e)
    {
      defOverlayGroup = 1;
    }
    context.setOverlayGroup(defOverlayGroup);
    
    return true;
  }
  
  private void validateUserAccessToOverlayGroup(CallContext context, int overlayGroupId)
    throws ARException
  {
    List<Integer> userOverlayGroupIds = context.getUserObject().getOverlayGroupList();
    // A null or empty group list on the user places no restriction. Group 0 gets its own error,
    // 8877; other groups get 8878.
    if ((userOverlayGroupIds != null) && (!userOverlayGroupIds.isEmpty()) && (!userOverlayGroupIds.contains(Integer.valueOf(overlayGroupId))))
    {
      if (overlayGroupId == 0) {
        throw new ARException(2, 8877);
      }
      throw new ARException(2, 8878, "OverlayGroup : " + overlayGroupId);
    }
  }
  
  protected Integer getOverlayGroupIdFromMapping(CallContext context, Integer overlayGroup)
    throws ARException
  {
    Map<String, String> overlayGroupMapping = context.getOverlayGroupMapping();
    if ((overlayGroupMapping == null) || (overlayGroupMapping.isEmpty()) || (overlayGroup == null)) {
      return null;
    }
    // Keys are source overlay group ids as strings, and values are destination ids. With no
    // mapping or no entry for the group, null is returned.
    String overlayGroupId = (String)overlayGroupMapping.get(Integer.toString(overlayGroup.intValue()));
    if (overlayGroupId == null) {
      return null;
    }
    // A destination that is present in the mapping but unknown to the service is an error rather
    // than a null result.
    if (!this.overlayGroupService.isExistByGUID(overlayGroupId)) {
      throw new ARException(2, 8860, "Invalid destination overlay group in overlay group mapping:" + overlayGroupId);
    }
    return Integer.valueOf(Integer.parseInt(overlayGroupId));
  }
  
  protected Integer getOverlayGroupIdByName(CallContext callContext, String overlayGroupName)
    throws ARException
  {
    Integer overlayGroupId = null;
    if (overlayGroupName == null) {
      overlayGroupId = Integer.valueOf(0);
    } else if (overlayGroupName.length() == 0) {
      overlayGroupId = Integer.valueOf(1);
    } else {
      overlayGroupId = getOverlayGroupId(overlayGroupName);
      if (overlayGroupId == null) {
        throw new ARException(2, 8864, overlayGroupName);
      }
    }
    return overlayGroupId;
  }
  
  private Integer getOverlayGroupId(String overlayGroupName)
  {
    Integer overlayGroupId = null;
    try
    {
      // Lookup errors are logged only at debug level and come back as null, so callers cannot tell
      // an error from a missing group.
      OverlayGroup og = this.overlayGroupService.getOverlayGroupByName(overlayGroupName);
      if (og != null) {
        overlayGroupId = og.getOverlayGroupId();
      }
    }
    catch (ARException e)
    {
      LOGGER.debug("getting overlay group failed.", e);
    }
    return overlayGroupId;
  }
  
  protected boolean isExists(CallContext context, ImportItemInfo item)
  {
    // True only when a stored object with this item's identity is found.
    MetadataDef objToImport = getExistingMetaDataObject(context, item);
    if (objToImport != null) {
      return true;
    }
    return false;
  }
  
  public void importObject(CallContext context, ImportContext impCtx, ImportItemInfo item)
    throws ARException
  {
    // The overlay group check switches the context's overlay group, and the finally block puts the
    // original back even when the import throws.
    int originalOverlayGroup = context.getOverlayGroup();
    try
    {
      checkImportObjectOverlayGroup(context, impCtx, item);
      if (item.getObjectType() == MetadataType.FIELD) {
        this.proxiedImportHandler.createField(context, impCtx, item);
      } else if (item.getObjectType() == MetadataType.DSO_MAP) {
        try
        {
          this.proxiedImportHandler.createEntryBackedObject(context, impCtx, item);
        }
        catch (ARException e)
        {
          int errorToConvert = 307;
          String textToAppend = "required piece of distributed mapping defn missing";
          // Error 307 from the entry-backed create is passed for conversion to a 402 status whose
          // text names the object. The same exception object is then rethrown.
          convertARExceptionForImports(e, errorToConvert, 402, item, textToAppend);
          throw e;
        }
      } else if (item.getObjectType() == MetadataType.DSO_POOL) {
        try
        {
          this.proxiedImportHandler.createEntryBackedObject(context, impCtx, item);
        }
        catch (ARException e)
        {
          int errorToConvert = 307;
          String textToAppend = "required piece of distributed pool defn missing";
          convertARExceptionForImports(e, errorToConvert, 402, item, textToAppend);
          throw e;
        }
      } else {
        this.proxiedImportHandler.createObject(context, impCtx, item);
      }
    }
    finally
    {
      context.setOverlayGroup(originalOverlayGroup);
    }
  }
  
  private void convertARExceptionForImports(ARException e, int errorToConvert, int newError, ImportItemInfo item, String customAppendedText)
  {
    String objName = getObjectName(item);
    // The message reads "<object name> : <text>".
    String appendedText = objName + " " + ":" + " " + customAppendedText;
    StatusInfo updatedStatusInfo = new StatusInfo(2, newError, appendedText);
    ExceptionUtil.convertARException(e, errorToConvert, updatedStatusInfo);
  }
  
  public void importVuis(CallContext context, ImportContext impCtx, Collection<Form> vuisToImport, Map<String, List<String>> selectedVuis, Boolean checkOnly)
  {
    int originalOverlayGroup = context.getOverlayGroup();
    try
    {
      // Returning here still runs the finally block, which restores the overlay group.
      if (vuisToImport == null) {
        return;
      }
      for (Form form : vuisToImport)
      {
        Collection<Vui> vuisInForm = form.getUnmodifiableVuis().values();
        if (vuisInForm != null)
        {
          String formName = form.getName();
          if (selectedVuis.containsKey(formName))
          {
            List<String> selected = (List)selectedVuis.get(formName);
            for (Vui vui : vuisInForm) {
              // A null or empty selection imports every view of the form. Otherwise only the views
              // it names are imported.
              if ((selected == null) || (selected.size() <= 0) || (selected.contains(vui.getName())))
              {
                try
                {
                  if (selected != null) {
                    // Matched names are removed from the caller's list, so whatever is left
                    // afterwards was not found. The map passed in is changed by this.
                    selected.remove(vui.getName());
                  }
                  // In check-only mode only the form reservation is checked, and nothing is
                  // created.
                  if (checkOnly.booleanValue())
                  {
                    getObjectVersionService().checkImportFormReservation(context, impCtx, form);
                  }
                  else
                  {
                    ImportItemInfo vuiInfo = new ImportItemInfo(vui, form.getName(), form.getUnmodifiableFields());
                    checkImportObjectOverlayGroup(context, impCtx, vuiInfo);
                    this.proxiedImportHandler.createVui(context, impCtx, vuiInfo);
                  }
                }
                catch (ARException e)
                {
                  // A failed view is reported and logged without stopping the loop. The form is
                  // dropped from the modification list, and non-AR errors are reported as 8790.
                  getObjectVersionService().removeImportItemFromObjectModificationList(form);
                  context.addMessages(e.getLastStatus());
                  // With debug enabled, the failure is logged at debug level only; otherwise it is
                  // logged at error level.
                  if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Import failed", e);
                  } else {
                    LOGGER.error("Import failed", e);
                  }
                }
                catch (Throwable e)
                {
                  getObjectVersionService().removeImportItemFromObjectModificationList(form);
                  context.addMessage(2, 8790, e.getMessage());
                  if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Import failed", e);
                  } else {
                    LOGGER.error("Import failed", e);
                  }
                }
              }
            }
            // selected views that were not found in the form
            if ((selected != null) && (selected.size() > 0)) {
              for (String strVui : selected) {
                context.addMessage(2, 388, strVui);
              }
            }
          }
        }
      }
    }
    finally
    {
      context.setOverlayGroup(originalOverlayGroup);
    }
  }
}
