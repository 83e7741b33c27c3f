/*
 * Holds the reply to a request for many forms at once and converts it to and from an XDR stream.
 * The data sits in twenty public fields, each with a plain getter and setter. The no-argument and
 * full constructors give every field a non-null object, so xdrEncode can run straight after either
 * one. The stream constructor hands off to xdrDecode, which rebuilds the fields in exactly the
 * order xdrEncode writes them, so the two methods and the peer must keep one shared field order.
 * getControl and getStatus override base-class members, so code written against ArRpcXdrOut can
 * read these two without knowing this type.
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
 * Forms read by one call: every list holds one item per form found, in the same order; existList
 * tells which of the forms asked for exist.
 */
public class ArGetMultipleSchemas14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Fixed so that Java serialization of stored or sent instances keeps matching as long as the
   * field set is compatible; xdrEncode and xdrDecode never use it.
   */
  private static final long serialVersionUID = 7577414797725982760L;
  /**
   * Every field is public and can also be replaced through its setter, and neither path checks for
   * null. A field left null makes xdrEncode throw NullPointerException when it reaches that field,
   * after the fields before it have already been written to the stream.
   */
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArNameList8 nameList;
  public ArCompoundSchemaList12 schemaList;
  public ArSchemaInheritanceListList schemaInheritanceListList;
  public ArPermissionListList groupListList;
  public ArInternalIdListList admingrpListList;
  public ArEntryListFieldListList getListFieldsList;
  public ArSortListList sortListList;
  public ArIndexListList10 indexListList;
  public ArArchiveInfoList archiveInfoList;
  public ArAuditInfoList14 auditInfoList;
  public ArNameList defaultVuiList;
  /**
   * helpTextList and changeDiaryList have the same type, so only their place in the encode and
   * decode order tells them apart on the wire. Swapping the two lines in one method but not the
   * other would silently exchange their contents instead of failing.
   */
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  /**
   * ownerList and lastChangedList share a type too, and they sit next to each other in the wire
   * order. A reordering mistake here would pass decoding without error and leave each list holding
   * the other's names.
   */
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  public ArStatusList6 status;

  /**
   * This setter, like the others, stores the reference as given. The caller and this instance then
   * share the object, and a later xdrDecode replaces the field rather than changing the object the
   * caller still holds.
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

  public void setSchemaList(ArCompoundSchemaList12 schemaList)
  {
    this.schemaList = schemaList;
  }

  public ArCompoundSchemaList12 getSchemaList()
  {
    return this.schemaList;
  }

  public void setSchemaInheritanceListList(ArSchemaInheritanceListList schemaInheritanceListList)
  {
    this.schemaInheritanceListList = schemaInheritanceListList;
  }

  public ArSchemaInheritanceListList getSchemaInheritanceListList()
  {
    return this.schemaInheritanceListList;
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

  public void setGetListFieldsList(ArEntryListFieldListList getListFieldsList)
  {
    this.getListFieldsList = getListFieldsList;
  }

  public ArEntryListFieldListList getGetListFieldsList()
  {
    return this.getListFieldsList;
  }

  public void setSortListList(ArSortListList sortListList)
  {
    this.sortListList = sortListList;
  }

  public ArSortListList getSortListList()
  {
    return this.sortListList;
  }

  public void setIndexListList(ArIndexListList10 indexListList)
  {
    this.indexListList = indexListList;
  }

  public ArIndexListList10 getIndexListList()
  {
    return this.indexListList;
  }

  public void setArchiveInfoList(ArArchiveInfoList archiveInfoList)
  {
    this.archiveInfoList = archiveInfoList;
  }

  public ArArchiveInfoList getArchiveInfoList()
  {
    return this.archiveInfoList;
  }

  public void setAuditInfoList(ArAuditInfoList14 auditInfoList)
  {
    this.auditInfoList = auditInfoList;
  }

  public ArAuditInfoList14 getAuditInfoList()
  {
    return this.auditInfoList;
  }

  public void setDefaultVuiList(ArNameList defaultVuiList)
  {
    this.defaultVuiList = defaultVuiList;
  }

  public ArNameList getDefaultVuiList()
  {
    return this.defaultVuiList;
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
   * Each field gets its own new empty object, so two instances built this way share no list and
   * changing one leaves the other alone.
   */
  public ArGetMultipleSchemas14Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.nameList = new ArNameList8();
    this.schemaList = new ArCompoundSchemaList12();
    this.schemaInheritanceListList = new ArSchemaInheritanceListList();
    this.groupListList = new ArPermissionListList();
    this.admingrpListList = new ArInternalIdListList();
    this.getListFieldsList = new ArEntryListFieldListList();
    this.sortListList = new ArSortListList();
    this.indexListList = new ArIndexListList10();
    this.archiveInfoList = new ArArchiveInfoList();
    this.auditInfoList = new ArAuditInfoList14();
    this.defaultVuiList = new ArNameList();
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
  public ArGetMultipleSchemas14Out(ArControlStruct12 control, ArBooleanList existList, ArNameList8 nameList, ArCompoundSchemaList12 schemaList, ArSchemaInheritanceListList schemaInheritanceListList, ArPermissionListList groupListList, ArInternalIdListList admingrpListList, ArEntryListFieldListList getListFieldsList, ArSortListList sortListList, ArIndexListList10 indexListList, ArArchiveInfoList archiveInfoList, ArAuditInfoList14 auditInfoList, ArNameList defaultVuiList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArStatusList6 status)
  {
    // A non-null argument is stored as given, not copied. The caller and this instance then share
    // that object, and changes made through either reference show in both until xdrDecode replaces
    // the field.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.nameList = (nameList == null ? new ArNameList8() : nameList);
    this.schemaList = (schemaList == null ? new ArCompoundSchemaList12() : schemaList);
    this.schemaInheritanceListList = (schemaInheritanceListList == null ? new ArSchemaInheritanceListList() : schemaInheritanceListList);
    this.groupListList = (groupListList == null ? new ArPermissionListList() : groupListList);
    this.admingrpListList = (admingrpListList == null ? new ArInternalIdListList() : admingrpListList);
    this.getListFieldsList = (getListFieldsList == null ? new ArEntryListFieldListList() : getListFieldsList);
    this.sortListList = (sortListList == null ? new ArSortListList() : sortListList);
    this.indexListList = (indexListList == null ? new ArIndexListList10() : indexListList);
    this.archiveInfoList = (archiveInfoList == null ? new ArArchiveInfoList() : archiveInfoList);
    this.auditInfoList = (auditInfoList == null ? new ArAuditInfoList14() : auditInfoList);
    this.defaultVuiList = (defaultVuiList == null ? new ArNameList() : defaultVuiList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetMultipleSchemas14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Decoding runs during construction. If the stream ends early or holds data a nested type
    // rejects, the constructor throws and the caller never gets a reference to the partly filled
    // instance.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // control goes first and status last. The sequence below is the wire layout and must match
    // xdrDecode and the peer field for field, because XDR carries no field names or tags that
    // would let a reader skip or realign. A throw from any nested xdrEncode leaves the fields
    // before it already written to the stream.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.nameList.xdrEncode(xdr);
    this.schemaList.xdrEncode(xdr);
    this.schemaInheritanceListList.xdrEncode(xdr);
    this.groupListList.xdrEncode(xdr);
    this.admingrpListList.xdrEncode(xdr);
    this.getListFieldsList.xdrEncode(xdr);
    this.sortListList.xdrEncode(xdr);
    this.indexListList.xdrEncode(xdr);
    this.archiveInfoList.xdrEncode(xdr);
    this.auditInfoList.xdrEncode(xdr);
    this.defaultVuiList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    // status is written after all twenty data items, so a reader of this layout has to consume
    // every list before it reaches the status entries.
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is replaced by a new object built from the stream rather than filled in place.
    // References taken earlier through the getters keep the old values. If reading fails partway,
    // the fields before the failure already hold new objects and the rest still hold the old ones.
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.nameList = new ArNameList8(xdr);
    this.schemaList = new ArCompoundSchemaList12(xdr);
    this.schemaInheritanceListList = new ArSchemaInheritanceListList(xdr);
    this.groupListList = new ArPermissionListList(xdr);
    this.admingrpListList = new ArInternalIdListList(xdr);
    this.getListFieldsList = new ArEntryListFieldListList(xdr);
    this.sortListList = new ArSortListList(xdr);
    this.indexListList = new ArIndexListList10(xdr);
    this.archiveInfoList = new ArArchiveInfoList(xdr);
    this.auditInfoList = new ArAuditInfoList14(xdr);
    // defaultVuiList is decoded as ArNameList, while nameList above uses ArNameList8. Using the
    // wrong one of these two types here would misread every field that follows.
    this.defaultVuiList = new ArNameList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    // status is read last. When this constructor returns, every data list has already been
    // consumed from the stream.
    this.status = new ArStatusList6(xdr);
  }
}
