/*
 * Carries the arguments of a license delete call across XDR: an ArControlStruct11 control block,
 * an ArLicenseNameType and an ArLicenseKeyType. No member is a string or primitive, so the class
 * only sequences the nested encoders and decoders. The wire layout is whatever those three types
 * emit, in this order. xdrEncode and xdrDecode must keep the same sequence.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDeleteLicense11In extends ArRpcXdrIn implements XdrAble, Serializable {

  private static final long serialVersionUID = -593770948866407010L;

  public ArControlStruct11 control;
  public ArLicenseNameType licenseType;
  public ArLicenseKeyType licenseKey;

  public void setControl(ArControlStruct11 control) {
    this.control = control;
  }

  public ArControlStruct11 getControl() {
    return control;
  }

  public void setLicenseType(ArLicenseNameType licenseType) {
    this.licenseType = licenseType;
  }

  public ArLicenseNameType getLicenseType() {
    return licenseType;
  }

  public void setLicenseKey(ArLicenseKeyType licenseKey) {
    this.licenseKey = licenseKey;
  }

  public ArLicenseKeyType getLicenseKey() {
    return licenseKey;
  }

  public ArDeleteLicense11In() {
    this.setControl(new ArControlStruct11());
    this.setLicenseType(new ArLicenseNameType());
    this.setLicenseKey(new ArLicenseKeyType());
  }

  /**
   * Each null argument is replaced by a new default instance, so all three fields are set before
   * xdrEncode dereferences them.
   */
  public ArDeleteLicense11In(ArControlStruct11 control, ArLicenseNameType licenseType,
      ArLicenseKeyType licenseKey) {
    this.control = (control == null) ? new ArControlStruct11() : control;
    this.licenseType = (licenseType == null) ? new ArLicenseNameType() : licenseType;
    this.licenseKey = (licenseKey == null) ? new ArLicenseKeyType() : licenseKey;
  }

  public ArDeleteLicense11In(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    xdrDecode(xdrs);
  }

  public void xdrEncode(XdrEncodingStream xdrs) throws OncRpcException, IOException {
    control.xdrEncode(xdrs);
    licenseType.xdrEncode(xdrs);
    licenseKey.xdrEncode(xdrs);
  }

  /**
   * Each member is rebuilt from the stream in the order encoded; if a nested decoder throws, the
   * fields decoded before it have already been replaced.
   */
  public void xdrDecode(XdrDecodingStream xdrs) throws OncRpcException, IOException {
    control = new ArControlStruct11(xdrs);
    licenseType = new ArLicenseNameType(xdrs);
    licenseKey = new ArLicenseKeyType(xdrs);
  }
}
