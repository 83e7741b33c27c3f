/*
 * Carries a request made of just a control block and a qualifier, encoded to and decoded from an
 * XDR stream in that order. The first two constructors give both fields an empty object when none
 * is supplied, and xdrDecode replaces both with objects read from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetNotificationCount12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 4020581545323758116L;
  public ArControlStruct12 control;
  public ArQualifierStruct8 qualifier;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * Stores the reference as given without a null check. A null qualifier makes xdrEncode throw
   * after control has already been written.
   */
  public void setQualifier(ArQualifierStruct8 qualifier)
  {
    this.qualifier = qualifier;
  }

  public ArQualifierStruct8 getQualifier()
  {
    return this.qualifier;
  }

  public ArGetNotificationCount12In()
  {
    this.control = new ArControlStruct12();
    this.qualifier = new ArQualifierStruct8();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetNotificationCount12In(ArControlStruct12 control, ArQualifierStruct8 qualifier)
  {
    // Non-null arguments are shared with the caller rather than copied.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.qualifier = (qualifier == null ? new ArQualifierStruct8() : qualifier);
  }

  public ArGetNotificationCount12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // control must precede qualifier here and in xdrDecode, because the stream holds no markers
    // separating the two.
    this.control.xdrEncode(xdr);
    this.qualifier.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Both fields get new objects, so references taken earlier through the getters keep the old
    // values.
    this.control = new ArControlStruct12(xdr);
    this.qualifier = new ArQualifierStruct8(xdr);
  }
}
