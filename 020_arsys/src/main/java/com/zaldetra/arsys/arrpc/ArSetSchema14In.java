/*
 * Carries a request to change a form. Besides the control block, it holds six strings, two ints
 * and ten further nested XDR types. The two ints, mask and setOption, travel as plain 32-bit XDR
 * ints, and every other member is a string or a type that encodes itself. Constructors and setters
 * fill it, xdrEncode writes the nineteen fields in one fixed order, and xdrDecode reads them back
 * into new objects in that same order.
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
 * Changes a form. mask names the properties to change; setOption passes the caller's options for
 * data conversion.
 */
public class ArSetSchema14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4175084527305720899L;
  public ArControlStruct12 control;
  public String name;
  /**
   * Sent as a signed 32-bit XDR int. A mask with bit 31 set decodes as a negative Java int:
   * 0x80000000 reads back as -2147483648. So test its bits with & instead of comparing it against
   * a number.
   */
  public int mask;
  public String newName;
  public ArCompoundSchema12 schema;
  public ArSchemaInheritanceList schemaInheritanceList;
  public ArPermissionList groupList;
  public ArInternalIdList admingrpList;
  public ArEntryListFieldList getListFields;
  public ArSortList sortList;
  public ArIndexList10 indexList;
  public ArArchiveInfoStruct archiveInfo;
  public ArAuditInfoStruct14 auditInfo;
  public String defaultVui;
  public String helpText;
  public String owner;
  public String changeDiary;
  public ArPropList objPropList;
  public int setOption;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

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

  public void setSchema(ArCompoundSchema12 schema)
  {
    this.schema = schema;
  }

  public ArCompoundSchema12 getSchema()
  {
    return this.schema;
  }

  public void setSchemaInheritanceList(ArSchemaInheritanceList schemaInheritanceList)
  {
    this.schemaInheritanceList = schemaInheritanceList;
  }

  public ArSchemaInheritanceList getSchemaInheritanceList()
  {
    return this.schemaInheritanceList;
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

  public void setDefaultVui(String defaultVui)
  {
    this.defaultVui = defaultVui;
  }

  public String getDefaultVui()
  {
    return this.defaultVui;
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

  public void setObjPropList(ArPropList objPropList)
  {
    this.objPropList = objPropList;
  }

  public ArPropList getObjPropList()
  {
    return this.objPropList;
  }

  public void setSetOption(int setOption)
  {
    this.setOption = setOption;
  }

  public int getSetOption()
  {
    return this.setOption;
  }

  /**
   * mask and setOption are never assigned here and stay 0, so a bare instance sends a zero mask
   * and a zero option. Every other field starts as "" or an empty object.
   */
  public ArSetSchema14In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.newName = "";
    this.schema = new ArCompoundSchema12();
    this.schemaInheritanceList = new ArSchemaInheritanceList();
    this.groupList = new ArPermissionList();
    this.admingrpList = new ArInternalIdList();
    this.getListFields = new ArEntryListFieldList();
    this.sortList = new ArSortList();
    this.indexList = new ArIndexList10();
    this.archiveInfo = new ArArchiveInfoStruct();
    this.auditInfo = new ArAuditInfoStruct14();
    this.defaultVui = "";
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetSchema14In(ArControlStruct12 control, String name, int mask, String newName, ArCompoundSchema12 schema, ArSchemaInheritanceList schemaInheritanceList, ArPermissionList groupList, ArInternalIdList admingrpList, ArEntryListFieldList getListFields, ArSortList sortList, ArIndexList10 indexList, ArArchiveInfoStruct archiveInfo, ArAuditInfoStruct14 auditInfo, String defaultVui, String helpText, String owner, String changeDiary, ArPropList objPropList, int setOption)
  {
    // Object arguments are stored by reference, so the caller's later changes to a passed object
    // appear in the next xdrEncode. The two ints are taken exactly as given, with no check.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
    this.newName = (newName == null ? "" : newName);
    this.schema = (schema == null ? new ArCompoundSchema12() : schema);
    this.schemaInheritanceList = (schemaInheritanceList == null ? new ArSchemaInheritanceList() : schemaInheritanceList);
    this.groupList = (groupList == null ? new ArPermissionList() : groupList);
    this.admingrpList = (admingrpList == null ? new ArInternalIdList() : admingrpList);
    this.getListFields = (getListFields == null ? new ArEntryListFieldList() : getListFields);
    this.sortList = (sortList == null ? new ArSortList() : sortList);
    this.indexList = (indexList == null ? new ArIndexList10() : indexList);
    this.archiveInfo = (archiveInfo == null ? new ArArchiveInfoStruct() : archiveInfo);
    this.auditInfo = (auditInfo == null ? new ArAuditInfoStruct14() : auditInfo);
    this.defaultVui = (defaultVui == null ? "" : defaultVui);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
    this.setOption = setOption;
  }

  /**
   * No defaults are set before decoding. If xdrDecode throws, the exception leaves this
   * constructor, so the caller never receives a partly read instance.
   */
  public ArSetSchema14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Object fields must be non-null here. A setter given null makes this method throw
    // NullPointerException at that field, after every earlier field is already in the stream.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    // Four bytes, big-endian as XDR requires, so a mask of 6 puts 00 00 00 06 on the wire.
    xdr.xdrEncodeInt(this.mask);
    xdr.xdrEncodeString(this.newName);
    // Written between the two names and schemaInheritanceList. Moving any line in this method
    // without moving its partner in xdrDecode shifts every later field on the reading side.
    this.schema.xdrEncode(xdr);
    this.schemaInheritanceList.xdrEncode(xdr);
    this.groupList.xdrEncode(xdr);
    this.admingrpList.xdrEncode(xdr);
    this.getListFields.xdrEncode(xdr);
    this.sortList.xdrEncode(xdr);
    this.indexList.xdrEncode(xdr);
    this.archiveInfo.xdrEncode(xdr);
    this.auditInfo.xdrEncode(xdr);
    xdr.xdrEncodeString(this.defaultVui);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
    // The final four bytes of the request. An int has no null case, so it is written even when
    // left at 0.
    xdr.xdrEncodeInt(this.setOption);
  }

  /**
   * Replaces each field with a newly decoded object, so objects fetched earlier through the
   * getters keep their old contents. If the stream throws partway, fields already read hold new
   * values and the later ones keep their previous ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    // Read back as a signed Java int. The 4 bytes FF FF FF FF give -1, not 4294967295.
    this.mask = xdr.xdrDecodeInt();
    this.newName = xdr.xdrDecodeString();
    this.schema = new ArCompoundSchema12(xdr);
    this.schemaInheritanceList = new ArSchemaInheritanceList(xdr);
    this.groupList = new ArPermissionList(xdr);
    this.admingrpList = new ArInternalIdList(xdr);
    this.getListFields = new ArEntryListFieldList(xdr);
    this.sortList = new ArSortList(xdr);
    this.indexList = new ArIndexList10(xdr);
    this.archiveInfo = new ArArchiveInfoStruct(xdr);
    this.auditInfo = new ArAuditInfoStruct14(xdr);
    this.defaultVui = xdr.xdrDecodeString();
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
    this.setOption = xdr.xdrDecodeInt();
  }
}
