/*
 * Holds a reply made of a control block, a breakpoint list and a status list, and reads and writes
 * it as XDR. The list sits between the control block and the status, and both xdrEncode and
 * xdrDecode keep that position. Moving it in only one of them would shift the stream and garble
 * the status that follows. The three constructors give an instance that is empty, assembled from
 * given parts, or decoded from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdListBreakpoints14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8749727113084963109L;
  public ArControlStruct12 control;
  public ArWfdBreakpointList bpList;
  public ArStatusList6 status;

  /**
   * Stores the argument as given; unlike the argument constructor it does not replace null, and
   * xdrEncode needs a non-null value here.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setBpList(ArWfdBreakpointList bpList)
  {
    this.bpList = bpList;
  }

  public ArWfdBreakpointList getBpList()
  {
    return this.bpList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Builds empty nested values, so an unfilled reply still encodes: a control block, an empty list
   * and an empty status.
   */
  public ArWfdListBreakpoints14Out()
  {
    this.control = new ArControlStruct12();
    this.bpList = new ArWfdBreakpointList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdListBreakpoints14Out(ArControlStruct12 control, ArWfdBreakpointList bpList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.bpList = (bpList == null ? new ArWfdBreakpointList() : bpList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Reads in the same order xdrEncode writes; a short or malformed stream surfaces as
   * OncRpcException or IOException from the nested decoders.
   */
  public ArWfdListBreakpoints14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.bpList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each field becomes a new object made from the stream, so the old objects are dropped rather
   * than overwritten.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.bpList = new ArWfdBreakpointList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
