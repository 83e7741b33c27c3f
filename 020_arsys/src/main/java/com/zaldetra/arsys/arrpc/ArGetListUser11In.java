/*
 * Carries a request made of a control structure, an integer list type and a timestamp, and
 * converts it to and from an XDR stream. Encoding and decoding both go control, list type,
 * timestamp. Changing that order in one method but not the other would shift every later field on
 * the wire. The no-argument constructor builds the two objects but leaves userListType at Java's
 * default of 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser11In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2013097927230821324L;
  public ArControlStruct11 control;
  public int userListType;
  public ArTimestamp changedSince;

  
  public void setControl(ArControlStruct11 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct11 getControl()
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

  
  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  
  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  
  public ArGetListUser11In()
  {
    setControl(new ArControlStruct11());
    setChangedSince(new ArTimestamp());
  }

  
  /**
   * Null objects become new empty ones; userListType is stored exactly as given, with no range
   * check.
   */
  public ArGetListUser11In(ArControlStruct11 control, int userListType, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct11() : control);
    this.userListType = userListType;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  
  public ArGetListUser11In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // Written as a four-byte big-endian XDR integer between the two structures; for example, a
    // type of 3 goes out as the bytes 00 00 00 03.
    xdr.xdrEncodeInt(this.userListType);
    this.changedSince.xdrEncode(xdr);
  }

  
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct11(xdr);
	this.userListType = xdr.xdrDecodeInt();
	this.changedSince = new ArTimestamp(xdr);
  }
}
