/*
 * Holds the reply carrying a notification count and converts it to and from an XDR stream. The
 * fields go in the order control, notifCount, status, both in xdrEncode and in xdrDecode. The
 * stream constructor delegates to xdrDecode, and the other two constructors guarantee that control
 * and status are not null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetNotificationCount12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 8883987904001828095L;
  public ArControlStruct12 control;
  /**
   * A plain int sent as a signed 32-bit XDR integer, so it cannot hold counts above 2147483647.
   * Nothing in this class rejects a negative value.
   */
  public int notifCount;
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

  public void setNotifCount(int notifCount)
  {
    this.notifCount = notifCount;
  }

  public int getNotifCount()
  {
    return this.notifCount;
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

  public ArGetNotificationCount12Out()
  {
    this.control = new ArControlStruct12();
    // notifCount is not set here and so stays at the Java default of 0 until a setter or decoding
    // changes it.
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetNotificationCount12Out(ArControlStruct12 control, int notifCount, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.notifCount = notifCount;
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetNotificationCount12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    // The count sits between the two objects on the wire as four bytes. A value of 5 is written as
    // 00 00 00 05.
    xdr.xdrEncodeInt(this.notifCount);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // New objects replace control and status, and the count is read in the same middle position it
    // was written in.
    this.control = new ArControlStruct12(xdr);
    this.notifCount = xdr.xdrDecodeInt();
    this.status = new ArStatusList6(xdr);
  }
}
