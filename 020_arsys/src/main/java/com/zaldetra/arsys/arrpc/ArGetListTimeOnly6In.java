/*
 * Holds a request made of a control structure and a timestamp, and moves it through an XDR stream
 * in a fixed order: control, then timestamp. Encoding and decoding use that same order, so any
 * field added or reordered must change both methods together. The constructors always produce
 * non-null fields, either fresh empty objects or the caller's non-null arguments.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListTimeOnly6In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7077186134352470981L;
  public ArControlStruct6 control;
  public ArTimestamp changedSince;

  
  public void setControl(ArControlStruct6 control)
  {
    this.control = control;
  }

  
  @Override
  public ArControlStruct6 getControl()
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

  
  public ArGetListTimeOnly6In()
  {
    setControl(new ArControlStruct6());
    setChangedSince(new ArTimestamp());
  }

  
  public ArGetListTimeOnly6In(ArControlStruct6 control, ArTimestamp changedSince)
  {
    this.control = (control == null ? new ArControlStruct6() : control);
    // A null argument is replaced by a newly built empty object, so an instance made this way can
    // be encoded at once without further setup.
    this.changedSince = (changedSince == null ? new ArTimestamp() : changedSince);
  }

  
  public ArGetListTimeOnly6In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  
  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.changedSince.xdrEncode(xdr);
  }

  
  /**
   * Fields are replaced by new objects decoded from the stream rather than filled in place, so
   * objects fetched earlier through the getters are left untouched.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
	this.control = new ArControlStruct6(xdr);
	this.changedSince = new ArTimestamp(xdr);
  }
}
