/*
 * Base for per-object wrappers that turn a server object's properties into a valid and an invalid
 * string and hash both into a HashKey with the current thread's HashGenerator. Subclasses build
 * those strings through getValidProps and getInvalidProps, and the helpers here keep them stable
 * from run to run: skipObjectProperty filters out properties and records the overlay state,
 * manipulateWorkflowActionProps sorts action field lists, and the comparators order the other
 * lists. validateString quotes values for the CSV dump. The dump methods write lines a subclass
 * prepared in validPropToWriteIntoFile and inValidPropToWriteIntoFile, then clear them.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Action;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.NotifyAction;
import com.zaldetra.arsys.api.ObjectBase;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OpenWindowAction;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.PushFieldsInfo;
import com.zaldetra.arsys.api.ServiceAction;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.WebService;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractObjectInfo implements IObjectInfo {
  protected static ARLogger   logger             = ARLogger.getLogger("artools");

  protected ObjectBase        object;

  protected ObjectPropertyMap objProps;

  /**
   * Filled only when GENERATE_DEFAULT_OOTB_VALUES is enabled in the command reference; otherwise
   * it stays null.
   */
  protected String            serverVersion      = null;

  private ARCommandReference  reference          = null;

  protected BufferedWriter    fileWriter         = null;

  /**
   * Each dump method writes one of these lines and then sets it back to null.
   */
  protected String            validPropToWriteIntoFile   = null ;

  protected String            inValidPropToWriteIntoFile = null ;

  /**
   * 0 means no overlay state; the builder records the value only when it is nonzero.
   */
  protected int               overlayState      = 0;

  protected AbstractObjectInfo() {
    ;
  }

  protected AbstractObjectInfo(ObjectBase object, ObjectPropertyMap objProps) {
    this.object = object;
    this.objProps = objProps;
  }

  /**
   * Constructor
   * 
   * @param object object carrier
   * @param objProps object properties
   */
  protected AbstractObjectInfo(ObjectBase object, ObjectPropertyMap objProps,
      BufferedWriter fileWriter) {
    this.object = object;
    this.objProps = objProps;
    this.fileWriter = fileWriter;
    reference = ARCommandReference.getInstance();
    // Reads the flag through its toString, so the GENERATE_DEFAULT_OOTB_VALUES entry must be
    // registered; a text of "true" in any letter case enables it.
    Boolean OOTBValuesGenerator = (Boolean.valueOf(reference.getCommandReference(
        CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString()).toString()));

    if ((OOTBValuesGenerator != null) && OOTBValuesGenerator) {
      serverVersion = (String) reference.getCommandReference(CCUCmdReferenceKey.SERVER_VERSION
          .toString());
    }
  }

  public String getUniqueKey() {
    // The builder matches existing ServerObject keys against this name when it updates a file.
    return this.object.getName();
  }

  public void setOverlayState(int overlayState) {
    this.overlayState = overlayState;
  }

  public int getOverlayState() {
    return this.overlayState;
  }

  public boolean skipObjectProperty(int prop) {
    // Returns true for properties kept out of the hash. Property 90015 is also read and mapped to
    // overlayState: 2 stays 2, 4 becomes 3, 1 stays 1, and anything else gives 0. The other
    // skipped properties are 90016, 60018, 60019, 60006 to 60015 and 90008 to 90010, plus 90002
    // for Form objects.
    boolean status = false;
    if (prop == 90015) {
      // map the overlay property value to the stored overlay state
      int overlayState = objProps.get(prop).getIntValue();
      if (overlayState == 2) {
        this.overlayState = 2;
      }
      else if (overlayState == 4) {
        this.overlayState = 3;
      }
      else if (overlayState == 1) {
        this.overlayState = 1;
      }
      else {
        this.overlayState = 0;
      }
      status = true;
    }
    else if (prop == 90016
        || prop == 60019
        || prop == 60018
        || (prop >= 60006 && prop <= 60015)
        || (prop >= 90008 && prop <= 90010)) {
      status = true;
    }
    else if (object instanceof Form) {
      if (prop == 90002) {
        status = true;
      }
    }
    return status;
  }

  /**
   * Must be overriden in child class
   * 
   * @return invalid properties in an appropriate format
   */
  protected abstract String getInvalidProps();

  /**
   * Must be overriden in child class
   * 
   * @return valid properties in an appropriate format
   */
  protected abstract String getValidProps();

  /**
   * Computes, sets and returns the appropriate hash keys of both valid and invalid properties
   * 
   * @throws UnsupportedEncodingException if the encoding used for hashing is not supported
   */
  public HashKey getHashKey() throws UnsupportedEncodingException {
    HashKey hashKey = new HashKey();
    // Needs the generator that AbstractBuilder.initHashGenerator stored for this thread; the valid
    // hash is computed before the invalid one.
    HashGenerator generator = ThreadLocalStorage.getHashGenerator();

    hashKey.setValidHashKey(generator.computeHash(getValidProps()));
    hashKey.setInvalidHashKey(generator.computeHash(getInvalidProps()));

    return hashKey;
  }

  /**
   * Manipulates the action properties of a workflow object
   */
  protected void manipulateWorkflowActionProps(List<?> actions) {
    // Active link and filter actions (ActiveLinkAction, FilterAction) are interfaces the Action
    // classes implement, so the list is read by element type.
    for (Object action : actions) {
      // Sorts field lists in place, changing the action objects themselves, so the same actions
      // hash the same whatever order the server returned; e.g. set-fields on ids 8 and 3 become 3,
      // 8. Null or empty lists are left alone.
      if (action instanceof OpenWindowAction) {
        OpenWindowAction openWindowAction = (OpenWindowAction) action;
        if (openWindowAction.getInputValueFieldPairs() != null
            && openWindowAction.getInputValueFieldPairs().size() > 0) {
          Collections.sort(openWindowAction.getInputValueFieldPairs(),
              new FieldAssignInfoComparator());
        }
        if (openWindowAction.getOutputValueFieldPairs() != null
            && openWindowAction.getOutputValueFieldPairs().size() > 0) {
          Collections.sort(openWindowAction.getOutputValueFieldPairs(),
              new FieldAssignInfoComparator());
        }
      }
      else if (action instanceof PushFieldsAction) {
        PushFieldsAction pushFieldsAction = (PushFieldsAction) action;
        if (pushFieldsAction.getPushFieldsList() != null
            && pushFieldsAction.getPushFieldsList().size() > 0) {
          Collections.sort(pushFieldsAction.getPushFieldsList(), new PushFieldsInfoComparator());
        }
      }
      else if (action instanceof SetFieldsAction) {
        SetFieldsAction setFieldsAction = (SetFieldsAction) action;
        if (setFieldsAction.getSetFieldsList() != null
            && setFieldsAction.getSetFieldsList().size() > 0) {
          Collections.sort(setFieldsAction.getSetFieldsList(), new FieldAssignInfoComparator());
        }
      }
      else if (action instanceof NotifyAction) {
        NotifyAction notifyAction = (NotifyAction) action;
        if (notifyAction.getFieldIdList() != null && notifyAction.getFieldIdList().size() > 0) {
          // Field ids are sorted in their natural order, so no comparator is needed.
          Collections.sort(notifyAction.getFieldIdList());
        }
      }
      else if (action instanceof ServiceAction) {
        ServiceAction serviceAction = (ServiceAction) action;
        if (serviceAction.getInputFieldMapping() != null
            && serviceAction.getInputFieldMapping().size() > 0) {
          Collections
              .sort(serviceAction.getInputFieldMapping(), new FieldAssignInfoComparator());
        }
        if (serviceAction.getOutputFieldMapping() != null
            && serviceAction.getOutputFieldMapping().size() > 0) {
          Collections
              .sort(serviceAction.getOutputFieldMapping(), new FieldAssignInfoComparator());
        }
      }

      /*
       * the server name of a direct SQL action is replaced by "@"
       */
      else if (action instanceof DirectSqlAction) {
        ((DirectSqlAction) action).setServer("@");
      }
    }
  }

  /** Compares Indexes **/
  protected class IndexInfoComparator implements Comparator<IndexInfo> {
    public int compare(IndexInfo i1, IndexInfo i2) {
      // Only the first index field is compared, so two indexes that start with the same field
      // compare equal and keep their order in a sort; each index needs at least one field.
      int first = i1.getIndexFields().get(0);
      int second = i2.getIndexFields().get(0);
      if (first > second) {
        return 1;
      }
      else if (first < second) {
        return -1;
      }
      return 0;
    }
  }

  /** Compares Permissions **/
  protected class PermissionInfoComparator implements Comparator<PermissionInfo> {
    public int compare(PermissionInfo i1, PermissionInfo i2) {
      // Orders permissions by ascending group id.
      int first = i1.getGroupID();
      int second = i2.getGroupID();
      if (first > second) {
        return 1;
      }
      else if (first < second) {
        return -1;
      }
      return 0;
    }
  }

  /** Compares FieldAssignInfo **/
  protected class FieldAssignInfoComparator implements Comparator<FieldAssignInfo> {
    public int compare(FieldAssignInfo i1, FieldAssignInfo i2) {
      int first = i1.getFieldId();
      int second = i2.getFieldId();
      if (first > second) {
        return 1;
      }
      else if (first < second) {
        return -1;
      }
      return 0;
    }
  }

  /** Compares ContainerOwner **/
  protected class ContainerOwnerComparator implements Comparator<ContainerOwner> {
    public int compare(ContainerOwner i1, ContainerOwner i2) {
      // Case-sensitive name order through String.compareTo; a null owner name fails.
      String first = i1.getName();
      String second = i2.getName();
      return first.compareTo(second);
    }
  }

  /** Compares PushFieldsInfo **/
  protected class PushFieldsInfoComparator implements Comparator<PushFieldsInfo> {
    public int compare(PushFieldsInfo i1, PushFieldsInfo i2) {
      AssignFieldInfo tempField1 = i1.getField();
      AssignFieldInfo tempField2 = i2.getField();
      // For tag 6, the currency part's field id is used when a currency part is present. For
      // example, field 10 with a currency part on field 20 sorts as 20, while any other tag uses
      // the field id directly.
      int first = tempField1.getTag() == 6 ? tempField1.getCurrencyPart() == null ? tempField1
          .getFieldId()
          : tempField1.getCurrencyPart().getFieldId()
          : tempField1.getFieldId();

      int second = tempField2.getTag() == 6 ? tempField2.getCurrencyPart() == null ? tempField2
          .getFieldId()
          : tempField2.getCurrencyPart().getFieldId()
          : tempField2.getFieldId();
      if (first > second) {
        return 1;
      }
      else if (first < second) {
        return -1;
      }
      return 0;
    }
  }

  protected String validateString(String property) {
    // line breaks are flattened and the value is wrapped in double quotes for the
    // comma separated output
    String newString = property.replace("\r\n", "\\r\\n").replace("\n", "\\n")
        .replace("\"", "\\\"");
    return "\"" + newString + "\"";
  }

  /**
   * Nothing is written for WebService objects or when no writer is set, and the prepared line is
   * cleared in every case; the method locks this info object, not the shared writer.
   */
  public synchronized void dumpValidPropertyValuesToFile(String fileName) {
    if(fileWriter != null && (!(object instanceof WebService))){
      try{
        fileWriter.write(validPropToWriteIntoFile,0,validPropToWriteIntoFile.length());
        fileWriter.newLine();
      }catch(Exception exc){
        logger.error("Unable to dump OOTB values to file : " + fileName + ", " + exc.getMessage());
        exc.printStackTrace();
      }
    }
    validPropToWriteIntoFile = null;
  }

  public synchronized void dumpInValidPropertyValuesToFile(String fileName) {
    if(fileWriter != null && (!(object instanceof WebService))){
      try{
        // Write and clear mirror dumpValidPropertyValuesToFile, but for the line prepared for
        // invalid properties.
        fileWriter.write(inValidPropToWriteIntoFile,0,inValidPropToWriteIntoFile.length());
        fileWriter.newLine();
      }catch(Exception exc){
        logger.error("Unable to dump OOTB values to file : " + fileName + ", " + exc.getMessage());
        exc.printStackTrace();
      }
    }
    inValidPropToWriteIntoFile = null;
  }
}
