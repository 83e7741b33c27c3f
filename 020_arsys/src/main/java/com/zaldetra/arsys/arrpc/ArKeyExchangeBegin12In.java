package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * First step of the session key exchange: the client random bytes.
 */
public class ArKeyExchangeBegin12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8703097921320304154L;
  public ArControlStruct12 control;
  public ArRandomBytes clientRandBytes;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setClientRandBytes(ArRandomBytes clientRandBytes)
  {
    this.clientRandBytes = clientRandBytes;
  }

  public ArRandomBytes getClientRandBytes()
  {
    return this.clientRandBytes;
  }

  public ArKeyExchangeBegin12In()
  {
    this.control = new ArControlStruct12();
    this.clientRandBytes = new ArRandomBytes();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArKeyExchangeBegin12In(ArControlStruct12 control, ArRandomBytes clientRandBytes)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.clientRandBytes = (clientRandBytes == null ? new ArRandomBytes() : clientRandBytes);
  }

  public ArKeyExchangeBegin12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.clientRandBytes.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.clientRandBytes = new ArRandomBytes(xdr);
  }
}
