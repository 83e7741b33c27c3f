/*
 * Carries the arguments of a validation call for several license types at once: a control block
 * and a list of license names. Each part encodes and decodes itself, control first, and xdrEncode
 * and xdrDecode must keep that same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArValidateMultipleLicenses12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = 5841914102623552562L;
  public ArControlStruct12 control;
  public ArLicenseNameList licenseTypeList;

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
   * The list is stored by reference, not copied, so later changes to it show up in the next
   * encoding.
   */
  public void setLicenseTypeList(ArLicenseNameList licenseTypeList)
  {
    this.licenseTypeList = licenseTypeList;
  }

  public ArLicenseNameList getLicenseTypeList()
  {
    return this.licenseTypeList;
  }

  /**
   * Both parts start as default-constructed instances, so an encoding without setters still writes
   * a control block and a list.
   */
  public ArValidateMultipleLicenses12In()
  {
    this.control = new ArControlStruct12();
    this.licenseTypeList = new ArLicenseNameList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArValidateMultipleLicenses12In(ArControlStruct12 control, ArLicenseNameList licenseTypeList)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.licenseTypeList = (licenseTypeList == null ? new ArLicenseNameList() : licenseTypeList);
  }

  /**
   * Fills both fields only through xdrDecode, so the no-argument defaults are never built.
   */
  public ArValidateMultipleLicenses12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.licenseTypeList.xdrEncode(xdr);
  }

  /**
   * Rebuilds both parts from the stream in the order xdrEncode wrote them.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.licenseTypeList = new ArLicenseNameList(xdr);
  }
}
