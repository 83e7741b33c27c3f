/*
 * Carries the reply of a call that reads several active links, and converts it to and from XDR
 * through the ONC RPC stream classes. Its twenty-two fields are a control value, twenty lists and
 * a status value, and declaration order is the wire order for both xdrEncode and xdrDecode. Unlike
 * ArGetMultipleActiveLinks13Out, its action and else lists use ArActiveLinkActionListList14, and
 * two more lists, errorActlinkOptionsList and errorActlinkNameList, sit between objPropListList
 * and status. The two layouts therefore differ on the wire, and a reply must be decoded by the
 * class whose layout matches how it was encoded. Every constructor leaves all fields non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Active links read by one call: every list holds one item per active link asked for, in request
 * order; existList tells which of them exist.
 */
public class ArGetMultipleActiveLinks14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization checks this value when reading an instance back, so changing it breaks
   * deserialization of instances written earlier.
   */
  private static final long serialVersionUID = 6886805016426312447L;
  /**
   * First value on the wire, for both encoding and decoding.
   */
  public ArControlStruct12 control;
  /**
   * Index i of this list and index i of every other list describe the same requested active link;
   * with two names requested, both lists hold two items.
   */
  public ArBooleanList existList;
  public ArNameList8 nameList;
  public ArUnsignedIntList orderList;
  public ArWorkflowConnectList8 workflowConnectList;
  public ArInternalIdListList groupListList;
  public ArUnsignedIntList executeMaskList;
  public ArInternalIdList controlFieldList;
  public ArInternalIdList focusFieldList;
  public ArUnsignedIntList enableList;
  public ArQualifierList8 queryList;
  /**
   * Typed ArActiveLinkActionListList14 here, so the encoding of these items follows that class,
   * not the one used in ArGetMultipleActiveLinks13Out.
   */
  public ArActiveLinkActionListList14 actionListList;
  public ArActiveLinkActionListList14 elseListList;
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  public ArAccessNameList ownersList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  /**
   * Extra list on the wire, written right after objPropListList; a decoder without it would read
   * these bytes as the status.
   */
  public ArUnsignedIntList errorActlinkOptionsList;
  /**
   * Written after errorActlinkOptionsList and before status; swapping these two lines would shift
   * every later byte for the reader.
   */
  public ArNameList8 errorActlinkNameList;
  /**
   * Last value on the wire, read only after all twenty lists.
   */
  public ArStatusList6 status;

  /**
   * Like every setter here, this stores the reference as given, with no copy and no null check, so
   * the object's state at encode time is what gets written.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the supertype accessor so that code holding only the base type can reach the control
   * value.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * No code here keeps the list lengths equal, so a caller replacing one list must keep it in step
   * with the others.
   */
  public void setExistList(ArBooleanList existList)
  {
    this.existList = existList;
  }

  public ArBooleanList getExistList()
  {
    return this.existList;
  }

  public void setNameList(ArNameList8 nameList)
  {
    this.nameList = nameList;
  }

  public ArNameList8 getNameList()
  {
    return this.nameList;
  }

  public void setOrderList(ArUnsignedIntList orderList)
  {
    this.orderList = orderList;
  }

  public ArUnsignedIntList getOrderList()
  {
    return this.orderList;
  }

  public void setWorkflowConnectList(ArWorkflowConnectList8 workflowConnectList)
  {
    this.workflowConnectList = workflowConnectList;
  }

  public ArWorkflowConnectList8 getWorkflowConnectList()
  {
    return this.workflowConnectList;
  }

  public void setGroupListList(ArInternalIdListList groupListList)
  {
    this.groupListList = groupListList;
  }

  public ArInternalIdListList getGroupListList()
  {
    return this.groupListList;
  }

  public void setExecuteMaskList(ArUnsignedIntList executeMaskList)
  {
    this.executeMaskList = executeMaskList;
  }

  public ArUnsignedIntList getExecuteMaskList()
  {
    return this.executeMaskList;
  }

  public void setControlFieldList(ArInternalIdList controlFieldList)
  {
    this.controlFieldList = controlFieldList;
  }

  public ArInternalIdList getControlFieldList()
  {
    return this.controlFieldList;
  }

  public void setFocusFieldList(ArInternalIdList focusFieldList)
  {
    this.focusFieldList = focusFieldList;
  }

  public ArInternalIdList getFocusFieldList()
  {
    return this.focusFieldList;
  }

  public void setEnableList(ArUnsignedIntList enableList)
  {
    this.enableList = enableList;
  }

  public ArUnsignedIntList getEnableList()
  {
    return this.enableList;
  }

  public void setQueryList(ArQualifierList8 queryList)
  {
    this.queryList = queryList;
  }

  public ArQualifierList8 getQueryList()
  {
    return this.queryList;
  }

  public void setActionListList(ArActiveLinkActionListList14 actionListList)
  {
    this.actionListList = actionListList;
  }

  public ArActiveLinkActionListList14 getActionListList()
  {
    return this.actionListList;
  }

  public void setElseListList(ArActiveLinkActionListList14 elseListList)
  {
    this.elseListList = elseListList;
  }

  public ArActiveLinkActionListList14 getElseListList()
  {
    return this.elseListList;
  }

  public void setHelpTextList(ArTextStringList helpTextList)
  {
    this.helpTextList = helpTextList;
  }

  public ArTextStringList getHelpTextList()
  {
    return this.helpTextList;
  }

  public void setTimestampList(ArTimestampList timestampList)
  {
    this.timestampList = timestampList;
  }

  public ArTimestampList getTimestampList()
  {
    return this.timestampList;
  }

  public void setOwnersList(ArAccessNameList ownersList)
  {
    this.ownersList = ownersList;
  }

  public ArAccessNameList getOwnersList()
  {
    return this.ownersList;
  }

  public void setLastChangedList(ArAccessNameList lastChangedList)
  {
    this.lastChangedList = lastChangedList;
  }

  public ArAccessNameList getLastChangedList()
  {
    return this.lastChangedList;
  }

  public void setChangeDiaryList(ArTextStringList changeDiaryList)
  {
    this.changeDiaryList = changeDiaryList;
  }

  public ArTextStringList getChangeDiaryList()
  {
    return this.changeDiaryList;
  }

  public void setObjPropListList(ArPropListList objPropListList)
  {
    this.objPropListList = objPropListList;
  }

  public ArPropListList getObjPropListList()
  {
    return this.objPropListList;
  }

  /**
   * Stores the list as given; a null here makes xdrEncode fail at this field after the earlier
   * fields are already written to the stream.
   */
  public void setErrorActlinkOptionsList(ArUnsignedIntList errorActlinkOptionsList)
  {
    this.errorActlinkOptionsList = errorActlinkOptionsList;
  }

  public ArUnsignedIntList getErrorActlinkOptionsList()
  {
    return this.errorActlinkOptionsList;
  }

  /**
   * Stores the list as given, so the caller and this reply share one object until it is replaced.
   */
  public void setErrorActlinkNameList(ArNameList8 errorActlinkNameList)
  {
    this.errorActlinkNameList = errorActlinkNameList;
  }

  public ArNameList8 getErrorActlinkNameList()
  {
    return this.errorActlinkNameList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * Overrides the supertype accessor so that generic reply handling can read the status without
   * knowing this class.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Every field starts as an empty object, so the instance can be encoded at once or filled
   * through the setters.
   */
  public ArGetMultipleActiveLinks14Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.nameList = new ArNameList8();
    this.orderList = new ArUnsignedIntList();
    this.workflowConnectList = new ArWorkflowConnectList8();
    this.groupListList = new ArInternalIdListList();
    this.executeMaskList = new ArUnsignedIntList();
    this.controlFieldList = new ArInternalIdList();
    this.focusFieldList = new ArInternalIdList();
    this.enableList = new ArUnsignedIntList();
    this.queryList = new ArQualifierList8();
    this.actionListList = new ArActiveLinkActionListList14();
    this.elseListList = new ArActiveLinkActionListList14();
    this.helpTextList = new ArTextStringList();
    this.timestampList = new ArTimestampList();
    this.ownersList = new ArAccessNameList();
    this.lastChangedList = new ArAccessNameList();
    this.changeDiaryList = new ArTextStringList();
    this.objPropListList = new ArPropListList();
    // The two extra lists are also initialized, so a fresh instance never fails to encode at these
    // fields.
    this.errorActlinkOptionsList = new ArUnsignedIntList();
    this.errorActlinkNameList = new ArNameList8();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleActiveLinks14Out(ArControlStruct12 control, ArBooleanList existList, ArNameList8 nameList, ArUnsignedIntList orderList, ArWorkflowConnectList8 workflowConnectList, ArInternalIdListList groupListList, ArUnsignedIntList executeMaskList, ArInternalIdList controlFieldList, ArInternalIdList focusFieldList, ArUnsignedIntList enableList, ArQualifierList8 queryList, ArActiveLinkActionListList14 actionListList, ArActiveLinkActionListList14 elseListList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownersList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArUnsignedIntList errorActlinkOptionsList, ArNameList8 errorActlinkNameList, ArStatusList6 status)
  {
    // A non-null argument is kept by reference, not copied, so later changes made by the caller
    // show up in this reply.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.orderList = (orderList == null ? new ArUnsignedIntList() : orderList);
    this.workflowConnectList = (workflowConnectList == null ? new ArWorkflowConnectList8() : workflowConnectList);
    this.groupListList = (groupListList == null ? new ArInternalIdListList() : groupListList);
    this.executeMaskList = (executeMaskList == null ? new ArUnsignedIntList() : executeMaskList);
    this.controlFieldList = (controlFieldList == null ? new ArInternalIdList() : controlFieldList);
    this.focusFieldList = (focusFieldList == null ? new ArInternalIdList() : focusFieldList);
    this.enableList = (enableList == null ? new ArUnsignedIntList() : enableList);
    this.queryList = (queryList == null ? new ArQualifierList8() : queryList);
    this.actionListList = (actionListList == null ? new ArActiveLinkActionListList14() : actionListList);
    this.elseListList = (elseListList == null ? new ArActiveLinkActionListList14() : elseListList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownersList = (ownersList == null ? new ArAccessNameList() : ownersList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    // The two extra arguments get the same null-to-empty treatment as the others.
    this.errorActlinkOptionsList = (errorActlinkOptionsList == null ? new ArUnsignedIntList() : errorActlinkOptionsList);
    this.errorActlinkNameList = (errorActlinkNameList == null ? new ArNameList8() : errorActlinkNameList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields are set only by xdrDecode; if it throws, no partly built object is returned.
   */
  public ArGetMultipleActiveLinks14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Each field writes itself, so this method fixes only the order; a null field stops encoding
    // there, after the earlier fields have been written.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    this.orderList.xdrEncode(xdr);
    this.workflowConnectList.xdrEncode(xdr);
    this.groupListList.xdrEncode(xdr);
    this.executeMaskList.xdrEncode(xdr);
    this.controlFieldList.xdrEncode(xdr);
    this.focusFieldList.xdrEncode(xdr);
    this.enableList.xdrEncode(xdr);
    this.queryList.xdrEncode(xdr);
    this.actionListList.xdrEncode(xdr);
    this.elseListList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.ownersList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    // The two extra lists come after objPropListList and before status, matching the reads in
    // xdrDecode.
    this.errorActlinkOptionsList.xdrEncode(xdr);
    this.errorActlinkNameList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Builds a new object for each field from the stream, so objects obtained earlier from the
   * getters are not updated.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // If a read throws partway, the fields before it hold new values and those after it keep their
    // previous objects.
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.nameList = new ArNameList8(xdr);
    this.orderList = new ArUnsignedIntList(xdr);
    this.workflowConnectList = new ArWorkflowConnectList8(xdr);
    this.groupListList = new ArInternalIdListList(xdr);
    this.executeMaskList = new ArUnsignedIntList(xdr);
    this.controlFieldList = new ArInternalIdList(xdr);
    this.focusFieldList = new ArInternalIdList(xdr);
    this.enableList = new ArUnsignedIntList(xdr);
    this.queryList = new ArQualifierList8(xdr);
    this.actionListList = new ArActiveLinkActionListList14(xdr);
    this.elseListList = new ArActiveLinkActionListList14(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownersList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    // Read in the same position where xdrEncode wrote it, between objPropListList and the two
    // trailing values.
    this.errorActlinkOptionsList = new ArUnsignedIntList(xdr);
    this.errorActlinkNameList = new ArNameList8(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
