/*
 * Holds the arguments of a request that changes one active link and moves them over the XDR
 * stream. The control block comes first, then the link's name and the mask, then every property in
 * a fixed order. xdrEncode writes eighteen fields and xdrDecode reads the same eighteen in the
 * same sequence. Because several neighbouring fields share a type, only their position tells them
 * apart on the wire, so any change to the order must be made in both methods at the same place.
 * The two constructors that do not decode fill every object field, leaving none null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Changes an active link. mask names the properties to change; the others are sent but not
 * applied.
 */
public class ArSetActiveLink12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2002196161313763205L;
  public ArControlStruct12 control;
  public String name;
  /**
   * Goes on the wire right after name and before newName; its bits are passed through as given.
   */
  public int mask;
  public String newName;
  public int order;
  public ArWorkflowConnectStruct8 workflowConnect;
  public ArInternalIdList groupList;
  /**
   * executeMask, like mask and enable, is a raw int that this class writes and reads without
   * interpreting it.
   */
  public int executeMask;
  public ArInternalId controlField;
  public ArInternalId focusField;
  public int enable;
  public ArQualifierStruct8 query;
  public ArActiveLinkActionList10 actionList;
  public ArActiveLinkActionList10 elseList;
  public String helpText;
  public String owner;
  public String changeDiary;
  public ArPropList objPropList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the ArRpcXdrIn accessor and returns the held object itself.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setNewName(String newName)
  {
    this.newName = newName;
  }

  public String getNewName()
  {
    return this.newName;
  }

  public void setOrder(int order)
  {
    this.order = order;
  }

  public int getOrder()
  {
    return this.order;
  }

  public void setWorkflowConnect(ArWorkflowConnectStruct8 workflowConnect)
  {
    this.workflowConnect = workflowConnect;
  }

  public ArWorkflowConnectStruct8 getWorkflowConnect()
  {
    return this.workflowConnect;
  }

  public void setGroupList(ArInternalIdList groupList)
  {
    this.groupList = groupList;
  }

  public ArInternalIdList getGroupList()
  {
    return this.groupList;
  }

  public void setExecuteMask(int executeMask)
  {
    this.executeMask = executeMask;
  }

  public int getExecuteMask()
  {
    return this.executeMask;
  }

  public void setControlField(ArInternalId controlField)
  {
    this.controlField = controlField;
  }

  public ArInternalId getControlField()
  {
    return this.controlField;
  }

  public void setFocusField(ArInternalId focusField)
  {
    this.focusField = focusField;
  }

  public ArInternalId getFocusField()
  {
    return this.focusField;
  }

  public void setEnable(int enable)
  {
    this.enable = enable;
  }

  public int getEnable()
  {
    return this.enable;
  }

  public void setQuery(ArQualifierStruct8 query)
  {
    this.query = query;
  }

  public ArQualifierStruct8 getQuery()
  {
    return this.query;
  }

  public void setActionList(ArActiveLinkActionList10 actionList)
  {
    this.actionList = actionList;
  }

  public ArActiveLinkActionList10 getActionList()
  {
    return this.actionList;
  }

  public void setElseList(ArActiveLinkActionList10 elseList)
  {
    this.elseList = elseList;
  }

  public ArActiveLinkActionList10 getElseList()
  {
    return this.elseList;
  }

  public void setHelpText(String helpText)
  {
    this.helpText = helpText;
  }

  public String getHelpText()
  {
    return this.helpText;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getOwner()
  {
    return this.owner;
  }

  public void setChangeDiary(String changeDiary)
  {
    this.changeDiary = changeDiary;
  }

  public String getChangeDiary()
  {
    return this.changeDiary;
  }

  /**
   * Setters do no null check. xdrEncode calls each struct field's own xdrEncode, so a struct set
   * to null fails there.
   */
  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  /**
   * The int fields stay 0 and each object field gets an empty value, so xdrEncode can run on a
   * fresh instance without meeting a null reference.
   */
  public ArSetActiveLink12In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.newName = "";
    this.workflowConnect = new ArWorkflowConnectStruct8();
    this.groupList = new ArInternalIdList();
    this.controlField = new ArInternalId();
    this.focusField = new ArInternalId();
    this.query = new ArQualifierStruct8();
    this.actionList = new ArActiveLinkActionList10();
    this.elseList = new ArActiveLinkActionList10();
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetActiveLink12In(ArControlStruct12 control, String name, int mask, String newName, int order, ArWorkflowConnectStruct8 workflowConnect, ArInternalIdList groupList, int executeMask, ArInternalId controlField, ArInternalId focusField, int enable, ArQualifierStruct8 query, ArActiveLinkActionList10 actionList, ArActiveLinkActionList10 elseList, String helpText, String owner, String changeDiary, ArPropList objPropList)
  {
    // Only the object arguments are checked; the four ints are stored unchanged.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
    this.newName = (newName == null ? "" : newName);
    this.order = order;
    this.workflowConnect = (workflowConnect == null ? new ArWorkflowConnectStruct8() : workflowConnect);
    this.groupList = (groupList == null ? new ArInternalIdList() : groupList);
    this.executeMask = executeMask;
    this.controlField = (controlField == null ? new ArInternalId() : controlField);
    this.focusField = (focusField == null ? new ArInternalId() : focusField);
    this.enable = enable;
    this.query = (query == null ? new ArQualifierStruct8() : query);
    this.actionList = (actionList == null ? new ArActiveLinkActionList10() : actionList);
    this.elseList = (elseList == null ? new ArActiveLinkActionList10() : elseList);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
  }

  /**
   * No field is set before xdrDecode runs, and an exception from it leaves the constructor without
   * returning an object.
   */
  public ArSetActiveLink12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.mask);
    xdr.xdrEncodeString(this.newName);
    // order is a plain int sent immediately after newName, so it is the fifth item counting
    // control.
    xdr.xdrEncodeInt(this.order);
    this.workflowConnect.xdrEncode(xdr);
    this.groupList.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.executeMask);
    // controlField and focusField are both ArInternalId; swapping these two lines, or their twins
    // in xdrDecode, would exchange the two ids without any error.
    this.controlField.xdrEncode(xdr);
    this.focusField.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.enable);
    this.query.xdrEncode(xdr);
    // actionList and elseList share a type and sit side by side, so the order of these two calls
    // alone decides which list is which.
    this.actionList.xdrEncode(xdr);
    this.elseList.xdrEncode(xdr);
    // helpText, owner and changeDiary are three plain strings in a row, told apart only by their
    // position.
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
  }

  /**
   * Each field is assigned as it is read. If a read fails midway, the fields before it hold new
   * values and those after it keep their old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
    this.newName = xdr.xdrDecodeString();
    this.order = xdr.xdrDecodeInt();
    this.workflowConnect = new ArWorkflowConnectStruct8(xdr);
    this.groupList = new ArInternalIdList(xdr);
    this.executeMask = xdr.xdrDecodeInt();
    this.controlField = new ArInternalId(xdr);
    this.focusField = new ArInternalId(xdr);
    this.enable = xdr.xdrDecodeInt();
    this.query = new ArQualifierStruct8(xdr);
    this.actionList = new ArActiveLinkActionList10(xdr);
    this.elseList = new ArActiveLinkActionList10(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    // This is the last field read, so decoding stops at the end of the property list and consumes
    // nothing after it.
    this.objPropList = new ArPropList(xdr);
  }
}
