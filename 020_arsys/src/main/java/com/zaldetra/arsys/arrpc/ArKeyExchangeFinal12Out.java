package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Answer to the final key exchange step: the session id encrypted with the new server data key.
 */
public class ArKeyExchangeFinal12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7428105139746253237L;
  public ArControlStruct12 control;
  public byte[] encSessionId;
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

  public void setEncSessionId(byte[] encSessionId)
  {
    this.encSessionId = encSessionId;
  }

  public byte[] getEncSessionId()
  {
    return this.encSessionId;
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

  public ArKeyExchangeFinal12Out()
  {
    this.control = new ArControlStruct12();
    this.encSessionId = new byte[0];
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArKeyExchangeFinal12Out(ArControlStruct12 control, byte[] encSessionId, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.encSessionId = (encSessionId == null ? new byte[0] : encSessionId);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArKeyExchangeFinal12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeDynamicOpaque(this.encSessionId);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.encSessionId = xdr.xdrDecodeDynamicOpaque();
    this.status = new ArStatusList6(xdr);
  }
}
