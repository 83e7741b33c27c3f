package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Second step of the key exchange: the session id and the pre-master key encrypted with the
 * server public key.
 */
public class ArKeyExchangeFinal12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8131090829904508402L;
  public ArControlStruct12 control;
  public int sessionId;
  public byte[] encPreMasterKey;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSessionId(int sessionId)
  {
    this.sessionId = sessionId;
  }

  public int getSessionId()
  {
    return this.sessionId;
  }

  public void setEncPreMasterKey(byte[] encPreMasterKey)
  {
    this.encPreMasterKey = encPreMasterKey;
  }

  public byte[] getEncPreMasterKey()
  {
    return this.encPreMasterKey;
  }

  public ArKeyExchangeFinal12In()
  {
    this.control = new ArControlStruct12();
    this.encPreMasterKey = new byte[0];
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArKeyExchangeFinal12In(ArControlStruct12 control, int sessionId, byte[] encPreMasterKey)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.sessionId = sessionId;
    this.encPreMasterKey = (encPreMasterKey == null ? new byte[0] : encPreMasterKey);
  }

  public ArKeyExchangeFinal12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.sessionId);
    xdr.xdrEncodeDynamicOpaque(this.encPreMasterKey);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.sessionId = xdr.xdrDecodeInt();
    this.encPreMasterKey = xdr.xdrDecodeDynamicOpaque();
  }
}
