/*
 * Carries the arguments of a single license validation call, a control block and a license name,
 * and converts them to and from XDR. Either build it with a constructor and encode it, or
 * construct it from a decoding stream. Both directions walk the two parts in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArValidateLicense12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -866492055584214214L;
  public ArControlStruct12 control;
  public ArLicenseNameType licenseType;

  /**
   * Unlike the two-argument constructor, the setters keep a null as given, and xdrEncode then
   * throws NullPointerException.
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

  public void setLicenseType(ArLicenseNameType licenseType)
  {
    this.licenseType = licenseType;
  }

  public ArLicenseNameType getLicenseType()
  {
    return this.licenseType;
  }

  public ArValidateLicense12In()
  {
    this.control = new ArControlStruct12();
    this.licenseType = new ArLicenseNameType();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArValidateLicense12In(ArControlStruct12 control, ArLicenseNameType licenseType)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.licenseType = (licenseType == null ? new ArLicenseNameType() : licenseType);
  }

  /**
   * Skips the empty defaults, because both parts come from the stream.
   */
  public ArValidateLicense12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.licenseType.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Both parts are rebuilt from the stream, replacing any earlier instances rather than filling
    // them.
    this.control = new ArControlStruct12(xdr);
    this.licenseType = new ArLicenseNameType(xdr);
  }
}
