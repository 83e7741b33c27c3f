/*
 * Holds a request for localized values and converts it to and from XDR. The wire order is control,
 * then localizedRequestList, then the int valueMask, and xdrEncode and xdrDecode follow it step
 * for step. All three constructors leave both object fields non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetMultipleLocalizedValues12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 3107337610183312847L;
  public ArControlStruct12 control;
  public ArLocalizedRequestList localizedRequestList;
  /**
   * valueMask is a plain int sent as is. It defaults to 0 when the no-argument constructor is
   * used.
   */
  public int valueMask;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setLocalizedRequestList(ArLocalizedRequestList localizedRequestList)
  {
    this.localizedRequestList = localizedRequestList;
  }

  public ArLocalizedRequestList getLocalizedRequestList()
  {
    return this.localizedRequestList;
  }

  public void setValueMask(int valueMask)
  {
    this.valueMask = valueMask;
  }

  public int getValueMask()
  {
    return this.valueMask;
  }

  /**
   * Only the two object fields need empty instances; valueMask keeps its Java default of 0.
   */
  public ArGetMultipleLocalizedValues12In()
  {
    this.control = new ArControlStruct12();
    this.localizedRequestList = new ArLocalizedRequestList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleLocalizedValues12In(ArControlStruct12 control, ArLocalizedRequestList localizedRequestList, int valueMask)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.localizedRequestList = (localizedRequestList == null ? new ArLocalizedRequestList() : localizedRequestList);
    this.valueMask = valueMask;
  }

  public ArGetMultipleLocalizedValues12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Fields stay null until xdrDecode assigns them, so a failed read throws out of this
    // constructor instead of returning a partial request.
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.localizedRequestList.xdrEncode(xdr);
    // valueMask is written last as a 4-byte XDR integer, so it forms the final four bytes of the
    // encoded request.
    xdr.xdrEncodeInt(this.valueMask);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.localizedRequestList = new ArLocalizedRequestList(xdr);
    this.valueMask = xdr.xdrDecodeInt();
  }
}
