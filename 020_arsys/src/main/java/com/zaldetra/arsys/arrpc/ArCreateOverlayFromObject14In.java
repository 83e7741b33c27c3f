package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the overlay create from an object (procedure 196): the existing definition that
 * becomes the overlay, and the base definition it overlays. The reply is ArCreateOverlay14Out.
 */
public class ArCreateOverlayFromObject14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -5323926789089983158L;
  public ArControlStruct12 control;
  public ArOverlaidInfoStruct overlayInfo;
  public ArOverlaidInfoStruct baseOverlaidInfo;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setOverlayInfo(ArOverlaidInfoStruct overlayInfo)
  {
    this.overlayInfo = overlayInfo;
  }

  public ArOverlaidInfoStruct getOverlayInfo()
  {
    return this.overlayInfo;
  }

  public void setBaseOverlaidInfo(ArOverlaidInfoStruct baseOverlaidInfo)
  {
    this.baseOverlaidInfo = baseOverlaidInfo;
  }

  public ArOverlaidInfoStruct getBaseOverlaidInfo()
  {
    return this.baseOverlaidInfo;
  }

  public ArCreateOverlayFromObject14In()
  {
    this.control = new ArControlStruct12();
    this.overlayInfo = new ArOverlaidInfoStruct();
    this.baseOverlaidInfo = new ArOverlaidInfoStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCreateOverlayFromObject14In(ArControlStruct12 control, ArOverlaidInfoStruct overlayInfo, ArOverlaidInfoStruct baseOverlaidInfo)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.overlayInfo = (overlayInfo == null ? new ArOverlaidInfoStruct() : overlayInfo);
    this.baseOverlaidInfo = (baseOverlaidInfo == null ? new ArOverlaidInfoStruct() : baseOverlaidInfo);
  }

  public ArCreateOverlayFromObject14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.overlayInfo.xdrEncode(xdr);
    this.baseOverlaidInfo.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.overlayInfo = new ArOverlaidInfoStruct(xdr);
    this.baseOverlaidInfo = new ArOverlaidInfoStruct(xdr);
  }
}
