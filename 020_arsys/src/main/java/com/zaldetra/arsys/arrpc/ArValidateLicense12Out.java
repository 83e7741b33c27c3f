/*
 * Carries the reply of a single license validation call: a control block, the validity record for
 * the license asked about, and the status list. It converts to and from XDR by having each part
 * encode or decode itself in one fixed order, control first and status last. The control and
 * status getters override ones inherited through ArRpcXdrOut.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArValidateLicense12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = -535383501540532732L;
  public ArControlStruct12 control;
  public ArLicenseValidStruct licenseValid;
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

  public void setLicenseValid(ArLicenseValidStruct licenseValid)
  {
    this.licenseValid = licenseValid;
  }

  public ArLicenseValidStruct getLicenseValid()
  {
    return this.licenseValid;
  }

  /**
   * Setters keep a null as given, with no empty default. xdrEncode then throws
   * NullPointerException on that part.
   */
  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Every part gets an empty instance, so a reply can be encoded before any setter is called.
   */
  public ArValidateLicense12Out()
  {
    this.control = new ArControlStruct12();
    this.licenseValid = new ArLicenseValidStruct();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArValidateLicense12Out(ArControlStruct12 control, ArLicenseValidStruct licenseValid, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.licenseValid = (licenseValid == null ? new ArLicenseValidStruct() : licenseValid);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArValidateLicense12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.licenseValid.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each part is a new instance read from the stream. If a later part fails, the exception leaves
   * the earlier parts already replaced.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.licenseValid = new ArLicenseValidStruct(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
