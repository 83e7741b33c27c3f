/*
 * Carries the reply of a multi-license validation call: the control block, a list of validity
 * records, and the status list. A decoding constructor fills it from a stream, while the other
 * constructors start it with empty or given parts for encoding. xdrEncode and xdrDecode handle the
 * three parts in the same fixed order, and each part codes itself. Its control and status getters
 * override ones inherited through ArRpcXdrOut.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One validity record per license type asked for, in request order.
 */
public class ArValidateMultipleLicenses12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  private static final long serialVersionUID = 2923190053748231340L;
  public ArControlStruct12 control;
  public ArLicenseValidList licenseValidList;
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

  /**
   * Stores the list by reference. A null here is not replaced and makes xdrEncode throw
   * NullPointerException.
   */
  public void setLicenseValidList(ArLicenseValidList licenseValidList)
  {
    this.licenseValidList = licenseValidList;
  }

  public ArLicenseValidList getLicenseValidList()
  {
    return this.licenseValidList;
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

  public ArValidateMultipleLicenses12Out()
  {
    this.control = new ArControlStruct12();
    this.licenseValidList = new ArLicenseValidList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArValidateMultipleLicenses12Out(ArControlStruct12 control, ArLicenseValidList licenseValidList, ArStatusList6 status)
  {
    // Only null arguments are replaced; given parts are kept by reference, not copied.
    this.control = (control == null ? new ArControlStruct12() : control);
    this.licenseValidList = (licenseValidList == null ? new ArLicenseValidList() : licenseValidList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArValidateMultipleLicenses12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.licenseValidList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Each part is read as a new instance. A failure in the list leaves control already replaced and
   * status as it was.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.licenseValidList = new ArLicenseValidList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
