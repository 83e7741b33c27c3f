/*
 * Bundles a request of a control structure, an integer list type and a timestamp, and encodes or
 * decodes it over XDR. Both directions use the sequence control, list type, timestamp, which is
 * the wire layout. A mismatch between xdrEncode and xdrDecode would misread every field after the
 * first difference. The default constructor creates the two objects and leaves userListType at 0.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8051627165477266311L;
  public ArControlStruct12 control;
  public int userListType;
  public ArTimestamp changedSince;

  
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct12 getControl()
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

  
  public ArGetListUser12In()
  {
    setControl(new ArControlStruct12());
    setChangedSince(new ArTimestamp());
  }

  
  /**
   * Null objects are swapped for fresh empty ones; the list type is taken as given, including
   * negative values.
   */
  public ArGetListUser12In(ArControlStruct12 control, int userListType, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.userListType = userListType;
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  
  public ArGetListUser12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.userListType);
    this.changedSince.xdrEncode(xdr);
  }

  
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct12(xdr);
	// Reads one four-byte XDR integer; it must sit between the control and the timestamp to match
	// the order xdrEncode writes. For example, the bytes 00 00 00 03 decode to 3.
	this.userListType = xdr.xdrDecodeInt();
	this.changedSince = new ArTimestamp(xdr);
  }
}
