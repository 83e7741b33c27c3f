/*
 * Holds the reply to a localized-value request and converts it to and from XDR. Four fields are
 * written in the order control, localizedValueList, timestampList, status, and read back in that
 * same order. The constructors supply empty instances wherever no value is given, so a reply can
 * always be encoded.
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
 * The localized values and their change times, both in request order; either list may be empty.
 */
public class ArGetMultipleLocalizedValues12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization compares this value when reading an instance back, so changing it breaks
   * loading of replies serialized with the old value.
   */
  private static final long serialVersionUID = 2219417759525547L;
  public ArControlStruct12 control;
  public ArValueList localizedValueList;
  public ArTimestampList timestampList;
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

  public void setLocalizedValueList(ArValueList localizedValueList)
  {
    this.localizedValueList = localizedValueList;
  }

  public ArValueList getLocalizedValueList()
  {
    return this.localizedValueList;
  }

  public void setTimestampList(ArTimestampList timestampList)
  {
    this.timestampList = timestampList;
  }

  public ArTimestampList getTimestampList()
  {
    return this.timestampList;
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
   * Every field starts as an empty instance, so an unfilled reply encodes as a control structure
   * followed by three empty lists.
   */
  public ArGetMultipleLocalizedValues12Out()
  {
    this.control = new ArControlStruct12();
    this.localizedValueList = new ArValueList();
    this.timestampList = new ArTimestampList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleLocalizedValues12Out(ArControlStruct12 control, ArValueList localizedValueList, ArTimestampList timestampList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.localizedValueList = (localizedValueList == null ? new ArValueList() : localizedValueList);
    this.timestampList = (timestampList == null ? new ArTimestampList() : timestampList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields stay null until xdrDecode assigns them, so a failed read throws out of this constructor
   * and no half-built reply exists.
   */
  public ArGetMultipleLocalizedValues12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The two lists are written before status, and both are written even when empty, so the reader
    // always finds status in the fourth position.
    this.control.xdrEncode(xdr);
    this.localizedValueList.xdrEncode(xdr);
    this.timestampList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each field is replaced with a freshly decoded object. If a read fails partway, the fields
   * decoded so far keep their new values and the later ones keep their old ones.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.localizedValueList = new ArValueList(xdr);
    this.timestampList = new ArTimestampList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
