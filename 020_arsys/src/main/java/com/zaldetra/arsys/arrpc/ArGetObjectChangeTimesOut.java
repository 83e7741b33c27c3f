/*
 * Holds the reply listing create, change and delete times per object type, and converts it to and
 * from an XDR stream. Three fields are encoded and decoded in one order: control,
 * objectChangeTimes, status. The no-argument and full constructors fill every field with an
 * object, and the stream constructor delegates to xdrDecode.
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
 * Create, change and delete times per object type.
 */
public class ArGetObjectChangeTimesOut extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Only Java serialization reads this value; the XDR methods do not use it.
   */
  private static final long serialVersionUID = 732314263121978017L;
  public ArControlStruct12 control;
  public ArObjectChangeTimestampsList objectChangeTimes;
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

  /**
   * Stores the list as given. A null value would make xdrEncode throw after control has been
   * written.
   */
  public void setObjectChangeTimes(ArObjectChangeTimestampsList objectChangeTimes)
  {
    this.objectChangeTimes = objectChangeTimes;
  }

  public ArObjectChangeTimestampsList getObjectChangeTimes()
  {
    return this.objectChangeTimes;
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

  public ArGetObjectChangeTimesOut()
  {
    this.control = new ArControlStruct12();
    this.objectChangeTimes = new ArObjectChangeTimestampsList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetObjectChangeTimesOut(ArControlStruct12 control, ArObjectChangeTimestampsList objectChangeTimes, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    // A non-null list is shared with the caller, not copied, so later changes to it reach the next
    // encode.
    this.objectChangeTimes = (objectChangeTimes == null ? new ArObjectChangeTimestampsList() : objectChangeTimes);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetObjectChangeTimesOut(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The order control, list, status has to match xdrDecode and the peer, since XDR carries no
    // field tags.
    this.control.xdrEncode(xdr);
    this.objectChangeTimes.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is rebuilt from the stream as a new object, so earlier references from the
    // getters keep the previous values.
    this.control = new ArControlStruct12(xdr);
    this.objectChangeTimes = new ArObjectChangeTimestampsList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
