/*
 * Holds the reply to a read of several entries and moves it to and from an XDR stream. A caller
 * fills the fields through a constructor or the setters and then calls xdrEncode. A receiver
 * builds an instance with the decoding constructor, which hands straight to xdrDecode. The two
 * methods walk the six fields in one fixed sequence, and that sequence is the layout on the wire,
 * so a change to one method must be matched in the other.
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
 * Entries read by one call: which entries exist, their field values, and for a reply sent in
 * pieces the number of fields per entry and the number of fields in this piece.
 */
public class ArGetMultipleEntries12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5105408949449906913L;
  public ArControlStruct12 control;
  public ArBooleanList existList;
  public ArFieldValueListList fieldList;
  public int fieldPerEntry;
  /**
   * Both counters go out as plain XDR ints right after fieldList. For example, fieldPerEntry 3 and
   * totalSent 6 are written as the eight bytes 00 00 00 03 00 00 00 06. Nothing here checks either
   * value against fieldList.
   */
  public int totalSent;
  public ArStatusList6 status;

  /**
   * Keeps the caller's object itself, not a copy, and has no null check. xdrEncode calls a method
   * on each object field, so control, existList, fieldList and status must all be non-null before
   * encoding.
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

  public void setFieldList(ArFieldValueListList fieldList)
  {
    this.fieldList = fieldList;
  }

  public ArFieldValueListList getFieldList()
  {
    return this.fieldList;
  }

  public void setFieldPerEntry(int fieldPerEntry)
  {
    this.fieldPerEntry = fieldPerEntry;
  }

  public int getFieldPerEntry()
  {
    return this.fieldPerEntry;
  }

  public void setTotalSent(int totalSent)
  {
    this.totalSent = totalSent;
  }

  public int getTotalSent()
  {
    return this.totalSent;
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
   * fieldPerEntry and totalSent stay 0, and every object field gets an empty value.
   */
  public ArGetMultipleEntries12Out()
  {
    this.control = new ArControlStruct12();
    this.existList = new ArBooleanList();
    this.fieldList = new ArFieldValueListList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleEntries12Out(ArControlStruct12 control, ArBooleanList existList, ArFieldValueListList fieldList, int fieldPerEntry, int totalSent, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.existList = (existList == null ? new ArBooleanList() : existList);
    this.fieldList = (fieldList == null ? new ArFieldValueListList() : fieldList);
    this.fieldPerEntry = fieldPerEntry;
    this.totalSent = totalSent;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetMultipleEntries12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.existList.xdrEncode(xdr);
    this.fieldList.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.fieldPerEntry);
    xdr.xdrEncodeInt(this.totalSent);
    this.status.xdrEncode(xdr);
  }

  /**
   * Replaces every field with a new object or value read from the stream. If a read throws part
   * way, the fields before it are already replaced and the rest keep their old values.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.existList = new ArBooleanList(xdr);
    this.fieldList = new ArFieldValueListList(xdr);
    this.fieldPerEntry = xdr.xdrDecodeInt();
    this.totalSent = xdr.xdrDecodeInt();
    this.status = new ArStatusList6(xdr);
  }
}
