/*
 * Holds the arguments of one field-change request and converts them to and from XDR. A sender
 * fills it through the no-argument constructor and setters, or through the sixteen-argument
 * constructor, and then calls xdrEncode, which writes sixteen values in a fixed order. A receiver
 * builds it with the stream constructor, which hands off to xdrDecode to read the same order back.
 * Nested structs encode and decode themselves through their own methods. The two building
 * constructors put an empty string or a new empty struct in every object field, while the setters
 * store whatever they are given.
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
 * Changes one field of a form. mask names the properties to change.
 */
public class ArSetField14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Pins the Java serialization version; changing it makes instances serialized under the old
   * value fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = -731058806519270280L;
  public ArControlStruct12 control;
  public String schema;
  public ArInternalId fieldId;
  public String fieldName;
  /**
   * Written as a bare 4-byte XDR int right after fieldName; the no-argument constructor leaves it
   * at 0, as it does option, createMode and fieldOption.
   */
  public int mask;
  public ArFieldMappingStruct10 fieldMap;
  public int option;
  public int createMode;
  public int fieldOption;
  public ArValueStruct defaultVal;
  public ArPermissionList permList;
  public ArFieldLimitStruct14 limit;
  public ArDisplayInstanceList dInstanceList;
  public String helpText;
  public String owner;
  public String changeDiary;

  /**
   * Like every setter here, stores the reference as given with no null check; a null struct left
   * in place makes xdrEncode throw NullPointerException when it reaches that field, whereas the
   * full constructor would have substituted an empty value.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the getControl of a supertype and narrows its return type to ArControlStruct12, so
   * callers holding this class need no cast.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getSchema()
  {
    return this.schema;
  }

  public void setFieldId(ArInternalId fieldId)
  {
    this.fieldId = fieldId;
  }

  public ArInternalId getFieldId()
  {
    return this.fieldId;
  }

  public void setFieldName(String fieldName)
  {
    this.fieldName = fieldName;
  }

  public String getFieldName()
  {
    return this.fieldName;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setFieldMap(ArFieldMappingStruct10 fieldMap)
  {
    this.fieldMap = fieldMap;
  }

  public ArFieldMappingStruct10 getFieldMap()
  {
    return this.fieldMap;
  }

  public void setOption(int option)
  {
    this.option = option;
  }

  public int getOption()
  {
    return this.option;
  }

  public void setCreateMode(int createMode)
  {
    this.createMode = createMode;
  }

  public int getCreateMode()
  {
    return this.createMode;
  }

  public void setFieldOption(int fieldOption)
  {
    this.fieldOption = fieldOption;
  }

  public int getFieldOption()
  {
    return this.fieldOption;
  }

  public void setDefaultVal(ArValueStruct defaultVal)
  {
    this.defaultVal = defaultVal;
  }

  public ArValueStruct getDefaultVal()
  {
    return this.defaultVal;
  }

  public void setPermList(ArPermissionList permList)
  {
    this.permList = permList;
  }

  public ArPermissionList getPermList()
  {
    return this.permList;
  }

  public void setLimit(ArFieldLimitStruct14 limit)
  {
    this.limit = limit;
  }

  public ArFieldLimitStruct14 getLimit()
  {
    return this.limit;
  }

  public void setDInstanceList(ArDisplayInstanceList dInstanceList)
  {
    this.dInstanceList = dInstanceList;
  }

  public ArDisplayInstanceList getDInstanceList()
  {
    return this.dInstanceList;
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
   * Gives every object field an empty string or a new empty struct so a fresh instance can go
   * straight to xdrEncode; int fields keep Java's default of 0.
   */
  public ArSetField14In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.fieldId = new ArInternalId();
    this.fieldName = "";
    this.fieldMap = new ArFieldMappingStruct10();
    this.defaultVal = new ArValueStruct();
    this.permList = new ArPermissionList();
    this.limit = new ArFieldLimitStruct14();
    this.dInstanceList = new ArDisplayInstanceList();
    this.helpText = "";
    this.owner = "";
    this.changeDiary = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetField14In(ArControlStruct12 control, String schema, ArInternalId fieldId, String fieldName, int mask, ArFieldMappingStruct10 fieldMap, int option, int createMode, int fieldOption, ArValueStruct defaultVal, ArPermissionList permList, ArFieldLimitStruct14 limit, ArDisplayInstanceList dInstanceList, String helpText, String owner, String changeDiary)
  {
    // Keeps the caller's objects, not copies, so changing one of them after construction changes
    // what xdrEncode later sends.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.fieldId = (fieldId == null ? new ArInternalId() : fieldId);
    this.fieldName = (fieldName == null ? "" : fieldName);
    this.mask = mask;
    this.fieldMap = (fieldMap == null ? new ArFieldMappingStruct10() : fieldMap);
    this.option = option;
    this.createMode = createMode;
    this.fieldOption = fieldOption;
    this.defaultVal = (defaultVal == null ? new ArValueStruct() : defaultVal);
    this.permList = (permList == null ? new ArPermissionList() : permList);
    this.limit = (limit == null ? new ArFieldLimitStruct14() : limit);
    this.dInstanceList = (dInstanceList == null ? new ArDisplayInstanceList() : dInstanceList);
    this.helpText = (helpText == null ? "" : helpText);
    this.owner = (owner == null ? "" : owner);
    this.changeDiary = (changeDiary == null ? "" : changeDiary);
  }

  /**
   * Relies on xdrDecode to assign all sixteen fields; if any read throws, the exception leaves
   * this constructor and no instance is returned.
   */
  public ArSetField14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // This method writes no length or tag around the nested structs, so a reader can only find
    // where the next value starts by decoding these exact types in this exact order.
    this.control.xdrEncode(xdr);
    // An XDR string is a 4-byte length followed by its bytes padded to a multiple of four, so a
    // schema of "AB" takes 4 + 2 + 2 = 8 bytes.
    xdr.xdrEncodeString(this.schema);
    this.fieldId.xdrEncode(xdr);
    xdr.xdrEncodeString(this.fieldName);
    xdr.xdrEncodeInt(this.mask);
    this.fieldMap.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.option);
    xdr.xdrEncodeInt(this.createMode);
    xdr.xdrEncodeInt(this.fieldOption);
    this.defaultVal.xdrEncode(xdr);
    this.permList.xdrEncode(xdr);
    this.limit.xdrEncode(xdr);
    this.dInstanceList.xdrEncode(xdr);
    xdr.xdrEncodeString(this.helpText);
    xdr.xdrEncodeString(this.owner);
    xdr.xdrEncodeString(this.changeDiary);
  }

  /**
   * Replaces each field with a newly built object or decoded value and drops the old one; if a
   * read throws part-way, the fields before it already hold new values and the rest keep their
   * previous ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // The read order must mirror xdrEncode exactly; swapping two reads of the same wire type, such
    // as option and createMode, would raise no error but would silently exchange their values.
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.fieldId = new ArInternalId(xdr);
    this.fieldName = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
    this.fieldMap = new ArFieldMappingStruct10(xdr);
    this.option = xdr.xdrDecodeInt();
    this.createMode = xdr.xdrDecodeInt();
    this.fieldOption = xdr.xdrDecodeInt();
    this.defaultVal = new ArValueStruct(xdr);
    this.permList = new ArPermissionList(xdr);
    this.limit = new ArFieldLimitStruct14(xdr);
    this.dInstanceList = new ArDisplayInstanceList(xdr);
    this.helpText = xdr.xdrDecodeString();
    this.owner = xdr.xdrDecodeString();
    this.changeDiary = xdr.xdrDecodeString();
  }
}
