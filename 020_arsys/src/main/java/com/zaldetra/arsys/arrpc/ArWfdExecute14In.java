/*
 * Request body pairing a control block with an integer debug mode. It is encoded on XDR as the
 * control structure, then the mode as a four-byte int. xdrDecode reads both in that order and
 * replaces both fields, so a decoded instance shares no state with earlier values.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdExecute14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -9075495262434105098L;
  public ArControlStruct12 control;
  /**
   * Passed through unchanged, and neither encode nor decode checks its range.
   */
  public int debugMode;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setDebugMode(int debugMode)
  {
    this.debugMode = debugMode;
  }

  public int getDebugMode()
  {
    return this.debugMode;
  }

  public ArWfdExecute14In()
  {
    // debugMode is left at zero; only control needs an object so that encoding has something to
    // write.
    this.control = new ArControlStruct12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdExecute14In(ArControlStruct12 control, int debugMode)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.debugMode = debugMode;
  }

  public ArWfdExecute14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.debugMode);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Read after the control structure has consumed its bytes, so swapping these two lines would
    // misalign the stream.
    this.debugMode = xdr.xdrDecodeInt();
  }
}
