/*
 * Request argument that carries a control struct and a signal list to the server as XDR. An
 * instance is built empty, from given parts, or straight from a decoding stream. xdrEncode and
 * xdrDecode both handle control first and then the signal list, so the bytes one writes are the
 * bytes the other expects.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Signals to send to the server.
 */
public class ArSignal12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  /**
   * Fixed Java serialization id; changing it makes previously serialized instances unreadable.
   */
  private static final long serialVersionUID = -36869992686512687L;
  public ArControlStruct12 control;
  public ArSignalList9 signalList;

  /**
   * Setters store the argument as given, null included, and a null field makes xdrEncode throw
   * NullPointerException.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  /**
   * Overrides the inherited accessor and returns this request's version-12 control field.
   */
  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setSignalList(ArSignalList9 signalList)
  {
    this.signalList = signalList;
  }

  public ArSignalList9 getSignalList()
  {
    return this.signalList;
  }

  public ArSignal12In()
  {
    this.control = new ArControlStruct12();
    this.signalList = new ArSignalList9();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSignal12In(ArControlStruct12 control, ArSignalList9 signalList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.signalList = (signalList == null ? new ArSignalList9() : signalList);
  }

  /**
   * Decodes at once, and any stream error propagates out of the constructor, so no partly decoded
   * instance reaches the caller.
   */
  public ArSignal12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.signalList.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each call replaces both fields with fresh objects. If decoding the signal list fails,
    // control already holds the newly decoded value.
    this.control = new ArControlStruct12(xdr);
    this.signalList = new ArSignalList9(xdr);
  }
}
