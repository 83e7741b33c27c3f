/*
 * Carries the arguments of a container-change request and converts them to and from XDR. An
 * instance is filled in one of three ways: the no-argument constructor plus setters, the argument
 * constructor, or the decoding constructor reading a stream. xdrEncode then writes the sixteen
 * fields as one flat record, and xdrDecode rebuilds every field from that same layout. XDR carries
 * no field names or tags, so the order of calls in the two methods is the whole wire contract and
 * must stay identical on both sides.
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
 * Changes a container. mask names the properties to change; removeFlag asks the server to drop
 * references to objects the caller cannot see.
 */
public class ArSetContainer12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Changing this value makes instances written by Java serialization under the old value fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 6472549761217325019L;
  /**
   * The fields are public, so code can set them without the setters. Any object field left null
   * makes xdrEncode throw NullPointerException when it calls that field's own xdrEncode.
   */
  public ArControlStruct12 control;
  public String name;
  /**
   * Sent as a plain 4-byte XDR int. The no-argument constructor leaves it at 0, because Java
   * zeroes int fields.
   */
  public int mask;
  public String newName;
  public ArPermissionList groupList;
  public ArInternalIdList admingrpList;
  public ArContainerOwnerObjList8 ownerObjList;
  public String label;
  public String description;
  /**
   * Like mask, this is a bare int with no default beyond Java's 0.
   */
  public int type;
  public ArReferenceList8 references;
  public ArBoolean removeFlag;
  public String helpText;
  public String owner;
  public String changeDiary;
  public ArPropList objPropList;

  /**
   * Stores the argument as given, null included. The argument constructor, by contrast, swaps null
   * for an empty value.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the inherited getControl, so code holding this object as an ArRpcXdrIn can still
   * read its control block.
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

  public void setOwnerObjList(ArContainerOwnerObjList8 ownerObjList)
  {
    this.ownerObjList = ownerObjList;
  }

  public ArContainerOwnerObjList8 getOwnerObjList()
  {
    return this.ownerObjList;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }

  public void setReferences(ArReferenceList8 references)
  {
    this.references = references;
  }

  public ArReferenceList8 getReferences()
  {
    return this.references;
  }

  public void setRemoveFlag(ArBoolean removeFlag)
  {
    this.removeFlag = removeFlag;
  }

  public ArBoolean getRemoveFlag()
  {
    return this.removeFlag;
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

  /**
   * Makes every object and string field non-null so a fresh instance can be encoded at once. mask
   * and type stay 0.
   */
  public ArSetContainer12In()
  {
    this.control = new ArControlStruct12();
    this.name = "";
    this.newName = "";
    this.groupList = new ArPermissionList();
    this.admingrpList = new ArInternalIdList();
    this.ownerObjList = new ArContainerOwnerObjList8();
    this.label = "";
    this.description = "";
    this.references = new ArReferenceList8();
    this.removeFlag = new ArBoolean();
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetContainer12In(ArControlStruct12 control, String name, int mask, String newName, ArPermissionList groupList, ArInternalIdList admingrpList, ArContainerOwnerObjList8 ownerObjList, String label, String description, int type, ArReferenceList8 references, ArBoolean removeFlag, String helpText, String owner, String changeDiary, ArPropList objPropList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
    this.newName = (newName == null ? "" : newName);
    this.groupList = (groupList == null ? new ArPermissionList() : groupList);
    this.admingrpList = (admingrpList == null ? new ArInternalIdList() : admingrpList);
    this.ownerObjList = (ownerObjList == null ? new ArContainerOwnerObjList8() : ownerObjList);
    this.label = (label == null ? "" : label);
    this.description = (description == null ? "" : description);
    this.type = type;
    this.references = (references == null ? new ArReferenceList8() : references);
    this.removeFlag = (removeFlag == null ? new ArBoolean() : removeFlag);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
  }

  /**
   * Reads every field in the order xdrEncode writes them. An OncRpcException or IOException from
   * the stream propagates, and no instance is produced.
   */
  public ArSetContainer12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The control block goes first, matching the first read in xdrDecode. Moving it would misalign
    // every field after it.
    this.control.xdrEncode(xdr);
    // Each string is written as a 4-byte length followed by its bytes, padded to a multiple of
    // four. A name of "ab" therefore takes 4 + 2 + 2 = 8 bytes.
    xdr.xdrEncodeString(this.name);
    // mask sits between name and newName on the wire. A reader that expected a string here would
    // take the mask's 4 bytes as a string length.
    xdr.xdrEncodeInt(this.mask);
    xdr.xdrEncodeString(this.newName);
    this.groupList.xdrEncode(xdr);
    this.admingrpList.xdrEncode(xdr);
    this.ownerObjList.xdrEncode(xdr);
    xdr.xdrEncodeString(this.label);
    xdr.xdrEncodeString(this.description);
    // type is a bare int between description and references. Swapping it with a neighbouring
    // string call still compiles, so only the byte layout would catch the mistake.
    xdr.xdrEncodeInt(this.type);
    this.references.xdrEncode(xdr);
    // removeFlag is written by its own ArBoolean object, so its wire form is whatever that class
    // encodes.
    this.removeFlag.xdrEncode(xdr);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each nested object is built by its decoding constructor, which consumes its own part of the
    // stream before the next field is read. The order of these assignments is therefore the read
    // order.
    this.control = new ArControlStruct12(xdr);
    this.name = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
    this.newName = xdr.xdrDecodeString();
    this.groupList = new ArPermissionList(xdr);
    this.admingrpList = new ArInternalIdList(xdr);
    this.ownerObjList = new ArContainerOwnerObjList8(xdr);
    this.label = xdr.xdrDecodeString();
    this.description = xdr.xdrDecodeString();
    this.type = xdr.xdrDecodeInt();
    this.references = new ArReferenceList8(xdr);
    this.removeFlag = new ArBoolean(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    // This is the last field, so the stream position after it is the end of this record.
    this.objPropList = new ArPropList(xdr);
  }
}
