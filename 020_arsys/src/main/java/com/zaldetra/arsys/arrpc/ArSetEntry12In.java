/*
 * Holds the arguments of a single-entry change request and converts them to and from XDR. Six
 * fields make up the record, in this fixed order: control block, schema name, entry id list, field
 * values, read time and option. xdrEncode and xdrDecode list them in the same sequence, which is
 * the entire wire layout. The decoding constructor fills the instance through xdrDecode, while the
 * other two constructors leave every object field non-null so encoding can begin immediately.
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
 * Changes one entry. getTime is the time the caller read the entry; option tells the server what
 * to do when the entry changed since then.
 */
public class ArSetEntry12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Changing this value makes previously serialized instances fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = -1198261502678839632L;
  /**
   * The control block here is an ArControlStruct12, so a decoder must expect that layout at the
   * head of the stream.
   */
  public ArControlStruct12 control;
  public String schema;
  public ArEntryIdList entryId;
  public ArFieldValueList fieldList;
  public ArTimestamp getTime;
  /**
   * Sent as the last 4-byte int of the record, and 0 unless set, because Java zeroes int fields.
   */
  public int option;

  /**
   * Keeps the argument as given, null included. A null object field makes xdrEncode throw
   * NullPointerException.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the inherited getControl, so code holding this object as an ArRpcXdrIn can reach its
   * control block.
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

  public void setEntryId(ArEntryIdList entryId)
  {
    this.entryId = entryId;
  }

  public ArEntryIdList getEntryId()
  {
    return this.entryId;
  }

  public void setFieldList(ArFieldValueList fieldList)
  {
    this.fieldList = fieldList;
  }

  public ArFieldValueList getFieldList()
  {
    return this.fieldList;
  }

  public void setGetTime(ArTimestamp getTime)
  {
    this.getTime = getTime;
  }

  public ArTimestamp getGetTime()
  {
    return this.getTime;
  }

  public void setOption(int option)
  {
    this.option = option;
  }

  public int getOption()
  {
    return this.option;
  }

  /**
   * Object and string fields start non-null so a new instance can be encoded directly; option
   * stays 0.
   */
  public ArSetEntry12In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.entryId = new ArEntryIdList();
    this.fieldList = new ArFieldValueList();
    this.getTime = new ArTimestamp();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetEntry12In(ArControlStruct12 control, String schema, ArEntryIdList entryId, ArFieldValueList fieldList, ArTimestamp getTime, int option)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.schema = (schema == null ? "" : schema);
    this.entryId = (entryId == null ? new ArEntryIdList() : entryId);
    this.fieldList = (fieldList == null ? new ArFieldValueList() : fieldList);
    this.getTime = (getTime == null ? new ArTimestamp() : getTime);
    this.option = option;
  }

  /**
   * Reads the six fields in xdrEncode's order. A stream error propagates, and no instance is
   * produced.
   */
  public ArSetEntry12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The control block leads the record, matching the first read in xdrDecode.
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.schema);
    this.entryId.xdrEncode(xdr);
    this.fieldList.xdrEncode(xdr);
    this.getTime.xdrEncode(xdr);
    // option closes the record; moving it would make the reader take its 4 bytes as part of
    // another field.
    xdr.xdrEncodeInt(this.option);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Nested objects are built by decoding constructors that consume their share of the stream, so
    // assignment order is read order.
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.entryId = new ArEntryIdList(xdr);
    this.fieldList = new ArFieldValueList(xdr);
    this.getTime = new ArTimestamp(xdr);
    this.option = xdr.xdrDecodeInt();
  }
}
