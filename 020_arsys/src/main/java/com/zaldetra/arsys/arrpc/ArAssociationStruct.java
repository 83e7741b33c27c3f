/*
 * Holds one association definition and converts it to and from its XDR form for the RPC layer. A
 * caller either builds it with a constructor and setters and then calls xdrEncode, or builds it
 * from a decoding stream, which runs xdrDecode. Both methods cover the same seventeen fields in
 * one fixed sequence. Strings and the type code go through the stream directly, while each nested
 * part (qualifiers, key mapping lists, permissions, timestamp, property list) encodes and decodes
 * itself.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * An association as the association read (procedure 199) returns it. associationType is 1 for a
 * direct association, 2 for an indirect one; associationFormName and associationFormQual belong
 * to an indirect one only. pkfkMappingList holds a direct association's primary to foreign key
 * pairs, or an indirect one's primary form key mapping to the association form;
 * secondaryKeyMappingList holds an indirect one's secondary form key mapping (empty for a
 * direct one). A qualification with operation 0 is none. The rest are the definition's common
 * properties.
 */
public class ArAssociationStruct implements XdrAble, Serializable
{
  /**
   * Fixed serialization id; changing it makes instances serialized earlier with Java serialization
   * unreadable.
   */
  private static final long serialVersionUID = 1630314688153932484L;
  /**
   * Fields are public and also have plain accessors; neither path checks values, so anything
   * assigned here reaches xdrEncode unchanged.
   */
  public String name;
  public int associationType;
  public String primaryFormName;
  public String secondaryFormName;
  public String associationFormName;
  public ArQualifierStruct8 primaryFormQual;
  public ArQualifierStruct8 secondaryFormQual;
  public ArQualifierStruct8 associationFormQual;
  public ArPkfkMappingList pkfkMappingList;
  public ArPkfkMappingList secondaryKeyMappingList;
  public ArPermissionList permissionList;
  public String helpText;
  public ArTimestamp timestamp;
  public String owner;
  public String lastChanged;
  public String changeDiary;
  public ArPropList objPropList;

  /**
   * Like every setter below, this stores the argument as given. Passing null to a setter for a
   * non-String object field such as setPrimaryFormQual makes a later xdrEncode fail, because it
   * calls that part's xdrEncode with no null check.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * There is no range check: values other than 1 and 2 are stored and encoded as they are.
   */
  public void setAssociationType(int associationType)
  {
    this.associationType = associationType;
  }

  public int getAssociationType()
  {
    return this.associationType;
  }

  public void setPrimaryFormName(String primaryFormName)
  {
    this.primaryFormName = primaryFormName;
  }

  public String getPrimaryFormName()
  {
    return this.primaryFormName;
  }

  public void setSecondaryFormName(String secondaryFormName)
  {
    this.secondaryFormName = secondaryFormName;
  }

  public String getSecondaryFormName()
  {
    return this.secondaryFormName;
  }

  public void setAssociationFormName(String associationFormName)
  {
    this.associationFormName = associationFormName;
  }

  public String getAssociationFormName()
  {
    return this.associationFormName;
  }

  public void setPrimaryFormQual(ArQualifierStruct8 primaryFormQual)
  {
    this.primaryFormQual = primaryFormQual;
  }

  public ArQualifierStruct8 getPrimaryFormQual()
  {
    return this.primaryFormQual;
  }

  public void setSecondaryFormQual(ArQualifierStruct8 secondaryFormQual)
  {
    this.secondaryFormQual = secondaryFormQual;
  }

  public ArQualifierStruct8 getSecondaryFormQual()
  {
    return this.secondaryFormQual;
  }

  public void setAssociationFormQual(ArQualifierStruct8 associationFormQual)
  {
    this.associationFormQual = associationFormQual;
  }

  public ArQualifierStruct8 getAssociationFormQual()
  {
    return this.associationFormQual;
  }

  public void setPkfkMappingList(ArPkfkMappingList pkfkMappingList)
  {
    this.pkfkMappingList = pkfkMappingList;
  }

  public ArPkfkMappingList getPkfkMappingList()
  {
    return this.pkfkMappingList;
  }

  public void setSecondaryKeyMappingList(ArPkfkMappingList secondaryKeyMappingList)
  {
    this.secondaryKeyMappingList = secondaryKeyMappingList;
  }

  public ArPkfkMappingList getSecondaryKeyMappingList()
  {
    return this.secondaryKeyMappingList;
  }

  public void setPermissionList(ArPermissionList permissionList)
  {
    this.permissionList = permissionList;
  }

  public ArPermissionList getPermissionList()
  {
    return this.permissionList;
  }

  public void setHelpText(String helpText)
  {
    this.helpText = helpText;
  }

  public String getHelpText()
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

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public String getOwner()
  {
    return this.owner;
  }

  public void setLastChanged(String lastChanged)
  {
    this.lastChanged = lastChanged;
  }

