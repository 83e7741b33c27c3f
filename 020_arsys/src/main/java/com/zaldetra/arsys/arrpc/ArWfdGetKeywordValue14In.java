/*
 * Request body with a control block and an integer keyword. It is sent over XDR as the control
 * structure, then the keyword as a four-byte int, and decoded back in that order. The keyword is a
 * bare number here, and this class maps it to no names.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdGetKeywordValue14In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -5545673871027293266L;
  public ArControlStruct12 control;
  /**
   * Any int value is accepted and sent unchanged.
   */
  public int keyword;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setKeyword(int keyword)
  {
    this.keyword = keyword;
  }

  public int getKeyword()
  {
    return this.keyword;
  }

  public ArWfdGetKeywordValue14In()
  {
    // Control gets an empty instance so that a default request can encode, while keyword defaults
    // to zero.
    this.control = new ArControlStruct12();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdGetKeywordValue14In(ArControlStruct12 control, int keyword)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.keyword = keyword;
  }

  public ArWfdGetKeywordValue14In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.keyword);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    // Read right after the control structure, which must consume exactly its own bytes for this
    // int to line up.
    this.keyword = xdr.xdrDecodeInt();
  }
}
