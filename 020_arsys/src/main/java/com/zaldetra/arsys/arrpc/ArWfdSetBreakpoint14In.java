/*
 * Carries a request of a control block followed by one breakpoint, converted to and from XDR in
 * that order. The getControl override lets code typed on ArRpcXdrIn reach the control block. The
 * decoding constructor and xdrDecode build fresh nested objects from the stream, while the other
 * constructors fill every field so the request can be encoded at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdSetBreakpoint14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3065337212754991667L;
  public ArControlStruct12 control;
  public ArWfdBreakpoint bp;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the ArRpcXdrIn accessor, which is how base-class callers find the control block.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setBp(ArWfdBreakpoint bp)
  {
    this.bp = bp;
  }

  public ArWfdBreakpoint getBp()
  {
    return this.bp;
  }

  /**
   * Both object fields get empty values here, so xdrEncode never meets null on a new instance.
   */
  public ArWfdSetBreakpoint14In()
  {
    this.control = new ArControlStruct12();
    this.bp = new ArWfdBreakpoint();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdSetBreakpoint14In(ArControlStruct12 control, ArWfdBreakpoint bp)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.bp = (bp == null ? new ArWfdBreakpoint() : bp);
  }

  public ArWfdSetBreakpoint14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.bp.xdrEncode(xdr);
  }

  /**
   * The control block is read before the breakpoint to match xdrEncode; decoding the breakpoint
   * first would misread both.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.bp = new ArWfdBreakpoint(xdr);
  }
}
