/*
 * Carries the three arguments of a request that sets an application's state, and converts them to
 * and from XDR in the order control, applicationName, stateName. Both object-building constructors
 * leave every field non-null so xdrEncode can run at once; the stream constructor delegates to
 * xdrDecode.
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
 * Sets the state of one application.
 */
public class ArSetApplicationState12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2929899746244247306L;
  public ArControlStruct12 control;
  public ArNameType8 applicationName;
  public ArNameType8 stateName;

  /**
   * Setters do not replace null; a null field makes the next xdrEncode throw a
   * NullPointerException on that field's xdrEncode call.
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

  public void setApplicationName(ArNameType8 applicationName)
  {
    this.applicationName = applicationName;
  }

  public ArNameType8 getApplicationName()
  {
    return this.applicationName;
  }

  public void setStateName(ArNameType8 stateName)
  {
    this.stateName = stateName;
  }

  public ArNameType8 getStateName()
  {
    return this.stateName;
  }

  public ArSetApplicationState12In()
  {
    this.control = new ArControlStruct12();
    this.applicationName = new ArNameType8();
    this.stateName = new ArNameType8();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetApplicationState12In(ArControlStruct12 control, ArNameType8 applicationName, ArNameType8 stateName)
  {
    // A non-null argument is stored by reference, not copied.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.applicationName = (applicationName == null ? new ArNameType8() : applicationName);
    this.stateName = (stateName == null ? new ArNameType8() : stateName);
  }

  public ArSetApplicationState12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // applicationName and stateName share a type, so only their order tells the decoder which is
    // which; swapping the two calls would swap the values on the receiving side.
    this.control.xdrEncode(xdr);
    this.applicationName.xdrEncode(xdr);
    this.stateName.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Each field is replaced by a new instance read from the stream; a failure after the first
    // read leaves the earlier fields new and the later ones old.
    this.control = new ArControlStruct12(xdr);
    this.applicationName = new ArNameType8(xdr);
    this.stateName = new ArNameType8(xdr);
  }
}
