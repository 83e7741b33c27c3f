/*
 * Same reply as the first key-exchange step, but carrying an ArControlStruct12. Fields go on the
 * wire as control struct, server random bytes, session id as a four-byte XDR integer, and status
 * list, in the same order for encoding and decoding. Constructors that set fields put empty
 * objects where null is passed, so a fresh instance can be encoded.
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
 * Answer to the first key exchange step: the server random bytes and the session id.
 */
public class ArKeyExchangeBegin12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 6104055266937608441L;
  public ArControlStruct12 control;
  public ArRandomBytes serverRandBytes;
  public int sessionId;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the base-class accessor so code holding only an ArRpcXdrOut can reach the control
   * struct.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setServerRandBytes(ArRandomBytes serverRandBytes)
  {
    this.serverRandBytes = serverRandBytes;
  }

  public ArRandomBytes getServerRandBytes()
  {
    return this.serverRandBytes;
  }

  public void setSessionId(int sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getSessionId()
  {
    return this.sessionId;
  }

  /**
   * Null is stored as given. xdrEncode then throws NullPointerException at the status list, after
   * the earlier three fields have reached the stream.
   */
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
   * sessionId keeps the int default of zero here.
   */
  public ArKeyExchangeBegin12Out()
  {
    this.control = new ArControlStruct12();
    this.serverRandBytes = new ArRandomBytes();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArKeyExchangeBegin12Out(ArControlStruct12 control, ArRandomBytes serverRandBytes, int sessionId, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.serverRandBytes = (serverRandBytes == null ? new ArRandomBytes() : serverRandBytes);
    this.sessionId = sessionId;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArKeyExchangeBegin12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.serverRandBytes.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.sessionId);
    this.status.xdrEncode(xdr);
  }

  /**
   * Fields are replaced one by one in wire order. If the stream fails, the ones already read are
   * new and the rest are unchanged.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.serverRandBytes = new ArRandomBytes(xdr);
    this.sessionId = xdr.xdrDecodeInt();
    this.status = new ArStatusList6(xdr);
  }
}
