/*
 * Reply body holding a control block, an integer mode and a status list, exchanged over XDR in
 * that order with the mode as a four-byte int. getControl and getStatus override supertype
 * accessors, so code holding the ArRpcXdrOut type can read both structures. xdrDecode overwrites
 * all three fields from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetDebugMode14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1749482901613856849L;
  public ArControlStruct12 control;
  /**
   * The mode is stored and sent unchanged, and this class does not interpret its value.
   */
  public int mode;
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

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public int getMode()
  {
    return this.mode;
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

  public ArWfdGetDebugMode14Out()
  {
    this.control = new ArControlStruct12();
    // mode stays zero while control and status get empty instances, so the reply encodes as an
    // empty control, a zero int and an empty status list.
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetDebugMode14Out(ArControlStruct12 control, int mode, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.mode = mode;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArWfdGetDebugMode14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.mode);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.mode = xdr.xdrDecodeInt();
    // Fields are assigned one at a time, so a decode that fails on the status list leaves control
    // and mode already replaced.
    this.status = new ArStatusList6(xdr);
  }
}
