/*
 * Request body with a control block and an integer reset flag. It is written to XDR as the control
 * structure followed by the flag as a four-byte int, and read back in that order. Construction and
 * decoding each leave control non-null; after decoding it is a fresh object built from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetCurrentLocation14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2235642028847100967L;
  public ArControlStruct12 control;
  /**
   * Any int is carried, and neither encode nor decode checks it.
   */
  public int resetFlag;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setResetFlag(int resetFlag)
  {
    this.resetFlag = resetFlag;
  }

  public int getResetFlag()
  {
    return this.resetFlag;
  }

  public ArWfdGetCurrentLocation14In()
  {
    // Control gets an empty instance so that encoding works at once, while resetFlag stays zero.
    this.control = new ArControlStruct12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetCurrentLocation14In(ArControlStruct12 control, int resetFlag)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.resetFlag = resetFlag;
  }

  public ArWfdGetCurrentLocation14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.resetFlag);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Read last, from the four bytes that follow the control structure's encoding.
    this.resetFlag = xdr.xdrDecodeInt();
  }
}
