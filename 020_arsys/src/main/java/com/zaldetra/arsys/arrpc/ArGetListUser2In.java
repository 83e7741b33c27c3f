/*
 * Holds a request of a control structure and an integer list type, and moves it through an XDR
 * stream. The control is written or read first and the integer second, and both methods must keep
 * that order. The no-argument constructor creates the control and leaves userListType at 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser2In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4961404055715721260L;
  public ArControlStruct2 control;
  public int userListType;

  
  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct2 getControl()
  {
    return this.control;
  }

  
  public void setUserListType(int userListType)
  {
    this.userListType = userListType;
  }

  
  public int getUserListType()
  {
    return this.userListType;
  }

  
  public ArGetListUser2In()
  {
    setControl(new ArControlStruct2());
  }

  
  /**
   * A null control becomes a new empty one; userListType is stored with no range check.
   */
  public ArGetListUser2In(ArControlStruct2 control, int userListType)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.userListType = userListType;
  }

  
  public ArGetListUser2In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // Encoded as a four-byte big-endian XDR integer, so a type of 2 becomes the bytes 00 00 00 02.
    xdr.xdrEncodeInt(this.userListType);
  }

  
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct2(xdr);
	this.userListType = xdr.xdrDecodeInt();
  }
}
