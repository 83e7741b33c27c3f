package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request of the overlay create (procedure 195): the definition to overlay. The reply is
 * ArCreateOverlay14Out.
 */
public class ArCreateOverlay14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 436962146655935987L;
  public ArControlStruct12 control;
  public ArOverlaidInfoStruct overlaidInfo;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setOverlaidInfo(ArOverlaidInfoStruct overlaidInfo)
  {
    this.overlaidInfo = overlaidInfo;
  }

  public ArOverlaidInfoStruct getOverlaidInfo()
  {
    return this.overlaidInfo;
  }

  public ArCreateOverlay14In()
  {
    this.control = new ArControlStruct12();
    this.overlaidInfo = new ArOverlaidInfoStruct();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArCreateOverlay14In(ArControlStruct12 control, ArOverlaidInfoStruct overlaidInfo)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.overlaidInfo = (overlaidInfo == null ? new ArOverlaidInfoStruct() : overlaidInfo);
  }

  public ArCreateOverlay14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.overlaidInfo.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.overlaidInfo = new ArOverlaidInfoStruct(xdr);
  }
}
