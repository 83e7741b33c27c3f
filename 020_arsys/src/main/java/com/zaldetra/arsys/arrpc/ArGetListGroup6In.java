/*
 * Holds a request of a control block and a user name, written to and read from XDR. The encoder
 * emits control then userName, and the decoder consumes them in that order, so reordering either
 * method breaks interchange. Constructors give non-null defaults: empty parts from the default and
 * two-argument forms, decoded parts from the stream form. It matches the other two-field request
 * in layout except for its control type, which alone sets their wire forms apart.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroup6In
extends ArRpcXdrIn
implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public ArNameType userName;
  /**
   * Fixed so that deserializing instances saved under this value keeps working.
   */
  private static final long serialVersionUID = -1142712569584003462L;

  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  public ArControlStruct6 getControl()
  {
    return control;
  }

  /**
   * Takes any reference, including null; a null user name makes the next xdrEncode throw a
   * NullPointerException.
   */
  public void setUserName(ArNameType userName)
  {
    this.userName = userName;
  }

  public ArNameType getUserName()
  {
    return userName;
  }

  public ArGetListGroup6In()
  {
    setControl(new ArControlStruct6());
    setUserName(new ArNameType());
  }

  public ArGetListGroup6In(ArControlStruct6 control, ArNameType userName)
  {
    this.control = (control == null ? new ArControlStruct6() : control);
    this.userName = (userName == null ? new ArNameType() : userName);
  }

  /**
   * Both fields come only from xdrDecode here; any decoding exception propagates and no instance
   * results.
   */
  public ArGetListGroup6In(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    control.xdrEncode(stream);
    userName.xdrEncode(stream);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    control = new ArControlStruct6(stream);
    userName = new ArNameType(stream);
  }
}
