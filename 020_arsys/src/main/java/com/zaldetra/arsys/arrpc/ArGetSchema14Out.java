/*
 * Holds seventeen values describing one form and moves them to and from an XDR stream. A control
 * block comes first, then fifteen descriptive parts including two raw byte arrays, and a status
 * list comes last. xdrEncode and xdrDecode walk the fields in the same fixed order, and the byte
 * stream carries no field tags, so a reader must follow this order exactly. Both non-decoding
 * constructors leave every field non-null, while the setters accept null and encoding calls into
 * each object field.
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
 * One form definition: its type and structure, permissions, admin groups, list fields, sort
 * order, indexes, archive and audit settings, default view and the usual object properties.
 */
public class ArGetSchema14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization compares this value with the one in a serialized stream; changing it makes
   * existing serialized forms fail with InvalidClassException.
   */
  private static final long serialVersionUID = -969533702454227889L;
  public ArControlStruct12 control;
  public ArCompoundSchema12 schema;
  public ArPermissionList groupList;
  public ArInternalIdList admingrpList;
  public ArEntryListFieldList getListFields;
  public ArSortList sortList;
  public ArIndexList10 indexList;
  public ArArchiveInfoStruct archiveInfo;
  public ArAuditInfoStruct14 auditInfo;
  public ArNameType defaultVui;
  /**
   * Raw bytes with no character set applied here. On the wire they are an XDR variable-length
   * opaque: a 4-byte length, then the bytes padded to a multiple of four.
   */
  public byte[] helpText;
  public ArTimestamp timestamp;
  public ArAccessNameType owner;
  public ArAccessNameType lastChanged;
  /**
   * Encoded like helpText, right after the lastChanged name; an empty array still takes the 4-byte
   * length word.
   */
  public byte[] changeDiary;
  public ArPropList objPropList;
  /**
   * Last on the wire, so it is decoded only after every other part has been read successfully.
   */
  public ArStatusList6 status;

  /**
   * Setters store the reference as given, with no null check. A null object field makes xdrEncode
   * throw NullPointerException when it reaches that field, after the earlier fields were already
   * written to the stream.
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

  public void setSchema(ArCompoundSchema12 schema)
  {
    this.schema = schema;
  }

  public ArCompoundSchema12 getSchema()
  {
    return this.schema;
  }

  public void setGroupList(ArPermissionList groupList)
  {
    this.groupList = groupList;
  }

  public ArPermissionList getGroupList()
  {
    return this.groupList;
  }

  public void setAdmingrpList(ArInternalIdList admingrpList)
  {
    this.admingrpList = admingrpList;
  }

  public ArInternalIdList getAdmingrpList()
  {
    return this.admingrpList;
  }

  public void setGetListFields(ArEntryListFieldList getListFields)
  {
    this.getListFields = getListFields;
  }

  public ArEntryListFieldList getGetListFields()
  {
    return this.getListFields;
  }

  public void setSortList(ArSortList sortList)
  {
    this.sortList = sortList;
  }

  public ArSortList getSortList()
  {
    return this.sortList;
  }

  public void setIndexList(ArIndexList10 indexList)
  {
    this.indexList = indexList;
  }

  public ArIndexList10 getIndexList()
  {
    return this.indexList;
  }

  public void setArchiveInfo(ArArchiveInfoStruct archiveInfo)
  {
    this.archiveInfo = archiveInfo;
  }

  public ArArchiveInfoStruct getArchiveInfo()
  {
    return this.archiveInfo;
  }

  public void setAuditInfo(ArAuditInfoStruct14 auditInfo)
  {
    this.auditInfo = auditInfo;
  }

  public ArAuditInfoStruct14 getAuditInfo()
  {
    return this.auditInfo;
  }

  public void setDefaultVui(ArNameType defaultVui)
  {
    this.defaultVui = defaultVui;
  }

  public ArNameType getDefaultVui()
  {
    return this.defaultVui;
  }

  /**
   * The array is kept, not copied, so later changes by the caller show up in the next xdrEncode.
   */
  public void setHelpText(byte[] helpText)
  {
    this.helpText = helpText;
  }

  /**
   * Returns the internal array itself; writing into it changes what this instance will encode.
   */
  public byte[] getHelpText()
  {
    return this.helpText;
  }

  public void setTimestamp(ArTimestamp timestamp)
  {
    this.timestamp = timestamp;
  }

  public ArTimestamp getTimestamp()
  {
    return this.timestamp;
  }

  public void setOwner(ArAccessNameType owner)
  {
    this.owner = owner;
  }

  public ArAccessNameType getOwner()
  {
    return this.owner;
  }

  public void setLastChanged(ArAccessNameType lastChanged)
  {
    this.lastChanged = lastChanged;
  }

  public ArAccessNameType getLastChanged()
  {
    return this.lastChanged;
  }

  public void setChangeDiary(byte[] changeDiary)
  {
    this.changeDiary = changeDiary;
  }

  public byte[] getChangeDiary()
  {
    return this.changeDiary;
  }

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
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
   * Every reference field gets an empty instance and both byte arrays get length zero, so
   * xdrEncode can run on a fresh object. The decoding constructor skips this because xdrDecode
   * assigns all seventeen fields anyway.
   */
  public ArGetSchema14Out()
  {
    this.control = new ArControlStruct12();
    this.schema = new ArCompoundSchema12();
    this.groupList = new ArPermissionList();
    this.admingrpList = new ArInternalIdList();
    this.getListFields = new ArEntryListFieldList();
    this.sortList = new ArSortList();
    this.indexList = new ArIndexList10();
    this.archiveInfo = new ArArchiveInfoStruct();
    this.auditInfo = new ArAuditInfoStruct14();
    this.defaultVui = new ArNameType();
    this.helpText = new byte[0];
    this.timestamp = new ArTimestamp();
    this.owner = new ArAccessNameType();
    this.lastChanged = new ArAccessNameType();
    this.changeDiary = new byte[0];
    this.objPropList = new ArPropList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetSchema14Out(ArControlStruct12 control, ArCompoundSchema12 schema, ArPermissionList groupList, ArInternalIdList admingrpList, ArEntryListFieldList getListFields, ArSortList sortList, ArIndexList10 indexList, ArArchiveInfoStruct archiveInfo, ArAuditInfoStruct14 auditInfo, ArNameType defaultVui, byte[] helpText, ArTimestamp timestamp, ArAccessNameType owner, ArAccessNameType lastChanged, byte[] changeDiary, ArPropList objPropList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? new ArCompoundSchema12() : schema);
    this.groupList = (groupList == null ? new ArPermissionList() : groupList);
    this.admingrpList = (admingrpList == null ? new ArInternalIdList() : admingrpList);
    this.getListFields = (getListFields == null ? new ArEntryListFieldList() : getListFields);
    this.sortList = (sortList == null ? new ArSortList() : sortList);
    this.indexList = (indexList == null ? new ArIndexList10() : indexList);
    this.archiveInfo = (archiveInfo == null ? new ArArchiveInfoStruct() : archiveInfo);
    this.auditInfo = (auditInfo == null ? new ArAuditInfoStruct14() : auditInfo);
    this.defaultVui = (defaultVui == null ? new ArNameType() : defaultVui);
    this.helpText = (helpText == null ? new byte[0] : helpText);
    this.timestamp = (timestamp == null ? new ArTimestamp() : timestamp);
    this.owner = (owner == null ? new ArAccessNameType() : owner);
    this.lastChanged = (lastChanged == null ? new ArAccessNameType() : lastChanged);
    this.changeDiary = (changeDiary == null ? new byte[0] : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Relies on xdrDecode assigning every field; any exception from the stream ends construction, so
   * no partly read instance escapes.
   */
  public ArGetSchema14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Each part writes itself in turn, with no names between parts. Inserting, dropping or
    // reordering a line here shifts every later part for the reader.
    this.control.xdrEncode(xdr);
    this.schema.xdrEncode(xdr);
    this.groupList.xdrEncode(xdr);
    this.admingrpList.xdrEncode(xdr);
    this.getListFields.xdrEncode(xdr);
    this.sortList.xdrEncode(xdr);
    this.indexList.xdrEncode(xdr);
    this.archiveInfo.xdrEncode(xdr);
    this.auditInfo.xdrEncode(xdr);
    this.defaultVui.xdrEncode(xdr);
    // Example: a 5-byte helpText goes out as a length word of 5, then the 5 bytes and 3 zero pad
    // bytes, 12 bytes in all.
    xdr.xdrEncodeDynamicOpaque(this.helpText);
    this.timestamp.xdrEncode(xdr);
    this.owner.xdrEncode(xdr);
    this.lastChanged.xdrEncode(xdr);
    xdr.xdrEncodeDynamicOpaque(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Must mirror xdrEncode line for line; a failure partway leaves the fields already read replaced
   * and the rest holding their old values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.schema = new ArCompoundSchema12(xdr);
    this.groupList = new ArPermissionList(xdr);
    this.admingrpList = new ArInternalIdList(xdr);
    this.getListFields = new ArEntryListFieldList(xdr);
    this.sortList = new ArSortList(xdr);
    this.indexList = new ArIndexList10(xdr);
    this.archiveInfo = new ArArchiveInfoStruct(xdr);
    this.auditInfo = new ArAuditInfoStruct14(xdr);
    this.defaultVui = new ArNameType(xdr);
    // Reads the length word and then that many bytes plus padding, replacing whatever array was
    // here before.
    this.helpText = xdr.xdrDecodeDynamicOpaque();
    this.timestamp = new ArTimestamp(xdr);
    this.owner = new ArAccessNameType(xdr);
    this.lastChanged = new ArAccessNameType(xdr);
    this.changeDiary = xdr.xdrDecodeDynamicOpaque();
    this.objPropList = new ArPropList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
