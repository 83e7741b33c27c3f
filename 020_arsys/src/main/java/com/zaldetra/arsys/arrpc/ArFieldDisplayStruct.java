/*
 * Holds five ints (type, parm, x, y and option) and copies them to and from an ONC RPC XDR stream
 * in that fixed order. Each XDR int takes four bytes, so one struct always occupies 20 bytes on
 * the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArFieldDisplayStruct
  implements XdrAble, Serializable
{
  public int type;
  public int parm;
  public int x;
  public int y;
  public int option;

  private static final long serialVersionUID = -4540187536160173496L;

public void setType(int value)
  {
    this.type = value;
  }

  public int getType()
  {
    return type;
  }

  public void setParm(int value)
  {
    this.parm = value;
  }

  public int getParm()
  {
    return parm;
  }

  public void setX(int value)
  {
    this.x = value;
  }

  public int getX()
  {
    return x;
  }

  public void setY(int value)
  {
    this.y = value;
  }

  public int getY()
  {
    return y;
  }

  public void setOption(int value)
  {
    this.option = value;
  }

  public int getOption()
  {
    return option;
  }

  /**
   * Every field is left at its Java default of 0, so a default-built struct encodes as five zero
   * ints.
   */
  public ArFieldDisplayStruct()
  {
  }

  public ArFieldDisplayStruct(int type, int parm, int x, int y, int option)
  {
    this.type = type;
    this.parm = parm;
    this.x = x;
    this.y = y;
    this.option = option;
  }

  public ArFieldDisplayStruct(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the five ints in declaration order with no length or tag, so the receiver has to know
   * the layout in advance.
   */
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.type);
    xdr.xdrEncodeInt(this.parm);
    xdr.xdrEncodeInt(this.x);
    xdr.xdrEncodeInt(this.y);
    xdr.xdrEncodeInt(this.option);
  }

  /**
   * Reads back in the same order as xdrEncode; reading x before parm, for example, would swap
   * their values.
   */
  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    this.type = xdr.xdrDecodeInt();
    this.parm = xdr.xdrDecodeInt();
    this.x = xdr.xdrDecodeInt();
    this.y = xdr.xdrDecodeInt();
    this.option = xdr.xdrDecodeInt();
  }
}
