/*
 * Holds a request made of a control structure and a timestamp, and converts it to and from an XDR
 * stream. xdrEncode writes the control first and the timestamp second, and xdrDecode reads them
 * back in the same order. XDR fields are positional and untagged, so the two methods must stay in
 * step. Every constructor leaves both fields non-null, which xdrEncode relies on because it calls
 * a method on each.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListTimeOnly2In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5221360280904735449L;
  /**
   * Must be non-null when xdrEncode runs, since it is dereferenced there. The setter and the
   * public field accept null, and neither substitutes a default as the two-argument constructor
   * does.
   */
  public ArControlStruct2 control;
  public ArTimestamp changedSince;

  
  public void setControl(ArControlStruct2 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct2 getControl()
  {
    return this.control;
  }

  
  public void setChangedSince(ArTimestamp changedSince)
  {
    this.changedSince = changedSince;
  }

  
  public ArTimestamp getChangedSince()
  {
    return this.changedSince;
  }

  
  public ArGetListTimeOnly2In()
  {
    setControl(new ArControlStruct2());
    setChangedSince(new ArTimestamp());
  }

  
  public ArGetListTimeOnly2In(ArControlStruct2 control, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct2() : control);
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  
  public ArGetListTimeOnly2In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.changedSince.xdrEncode(xdr);
  }

  
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct2(xdr);
	this.changedSince = new ArTimestamp(xdr);
  }
}
