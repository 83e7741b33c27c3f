/*
 * Holds the reply to a request that reads several fields of a form at once, as twenty public parts
 * exchanged over ONC RPC in XDR form. An instance is built empty, from supplied parts with nulls
 * filled in, or straight from a decoding stream. xdrEncode and xdrDecode then walk one fixed
 * sequence of parts, control first and status last. Getters and setters pass the stored objects
 * through unchanged, and the fields are public as well, so any holder can swap parts. Encoding
 * needs every part to be non-null: the constructors ensure that, but the setters do not.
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
 * Fields of one form read by one call: every list holds one item per field, in the same order;
 * existList tells which of the fields asked for exist.
 */
public class ArGetMultipleFields14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Fixes the Java serialization identity of the class; changing it makes streams written under
   * the old value fail to deserialize into this class.
   */
  private static final long serialVersionUID = -4439109498838992102L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArInternalIdList fieldIdList;
  public ArNameList8 fieldNameList;
  public ArFieldMappingList10 fieldMapList;
  /**
   * dataTypeList, optionList, createModeList and fieldOptionList share one type and sit side by
   * side on the wire, so reordering them in only one of encode or decode still decodes without a
   * type error but files each value under the wrong name.
   */
  public ArUnsignedIntList dataTypeList;
  public ArUnsignedIntList optionList;
  public ArUnsignedIntList createModeList;
  public ArUnsignedIntList fieldOptionList;
  public ArValueList defaultValList;
  public ArPermissionListList permListList;
  public ArFieldLimitList14 limitList;
  public ArDisplayInstanceListList dInstanceListList;
  /**
   * helpTextList and changeDiaryList share ArTextStringList, so their wire positions must match
   * between encode and decode or the two texts trade places unnoticed.
   */
  public ArTextStringList helpTextList;
  public ArTimestampList timestampList;
  /**
   * ownerList and lastChangedList are adjacent and of one type; a swap in one direction only mixes
   * up owner and last-changer without any decoding error.
   */
  public ArAccessNameList ownerList;
  public ArAccessNameList lastChangedList;
  public ArTextStringList changeDiaryList;
  public ArPropListList objPropListList;
  /**
   * The last part written and read, after every per-field list.
   */
  public ArStatusList6 status;

  /**
   * Like every setter here, stores the argument as given, null included; unlike the filling
   * constructor it puts in no empty default, so a null makes xdrEncode throw NullPointerException
   * at that part after the earlier parts are already on the stream.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides an accessor of the base type; like all getters here it returns the stored object
   * itself, so changes made through it show up in the next xdrEncode.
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

  public void setFieldIdList(ArInternalIdList fieldIdList)
  {
    this.fieldIdList = fieldIdList;
  }

  public ArInternalIdList getFieldIdList()
  {
    return this.fieldIdList;
  }

  public void setFieldNameList(ArNameList8 fieldNameList)
  {
    this.fieldNameList = fieldNameList;
  }

  public ArNameList8 getFieldNameList()
  {
    return this.fieldNameList;
  }

  public void setFieldMapList(ArFieldMappingList10 fieldMapList)
  {
    this.fieldMapList = fieldMapList;
  }

  public ArFieldMappingList10 getFieldMapList()
  {
    return this.fieldMapList;
  }

  public void setDataTypeList(ArUnsignedIntList dataTypeList)
  {
    this.dataTypeList = dataTypeList;
  }

  public ArUnsignedIntList getDataTypeList()
  {
    return this.dataTypeList;
  }

  public void setOptionList(ArUnsignedIntList optionList)
  {
    this.optionList = optionList;
  }

  public ArUnsignedIntList getOptionList()
  {
    return this.optionList;
  }

  public void setCreateModeList(ArUnsignedIntList createModeList)
  {
    this.createModeList = createModeList;
  }

  public ArUnsignedIntList getCreateModeList()
  {
    return this.createModeList;
  }

  public void setFieldOptionList(ArUnsignedIntList fieldOptionList)
  {
    this.fieldOptionList = fieldOptionList;
  }

  public ArUnsignedIntList getFieldOptionList()
  {
    return this.fieldOptionList;
  }

  public void setDefaultValList(ArValueList defaultValList)
  {
    this.defaultValList = defaultValList;
  }

  public ArValueList getDefaultValList()
  {
    return this.defaultValList;
  }

  public void setPermListList(ArPermissionListList permListList)
  {
    this.permListList = permListList;
  }

  public ArPermissionListList getPermListList()
  {
    return this.permListList;
  }

  public void setLimitList(ArFieldLimitList14 limitList)
  {
    this.limitList = limitList;
  }

  public ArFieldLimitList14 getLimitList()
  {
    return this.limitList;
  }

  public void setDInstanceListList(ArDisplayInstanceListList dInstanceListList)
  {
    this.dInstanceListList = dInstanceListList;
  }

  public ArDisplayInstanceListList getDInstanceListList()
  {
    return this.dInstanceListList;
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
   * Overrides the base accessor, so code that holds only the base type can still reach the status
   * part of this reply alongside getControl.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Each field gets its own fresh empty object; even ownerList and lastChangedList get separate
   * instances, so editing one never changes the other, and the instance can be encoded at once.
   */
  public ArGetMultipleFields14Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.fieldIdList = new ArInternalIdList();
    this.fieldNameList = new ArNameList8();
    this.fieldMapList = new ArFieldMappingList10();
    this.dataTypeList = new ArUnsignedIntList();
    this.optionList = new ArUnsignedIntList();
    this.createModeList = new ArUnsignedIntList();
    this.fieldOptionList = new ArUnsignedIntList();
    this.defaultValList = new ArValueList();
    this.permListList = new ArPermissionListList();
    this.limitList = new ArFieldLimitList14();
    this.dInstanceListList = new ArDisplayInstanceListList();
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
  public ArGetMultipleFields14Out(ArControlStruct12 control, ArBooleanList existList, ArInternalIdList fieldIdList, ArNameList8 fieldNameList, ArFieldMappingList10 fieldMapList, ArUnsignedIntList dataTypeList, ArUnsignedIntList optionList, ArUnsignedIntList createModeList, ArUnsignedIntList fieldOptionList, ArValueList defaultValList, ArPermissionListList permListList, ArFieldLimitList14 limitList, ArDisplayInstanceListList dInstanceListList, ArTextStringList helpTextList, ArTimestampList timestampList, ArAccessNameList ownerList, ArAccessNameList lastChangedList, ArTextStringList changeDiaryList, ArPropListList objPropListList, ArStatusList6 status)
  {
    // Non-null arguments are kept by reference, not copied here, so later edits by the caller to
    // those objects change what this reply encodes.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.fieldIdList = (fieldIdList == null ? new ArInternalIdList() : fieldIdList);
    this.fieldNameList = (fieldNameList == null ? new ArNameList8() : fieldNameList);
    this.fieldMapList = (fieldMapList == null ? new ArFieldMappingList10() : fieldMapList);
    this.dataTypeList = (dataTypeList == null ? new ArUnsignedIntList() : dataTypeList);
    this.optionList = (optionList == null ? new ArUnsignedIntList() : optionList);
    this.createModeList = (createModeList == null ? new ArUnsignedIntList() : createModeList);
    this.fieldOptionList = (fieldOptionList == null ? new ArUnsignedIntList() : fieldOptionList);
    this.defaultValList = (defaultValList == null ? new ArValueList() : defaultValList);
    this.permListList = (permListList == null ? new ArPermissionListList() : permListList);
    this.limitList = (limitList == null ? new ArFieldLimitList14() : limitList);
    this.dInstanceListList = (dInstanceListList == null ? new ArDisplayInstanceListList() : dInstanceListList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.lastChangedList = (lastChangedList == null ? new ArAccessNameList() : lastChangedList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
    this.objPropListList = (objPropListList == null ? new ArPropListList() : objPropListList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * No defaults are set before xdrDecode runs; if decoding throws, the constructor throws too and
   * no instance is produced.
   */
  public ArGetMultipleFields14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Each part writes itself straight onto the stream, so an exception part-way leaves the
    // earlier parts already written and the later ones missing.
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.fieldIdList.xdrEncode(xdr);
    this.fieldNameList.xdrEncode(xdr);
    this.fieldMapList.xdrEncode(xdr);
    this.dataTypeList.xdrEncode(xdr);
    this.optionList.xdrEncode(xdr);
    this.createModeList.xdrEncode(xdr);
    this.fieldOptionList.xdrEncode(xdr);
    this.defaultValList.xdrEncode(xdr);
    this.permListList.xdrEncode(xdr);
    this.limitList.xdrEncode(xdr);
    this.dInstanceListList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.lastChangedList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
    this.objPropListList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Builds a new object for each part instead of filling the current ones, so objects handed out
   * earlier by getters keep their old contents; if one part fails, the parts before it are already
   * replaced while the rest keep their previous values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.fieldIdList = new ArInternalIdList(xdr);
    this.fieldNameList = new ArNameList8(xdr);
    this.fieldMapList = new ArFieldMappingList10(xdr);
    this.dataTypeList = new ArUnsignedIntList(xdr);
    this.optionList = new ArUnsignedIntList(xdr);
    this.createModeList = new ArUnsignedIntList(xdr);
    this.fieldOptionList = new ArUnsignedIntList(xdr);
    this.defaultValList = new ArValueList(xdr);
    this.permListList = new ArPermissionListList(xdr);
    this.limitList = new ArFieldLimitList14(xdr);
    this.dInstanceListList = new ArDisplayInstanceListList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.lastChangedList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
    this.objPropListList = new ArPropListList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
