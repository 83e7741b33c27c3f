/*
 * Holds a request of a control block, a user name and a password string, serialized to and from
 * XDR. xdrEncode writes control, userName and then password as an XDR string, and xdrDecode reads
 * the same three items in that order. The no-argument constructor creates empty control and
 * user-name parts and leaves password at its empty-string initializer. The two object fields are
 * given empty defaults when passed as null, while password is stored exactly as passed.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroup8In
extends ArRpcXdrIn
implements XdrAble, Serializable
{
  public ArControlStruct6 control;
  public ArNameType userName;
  /**
   * Starts as an empty string, and the no-argument constructor does not change it.
   */
  public String password = "";
  /**
   * Serialization identity; changing it stops previously serialized requests from loading.
   */
  private static final long serialVersionUID = 1431524050269359114L;

  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  public ArControlStruct6 getControl()
  {
    return control;
  }

  public void setUserName(ArNameType userName)
  {
    this.userName = userName;
  }

  public ArNameType getUserName()
  {
    return userName;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getPassword()
  {
    return password;
  }

  public ArGetListGroup8In()
  {
    setControl(new ArControlStruct6());
    setUserName(new ArNameType());
  }

  public ArGetListGroup8In(ArControlStruct6 control, ArNameType userName, String password)
  {
    this.control = (control == null ? new ArControlStruct6() : control);
    this.userName = (userName == null ? new ArNameType() : userName);
    // Unlike control and userName, password gets no default, so any value passed here, null
    // included, is stored unchanged.
    this.password = password;
  }

  public ArGetListGroup8In(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    xdrDecode(stream);
  }

  public void xdrEncode(XdrEncodingStream stream)
    throws OncRpcException, IOException
  {
    control.xdrEncode(stream);
    userName.xdrEncode(stream);
    // The string goes last on the wire, after the two structured parts.
    stream.xdrEncodeString(password);
  }

  public void xdrDecode(XdrDecodingStream stream)
    throws OncRpcException, IOException
  {
    control = new ArControlStruct6(stream);
    userName = new ArNameType(stream);
    // Reads the string last, matching the encoder, and replaces whatever password was held before.
    password = stream.xdrDecodeString();
  }
}
