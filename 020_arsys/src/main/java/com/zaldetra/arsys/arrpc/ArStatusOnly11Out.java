package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply holding only control data and a status list, with the version-11 control struct.
 */
public class ArStatusOnly11Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3009856004292167872L;
  public ArControlStruct11 control;
  public ArStatusList6 status;

  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct11 getControl()
  {
    return this.control;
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

  public ArStatusOnly11Out()
  {
    this.control = new ArControlStruct11();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArStatusOnly11Out(ArControlStruct11 control, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArStatusOnly11Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct11(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
