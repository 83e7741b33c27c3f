/*
 * Holds four values (a control block, a field value list, a count and a status list) and moves
 * them to and from an XDR stream. xdrEncode and xdrDecode touch the fields in one fixed order, and
 * that order is the whole wire layout. The decoding constructor just runs xdrDecode on a fresh
 * instance. The other two constructors fill every object field, so a new instance can be encoded
 * without further setup.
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
 * The first entry that matched, as field values, and the number of matches when it was asked for.
 */
public class ArGetOneEntryWithFields14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3515996490930436544L;
  public ArControlStruct12 control;
  public ArFieldValueList fieldList;
  /**
   * Written as one 4-byte XDR int between the field list and the status list; the default
   * constructor leaves it at 0.
   */
  public int numMatches;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setFieldList(ArFieldValueList fieldList)
  {
    this.fieldList = fieldList;
  }

  public ArFieldValueList getFieldList()
  {
    return this.fieldList;
  }

  public void setNumMatches(int numMatches)
  {
    this.numMatches = numMatches;
  }

  public int getNumMatches()
  {
    return this.numMatches;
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

  public ArGetOneEntryWithFields14Out()
  {
    this.control = new ArControlStruct12();
    this.fieldList = new ArFieldValueList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetOneEntryWithFields14Out(ArControlStruct12 control, ArFieldValueList fieldList, int numMatches, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.fieldList = (fieldList == null ? new ArFieldValueList() : fieldList);
    this.numMatches = numMatches;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * If the stream is short or malformed, the exception from xdrDecode leaves the constructor, so
   * no half-read instance is returned.
   */
  public ArGetOneEntryWithFields14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.fieldList.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.numMatches);
    this.status.xdrEncode(xdr);
  }

  /**
   * Replaces every field with a newly decoded object, so references taken earlier through the
   * getters no longer reflect this instance. A failure partway leaves the earlier fields replaced
   * and the later ones as they were.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.fieldList = new ArFieldValueList(xdr);
    this.numMatches = xdr.xdrDecodeInt();
    this.status = new ArStatusList6(xdr);
  }
}
