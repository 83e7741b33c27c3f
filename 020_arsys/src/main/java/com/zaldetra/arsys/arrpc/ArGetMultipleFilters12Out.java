/*
 * Holds the reply to a request that reads several filters at once, as seventeen public parts
 * exchanged over ONC RPC in XDR form. An instance is built empty, from supplied parts with nulls
 * filled in, or directly from a decoding stream. xdrEncode and xdrDecode go through the same fixed
 * sequence, control first and status last. Getters and setters hand the stored objects through
 * unchanged, and the fields are public too. The parts and their wire order match
 * ArGetMultipleFilters13Out one for one, so a change made here is not carried over to that class.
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
 * Filters read by one call: every list holds one item per filter asked for, in request order;
 * existList tells which of them exist.
 */
public class ArGetMultipleFilters12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Serialization identity of the class; altering it breaks deserializing streams written with the
   * previous value.
   */
  private static final long serialVersionUID = 172790894823198101L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArNameList8 nameList;
  public ArUnsignedIntList orderList;
  public ArWorkflowConnectList8 workflowConnectList;
  /**
   * opSetList and enableList are both ArUnsignedIntList and adjacent on the wire, so a swap in
   * only one of encode or decode still decodes cleanly but mixes the two values.
   */
  public ArUnsignedIntList opSetList;
  public ArUnsignedIntList enableList;
  public ArQualifierList8 queryList;
  /**
   * actionListList and elseListList share one type and follow each other, so their order must
   * agree in encode and decode or each filter's two action lists silently change places.
   */
  public ArFilterActionListList10 actionListList;
  public ArFilterActionListList10 elseListList;
  /**
   * Same type as changeDiaryList; keep both in matching positions in encode and decode.
   */
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  /**
   * ownerList and lastChangedList are adjacent and of one type, so a one-sided swap goes
   * undetected.
   */
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  public ArStatusList6 status;

  /**
   * Setters here store the argument as is, null included; a null part makes xdrEncode throw
   * NullPointerException when it reaches that part, after the earlier parts are written.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the base type's accessor and, like the other getters, returns the stored object
   * itself, so edits through it reach the next encode.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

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

  public void setOpSetList(ArUnsignedIntList opSetList)
  {
    this.opSetList = opSetList;
  }

  public ArUnsignedIntList getOpSetList()
  {
    return this.opSetList;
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

  public void setActionListList(ArFilterActionListList10 actionListList)
  {
    this.actionListList = actionListList;
  }

  public ArFilterActionListList10 getActionListList()
  {
    return this.actionListList;
  }

  public void setElseListList(ArFilterActionListList10 elseListList)
  {
    this.elseListList = elseListList;
  }

  public ArFilterActionListList10 getElseListList()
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

  public void setOwnerList(ArAccessNameList ownerList)
  {
    this.ownerList = ownerList;
  }

  public ArAccessNameList getOwnerList()
  {
    return this.ownerList;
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

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * Overrides the base accessor, giving base-typed code the status part of this reply.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Every part gets its own new empty object, none shared between fields or instances, so the
   * reply can be encoded straight away.
   */
  public ArGetMultipleFilters12Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.nameList = new ArNameList8();
    this.orderList = new ArUnsignedIntList();
    this.workflowConnectList = new ArWorkflowConnectList8();
    this.opSetList = new ArUnsignedIntList();
    this.enableList = new ArUnsignedIntList();
    this.queryList = new ArQualifierList8();
    this.actionListList = new ArFilterActionListList10();
    this.elseListList = new ArFilterActionListList10();
    this.helpTextList = new ArTextStringList();
    this.timestampList = new ArTimestampList();
    this.ownerList = new ArAccessNameList();
    this.lastChangedList = new ArAccessNameList();
    this.changeDiaryList = new ArTextStringList();
    this.objPropListList = new ArPropListList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleFilters12Out(ArControlStruct12 control, ArBooleanList existList, ArNameList8 nameList, ArUnsignedIntList orderList, ArWorkflowConnectList8 workflowConnectList, ArUnsignedIntList opSetList, ArUnsignedIntList enableList, ArQualifierList8 queryList, ArFilterActionListList10 actionListList, ArFilterActionListList10 elseListList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArStatusList6 status)
  {
    // Non-null arguments are kept by reference, so the caller's later edits to them change what
    // gets encoded.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.orderList = (orderList == null ? new ArUnsignedIntList() : orderList);
    this.workflowConnectList = (workflowConnectList == null ? new ArWorkflowConnectList8() : workflowConnectList);
    this.opSetList = (opSetList == null ? new ArUnsignedIntList() : opSetList);
    this.enableList = (enableList == null ? new ArUnsignedIntList() : enableList);
    this.queryList = (queryList == null ? new ArQualifierList8() : queryList);
    this.actionListList = (actionListList == null ? new ArFilterActionListList10() : actionListList);
    this.elseListList = (elseListList == null ? new ArFilterActionListList10() : elseListList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Sets no defaults first; a decoding exception propagates from the constructor and leaves no
   * instance.
   */
  public ArGetMultipleFilters12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Parts go straight onto the stream, so an exception midway leaves the earlier parts written.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    this.orderList.xdrEncode(xdr);
    this.workflowConnectList.xdrEncode(xdr);
    this.opSetList.xdrEncode(xdr);
    this.enableList.xdrEncode(xdr);
    this.queryList.xdrEncode(xdr);
    this.actionListList.xdrEncode(xdr);
    this.elseListList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Assigns a fresh object to each part, so objects obtained from getters beforehand keep old
    // data; after a failure, parts before the failing one are replaced and later ones keep their
    // prior values.
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.nameList = new ArNameList8(xdr);
    this.orderList = new ArUnsignedIntList(xdr);
    this.workflowConnectList = new ArWorkflowConnectList8(xdr);
    this.opSetList = new ArUnsignedIntList(xdr);
    this.enableList = new ArUnsignedIntList(xdr);
    this.queryList = new ArQualifierList8(xdr);
    this.actionListList = new ArFilterActionListList10(xdr);
    this.elseListList = new ArFilterActionListList10(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
