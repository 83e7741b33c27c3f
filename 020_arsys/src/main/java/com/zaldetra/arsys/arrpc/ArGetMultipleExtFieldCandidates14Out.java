/*
 * Holds the reply listing external field candidates and moves it between Java objects and XDR. A
 * builder sets the three candidate lists, whose items pair by index, then calls xdrEncode. A
 * receiver uses the decoding constructor, which runs xdrDecode. Both methods handle control, the
 * three lists and status in one sequence, and any change to that sequence must be made in both.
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
 * External field candidates: for each candidate its field mapping, its limits and its data type,
 * the three lists in the same order.
 */
public class ArGetMultipleExtFieldCandidates14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6777010049084866909L;
  public ArControlStruct12 control;
  /**
   * With two candidates, item 0 of fieldMappingList, limitList and dataTypeList describes the
   * first candidate and item 1 the second. The class does not check that the lengths agree.
   */
  public ArFieldMappingList10 fieldMappingList;
  public ArFieldLimitList14 limitList;
  public ArUnsignedIntList dataTypeList;
  public ArStatusList6 status;

  /**
   * Setters keep the given object and accept null. A null object field makes xdrEncode throw
   * NullPointerException once it reaches that field.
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

  public void setFieldMappingList(ArFieldMappingList10 fieldMappingList)
  {
    this.fieldMappingList = fieldMappingList;
  }

  public ArFieldMappingList10 getFieldMappingList()
  {
    return this.fieldMappingList;
  }

  public void setLimitList(ArFieldLimitList14 limitList)
  {
    this.limitList = limitList;
  }

  public ArFieldLimitList14 getLimitList()
  {
    return this.limitList;
  }

  public void setDataTypeList(ArUnsignedIntList dataTypeList)
  {
    this.dataTypeList = dataTypeList;
  }

  public ArUnsignedIntList getDataTypeList()
  {
    return this.dataTypeList;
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
   * All five fields start empty, so a default instance encodes with no candidates.
   */
  public ArGetMultipleExtFieldCandidates14Out()
  {
    this.control = new ArControlStruct12();
    this.fieldMappingList = new ArFieldMappingList10();
    this.limitList = new ArFieldLimitList14();
    this.dataTypeList = new ArUnsignedIntList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleExtFieldCandidates14Out(ArControlStruct12 control, ArFieldMappingList10 fieldMappingList, ArFieldLimitList14 limitList, ArUnsignedIntList dataTypeList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.fieldMappingList = (fieldMappingList == null ? new ArFieldMappingList10() : fieldMappingList);
    this.limitList = (limitList == null ? new ArFieldLimitList14() : limitList);
    this.dataTypeList = (dataTypeList == null ? new ArUnsignedIntList() : dataTypeList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Sets fields only through xdrDecode. A decoding error propagates out of the constructor and no
   * instance is produced.
   */
  public ArGetMultipleExtFieldCandidates14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.fieldMappingList.xdrEncode(xdr);
    this.limitList.xdrEncode(xdr);
    this.dataTypeList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each field is rebuilt from the stream. A read that throws midway leaves the earlier fields
   * replaced and the later ones unchanged.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.fieldMappingList = new ArFieldMappingList10(xdr);
    this.limitList = new ArFieldLimitList14(xdr);
    this.dataTypeList = new ArUnsignedIntList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
