package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Names one object and a mask of the properties to return.
 */
public class ArNameMask11In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3062073906722750981L;
  public ArControlStruct11 control;
  public String name;
  public int mask;

  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct11 getControl()
  {
    return this.control;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setMask(int mask)
  {
    this.mask = mask;
  }

  public int getMask()
  {
    return this.mask;
  }

  public ArNameMask11In()
  {
    this.control = new ArControlStruct11();
    this.name = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArNameMask11In(ArControlStruct11 control, String name, int mask)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.name = (name == null ? "" : name);
    this.mask = mask;
  }

  public ArNameMask11In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeString(this.name);
    xdr.xdrEncodeInt(this.mask);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct11(xdr);
    this.name = xdr.xdrDecodeString();
    this.mask = xdr.xdrDecodeInt();
  }
}
