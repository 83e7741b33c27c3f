/*
 * Holds a request of a control structure and an integer list type, and converts it to and from an
 * XDR stream. Both directions use the order control, then integer, which is the wire layout. The
 * default constructor builds an empty control and leaves userListType at 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser6In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2747801740224802139L;
  public ArControlStruct6 control;
  public int userListType;

  
  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct6 getControl()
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

  
  public ArGetListUser6In()
  {
    setControl(new ArControlStruct6());
  }

  
  public ArGetListUser6In(ArControlStruct6 control, int userListType)
  {
    // A null control becomes a new empty object; the list type is taken as given.
    this.control = (control == null ? new ArControlStruct6() : control);
    this.userListType = userListType;
  }

  
  public ArGetListUser6In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.userListType);
  }

  
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct6(xdr);
	// Reads one four-byte XDR integer after the control, matching the order xdrEncode writes; the
	// bytes 00 00 00 01 give 1.
	this.userListType = xdr.xdrDecodeInt();
  }
}