  public String getLastChanged()
  {
    return this.lastChanged;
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
   * Strings start empty and every nested part is a new empty object; associationType is not
   * assigned and stays 0 until set.
   */
  public ArAssociationStruct()
  {
    this.name = "";
    this.primaryFormName = "";
    this.secondaryFormName = "";
    this.associationFormName = "";
    this.primaryFormQual = new ArQualifierStruct8();
    this.secondaryFormQual = new ArQualifierStruct8();
    this.associationFormQual = new ArQualifierStruct8();
    this.pkfkMappingList = new ArPkfkMappingList();
    this.secondaryKeyMappingList = new ArPkfkMappingList();
    this.permissionList = new ArPermissionList();
    this.helpText = "";
    this.timestamp = new ArTimestamp();
    this.owner = "";
    this.lastChanged = "";
    this.changeDiary = "";
    this.objPropList = new ArPropList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArAssociationStruct(String name, int associationType, String primaryFormName, String secondaryFormName, String associationFormName, ArQualifierStruct8 primaryFormQual, ArQualifierStruct8 secondaryFormQual, ArQualifierStruct8 associationFormQual, ArPkfkMappingList pkfkMappingList, ArPkfkMappingList secondaryKeyMappingList, ArPermissionList permissionList, String helpText, ArTimestamp timestamp, String owner, String lastChanged, String changeDiary, ArPropList objPropList)
  {
    // Only reference arguments are checked and associationType is taken as given. Non-null
    // arguments are stored by reference, so later changes the caller makes to them show up in this
    // instance.
    this.name = (name == null ? "" : name);
    this.associationType = associationType;
    this.primaryFormName = (primaryFormName == null ? "" : primaryFormName);
    this.secondaryFormName = (secondaryFormName == null ? "" : secondaryFormName);
    this.associationFormName = (associationFormName == null ? "" : associationFormName);
    this.primaryFormQual = (primaryFormQual == null ? new ArQualifierStruct8() : primaryFormQual);
    this.secondaryFormQual = (secondaryFormQual == null ? new ArQualifierStruct8() : secondaryFormQual);
    this.associationFormQual = (associationFormQual == null ? new ArQualifierStruct8() : associationFormQual);
    this.pkfkMappingList = (pkfkMappingList == null ? new ArPkfkMappingList() : pkfkMappingList);
    this.secondaryKeyMappingList = (secondaryKeyMappingList == null ? new ArPkfkMappingList() : secondaryKeyMappingList);
    this.permissionList = (permissionList == null ? new ArPermissionList() : permissionList);
    this.helpText = (helpText == null ? "" : helpText);
    this.timestamp = (timestamp == null ? new ArTimestamp() : timestamp);
    this.owner = (owner == null ? "" : owner);
    this.lastChanged = (lastChanged == null ? "" : lastChanged);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
    this.objPropList = (objPropList == null ? new ArPropList() : objPropList);
  }

  /**
   * No field is initialised before xdrDecode runs; if decoding throws, the constructor throws and
   * no instance is produced.
   */
  public ArAssociationStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Strings go out through xdrEncodeString and the int through xdrEncodeInt, while nested parts
    // write themselves. The stream carries no field names or separators, so a reader must know
    // this exact sequence.
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.associationType);
    xdr.xdrEncodeString(this.primaryFormName);
    xdr.xdrEncodeString(this.secondaryFormName);
    xdr.xdrEncodeString(this.associationFormName);
    // All three qualifiers are always written, even when the association is direct and
    // associationFormQual is unused, because xdrDecode always reads three.
    this.primaryFormQual.xdrEncode(xdr);
    this.secondaryFormQual.xdrEncode(xdr);
    this.associationFormQual.xdrEncode(xdr);
    this.pkfkMappingList.xdrEncode(xdr);
    // secondaryKeyMappingList is written even when empty, which keeps permissionList and every
    // later field at a fixed position.
    this.secondaryKeyMappingList.xdrEncode(xdr);
    this.permissionList.xdrEncode(xdr);
    // helpText sits between two nested parts, so moving it in only one of xdrEncode and xdrDecode
    // would shift every field after it.
    xdr.xdrEncodeString(this.helpText);
    this.timestamp.xdrEncode(xdr);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.lastChanged);
    xdr.xdrEncodeString(this.changeDiary);
    this.objPropList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Every field is overwritten with a newly decoded value, and nested parts are new objects
    // rather than refilled old ones. References a caller held to the previous parts are therefore
    // no longer attached to this instance.
    this.name = xdr.xdrDecodeString();
    this.associationType = xdr.xdrDecodeInt();
    this.primaryFormName = xdr.xdrDecodeString();
    this.secondaryFormName = xdr.xdrDecodeString();
    this.associationFormName = xdr.xdrDecodeString();
    // When xdrDecode is called on an existing instance and a nested read throws, the fields
    // already read keep their new values and the rest keep their old ones, leaving a mix.
    this.primaryFormQual = new ArQualifierStruct8(xdr);
    this.secondaryFormQual = new ArQualifierStruct8(xdr);
    this.associationFormQual = new ArQualifierStruct8(xdr);
    this.pkfkMappingList = new ArPkfkMappingList(xdr);
    this.secondaryKeyMappingList = new ArPkfkMappingList(xdr);
    this.permissionList = new ArPermissionList(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.timestamp = new ArTimestamp(xdr);
    this.owner = xdr.xdrDecodeString();
    this.lastChanged = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
    this.objPropList = new ArPropList(xdr);
  }
}
