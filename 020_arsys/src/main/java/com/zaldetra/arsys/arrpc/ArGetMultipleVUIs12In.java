/*
 * Carries a request for views of one form and converts it to and from an XDR stream in a fixed
 * order: control, form name, the ids asked for, mask and changedSince. The no-argument constructor
 * gives each object field an empty value and leaves mask at 0. xdrDecode rebuilds all five fields
 * from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetMultipleVUIs12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 850604834613378695L;
  public ArControlStruct12 control;
  public String schema;
  public ArInternalIdList idList;
  /**
   * Sent as a signed 32-bit XDR integer, so any int is accepted here. This class neither checks
   * nor interprets its bits.
   */
  public int mask;
  public ArTimestamp changedSince;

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

  public void setIdList(ArInternalIdList idList)
  {
    this.idList = idList;
  }

  public ArInternalIdList getIdList()
  {
    return this.idList;
  }

  /**
   * Setters store what they are given, null included. xdrEncode needs control, idList and
   * changedSince to be non-null when it runs.
   */
  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  public ArGetMultipleVUIs12In()
  {
    this.control = new ArControlStruct12();
    this.schema = "";
    this.idList = new ArInternalIdList();
    this.changedSince = new ArTimestamp();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleVUIs12In(ArControlStruct12 control, String schema, ArInternalIdList idList, int mask, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    // A null schema becomes an empty string rather than being kept as null, so xdrEncodeString is
    // never passed null from this path.
    this.schema = (schema == null ? "" : schema);
    this.idList = (idList == null ? new ArInternalIdList() : idList);
    this.mask = mask;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  public ArGetMultipleVUIs12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // Under XDR a string goes out as a four-byte length and then its bytes, padded to a multiple
    // of four. A name such as "Demo" takes 4 + 4 = 8 bytes, and "abc" takes 4 + 3 + 1 padding = 8.
    xdr.xdrEncodeString(this.schema);
    this.idList.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mask);
    this.changedSince.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Fields are replaced by new objects read from the stream, in the same order xdrEncode writes
    // them, so references obtained before the call keep their old values.
    this.control = new ArControlStruct12(xdr);
    this.schema = xdr.xdrDecodeString();
    this.idList = new ArInternalIdList(xdr);
    this.mask = xdr.xdrDecodeInt();
    this.changedSince = new ArTimestamp(xdr);
  }
}
