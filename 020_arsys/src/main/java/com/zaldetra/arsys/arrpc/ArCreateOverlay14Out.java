/*
 * Holds the reply to an overlay create: a control header, the properties of the overlay that was
 * made, and a status list, each carried as XDR. The sender fills it and calls xdrEncode. The
 * receiver builds it through the stream constructor, which runs xdrDecode to read control, overlay
 * properties and status in that same sequence. Getters return the stored objects themselves, not
 * copies.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply of the overlay creates (procedures 195 and 196): the overlay created.
 */
public class ArCreateOverlay14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization rejects instances written under a different value.
   */
  private static final long serialVersionUID = -7814048217633096740L;
  public ArControlStruct12 control;
  public ArOverlayPropInfoStruct overlayPropInfo;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setOverlayPropInfo(ArOverlayPropInfoStruct overlayPropInfo)
  {
    this.overlayPropInfo = overlayPropInfo;
  }

  public ArOverlayPropInfoStruct getOverlayPropInfo()
  {
    return this.overlayPropInfo;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * Overrides a supertype accessor, so code that handles replies through that supertype reads this
   * status list.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArCreateOverlay14Out()
  {
    this.control = new ArControlStruct12();
    this.overlayPropInfo = new ArOverlayPropInfoStruct();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCreateOverlay14Out(ArControlStruct12 control, ArOverlayPropInfoStruct overlayPropInfo, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.overlayPropInfo = (overlayPropInfo == null ? new ArOverlayPropInfoStruct() : overlayPropInfo);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Does not run the no-argument constructor, so every field stays null until xdrDecode assigns
   * it. If decoding throws, no instance is returned.
   */
  public ArCreateOverlay14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.overlayPropInfo.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each call replaces all three fields with new objects in the encoder's order. Objects obtained
   * earlier through the getters are no longer part of this reply.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.overlayPropInfo = new ArOverlayPropInfoStruct(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
