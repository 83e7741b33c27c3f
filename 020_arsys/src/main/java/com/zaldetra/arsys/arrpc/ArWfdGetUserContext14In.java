/*
 * Request body with a control block and an integer flag, serialized over XDR as the control
 * structure, then the flag as a four-byte int. xdrDecode reads them back in that order into fresh
 * values.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetUserContext14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8800319611045766319L;
  public ArControlStruct12 control;
  /**
   * The flag is carried as a plain int, and no bits are tested or masked here.
   */
  public int flag;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setFlag(int flag)
  {
    this.flag = flag;
  }

  public int getFlag()
  {
    return this.flag;
  }

  public ArWfdGetUserContext14In()
  {
    // flag stays zero, and control gets an empty instance so that encoding can start right away.
    this.control = new ArControlStruct12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetUserContext14In(ArControlStruct12 control, int flag)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.flag = flag;
  }

  public ArWfdGetUserContext14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.flag);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Decoded last, so it depends on the control structure having read exactly its own bytes
    // first.
    this.flag = xdr.xdrDecodeInt();
  }
}
