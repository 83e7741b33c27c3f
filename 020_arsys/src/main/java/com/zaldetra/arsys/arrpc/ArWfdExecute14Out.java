/*
 * Reply body with a control block, three integers (result and two extra values) and a status list.
 * On the wire the order is control, result, extraInfo1, extraInfo2, status. Each of the three ints
 * takes four bytes, and the two structures encode themselves. The overridden getControl and
 * getStatus let code holding the ArRpcXdrOut type read both structures.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWfdExecute14Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8140557111574622820L;
  public ArControlStruct12 control;
  /**
   * result, extraInfo1 and extraInfo2 are plain ints copied as given, and this class does not
   * interpret them.
   */
  public int result;
  /**
   * extraInfo1 precedes extraInfo2 on the wire, so swapping their order in only one of the two
   * methods would exchange their values at the other end.
   */
  public int extraInfo1;
  public int extraInfo2;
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

  public void setResult(int result)
  {
    this.result = result;
  }

  public int getResult()
  {
    return this.result;
  }

  public void setExtraInfo1(int extraInfo1)
  {
    this.extraInfo1 = extraInfo1;
  }

  public int getExtraInfo1()
  {
    return this.extraInfo1;
  }

  public void setExtraInfo2(int extraInfo2)
  {
    this.extraInfo2 = extraInfo2;
  }

  public int getExtraInfo2()
  {
    return this.extraInfo2;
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

  public ArWfdExecute14Out()
  {
    this.control = new ArControlStruct12();
    // Both object fields start non-null and the three ints at zero, so a default reply encodes as
    // an empty control, three zero ints and an empty status list.
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArWfdExecute14Out(ArControlStruct12 control, int result, int extraInfo1, int extraInfo2, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.result = result;
    this.extraInfo1 = extraInfo1;
    this.extraInfo2 = extraInfo2;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArWfdExecute14Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    xdr.xdrEncodeInt(this.result);
    xdr.xdrEncodeInt(this.extraInfo1);
    xdr.xdrEncodeInt(this.extraInfo2);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.result = xdr.xdrDecodeInt();
    this.extraInfo1 = xdr.xdrDecodeInt();
    this.extraInfo2 = xdr.xdrDecodeInt();
    // The status list is decoded after extraInfo2, so it is reached only once every preceding
    // field has decoded.
    this.status = new ArStatusList6(xdr);
  }
}
