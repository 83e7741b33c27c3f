/*
 * Holds a request made of a control block and a user name, and serializes it to and from XDR.
 * xdrEncode writes control and then userName, and xdrDecode reads them in that order, so the field
 * order is part of the wire format. The no-argument and two-argument constructors make sure
 * neither field is null by creating empty parts where none are given. The stream constructor
 * builds both fields from decoded data.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListGroup3In
extends ArRpcXdrIn
implements XdrAble, Serializable
{
  public ArControlStruct2 control;
  public ArNameType userName;
  /**
   * Serialization identity for Java object streams; keep it fixed if existing serialized requests
   * must stay readable.
   */
  private static final long serialVersionUID = 1749401702019326952L;

  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  public ArControlStruct2 getControl()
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

  public ArGetListGroup3In()
  {
    setControl(new ArControlStruct2());
    setUserName(new ArNameType());
  }

  public ArGetListGroup3In(ArControlStruct2 control, ArNameType userName)
  {
    // A null argument becomes a fresh empty part, so xdrEncode can dereference both fields without
    // checks.
    this.control = (control == null ? new ArControlStruct2() : control);
    this.userName = (userName == null ? new ArNameType() : userName);
  }

  public ArGetListGroup3In(XdrDecodingStream stream)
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
    // Replaces both fields with objects decoded in wire order; decoding a second time discards the
    // earlier parts.
    control = new ArControlStruct2(stream);
    userName = new ArNameType(stream);
  }
}
