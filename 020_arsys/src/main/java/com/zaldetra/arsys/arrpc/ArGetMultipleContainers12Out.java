/*
 * Carries the reply to a multiple container read and converts it to and from XDR. It holds a
 * control block, fifteen per-container lists and a status list. The lists are meant to be aligned
 * by index, so the i-th item of each list and the i-th item of existList refer to the same
 * requested container. This class never checks that the lengths match. Both constructors that take
 * no stream leave every field non-null. xdrEncode writes the seventeen fields in one order and
 * xdrDecode reads them in exactly that order. Since XDR has no field tags, a field added to or
 * moved in one method but not the other shifts every later read.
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
 * Containers read by one call: every list holds one item per container asked for, in request
 * order; existList tells which of them exist.
 */
public class ArGetMultipleContainers12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization compares this value, so it must not change while instances written with it
   * still need to be read.
   */
  private static final long serialVersionUID = 1498722752642586872L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArNameList8 nameList;
  public ArPermissionListList groupListList;
  public ArInternalIdListList admingrpListList;
  public ArContainerOwnerObjListList ownerObjListList;
  /**
   * labelList, descriptionList, helpTextList and changeDiaryList all share one type, and labelList
   * and descriptionList are adjacent. An ordering mistake among them in either codec method
   * decodes without error but moves text into the wrong field.
   */
  public ArTextStringList labelList;
  public ArTextStringList descriptionList;
  public ArUnsignedIntList typeList;
  public ArReferenceListList8 referencesList;
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  /**
   * ownerList and lastChangedList share a type and sit next to each other, so the same silent swap
   * applies to them.
   */
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  public ArStatusList6 status;

  /**
   * Setters keep the reference exactly as passed. A null field is not replaced later, and
   * xdrEncode throws a NullPointerException when it reaches that field.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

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

  public void setGroupListList(ArPermissionListList groupListList)
  {
    this.groupListList = groupListList;
  }

  public ArPermissionListList getGroupListList()
  {
    return this.groupListList;
  }

  public void setAdmingrpListList(ArInternalIdListList admingrpListList)
  {
    this.admingrpListList = admingrpListList;
  }

  public ArInternalIdListList getAdmingrpListList()
  {
    return this.admingrpListList;
  }

  public void setOwnerObjListList(ArContainerOwnerObjListList ownerObjListList)
  {
    this.ownerObjListList = ownerObjListList;
  }

  public ArContainerOwnerObjListList getOwnerObjListList()
  {
    return this.ownerObjListList;
  }

  public void setLabelList(ArTextStringList labelList)
  {
    this.labelList = labelList;
  }

  public ArTextStringList getLabelList()
  {
    return this.labelList;
  }

  public void setDescriptionList(ArTextStringList descriptionList)
  {
    this.descriptionList = descriptionList;
  }

  public ArTextStringList getDescriptionList()
  {
    return this.descriptionList;
  }

  public void setTypeList(ArUnsignedIntList typeList)
  {
    this.typeList = typeList;
  }

  public ArUnsignedIntList getTypeList()
  {
    return this.typeList;
  }

  public void setReferencesList(ArReferenceListList8 referencesList)
  {
    this.referencesList = referencesList;
  }

  public ArReferenceListList8 getReferencesList()
  {
    return this.referencesList;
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

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Each field starts as a new default object of its type, which lets an empty reply be encoded
   * immediately.
   */
  public ArGetMultipleContainers12Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.nameList = new ArNameList8();
    this.groupListList = new ArPermissionListList();
    this.admingrpListList = new ArInternalIdListList();
    this.ownerObjListList = new ArContainerOwnerObjListList();
    this.labelList = new ArTextStringList();
    this.descriptionList = new ArTextStringList();
    this.typeList = new ArUnsignedIntList();
    this.referencesList = new ArReferenceListList8();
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
  public ArGetMultipleContainers12Out(ArControlStruct12 control, ArBooleanList existList, ArNameList8 nameList, ArPermissionListList groupListList, ArInternalIdListList admingrpListList, ArContainerOwnerObjListList ownerObjListList, ArTextStringList labelList, ArTextStringList descriptionList, ArUnsignedIntList typeList, ArReferenceListList8 referencesList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArStatusList6 status)
  {
    // The compiler cannot catch swapped arguments among same-typed parameters, such as the four
    // ArTextStringList values or ownerList and lastChangedList. Callers must pass them in the
    // declared order.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.groupListList = (groupListList == null ? new ArPermissionListList() : groupListList);
    this.admingrpListList = (admingrpListList == null ? new ArInternalIdListList() : admingrpListList);
    this.ownerObjListList = (ownerObjListList == null ? new ArContainerOwnerObjListList() : ownerObjListList);
    this.labelList = (labelList == null ? new ArTextStringList() : labelList);
    this.descriptionList = (descriptionList == null ? new ArTextStringList() : descriptionList);
    this.typeList = (typeList == null ? new ArUnsignedIntList() : typeList);
    this.referencesList = (referencesList == null ? new ArReferenceListList8() : referencesList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * No field is assigned before xdrDecode runs. Any exception it raises leaves the constructor, so
   * a partly decoded object is never returned.
   */
  public ArGetMultipleContainers12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // control is written first and status last, with the fifteen lists in between in field order.
    // For a request that named two containers, each list written here is expected to carry two
    // items.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    this.groupListList.xdrEncode(xdr);
    this.admingrpListList.xdrEncode(xdr);
    this.ownerObjListList.xdrEncode(xdr);
    // Adjacent same-typed fields: exchanging this line with the next, without the same change in
    // xdrDecode, yields a reply where labels and descriptions trade places.
    this.labelList.xdrEncode(xdr);
    this.descriptionList.xdrEncode(xdr);
    this.typeList.xdrEncode(xdr);
    this.referencesList.xdrEncode(xdr);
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
    // Replaces every field with a fresh object. A failure partway through an xdrDecode call on an
    // existing instance leaves it mixing new leading fields with old trailing ones.
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.nameList = new ArNameList8(xdr);
    this.groupListList = new ArPermissionListList(xdr);
    this.admingrpListList = new ArInternalIdListList(xdr);
    this.ownerObjListList = new ArContainerOwnerObjListList(xdr);
    this.labelList = new ArTextStringList(xdr);
    this.descriptionList = new ArTextStringList(xdr);
    this.typeList = new ArUnsignedIntList(xdr);
    this.referencesList = new ArReferenceListList8(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    // status comes last, so its decode depends on every earlier list having consumed exactly the
    // bytes the sender wrote.
    this.status = new ArStatusList6(xdr);
  }
}
