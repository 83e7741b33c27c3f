/*
 * Carries a request that changes several fields of one form: a control block, a form name string
 * and fourteen lists that the class comment pairs index by index with fieldIdList. Callers fill it
 * through a constructor or the setters and call xdrEncode. The receiving side builds it with the
 * stream constructor, which runs xdrDecode. Both methods walk the same sixteen fields in the same
 * order, and that order is the wire layout, so the two methods must always change together.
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
 * Changes several fields of one form in one call: every list holds one item per field, in the
 * order of fieldIdList, with the meaning of the matching ArSetField14In member.
 */
public class ArSetMultipleFields14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Java serialization checks this value, so changing it makes instances serialized under the
   * current value fail to deserialize.
   */
  private static final long serialVersionUID = -4531920759827106867L;
  public ArControlStruct12 control;
  public String schema;
  /**
   * Sets the length and order every other list follows. With three ids, each list should hold
   * three entries, and index 1 of maskList, defaultValList and the rest applies to the id at index
   * 1 here. No code in this class compares the lengths, and xdrEncode writes each list as given,
   * so keeping them in step is the caller's job.
   */
  public ArInternalIdList fieldIdList;
  public ArNameList8 fieldNameList;
  public ArUnsignedIntList maskList;
  public ArFieldMappingList10 fieldMapList;
  public ArUnsignedIntList optionList;
  public ArUnsignedIntList createModeList;
  public ArUnsignedIntList fieldOptionList;
  public ArValueList defaultValList;
  public ArPermissionListList permListList;
  public ArFieldLimitList14 limitList;
  public ArDisplayInstanceListList dInstanceListList;
  public ArTextStringList helpTextList;
  public ArAccessNameList ownerList;
  public ArTextStringList changeDiaryList;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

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

  public void setMaskList(ArUnsignedIntList maskList)
  {
    this.maskList = maskList;
  }

  public ArUnsignedIntList getMaskList()
  {
    return this.maskList;
  }

  public void setFieldMapList(ArFieldMappingList10 fieldMapList)
  {
    this.fieldMapList = fieldMapList;
  }

  public ArFieldMappingList10 getFieldMapList()
  {
    return this.fieldMapList;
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

  public void setOwnerList(ArAccessNameList ownerList)
  {
    this.ownerList = ownerList;
  }

  public ArAccessNameList getOwnerList()
  {
    return this.ownerList;
  }

  public void setChangeDiaryList(ArTextStringList changeDiaryList)
  {
    this.changeDiaryList = changeDiaryList;
  }

  public ArTextStringList getChangeDiaryList()
  {
    return this.changeDiaryList;
  }

  /**
   * Every object field gets an empty value and schema becomes "", so a bare instance encodes
   * without error as a request with zero fields. Fill fieldIdList and the other lists together
   * before sending.
   */
  public ArSetMultipleFields14In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.fieldIdList = new ArInternalIdList();
    this.fieldNameList = new ArNameList8();
    this.maskList = new ArUnsignedIntList();
    this.fieldMapList = new ArFieldMappingList10();
    this.optionList = new ArUnsignedIntList();
    this.createModeList = new ArUnsignedIntList();
    this.fieldOptionList = new ArUnsignedIntList();
    this.defaultValList = new ArValueList();
    this.permListList = new ArPermissionListList();
    this.limitList = new ArFieldLimitList14();
    this.dInstanceListList = new ArDisplayInstanceListList();
    this.helpTextList = new ArTextStringList();
    this.ownerList = new ArAccessNameList();
    this.changeDiaryList = new ArTextStringList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetMultipleFields14In(ArControlStruct12 control, String schema, ArInternalIdList fieldIdList, ArNameList8 fieldNameList, ArUnsignedIntList maskList, ArFieldMappingList10 fieldMapList, ArUnsignedIntList optionList, ArUnsignedIntList createModeList, ArUnsignedIntList fieldOptionList, ArValueList defaultValList, ArPermissionListList permListList, ArFieldLimitList14 limitList, ArDisplayInstanceListList dInstanceListList, ArTextStringList helpTextList, ArAccessNameList ownerList, ArTextStringList changeDiaryList)
  {
    // Arguments are stored by reference, not copied, so changes the caller makes to a passed list
    // afterwards show up in what xdrEncode writes.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.fieldIdList = (fieldIdList == null ? new ArInternalIdList() : fieldIdList);
    this.fieldNameList = (fieldNameList == null ? new ArNameList8() : fieldNameList);
    this.maskList = (maskList == null ? new ArUnsignedIntList() : maskList);
    this.fieldMapList = (fieldMapList == null ? new ArFieldMappingList10() : fieldMapList);
    this.optionList = (optionList == null ? new ArUnsignedIntList() : optionList);
    this.createModeList = (createModeList == null ? new ArUnsignedIntList() : createModeList);
    this.fieldOptionList = (fieldOptionList == null ? new ArUnsignedIntList() : fieldOptionList);
    this.defaultValList = (defaultValList == null ? new ArValueList() : defaultValList);
    this.permListList = (permListList == null ? new ArPermissionListList() : permListList);
    this.limitList = (limitList == null ? new ArFieldLimitList14() : limitList);
    this.dInstanceListList = (dInstanceListList == null ? new ArDisplayInstanceListList() : dInstanceListList);
    this.helpTextList = (helpTextList == null ? new ArTextStringList() : helpTextList);
    this.ownerList = (ownerList == null ? new ArAccessNameList() : ownerList);
    this.changeDiaryList = (changeDiaryList == null ? new ArTextStringList() : changeDiaryList);
  }

  /**
   * No defaults are set before decoding. If xdrDecode throws, the exception leaves this
   * constructor, so no half-read instance reaches the caller.
   */
  public ArSetMultipleFields14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Object fields must be non-null here. A setter given null makes this method throw
    // NullPointerException at that field, after the fields before it have already been written to
    // the stream.
    this.control.xdrEncode(xdr);
    // Written as an XDR string: a 4-byte length, the bytes, then padding to a multiple of four. A
    // name that encodes to 5 bytes takes 4 + 5 + 3 = 12 bytes.
    xdr.xdrEncodeString(this.schema);
    // fieldIdList goes out before all other lists, so the ids and their order are already in the
    // stream when the lists that follow them are read.
    this.fieldIdList.xdrEncode(xdr);
    this.fieldNameList.xdrEncode(xdr);
    this.maskList.xdrEncode(xdr);
    this.fieldMapList.xdrEncode(xdr);
    this.optionList.xdrEncode(xdr);
    this.createModeList.xdrEncode(xdr);
    this.fieldOptionList.xdrEncode(xdr);
    this.defaultValList.xdrEncode(xdr);
    this.permListList.xdrEncode(xdr);
    this.limitList.xdrEncode(xdr);
    this.dInstanceListList.xdrEncode(xdr);
    this.helpTextList.xdrEncode(xdr);
    this.ownerList.xdrEncode(xdr);
    this.changeDiaryList.xdrEncode(xdr);
  }

  /**
   * Replaces each field with a newly decoded object, so lists fetched earlier through the getters
   * keep their old contents. If the stream throws partway, the fields already read hold new values
   * and the later ones keep their previous ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.fieldIdList = new ArInternalIdList(xdr);
    this.fieldNameList = new ArNameList8(xdr);
    this.maskList = new ArUnsignedIntList(xdr);
    this.fieldMapList = new ArFieldMappingList10(xdr);
    this.optionList = new ArUnsignedIntList(xdr);
    this.createModeList = new ArUnsignedIntList(xdr);
    this.fieldOptionList = new ArUnsignedIntList(xdr);
    this.defaultValList = new ArValueList(xdr);
    this.permListList = new ArPermissionListList(xdr);
    this.limitList = new ArFieldLimitList14(xdr);
    this.dInstanceListList = new ArDisplayInstanceListList(xdr);
    this.helpTextList = new ArTextStringList(xdr);
    this.ownerList = new ArAccessNameList(xdr);
    this.changeDiaryList = new ArTextStringList(xdr);
  }
}
