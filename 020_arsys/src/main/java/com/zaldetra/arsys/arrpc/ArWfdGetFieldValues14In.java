/*
 * Request body with a control block and an integer mode. It is serialized over XDR as the control
 * structure, then the mode as a four-byte int, and decoded in the same order into fresh values.
 * Its layout matches the other single-int requests here; only the field's name differs.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetFieldValues14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4861491498156040043L;
  public ArControlStruct12 control;
  /**
   * Carried as given, and this class applies no range or meaning to it.
   */
  public int mode;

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

  public ArWfdGetFieldValues14In()
  {
    // Only control needs a default object; mode defaults to zero as a Java int.
    this.control = new ArControlStruct12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetFieldValues14In(ArControlStruct12 control, int mode)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.mode = mode;
  }

  public ArWfdGetFieldValues14In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Read only once the control structure has consumed its bytes.
    this.mode = xdr.xdrDecodeInt();
  }
}
